package event;

/**
 * Posted on VipEventbus after the agent's service status was synced or changed. toast carries a
 * server notice for the agent, or null.
 */
public class ChatStatusEvent {
    public String toast;
}
