/*
 * Sends the success and error calls an operation inherits from ResultSink to a sink supplied by
 * the subclass.
 */
package app.sqlite;

/**
 * The result handler.
 */
public abstract class BaseResultHandler extends BaseOperation {

    protected abstract ResultSink getResultSink();

    @Override
    public void success(Object result) {
        getResultSink().success(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        getResultSink().error(errorCode, errorMessage, errorDetails);
    }
}
