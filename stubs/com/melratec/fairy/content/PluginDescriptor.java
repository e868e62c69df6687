// Plain stand-in for the Fairy plug-in framework's PluginDescriptor: an installed plug-in's
// services and activities (class names are the keys of the maps).
package com.melratec.fairy.content;

import java.util.HashMap;

public class PluginDescriptor {

    private final HashMap<String, String> services = new HashMap<String, String>();
    private final HashMap<String, String> activitys = new HashMap<String, String>();

    public HashMap<String, String> getServices() {
        return services;
    }

    public HashMap<String, String> getActivitys() {
        return activitys;
    }
}
