/*
 * A unit of work started by execute and stopped through cancel.
 */
package app.callback;

public interface CancelableTask {

    void execute();

    void cancel();

}
