/*
 * A Service that refuses binding because onBind returns null; it can only be started, and it has
 * no behaviour of its own in this code.
 */
package com.quasavex.wh.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service AreaUtils.initPush hands to the Getui PushManager to run the push connection in.
 */
public class GeTuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
