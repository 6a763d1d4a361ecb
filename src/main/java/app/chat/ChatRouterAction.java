/*
 * Router action that answers each call with whatever ChatFragment.createInstance builds from the
 * incoming Intent, handed back as a plain Object.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.synerel.vosapp.chat.fragment.ChatFragment;

public class ChatRouterAction implements IUrlRouterCallAction {
    public Object callAction(Context context, Intent intent) {
        return ChatFragment.createInstance(intent);
    }
}
