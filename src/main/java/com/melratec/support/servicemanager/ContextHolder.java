/*
 * A single public static field shares one Context across the whole process; it starts null, and
 * whoever assigns it last wins.
 */
package com.melratec.support.servicemanager;

import android.content.Context;

/**
 * Holds the context the service manager works with; ProviderCaller reads it for its
 * ContentResolver, so it must be set before the first call.
 */
public class ContextHolder {
    public static Context context;
}
