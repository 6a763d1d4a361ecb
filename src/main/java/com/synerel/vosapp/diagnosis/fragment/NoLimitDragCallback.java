/*
 * AppBarLayout drag callback whose canDrag always returns true, so the diagnosis page's app bar
 * accepts drags in every state.
 */
package com.synerel.vosapp.diagnosis.fragment;

import com.google.android.material.appbar.AppBarLayout;

// 允许 AppBar 始终可被拖动
class NoLimitDragCallback extends AppBarLayout.Behavior.DragCallback {
    final DiagnosisMainFragment fragment;

    NoLimitDragCallback(DiagnosisMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canDrag(AppBarLayout appBarLayout) {
        return true;
    }
}
