/*
 * This class is a single shared instance that holds the current chat session, the agent details
 * and the sync settings, and turns server sync results into adapter rows. fetchMessages calls the
 * chat service with the store's sync index, advances that index and the polling interval, and
 * returns the raw message models. parseMessages then splits each model's JSON array into typed
 * message objects, applies recalls against the stored rows, and marks where send times should
 * show. setChatSession and setMessageStore must both be called before fetchMessages does any work.
 * Outgoing messages and read receipts are prepared here and handed to the sender, whose delegate
 * is the dispatcher built in the constructor.
 */
package com.synerel.vosapp.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.ThreadManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.synerel.vosapp.chat.model.AgentBasicInfo;
import com.synerel.vosapp.chat.model.AgentConfig;
import com.synerel.vosapp.chat.model.ChatMessageAsyncResult;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.MessageModel;
import com.synerel.vosapp.chat.model.MessageStatus;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatEmojiMessage;
import com.synerel.vosapp.chat.model.message.ChatImageMessage;
import com.synerel.vosapp.chat.model.message.ChatOrderMessage;
import com.synerel.vosapp.chat.model.message.ChatOrderSkuMessage;
import com.synerel.vosapp.chat.model.message.ChatPMessage;
import com.synerel.vosapp.chat.model.message.ChatProductMessage;
import com.synerel.vosapp.chat.model.message.ChatRecallMessage;
import com.synerel.vosapp.chat.model.message.ChatTextMessage;
import com.synerel.vosapp.chat.model.message.ChatTipsMessage;
import com.synerel.vosapp.chat.model.message.ChatTransferMessage;
import com.synerel.vosapp.chat.model.message.ChatVideoMessage;
import com.synerel.vosapp.chat.service.ChatService;
import com.synerel.vosapp.chat.view.ChatInputMorePanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

import com.synerel.vosapp.chat.model.ChatMessageAdapterModel;
import chat.session.SessionInfo;

public class ChatMessageManager {
   private int mode;
   private ChatSession chatSession;
   /**
    * Polling interval in milliseconds. It starts at 2000, is replaced from the server's
    * nextSyncTime after each successful fetch, and goes back to 2000 on reset.
    */
   private int syncInterval = 2000;
   private ChatSessionHolder messageStore;
   private ChatEventListener messageService;
   private final List messageList;
   private String syncToken;
   private ChatListenerDelegate sender;
   private AgentBasicInfo agentInfo;
   private AgentConfig agentConfig;
   private final List moreFunctions;
   /**
    * Per-session scratch maps keyed by buildSessionKey. getSessionCache creates them lazily, and
    * they are kept for the manager's lifetime because reset does not clear them.
    */
   private final HashMap sessionCache;
   /**
    * Volatile so that the unlocked read in getInstance sees a fully constructed manager.
    */
   private static volatile ChatMessageManager instance;
   /**
    * Holds the icon resource for each more-function identifier and is filled once by the static
    * block. The keys match the identifiers built in getMoreFunctions.
    */
   static final Map moreFuncIcons = new HashMap<>();

   /**
    * Returns -1 both for an empty identifier and for one with no registered icon, so callers must
    * treat -1 as no icon.
    */
   public static int getIconResId(String identify) {
      if (!TextUtils.isEmpty(identify)) {
         Integer resId = (Integer)moreFuncIcons.get(identify);
         return resId != null ? resId : -1;
      } else {
         return -1;
      }
   }

   /**
    * Builds the message dispatcher and makes it the sender's delegate, so every event passed to
    * getSender() reaches that dispatcher.
    */
   private ChatMessageManager() {
      this.messageList = new ArrayList();
      this.moreFunctions = new ArrayList();
      this.sessionCache = new HashMap();
      if (this.messageService == null) {
         this.messageService = this.createMessageService();
      }

      if (this.sender == null) {
         this.sender = new ChatListenerDelegate();
      }

      this.sender.setDelegate(this.messageService);
   }

   /**
    * Linear scan that returns the first message whose msgId equals msgId, or null when none does.
    * Every wrapper's data must be a ChatBaseMessage or the cast fails.
    */
   private ChatBaseMessage findMessageById(String msgId, List<ChatMessageAdapterModel> messages) {
      ChatBaseMessage msg = null;

      for(ChatMessageAdapterModel wrapper : messages) {
         ChatBaseMessage candidate = (ChatBaseMessage)wrapper.data;
         if (TextUtils.equals(msgId, candidate.msgId)) {
            msg = candidate;
            break;
         }
      }

      return msg;
   }

   /**
    * Double-checked locking: the unlocked read skips the monitor once the manager exists, and the
    * re-check inside the lock keeps two threads from each constructing one.
    */
   public static ChatMessageManager getInstance() {
      ChatMessageManager localInstance = instance;
      if (localInstance == null) {
         synchronized(ChatMessageManager.class) {
            localInstance = instance;
            if (instance == null) {
               instance = localInstance = new ChatMessageManager();
            }
         }
      }

      return localInstance;
   }

   private static void showErrorToast(Context context, ApiResponseObj<ChatMessageAsyncResult> responseObj) {
      ToastManager.show(context, responseObj.msg);
   }

   /**
    * Copies the seven fields common to all message kinds. Kind-specific fields come afterwards
    * from parseContent or, for recall rows, from the referenced original.
    */
   private void copyModelFields(ChatBaseMessage msg, MessageModel from) {
      msg.logo = from.logo;
      msg.msgId = from.msgId;
      msg.protoVersion = from.protoVersion;
      msg.sendBy = from.sendBy;
      msg.msg = from.msg;
      msg.sendTime = from.sendTime;
      msg.status = from.status;
   }

   public void setAgentConfig(AgentConfig agentConfig) {
      this.agentConfig = agentConfig;
   }

   public void setChatSession(ChatSession chatSession) {
      this.chatSession = chatSession;
   }

   /**
    * Also points the dispatcher at the new store. The cast only holds while createMessageService
    * returns a ChatMessageService.MessageDispatcher.
    */
   public void setMessageStore(ChatSessionHolder messageStore) {
      this.messageStore = messageStore;
      if (this.messageService != null) {
         ( (ChatMessageService.MessageDispatcher) this.messageService).setMessageSource(messageStore);
      }

   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public void setSyncToken(String syncToken) {
      this.syncToken = syncToken;
   }

   public void setSyncInterval(int syncInterval) {
      this.syncInterval = syncInterval;
   }

   /**
    * Returns null when the session or store is unset, when the service returns nothing, or when
    * the call fails. On success it returns the message models paired with the next sync index.
    */
   public Pair fetchMessages(Context context) throws Exception {
      if (this.chatSession != null && this.messageStore != null) {
         ApiResponseObj<ChatMessageAsyncResult> response = ChatService.syncChatSessionDetail(context, this.chatSession,  this.messageStore.getSyncIndex());
         if (response == null) {
            return null;
         }

         if (response.isSuccess()) {
            ChatMessageAsyncResult result = response.data;
            if (this.messageStore != null) {
               // The stored index is what the next call sends, so it only moves forward after a
               // successful response.
               this.messageStore.setSyncIndex(result.nextSyncIndex);
            }

            // nextSyncTime arrives in seconds; for example "3" becomes a 3000 ms interval.
            this.setSyncInterval(NumberUtils.stringToInteger(result.nextSyncTime) * 1000);
            return new Pair(result.chatMessageList, result.nextSyncIndex);
         }

         // Only this error code is shown to the user, using the server's own msg. The toast is
         // posted through ThreadManager rather than shown on the calling thread.
         if (TextUtils.equals("40905", response.code)) {
            ThreadManager.post(2, () -> {
                  showErrorToast(context, response);
               });
         }
      }

      return null;
   }

   /**
    * Clears the cached more-functions so the next getMoreFunctions call rebuilds them. The
    * session, store, agent data and session caches are left untouched.
    */
   public void reset() {
      this.setSyncInterval(2000);
      this.moreFunctions.clear();
      this.syncToken = null;
   }

   /**
    * Factory the constructor calls once. setMessageStore relies on the returned object being a
    * ChatMessageService.MessageDispatcher.
    */
   public ChatEventListener createMessageService() {
      return new ChatMessageService.MessageDispatcher();
   }

   public AgentBasicInfo getAgentInfo() {
      return this.agentInfo;
   }

   public AgentConfig getAgentConfig() {
      return this.agentConfig;
   }

   /**
    * A null session, or one whose fields are all empty, gets a fresh map that is not stored, so
    * anything put into it is lost. Otherwise the same map is returned every time for the same key.
    */
   public HashMap getSessionCache(ChatSession session) {
      String key = this.buildSessionKey(session);
      if (TextUtils.isEmpty(key)) {
         return new HashMap();
      } else if (this.sessionCache.containsKey(key)) {
         return (HashMap)this.sessionCache.get(key);
      } else {
         HashMap<String, Object> newTmp = new HashMap();
         this.sessionCache.put(key, newTmp);
         return newTmp;
      }
   }

   public ChatSession getChatSession() {
      return this.chatSession;
   }

   public List getMessageList() {
      return this.messageList;
   }

   public int getMode() {
      return this.mode;
   }

   /**
    * Maps the tag field to an adapter row type. A missing, unparsable or unlisted tag, including
    * separate, yields 0.
    */
   public int getMessageType(String message) {
      String tag = this.getTag(message);
      if (TextUtils.isEmpty(tag)) {
         return 0;
      } else if (TextUtils.equals("text", tag)) {
         return ChatMessageAdapterModel.TYPE_TEXT;
      } else if (TextUtils.equals("image", tag)) {
         return ChatMessageAdapterModel.TYPE_IMAGE;
      } else if (TextUtils.equals("agent-emoji", tag)) {
         return ChatMessageAdapterModel.TYPE_EMOJI;
      } else if (TextUtils.equals("video", tag)) {
         return ChatMessageAdapterModel.TYPE_VIDEO;
      } else if (TextUtils.equals("p", tag)) {
         return ChatMessageAdapterModel.TYPE_P;
      } else if (TextUtils.equals("agent-tips", tag)) {
         return ChatMessageAdapterModel.TYPE_TIPS;
      } else if (TextUtils.equals("product-card", tag)) {
         return ChatMessageAdapterModel.TYPE_PRODUCT;
      } else if (TextUtils.equals("order-card", tag)) {
         return ChatMessageAdapterModel.TYPE_ORDER;
      } else if (TextUtils.equals("order-sku-card", tag)) {
         return ChatMessageAdapterModel.TYPE_ORDER_SKU;
      } else if (TextUtils.equals("chat-transfer-card", tag)) {
         return ChatMessageAdapterModel.TYPE_TRANSFER;
      } else if (TextUtils.equals("recall", tag)) {
         return ChatMessageAdapterModel.TYPE_RECALL;
      } else {
         return TextUtils.equals("local", tag) ? ChatMessageAdapterModel.TYPE_LOCAL : 0;
      }
   }

   public ChatEventListener getSender() {
      return this.sender;
   }

   /**
    * Joins the non-empty fields in a fixed order with no separator; for example dimensionType "A"
    * and userId "42", with the rest empty, give "A42". It returns null only for a null session.
    */
   public String buildSessionKey(ChatSession session) {
      if (session == null) {
         return null;
      } else {
         String key = "";
         if (!TextUtils.isEmpty(session.dimensionType)) {
            key = "" + session.dimensionType;
         }

         if (!TextUtils.isEmpty(session.storeId)) {
            key = key + session.storeId;
         }

         if (!TextUtils.isEmpty(session.vendorCode)) {
            key = key + session.vendorCode;
         }

         if (!TextUtils.isEmpty(session.brandStoreSn)) {
            key = key + session.brandStoreSn;
         }

         if (!TextUtils.isEmpty(session.userId)) {
            key = key + session.userId;
         }

         return key;
      }
   }

   /**
    * Returns null instead of propagating when JsonUtils throws a JSONException for this text.
    */
   public String getTag(String message) {
      try {
         return JsonUtils.getJson2String(message, "tag");
      } catch (JSONException e) {
         e.printStackTrace();
         return null;
      }
   }

   public String getSyncToken() {
      return this.syncToken;
   }

   /**
    * Builds the six input-panel entries on the first call and returns the same cached list until
    * reset clears it. Entries appear in the order added, and only the transfer entry is created
    * with true.
    */
   public List getMoreFunctions(String session) {
      if (!this.moreFunctions.isEmpty()) {
         return this.moreFunctions;
      } else {

         ChatInputMorePanel.MoreItem functionItem = new ChatInputMorePanel.MoreItem("more_func_transfer", "转接", true);
         this.moreFunctions.add(functionItem);
         functionItem = new ChatInputMorePanel.MoreItem("more_func_recommend", "推荐商品", false);
         this.moreFunctions.add(functionItem);
         functionItem = new ChatInputMorePanel.MoreItem("more_func_order", "会员订单", false);
         this.moreFunctions.add(functionItem);
         functionItem = new ChatInputMorePanel.MoreItem("more_func_pic", "照片", false);
         this.moreFunctions.add(functionItem);
         functionItem = new ChatInputMorePanel.MoreItem("more_func_take_video", "视频", false);
         this.moreFunctions.add(functionItem);
         functionItem = new ChatInputMorePanel.MoreItem("more_func_takephoto", "拍摄", false);
         this.moreFunctions.add(functionItem);
         return this.moreFunctions;
      }
   }

   public int getSyncInterval() {
      return this.syncInterval;
   }

   /**
    * Each model's msg holds a JSON array, and every element becomes its own row carrying the
    * model's shared fields. One model can therefore yield several rows with the same msgId. Null
    * or empty input returns an empty list.
    */
   public List parseMessages(List list) {
      List<ChatMessageAdapterModel> result = new ArrayList();
      if (SDKUtils.isEmpty(list)) {
         return result;
      } else {
         List<String> recallList = new ArrayList();

         for(Object message : list) {
            if (!TextUtils.isEmpty(((MessageModel)message).msg)) {
               JSONArray array = JSON.parseArray(((MessageModel)message).msg);
               // A model whose msg is empty or an empty array adds no rows.
               if (array != null && array.size() != 0) {
                  for(int i = 0; i < array.size(); ++i) {
                     String content = array.getJSONObject(i).toJSONString();
                     ChatMessageAdapterModel wrapper = new ChatMessageAdapterModel();
                     // Preset from the tag, and the branches below keep it. The one exception is a
                     // text element under status 2, which switches to TYPE_RECALL.
                     wrapper.type = getInstance().getMessageType(content);
                     String messageType = this.getTag(content);
                     if (TextUtils.equals("text", messageType)) {
                        // A text model with status 2 becomes a recall row instead, and its content
                        // is not parsed.
                        if (((MessageModel)message).status == 2) {
                           ChatRecallMessage textMessage = new ChatRecallMessage();
                           this.copyModelFields(textMessage, ((MessageModel)message));
                           wrapper.data = textMessage;
                           wrapper.type = ChatMessageAdapterModel.TYPE_RECALL;
                        } else {
                           ChatTextMessage textMessage = new ChatTextMessage();
                           this.copyModelFields(textMessage, ((MessageModel)message));
                           textMessage.parseContent(content);
                           wrapper.data = textMessage;
                        }

                        result.add(wrapper);
                     } else if (TextUtils.equals("agent-emoji", messageType)) {
                        ChatEmojiMessage textMessage = new ChatEmojiMessage();
                        this.copyModelFields(textMessage, ((MessageModel)message));
                        textMessage.parseContent(content);
                        wrapper.data = textMessage;
                        result.add(wrapper);
                     } else if (TextUtils.equals("image", messageType)) {
                        ChatImageMessage imageMessage = new ChatImageMessage();
                        this.copyModelFields(imageMessage, ((MessageModel)message));
                        imageMessage.parseContent(content);
                        wrapper.data = imageMessage;
                        result.add(wrapper);
                     } else if (TextUtils.equals("p", messageType)) {
                        ChatPMessage textMessage = new ChatPMessage();
                        this.copyModelFields(textMessage, ((MessageModel)message));
                        textMessage.parseContent(content);
                        wrapper.data = textMessage;
                        result.add(wrapper);
                     } else if (!TextUtils.equals("agent-tips", messageType) && !TextUtils.equals("local", messageType)) {
                        if (TextUtils.equals("video", messageType)) {
                           ChatVideoMessage textMessage = new ChatVideoMessage();
                           this.copyModelFields(textMessage, ((MessageModel)message));
                           textMessage.parseContent(content);
                           wrapper.data = textMessage;
                           result.add(wrapper);
                        } else if (TextUtils.equals("product-card", messageType)) {
                           ChatProductMessage textMessage = new ChatProductMessage();
                           this.copyModelFields(textMessage, ((MessageModel)message));
                           textMessage.parseContent(content);
                           wrapper.data = textMessage;
                           result.add(wrapper);
                        } else if (TextUtils.equals("order-card", messageType)) {
                           ChatOrderMessage textMessage = new ChatOrderMessage();
                           this.copyModelFields(textMessage, ((MessageModel)message));
                           textMessage.parseContent(content);
                           wrapper.data = textMessage;
                           result.add(wrapper);
                        } else if (TextUtils.equals("order-sku-card", messageType)) {
                           ChatOrderSkuMessage textMessage = new ChatOrderSkuMessage();
                           this.copyModelFields(textMessage, ((MessageModel)message));
                           textMessage.parseContent(content);
                           wrapper.data = textMessage;
                           result.add(wrapper);
                        } else if (TextUtils.equals("recall", messageType)) {
                           // A recall row needs both a readable msgId in the element and a message
                           // store; otherwise the element is dropped. Its id is also queued for
                           // removal after the loop.
                           String msgId;
                           try {
                              msgId = JsonUtils.getJson2String(content, "msgId");
                           } catch (Exception e) {
                              e.printStackTrace();
                              msgId = null;
                           }

                           if (!TextUtils.isEmpty(msgId) && this.messageStore != null) {
                              recallList.add(msgId);
                              // The original is looked up first in the stored rows, then among
                              // rows built earlier in this batch. Its sendTime is copied to the
                              // recall row so the row carries the original's time.
                              ChatBaseMessage recallMessageReference = this.findMessageById(msgId, this.messageStore.getMessageList());
                              if (recallMessageReference == null) {
                                 recallMessageReference = this.findMessageById(msgId, result);
                              }

                              ChatBaseMessage recallMessage = new ChatRecallMessage();
                              this.copyModelFields(recallMessage, ((MessageModel)message));
                              if (recallMessageReference != null) {
                                 recallMessage.sendTime = recallMessageReference.sendTime;
                              }

                              wrapper.data = recallMessage;
                              result.add(wrapper);
                           }
                        } else if (TextUtils.equals("chat-transfer-card", messageType)) {
                           ChatTransferMessage textMessage = new ChatTransferMessage();
                           this.copyModelFields(textMessage, ((MessageModel)message));
                           textMessage.parseContent(content);
                           wrapper.data = textMessage;
                           result.add(wrapper);
                        } else if (!TextUtils.equals("separate", messageType)) {
                           ChatTextMessage textMessage = new ChatTextMessage();
                           this.copyModelFields(textMessage, ((MessageModel)message));
                           textMessage.parseContent(content);
                           wrapper.data = textMessage;
                           result.add(wrapper);
                        }
                     } else {
                        ChatTipsMessage textMessage = new ChatTipsMessage();
                        this.copyModelFields(textMessage, ((MessageModel)message));
                        textMessage.parseContent(content);
                        wrapper.data = textMessage;
                        result.add(wrapper);
                     }
                  }
               }
            }
         }

         // drop the recalled originals from the stored list and from this batch
         if (!recallList.isEmpty() && this.messageStore != null) {
            List<ChatMessageAdapterModel> originalMessages = this.messageStore.getMessageList();
            // Only the first match is removed from each list. The break right after remove ends
            // the for-each before its iterator sees the changed list.
            for (String recallId : recallList) {
               for (ChatMessageAdapterModel wrapper : originalMessages) {
                  if (TextUtils.equals(recallId, ((ChatBaseMessage)wrapper.data).msgId)) {
                     originalMessages.remove(wrapper);
                     break;
                  }
               }

               for (ChatMessageAdapterModel wrapper : result) {
                  if (TextUtils.equals(recallId, ((ChatBaseMessage)wrapper.data).msgId)) {
                     result.remove(wrapper);
                     break;
                  }
               }
            }
         }

         // show the send time when two neighbouring messages are more than three minutes apart
         try {
            // Runs only when there are three or more rows. A row is flagged when its gap to the
            // row before exceeds 180000 ms; for example, send times 1000000 and 1200000 differ by
            // 200000, so the second row shows its time. The first row is never flagged here.
            if (!result.isEmpty() && result.size() > 2) {
               for(int i = 0; i < result.size(); ++i) {
                  // Stops one short of the end because each step also reads the next row.
                  if (i < result.size() - 1) {
                     ChatBaseMessage current = (ChatBaseMessage)result.get(i).data;
                     ChatBaseMessage next = (ChatBaseMessage)result.get(i + 1).data;
                     if (Math.abs(NumberUtils.stringToLong(current.sendTime) - NumberUtils.stringToLong(next.sendTime)) > 180000L) {
                        next.isShowSendTime = true;
                     }
                  }
               }
            }
         } catch (Exception e) {
            MyLog.info(ChatMessageManager.class, e.getMessage());
         }

         return result;
      }
   }

   /**
    * Prepares a message the agent is about to send: it is marked as sending, given a random UUID
    * id and the current time, and gets a logo and sender name only when agent info has been set.
    */
   public void initOutgoingMessage(ChatBaseMessage msg) {
      msg.messageStatus = MessageStatus.SEND_ING;
      msg.sendBy = "agent";
      msg.msgId = UUID.randomUUID().toString();
      msg.sendTime = String.valueOf(DateTransUtil.getNow());
      AgentBasicInfo agentInfo = getInstance().getAgentInfo();
      if (agentInfo != null) {
         msg.logo = agentInfo.agentLogo;
         msg.senderName = agentInfo.agentNickName;
      }

   }

   /**
    * Builds a JSON body with tag read plus the last message's time and id, wraps it with a fresh
    * UUID and the session, and passes it to the sender's onStatusChanged so it reaches the
    * dispatcher.
    */
   public void sendReadReceipt(String lastMsgSendTime, String lastMsgId, ChatSession session) {
      SessionInfo readRequest = new SessionInfo();
      Map<String, Object> readRequestBody = new HashMap();
      readRequestBody.put("lastMsgSendTime", lastMsgSendTime);
      readRequestBody.put("lastMsgId", lastMsgId);
      readRequestBody.put("tag", "read");
      readRequest.content = JsonUtils.parseObj2Json(readRequestBody);
      readRequest.msgId = UUID.randomUUID().toString();
      readRequest.session = session;
      getInstance().getSender().onStatusChanged(readRequest);
      MyLog.info(this.getClass(), "---------------------发送已读指令-----------------" + lastMsgId);
   }

   public void setAgentInfo(AgentBasicInfo agentInfo) {
      this.agentInfo = agentInfo;
   }

   static {
      moreFuncIcons.put("more_func_pic", R.drawable.icon_more_album);
      moreFuncIcons.put("more_func_takephoto", R.drawable.icon_more_photo);
      moreFuncIcons.put("more_func_take_video", R.drawable.icon_more_video);
      moreFuncIcons.put("more_func_order", R.drawable.icon_more_order);
      moreFuncIcons.put("more_func_transfer", R.drawable.icon_more_transfer);
      moreFuncIcons.put("more_func_recommend", R.drawable.icon_more_recommend);
   }
}
