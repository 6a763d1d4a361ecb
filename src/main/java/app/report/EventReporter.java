/*
 * Contract for reporting a key-value pair, an int code, or events described by type, element and
 * event strings.
 */
package app.report;

public interface EventReporter {
    void reportKeyValue(String key, Object value);
    void reportCode(int code);
    void reportEvent(String target, String type, String element, String event);
    void reportCodeEvent(int code, String type, String element, String event);
}
