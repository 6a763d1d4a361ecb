/*
 * Hands route strings from Flutter to the native universal-protocol router, using the context
 * given at construction.
 */
package com.synerel.vosapp.commons.logic.flutter.pigeon;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.UniveralProtocolRouterAction;

import app.pigeon.RouterPigeon;

public class FlutterRouteHandler implements RouterPigeon.RouteApi {

    private Context context;

    public FlutterRouteHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleRoute(RouterPigeon.Request request) {
        Intent intent = new Intent();
        // The route string is passed through unchanged, and routeTo does the parsing and
        // navigation.
        UniveralProtocolRouterAction.routeTo(context, request.getRoute());
    }
}
