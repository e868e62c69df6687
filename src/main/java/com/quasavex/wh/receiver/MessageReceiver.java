/*
 * Builds a MsgInfo from five string extras of the broadcast and passes it straight to
 * NotificationHelper; any missing extra arrives as null.
 */
package com.quasavex.wh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quasavex.wh.models.MsgInfo;
import com.quasavex.wh.utils.NotificationHelper;

/**
 * Turns a letter found by the push poller (action "action_push_message", sent by
 * utils.PushManager) into a notification.
 */
public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras follow the MsgInfo constructor order (sendid, title, content, avatar,
        // getlistid); swapping two of them would mislabel the notification.
        MsgInfo msgInfo = new MsgInfo(intent.getStringExtra("sendid"), intent.getStringExtra("title"),
                intent.getStringExtra("content"), intent.getStringExtra("avatar"),
                intent.getStringExtra("getlistid"));
        NotificationHelper.showNotification(context, msgInfo);
    }
}
