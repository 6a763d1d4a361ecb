/*
 * Declares one no-argument callback, onRetry, with no return value.
 */
package app.listener;

public interface RetryListener {

    void onRetry();

}
