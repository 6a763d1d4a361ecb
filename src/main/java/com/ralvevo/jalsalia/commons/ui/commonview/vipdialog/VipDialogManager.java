/*
 * Tracks, for each Activity keyed by its hashCode, one current dialog and one queued dialog in two
 * maps. show() displays a dialog as current, queues it as next, or rejects it after comparing
 * priorities, and reports collisions as active_te_pop_collision events. Each dialog it shows gets
 * a CallDismissListener that routes its own closes back to dismiss(), which clears both records
 * and, for a type 11 close, promotes the queued dialog through show(). Dialogs whose priority is
 * IS_INDEPENDENT_DIALOG bypass both maps.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.vipdialog;

import android.app.Activity;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.api.exception.JalsaLiaException;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.vipdialog.DialogModel;
import com.ralvevo.jalsalia.commons.utils.StringHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * 通用弹窗栈管理器
 *
 * <p>
 * 1.弹窗优先级仅管理普通弹窗，非普通弹窗（独立弹窗）直接show做相应处理即可
 * 2.优先级管理分为2级弹窗显示层级管控，第三弹窗直接上报cp不做展示有2处，
 * show()直接对比看是否需要继续添加展示，
 * dismiss()弹窗消失后，判断下一级弹窗是否需要展示
 */
public class VipDialogManager {

    /**
     * 弹窗点击类型
     */
    public static final int POSITIVE_EVENT = 10;
    public static final int NEGATIVE_EVENT = 11;

    /**
     * Single shared instance created eagerly; its state lives in two plain HashMaps with no
     * locking.
     */
    private static final VipDialogManager instance = new VipDialogManager();

    public static VipDialogManager getInstance() {
        return instance;
    }

    /**
     * 判断两个dialog冲突时，是否激活序列后一个弹窗
     *
     * @return
     */
    private boolean isNextShowDialog(String priority1, String priority2) {
        // priority1 belongs to the existing dialog and priority2 to the newcomer; true lets the
        // newcomer proceed. An existing "-1" always wins. Otherwise existing "5" against new "3"
        // gives 3 <= 5, true, while existing "3" against new "5" gives false and the newcomer is
        // rejected.
        if (TextUtils.equals(priority1, "-1"))
            return false;
        return StringHelper.stringToInt(priority2) <= StringHelper.stringToInt(priority1);
    }

    /**
     * Both maps key on activity.hashCode() and hold at most one dialog per activity; the put
     * helpers recreate a map if it is null.
     */
    private HashMap<Integer, VipDialog> currentDialogMap = new HashMap<>();
    private HashMap<Integer, VipDialog> nextDialogMap = new HashMap<>();

    private void putCurrentDialog(Activity activity, VipDialog vipDialog) {
        if (activity == null)
            return;
        if (currentDialogMap == null)
            currentDialogMap = new HashMap<>();
        currentDialogMap.put(activity.hashCode(), vipDialog);
    }

    /**
     * Returns null for a null activity or when nothing is recorded.
     */
    public VipDialog getCurrentDialog(Activity activity) {
        if (activity != null && currentDialogMap != null && currentDialogMap.size() > 0) {
            return currentDialogMap.get(activity.hashCode());
        }
        return null;
    }

    private void putNextDialog(Activity activity, VipDialog vipDialog) {
        if (activity == null)
            return;
        if (nextDialogMap == null)
            nextDialogMap = new HashMap<>();
        nextDialogMap.put(activity.hashCode(), vipDialog);
    }

    public VipDialog getNextDialog(Activity activity) {
        if (activity != null && nextDialogMap != null && nextDialogMap.size() > 0) {
            return nextDialogMap.get(activity.hashCode());
        }
        return null;
    }

    /**
     * Removal goes through the getter, so a null activity or an absent entry is a no-op.
     */
    private void removeCurrentDialog(Activity activity) {
        if (getCurrentDialog(activity) != null)
            currentDialogMap.remove(activity.hashCode());
    }

    private void removeNextDialog(Activity activity) {
        if (getNextDialog(activity) != null)
            nextDialogMap.remove(activity.hashCode());
    }

    /**
     * @param firstDialog
     * @param secondDialog
     * @param secondPopType 0：弹窗互斥 1：弹窗正常
     * @param secondPopFail 1：当前弹窗优先级更高  2：待显示弹窗优先级更高  3：替换待显示弹窗  4：当前弹窗非点击关闭  -99：正常弹出
     */
    private void sendDialogCp(VipDialog firstDialog, VipDialog secondDialog, int secondPopType, int secondPopFail) {
        // The event is sent only when both dialogs and their models exist, so a report with no
        // second dialog sends nothing.
        if (firstDialog != null && firstDialog.getDialogModel() != null && secondDialog != null && secondDialog.getDialogModel() != null) {
            // 曝光上报
            CpProperty cpProperty = new CpProperty();
            cpProperty.put("first_pop", firstDialog.getDialogModel().id);
            cpProperty.put("second_pop", secondDialog.getDialogModel().id);
            cpProperty.put("second_pop_type", secondPopType);
            cpProperty.put("second_pop_fail", secondPopFail);
            CpEvent.trig("active_te_pop_collision", cpProperty);
        }

        // Type 0 means the second dialog will not be shown, so its holder is told through
        // dialogShowFail even when no event was sent.
        if (secondDialog != null && (secondPopType == 0)) {
            secondDialog.dialogShowFail();
        }
    }

    /**
     * 弹窗显示统一管理入口
     *
     * @param context
     * @param vipDialog  弹窗
     */
    public void show(final Activity context, VipDialog vipDialog) {
        // Also returns for a null dialog, which lets dismiss() pass a possibly absent queued
        // dialog straight in.
        if (vipDialog == null || context == null || context.isFinishing()) {
            return;
        }
        if (CommonsConfig.getInstance().isDebug() && vipDialog.getDialogModel() != null) {
            DialogModel dialogModel = vipDialog.getDialogModel();
            MyLog.info(getClass(), "show--id=" + dialogModel.id + ",priority=" + dialogModel.priority + ",name=" + dialogModel.name);
        }

        /**
         * 非普通弹窗（独立弹窗）直接show
         * 不受优先级控制
         */
        if (vipDialog.getDialogModel() != null &&
                TextUtils.equals(vipDialog.getDialogModel().priority, "IS_INDEPENDENT_DIALOG")) {
            // Independent dialogs still get a listener so their own closes reach dismiss(), which
            // closes them without touching the maps.
            vipDialog.setCallDismissListener(new VipDialog.CallDismissListener() {
                @Override
                public void callBack() {
                    dismiss(context, vipDialog);
                }
            });
            try {
                vipDialog.vipShow();
            } catch (JalsaLiaException e) {
                e.printStackTrace();
            }
            return;
        }

        // Calling show again for the current dialog does nothing.
        if (getCurrentDialog(context) == vipDialog) {
            return;
        }
        /**
         * 若当前有显示的弹窗，
         * 1）则看newDialog优先级，
         *    1.1）==-1则立即显示，且关闭当前弹窗，
         *    1.2）否则，走2
         * 2）判断当前弹窗及已存的nextDialog优先级，若更高则直接忽略此弹窗，否则执行3
         * 3）将此弹窗存下为nextDialog，上报两个弹窗冲突
         */
        else if (getCurrentDialog(context) != null && (vipDialog.getDialogModel() == null || !TextUtils.equals(vipDialog.getDialogModel().priority, "-1"))) {
            // Reached when a current dialog exists and the newcomer's priority is not "-1"; a
            // newcomer with no model or an empty priority fails this check and is dropped with no
            // event and no dialogShowFail.
            if (vipDialog.getDialogModel() != null && !TextUtils.isEmpty(vipDialog.getDialogModel().priority)) {
                /*
                 * 1）判断当前第一弹框优先级是否高于第二弹框优先级，如果当前优先级高则忽略第二弹框，
                 * 2）再判断已缓存的次级弹框优先级，如果其优先级高则忽略第二弹框，
                 * 3）否则添加到缓存，待第一弹框消失后，判断次级弹框是否需要显示
                 * */
                if (getCurrentDialog(context) != null && getCurrentDialog(context).getDialogModel() != null &&
                        !TextUtils.isEmpty(getCurrentDialog(context).getDialogModel().priority) &&
                        !isNextShowDialog(getCurrentDialog(context).getDialogModel().priority, vipDialog.getDialogModel().priority)) {
                    // Fail code 1: the current dialog outranks the newcomer, which is rejected and
                    // told through dialogShowFail.
                    sendDialogCp(getCurrentDialog(context), vipDialog, 0, 1);
                } else if (getNextDialog(context) != null && (getNextDialog(context).getDialogModel() != null) &&
                        !TextUtils.isEmpty(getNextDialog(context).getDialogModel().priority) &&
                        !isNextShowDialog(getNextDialog(context).getDialogModel().priority, vipDialog.getDialogModel().priority)) {
                    // Fail code 2: the already queued dialog outranks the newcomer.
                    sendDialogCp(getCurrentDialog(context), vipDialog, 0, 2);
                } else {
                    // Fail code 3: the earlier queued dialog is reported as displaced and told it
                    // failed, then the newcomer takes its slot; with no earlier queued dialog
                    // nothing is reported.
                    sendDialogCp(getCurrentDialog(context), getNextDialog(context), 0, 3);
                    putNextDialog(context, vipDialog);
                }
            }
        }
        /**
         * 若当前没有显示的弹窗（或新弹窗优先级为-1）
         * 关闭当前弹窗，显示此弹窗并存下为当前弹窗
         */
        else {
            // Type 10 closes the old current dialog without promoting the queue, and that close
            // reports the queued dialog with fail code 4, so a "-1" newcomer also discards any
            // waiting dialog; with no current dialog this call does nothing.
            dismiss(context, 10, getCurrentDialog(context));
            vipDialog.setCallDismissListener(new VipDialog.CallDismissListener() {
                @Override
                public void callBack() {
                    dismiss(context, vipDialog);
                }
            });
            try {
                vipDialog.vipShow();
                // Recorded as current only when vipShow does not throw.
                putCurrentDialog(context, vipDialog);
            } catch (JalsaLiaException e) {
                e.printStackTrace();
            }
        }
    }

    public void dismiss(final Activity context, VipDialog vipDialog) {
        // Type 11 is the close that promotes the queued dialog; every listener installed by show()
        // uses it.
        dismiss(context, 11, vipDialog);
    }

    /**
     * 弹窗消失统一管理入口，dialog自身消失时，不能直接调用dialog即vipDismiss消失方式，只能采用callDismiss被动式消失。
     * 交由manager去统一回调消失对应需要显示的Dialog。
     * 否则会导致：
     * 1）当前弹窗记录无法更新
     * 2）nextDialog无法往下派发。
     *
     * @param vipDialogClickType
     * @param context
     * @param vipDialog
     */
    public void dismiss(final Activity context, @VipDialogClickType int vipDialogClickType, VipDialog vipDialog) {
        /**
         * 非普通弹窗直接dismiss
         * 不受优先级控制
         */
        if (vipDialog != null && vipDialog.getDialogModel() != null &&
                TextUtils.equals(vipDialog.getDialogModel().priority, "IS_INDEPENDENT_DIALOG")) {
            // Independent dialogs are closed directly and never touch the maps.
            vipDialog.vipDismiss();
            return;
        }
        /**
         * 校验消失弹窗，非当前弹窗直接消失，不影响当前弹窗记录
         */
        if (vipDialog != null && (vipDialog != getCurrentDialog(context) || getCurrentDialog(context) == null)) {
            // A dialog that is not the recorded current one, or any dialog when nothing is
            // recorded, is only hidden and leaves the records untouched.
            vipDialog.vipDismiss();
            return;
        }

        /**
         * 若关闭当前弹窗，
         * 移除当前弹窗及nextDialog记录，点击关闭时显示nextDialog，并上报
         */
        if (getCurrentDialog(context) != null) {
            // Both records are cleared before the queued dialog goes to show(), so it takes the
            // no-current branch and becomes the new current dialog.
            VipDialog hideDialog = getCurrentDialog(context);
            VipDialog showDialog = getNextDialog(context);
            hideDialog.vipDismiss();
            removeCurrentDialog(context);
            removeNextDialog(context);
            int secondPopType = 0, secondPopFail = 4;
            // Only type 11 promotes; any other type leaves the queued dialog unshown and reports
            // it with type 0 and fail code 4, which also calls its dialogShowFail.
            if (vipDialogClickType == 11) {
                show(context, showDialog);
                // If the queued dialog did not become current, for example because its activity is
                // finishing or vipShow threw, it is told it failed and no collision event is sent.
                if (showDialog != null && getCurrentDialog(context) != showDialog) {
                    showDialog.dialogShowFail();
                    return;
                }
                // A successful promotion is reported as type 1 with code -99; with no queued
                // dialog, sendDialogCp sends nothing.
                secondPopType = 1;
                secondPopFail = -99;
            }
            sendDialogCp(hideDialog, showDialog, secondPopType, secondPopFail);
        }
    }

    /**
     * Activity结束时，移除待显示弹窗并关闭当前弹窗
     *
     * @param context
     */
    public void onActivityFinish(final Activity context) {
        // Clearing the queue first means the close below reports nothing and the queued dialog
        // gets no dialogShowFail; with no current dialog the dismiss call does nothing.
        removeNextDialog(context);
        dismiss(context, 10, getCurrentDialog(context));
    }

    /**
     * Source-only marker that lists no values; this class passes 10 and 11, equal to
     * POSITIVE_EVENT and NEGATIVE_EVENT.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VipDialogClickType {
    }
}
