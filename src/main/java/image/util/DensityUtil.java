package image.util;

import android.content.res.Resources;

public final class DensityUtil
{
  public static int dpToPx(int paramInt)
  {
    // The product is truncated after multiplying: at 1.5, 10dp gives 15px.
    return (int)(paramInt * Resources.getSystem().getDisplayMetrics().density);
  }
}
