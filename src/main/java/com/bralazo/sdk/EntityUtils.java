/*
 * Provides reflection helpers. resolveInterfaceClass turns a class name into a Class by trying
 * several package prefixes and caching hits. ToJsonObject uses it to deserialize JSON with Gson.
 * RelectionInvokeAll calls a named method on the entities from LMDSDK.GetEntityList whose own
 * class declares an interface with a given simple name.
 */
package com.bralazo.sdk;

import com.google.gson.Gson;
import com.bralazo.common.funcInterface.IEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntityUtils {

    //  缓存来避免多次查找
    private static final Map<String, Class<?>> interfaceClassCache = new ConcurrentHashMap<>();
    private static final Map<String, Method> methodCache = new ConcurrentHashMap<>();

    private static Class<?> resolveInterfaceClass(String simpleName) {
        // computeIfAbsent stores nothing when the function returns null, so a name that fails to
        // resolve is searched again on the next call.
        return interfaceClassCache.computeIfAbsent(simpleName, name -> {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException ignored) {
                // Tried in order and the first hit wins. The empty prefix repeats the first
                // attempt.
                String[] packages = {
                        "",
                        "com.bralazo.common.funcInterface.",
                        "com.bralazo.common.funcInterface.gamereport.",
                        "com.bralazo.common.data."
                };
                for (String pkg : packages) {
                    try {
                        return Class.forName(pkg + name);
                    } catch (ClassNotFoundException ignored2) {
                    }
                }
                return null;
            }
        });
    }

    public static Object ToJsonObject(String interfaceSimpleName, String json) {
        Class<?> interfaceClass = resolveInterfaceClass(interfaceSimpleName);
        if (interfaceClass == null) return null;

        Gson gson = new Gson();
        return gson.fromJson(json, interfaceClass);
    }

    public static Object RelectionInvokeAll(String interfaceSimpleName, String methodName, boolean stopNoNull, Object... params) {
        ArrayList<IEntity> entityList = LMDSDK.GetEntityList();
        Object result = null;
        try {
            for (IEntity entity : entityList) {
                // getInterfaces lists only interfaces the entity's own class declares, not ones
                // inherited from superclasses or parent interfaces, unlike
                // EntityArray.HasImplementer.
                for (Class<?> interfaceClass : entity.getClass().getInterfaces()) {
                    if (interfaceClass.getSimpleName().equals(interfaceSimpleName)) {

                        Method method = null;
                        for (Method m : interfaceClass.getDeclaredMethods()) {
                            // Matches on name and parameter count only. The first declared method
                            // that fits is used, whatever its parameter types.
                            if (m.getName().equals(methodName) && m.getParameterTypes().length == params.length) {
                                method = m;
                                break;
                            }
                        }

                        if (method == null) {
                            break;
                        }

                        try {
                            result = method.invoke(entity, params);
                            // With stopNoNull, the first invocation that does not throw ends the
                            // search, and its result is returned even if it is null.
                            if (stopNoNull) {
                                return result;
                            }
                        } catch (Exception e) {
                            // A failing invocation is printed and skipped, and result keeps its
                            // previous value.
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without stopNoNull, this is the last successful result. Three entities returning a, b
        // and c yield c, and no successful call yields null.
        return result;
    }

}
