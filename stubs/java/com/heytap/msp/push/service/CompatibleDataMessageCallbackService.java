/*
 * Stand-in for the OPPO HeyTap push SDK (not served here).
 * The older service name, for messages from earlier push services.
 */
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
