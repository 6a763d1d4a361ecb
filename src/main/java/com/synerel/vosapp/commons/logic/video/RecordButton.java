/*
 * Record button that counts elapsed seconds up to a maximum with a CountDownTimer, shows the count
 * as text, and drives the inner progress view's start, stop and reset. start launches the timer
 * only when isTicking is false. The timer's finish or an explicit stop reports the counted seconds
 * to the RecordStopListener, while reset clears the state without notifying.
 */
package com.synerel.vosapp.commons.logic.video;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.synerel.vosapp.commons.logic.R;

public class RecordButton extends LinearLayout {

    RecordProcess mRecordProcess;
    TextView mRecordTime;
    /**
     * Seconds counted by onTick; read by getRecordTime and passed to the listener.
     */
    int mTimeSec = 0;
    boolean isTicking = false;
    CountDownTimer cdt;
    /**
     * Limit in seconds, default 10.
     */
    private int maxDuration = 10;

    RecordStopListener mRecordProcessListener;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecordButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_video_record_button, this);
        mRecordProcess = findViewById(R.id.pro_record);
        mRecordTime = findViewById(R.id.tv_record_time);
    }

    public int getRecordTime() {
        return mTimeSec;
    }

    public void reset() {
        isTicking = false;
        if (cdt != null) {
            cdt.cancel();
        }
        mRecordProcess.reset();
        mTimeSec = 0;
        mRecordTime.setText("");
    }

    /**
     * The timer length is fixed when start builds it, but onTick reads this field for its cap, so
     * a change mid-recording alters only the cap.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
        mRecordProcess.setMaxDuration(maxDuration);
    }

    public void setRecordProcessListener(RecordStopListener l) {
        mRecordProcessListener = l;
    }

    public void start() {
        if (!isTicking) {
            isTicking = true;
            mTimeSec = 0;
            // The timer runs one second beyond maxDuration (11000 ms for the default 10) with a
            // tick each second; the cap below keeps the shown count at maxDuration or less.
            cdt = new CountDownTimer((maxDuration + 1) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTimeSec++;
                    if (mTimeSec > maxDuration) {
                        mTimeSec = maxDuration;
                    }
                    mRecordTime.setText(mTimeSec + "s");
                }

                @Override
                public void onFinish() {
                    isTicking = false;
                    mRecordProcess.stop();
                    if (mRecordProcessListener != null) {
                        mRecordProcessListener.onRecordStopped(mTimeSec);
                    }
                }
            };
            cdt.start();
            mRecordProcess.start();
        }
        mRecordProcess.start();
    }

    /**
     * Notifies the listener even when no recording is running; use reset to stop without a report.
     */
    public void stop() {
        isTicking = false;
        if (cdt != null) {
            cdt.cancel();
        }
        mRecordProcess.stop();
        if (mRecordProcessListener != null) {
            mRecordProcessListener.onRecordStopped(mTimeSec);
        }
    }

    public interface RecordStopListener {
        void onRecordStopped(int timeSec);
    }
}
