/*
 * Callback used by EventBusHelper.postOrNotify, which passes true for flagDirectly.
 */
package app.eventbus;

public interface EventNotifier {

	void notifyEvent(Object event, boolean flagDirectly);
}
