/*
 * Static entry points that pass options lookup, default lookup and context setup on to a helper
 * class, while subclasses supply their context and options. initialize logs each call and runs
 * under the class lock.
 */
package app.agconnect;

import android.content.Context;
import android.util.Log;

public abstract class AGConnectInstance {
  public static AGConnectInstance fromOptions(AGConnectOptions options) {
    return com.huawei.agconnect.core.a.b_2.h(options);
  }

  public static AGConnectInstance getDefaultInstance() {
    return com.huawei.agconnect.core.a.b_2.f();
  }

  public static synchronized void initialize(Context context) {
    Log.i("AGConnectInstance", "AGConnectInstance#initialize");
    com.huawei.agconnect.core.a.b_2.j(context);
  }

  public abstract Context getContext();

  public abstract AGConnectOptions getOptions();
}
