package event;

/**
 * Posted on VipEventbus when the server answers that the agent's chat data is stale (code 40904),
 * so the chat tab loads the agent's sessions again.
 */
public class ChatReloadEvent {
}
