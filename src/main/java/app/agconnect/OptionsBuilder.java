/*
 * Collects settings for building options, with the region defaulting to Region.DEFAULT; build
 * hands all of them, together with the given context, to OptionsImpl.
 */
package app.agconnect;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import interceptor.Interceptor;
import options.OptionsImpl;

public final class OptionsBuilder {
  private final List<Interceptor> interceptors = new ArrayList();
  private final Map<String, String> customParams = new HashMap();
  private InputStream inputStream;
  private String identifier;
  private Region region;

  public OptionsBuilder() {
    this.region = Region.DEFAULT;
  }

  public AGConnectOptions build(Context context) {
    // The builder's own list and map objects are passed in, and the last argument is always null.
    return new OptionsImpl(context, this.identifier, this.region, this.inputStream, this.customParams, this.interceptors, null);
  }

  public OptionsBuilder setInputStream(InputStream inputStream) {
    // Returns this so that setter calls can be chained.
    this.inputStream = inputStream;
    return this;
  }
}
