/*
 * Scores one view by its visible area and by a content value mixed from its background drawable's
 * hash; subclasses reuse calArea and calcGrade.
 */
package com.ralvevo.jalsalia.commons.loadgrade.imp;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralvevo.jalsalia.commons.loadgrade.IViewGradeCalculator;
import com.ralvevo.jalsalia.commons.loadgrade.ViewGradeModel;

/**
 * 默认view分数计算
 */

public class DefaultViewGradeCalculator implements IViewGradeCalculator {

    protected final static boolean DBG = false;
    private final Rect rect = new Rect();

    /**
     * Uses the clipped on-screen rectangle, so views off screen or fully clipped give 0; rect is
     * overwritten on each call.
     */
    protected int calArea(View view) {
        if (view.getGlobalVisibleRect(rect)) {
            return rect.width() * rect.height();
        } else {
            return 0;
        }
    }

    /**
     * E.g. grade 0 with background hash 5 gives 0*31+5 = 5; int overflow wraps.
     */
    protected int calcGrade(View view, int grade) {
        // 设置背景的，添加常量
        Drawable background = view.getBackground();
        if (background != null) {
            grade = grade * 31 + background.hashCode();
        }
        return grade;
    }

    @Override
    public boolean calculate(View view, ViewGradeModel model) {
        if (view == null || model == null) {
            return false;
        }

        int grade = 0;
        int area = 0;

        // GONE views and views with no visible area leave both values 0; false is returned only
        // for null input.
        if (view.getVisibility() != View.GONE) {
            area = calArea(view);

            if (area > 0) {
                grade = calcGrade(view, grade);
            }
        }

        model.setArea(area).setContent(grade);

        return true;
    }

}
