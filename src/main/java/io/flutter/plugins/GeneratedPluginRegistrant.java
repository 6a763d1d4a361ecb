package io.flutter.plugins;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's Flutter plug-ins, as the Flutter tool lists them for the Android host: each engine
 * the app starts adds them when it is made.
 */
@Keep
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.jaltelio.image.ioffice_flutter_plugin.IofficeFlutterPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin ioffice_flutter_plugin", e);
        }
    }
}
