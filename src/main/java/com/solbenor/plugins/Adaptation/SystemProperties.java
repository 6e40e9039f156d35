/*
 * A lazily created singleton that reads Android system properties through the reflected static
 * get(String) method. The constructor resolves that method once into a static field, and get
 * invokes it and trims the answer. A null key, a missing method, a null result or a thrown
 * exception each return an empty string.
 */
package com.solbenor.plugins.Adaptation;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemProperties {
    private final String LogTag = "ScreenAdapation";
    private static SystemProperties single = null;
    private static Method getStringProperty = null;

    public static SystemProperties getSingle() {
        if (single == null) {
            synchronized (SystemProperties.class) {
                single = new SystemProperties();
            }
        }
        return single;
    }

    private SystemProperties()
    {
        getStringProperty = getMethod(getClass("android.os.SystemProperties"));
    }

    /**
     * Tries Class.forName first, then the system class loader; it returns null if both fail, which
     * leaves the method lookup null.
     */
    private Class getClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            Log.e(LogTag, e.getMessage());
        }
        // 首次加载失败时改用系统类加载器
        try {
            return ClassLoader.getSystemClassLoader().loadClass(name);
        } catch (ClassNotFoundException e1) {
            Log.e(LogTag, e1.getMessage());
        }
        return null;
    }

    private Method getMethod(Class clazz) {
        Method method = null;
        if (clazz != null) {
            try {
                method = clazz.getMethod("get", String.class);
            } catch (Exception e) {
                Log.e(LogTag, e.getMessage());
            }
        }
        return method;
    }

    final public String get(String key) {
        if (key == null) {
            return "";
        }
        String ret = null;
        try {
            // The target method is static, so the receiver is null.
            ret = (String) (getStringProperty != null ? getStringProperty.invoke(null, key) : null);
            if (ret != null) {
                return ret.trim();
            }
        } catch (Exception e) {
        }
        return "";
    }
}
