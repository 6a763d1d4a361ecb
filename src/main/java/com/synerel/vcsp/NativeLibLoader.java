/*
 * Loads a native library from a file under the app's cache directory, first copying it there from
 * assets if the file is missing. loadLibrary builds the path cacheDir/abi/name, copies the asset
 * abi/lib + name + .so into it when absent, then calls System.load and records the name in a
 * static map so later calls in the process skip all of this. For abi "arm64-v8a" and name
 * "keyinfo", the asset "arm64-v8a/libkeyinfo.so" is written to cache/arm64-v8a/keyinfo.
 */
package com.synerel.vcsp;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class NativeLibLoader
{
  /**
   * Keyed by library name, holding only true, where a missing key means not yet loaded. It is read
   * and written with no synchronization.
   */
  static Map<String, Boolean> loadedLibraries = new HashMap<String, Boolean>();


  private static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (Exception exception) {}
    }
  }


  private static void copyLibFromAssets(Context context, String libName, String soFile) throws IOException {
    InputStream in = null;
    OutputStream outputStream = null;

    try {
      String dir = AppSysUtils.getCpuAbi();
      StringBuffer sb = new StringBuffer();
      sb.append(dir).append("/").append("lib").append(libName);
      in = context.getAssets().open(sb.toString());
      outputStream = new FileOutputStream(soFile);
      int rc = 0;
      byte[] buf = new byte[2048];
      // Copies in 2048-byte chunks, and the loop ends when read returns -1 at end of stream.
      while ((rc = in.read(buf)) > 0) {
        outputStream.write(buf, 0, rc);
      }
      outputStream.flush();

    } catch (Exception e) {
      e.printStackTrace();

    } finally {
      closeQuietly(outputStream);
      closeQuietly(in);
    }
  }


  private static String resolveLibPath(Context context, String vendorDir, String libName) {
    String path = null;

    try {
      File dir = context.getCacheDir();

      if (null != dir) {

        if (!dir.exists()) {
          dir.mkdirs();
        }

        String path_abi = dir.getAbsolutePath() + File.separator + vendorDir;

        File soDir = new File(path_abi);

        if (!soDir.exists()) {
          soDir.mkdirs();
        }

        path = soDir.getAbsolutePath() + File.separator + libName;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    // Used when the cache directory is null or building the path threw. This path has no ABI
    // subdirectory.
    if (path == null) {
      path = "/data/data/" + context.getPackageName() + "/" + libName;
    }

    return path;
  }


  private static boolean fileExists(String soFile) {
    File file = new File(soFile);
    return file.exists();
  }

  // Copies the library from assets into the cache directory when missing, then loads it.
  public static void loadLibrary(Context context, String libName) {
    String realLibPath = null;
    try {
      // Any name already recorded as loaded returns at once with no file work.
      if (loadedLibraries.get(libName) == null) {

        realLibPath = resolveLibPath(context, AppSysUtils.getCpuAbi(), libName);
        if (!TextUtils.isEmpty(realLibPath) && !fileExists(realLibPath)) {
          copyLibFromAssets(context, libName + ".so", realLibPath);
        }
        // UnsatisfiedLinkError from System.load is an Error, not an Exception; the catch below
        // cleans up and then rethrows it to the caller.
        System.load(realLibPath);
        loadedLibraries.put(libName, true);
      }

    } catch (Throwable e) {
      e.printStackTrace();
      try {
        if (!TextUtils.isEmpty(realLibPath)) {

          File flibName = new File(realLibPath);
          if (flibName.exists()) {
            // The file is removed now, so a later call copies it again. Dropping
            // the map entry lets a later call in this process retry.
            flibName.delete();
          }

        }

        loadedLibraries.remove(libName);
      } catch (Throwable e1) {
        e1.printStackTrace();
      }
      // Errors such as UnsatisfiedLinkError are rethrown after cleanup, while Exceptions are only
      // logged and swallowed here.
      if (e instanceof Error) {
        throw (Error) e;
      }
    }
  }
}
