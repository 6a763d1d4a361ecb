/*
 * Builds a translucent dialog body that explains each requested permission group the user has not
 * yet granted. The constructor refills a shared static group-to-icon map. getContentView then
 * inflates one row per ungranted group, taking its name and description from static lookup maps
 * and its icon from that icon map. Groups that lack a name or a description are skipped. Showing
 * the dialog also constructs a VipPreference named after the package.
 */
package com.synerel.vosapp.commons.logic.view;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ralvevo.jalsalia.commons.config.Constants;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.CustomHolderView;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.permission.PermissionUtil;
import com.synerel.vosapp.commons.logic.R;

public class PermissionDescriptionHolder extends CustomHolderView {

    private final String[] permissions;

    /**
     * permissions holds permission group names, used as keys into the Constants maps; it may be
     * null or empty, which yields a content view with no rows.
     */
    public PermissionDescriptionHolder(Activity activity, String[] permissions){
        super(activity);
        this.permissions = permissions;
        // The icon map is static and shared, so every new holder clears it and rewrites it with
        // these five groups; any other entry put there elsewhere is lost.
        Constants.getPermissionIcon.clear();
        Constants.getPermissionIcon.put(Manifest.permission_group.LOCATION,R.drawable.icon_location);
        Constants.getPermissionIcon.put(Manifest.permission_group.STORAGE,R.drawable.icon_album);
        Constants.getPermissionIcon.put(Manifest.permission_group.CAMERA,R.drawable.icon_camera);
        Constants.getPermissionIcon.put(Manifest.permission_group.CALENDAR,R.drawable.icon_calendar);
        Constants.getPermissionIcon.put(Manifest.permission_group.MICROPHONE,R.drawable.icon_microphone);
    }

    @Override
    public VipDialog.Builder getBuilder() {
        VipDialog.Builder builder = new VipDialog.Builder();
        builder.width = -1;
        builder.height = -1;
        builder.topEnterAnim = true;
        builder.isTranslucent = true;
        return builder;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getContentView() {
        // Inflated with no parent, so the root's own layout_ attributes are not applied here.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.common_permission_destription_layout,null);
        LinearLayout descriptionLayout = (LinearLayout)contentView.findViewById(R.id.ll_description_layout);
        if(permissions != null && permissions.length>0){
            for (String groupName : permissions){
                // The icon is looked up before the grant check; a missing entry gives null, and
                // the row is then shown without an icon.
                Integer integer = Constants.getPermissionIcon.get(groupName);
                // Only ungranted groups get a row, so a request whose groups are all granted
                // produces an empty description list.
                if (!PermissionUtil.isPermissionGroupGranted(activity,groupName)){
                    View descriptionView = LayoutInflater.from(activity).inflate(R.layout.common_permission_destription_item,null);
                    TextView title = (TextView)descriptionView.findViewById(R.id.tv_description_title);
                    TextView content = (TextView)descriptionView.findViewById(R.id.tv_description_content);
                    String permissionName = Constants.permissionGroupName.get(groupName);
                    String permissionDescription = Constants.getPermissionDescription.get(groupName);
                    // Both strings must be non-empty, otherwise the whole row is dropped, even if
                    // an icon exists for the group.
                    if (!TextUtils.isEmpty(permissionName) &&!TextUtils.isEmpty(permissionDescription)){
                        // The title is the group's display name followed by the suffix 权限.
                        title.setText(permissionName+"权限");
                        if(integer!=null){
                            Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(),integer,activity.getTheme());
                            if (drawable!=null){
                                // setCompoundDrawables draws with the drawable's own bounds, so
                                // they are fixed here to a 24 dp square, converted to pixels,
                                // before the icon is attached to the left of the title.
                                drawable.setBounds(0, 0, SDKUtils.dip2px(24.0f), SDKUtils.dip2px(24.0f));
                                title.setCompoundDrawables(drawable, null,null,null);
                            }
                        }
                        content.setText(permissionDescription);
                        descriptionLayout.addView(descriptionView);
                    }
                }
            }
        }

        return contentView;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void onDialogShow() {
        // Each time the dialog is shown, PreferenceHelper constructs a VipPreference named after
        // the app package.
        PreferenceHelper.initPreference(activity);
    }

    @Override
    public void onDialogDismiss() {

    }

    @Override
    protected void onClick(View v) {

    }

    @Override
    public CpProperty getButtonProperty(String btnName) {
        return null;
    }

    @Override
    public CpProperty getDialogProperty(String btnName) {
        return null;
    }
}
