/*
 * Creates an OkHttp event listener for each call: a NetEventListener bound to the NetEventModel
 * tagged on the request, or the no-op listener when the request has no such tag.
 */
package com.ralvevo.jalsalia.commons.api.apiimage;

import com.ralvevo.jalsalia.commons.utils.log.netevent.NetEventListener;
import com.ralvevo.jalsalia.commons.utils.log.netevent.NetEventModel;

import okhttp3.Call;
import okhttp3.EventListener;

class PicEventListenerFactory implements EventListener.Factory {

	@Override
	public EventListener create(Call call) {
		NetEventModel eventModel = call.request().tag(NetEventModel.class);
		if (eventModel != null) {
			return new NetEventListener(eventModel);
		}
		return EventListener.NONE;
	}
}
