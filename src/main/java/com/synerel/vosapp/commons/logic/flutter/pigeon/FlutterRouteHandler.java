package com.synerel.vosapp.commons.logic.flutter.pigeon;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.UniveralProtocolRouterAction;

import pigeon.RoutePigeon;

public class FlutterRouteHandler implements RoutePigeon.Api {

    private Context context;

    public FlutterRouteHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleRoute(RoutePigeon.Request request) {
        Intent intent = new Intent();
        // The route string goes to the universal protocol router unchanged, using the context
        // passed at construction.
        UniveralProtocolRouterAction.routeTo(context, request.getRoute());
    }
}
