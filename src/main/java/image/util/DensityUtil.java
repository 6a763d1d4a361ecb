package image.util;

import android.content.res.Resources;

public final class DensityUtil
{
  public static int dpToPx(int paramInt)
  {
    // Density is truncated before multiplying: 1.5 becomes 1, so 10dp gives 10px.
    return paramInt * (int)Resources.getSystem().getDisplayMetrics().density;
  }
}
