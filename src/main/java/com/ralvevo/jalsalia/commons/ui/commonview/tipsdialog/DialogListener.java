package com.ralvevo.jalsalia.commons.ui.commonview.tipsdialog;

import android.app.Dialog;

/**
 * Both flags true means the single submit button, which dismisses before calling.
 */
public interface DialogListener {
   
   /** 按钮点击回调
    *  左按钮 (true, false)，右按钮 (false, true)，单按钮 (true, true)
    * */
    void onDialogClick(Dialog dialog,boolean LeftButtonClick,boolean rightButtonClick);
}
