/*
 * Panel with a switch whose starting state comes from the QUICK_OPEN_ASSOCIATION preference, a
 * status text, and two back targets. All constructors end in the three-argument one, which
 * inflates the layout into this view, loads the stored flag into the switch and text, and then
 * wires the close icon and back area to one back listener set later.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.ui.commonview.SwitchButton;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.synerel.vosapp.chat.R;

public class QuickAnserSettingView extends RelativeLayout {
    private TextView textview_desc;
    private ImageView image_close;
    private SwitchButton switchButton;
    private FrameLayout flBackFrame;
    /**
     * Null until set; both back targets check it, so taps before then are ignored.
     */
    private QuickAnswerBackListener onQuickAnswerBackLister;

    public QuickAnserSettingView(@NonNull Context context) {
        this(context, null);
    }

    public QuickAnserSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickAnserSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because initData attaches listeners to views that initView
        // looks up.
        initView(context);
        initData();
    }

    private void initData() {
        image_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onQuickAnswerBackLister != null) {
                    onQuickAnswerBackLister.onBackClick();
                }
            }
        });

        flBackFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onQuickAnswerBackLister != null) {
                    onQuickAnswerBackLister.onBackClick();
                }
            }
        });
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_quick_answer_notice, this, true);
        image_close = findViewById(R.id.image_close);
        switchButton = findViewById(R.id.quick_switch);
        textview_desc = findViewById(R.id.textview_desc);
        flBackFrame = findViewById(R.id.fl_back_frame);
        // Defaults to on when nothing is stored. The switch is set before any caller can attach a
        // change listener, so this first state isn't reported.
        boolean isOpen = new VipPreference(context).getPrefBoolean(PreferencesUtils.QUICK_OPEN_ASSOCIATION, true);
        switchButton.setCheck(isOpen);
        setUpDescText(isOpen);
    }

    /**
     * Only forwards to the switch; the status text does not follow the switch by itself, so the
     * listener has to call setUpDescText.
     */
    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener onCheckedChangeListener) {
        switchButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setOnQuickAnswerBackLister(QuickAnswerBackListener onQuickAnswerBackLister) {
        this.onQuickAnswerBackLister = onQuickAnswerBackLister;
    }

    public void setUpDescText(boolean open) {
        textview_desc.setText(open ? "输入联想已打开" : "输入联想已关闭");
    }

    public interface QuickAnswerBackListener {
        void onBackClick();
    }
}
