/*
 * Holds one chat conversation: a sync flag, agent and member read times and the message list, from
 * which getLastSendTime picks the latest positive send time.
 */
package com.synerel.vosapp.supplychain.chat.model;

import java.util.List;

public class ChatDetail {

    public boolean sync;

    public long agentMsgReadedTime;

    public long memberMsgReadedTime;

    public List<com.synerel.vosapp.supplychain.chat.model.ChatMsg> msg;

    public long getLastSendTime(){
        if(msg == null){
            return 0;
        }
        //从后往前取第一条发送时间大于0的消息的发送时间（不含第一条）
        for(int i = msg.size() - 1 ; i > 0 ; i --){
            long sendTime = msg.get(i).sendTime;
            if(sendTime > 0){
                return msg.get(i).sendTime;
            }
        }
        // Also reached for an empty or one-message list, since the loop never reads index 0.
        return 0;
    }
}
