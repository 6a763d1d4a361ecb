/*
 * Declares the callback a route runs with a context and intent.
 */
package com.ralvevo.jalsalia.commons.urlrouter;

import android.content.Context;
import android.content.Intent;

public interface IUrlRouterCallAction {
    public Object callAction(Context context, Intent intent);
}
