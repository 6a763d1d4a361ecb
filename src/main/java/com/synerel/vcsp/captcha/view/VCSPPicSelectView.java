/*
 * Tap-to-select area for the click captcha: it records up to three taps and draws a numbered badge
 * at each. Each tap is converted from view pixels to pixels of the source image, whose size comes
 * from the captcha model. The taps are stored as a flat list x1, y1, x2, y2, x3, y3, and when the
 * sixth value is added the list is sent as JSON to the listener. Child views are looked up in
 * onFinishInflate, so the view must be inflated from XML that contains them. onLayout keeps the
 * current view size for the conversion.
 */
package com.synerel.vcsp.captcha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.vcsp.captcha.R;
import com.synerel.vcsp.captcha.interfaces.VCSPPicSelectActionLisener;
import com.synerel.vcsp.captcha.model.VCSPCaptchaModel;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;

import java.util.ArrayList;

public class VCSPPicSelectView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Fallback source-image size, used by setData when the model gives a width or height of zero
     * or less.
     */
    private static final int PIC_WIDTH = 544;//默认图片宽度
    private static final int PIC_HEIGHT = 200;//默认图片高度
    public static final int STATUS_LOADING_SUCCESS = 1;
    public static final int STATUS_LOADING = 2;
    /**
     * Each tap adds two entries, so a selection is complete at 6 entries.
     */
    public static final int DEFAULT_MAX_SELECT_POINTS = 3;//最多点三个坐标

    private VCSPPicSelectActionLisener mPicSelectActionLisener;
    private int mViewW, mViewH, mBitmapW, mBitmapH;
    private ImageView mQpPic;
    private boolean mCanOnclik;
    private View mLoadingView;
    private FrameLayout mSelectNumContainer;
    private ArrayList<Integer> mSelectPoints;
    private Context mContext;

    /**
     * The view registers itself as its own touch listener, so taps reach onTouch without outside
     * wiring.
     */
    public VCSPPicSelectView(Context context) {
        super(context);
        mContext = context;
        this.setOnTouchListener(this);
    }

    public VCSPPicSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.setOnTouchListener(this);
    }

    /**
     * The badge is a 16.5dp square, centred on the tap by pulling its margins back by half its
     * size.
     */
    private void addSelectPoint(float touchX, float touchY) {
        int showX = (int) touchX;
        int showY = (int) touchY;
        TextView selectNum = new TextView(mContext);
        int selectNumBitmapWidth = VCSPSDKUtils.dip2px(mContext, 16.5f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(selectNumBitmapWidth, selectNumBitmapWidth);
        params.leftMargin = showX - selectNumBitmapWidth / 2;
        params.topMargin = showY - selectNumBitmapWidth / 2;
        selectNum.setLayoutParams(params);
        selectNum.setGravity(Gravity.CENTER);
        selectNum.setPadding(0, 0, 0, VCSPSDKUtils.dip2px(mContext, 2));
        selectNum.setTextColor(mContext.getResources().getColor(R.color.vcsp_white));
        selectNum.setTextSize(11);
        selectNum.setBackgroundResource(R.drawable.vcsp_bg_click_select_num);
        // The label is size / 2 + 1 taken before this tap is stored: 0 entries gives 1, 2 gives 2,
        // 4 gives 3.
        selectNum.setText(mSelectPoints.size() > 0 ? ((mSelectPoints.size() / 2) + 1) + "" : "1");
        mSelectNumContainer.addView(selectNum);

        /**
         * 图片原始大小与View大小不同，进行一次坐标转换
         */
        float pointX = (float) mBitmapW / mViewW * showX;
        // Each coordinate is scaled by source size over view size and truncated to int. With a
        // 544-wide image shown 272 px wide, a tap at x = 100 becomes 544 / 272 * 100 = 200. Until
        // setData runs, mBitmapW and mBitmapH are 0, so every stored point is 0.
        float pointY = (float) mBitmapH / mViewH * showY;
        //保存接口要求不能使用设置后的屏幕坐标，需要使用原图中的坐标点
        mSelectPoints.add((int) pointX);
        mSelectPoints.add((int) pointY);
        // The listener fires once, on the tap that brings the list to exactly six entries; onTouch
        // rejects taps after that.
        if (mSelectPoints != null && mSelectPoints.size() == DEFAULT_MAX_SELECT_POINTS * 2) {
            if (mPicSelectActionLisener != null) {
                mPicSelectActionLisener.onSelectFinish(JsonUtils.parseObj2Json(mSelectPoints));
            }
        }
    }

    /**
     * Removes any children already in the badge container and starts with an empty selection and
     * taps enabled.
     */
    private void initView() {
        mQpPic = (ImageView) findViewById(R.id.qp_pic);
        mLoadingView = findViewById(R.id.select_num_loading);
        mSelectNumContainer = (FrameLayout) findViewById(R.id.select_num_container);
        mSelectNumContainer.removeAllViews();
        mSelectPoints = new ArrayList<Integer>();
        mCanOnclik = true;
    }


    public void clear() {
        if (mSelectPoints != null) {
            mSelectPoints.clear();
        }
        if (mSelectNumContainer != null) {
            mSelectNumContainer.removeAllViews();
        }
    }

    public ImageView getQpDraweeView() {
        return mQpPic;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Stores the laid-out size before laying out children, because addSelectPoint divides by these
     * values.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mViewH = this.getHeight();
        mViewW = this.getWidth();

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Returns true for every event, so the whole gesture, including ACTION_UP, is delivered here.
     * A point is added only on ACTION_UP, while taps are enabled and fewer than three points
     * exist.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (mCanOnclik) {
                    if (mSelectPoints != null && mSelectPoints.size() < DEFAULT_MAX_SELECT_POINTS * 2) {
                        addSelectPoint(event.getX(), event.getY());
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Clears the selection and badges and hides the spinner.
     */
    public void refresh() {
        mSelectPoints.clear();
        mSelectNumContainer.removeAllViews();
        mLoadingView.setVisibility(View.GONE);
        invalidate();
    }


    public void setClickActionLisener(VCSPPicSelectActionLisener actionLisener) {
        mPicSelectActionLisener = actionLisener;
    }

    /**
     * Takes the source image size from aw and ah, falling back to 544 x 200 if either is zero or
     * less, then hides the spinner.
     */
    public void setData(VCSPCaptchaModel captchaModel) {
        mBitmapW = captchaModel.aw;
        mBitmapH = captchaModel.ah;
        //异常防御，图片宽高错误设置默认值
        if (mBitmapW <= 0 || mBitmapH <= 0) {
            mBitmapW = PIC_WIDTH;
            mBitmapH = PIC_HEIGHT;
        }
        setStatus(STATUS_LOADING_SUCCESS);
    }

    public void setOnClickEnable(boolean canClick) {
        mCanOnclik = canClick;
    }

    /**
     * LOADING resets the selection and badges and shows the spinner. LOADING_SUCCESS only hides
     * the spinner and keeps any points. Other values only redraw.
     */
    public void setStatus(int status) {
        switch (status) {
            case STATUS_LOADING:
                mSelectPoints.clear();
                mSelectNumContainer.removeAllViews();
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case STATUS_LOADING_SUCCESS:
                mLoadingView.setVisibility(View.GONE);
                break;
        }
        invalidate();
    }

}
