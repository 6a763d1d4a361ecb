// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterFragment (not served
// here). On attach it takes the engine from provideFlutterEngine or makes its own, and attaches it
// to the activity when shouldAttachEngineToActivity says so; its view is the render surface. The
// engine runs no Dart, so there is never a Dart route to pop: back leaves the screen.
// Arguments read: "flutterview_render_mode" (a RenderMode name, surface by default) and
// "should_attach_engine_to_activity".
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragment extends Fragment {
    private FlutterEngine flutterEngine;
    private boolean ownsEngine;
    private boolean attachedToActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (flutterEngine == null) {
            flutterEngine = provideFlutterEngine(context);
            ownsEngine = flutterEngine == null;
            if (ownsEngine) {
                flutterEngine = new FlutterEngine(context);
            }
        }
        if (shouldAttachEngineToActivity() && getActivity() != null) {
            flutterEngine.getActivityControlSurface().attachToActivity(getActivity());
            attachedToActivity = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout flutterView = new FrameLayout(inflater.getContext());
        Bundle args = getArguments();
        String mode = args == null ? null : args.getString("flutterview_render_mode");
        if (mode == null || RenderMode.valueOf(mode) == RenderMode.surface) {
            FlutterSurfaceView surfaceView = new FlutterSurfaceView(inflater.getContext());
            onFlutterSurfaceViewCreated(surfaceView);
            flutterView.addView(surfaceView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return flutterView;
    }

    @Override
    public void onDetach() {
        if (flutterEngine != null) {
            if (attachedToActivity) {
                flutterEngine.getActivityControlSurface().detachFromActivity();
                attachedToActivity = false;
            }
            if (ownsEngine) {
                flutterEngine.destroy();
            }
            flutterEngine = null;
        }
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (flutterEngine != null) {
            flutterEngine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The engine this fragment runs, or null before attach and after detach. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** An engine for this fragment to use; null lets the fragment make and own one. */
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    /** Called with the render surface before it is added to the fragment's view. */
    public void onFlutterSurfaceViewCreated(FlutterSurfaceView flutterSurfaceView) {
    }

    public boolean shouldAttachEngineToActivity() {
        Bundle args = getArguments();
        return args != null && args.getBoolean("should_attach_engine_to_activity");
    }

    /** Dart has no route to pop, so the system navigator pops: the host goes back as it would without Flutter. */
    public void onBackPressed() {
        Activity activity = getActivity();
        if (activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        } else if (activity != null) {
            activity.finish();
        }
    }
}
