/*
 * Adapts HttpClientPigeon.Result to a channel reply: success stores the response under "result"
 * and failure stores the wrapped error map under "error" in the map given at construction, and
 * both then reply with that same map, so the caller's map is modified.
 */
package com.galsanex.fluttermodule.vos_flutter_module.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Map;

class HttpClientResultCallback implements HttpClientPigeon.Result<HttpClientPigeon.HttpResponse> {
  final Map wrapped;
  final BasicMessageChannel.Reply reply;

  HttpClientResultCallback(Map wrapped, BasicMessageChannel.Reply reply) {
    this.wrapped = wrapped;
    this.reply = reply;
  }

  @Override
  public void success(HttpClientPigeon.HttpResponse result) {
    wrapped.put("result", result);
    reply.reply(wrapped);
  }

  @Override
  public void error(Throwable error) {
    wrapped.put("error", HttpClientPigeon.wrapError(error));
    reply.reply(wrapped);
  }
}
