// Stand-in for the Flutter embedding's io.flutter.embedding.engine.plugins.activity.ActivityAware
// (not served here): a plug-in told when its engine is attached to an activity and detached.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {

    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
