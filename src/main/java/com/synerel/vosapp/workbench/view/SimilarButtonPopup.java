/*
 * Shows a small 72dp-wide popup with two actions just above an anchor view. The constructor
 * inflates the layout, sets the window size and makes each button call the matching listener
 * method and then dismiss the popup. updateButtons hides the button for an unavailable action
 * together with the divider. showAnchored measures the content first, because it needs the popup's
 * height to place it above the anchor. Call updateButtons before showAnchored so the measurement
 * covers only the visible buttons.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;

public class SimilarButtonPopup extends PopupWindow {

    private Context context;
    private TextView kesouButton;
    private TextView reviewButton;
    private View lineView;

    /**
     * May stay null; a button click then only dismisses the popup.
     */
    private SimilarButtonListener listener;

    public interface SimilarButtonListener {

        public void onKesouClick();
        public void onReviewClick();
    }

    public void setListener(SimilarButtonListener listener) {
        this.listener = listener;
    }

    public SimilarButtonPopup(Context context) {
        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View similarButtonView = layoutInflater.inflate(R.layout.layout_similer_button_popwindow, null);
        kesouButton = similarButtonView.findViewById(R.id.btn_kesou);
        reviewButton = similarButtonView.findViewById(R.id.btn_review);
        lineView = similarButtonView.findViewById(R.id.btn_line);
        setContentView(similarButtonView);

        setWidth(SDKUtils.dip2px(72));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        // A non-null background lets a touch outside the popup dismiss it on older platform
        // versions.
        setBackgroundDrawable(new BitmapDrawable());

        kesouButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKesouClick();
                }
                dismiss();
            }
        });

        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReviewClick();
                }
                dismiss();
            }
        });
    }

    /**
     * Turns a window size into a measure spec. WRAP_CONTENT becomes UNSPECIFIED, so the content
     * takes its natural size. Any other value, such as the 72dp width in pixels, becomes EXACTLY
     * that size.
     */
    private static int toMeasureSpec(int layoutSize) {
        int specMode = layoutSize == ViewGroup.LayoutParams.WRAP_CONTENT ?
                View.MeasureSpec.UNSPECIFIED :
                View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(layoutSize), specMode);
    }

    /**
     * isKesou is checked first, so when both flags are false only the review button shows. A
     * single button gets 36dp of height; when both show, each gets 34dp. The layout params are
     * changed in place and take effect at the next measure.
     */
    public void updateButtons(boolean isKesou, boolean isReview) {
        if (!isKesou) {
            kesouButton.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            reviewButton.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) reviewButton.getLayoutParams();
            lp.height = SDKUtils.dip2px(36);
        } else if (!isReview) {
            reviewButton.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            kesouButton.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) kesouButton.getLayoutParams();
            lp.height = SDKUtils.dip2px(36);
        } else {
            kesouButton.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            reviewButton.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) kesouButton.getLayoutParams();
            lp1.height = SDKUtils.dip2px(34);

            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) reviewButton.getLayoutParams();
            lp2.height = SDKUtils.dip2px(34);
        }
    }

    public void showAnchored(View view) {

        View contentView = getContentView();
        // The content has no size until the popup is laid out, so it is measured here by hand.
        contentView.measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));

        int x = 0;
        int measuredHeight = contentView.getMeasuredHeight();

        // Show the popup above the anchor view
        PopupWindowCompat.showAsDropDown(this, view, x, -(measuredHeight + view.getHeight() + SDKUtils.dip2px(8 + 0.5f)), Gravity.START);
    }

}
