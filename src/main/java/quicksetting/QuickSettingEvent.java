package quicksetting;

/**
 * Posted on VipEventbus when the quick-reply association switch is turned on or off.
 */
public class QuickSettingEvent {
    public boolean enabled;
}
