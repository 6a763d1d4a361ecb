/*
 * Mutable holder for one public string value, with no behaviour of its own.
 */
package data.model;

public class CodeInfo
{
  public String value;
}
