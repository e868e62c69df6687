// Plain stand-in for the Getui push SDK's PushManager: takes the push service and the intent
// service the app registers; no push server is reached, so no client id or message arrives on
// its own (a test hands them to the app's GTIntentService directly).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> pushService) {
    }

    /**
     * Ignores intentService, whereas Getui's SDK delivers its callbacks to that class.
     */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
    }
}
