package com.synerel.vosapp.workbench.wmsdk;

import android.content.Context;
import android.os.Bundle;

import com.synerel.vosapp.commons.logic.flutter.FlutterBaseFragment;

import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;

public class WmSdkUnreadBridgeFragment extends FlutterBaseFragment {

    /**
     * Passes true, so the returned fragment has texture render mode, the same as
     * newInstanceWithTexture().
     */
    public static WmSdkUnreadBridgeFragment newInstance() {
        return createFragment(true);
    }

    public static WmSdkUnreadBridgeFragment newInstanceWithTexture() {
        return createFragment(true);
    }

    private static WmSdkUnreadBridgeFragment createFragment(boolean withTexture) {
        WmSdkUnreadBridgeFragment fragment = new WmSdkUnreadBridgeFragment();
        Bundle args = new Bundle();
        // The Dart side must define an entrypoint with exactly this name, or the engine cannot
        // start it.
        args.putString("dart_entrypoint", "wmSdkMain");
        if (withTexture) {
            // Without this key the base fragment falls back to its default render mode.
            args.putString("flutterview_render_mode", RenderMode.texture.name());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        // The engine is built here on the given context rather than by the base class's default
        // engine creation.
        return new FlutterEngine(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getFlutterEngine() is read only after super.onCreate has returned, and then handed to
        // EngineBinder with this fragment's context.
        EngineBinder.getInstance().bind(requireContext(), getFlutterEngine());
    }

    @Override
    protected boolean shouldRegisterPigeon() {
        return false;
    }
}
