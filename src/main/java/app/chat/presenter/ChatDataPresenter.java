/*
 * Loads the chat screen's supporting data through BaseTaskPresenter tasks: emojis, older messages,
 * member info, agent config, FAQ, the transfer agent list and the transfer itself. Each public
 * load method queues a task id with its arguments, onConnection turns the id into a ChatApi call,
 * and onProcessData or onException routes the outcome to the matching callback field. Emojis and
 * agent config are written into ChatManager's shared state, history is prepended to the
 * ChatSessionHolder's message list, and the other results are only passed on. Most callbacks are
 * set beforehand through setters while loadEmojis takes its own; a null callback field makes that
 * outcome silent.
 */
package app.chat.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.ChatManager;
import com.synerel.vosapp.chat.ChatSessionHolder;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.AgentConfig;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.EmojiItem;
import com.synerel.vosapp.chat.model.EmojiResult;
import com.synerel.vosapp.chat.model.MemberInfo;
import com.synerel.vosapp.chat.model.TransferListModle;
import com.synerel.vosapp.commons.logic.model.FaqV2Bean;
import com.synerel.vosapp.commons.logic.model.ReplySentenceVO;

import java.util.List;

import app.chat.api.ChatApi;

/**
 * 聊天数据加载 Presenter。
 * 统一处理：表情加载 / 历史加载 / 会员信息 / Agent配置 / 会话状态转VIP / FAQ / 转接。
 */
public class ChatDataPresenter extends BaseTaskPresenter {

    /**
     * Used for the ChatApi calls, the progress dialog and the network_error string on failure
     * paths.
     */
    private final Context context;
    /**
     * Null when the one-argument constructor is used; history is then requested with a null holder
     * and nothing is prepended.
     */
    private ChatSessionHolder messageAdapter;

    /**
     * These ids are compared with `what` in the three overrides; the transfer task uses the
     * literal 65569 instead of a field, so that number must stay distinct from these.
     */
    private final int emojiTaskId = 65556;
    private final int historyTaskId = 65557;
    private final int memberInfoTaskId = 65560;
    private final int agentConfigTaskId = 65558;
    private final int sessionStatusTaskId = 65559;

    // 回调
    private EmojiCallback emojiCallback;
    private MessageListCallback messageListCallback;
    private MemberInfoCallback memberInfoCallback;
    private ErrorCallback errorCallback;

    public interface EmojiCallback {
        void onEmojisLoaded();
        void onEmojisFailed();
    }

    public interface MessageListCallback {
        void onHistoryLoaded(boolean hasMore, int newItemCount);
        void onHistoryFailed();
    }

    public interface MemberInfoCallback {
        void onMemberInfoLoaded(MemberInfo memberInfo);
        void onMemberInfoFailed();
    }

    public interface ErrorCallback {
        void onError(String message);
    }

    public interface FaqCallback {
        void onFaqLoaded(List<ReplySentenceVO> faqList);
        void onFaqFailed(Exception e, String errorMsg);
    }

    public interface TransferCallback {
        void onTransferListLoaded(TransferListModle transferListModle);
        void onTransferListFailed(Exception e, String errorMsg);
        void onTransferSucceeded(ApiResponseObj responseObj);
        void onTransferFailed(Exception e, String errorMsg);
    }

    private FaqCallback faqCallback;
    private ChatDataPresenter.TransferCallback transferCallback;
    private final int faqTaskId = 65561;
    private final int transferListTaskId = 65568;

    public ChatDataPresenter(Context context) {
        this.context = context;
    }

    public ChatDataPresenter(Context context, ChatSessionHolder messageAdapter) {
        this.context = context;
        this.messageAdapter = messageAdapter;
    }

    /**
     * The callback is stored before queuing so the result path finds it.
     */
    public void loadEmojis(EmojiCallback emojiCallback) {
        this.emojiCallback = emojiCallback;
        asyncTask(emojiTaskId);
    }

    /**
     * The session travels as param[0]; results go to messageListCallback, which only hears them if
     * setMessageListCallback was called first.
     */
    public void loadHistory(ChatSession session) {
        asyncTask(historyTaskId, session);
    }

    public void loadMemberInfo() {
        asyncTask(memberInfoTaskId);
    }

    public void loadAgentConfig() {
        asyncTask(agentConfigTaskId);
    }

    /**
     * Results go to faqCallback, which must be set through setFaqCallback to be heard.
     */
    public void loadFaq() {
        asyncTask(faqTaskId);
    }

    public void setFaqCallback(FaqCallback callback) {
        this.faqCallback = callback;
    }

    /**
     * Shows a progress dialog that both outcome paths dismiss; the session travels as param[0].
     */
    public void loadTransferList(ChatSession session) {
        SimpleProgressDialog.show(context);
        asyncTask(transferListTaskId, session);
    }

    public void setTransferCallback(ChatDataPresenter.TransferCallback callback) {
        this.transferCallback = callback;
    }

    public void setMessageListCallback(MessageListCallback callback) {
        this.messageListCallback = callback;
    }

    public void setMemberInfoCallback(MemberInfoCallback callback) {
        this.memberInfoCallback = callback;
    }

    /**
     * Runs task 65569 with the session and sessionId as param[0] and param[1]; outcomes go to
     * transferCallback's onTransferSucceeded or onTransferFailed.
     */
    public void transferToAgent(ChatSession session, String sessionId) {
        SimpleProgressDialog.show(context);
        asyncTask(65569, session, sessionId);
    }

    // ========== HTTP 调度 ==========

    @Override
    public Object onConnection(int what, Object... param) throws Exception {
        if (what == emojiTaskId) {
            // 表情包：从服务端拉取表情包列表
            return ChatApi.getAgentEmojis(context);
        } else if (what == historyTaskId) {
            // 历史记录：拉取历史消息
            ChatSession session = (ChatSession) param[0];
            // The holder is passed on to ChatApi, and a List is expected back, as the history
            // branch of onProcessData casts it.
            return ChatApi.querySessionDetail(context, session, messageAdapter);
        } else if (what == memberInfoTaskId) {
            // 会员信息
            ChatSession session = ChatManager.getInstance().getSession();
            return ChatApi.getMemberInlineInfo(context, session);
        } else if (what == agentConfigTaskId) {
            // Agent配置
            return ChatApi.getAgentConfig(context);
        } else if (what == sessionStatusTaskId) {
            // 会话状态转VIP
            ChatSession session = ChatManager.getInstance().getSession();
            return ChatApi.transferToVip(context, session);
        } else if (what == faqTaskId) {
            return ChatApi.getFaqV2(context);
        } else if (what == transferListTaskId) {
            ChatSession session = null;
            // Missing or mistyped params leave session null, and that null is still sent to
            // ChatApi rather than stopped here.
            if (param != null && param.length >= 1 && param[0] instanceof ChatSession) {
                session = (ChatSession) param[0];
            }
            return ChatApi.getTransferAgentList(context, session);
        } else if (what == 65569) {
            ChatSession session = null;
            String sessionId = null;
            // Both values must be present and of the right type; otherwise both stay null.
            if (param != null && param.length >= 2
                    && param[0] instanceof ChatSession
                    && param[1] instanceof String) {
                session = (ChatSession) param[0];
                sessionId = (String) param[1];
            }
            return ChatApi.transferToAgent(context, session, sessionId);
        }
        return super.onConnection(what, param);
    }

    @Override
    public void onException(int what, Exception e, Object... param) {
        // Every failure dismisses the dialog, whether or not that task showed one, and then the
        // branch for the id notifies its callback. The agent config task has no branch, so its
        // failures reach no callback.
        super.onException(what, e, param);
        SimpleProgressDialog.dismiss();
        if (what == emojiTaskId) {
            if (emojiCallback != null) {
                emojiCallback.onEmojisFailed();
            }
        } else if (what == historyTaskId) {
            if (messageListCallback != null) {
                messageListCallback.onHistoryFailed();
            }
        } else if (what == memberInfoTaskId) {
            if (memberInfoCallback != null) {
                memberInfoCallback.onMemberInfoFailed();
            }
        } else if (what == sessionStatusTaskId) {
            if (errorCallback != null) {
                errorCallback.onError(context.getString(R.string.network_error));
            }
        } else if (what == faqTaskId) {
            if (faqCallback != null) {
                // The exception itself is not forwarded: the failure callbacks get null and a
                // fixed "error" text.
                faqCallback.onFaqFailed(null, "error");
            }
        } else if (what == transferListTaskId) {
            if (transferCallback != null) {
                transferCallback.onTransferListFailed(null, "error");
            }
        } else if (what == 65569) {
            if (transferCallback != null) {
                transferCallback.onTransferFailed(null, "error");
            }
        }
    }

    @Override
    public void onProcessData(int what, Object result, Object... param) throws Exception {
        // The base handler runs before the per-task handling.
        super.onProcessData(what, result, param);
        if (what == emojiTaskId) {
            ApiResponseObj<EmojiResult> response = (ApiResponseObj<EmojiResult>) result;
            if (response != null && response.isSuccess()) {
                EmojiResult emojiResult = response.data;
                List<EmojiItem> emojiItems = emojiResult != null ? emojiResult.emojiList : null;
                // A successful response with no items still reports loaded and leaves the shared
                // list as it was.
                if (!SDKUtils.isEmpty(emojiItems)) {
                    // The shared ChatManager list is refilled with the items.
                    ChatManager.getInstance().getEmojiItems().clear();
                    ChatManager.getInstance().getEmojiItems().addAll(emojiItems);
                }
                if (emojiCallback != null) {
                    emojiCallback.onEmojisLoaded();
                }
            } else {
                if (emojiCallback != null) {
                    emojiCallback.onEmojisFailed();
                }
            }

        } else if (what == historyTaskId) {
            List historyList = (List) result;
            // A null list is reported as a failure, while an empty list means there is no older
            // history and reports zero new items.
            if (historyList == null) {
                if (messageListCallback != null) {
                    messageListCallback.onHistoryFailed();
                }
                return;
            }

            if (SDKUtils.isEmpty(historyList)) {
                if (messageListCallback != null) {
                    messageListCallback.onHistoryLoaded(false, 0);
                }
                return;
            }

            // 将历史消息添加到消息列表头部
            if (messageAdapter != null) {
                // Inserting at index 0 keeps the batch's own order ahead of the messages already
                // held. Example: held [m3, m4] plus batch [m1, m2] gives [m1, m2, m3, m4], and the
                // callback gets a count of 2.
                messageAdapter.getMessageList().addAll(0, historyList);
            }

            boolean hasMore = true;
            if (messageListCallback != null) {
                messageListCallback.onHistoryLoaded(hasMore, historyList.size());
            }

        } else if (what == memberInfoTaskId) {
            ApiResponseObj<MemberInfo> response = (ApiResponseObj<MemberInfo>) result;
            if (response != null && response.isSuccess()) {
                MemberInfo memberInfo = response.data;
                if (memberInfoCallback != null) {
                    memberInfoCallback.onMemberInfoLoaded(memberInfo);
                }
            } else {
                if (memberInfoCallback != null) {
                    memberInfoCallback.onMemberInfoFailed();
                }
            }

        } else if (what == agentConfigTaskId) {
            ApiResponseObj<AgentConfig> response = (ApiResponseObj<AgentConfig>) result;
            if (response != null && response.isSuccess()) {
                // Stored only on success; there is no callback, and a failure keeps the previous
                // config.
                ChatManager.getInstance().setAgentConfig(response.data);
            }

        } else if (what == sessionStatusTaskId) {
            SimpleProgressDialog.dismiss();
            ApiResponseObj<Object> response = (ApiResponseObj<Object>) result;
            if (errorCallback != null) {
                if (response != null && response.isSuccess()) {
                    // Success is signalled through the same callback with an empty message, and
                    // failure with the server's error text or the network error.
                    errorCallback.onError("");
                } else {
                    errorCallback.onError(response != null ? response.getErrorMsg() : context.getString(R.string.network_error));
                }
            }

        } else if (what == faqTaskId) {
            ApiResponseObj<FaqV2Bean> response = (ApiResponseObj<FaqV2Bean>) result;
            // A success without a data body counts as a failure, while a null faqList inside the
            // data is passed on as is.
            if (response == null || !response.isSuccess() || response.data == null) {
                if (faqCallback != null) {
                    faqCallback.onFaqFailed(null, "error");
                }
                return;
            }
            List<ReplySentenceVO> faqList = response.data.faqList;
            if (faqCallback != null) {
                faqCallback.onFaqLoaded(faqList);
            }
        } else if (what == transferListTaskId) {
            // Dismissed here because loadTransferList showed the dialog.
            SimpleProgressDialog.dismiss();
            ApiResponseObj<TransferListModle> response = (ApiResponseObj<TransferListModle>) result;
            if (response != null && response.isSuccess()) {
                if (transferCallback != null) {
                    transferCallback.onTransferListLoaded(response.data);
                }
            } else {
                if (transferCallback != null) {
                    transferCallback.onTransferListFailed(null, "error");
                }
            }
        } else if (what == 65569) {
            // Dismissed here because transferToAgent showed the dialog.
            SimpleProgressDialog.dismiss();
            ApiResponseObj<Object> response = (ApiResponseObj<Object>) result;
            if (response != null && response.isSuccess()) {
                if (transferCallback != null) {
                    transferCallback.onTransferSucceeded(response);
                }
            } else {
                if (transferCallback != null) {
                    // The server's msg is used when present; otherwise a fixed failure text is
                    // sent.
                    transferCallback.onTransferFailed(null,
                        response != null && !android.text.TextUtils.isEmpty(response.msg) ? response.msg : "转接失败");
                }
            }
        }
    }

}
