/*
 * Instantiates a class named at runtime through its no-argument constructor, then calls one method
 * on it with a single argument; any failure is only logged.
 */
package com.melvitix.framework.util;

import java.lang.reflect.Method;

public class ClassInvoker {
    
    public void invokeMethodByName(String className, String methodName, Class<?> parameterType, Object parameterValue) {
        try {
            Object instance = Class.forName(className).newInstance();
            Method method = instance.getClass().getDeclaredMethod(methodName, parameterType);
            method.setAccessible(true);
            method.invoke(instance, parameterValue);
        } catch (Exception e) {
            LogUtil.logDebug("ClassUtil", e.getMessage());
        }
    }
    
}
