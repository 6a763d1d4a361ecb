/*
 * Carries one flag telling whether a view is selected; it is false by default.
 */
package chat.session;

/**
 * 视图状态
 * */
public class ViewState {
    public boolean selected;
}
