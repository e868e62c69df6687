/*
 * Invokes a content provider's call method for a URI, using the ContentResolver of
 * ContextHolder.context, which must be set before any call. On HONEYCOMB and later,
 * ContentResolver.call is used directly. On older levels, a ContentProviderClient is acquired and
 * its internal mContentProvider is invoked by reflection through IContentProvider.call.
 */
package com.melratec.support.servicemanager.compat;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.melratec.support.servicemanager.ContextHolder;
import com.melratec.support.servicemanager.util.ReflectUtils;

public class ProviderCaller {
	public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
		ContentResolver cr = ContextHolder.context.getContentResolver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return cr.call(uri, method, arg, extras);
		} else {
			Bundle bundle = null;
			// The acquired client is released in the finally block, so it is returned even when
			// the reflective call throws.
			ContentProviderClient provider = cr.acquireContentProviderClient(uri);
			if (provider != null) {
				try {
					// 低版本没有ContentResolver.call，通过反射调用IContentProvider.call
					Object contentProvider = ReflectUtils.getField(provider, ContentProviderClient.class, "mContentProvider");
					if (contentProvider != null) {
						try {
							bundle = (Bundle) ReflectUtils.invokeMethod(
									contentProvider, Class.forName("android.content.IContentProvider"), "call"
									, new Class<?>[]{String.class, String.class, Bundle.class}, new Object[]{method, arg, extras});
						} catch (ClassNotFoundException e) {
							// If the IContentProvider class cannot be found, the error is only
							// printed and the method returns null.
							e.printStackTrace();
						}
					}
				} finally {
					provider.release();
				}
			} else {
				// A URI with no matching provider raises IllegalArgumentException instead of
				// returning null.
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			return bundle;
		}
	}
}
