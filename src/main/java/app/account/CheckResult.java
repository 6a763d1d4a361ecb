/*
 * Plain mutable holder for a check outcome: a message, an integer code and a detail string.
 */
package app.account;

public class CheckResult {

    public String message;
    public int code;
    public String detail;

}
