/*
 * Returns a new ChatTaskLoader for the given Context on each call.
 */
package app.factory;

import app.loader.ChatTaskLoader;

import android.content.Context;

public abstract class ContextFactory {

    public static ChatTaskLoader create(Context context){
        return new ChatTaskLoader(context);
    }
}
