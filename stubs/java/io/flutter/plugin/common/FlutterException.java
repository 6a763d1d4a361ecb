// Stand-in for the Flutter embedding's io.flutter.plugin.common.FlutterException (not served
// here): an error envelope received on a method channel.
package io.flutter.plugin.common;

public class FlutterException extends RuntimeException {
    public final String code;
    public final Object details;

    FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
