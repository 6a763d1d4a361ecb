/*
 * Abstract holder that creates one static instance when the class loads, plus a completion
 * callback interface.
 */
package app.agconnect;

public abstract class CoreInstance {
  private static final CoreInstance instance = new com.huawei.agconnect.core.a.a_2();

  public interface OnFinishListener {
    void onFinish();
  }
}
