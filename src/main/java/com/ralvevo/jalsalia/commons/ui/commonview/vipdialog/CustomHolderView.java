/*
 * Base class for dialog content holders: subclasses handle clicks in onClick, while the shared
 * onClickListener first builds a tracking property from the clicked view's String tag, then calls
 * the subclass, then an optional ClickCallBack with the owning VipDialog. VipDialogFactory injects
 * the dialog model and dialog after construction, so dialogModel and vipDialog stay null until
 * then, and listeners get whatever vipDialog holds when they are called. The lifecycle hooks here
 * are empty defaults, except back-press, which forwards to a BackPressedListener.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.vipdialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.vipdialog.DialogModel;

public abstract class CustomHolderView extends BaseTaskPresenter implements IHolderView {



    protected Activity activity;
    protected LayoutInflater inflater;
    private BackPressedListener backPressedListener;
    protected ClickCallBack clickCallBack;
    protected DialogModel dialogModel;
    protected VipDialog vipDialog;

    public CustomHolderView(Activity activity) {
        this.activity = activity;
    }

    public CustomHolderView() {
    }


    protected abstract void onClick(View view);

    /**
     * A view must be given this listener for any of the three steps to run; the tag is read before
     * the subclass handles the click, so retagging inside onClick does not change the recorded
     * event_id.
     */
    protected View.OnClickListener onClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            autoSendCp(v);
            CustomHolderView.this.onClick(v);
            if (clickCallBack!=null){
                clickCallBack.onClick(v,vipDialog);
            }
        }
    };


    @Override
    public CustomHolderView getHolderView() {
        return this;
    }

    /**
     * Only views whose tag is a String take part; untagged views and other tag types are skipped.
     * Example: tag "close" with no dialog model gives win_id "-99", event_id "close" and
     * data_field -99, added to the subclass's button property, or to a new one when that returns
     * null.
     */
    protected void autoSendCp(View view){

        if (view != null && view.getTag() instanceof String){
            CpProperty property = getButtonProperty(((String) view.getTag()));
            if (property == null) {
                property = new CpProperty();
            }
            property.put("win_id", (this.dialogModel == null) ? "-99" : this.dialogModel.id);
            property.put("event_id", view.getTag());
            property.put("data_field", -99);
        }
    }

    protected void setDialogModel(DialogModel dialogModel) {
        this.dialogModel = dialogModel;
    }

    protected void setVipDialog(VipDialog vipDialog) {
        this.vipDialog = vipDialog;
    }

    /**
     * Null views and null or empty tags are ignored, so any earlier tag stays in place; the tags
     * set here are what autoSendCp reads.
     */
    protected void vipSetTag(View view,String tag){

        if (view!=null&&!TextUtils.isEmpty(tag)){
            view.setTag(tag);
        }
    }

    @Override
    public VipDialog.Builder getBuilder() {
        // The default returns null; subclasses override it to supply a builder.
        return null;
    }

    @Override
    public void onDialogShowFail() {

    }

    @Override
    public void onDialogShown() {

    }

    @Override
    public void onDialogAutoDismiss() {

    }


    @Override
    public void onDialogBackPressed() {
        if (backPressedListener != null) {
            backPressedListener.onExecute(vipDialog);
        }
    }

    public void setBackPressedListener(BackPressedListener listener) {
        backPressedListener=listener;
    }




    public interface BackPressedListener {
        void onExecute(VipDialog vipDialog);
    }

    public interface ClickCallBack{
        void onClick(View view,VipDialog vipDialog);
    }
}
