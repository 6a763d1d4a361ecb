/*
 * Callbacks for attaching to an activity, and for detaching and reattaching around configuration
 * changes.
 */
package app.flutter.binding;

public interface ActivityAware {

    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivity();

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);
}
