/*
 * Request settings from a fresh builder, then one retry and a timeout of 10000.
 */
package network.base;

import app.network.NetworkRequest;

public class DefaultRequestConfig extends NetworkRequest {
	public DefaultRequestConfig() {
		super(new NetworkRequest.Builder());
		retryCount = 1;
		timeout = 10000;
	}
}
