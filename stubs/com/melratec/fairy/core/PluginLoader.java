// Plain stand-in for the Fairy plug-in framework's PluginLoader: keeps the host application, which
// PluginManagerHelper needs to read plug-in files.
package com.melratec.fairy.core;

import android.app.Application;
import android.content.Context;

public class PluginLoader {

    private static Application application;

    private PluginLoader() {
    }

    public static void initLoader(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /** No plug-in receivers run here, so the base context stays as it is. */
    public static Context fixBaseContextForReceiver(Context baseContext) {
        return baseContext;
    }
}
