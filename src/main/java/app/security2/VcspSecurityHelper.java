/*
 * Passes strings and parameter maps through reflection to methods of a lazily created KeyInfo
 * instance. The instance and the Method handles for es, gs and jDc are cached in static fields and
 * shared by every call. Errors are never thrown: depending on the entry point they come back as
 * null, "" or a message string.
 */
package app.security2;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.vcsp.KeyInfo;

import vcsp.util.AppInfo;
import vcsp.util.LogUtils2;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class VcspSecurityHelper {
    private static Class<?> securityClass = null;
    private static Object securityInstance = null;
    private static Method gsMethod = null;
    private static Method esMethod = null;
    private static Method jDcMethod = null;
    /**
     * Guards only the loadKeyInfo calls. loadKeyInfo checks the fields again inside the lock, so a
     * thread that waited finds them already set and creates nothing.
     */
    private static Object lock = new Object();

    /**
     * Calls es with both extra strings null and the application context. A failure inside the
     * reflective call comes back as an "Exception es: " string. null is returned only when
     * something fails before that call, such as a null ctx.
     */
    public static String encodeStr(Context ctx, String str, int i) {
        try {
            LogUtils2.info(VcspSecurityHelper.class, "VCSPSecurityConfig encodeStr");
            return invokeEs(ctx.getApplicationContext(), str, null, null, i);
        } catch (Throwable throwable) {
            LogUtils2.errorThrowable(VcspSecurityHelper.class, throwable);
            return null;
        }
    }

    /**
     * Looks up es once by its exact signature (Context, three Strings, int) and casts its result
     * to String. Any Exception becomes "Exception es: " plus its message, and any Error becomes
     * "Throwable es: ".
     */
    private static String invokeEs(Context context, String str, String firstExtra, String secondExtra, int i) {
        String result = "";
        try {
            if (securityClass == null || securityInstance == null) {
                synchronized (lock) {
                    loadKeyInfo();
                }
            }
            if (esMethod == null) {
                esMethod = securityClass.getMethod("es",
                        new Class[]{Context.class, String.class, String.class, String.class, int.class});
            }
            result = (String) esMethod.invoke(securityInstance, new Object[]{context, str, firstExtra, secondExtra, Integer.valueOf(i)});
        } catch (Exception e) {
            e.printStackTrace();
            result = "Exception es: " + e.getMessage();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            result = "Throwable es: " + throwable.getMessage();
        }
        return result;
    }

    /**
     * Even when secretKey is given, the secret passed on is null unless the map holds a non-empty
     * user_token. Example: {user_token: ""} passes null, and {user_token: "t"} with an empty
     * secretKey passes AppInfo.getSecretKey().
     */
    public static String buildSignedParams(Context ctx, TreeMap<String, String> params, String secretKey, boolean isPost) {
        if (params == null) {
            return null;
        }

        String finalSecret = null;
        boolean hasToken = false;
        Set<Map.Entry<String, String>> paramSet = params.entrySet();
        if (paramSet != null) {
            for (Map.Entry<String, String> entry : paramSet) {
                if (entry == null) {
                    continue;
                }
                if (entry.getKey() != null && "user_token".equals(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    hasToken = true;
                    break;
                }
            }
        }
        // a non-empty user_token requires a secret, falling back to the app's one
        if (hasToken) {
            finalSecret = TextUtils.isEmpty(secretKey) ? AppInfo.getSecretKey() : secretKey;
        }
        return encodeParams(ctx, params, finalSecret, isPost);
    }

    /**
     * invokeGs already turns reflective failures into strings. This fallback therefore covers only
     * failures before that call, such as a null context.
     */
    public static String encodeParams(Context context, Map<String, String> map, String secretKey, boolean isPost) {
        try {
            return invokeGs(context.getApplicationContext(), map, secretKey, isPost);
        } catch (Throwable th) {
            LogUtils2.errorThrowable(securityClass, th);
            return "error! params invalid";
        }
    }

    /**
     * Follows the same pattern as invokeEs, but for gs with the signature (Context, Map, String,
     * boolean). isPost is boxed to match that signature.
     */
    private static String invokeGs(Context context, Map<String, String> params, String secretKey, boolean isPost) {
        String result = "";
        try {
            if (securityClass == null || securityInstance == null) {
                synchronized (lock) {
                    loadKeyInfo();
                }
            }
            if (gsMethod == null) {
                gsMethod = securityClass.getMethod("gs",
                        new Class[]{Context.class, Map.class, String.class, boolean.class});
            }
            result = (String) gsMethod.invoke(securityInstance, new Object[]{context, params, secretKey, Boolean.valueOf(isPost)});
        } catch (Exception e) {
            e.printStackTrace();
            result = "Exception gs: " + e.getMessage();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            result = "Throwable gs: " + throwable.getMessage();
        }
        return result;
    }

    /**
     * If the no-argument constructor fails, the error is only printed and securityInstance stays
     * null, so the next call tries again.
     */
    private static void loadKeyInfo() {
        if (securityClass == null || securityInstance == null) {
            try {
                // reading a static field makes sure KeyInfo is initialized
                int initTrigger = KeyInfo.a;
                securityClass = KeyInfo.class;
                securityInstance = KeyInfo.class.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "" on any failure.
     */
    public static String decodeStr(String str) {
        String s = "";
        try {
            if (securityClass == null || securityInstance == null) {
                synchronized (lock) {
                    loadKeyInfo();
                }
            }
            if (jDcMethod == null) {
                jDcMethod = securityClass.getMethod("jDc", new Class[]{String.class});
            }
            s = (String) jDcMethod.invoke(securityInstance, new Object[]{str});
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return s;
    }
}
