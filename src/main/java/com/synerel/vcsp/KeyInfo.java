/*
 * Declares native routines from the keyinfo library, which the static block loads once, plus
 * public wrappers around four of them that catch any Throwable. If the first native call fails, a
 * wrapper loads the library through NativeLibLoader and calls again, and if that also fails it
 * returns a string instead of throwing. The remaining natives are public and called directly, so
 * they throw if the library never loaded.
 */
package com.synerel.vcsp;

import android.content.Context;

import java.util.Map;

public class KeyInfo
{
  /**
   * Always 0, assigned in the static block below.
   */
  public static final int mode;

  private static final String LibName = "keyinfo";


  private static native String getNavInfo(Context paramContext, String paramString);


  private static native String esNav(Context paramContext, String paramString1, String paramString2, String paramString3, int paramInt);


  private static native String gsNav(Context paramContext, Map<String, String> paramMap, String paramString, boolean paramBoolean);


  public static native String encEData(String paramString1, String paramString2);


  public static native String decEData(String paramString1, String paramString2);


  public static native String ec(Map<String, String> paramMap);


  public static native Map<String, String> dc(String paramString);


  public static native String jDc(String paramString);


  public static native String jmap(Map<String, String> paramMap);


  public static native String dcStr(String paramString);

  static
  {
    mode = 0;
    // A failed load is only logged, so class initialization still succeeds and the wrappers can
    // retry the load later.
    try
    {
      System.loadLibrary("keyinfo");
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }

  // Each wrapper retries once after loading the library from the app's assets.
  public static String es(Context context, String methodIds, String code, String publickey, int defaultDes) {
    try {
      return esNav(context, methodIds, code, publickey, defaultDes);
    } catch (Throwable e) {
      try {
        NativeLibLoader.loadLibrary(context, "keyinfo");
        return esNav(context, methodIds, code, publickey, defaultDes);
      } catch (Throwable th) {
        // The failure is returned as an ordinary value, "KI es: " plus the error message, so
        // callers must inspect the string to tell it apart from real output; gi and gs follow the
        // same pattern.
        return "KI es: " + th.getMessage();
      }
    }
  }

  public static String getInfo(Context context, String key) {
    try {
      return getNavInfo(context, key);
    } catch (Throwable e) {
      try {
        NativeLibLoader.loadLibrary(context, "keyinfo");
        return getNavInfo(context, key);
      } catch (Throwable th) {
        return "KI gi: " + th.getMessage();
      }
    }
  }

  public static String gs(Context context, Map<String, String> params, String methodIds, boolean flag) {
    try {
      return gsNav(context, params, methodIds, flag);
    } catch (Throwable e) {
      try {
        NativeLibLoader.loadLibrary(context, "keyinfo");
        return gsNav(context, params, methodIds, flag);
      } catch (Throwable th) {
        return "KI gs: " + th.getMessage();
      }
    }
  }

  public static String jdc(Context context, String data) {
    try {
      // The native takes only the data, and the Context is used only for the retry load.
      return jDc(data);
    } catch (Throwable e) {
      try {
        NativeLibLoader.loadLibrary(context, "keyinfo");
        return jDc(data);
      } catch (Throwable th) {
        // On a second failure a fixed string is returned rather than an error message.
        return "hello world";
      }
    }
  }
}
