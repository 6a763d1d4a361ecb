/*
 * Base fragment that runs numbered background jobs through a TaskHandler and drives a multi-step
 * runtime permission flow. startTask passes work to the executor created in onAttach and cancelled
 * in onDestroy. The fragment is handed to the executor as its OnTaskHandlerListener, and those
 * hooks do nothing unless a subclass overrides them. requestPermissionGroups takes one of three
 * paths: it requests at once, shows a rationale dialog that then requests, or shows a dialog that
 * leads to the app settings screen. The outcome returns through onRequestPermissionsResult or
 * onActivityResult, which find the caller's PermissionCallback by its request code.
 */
package com.synerel.vosapp.commons.logic.basefragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.ralvevo.jalsalia.commons.config.Constants;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;
import com.ralvevo.jalsalia.commons.ui.commonview.tipsdialog.DialogListener;
import com.ralvevo.jalsalia.commons.ui.commonview.tipsdialog.PermissionDialog;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.task.OnTaskHandlerListener;
import com.ralvevo.jalsalia.commons.task.TaskHandler;
import com.ralvevo.jalsalia.commons.utils.permission.PermissionUtil;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.synerel.vosapp.commons.logic.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements OnTaskHandlerListener {
    protected Activity activity;
    protected TaskHandler executor;
    private PermissionDialog permissionDialog;
    /**
     * Pending PermissionCallback per request code. An entry is added just before asking and
     * removed when its result arrives.
     */
    protected Map permissionCallbacks;
    /**
     * Holds the request code, the ungranted group list and the callback across the trip to the
     * system settings screen. onActivityResult reads the map and then clears it.
     */
    private Map permissionParams;
    boolean isReady = false;

    /**
     * Does nothing until onAttach has created the executor, so tasks started before attach are
     * dropped.
     */
    private void executeInPool(int what, Object... object) {
        if (SDKUtils.notNull(this.executor)) {
            this.executor.asyncTask(what, object);
        }
    }

    private void initExecutor() {
        this.executor = new TaskHandler(this);
    }

    /**
     * Returns the hosting activity, which is null while the fragment is detached. The permission
     * code uses this value as its context.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    protected void startTask(int what, Object... object) {
        executeInPool(what, object);
    }

    /**
     * Default result of a background job. Subclasses override this hook and the ones below to act
     * on a task's what code.
     */
    @Override
    public Object onConnection(int what, Object... args) {
        return null;
    }

    @Override
    public void onProcessData(int what, Object object, Object... args) {
    }

    @Override
    public void onException(int what, Exception exception, Object... args) {
    }

    @Override
    public void onCancel(int what, Object... args) {
    }

    /**
     * Asks only for the permissions still missing. It calls onPermissionOk when nothing is missing
     * and onPermissionDeny when the group array is empty. The path is chosen across all ungranted
     * groups: any group never asked before that needs no rationale forces a direct system request.
     * Failing that, a group asked before with no rationale leads to the settings dialog; otherwise
     * the rationale dialog is shown. For example, group A (new) and group B (asked before, no
     * rationale) give one direct request for both.
     */
    public void requestPermissionGroups(final int requestCode, final String[] permissionGroups, final PermissionCallback permissionCallback) {
        // A dialog left from an earlier call is closed first, so only one is on screen.
        if (this.permissionDialog != null) {
            try {
                this.permissionDialog.dismiss();
            } catch (Exception e) {
                MyLog.error(getClass(), e);
            }
            this.permissionDialog = null;
        }
        if (permissionGroups == null || permissionGroups.length == 0) {
            permissionCallback.onPermissionDeny();
            return;
        }
        boolean isAllGranted = true;
        boolean shouldDirectRequest = false;
        boolean showFirstdeniedStatus = false;
        String permissionGroupsName = "";
        String permissionFunctionName = "";
        final List newUngrantedPermissions = new ArrayList();
        final List ungrantedPermissionGroups = new ArrayList();
        int i = 0;
        while (i < permissionGroups.length) {
            if (!PermissionUtil.isPermissionGroupGranted(getContext(), permissionGroups[i])) {
                List<String> ungrantedPermissions = PermissionUtil.getUngrantedPermissionsForGroup(getContext(), permissionGroups[i]);
                boolean shouldShowTipsDialog = false;
                for (String permission : ungrantedPermissions) {
                    if (shouldShowRequestPermissionRationale(permission)) {
                        shouldShowTipsDialog = true;
                        break;
                    }
                }
                // A preference flag per group records whether that group was asked for before.
                // Together with the rationale check, it separates a first request from a repeat in
                // which the platform no longer offers a rationale, as happens after the user chose
                // not to be asked again.
                boolean hasRequested = new VipPreference(getContext()).getPrefBoolean(permissionGroups[i], false);
                if (!hasRequested && !shouldShowTipsDialog) {
                    shouldDirectRequest = true;
                } else if (hasRequested && !shouldShowTipsDialog) {
                    showFirstdeniedStatus = true;
                }
                if (Constants.permissionGroupName.containsKey(permissionGroups[i])) {
                    permissionGroupsName = permissionGroupsName + Constants.permissionGroupName.get(permissionGroups[i]) + " ";
                }
                // Function texts are joined with no separator. Group names get a trailing space,
                // which is trimmed after the loop.
                permissionFunctionName = permissionFunctionName + permissionCallback.getFunctionByPermissionGroupName(permissionGroups[i]);
                for (String permission : ungrantedPermissions) {
                    // Permissions shared by several groups appear once in the request.
                    if (!newUngrantedPermissions.contains(permission)) {
                        newUngrantedPermissions.add(permission);
                    }
                }
                ungrantedPermissionGroups.add(permissionGroups[i]);
                // The flag is set before any dialog or request, so the next call treats this group
                // as already asked.
                if (!hasRequested) {
                    new VipPreference(getContext()).setPrefBoolean(permissionGroups[i], true);
                }
                isAllGranted = false;
            }
            i++;
        }
        permissionGroupsName = permissionGroupsName.trim();
        if (!isAllGranted || newUngrantedPermissions.size() != 0) {
            if (this.permissionCallbacks == null) {
                this.permissionCallbacks = new HashMap();
            }
            // The callback is stored before asking so the result handlers can find it by
            // requestCode. A second call with the same code replaces the earlier callback.
            this.permissionCallbacks.put(requestCode, permissionCallback);
            if (shouldDirectRequest) {
                requestPermissions((String[]) newUngrantedPermissions.toArray(new String[newUngrantedPermissions.size()]), requestCode);
            } else if (showFirstdeniedStatus) {
                // Settings dialog. The right button opens this app's details screen and leaves the
                // dialog open. Any other click dismisses the dialog and reports a denial.
                this.permissionDialog = new PermissionDialog(getContext(), String.format(getString(R.string.permission_msg1), new Object[]{permissionGroupsName, permissionFunctionName}), "拒绝", "去打开", false, new DialogListener() {
                    public void onDialogClick(Dialog dialog, boolean btnLeftClick, boolean btnRightClick) {
                        if (btnRightClick) {
                            Uri packageURI = Uri.parse("package:" + BaseFragment.this.getContext().getPackageName());
                            // Only the first settings trip fills the map. It stays until
                            // onActivityResult clears it, so later taps keep the earlier
                            // parameters.
                            if (BaseFragment.this.permissionParams == null) {
                                BaseFragment.this.permissionParams = new HashMap();
                                BaseFragment.this.permissionParams.put("permissionGroupsList", ungrantedPermissionGroups);
                                BaseFragment.this.permissionParams.put("permissionRequestCode", requestCode);
                                BaseFragment.this.permissionParams.put("permissionCallBack", permissionCallback);
                            }
                            // 117 is handled in onActivityResult after returning from the app settings screen
                            BaseFragment.this.startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI), 117);
                            return;
                        }
                        try {
                            BaseFragment.this.permissionDialog.dismiss();
                        } catch (Exception e) {
                            MyLog.error(getClass(), e);
                        }
                        permissionCallback.onPermissionDeny();
                    }
                });
                this.permissionDialog.show();
            } else {
                // Rationale dialog. Its single left button dismisses it and then asks the system
                // for the collected permissions under the same request code.
                this.permissionDialog = new PermissionDialog(getContext(), String.format(getString(R.string.permission_msg2), new Object[]{permissionGroupsName, permissionFunctionName}), "知道了", null, false, new DialogListener() {
                    public void onDialogClick(Dialog dialog, boolean btnLeftClick, boolean btnRightClick) {
                        if (btnLeftClick) {
                            try {
                                BaseFragment.this.permissionDialog.dismiss();
                            } catch (Exception e) {
                                MyLog.error(getClass(), e);
                            }
                            BaseFragment.this.requestPermissions((String[]) newUngrantedPermissions.toArray(new String[newUngrantedPermissions.size()]), requestCode);
                        }
                    }
                });
                this.permissionDialog.show();
            }
        } else {
            permissionCallback.onPermissionOk();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the settings request code, and only when all three saved entries are
        // present.
        if (requestCode == 117 && this.permissionParams != null && this.permissionParams.get("permissionGroupsList") != null && this.permissionParams.get("permissionRequestCode") != null && this.permissionParams.get("permissionCallBack") != null) {
            List groupsList = (ArrayList) this.permissionParams.get("permissionGroupsList");
            int callbackCode = ((Integer) this.permissionParams.get("permissionRequestCode")).intValue();
            PermissionCallback paramPermissionCallback = (PermissionCallback) this.permissionParams.get("permissionCallBack");
            // The saved state is cleared before the recheck, so a repeated requestPermissionGroups
            // call can store fresh parameters.
            this.permissionParams.clear();
            this.permissionParams = null;
            boolean hasAllPermissions = true;
            for (int i = 0; i < groupsList.size(); i++) {
                if (!PermissionUtil.isPermissionGroupGranted(getContext(), (String) groupsList.get(i))) {
                    hasAllPermissions = false;
                }
            }
            // If a group is still missing, the flow restarts unless a dialog is already showing.
            // If every group is granted, any dialog is closed and success is reported.
            if (!hasAllPermissions) {
                if (this.permissionDialog == null || !this.permissionDialog.isShowing()) {
                    requestPermissionGroups(callbackCode, (String[]) groupsList.toArray(new String[groupsList.size()]), paramPermissionCallback);
                }
            } else {
                if (this.permissionDialog != null) {
                    try {
                        if (this.permissionDialog.isShowing()) {
                            this.permissionDialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyLog.error(getClass(), e);
                    }
                    this.permissionDialog = null;
                }
                paramPermissionCallback.onPermissionOk();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The executor exists from attach onward; startTask does nothing before this point.
        initExecutor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.executor != null) {
            // Cancels the tasks this fragment started once it is destroyed.
            this.executor.cancelAllTask();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any permission dialog is closed, whatever the request code.
        if (this.permissionDialog != null) {
            try {
                this.permissionDialog.dismiss();
            } catch (Exception e) {
                MyLog.error(getClass(), e);
            }
            this.permissionDialog = null;
        }
        // Request codes this fragment did not register go to the default handler.
        if (this.permissionCallbacks == null || this.permissionCallbacks.get(requestCode) == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        PermissionCallback pc = (PermissionCallback) this.permissionCallbacks.get(requestCode);
        // The entry is removed before any callback runs, so each stored callback fires at most
        // once. remove uses the boxed code, which matches the autoboxed key from put.
        this.permissionCallbacks.remove(Integer.valueOf(requestCode));
        // An empty result, which the platform gives when the request is cancelled, counts as a
        // denial.
        if (grantResults == null || grantResults.length == 0) {
            pc.onPermissionDeny();
            return;
        }
        boolean isAllGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            // Zero is PackageManager.PERMISSION_GRANTED; any other value marks a denial.
            if (grantResults[i] != 0) {
                isAllGranted = false;
            }
        }
        if (isAllGranted) {
            pc.onPermissionOk();
        } else if (pc == null || pc.getPermissionGroups() == null || pc.getPermissionGroups().length == 0) {
            if (pc != null) {
                pc.onPermissionDeny();
            }
        } else {
            // Some results were denied, so the callback's own groups are checked again. If every
            // group now counts as granted, the outcome is still success.
            boolean allGranted = true;
            for (String group : pc.getPermissionGroups()) {
                if (!PermissionUtil.isPermissionGroupGranted(getContext(), group)) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                pc.onPermissionOk();
                return;
            }
            String permissionGroupsName = "";
            String permissionFunctionName = "";
            List newUngrantedPermissions = new ArrayList();
            for (int i2 = 0; i2 < pc.getPermissionGroups().length; i2++) {
                if (!PermissionUtil.isPermissionGroupGranted(getContext(), pc.getPermissionGroups()[i2])) {
                    if (Constants.permissionGroupName.containsKey(pc.getPermissionGroups()[i2])) {
                        permissionGroupsName = permissionGroupsName + Constants.permissionGroupName.get(pc.getPermissionGroups()[i2]) + " ";
                    }
                    permissionFunctionName = permissionFunctionName + pc.getFunctionByPermissionGroupName(pc.getPermissionGroups()[i2]);
                    newUngrantedPermissions.add(pc.getPermissionGroups()[i2]);
                }
            }
            // A group still ungranted at this point ends in a denial.
            pc.onPermissionDeny();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
