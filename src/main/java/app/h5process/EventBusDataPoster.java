/*
 * Forwards each posted object to the shared event bus; a failure is logged and never rethrown to
 * the caller.
 */
package app.h5process;

import app.eventbus.EventBusHelper;

import vcsp.util.LogUtils2;

public class EventBusDataPoster extends DataPoster {
    @Override // app.h5process.DataPoster
    public void post(Object data) {
        try {
            EventBusHelper.getInstance().post(data);
        } catch (Exception unused) {
            LogUtils2.error(EventBusDataPoster.class, "H5Process eventbus post");
        }
    }
}
