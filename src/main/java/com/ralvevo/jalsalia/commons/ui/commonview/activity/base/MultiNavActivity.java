/*
 * Concrete BaseActivity whose three data hooks do nothing: onConnection returns null, and
 * onProcessData and onException are empty. It also declares a listener interface with single-click
 * and double-click callbacks.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.activity.base;

import android.view.View;

public class MultiNavActivity extends BaseActivity {

    public interface OnDoubleClickListener {
        void OnDoubleClick(View view);

        void OnSingleClick(View view);
    }

    @Override
    public void onException(int what, Exception exception, Object... params) {
    }

    @Override
    public Object onConnection(int what, Object... params) throws Exception {
        return null;
    }

    @Override
    public void onProcessData(int what, Object result, Object... params) {
    }
}
