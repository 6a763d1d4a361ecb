/*
 * Single-field data holder; value is public and starts as null.
 */
package data.model;

public class NameInfo
{
  public String value;
}
