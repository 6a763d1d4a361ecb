/*
 * Blurs a bitmap in place with the RenderScript intrinsic blur and returns that same bitmap.
 * Pixels pass from an input allocation through the script into a same-typed output allocation,
 * then are copied back over the original.
 */
package image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtil
{
  /**
   * The intrinsic accepts radii above 0 up to 25, and other values make setRadius throw. U8_4
   * expects four bytes per pixel, as in ARGB_8888.
   */
  public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius)
    throws RSRuntimeException
  {
    RenderScript rs = null;
    Allocation allocIn = null;
    Allocation allocOut = null;
    ScriptIntrinsicBlur blurScript = null;
    try
    {
      rs = RenderScript.create(context);
      rs.setMessageHandler(new RenderScript.RSMessageHandler());
      // The output is later copied back, so the bitmap must be mutable.
      allocIn = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
      // The output has the same type as the input, so copyTo below matches the bitmap's size and
      // format.
      allocOut = Allocation.createTyped(rs, allocIn.getType());
      blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
      blurScript.setInput(allocIn);
      blurScript.setRadius(radius);
      blurScript.forEach(allocOut);
      allocOut.copyTo(bitmap);
    }
    finally
    {
      // Each release is guarded because a failure part way through leaves the later objects null.
      if (rs != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          // A no-op for a context from create(): the process's shared context stays for other users.
          rs.destroy();
        } else {
          rs.destroy();
        }
      }
      if (allocIn != null) {
        allocIn.destroy();
      }
      if (allocOut != null) {
        allocOut.destroy();
      }
      if (blurScript != null) {
        blurScript.destroy();
      }
    }
    return bitmap;
  }
}
