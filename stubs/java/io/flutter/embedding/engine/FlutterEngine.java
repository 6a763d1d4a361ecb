// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine (not served
// here). It runs no Dart and draws nothing: it holds the messenger that channels use, the plug-ins
// added to it and the activity it is attached to. Like the embedding, a new engine registers the
// app's plug-ins through the io.flutter.plugins.GeneratedPluginRegistrant that the Flutter tool
// writes into the app, when there is one, and takes one plug-in of each class.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    private final Context applicationContext;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Connections connections = new Connections();

    public FlutterEngine(Context context) {
        Context app = context.getApplicationContext();
        this.applicationContext = app != null ? app : context;
        registerGeneratedPlugins();
    }

    private void registerGeneratedPlugins() {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class).invoke(null, this);
        } catch (ClassNotFoundException none) {
            android.util.Log.w("FlutterEngine", "no GeneratedPluginRegistrant: no plug-ins registered");
        } catch (ReflectiveOperationException e) {
            android.util.Log.e("FlutterEngine", "registering the generated plug-ins failed", e);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return connections;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return connections;
    }

    /** Detaches the plug-ins and the activity and drops every channel handler. */
    public void destroy() {
        connections.destroy();
        dartExecutor.onDetachedFromJNI();
    }

    private final class Connections implements PluginRegistry, ActivityControlSurface, ActivityPluginBinding {
        private final List<FlutterPlugin> plugins = new ArrayList<>();
        private Activity activity;

        @Override
        public void add(FlutterPlugin plugin) {
            for (FlutterPlugin added : plugins) {
                if (added.getClass() == plugin.getClass()) {
                    return;
                }
            }
            plugins.add(plugin);
            plugin.onAttachedToEngine(binding());
            if (activity != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(this);
            }
        }

        @Override
        public void attachToActivity(Activity activity) {
            if (this.activity != null) {
                detachFromActivity();
            }
            this.activity = activity;
            for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(this);
                }
            }
        }

        @Override
        public void detachFromActivity() {
            if (activity == null) {
                return;
            }
            for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
            activity = null;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // no plug-in here listens for activity results
            return false;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        void destroy() {
            detachFromActivity();
            for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
                plugin.onDetachedFromEngine(binding());
            }
            plugins.clear();
        }

        private FlutterPlugin.FlutterPluginBinding binding() {
            return new FlutterPlugin.FlutterPluginBinding(applicationContext, dartExecutor);
        }
    }
}
