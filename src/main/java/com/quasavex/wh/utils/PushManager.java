/*
 * Asks the server for pending push messages and rebroadcasts a successful one inside the app as an
 * intent with action action_push_message. The singleton keeps the Context from its first creation
 * and uses it both for the MatchApi call and for sending the broadcast.
 */
package com.quasavex.wh.utils;

import android.content.Context;
import android.content.Intent;

import com.quasavex.wh.SuccessCallback;
import com.quasavex.wh.network.MatchApi;

import org.json.JSONObject;

/**
 * Push相关工具
 */
public class PushManager {
    private static PushManager sInstance;
    private Context mContext;

    private PushManager(Context context) {
        mContext = context;
    }

    public static PushManager getInstance(Context context) {
        // Later calls return the first instance and ignore their context argument.
        if (sInstance == null) {
            sInstance = new PushManager(context);
        }
        return sInstance;
    }

    /**
     * The lock covers only starting the request; the callback runs after it has been released.
     */
    public synchronized void fetchPushMessage() {

        try {
            MatchApi.fetchMessages(mContext, new SuccessCallback() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        // The callback's response argument is not used; the data comes from the
                        // no-argument MatchApi.getPendingNotice instead.
                        JSONObject json = MatchApi.getPendingNotice();
                        // Broadcasts only when the notice has r equal to 0; a null notice or any
                        // other code sends nothing.
                        if (json != null && json.has("r") && json.getInt("r") == 0) {
                            // 获取成功
                            String sendid = json.getString("sendid");
                            String title = json.getString("title");
                            String content = json.getString("content");
                            String avatar = json.getString("avatar");
                            String getlistid = json.getString("getlistid");


                            // No component is set, so every receiver registered for this action
                            // gets the five string extras.
                            Intent intent = new Intent();
                            intent.setAction("action_push_message");
                            intent.putExtra("sendid", sendid);
                            intent.putExtra("title", title);
                            intent.putExtra("content", content);
                            intent.putExtra("avatar", avatar);
                            intent.putExtra("getlistid", getlistid);

                            mContext.sendBroadcast(intent);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
