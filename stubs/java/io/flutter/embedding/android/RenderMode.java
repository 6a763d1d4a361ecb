// Stand-in for the Flutter embedding's io.flutter.embedding.android.RenderMode (not served here).
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture,
    image
}
