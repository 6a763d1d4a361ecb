/*
 * Shows one permission row: a title, an optional description, a divider, and a status text with an
 * arrow. The constructor reads the title, content and divider flag from XML attributes, then
 * inflates the layout and applies them. Callers switch the status through setPermissionStatus,
 * which starts as not opened.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.synerel.vosapp.workbench.R;

/***************************************************
 * Description : 权限设置 item
 ***************************************************/
public class PermissionSettingItemView extends FrameLayout {
    private Context mContext;
    private TextView permission_title;
    private TextView permission_content;
    private TextView permission_status;
    private View icon_forward_grey;
    private View setting_item_divider;
    // 是否已开启
    private boolean opened = false;
    private String title;
    private String content;
    private boolean showDivider;

    public PermissionSettingItemView(@NonNull Context context) {
        this(context, null);
    }

    public PermissionSettingItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionSettingItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before initView because it uses title, content and showDivider; the
        // divider shows unless the attribute is set to false.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.permission_setting_item_view);
        title = typedArray.getString(R.styleable.permission_setting_item_view_permission_setting_title);
        content = typedArray.getString(R.styleable.permission_setting_item_view_permission_setting_content);
        showDivider = typedArray.getBoolean(R.styleable.permission_setting_item_view_permission_setting_show_divider, true);
        // Recycled right after reading, as TypedArray requires.
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        // Assigned first because setPermissionStatus, called at the end, reads colors through
        // mContext.
        this.mContext = context;
        View.inflate(context, R.layout.permission_setting_item_view_layout, this);
        permission_title = findViewById(R.id.permission_title);
        permission_content = findViewById(R.id.permission_content);
        permission_status = findViewById(R.id.permission_status);
        icon_forward_grey = findViewById(R.id.icon_forward_grey);
        setting_item_divider = findViewById(R.id.setting_item_divider);

        // 设置标题与描述
        if (!TextUtils.isEmpty(title)) {
            permission_title.setText(title);
            permission_title.setVisibility(View.VISIBLE);
        } else {
            // Empty or missing text hides the view with GONE so it takes no space.
            permission_title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            permission_content.setText(content);
            permission_content.setVisibility(View.VISIBLE);
        } else {
            permission_content.setVisibility(View.GONE);
        }

        // 设置分割线显示状态
        setting_item_divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        // 设置权限状态
        setPermissionStatus(opened);
    }

    /**
     * 设置权限状态
     */
    public void setPermissionStatus(boolean opened) {
        this.opened = opened;
        // Opened shows grey text with the arrow visible; not opened shows the blue prompt and
        // makes the arrow INVISIBLE, which keeps its space so the status text does not shift.
        if (opened) {
            permission_status.setText("已开启");
            permission_status.setTextColor(ContextCompat.getColor(mContext, R.color._98989F));
            icon_forward_grey.setVisibility(View.VISIBLE);
        } else {
            permission_status.setText("去设置");
            permission_status.setTextColor(ContextCompat.getColor(mContext, R.color.vos_blue));
            icon_forward_grey.setVisibility(View.INVISIBLE);
        }
    }
}
