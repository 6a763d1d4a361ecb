// Stand-in for the Flutter embedding's io.flutter.embedding.engine.plugins.PluginRegistry (not
// served here): the plug-ins added to one engine.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    /** Attaches the plug-in to the engine, and to its activity when the engine has one. */
    void add(FlutterPlugin plugin);
}
