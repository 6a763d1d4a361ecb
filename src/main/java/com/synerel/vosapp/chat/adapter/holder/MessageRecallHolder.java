/*
 * Shows a fixed recall notice in one text view, using the agent-side wording when isAgentOrAuto()
 * is true and the member wording for any other sender.
 */
package com.synerel.vosapp.chat.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;

public class MessageRecallHolder extends MessageBaseHolder {

    TextView tipsView;

    public MessageRecallHolder(Context context, View itemView) {
        super(context, itemView);
        tipsView = itemView.findViewById(R.id.tv_tips);
    }

    @Override
    public void bind(final ChatBaseMessage msg, final int position) {
        super.bind(msg, position);
        if (isAgentOrAuto()) {
            tipsView.setText("你撤回了一条信息");
        } else {
            tipsView.setText("会员撤回了一条信息");
        }
    }
}
