/*
 * Reports a request's outcome: the response body, or an error message with a status code.
 */
package mchat.net;

public interface HttpCallback {

    void onSuccess(String responseString);

    void onError(String errorMessage, int statusCode);
}
