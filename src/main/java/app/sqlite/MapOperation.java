/*
 * Wraps one operation described by a plain argument map and records its outcome in memory instead
 * of replying at once. Once success or error has been called, the caller turns the stored outcome
 * into a {"result": value} map or an {"error": {code, message, data}} map and appends it to a
 * results list, or forwards the error to a Flutter MethodChannel result.
 */
package app.sqlite;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapOperation extends BaseResultHandler {

    /**
     * Held as given, not copied; lookups read it live.
     */
    final Map<String, Object> arguments;

    // If true, don't return anything
    final boolean noResult;

    /**
     * One outcome per operation; a later call overwrites its fields, and success leaves earlier
     * error fields in place.
     */
    final MapResult result = new MapResult();

    public MapOperation(Map<String, Object> arguments, boolean noResult) {
        this.arguments = arguments;
        this.noResult = noResult;
    }

    @Override
    public <T> T getArgument(String key) {
        // Unchecked cast: a value of the wrong type fails with ClassCastException where the caller
        // assigns it.
        return (T) arguments.get(key);
    }

    @Override
    public boolean isNoResult() {
        // Overrides BaseOperation: the flag comes from the constructor, not from a "noResult"
        // entry in the map.
        return noResult;
    }

    @Override
    public boolean hasArgument(String key) {
        return arguments.containsKey(key);
    }

    @Override
    public String getMethod() {
        // Null when the map has no "method" entry.
        return (String) arguments.get("method");
    }

    @Override
    public ResultSink getResultSink() {
        return result;
    }

    public class MapResult implements ResultSink {
        String errorCode;
        String errorMessage;
        Object errorDetails;
        Object value;

        @Override
        public void success(Object result) {
            this.value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }
    }

    public Map<String, Object> buildErrorMap() {
        Map<String, Object> response = new HashMap<>();
        Map<String, Object> error = new HashMap<>();
        // Fields never set stay null; HashMap accepts null values, so all three keys are always
        // present.
        error.put("code", result.errorCode);
        error.put("message", result.errorMessage);
        error.put("data", result.errorDetails);
        response.put("error", error);
        return response;
    }

    public Map<String, Object> buildSuccessMap() {
        Map<String, Object> response = new HashMap<>();
        response.put("result", result.value);
        return response;
    }

    public void sendError(MethodChannel.Result sink) {
        // Forwards whatever is stored, all nulls if error was never called.
        sink.error(result.errorCode, result.errorMessage, result.errorDetails);
    }

    public void appendErrorTo(List<Map<String, Object>> results) {
        // With noResult set nothing is appended, so the results list can hold fewer entries than
        // there were operations.
        if (!isNoResult()) {
            results.add(buildErrorMap());
        }
    }

    public void appendSuccessTo(List<Map<String, Object>> results) {
        if (!isNoResult()) {
            results.add(buildSuccessMap());
        }
    }

}
