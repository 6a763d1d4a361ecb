package chat.session;

import com.synerel.vosapp.chat.model.ChatSession;

/**
 * 会话信息: one message to send in a chat session. content is the message JSON, msgId the id the
 * message is shown and cached under, session the chat it goes to.
 */
public class SessionInfo {
    /**
     * Plain holder with public fields; none of them is filled in here.
     */
    public String content;
    public String msgId;
    public ChatSession session;

}
