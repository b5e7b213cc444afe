/*
 * Calls a public method on an object by name through reflection, returning its result, or null
 * when the receiver or name is missing, the method is not found or the call fails. The short
 * overload lets argument types be inferred from the argument values.
 */
package com.netease.nimlib.util;

import android.text.TextUtils;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * 反射工具类
 */

public class ReflectionUtil {

    public static Object invokeMethod(Object receiver, String methodName, Object[] args) {
        return invokeMethod(receiver, methodName, args, null);
    }

    /**
     * 反射方法
     *
     * @param receiver   反法调用对象
     * @param methodName 反射方法名称
     * @param args       反射调用方法的参数值
     * @param argTypes   反射调用方法的参数类型
     * @return 反射结果
     */
    public static Object invokeMethod(Object receiver, String methodName, Object[] args, Class<?>[] argTypes) {
        if (receiver == null || TextUtils.isEmpty(methodName)) {
            return null;
        }

        Class clazz = receiver.getClass();

        try {
            // Types come from each argument's runtime class, so a method declared with a primitive
            // or supertype parameter, e.g. foo(int) called with an Integer, is not matched; a null
            // argument throws here and ends in null.
            if (argTypes == null && args != null) {
                argTypes = new Class[args.length];
                for (int i = 0; i < args.length; ++i) {
                    argTypes[i] = args[i].getClass();
                }
            }

            Method method;
            if (argTypes != null) {
                // getMethod finds only public methods, including inherited ones.
                method = clazz.getMethod(methodName, argTypes);
            } else {
                // With neither types nor arguments, only a no-argument method matches.
                method = clazz.getMethod(methodName);
            }
            method.setAccessible(true);
            // A void method yields null, the same as a failure, so callers cannot tell them apart;
            // exceptions thrown by the target arrive wrapped and are swallowed below.
            return method.invoke(receiver, args);
        } catch (NoSuchMethodException e) {
            Log.e("ReflectionUtil",
                    "method " + methodName + " not found in " + receiver.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
