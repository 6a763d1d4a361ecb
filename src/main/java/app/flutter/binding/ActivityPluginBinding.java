/*
 * Gives plugins the Activity and a lifecycle object, and registers listeners for permission and
 * activity results, new intents and user-leave hints.
 */
package app.flutter.binding;

import android.app.Activity;

import io.flutter.plugin.common.l_2;

public interface ActivityPluginBinding {
    void addRequestPermissionsResultListener(l_2.b_2 listener);

    void addActivityResultListener(l_2.a_2 listener);

    void removeActivityResultListener(l_2.a_2 listener);

    void addNewIntentListener(l_2.e_2 listener);

    void addUserLeaveHintListener(l_2.e_2 listener);

    Activity getActivity();

    Object getLifecycle();
}
