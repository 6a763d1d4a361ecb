/*
 * Scores TextViews like the default calculator but seeds the content value with the text's hash,
 * so changed text changes the grade; any other view, null included, returns false.
 */
package com.ralvevo.jalsalia.commons.loadgrade.imp;

import android.view.View;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.loadgrade.ViewGradeModel;

/**
 * TextView 分数计算
 */

public class TextViewGradeCalculator extends DefaultViewGradeCalculator {

    @Override
    public boolean calculate(View view, ViewGradeModel model) {

        if (!(view instanceof TextView)) {
            return false;
        }

        int grade = 0;
        int area = 0;

        if (view.getVisibility() != View.GONE) {

            area = calArea(view);

            if (area > 0) {
                TextView cbView = (TextView) view;
                CharSequence text = cbView.getText();
                if (text != null) {
                    // E.g. text hash 7 and background hash 5 give 7*31+5 = 222.
                    grade = text.hashCode();
                }
                grade = calcGrade(view, grade);
            }
        }

        model.setArea(area).setContent(grade);

        return true;
    }

}
