/*
 * Draws a pill-shaped on/off switch sized to the view's own width and height, and toggles on every
 * click because it registers itself as its own click listener. onClick flips mChecked, schedules a
 * redraw and then notifies mListener, while setCheck only stores the value and redraws.
 */
package com.ralvevo.jalsalia.commons.ui.commonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track (blue when on, grey when off) with a white knob; a tap
 * toggles it and tells the listener.
 */
public class SwitchButton extends View implements View.OnClickListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mKnobPaint.setColor(Color.WHITE);
        // A later setOnClickListener call on this view replaces this registration, and taps would
        // then stop toggling the switch.
        setOnClickListener(this);
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setCheck(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        mChecked = !mChecked;
        // The listener runs after mChecked is flipped, so the value it receives is the new state.
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, mChecked);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height as corner radius makes both track ends semicircles, e.g. h = 28 gives
        // radius 14.
        float radius = h / 2;
        mTrackPaint.setColor(mChecked ? Color.parseColor("#5258FF") : Color.parseColor("#D8D9DE"));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        // The knob is inset by h/14 from the track edge: h = 28 gives knobRadius 14 - 2 = 12,
        // centred at x = 14 when off or w - 14 (42 for w = 56) when on.
        float knobRadius = radius - h / 14;
        float cx = mChecked ? w - radius : radius;
        canvas.drawCircle(cx, radius, knobRadius, mKnobPaint);
    }
}
