/*
 * Performs a given NetworkRequest; implementations may throw any exception to the caller.
 */
package network.callback;

import app.network.NetworkRequest;

public interface RequestHandler {
    void request(NetworkRequest builder) throws Exception;
}
