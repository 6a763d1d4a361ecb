package event;

/**
 * Posted on VipEventbus before a session row opens its operate overlay, so every other open
 * overlay closes.
 */
public class ChatCollapseEvent {
}
