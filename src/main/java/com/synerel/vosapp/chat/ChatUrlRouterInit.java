/*
 * Registers the chat module's two router addresses with the shared UrlRouterManager. The main chat
 * address goes to a ChatRouterAction instance, and the detail address maps to ChatMessageActivity.
 */
package com.synerel.vosapp.chat;

import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterInit;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.vosapp.chat.activity.ChatMessageActivity;

import app.chat.ChatRouterAction;

public class ChatUrlRouterInit implements IUrlRouterInit {
   @Override
   public void init() {
      UrlRouterManager.getInstance().registerModule("vosrouter://chat/chat_main", new ChatRouterAction());
      UrlRouterManager.getInstance().registerModule("vosrouter://chat/detail", ChatMessageActivity.class);
   }
}
