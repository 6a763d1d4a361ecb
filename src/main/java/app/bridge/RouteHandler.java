/*
 * Hands route requests from Flutter to UniveralProtocolRouterAction.routeTo, along with the
 * Context given at construction.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.UniveralProtocolRouterAction;

import app.pigeon.RouterPigeon;

public class RouteHandler implements RouterPigeon.RouteApi {
    private Context context;

    public RouteHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleRoute(RouterPigeon.Request message) {
        Intent intent = new Intent();

        UniveralProtocolRouterAction.routeTo(context, message.getRoute());
    }
}
