/*
 * Passes each item selection and item change straight to the listener given to setDelegate. That
 * listener must be set before either callback runs, because both callbacks dereference it.
 */
package com.synerel.vosapp.chat;

import session.SessionUpdateListener;

public class ChatDelegateListener implements ItemStatusListener {
   private ItemStatusListener delegate;

   @Override
   public void onItemSelected(SessionUpdateListener item) {
      this.delegate.onItemSelected(item);
   }

   @Override
   public void onItemChanged(SessionUpdateListener item) {
      this.delegate.onItemChanged(item);
   }

   public void setDelegate(ItemStatusListener delegate) {
      this.delegate = delegate;
   }
}
