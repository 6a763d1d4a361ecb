/*
 * Stand-in for the OPPO HeyTap push SDK (not served here). No HeyTap push service on this host: calls answer as a device without it.
 * The older service name, for messages from earlier push services.
 */
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
