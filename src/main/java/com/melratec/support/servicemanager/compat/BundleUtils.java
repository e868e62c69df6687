/*
 * Reads and writes Bundle entries in a way that works across Android API levels. From
 * JELLY_BEAN_MR2 on, the public binder accessors are used; before that, the hidden getIBinder and
 * putIBinder methods are called through ReflectUtils. putValue stores an object of any type, with
 * no typed setter, by making the bundle unparcel and then writing straight into its internal mMap.
 * Which class declares mMap, and the map's type, differ before, at and after KITKAT.
 */
package com.melratec.support.servicemanager.compat;

import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.ArrayMap;

import com.melratec.support.servicemanager.util.ReflectUtils;

import java.util.Map;

public class BundleUtils {

	public static IBinder getBinder(Bundle extras, String key) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return extras.getBinder(key);
		}
		return (IBinder)ReflectUtils.invokeMethod(extras, Bundle.class, "getIBinder"
				, new Class<?>[]{String.class}, new Object[]{key});
	}

	public static void putBinder(Bundle extras, String key, IBinder value) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			extras.putBinder(key, value);
		}  else {
			ReflectUtils.invokeMethod(extras, Bundle.class, "putIBinder"
					, new Class<?>[]{String.class, IBinder.class}, new Object[]{key, value});
		}
	}

	/**
	 * Each branch runs unparcel before reading mMap, so any entries still held in parcelled form
	 * are expanded into the map before the new key is put into it.
	 */
	public static void putValue(Bundle extras, String key, Object value) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			ReflectUtils.invokeMethod(extras, Bundle.class, "unparcel", null, null);
			Map<String, Object> mMap = (Map<String, Object>)ReflectUtils.getField(extras, Bundle.class, "mMap");
			mMap.put(key, value);
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			ReflectUtils.invokeMethod(extras, Bundle.class, "unparcel", null, null);
			ArrayMap<String, Object> mMap = (ArrayMap<String, Object>)ReflectUtils.getField(extras, Bundle.class, "mMap");
			mMap.put(key, value);
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			// Above KITKAT, unparcel and mMap are looked up on BaseBundle, the superclass of
			// Bundle, instead of on Bundle itself.
			ReflectUtils.invokeMethod(extras, BaseBundle.class, "unparcel", null, null);
			ArrayMap<String, Object> mMap = (ArrayMap<String, Object>)ReflectUtils.getField(extras, BaseBundle.class, "mMap");
			mMap.put(key, value);
		}
	}
}
