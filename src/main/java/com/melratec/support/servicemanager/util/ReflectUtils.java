/*
 * Wraps Java reflection so callers can read a declared field or invoke a declared method on a
 * chosen class, with access checks turned off through setAccessible.
 */
package com.melratec.support.servicemanager.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads fields and calls methods declared on a given class, hidden or private ones included.
 * A failure is printed and answered with null.
 */
public class ReflectUtils {

    public static Object getField(Object target, Class<?> clazz, String fieldName) {
        try {
            // getDeclaredField looks only at clazz itself, not its superclasses, so clazz must be
            // the declaring class; target may be null for a static field.
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // A null result cannot tell a field holding null apart from a failed lookup.
            return field.get(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * paramTypes and args may be null for a method without parameters.
     */
    public static Object invokeMethod(Object target, Class<?> clazz, String methodName,
                                      Class<?>[] paramTypes, Object[] args) {
        try {
            // paramTypes must match the declared parameter types exactly. A null result means a
            // void method, a method that returned null, or a failure; an exception thrown by the
            // method itself also ends here.
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
