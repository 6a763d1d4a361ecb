package app.h5process;

import app.eventbus.EventBusHelper;

import vcsp.util.LogUtils2;

public class EventBusDataPoster extends DataPoster {
    @Override // app.h5process.DataPoster
    public void post(Object obj) {
        try {
            EventBusHelper.getInstance().post(obj);
        } catch (Exception unused) {
            LogUtils2.error(EventBusDataPoster.class, "H5Process eventbus post");
        }
    }
}
