/*
 * Read-only view of configuration: context, identifier, region, and string values looked up by
 * key.
 */
package app.agconnect;

import android.content.Context;

public interface AGConnectOptions {
  Context getContext();

  String getIdentifier();

  Region getRegion();

  String getString(String key);
}
