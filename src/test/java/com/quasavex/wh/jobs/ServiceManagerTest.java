/*
 * Drives the service-manager helpers end to end: ServiceBundles.buildRequest packs a service name,
 * a method name and arguments into a Bundle, ProviderCaller.call delivers it through a content URI
 * to GreeterProvider, and ServiceBundles.getResult reads the reply. GreeterProvider builds its
 * answer with ServiceBundles.unpackArgs and BundleUtils.putValue, so both the packing and the
 * unpacking side are exercised. The static counter shared by the provider and the test shows that
 * the LazyValue builds its value once across repeated calls.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.melratec.support.servicemanager.ContextHolder;
import com.melratec.support.servicemanager.compat.BundleUtils;
import com.melratec.support.servicemanager.compat.ProviderCaller;
import com.melratec.support.servicemanager.lazy.LazyValue;
import com.melratec.support.servicemanager.util.ServiceBundles;
import com.quasavex.wh.AppTestBase;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Example of the service-manager helpers: a request packed, sent to a provider, answered. */
public class ServiceManagerTest extends AppTestBase {
    /**
     * Static so the test method can read what the provider instance increments; nothing here
     * resets it, so it counts every creation since the class was loaded.
     */
    static final AtomicInteger created = new AtomicInteger();

    /** Serves "greeter.greet(name, times)" from a greeter made on first use. */
    public static class GreeterProvider extends ContentProvider {
        private final LazyValue greeter = new LazyValue() {
            @Override
            public Object create(int index) {
                created.incrementAndGet();
                return "你好, ";
            }
        };

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Object[] args = ServiceBundles.unpackArgs(extras);
            Bundle result = new Bundle();
            // With the request built below, service_name is greeter, method is greet and args are
            // {"小雨", 2}, giving "greeter.greet: 你好, " followed by "小雨" repeated twice; args[1]
            // must be an Integer or the cast fails.
            BundleUtils.putValue(result, "result", extras.getString("service_name") + "." + method + ": "
                    + greeter.getValue() + String.valueOf(args[0]).repeat((Integer) args[1]));
            return result;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Only call is served; the table methods give empty answers.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void requestIsPackedSentThroughTheProviderAndAnswered() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.quasavex.wh.services";
        // Registers the provider under the authority that the URI below names, so calls on that
        // URI reach GreeterProvider.call.
        Robolectric.buildContentProvider(GreeterProvider.class).create(info);
        ContextHolder.context = RuntimeEnvironment.getApplication();

        Bundle request = ServiceBundles.buildRequest("greeter", "greet", new Object[]{"小雨", 2});
        assertArrayEquals(new Object[]{"小雨", 2}, ServiceBundles.unpackArgs(request));

        Uri uri = Uri.parse("content://com.quasavex.wh.services");
        // Two identical calls must both get the same answer while created stays at 1.
        for (int i = 0; i < 2; i++) {
            Bundle reply = ProviderCaller.call(uri, request.getString("method_name"), null, request);
            assertEquals("greeter.greet: 你好, 小雨小雨", ServiceBundles.getResult(reply));
        }
        assertEquals(1, created.get()); // the greeter is made once
    }
}
