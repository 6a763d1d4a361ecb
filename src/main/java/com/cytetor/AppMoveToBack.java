package com.cytetor;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the app to the background by bringing the launcher to the front; the app's task and its
 * activities stay as they are.
 */
public class AppMoveToBack {

    public static void moveToBack(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }
}
