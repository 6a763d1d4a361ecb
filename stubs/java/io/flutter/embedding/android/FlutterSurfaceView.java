// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterSurfaceView (not served
// here): the surface a FlutterFragment shows in surface render mode; the stand-in engine draws
// nothing on it.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

public class FlutterSurfaceView extends SurfaceView {

    public FlutterSurfaceView(Context context) {
        super(context);
    }
}
