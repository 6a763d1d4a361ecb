package image.util;

import android.content.res.Resources;

public final class DensityUtil
{
  public static int dpToPx(int dp)
  {
    // The product is truncated after multiplying: at 1.5, 10dp gives 15px.
    return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
  }
}
