package com.synerel.vosapp.workbench.wmsdk;

import android.content.Context;

import com.jaltelio.image.ioffice_flutter_plugin.IofficeFlutterPlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Binds an engine that the WM SDK screens start on their own (without the pigeon host APIs of
 * FlutterBaseFragment) to the app's native plug-in, so its Dart side reaches the same native
 * calls as the other Flutter screens. Each engine is bound once.
 */
public class EngineBinder {
    private static final EngineBinder instance = new EngineBinder();

    private FlutterEngine boundEngine;

    public static EngineBinder getInstance() {
        return instance;
    }

    public synchronized void bind(Context context, FlutterEngine engine) {
        if (engine == null || engine == boundEngine) {
            return;
        }
        engine.getPlugins().add(new IofficeFlutterPlugin());
        boundEngine = engine;
    }
}
