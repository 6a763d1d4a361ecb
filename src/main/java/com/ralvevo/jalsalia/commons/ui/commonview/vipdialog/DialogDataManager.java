/*
 * Process-wide store of dialog configuration keyed by dialog id, reached through one eagerly
 * created instance; a lookup falls back to a default model when no entry exists for the id.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.vipdialog;

import android.content.Context;

import com.ralvevo.jalsalia.commons.ui.vipdialog.DialogModel;

import java.util.concurrent.ConcurrentHashMap;

public class DialogDataManager {
    public ConcurrentHashMap<String, DialogModel> operateDialog = new ConcurrentHashMap<String, DialogModel>();
    private static final DialogDataManager instance = new DialogDataManager();
    public static final String IS_INDEPENDENT_DIALOG = "IS_INDEPENDENT_DIALOG";
    public static final String AUTO_DISMISS_YES = "1";
    public static final String AUTO_DISMISS_NO = "0";

    public static DialogDataManager getInstance() {
        return instance;
    }

    public void init(Context context){
        initOperateDialog ();
    }

    /**
     * Every call first builds a default model with the given id, priority IS_INDEPENDENT_DIALOG
     * and autoDismiss AUTO_DISMISS_NO ("0"). A stored entry for the id replaces it whole, with no
     * merging.
     */
    public DialogModel getDialogModel(String dialogId){
        DialogModel result = getDefaultModel(dialogId, IS_INDEPENDENT_DIALOG);
        if(operateDialog !=null && operateDialog.size()>0 && operateDialog.get(dialogId)!=null){
            result = operateDialog.get(dialogId);
        }
        return result;
    }

    private DialogModel getDefaultModel(String dialogId,String priority){
        return getDefaultModel(dialogId,priority,AUTO_DISMISS_NO);
    }

    private DialogModel getDefaultModel(String dialogId,String priority,String autoDismiss){
        DialogModel result = new DialogModel();
        result.id = dialogId;
        result.priority = priority;
        result.autoDismiss = autoDismiss;
        return result;
    }

    private void initOperateDialog (){
    }
}
