/*
 * Fills a supplied ViewGradeModel for one view and returns a boolean.
 */
package com.ralvevo.jalsalia.commons.loadgrade;

import android.view.View;

public interface IViewGradeCalculator {
    boolean calculate(View view, ViewGradeModel result);
}
