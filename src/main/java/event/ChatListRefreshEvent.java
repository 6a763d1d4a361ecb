package event;

/**
 * Posted on VipEventbus when the selected service dimension changed and the chat session list has
 * to be rebuilt for it.
 */
public class ChatListRefreshEvent {
}
