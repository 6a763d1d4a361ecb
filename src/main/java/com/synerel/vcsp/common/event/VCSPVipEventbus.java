/*
 * Wraps greenrobot EventBus's default instance behind one shared object. Plain posts go straight
 * to EventBus. Posts flagged multiProcess, and every postEx, go instead to the handler from
 * VCSPCommonsConfig.getMultiProcessEventPost, and they are dropped when no handler is set.
 */
package com.synerel.vcsp.common.event;

import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPMyLog;

import org.greenrobot.eventbus.EventBus;

public class VCSPVipEventbus {
    /**
     * Created eagerly; the private constructor leaves getDefault as the only way to obtain it.
     */
    private static VCSPVipEventbus eventbus = new VCSPVipEventbus();

    private VCSPVipEventbus() {
    }

    public static VCSPVipEventbus getDefault() {
        return eventbus;
    }

    public void register(Object obj) {
        try {
            // Registration errors are logged and not rethrown.
            EventBus.getDefault().register(obj);
        } catch (Exception e) {
            VCSPMyLog.error(VCSPVipEventbus.class, e);
        }
    }

    /**
     * Unlike register, this is synchronized and lets exceptions propagate.
     */
    public synchronized void unregister(Object obj) {
        EventBus.getDefault().unregister(obj);
    }

    public void post(Object obj) {
        EventBus.getDefault().post(obj);
    }

    public void post(Object obj, boolean multiProcess) {
        if (multiProcess) {
            if (VCSPCommonsConfig.getMultiProcessEventPost() != null) {
                VCSPCommonsConfig.getMultiProcessEventPost().notifyEvent(obj, true);
            }
        } else {
            post(obj);
        }
    }

    public void postSticky(Object obj, boolean multiProcess) {
        if (multiProcess) {
            // The sticky cross-process path calls the one-argument notifyEvent, while post and
            // postEx pass true as a second argument.
            if (VCSPCommonsConfig.getMultiProcessEventPost() != null) {
                VCSPCommonsConfig.getMultiProcessEventPost().notifyEvent(obj);
            }
        } else {
            // A local sticky post keeps the last event of its type for subscribers that register
            // later.
            EventBus.getDefault().postSticky(obj);
        }
    }

    public void postEx(Object obj) {
        if (VCSPCommonsConfig.getMultiProcessEventPost() != null) {
            VCSPCommonsConfig.getMultiProcessEventPost().notifyEvent(obj, true);
        }
    }
}
