/*
 * Reports whether the device has a secure lock screen, either through KeyguardManager or by
 * calling a platform class through reflection.
 */
package com.cytetor;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class MobileLockCheckHelper {
    /**
     * Calls LockPatternUtils.isSecure through reflection. Any exception, such as a missing class
     * or method, leaves the result false.
     */
    private static boolean isSecured(Activity activity) {
        // The class takes a context as an argument
        boolean isSecured = false;
        try {
            Class<?> lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            // Create a new instance of LockPatternUtils
            Constructor<?> constructor = lockPatternUtilsClass.getConstructor(Context.class);
            Object lockPatternUtils = constructor.newInstance(activity.getApplicationContext());

            // Get the isSecure method and invoke it
            Method isSecureMethod = lockPatternUtilsClass.getMethod("isSecure");
            isSecured = (Boolean) isSecureMethod.invoke(lockPatternUtils);
        } catch (Exception e) {
        }
        return isSecured;
    }

    /**
     * Result comes only from KeyguardManager.isKeyguardSecure on the given context, which is true
     * when a PIN, pattern or password is set.
     */
    public static boolean mobileLockExist(Context context, Activity activity) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }
}
