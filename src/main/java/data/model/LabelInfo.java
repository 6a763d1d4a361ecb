/*
 * Plain data holder exposing one public, mutable string field named value.
 */
package data.model;

public class LabelInfo
{
  public String value;
}
