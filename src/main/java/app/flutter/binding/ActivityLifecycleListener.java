/*
 * Receives forwarded activity events: new intents, activity and permission results (each answered
 * with a boolean), user-leave hints, and state save and restore. It is attached with an activity
 * and a Lifecycle, then detached and released.
 */
package app.flutter.binding;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.android.d;

public interface ActivityLifecycleListener {
    void onNewIntent(Intent intent);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onUserLeaveHint();

    void onSaveInstanceState(Bundle bundle);

    void restoreInstanceState(Bundle savedInstanceState);

    void attach(d activity, Lifecycle lifecycle);

    void detach();

    void release();
}
