/*
 * Declares the JNI entry points of the "dedex-lib" native library and loads it with
 * System.loadLibrary, falling back to NativeLibLoader with the context if that throws.
 */
package com.ralvevo.jalsalia.extract.common;

import android.content.Context;
import android.content.res.AssetManager;

import com.synerel.vcsp.NativeLibLoader;

public abstract class Jni {


    public static void loadNativeLibrary(Context context) {
        try {
            System.loadLibrary("dedex-lib");
            return;
        } catch (Exception | UnsatisfiedLinkError e) {
        }
        NativeLibLoader.loadLibrary(context, "dedex-lib");
    }
    /**
     * Takes the app's AssetManager and three strings and returns an int; loadNativeLibrary must
     * have run first.
     */
    public static native int decodeFAss(AssetManager assetManager, String paramString1, String paramString2, String paramString3);

    public static native String getcon();

    public static native String getconf();

    public static native String getconme();



}
