/*
 * Logging contract for info and warning text plus a priority-and-tag Throwable form.
 */
package app.callback;

public interface Logger2 {

    void logInfo(String message);

    void logWithThrowable(int priority, String tag, Throwable throwable);

    void logWarning(String message);
}
