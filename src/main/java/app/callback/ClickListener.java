/*
 * Single-method callback for a click, with no arguments or result.
 */
package app.callback;

public interface ClickListener {

    void onClick();
}
