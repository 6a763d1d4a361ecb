/*
 * Shows a non-cancellable dialog that lists the accounts in a protected-login result as a
 * horizontal row of avatars and names, and lets the user pick one to finish logging in. A tap runs
 * the dismiss callback and then the item listener. For LOGIN_TYPE the listener queues a
 * select-account task with the process id and the chosen account id, through a task handler built
 * on this object. onConnection calls the user service for that task id. onProcessData sorts the
 * response into success, protected-login or failure calls on the ISelectAccountDialog callback,
 * then dismisses the dialog. Task failures go to loginException and also dismiss the dialog.
 */
package com.synerel.vcsp.account.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.synerel.vcsp.account.R;
import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.account.model.VCSPProtectLoginResult;
import com.synerel.vcsp.account.model.VCSPProtectLoginResultV2;
import com.synerel.vcsp.account.service.VCSPUserService;
import com.synerel.vcsp.basesdk.base.BaseSDK;
import com.synerel.vcsp.common.model.VCSPRestResult;
import com.synerel.vcsp.common.task.VCSPTaskHandler;
import com.synerel.vcsp.common.ui.vipdialog.VCSPCustomHolderView;
import com.synerel.vcsp.common.ui.vipdialog.VCSPVipDialog;
import com.synerel.vcsp.common.ui.vipdialog.VCSPVipDialogManager;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;

import java.util.ArrayList;
import java.util.List;

public class VCSPSelectAccountDialog extends VCSPCustomHolderView {
    /**
     * Values for the type argument: 0 is a plain login and 1 is a third-party login; they choose
     * the title, the content text and whether a tap starts a request.
     */
    public static final int LOGIN_TYPE = 0;
    public static final int THIRD_LOGIN_TYPE = LOGIN_TYPE + 1;
    private Context context;
    /**
     * Starts as the same object as protectLoginResultV2, which compiles only because the V2 type
     * is assignable to this type; its processId is sent with the selection. onProcessData later
     * overwrites it with the server's result.
     */
    private VCSPProtectLoginResult protectLoginResult;
    private VCSPTaskHandler taskHandler;
    /**
     * Task ids shared by async, onConnection and onProcessData; onProcessData's tip is also passed
     * as the task argument to loginFail and loginSuccess.
     */
    private final int VIP_SELECT_ACCOUNT = 7;
    private final int VIP_SELECT_ACCOUNT_FOR_THIRD = 8;
    private ISelectAccountDialog iSelectAccountDialog;
    private int type;
    private final VCSPProtectLoginResultV2 protectLoginResultV2;
    private final String loginName;

    public VCSPSelectAccountDialog(Context context, String loginName, VCSPProtectLoginResultV2 protectLoginV2Result, int type, ISelectAccountDialog iSelectAccountDialog) {
        this.context = context;
        taskHandler = new VCSPTaskHandler(this);

        this.protectLoginResult = protectLoginV2Result;
        this.iSelectAccountDialog = iSelectAccountDialog;
        this.type = type;
        protectLoginResultV2 = protectLoginV2Result;
        this.loginName = loginName;
        // Assigns the inherited click callback, which the adapter runs on every item tap before
        // the item listener fires.
        clickCallBack = new ClickCallBack() {
            @Override
            public void onClick(View view, VCSPVipDialog vipDialog) {
                VCSPVipDialogManager.getInstance().dismiss(activity, 10, vipDialog);
            }
        };


    }

    private OnItemClickListener getOnItemClickListener() {
        return new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object) {
                // Null items and items of any other type are ignored, so only a real account can
                // start a request.
                if (object == null) {
                    return;
                }
                if (!(object instanceof VCSPProtectLoginResultV2.Account)) {
                    return;
                }
                VCSPProtectLoginResultV2.Account account = (VCSPProtectLoginResultV2.Account) object;
                // Only LOGIN_TYPE sends a request; a THIRD_LOGIN_TYPE tap only runs the click
                // callback.
                if (type == LOGIN_TYPE) {
                    async(VIP_SELECT_ACCOUNT, protectLoginResult.processId, account.accountId);
                }

            }
        };
    }

    @Override
    protected void onClick(View view) {

    }

    @Override
    public void onDialogShow() {

    }

    @Override
    public void onDialogDismiss() {
    }

    /**
     * Hands the task id and its params to the task handler; the params arrive as the param array
     * that onConnection checks.
     */
    public void async(int task, Object... params) {
        taskHandler.asyncTask(task, params);
    }

    @Override
    public VCSPVipDialog.Builder getBuilder() {
        VCSPVipDialog.Builder builder = new VCSPVipDialog.Builder();
        // Neither a tap outside nor the back key closes the dialog, so the user must pick an
        // account or use the close icon.
        builder.isOutsideDismiss = false;
        builder.isKeyBackDismiss = false;
        // The dialog is 80% of screen width, truncated to int; for a 1080-pixel screen that gives
        // 864.
        builder.width = (int) (VCSPSDKUtils.getScreenWidth(context) * 0.8);
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return builder;
    }

    @Override
    public View getContentView() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_account, null);

        RecyclerView rv_account_list = view.findViewById(R.id.rv_account_list);
        // The adapter reads the accounts list as given, without copying it, and copes with a null
        // list.
        AccountAdapter adapter = new AccountAdapter(context, protectLoginResultV2.accounts, getOnItemClickListener());
        // A one-row horizontal grid places the accounts side by side, scrolling sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
        rv_account_list.setLayoutManager(gridLayoutManager);
        rv_account_list.setAdapter(adapter);
        ImageView iv_dialog_close = view.findViewById(R.id.iv_dialog_close);
        iv_dialog_close.setOnClickListener(onClickListener);

        TextView tv_title = view.findViewById(R.id.tv_dialog_title);

        TextView tv_dialog_content = view.findViewById(R.id.tv_dialog_content);

        Resources resources = context.getResources();
        // The default text is the plain-login format; it stays in use if type is neither 0 nor 1,
        // and in that case the title is left as the layout set it.
        String searchTips = resources.getString(R.string.vcsp_format_login_select_account_content);
        if (type == LOGIN_TYPE) {
            tv_title.setText(resources.getString(R.string.vcsp_login_select_dialog_title));
            searchTips = resources.getString(R.string.vcsp_format_login_select_account_content);
        } else if (type == THIRD_LOGIN_TYPE) {
            tv_title.setText(context.getResources().getString(R.string.vcsp_third_login_select_dialog_title));
            searchTips = resources.getString(R.string.vcsp_format_third_login_select_account_content);
        }
        // The count shown is 0 for a null or empty list and the list size otherwise, so with three
        // accounts the format gets loginName and 3.
        int size = 0;
        if (protectLoginResultV2.accounts != null && protectLoginResultV2.accounts.size() != 0) {
            size = protectLoginResultV2.accounts.size();
        }
        // The format string must take a string and then an integer in that order, or String.format
        // throws.
        tv_dialog_content.setText(String.format(searchTips, loginName, size));
        return view;
    }


    @Override
    public Object onConnection(int task, Object... param) throws Exception {
        switch (task) {
            case VIP_SELECT_ACCOUNT:
                // 选择账户登录接口
                if (param != null && param.length == 2) {
                    String processId = (String) param[0];
                    String selectId = (String) param[1];
                    if (!TextUtils.isEmpty(processId) && !TextUtils.isEmpty(selectId)) {
                        VCSPUserService vcspUserService = new VCSPUserService();
                        return vcspUserService.selectAccount(processId, selectId);
                    }
                }
                break;
            case VIP_SELECT_ACCOUNT_FOR_THIRD:
                // 选择账户登录接口 用于第三方登录
                if (param != null && param.length == 2) {
                    String processId = (String) param[0];
                    String selectId = (String) param[1];
                    if (!TextUtils.isEmpty(processId) && !TextUtils.isEmpty(selectId)) {
                    }
                }
                break;
        }
        return null;
    }

    @Override
    public void onProcessData(int tip, Object result, Object... param) throws Exception {
        switch (tip) {
            case VIP_SELECT_ACCOUNT:
                // 选择账户登录接口
                if (result != null) {
                    if (result instanceof VCSPRestResult) {
                        VCSPRestResult mVCSPRestResult = (VCSPRestResult) result;
                        // Code 1 means the call worked. A non-null data payload then replaces
                        // protectLoginResult, and securityFlag "0" means login can finish at once
                        // with the returned token id, token secret and user id.
                        if (mVCSPRestResult.code == 1) {
                            if (mVCSPRestResult.data != null) {
                                protectLoginResult = (VCSPProtectLoginResult) mVCSPRestResult.data;
                                if (TextUtils.equals("0", protectLoginResult.securityFlag)) {
                                    VCSPCheckSmsAndAuthorizeModel authorizeModel = new VCSPCheckSmsAndAuthorizeModel();
                                    authorizeModel.setTokenId(protectLoginResult.tokenId);
                                    authorizeModel.setTokenSecret(protectLoginResult.tokenSecret);
                                    authorizeModel.setUserId(protectLoginResult.userId);
                                    iSelectAccountDialog.loginSuccess(authorizeModel, tip);
                                } else {
                                    // Any other security flag hands the new result to the caller
                                    // to continue protected login.
                                    iSelectAccountDialog.goToProtectLogin(protectLoginResult);
                                }
                            } else {
                                // Code 1 with no data is reported as a failure, using the server's
                                // own code and message.
                                iSelectAccountDialog.loginFail(mVCSPRestResult.code, mVCSPRestResult.msg, tip);
                            }

                        } else {
                            iSelectAccountDialog.loginFail(mVCSPRestResult.code, mVCSPRestResult.msg, tip);
                        }
                    } else {
                        // Any result that is null or is not a REST result becomes failure code 5
                        // with a fixed message.
                        iSelectAccountDialog.loginFail(5, "\u9519\u8bef\u6570\u636e\u683c\u5f0f", tip);
                    }
                } else {
                    iSelectAccountDialog.loginFail(5, "\u9519\u8bef\u6570\u636e\u683c\u5f0f", tip);
                }
                break;
            case VIP_SELECT_ACCOUNT_FOR_THIRD:
                // 选择账户登录接口 第三方登录
                if (result != null) {
                    if (result instanceof VCSPRestResult) {
                        VCSPRestResult mVCSPRestResult = (VCSPRestResult) result;
                        if (mVCSPRestResult.code == 1) {
                            if (mVCSPRestResult.data != null) {
                                // Unlike the plain-login branch, the third-party branch does not
                                // read securityFlag; any data payload leads straight to
                                // loginSuccess.
                                protectLoginResult = (VCSPProtectLoginResult) mVCSPRestResult.data;
                                VCSPCheckSmsAndAuthorizeModel authorizeModel = new VCSPCheckSmsAndAuthorizeModel();
                                authorizeModel.setTokenId(protectLoginResult.tokenId);
                                authorizeModel.setTokenSecret(protectLoginResult.tokenSecret);
                                authorizeModel.setUserId(protectLoginResult.userId);
                                iSelectAccountDialog.loginSuccess(authorizeModel, tip);
                            } else {
                                iSelectAccountDialog.loginFail(mVCSPRestResult.code, mVCSPRestResult.msg, tip);
                            }

                        } else {
                            iSelectAccountDialog.loginFail(mVCSPRestResult.code, mVCSPRestResult.msg, tip);
                        }
                    } else {
                        iSelectAccountDialog.loginFail(5, "\u9519\u8bef\u6570\u636e\u683c\u5f0f", tip);
                    }
                } else {
                    iSelectAccountDialog.loginFail(5, "\u9519\u8bef\u6570\u636e\u683c\u5f0f", tip);
                }
                break;
        }
        // Reached after every handled or unknown tip, so the dialog closes whether the login
        // worked or failed, unless an exception is thrown first.
        VCSPVipDialogManager.getInstance().dismiss(activity, vipDialog);
    }

    @Override
    public void onException(int task, Exception e, Object... param) {
        // The exception and the original params go to the caller first, then the dialog is
        // dismissed.
        iSelectAccountDialog.loginException(task, e, param);
        VCSPVipDialogManager.getInstance().dismiss(activity, vipDialog);
    }

    @Override
    public void onCancel(int task, Object... param) {

    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    /**
     * Binds each account to an avatar image and a name; a tap on a row runs the dialog's click
     * callback and then the item listener.
     */
    public class AccountAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<VCSPProtectLoginResultV2.Account> list = new ArrayList<>();
        private Context context;
        private OnItemClickListener onItemClickListener;

        public AccountAdapter(Context context, List<VCSPProtectLoginResultV2.Account> list, OnItemClickListener onItemClickListener) {
            this.context = context;
            this.list = list;
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty row instead of throwing.
            return list == null ? 0 : list.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final VCSPProtectLoginResultV2.Account entityAccount = list.get(position);
            // A null entry is left unbound, with no text, image or click listener set for it.
            if (null == entityAccount) {
                return;
            }
            holder.textView.setText(entityAccount.displayName);
            // The avatar URL is loaded into the image view by the SDK's image service.
            BaseSDK.getImageService().loadImage(holder.imageView, entityAccount.avatar, null);
            //自定义点击事件
            if (onItemClickListener != null) {
                // The listener is attached only when one was given, so without it the rows do not
                // react to taps.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dismiss callback runs before the item listener, so the dialog is
                        // closed by the time the request is queued.
                        clickCallBack.onClick(v, vipDialog);
                        onItemClickListener.onItemClick(holder.itemView, entityAccount);
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

            // Inflated with no parent, so the item layout's own root layout parameters are not
            // applied.
            View view = LayoutInflater.from(context).inflate(R.layout.item_select_account, null);
            ViewHolder holder = new ViewHolder(view);
            holder.imageView = view.findViewById(R.id.sdv_user_avatar);
            holder.textView = view.findViewById(R.id.tv_user_nickname);
            return holder;
        }

    }

    /**
     * Holds the avatar and name views, which onCreateViewHolder fills in after constructing it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView;
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 点击监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Object object);
    }

    /**
     * Receives every outcome of a selection: loginSuccess and loginFail get the task id as their
     * last argument, while goToProtectLogin gets the server's result for further checks.
     */
    public interface ISelectAccountDialog {
        void loginFail(int code, String msg, int task);

        void loginException(int task, Exception e, Object... param);

        void loginSuccess(VCSPCheckSmsAndAuthorizeModel authorizeModel, int task);

        void goToProtectLogin(VCSPProtectLoginResult protectLoginResult);

    }
}
