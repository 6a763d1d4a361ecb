/*
 * Adapts StoreInfoPigeon.Result to a channel reply: success puts the StoreInfo under "result",
 * failure puts the wrapError map under "error", both in the map given at construction, and then
 * that same map is sent as the reply.
 */
package com.galsanex.fluttermodule.vos_flutter_module.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Map;

class StoreInfoResultCallback implements StoreInfoPigeon.Result<StoreInfoPigeon.StoreInfo> {
  final Map wrapped;
  final BasicMessageChannel.Reply reply;

  StoreInfoResultCallback(Map wrapped, BasicMessageChannel.Reply reply) {
    this.wrapped = wrapped;
    this.reply = reply;
  }

  @Override
  public void success(StoreInfoPigeon.StoreInfo result) {
    wrapped.put("result", result);
    reply.reply(wrapped);
  }

  @Override
  public void error(Throwable error) {
    wrapped.put("error", StoreInfoPigeon.wrapError(error));
    reply.reply(wrapped);
  }
}
