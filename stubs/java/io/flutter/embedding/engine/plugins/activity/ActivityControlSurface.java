// Stand-in for the Flutter embedding's
// io.flutter.embedding.engine.plugins.activity.ActivityControlSurface (not served here): how the
// host attaches an engine to its activity and hands it the activity's results.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

public interface ActivityControlSurface {

    void attachToActivity(Activity activity);

    void detachFromActivity();

    /** True when a plug-in consumed the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
