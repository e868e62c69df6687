/*
 * Holds a value that the subclass's create method builds on first request, and returns the cached
 * value afterwards.
 */
package com.melratec.support.servicemanager.lazy;

public abstract class LazyValue {

	int index;
	String tag;

	public final Object getValue() {
		synchronized (this) {
			// A null result from create is not cached, so create runs again on the next call.
			if (value == null) {
				value = create(index);
			}
			return value;
		}
	}

	private Object value;

	public abstract Object create(int index);
}
