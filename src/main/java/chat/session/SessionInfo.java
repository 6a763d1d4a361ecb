package chat.session;

import com.synerel.vosapp.chat.model.ChatSession;

/**
 * 会话信息
 */
public class SessionInfo {
    /**
     * Plain holder with public fields; none of them is filled in here.
     */
    public String sessionId;
    public String sessionName;
    public ChatSession session;

}
