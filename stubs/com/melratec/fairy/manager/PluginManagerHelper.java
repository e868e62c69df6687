// Plain stand-in for the Fairy plug-in framework's PluginManagerHelper. Nothing is installed at
// first; installPlugin registers an APK file under its package name, with its services and
// activities, as the platform PackageManager reads them from the file.
package com.melratec.fairy.manager;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.melratec.fairy.content.PluginDescriptor;
import com.melratec.fairy.core.PluginLoader;

import java.io.File;
import java.util.HashMap;

public class PluginManagerHelper {

    private static final HashMap<String, PluginDescriptor> installed = new HashMap<String, PluginDescriptor>();

    private PluginManagerHelper() {
    }

    public static synchronized boolean isInstalled(String pluginId) {
        return installed.containsKey(pluginId);
    }

    public static synchronized PluginDescriptor getPluginDescriptorByPluginId(String pluginId) {
        return installed.get(pluginId);
    }

    /**
     * Returns false when the file is missing or is no APK the PackageManager can read.
     */
    public static synchronized boolean installPlugin(String apkPath) {
        Application app = PluginLoader.getApplication();
        if (app == null || !new File(apkPath).exists()) {
            return false;
        }
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_SERVICES | PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return false;
        }
        PluginDescriptor descriptor = new PluginDescriptor();
        if (info.services != null) {
            for (ServiceInfo service : info.services) {
                descriptor.getServices().put(service.name, service.name);
            }
        }
        if (info.activities != null) {
            for (ActivityInfo activity : info.activities) {
                descriptor.getActivitys().put(activity.name, activity.name);
            }
        }
        installed.put(info.packageName, descriptor);
        return true;
    }
}
