// Stand-in for the Flutter embedding's io.flutter.app.FlutterApplication (not served here): a plain
// Application; the stand-in engine needs no native library loading at start.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
