/*
 * Runs the chat screen's background loads (emojis, history, member info, agent config, FAQ, the
 * transfer-agent list, transfers) as tasks on BaseTaskPresenter and hands each result to a
 * listener. Each public method starts a task with asyncTask and an integer id, plus any arguments.
 * onConnection switches on that id to pick a ChatService call. The result comes back through
 * onProcessData, or a failure through onException, which switch on the same id again. Some results
 * are written into ChatMessageManager, and loaded history is inserted into the list of the
 * optional ChatSessionHolder.
 */
package app.chat2;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.ChatMessageManager;
import com.synerel.vosapp.chat.ChatSessionHolder;
import com.synerel.vosapp.chat.model.AgentConfig;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.EmojiItem;
import com.synerel.vosapp.chat.model.EmojiResult;
import com.synerel.vosapp.chat.model.MemberInfo;
import com.synerel.vosapp.chat.model.TransferListModle;
import com.synerel.vosapp.chat.service.ChatService;
import com.synerel.vosapp.commons.logic.model.FaqV2Bean;
import com.synerel.vosapp.commons.logic.model.ReplySentenceVO;

import java.util.List;

/**
 * @Description: 会话页面
 */
public class ChatPresenter extends BaseTaskPresenter
{
    private final Context context;
    /**
     * Set only by the two-argument constructor; when it is null, loaded history is still reported
     * to the listener but is inserted nowhere.
     */
    private ChatSessionHolder chatAdapter;
    /**
     * These ids are the keys that onConnection, onProcessData and onException switch on, so each
     * must be distinct; the FAQ and transfer ids written as literals below must match in the load
     * method and in all three handlers.
     */
    private final int emojiTaskId = 65556;
    private final int historyTaskId = 65557;
    private final int memberTaskId = 65560;
    private final int agentTaskId = 65558;
    private final int sessionTaskId = 65559;
    /**
     * Listeners are optional and every callback is guarded by a null check, so a result that
     * arrives before its listener is set is dropped silently.
     */
    private EmojiListener emojiListener;
    private HistoryListener historyListener;
    private FaqListener faqListener;
    private TransferListener transferListener;
    private MemberListener memberListener;

    public ChatPresenter(Context context) {
        this.context = context;
    }

    public ChatPresenter(Context context,ChatSessionHolder chatAdapter){
        this.context = context;
        this.chatAdapter = chatAdapter;
    }

    public void loadAgentConfig() {
        asyncTask(agentTaskId);
    }

    public void loadEmojis(EmojiListener listener){
        emojiListener = listener;
        asyncTask(emojiTaskId);
    }

    public void loadFaq() {
        asyncTask(65561);
    }

    public void loadMemberInfo() {
        asyncTask(memberTaskId);
    }

    public void loadHistory(ChatSession chatSession) {
        asyncTask(historyTaskId, chatSession);
    }

    public void loadTransferList(ChatSession chatSession) {
        // The dialog is closed in onProcessData for this task and in onException for any task, so
        // it is closed on success and on failure.
        SimpleProgressDialog.show(context);
        asyncTask(65568, chatSession);
    }


    public void setHistoryListener(HistoryListener listener) {
        this.historyListener = listener;
    }

    public void setFaqListener(FaqListener faqListener) {
        this.faqListener = faqListener;
    }

    public void setTransferListener(TransferListener transferListener) {
        this.transferListener = transferListener;
    }

    public void setMemberListener(MemberListener memberListener) {
        this.memberListener = memberListener;
    }
    public void transferSession(ChatSession session, String agentId) {
        SimpleProgressDialog.show(context);
        // onConnection checks both arguments by type; if either is missing or of the wrong type,
        // the service is called with null for both.
        asyncTask(65569, session, agentId);
    }

    public interface HistoryListener {
        void onHistoryLoaded(boolean hasHistory, int newLoadCount);
        void onHistoryEmpty();
    }

    public interface EmojiListener {
        void onEmojiLoaded();
        void onEmojiError();
    }

    public interface FaqListener {
        void onFaqLoaded(List<ReplySentenceVO> faqList);
        void onFaqError(Exception e, String msg);
    }

    public interface TransferListener {
        void onTransferListLoaded(TransferListModle transferList);

        void onTransferListError(Exception e, String msg);

        void onTransferResult(ApiResponseObj<Object> responseObj);

        void onTransferError(Exception e, String msg);

    }

    public interface MemberListener {
        void onMemberLoaded(MemberInfo memberInfo);

        void onMemberError();
    }

    @Override
    public Object onConnection(int id, Object... objects) throws Exception {
        if (id == emojiTaskId) {
            return ChatService.getAgentEmojis(context);

        } else if (id == historyTaskId) {
            return ChatService.queryNewMessages(context, (ChatSession) objects[0],chatAdapter);
        } else if(id == memberTaskId){
            // The member and sessionTaskId tasks take no arguments and read the current session
            // from ChatMessageManager when the task runs, not when it is started.
            ChatSession session = ChatMessageManager.getInstance().getChatSession();
            return ChatService.getMemberInlineInfo(context,session);
        } else if (agentTaskId == id) {
            return ChatService.getAgentConfig(context);
        } else if (sessionTaskId == id) {
            ChatSession session = ChatMessageManager.getInstance().getChatSession();
            return ChatService.transferToVip(context, session);
        } else if (id == 65561) {  // faqTaskId
            return ChatService.getFaq(context);

        } else if (id == 65568) {  // transferToAgentListTaskId
            ChatSession chatSession = null;
            // A missing or wrongly typed argument raises no error here; the service simply
            // receives a null session.
            if (null != objects && objects.length >= 1 && objects[0] instanceof ChatSession) {
                chatSession = (ChatSession) objects[0];
            }
            return ChatService.getTransferAgentList(context, chatSession);

        } else if (id == 65569) {  // transferToAgentTaskId
            ChatSession chatSession = null;
            String agentId = null;
            if (null != objects && objects.length >= 2 && objects[0] instanceof ChatSession && objects[1] instanceof String) {
                chatSession = (ChatSession) objects[0];
                agentId = (String) objects[1];
            }
            return ChatService.transferToAgent(context, chatSession, agentId);
        }
        // Ids not handled above go to the base class.
        return super.onConnection(id, objects);
    }

    @Override
    public void onException(int id, Exception e, Object... objects) {
        // Base handling runs first, then the dialog is dismissed for every failed task, including
        // tasks that never showed it.
        super.onException(id, e, objects);
        SimpleProgressDialog.dismiss();
        if (id == emojiTaskId) {
            if (emojiListener != null) {
                emojiListener.onEmojiError();
            }

        } else if (id == historyTaskId) {
            if (historyListener != null) {
                historyListener.onHistoryEmpty();
            }

        }else if (id == memberTaskId){
            if (memberListener != null){
                memberListener.onMemberError();
            }

        } else if (id == sessionTaskId) {

        } else if (id == 65561) {  // faqTaskId
            // The caught exception is not passed on; the FAQ and transfer listeners receive null
            // and a fixed "error" message.
            if (faqListener != null) faqListener.onFaqError(null, "error");

        } else if (id == 65568) {  // transferToAgentListTaskId
            if (transferListener != null) transferListener.onTransferListError(null, "error");

        } else if (id == 65569) {  // transferToAgentTaskId
            if (transferListener != null) transferListener.onTransferError(null, "error");
        }
    }

    @Override
    public void onProcessData(int id, Object data, Object... objects) throws Exception {
        super.onProcessData(id, data, objects);

        if (id == emojiTaskId) {
            ApiResponseObj<EmojiResult> responseObj = (ApiResponseObj<EmojiResult>) data;
            if (null != responseObj && responseObj.isSuccess()) {
                // A successful response with no data or an empty list leaves the stored list
                // unchanged but still calls onEmojiLoaded.
                List<EmojiItem> emojiItems = responseObj.data != null ? responseObj.data.emojiList : null;
                // The list held by ChatMessageManager is refilled with the items, not swapped for
                // a new one.
                if (!SDKUtils.isEmpty(emojiItems)) {
                    ChatMessageManager.getInstance().getMessageList().clear();
                    ChatMessageManager.getInstance().getMessageList().addAll(emojiItems);
                }
                if (emojiListener != null)emojiListener.onEmojiLoaded();
            } else {
                if (emojiListener != null) emojiListener.onEmojiError();
            }

        } else if (id == historyTaskId) {
            List newMessages = (List) data;
            // There are three outcomes: null means failure, an empty list means nothing more to
            // load, and a non-empty list is prepended.
            if (null == newMessages){
                if (historyListener != null) {
                    historyListener.onHistoryEmpty();
                }
                return;
            }

            if (SDKUtils.isEmpty(newMessages)) {
                if (historyListener != null) {
                    historyListener.onHistoryLoaded(false, 0);
                }
            } else {
                // addAll at index 0 puts the batch ahead of existing messages and keeps the
                // batch's own order. For example, 3 old messages plus a batch of 20 gives 23, with
                // the batch at positions 0 to 19, and the listener gets 20.
                if (chatAdapter!= null)chatAdapter.getMessageList().addAll(0, newMessages);
                if (historyListener != null) {
                    historyListener.onHistoryLoaded(true, newMessages.size());
                }
            }

        } else if (id == memberTaskId) {
            ApiResponseObj<MemberInfo> responseObj = (ApiResponseObj<MemberInfo>) data;
            if (null != responseObj && responseObj.isSuccess()){
                // A success with null data still goes to onMemberLoaded, so the listener must
                // accept null.
                MemberInfo memberInfo = responseObj.data;
                if (memberListener != null) memberListener.onMemberLoaded(memberInfo);
            }else {
                if (memberListener != null) memberListener.onMemberError();
            }

        } else if (id == agentTaskId) {
            ApiResponseObj<AgentConfig> responseObj = (ApiResponseObj<AgentConfig>) data;
            if (null != responseObj && responseObj.isSuccess()) {
                // The config is stored only on success; this task has no listener, so a failed
                // response has no visible effect.
                ChatMessageManager.getInstance().setAgentConfig(responseObj.data);
            }
        } else if (id == sessionTaskId) {
            SimpleProgressDialog.dismiss();
            ApiResponseObj<Object> response = (ApiResponseObj<Object>) data;

        } else if (id == 65561) {  // faqTaskId
            ApiResponseObj<FaqV2Bean> responseObj = (ApiResponseObj<FaqV2Bean>) data;
            // Unlike the member task, the FAQ task also needs non-null data; otherwise it is
            // reported as an error.
            if (null != responseObj && responseObj.isSuccess() && responseObj.data != null) {
                List<ReplySentenceVO> faqList = responseObj.data.faqList;
                if(faqListener != null) faqListener.onFaqLoaded(faqList);
            } else {
                if(faqListener != null) faqListener.onFaqError(null, "error");
            }

        } else if (id == 65568) {  // transferToAgentListTaskId
            SimpleProgressDialog.dismiss();
            ApiResponseObj<TransferListModle> response = (ApiResponseObj<TransferListModle>) data;
            if (response != null && response.isSuccess()) {
                if (transferListener != null) transferListener.onTransferListLoaded(response.data);
            } else {
                if (transferListener != null) transferListener.onTransferListError(null, "error");
            }

        } else if (id == 65569) {  // transferToAgentTaskId
            SimpleProgressDialog.dismiss();
            ApiResponseObj<Object> transferResponse = (ApiResponseObj<Object>) data;
            if (transferResponse != null && transferResponse.isSuccess()) {
                if (transferListener != null) transferListener.onTransferResult(transferResponse);
            } else {
                // Uses a fixed fallback text when there is no response or its msg is empty.
                if (transferListener != null)
                    transferListener.onTransferError(null, transferResponse != null && !TextUtils.isEmpty(transferResponse.msg) ? transferResponse.msg : "转接失败");
            }
        }
    }

}
