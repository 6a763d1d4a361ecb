/*
 * Route action that builds a ChatFragment from the incoming intent and returns it as the call's
 * result. The context is not used.
 */
package app.router.chat;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.synerel.vosapp.chat.fragment.ChatFragment;

public class ChatRouteAction implements IUrlRouterCallAction {

    @Override
    public Object callAction(Context context, Intent data) {

        return ChatFragment.newInstance(data);
    }
}
