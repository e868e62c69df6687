/*
 * Receives callbacks from the GeTui push SDK as a GTIntentService subclass. A new client ID is
 * stored in UserSession and then passed to AreaUtils.sendClientId. Every pass-through message,
 * whatever its payload, starts MainActivity with the action "view_chat_message". The pid,
 * online-state and command-result callbacks have empty bodies.
 */
package com.quasavex.wh.getui;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.utils.AreaUtils;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GeTuiIntentService extends GTIntentService {
    private static final String TAG = GeTuiIntentService.class.getName();

    public GeTuiIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 获取透传（payload）数据
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        String data;
        if (payload != null) {
            data = new String(payload);
        }
        // Runs for every message, including one with a null payload, so each push opens
        // MainActivity.
        pushChatMessage(context);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Stored in the session first, then handed to AreaUtils together with the context.
        UserSession.getInstance().setClientId(clientid);
        AreaUtils.sendClientId(context, clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    /**
     * 打开主页并查看聊天消息
     */
    private void pushChatMessage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("view_chat_message");
        // FLAG_ACTIVITY_NEW_TASK is needed because the context here is a service, and starting an
        // activity from a non-activity context without it throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
