/*
 * Shows a small 72 dp wide popup with two stacked text buttons and a divider between them, placed
 * just above an anchor view. Each button calls its own listener method, when a listener is set,
 * and then dismisses the popup. updateButtons decides which buttons appear and resizes them.
 * showAboveView measures the content so it can move the popup upward by its own height.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;

public class SimilarButtonPopupWindow extends PopupWindow {
    private TextView kesouButton;
    private TextView reviewButton;
    private View buttonDivider;
    private Context context;

    private SimilarActionListener listener;

    public interface SimilarActionListener {
        void onKesouClick();
        void onReviewClick();
    }

    public SimilarButtonPopupWindow(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_similer_button_popwindow, null);

        kesouButton = (TextView) contentView.findViewById(R.id.btn_kesou);
        reviewButton = (TextView) contentView.findViewById(R.id.btn_review);
        buttonDivider = contentView.findViewById(R.id.btn_line);
        setContentView(contentView);

        // Only the width is fixed; the height wraps the content, which makeMeasureSpec relies on
        // when it measures.
        setWidth(SDKUtils.dip2px(72f));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(new BitmapDrawable());

        kesouButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKesouClick();
                }
                dismiss();
            }
        });

        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReviewClick();
                }
                dismiss();
            }
        });

    }

    public void setActionListener(SimilarActionListener listener) {
        this.listener = listener;
    }

    public void updateButtons(boolean konsumeShow, boolean reviewShow) {
        // When konsumeShow is false, only the review button is shown, whatever reviewShow is, so
        // passing false for both still leaves one button visible.
        if (!konsumeShow) {
            kesouButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
            reviewButton.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) reviewButton.getLayoutParams();
            // A single remaining button gets 36 dp, the height a pair would take at 34 dp each.
            layoutParams.height = SDKUtils.dip2px(18 * 2f);
        } else if (!reviewShow) {
            reviewButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
            kesouButton.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) kesouButton.getLayoutParams();
            layoutParams.height = SDKUtils.dip2px(18 * 2f);
        } else {
            kesouButton.setVisibility(View.VISIBLE);
            buttonDivider.setVisibility(View.VISIBLE);
            reviewButton.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams kesouLayoutParams = (LinearLayout.LayoutParams) kesouButton.getLayoutParams();
            kesouLayoutParams.height = SDKUtils.dip2px(34f);
            LinearLayout.LayoutParams reviewLayoutParams = (LinearLayout.LayoutParams) reviewButton.getLayoutParams();
            reviewLayoutParams.height = SDKUtils.dip2px(34f);
        }
    }

    public void showAboveView(View anchorView) {
        View contentView = getContentView();
        // The popup is not yet shown, so its content is measured here to learn its height before
        // the offset is computed.
        int widthSpec = makeMeasureSpec(getWidth());
        int heightSpec = makeMeasureSpec(getHeight());
        contentView.measure(widthSpec, heightSpec);

        // showAsDropDown places the popup below the anchor. Moving it up by the anchor height, the
        // popup height and an 8.5 dp gap puts it above the anchor. For example, a 72 px popup and
        // a 60 px anchor at density 2 give -(72 + 60 + 17) = -149.
        int yOffset = -(contentView.getMeasuredHeight() + anchorView.getHeight() + SDKUtils.dip2px(8.5f));
        PopupWindowCompat.showAsDropDown(this, anchorView, 0, yOffset, Gravity.START);
    }

    private static int makeMeasureSpec(int size) {
        int mode;
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // WRAP_CONTENT becomes UNSPECIFIED, so the content takes its natural height; the size
            // passed along with it is ignored in that mode.
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            // Any other value, such as the 72 dp width, is measured as an exact pixel size.
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), mode);
    }
}
