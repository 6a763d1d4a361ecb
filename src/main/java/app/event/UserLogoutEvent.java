package app.event;

/**
 * Posted when the server rejects the user's token as invalid (code 11000): the user is logged out.
 */
public class UserLogoutEvent {
}
