package app.bridge;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.UniveralProtocolRouterAction;

import app.pigeon.UrlMessages;

/**
 * Forwards URLs sent from Flutter to the app's universal protocol router.
 */
public class RouteHandler implements UrlMessages.UrlCallback {
    private Context context;

    public RouteHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onUrl(UrlMessages.UrlMessage message) {
        Intent intent = new Intent();

        UniveralProtocolRouterAction.routeTo(context, message.getUrl());
    }
}
