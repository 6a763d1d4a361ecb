/*
 * Posts each forwarded payload to the default VCSPVipEventbus, logging and discarding any
 * exception the post throws.
 */
package com.synerel.vcsp.commons.h5process.h5;

import com.synerel.vcsp.common.event.VCSPVipEventbus;
import com.synerel.vcsp.common.utils.VCSPMyLog;

public class VCSPH5ProcessManagerProxyImpl extends VCSPH5ProcessManagerProxy {

    @Override
    public void handleData(Object data) {
        try {
            VCSPVipEventbus.getDefault().post(data);
        } catch (Exception e) {
            VCSPMyLog.error(VCSPH5ProcessManagerProxyImpl.class, "H5Process eventbus post");
        }
    }
}
