/*
 * Adapts one Flutter MethodCall into an Operation: arguments and the method name come from the
 * call, and success or error is passed straight to the channel's Result through a small adapter.
 */
package app.sqlite;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MethodCallOperation extends BaseResultHandler {

    final MethodCall call;

    public final MethodResultAdapter adapter;

    public MethodCallOperation(MethodCall call, MethodChannel.Result result) {
        this.call = call;
        // Built once, so every getResultSink call returns the same adapter around the same Result.
        this.adapter = new MethodResultAdapter(result);
    }

    @Override
    public <T> T getArgument(String key) {
        // Unchecked: the value's type is set by the caller's assignment.
        return call.argument(key);
    }

    @Override
    public boolean hasArgument(String key) {
        return call.hasArgument(key);
    }

    @Override
    public String getMethod() {
        return call.method;
    }

    @Override
    public ResultSink getResultSink() {
        return adapter;
    }

    class MethodResultAdapter implements ResultSink {
        final MethodChannel.Result result;

        MethodResultAdapter(MethodChannel.Result result) {
            this.result = result;
        }

        @Override
        public void success(Object result) {
            // this.result is needed because the parameter shadows the field.
            this.result.success(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            result.error(errorCode, errorMessage, errorDetails);
        }
    }
}
