/*
 * Lays a transparent, cursorless numeric EditText over a row of six boxes, so the user types into
 * one field while the boxes display the characters. Every edit passes through afterTextChanged,
 * which redraws the boxes with showCode. It then reports the text to the listener, and also
 * reports completion when six characters are present. setEmpty clears the code through the same
 * path, and requestFocus sends focus and the keyboard to the hidden field.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.verifycode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes for an SMS code typed into one hidden field: each digit shows in its box, the box to
 * fill next is highlighted, and the listener hears every change and the full code.
 */
public class VerificationCodeView extends FrameLayout {
    private static final int CODE_LENGTH = 6;

    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    private final EditText mEditText;
    private final TextView[] mBoxes = new TextView[CODE_LENGTH];
    private OnCodeFinishListener mListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The 8 dp gap is converted to pixels for the screen density, e.g. 24 px at density 3.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#222222"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            // Width 0 with weight 1 splits the row equally among the six boxes after the gaps.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i > 0) {
                lp.leftMargin = gap;
            }
            row.addView(box, lp);
            mBoxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter caps the field at CODE_LENGTH characters, so onComplete fires when the
        // sixth character arrives and the text never gets longer.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mEditText.setCursorVisible(false);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background, with the field added after the row, put it on top to
        // take the taps while only the box text shows.
        mEditText.setTextColor(Color.TRANSPARENT);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                showCode(content);
                if (mListener != null) {
                    mListener.onTextChange(VerificationCodeView.this, content);
                    // onComplete follows onTextChange within the same edit, and both depend on a
                    // listener being set. Deleting and retyping the sixth digit fires onComplete
                    // again.
                    if (content.length() == CODE_LENGTH) {
                        mListener.onComplete(VerificationCodeView.this, content);
                    }
                }
            }
        });
        // Construction triggers no text change, so this call draws the empty boxes and highlights
        // the first one.
        showCode("");
    }

    private void showCode(String content) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            mBoxes[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
            // A new drawable is built for each box on each call, because each box's stroke color
            // can differ.
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(8);
            bg.setColor(Color.parseColor("#F7F8F9"));
            // The highlight marks the next box to fill, clamped to the last box: length 2
            // highlights box 2, and lengths 5 and 6 both highlight box 5.
            boolean current = i == Math.min(content.length(), CODE_LENGTH - 1);
            bg.setStroke(2, current ? Color.parseColor("#5258FF") : Color.parseColor("#E5E6EB"));
            mBoxes[i].setBackground(bg);
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        mListener = listener;
    }

    /**
     * Clears the code.
     */
    public void setEmpty() {
        // Clearing goes through afterTextChanged, so the listener gets onTextChange with an empty
        // string.
        mEditText.setText("");
    }

    /**
     * Focuses the field and shows the keyboard.
     */
    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Focus goes to the hidden field rather than this layout. The keyboard is requested
        // whether or not focusing succeeded.
        boolean focused = mEditText.requestFocus(direction, previouslyFocusedRect);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
        return focused;
    }
}
