/*
 * Packs a service call into a Bundle and unpacks it. The service name and method name go under
 * fixed keys, and each argument goes under its index as a decimal string key, with the count under
 * method_args_count. unpackArgs reverses this, and getResult reads the reply's result entry.
 */
package com.melratec.support.servicemanager.util;

import android.os.Bundle;

import com.melratec.support.servicemanager.compat.BundleUtils;

public class ServiceBundles {

	public static Bundle buildRequest(String serviceName, String methodName, Object[] args) {
		//为方法参数创建bundle
		Bundle arguments = new Bundle();

		arguments.putString("service_name", serviceName);
		arguments.putString("method_name", methodName);

		// With null or empty args no count is written, so unpackArgs reads 0 and returns null
		// rather than an empty array.
		if (args != null && args.length > 0) {
			arguments.putInt("method_args_count", args.length);
			for (int i=0; i<args.length; ++i){
				// putValue is used because an argument may be of a type that has no typed put
				// method.
				BundleUtils.putValue(arguments, String.valueOf(i), args[i]);
			}
		}

		return arguments;
	}

	public static Object[] unpackArgs(Bundle bundle) {
		Object[] args = null;

		int count = bundle.getInt("method_args_count");
		if (count > 0) {
			args = new Object[count];
			for (int i=0; i<count; ++i){
				args[i] = bundle.get(String.valueOf(i));
			}
		}
		return args;
	}

	public static Object getResult(Bundle result) {
		if (result != null) {
			return result.get("result");
		}
		return null;
	}
}
