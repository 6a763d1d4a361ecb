/*
 * Same delegation built on DataMessageCallbackService: the base handling runs first, then
 * OppoPushLogic.processMessage receives the context and message.
 */
package com.ralvevo.jalsalia.push.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

import oppo.OppoPushLogic;

/**
 * 应用内push消息
 */
public class VipOppoPushService extends DataMessageCallbackService{

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
        OppoPushLogic.processMessage( context, message);
    }

}
