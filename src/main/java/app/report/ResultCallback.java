/*
 * Callback that receives a boolean toggle, an error message, or a finish signal.
 */
package app.report;

public interface ResultCallback {
    void onToggle(boolean toggle);
    void onError(String message);
    void onFinish();
}
