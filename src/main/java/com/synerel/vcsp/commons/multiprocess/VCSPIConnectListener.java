/*
 * Callback that receives a helper once its service is bound.
 */
package com.synerel.vcsp.commons.multiprocess;

public interface VCSPIConnectListener {
   void onConnect(VCSPMultiProcessHelper helper);
}
