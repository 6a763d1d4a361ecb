/*
 * Fixed set of region constants, each wrapping an int code. getCode maps that int to a two-letter
 * code, and equality and hashing compare only the int.
 */
package app.agconnect;

import java.util.Arrays;

public final class Region {
  /**
   * The constructor is private, so these five constants are the only instances.
   */
  public static final Region DEFAULT = new Region(0);
  public static final Region CHINA = new Region(1);
  public static final Region GERMANY = new Region(2);
  public static final Region RUSSIA = new Region(3);
  public static final Region SINGAPORE = new Region(4);
  private final int value;

  private Region(int value) {
    this.value = value;
  }

  private int hash(Object... values) {
    return Arrays.hashCode(values);
  }

  public String getCode() {
    // Value 0 shares the default branch with any unlisted value, so DEFAULT yields UNKNOWN.
    switch (this.value) {
      case 0:
      default:
        return "UNKNOWN";
      case 1:
        return "CN";
      case 2:
        return "DE";
      case 3:
        return "RU";
      case 4:
        return "SG";
    }
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (other != null) {
      Class otherClass = other.getClass();
      // The exact class comparison works the same as instanceof here because Region is final.
      if (Region.class == otherClass) {
        Region region = (Region)other;
        return this.value == region.value;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // The int is boxed into a one-element array, so the hash is 31 + value. For example, CHINA
    // gives 31 + 1 = 32.
    return this.hash(new Object[]{this.value});
  }
}
