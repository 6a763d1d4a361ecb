/*
 * Pull-to-refresh header that shows one of three layouts inside an inflated container: a normal
 * layout with a progress circle, a configurable picture layout, or a full-screen animation layout.
 * The host calls update(height) while the user drags. The first call of each pull measures two
 * height thresholds, picks a style from the DropdownConfig (once until resetInit) and shows the
 * matching layout. Later calls redraw the circle and switch the tip text. On release the host asks
 * isNeedRefresh and isDelayResetHeight, then calls stop() and start(). Past the second threshold
 * in animation style, stop() grows the container toward the screen bottom and hands off to the
 * listeners.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.dropdown;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.RefreshView;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

/**
 * 下拉刷新组件layout
 */
public class DropdownComponentLayout extends LinearLayout{

    /**
     * SharedPreferences file and key that saveGuideToLocal uses to store the config code.
     */
    private static final String CACHE_DROPDOWN_NAME = "dropdown.cache";
    private static final String CACHE_KEY_GUIDE = "GUIDE";

    /**
     * Default animation-style tips, used when the matching DropdownConfig document is empty or
     * null; the refreshing text is shown after a release between the two thresholds.
     */
    public static final String ANIMATION_STYLE_DOCUMENT_RELEASE_REFRESH = "松开立即刷新";
    public static final String ANIMATION_STYLE_DOCUMENT_PULL = "100%正品";
    public static final String ANIMATION_STYLE_DOCUMENT_PULL_MORE = "继续下拉有惊喜";
    public static final String ANIMATION_STYLE_DOCUMENT_REFRESHING = "正在刷新";

    /**
     * Set in initView from the Activity's display size; showScrollToDownAnimation uses it to
     * compute how tall the container grows.
     */
    private int screenHeight;//屏幕高度
    private Context mContext;
    private FrameLayout mContainer;
    //------普通状态
    public static final int STYLE_NORMAL = 0;
    //------自适应状态
    public static final int STYLE_SMALL = 1;
    //------大动效状态
    public static final int STYLE_ANIMATION = 2;
    //------状态管理
    private int mStyle = STYLE_NORMAL;
    /**
     * Measured at the start of each pull as the normal header content height, with the second
     * threshold 100 px beyond it. For example, content 180 gives 180 and 280, and animation style
     * treats heights strictly between them as a refresh.
     */
    private int criticalValue1;//临界点阈值１
    private int criticalValue2;//临界点阈值２
    /**
     * Set by the host. In animation style a release above criticalValue2 does nothing unless this
     * is positive, and it is also the grow target when screenHeight is 0.
     */
    private int maxHeight;//容器最大高度
    /**
     * Once true, refreshStyleValue keeps the current mStyle, so a new config or a picture-load
     * fallback lasts until resetInit clears it.
     */
    private boolean inited = false;

    //------普通状态View
    private ViewGroup xlistview_header_content;
    private RefreshView mRefreshView;
    private TextView mLoadingText;
    private ImageView mLoadingView;

    /**
     * Points at mRefreshView after initView and receives the circle progress, reset and finish
     * calls.
     */
    private OnDrawCircleListener mOnDrawCircleListener;

    //------自适应View
    private ViewGroup pull_down_configurable;
    private ImageView dropdown_pic;
    private ImageView dropdown_loading_icon;
    private TextView dropdown_loading_tip;

    //------大动效View
    private ViewGroup pull_down_animation_view;
    private ImageView animation_background;
    private ImageView animation_element;
    private ImageView animation_loading_icon;
    private TextView animation_tip;

    /**
     * Both come from the same resource, but each loadAnimation call returns its own instance, so
     * the two icons animate independently.
     */
    private Animation rotateloading = null;     //普通加载动效
    private Animation refreshingAnimation = null;     //大动效正在刷新加载动效

    /**
     * False until the first update of a pull. start and stop clear it, so displayView runs once
     * per pull.
     */
    public boolean mPullDownStarted = false;
    /**
     * Set true only when the configurable picture finishes loading; start() then leaves the
     * frame-animation view hidden.
     */
    private boolean mPicLoaded = false;
    private DropdownComponentListener dropdownComponentListener;
    private ResetHeightListener resetHeightListener;
    /**
     * Null means normal style with the default tip texts.
     */
    private DropdownConfig dropdownConfig = null;
    private String lastConfigeCodeForGuide;//下拉引导行为的code

    /**
     * Checked by tryLoadGuideUrl; tryAddDownloadedUrl keeps it free of duplicates.
     */
    private ArrayList<String> downloadedUrl = new ArrayList<>();

    /**
     * Duration in milliseconds of the container grow animation.
     */
    public static final int SCROLL_DOWN_TIME = 300;

    /**
     * Field initializers run before the constructor body, so initView already sees these flags; a
     * subclass override of initCompat runs before that subclass's own fields are initialized.
     */
    private CompatInfo compat = initCompat();

    public interface OnDrawCircleListener {
        /**
         * 依据下拉高度进行圆满度绘制
         * @param height 下拉高度
         */
        void update(float height);

        /**
         * 重置(刷新结束后的收起状态)
         */
        void reset();

        /**
         * 满圆(刷新时的固定状态)
         */
        void finish();
    }

    /**
     * Behaviour switches read across the layout. Flags not set in initCompat keep their Java
     * defaults (false or 0).
     */
    public class CompatInfo {
        // 为 true 时通过修改容器高度实现下拉
        public boolean is_height_variable;
        public boolean disable_anim; // 禁止加载动画
        /**
         * Visible height kept as a plain number when is_height_variable is false; nothing is
         * resized in that mode.
         */
        private int scroll_height;

        // 是否开启新的下拉刷新文案
        public boolean enableNormalTips= false;
        // 是否开启动画的文案效果
        public boolean enableAnimationTips = false;
        // 图片是否不带切换皮肤的图层
        public boolean picNoSkinLayer = false;
        //展示文案的高度，图片动画需要依据此高度做形变，文案使用
        public int pulling_tips_height;
        //是否依据文案高度调整圆圈的绘制进度
        public boolean adjust_tips_height = false;
        //进度条是否实心填充
        public boolean isLoadingCircleFill = false;
        //刷新-结束是否保留进度条
        public boolean keepBigCircleOnLoading = false;
    }

    /**
     * Defaults to resizing the container's height and leaves animations on; it is protected, so a
     * subclass can return other settings.
     */
    protected CompatInfo initCompat() {
        CompatInfo compat = new CompatInfo();
        compat.is_height_variable = true;
        compat.disable_anim = false;
        return compat;
    }

    public DropdownComponentLayout(Context context) {
        this(context, null);
    }

    public DropdownComponentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so every instance builds its views in initView.
     */
    public DropdownComponentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context);
    }

    public void resetInit(){
        inited = false;
    }

    /**
     * Inflates the container without a parent. When is_height_variable is set, it is added at
     * height 0 so the header starts collapsed. addView converts FrameLayout params that
     * LinearLayout does not accept into its own params type, which is why setVisibleHeight can
     * cast to LinearLayout.LayoutParams.
     */
    private void initView(Context context) {
        mContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header2, null);
        xlistview_header_content = (ViewGroup) mContainer.findViewById(R.id.xlistview_header_content);
        pull_down_configurable = (ViewGroup) mContainer.findViewById(R.id.pull_down_configurable);
        pull_down_animation_view = (ViewGroup) mContainer.findViewById(R.id.pull_down_animation_view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, compat.is_height_variable ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        addView(mContainer, layoutParams);

        //---普通状态
        mRefreshView = (RefreshView) xlistview_header_content.findViewById(R.id.refresh_view);
        // The circle's fill and keep settings come from compat, so any change to them must be in
        // place before construction.
        mRefreshView.setBigCircleFill(compat.isLoadingCircleFill);
        mRefreshView.setBigCircleKeepable(compat.keepBigCircleOnLoading);
        mLoadingView = (ImageView) xlistview_header_content.findViewById(R.id.loading_animation);
        mLoadingText = (TextView) xlistview_header_content.findViewById(R.id.loading_text);
        mOnDrawCircleListener = mRefreshView;
        //---自适应状态
        dropdown_pic = (ImageView) pull_down_configurable.findViewById(R.id.dropdown_pic);
        dropdown_loading_icon = (ImageView) pull_down_configurable.findViewById(R.id.dropdown_loading_icon);
        dropdown_loading_tip = (TextView) pull_down_configurable.findViewById(R.id.dropdown_loading_tip);

        rotateloading = AnimationUtils.loadAnimation(getContext(), R.anim.rotateloading);//普通加载动效

        int screenWidth = CommonsConfig.getInstance().getScreenWidth();
        // Picture width is 64% of the screen width, rounded; for example a width of 1080 gives
        // round(691.2) = 691.
        int adaptedPicWidth = Math.round(screenWidth * 0.64f);
        RelativeLayout.LayoutParams rllayoutParams = (RelativeLayout.LayoutParams) dropdown_pic.getLayoutParams();
        rllayoutParams.width = adaptedPicWidth;
        dropdown_pic.setLayoutParams(rllayoutParams);
        //---大动效状态
        animation_background = (ImageView) pull_down_animation_view.findViewById(R.id.animation_background_SimpleDraweeView);
        animation_element = (ImageView) pull_down_animation_view.findViewById(R.id.animation_element_SimpleDraweeView);
        animation_loading_icon = (ImageView) pull_down_animation_view.findViewById(R.id.animation_loading_icon);
        animation_tip = (TextView) pull_down_animation_view.findViewById(R.id.animation_tip_TextView);
        refreshingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotateloading);
        //获取屏幕大小
        Point point = new Point();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getSize(point);
        // Sizes the animation layout to the full display, using size obtained by casting the
        // context to Activity, so this view must be created with an Activity context; the display
        // height is also kept as screenHeight.
        ViewGroup.LayoutParams payoutParamsDynamic= pull_down_animation_view.getLayoutParams();
        payoutParamsDynamic.width = point.x;
        payoutParamsDynamic.height = point.y;
        pull_down_animation_view.setLayoutParams(payoutParamsDynamic);

        screenHeight = point.y;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public int getVisibleHeight() {
        // Returns either the container's layout height or the stored scroll_height, matching the
        // mode setVisibleHeight writes.
        return compat.is_height_variable ? mContainer.getLayoutParams().height : compat.scroll_height;
    }

    /**
     * Negative heights are clamped to 0 only in height-variable mode; otherwise the value is
     * stored unchanged.
     */
    public void setVisibleHeight(int height) {
        if (compat.is_height_variable) {
            if (height < 0) {
                height = 0;
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
            lp.height = height;
            mContainer.setLayoutParams(lp);
        } else {
            compat.scroll_height = height;
        }
    }

    /**
     * The size is in pixels, not scaled sp.
     */
    public final void configLoadingTextView(int textsize, int textcolor) {
        mLoadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        mLoadingText.setTextColor(textcolor);
    }

    public final void configDropDownTipsView(int textsize, int textcolor) {
        dropdown_loading_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        dropdown_loading_tip.setTextColor(textcolor);
    }

    /**
     * Clears the pull flag for the next drag and shows the frame-animation view unless the
     * configurable picture has loaded.
     */
    public void start() {
        mPullDownStarted = false;
        if (!mPicLoaded) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the circle if the loading view is visible, otherwise collapses it, then shows the
     * release state that matches the current style.
     */
    public void stop() {
        mPullDownStarted = false;
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mOnDrawCircleListener.finish();
        } else {
            mOnDrawCircleListener.reset();
        }
        if (mStyle == STYLE_SMALL) {
            showPullFinished();
        } else if (mStyle == STYLE_ANIMATION) {
            showAnimationStyleReleased();
        } else if (mStyle == STYLE_NORMAL && compat.enableNormalTips) {
            setLoadingText("正在刷新");
        }
    }

    /**
     * 依据改变进行页面样式重新渲染
     *
     * @param height 下拉高度
     */
    public void update(float height) {
        // The first update of a pull measures thresholds and picks the layout before anything is
        // drawn.
        if (!mPullDownStarted) {
            mPullDownStarted = true;
            displayView();
        }
        // Hidden while dragging so only the circle shows progress.
        mLoadingView.setVisibility(INVISIBLE);
        float adaptedHeight = height;
        // Scales progress so the circle completes when the drag reaches the tips height. For
        // example, header 200 and tips height 100 turn a drag of 50 into 200 * 50 / 100 = 100.
        if (compat.adjust_tips_height && (compat.pulling_tips_height > 0)) {
            int rawHeight = xlistview_header_content.getHeight();
            if (rawHeight > 0) {
                adaptedHeight = rawHeight * height / (float) compat.pulling_tips_height;
            }
        }
        mOnDrawCircleListener.update(adaptedHeight);
        if (mPullDownStarted) {
            if (mStyle == STYLE_SMALL) {
                refreshSmallStyleView(height);
            } else if (mStyle == STYLE_ANIMATION) {
                refreshAnimationStyleView(height);
            } else if (mStyle == STYLE_NORMAL && compat.enableNormalTips) {
                refreshNormalStyleView(height);
            }
        }
    }

    /**
     * 刷新view前的检查，展示正确样式,一个下拉过程只执行一次
     */
    private void displayView() {
        // Measured at pull time so the thresholds follow the laid-out header; before layout
        // getHeight is 0, giving thresholds 0 and 100.
        criticalValue1 = xlistview_header_content.getHeight();
        criticalValue2 = criticalValue1 + 100;
        mPicLoaded = false;
        // The style must be settled before refreshStyleView reads mStyle to choose the visible
        // layout.
        refreshStyleValue();
        refreshStyleView();
    }

    /**
     * 刷新当前样式所对应的样式view
     */
    private void refreshStyleView() {
        // Shows exactly one of the three layout groups; an unknown style falls back to the normal
        // layout.
        switch (mStyle) {
            case STYLE_NORMAL:
                xlistview_header_content.setVisibility(VISIBLE);
                pull_down_configurable.setVisibility(GONE);
                pull_down_animation_view.setVisibility(GONE);
                displayNormalStyleView();
                break;
            case STYLE_SMALL:
                xlistview_header_content.setVisibility(GONE);
                pull_down_configurable.setVisibility(VISIBLE);
                pull_down_animation_view.setVisibility(GONE);
                displaySmallStyleView();
                break;
            case STYLE_ANIMATION:
                xlistview_header_content.setVisibility(GONE);
                pull_down_configurable.setVisibility(GONE);
                pull_down_animation_view.setVisibility(VISIBLE);
                displayAnimationStyleView();
                break;
            default:
                xlistview_header_content.setVisibility(VISIBLE);
                pull_down_configurable.setVisibility(GONE);
                pull_down_animation_view.setVisibility(GONE);
                displayNormalStyleView();
                break;
        }
    }

    /**
     * Acts only above criticalValue1. Strictly below criticalValue2 it spins the icon and shows
     * the refreshing text; strictly above it grows the container and notifies the listener. With
     * thresholds 180 and 280, 200 refreshes, 300 grows, and exactly 280 does nothing.
     */
    private void showAnimationStyleReleased() {
        if (getVisibleHeight() > criticalValue1) {
            if (getVisibleHeight() < criticalValue2) {
                animation_loading_icon.setVisibility(View.VISIBLE);
                if (refreshingAnimation != null) {
                    animation_loading_icon.startAnimation(refreshingAnimation);
                }
                animation_tip.setText(ANIMATION_STYLE_DOCUMENT_REFRESHING);
            } else if (getVisibleHeight() > criticalValue2){
                if (maxHeight > 0) {
                    showScrollToDownAnimation();
                    if (dropdownComponentListener != null) {
                        dropdownComponentListener.sendSecondFloorCP();
                    }
                }
            }
        }
    }

    /**
     * Loads the background and element pictures. Each is resized to screen width keeping its
     * aspect ratio; for example a 750x300 image on a 1080 screen gets height round(1080 / 750 *
     * 300) = 432. Returning false lets Glide still place the drawable into the view.
     */
    private void displayAnimationStyleView() {
        if (dropdownConfig != null) {
            GlideUtils.loadImage(getContext(), dropdownConfig.dropBackgroundPicture, animation_background, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    int width = resource.getIntrinsicWidth();
                    int height = resource.getIntrinsicHeight();
                    // A zero intrinsic size would divide by zero in the height calculation, so
                    // resizing is skipped.
                    if (width != 0 && height != 0) {
                        int screenWidth = CommonsConfig.getInstance().getScreenWidth();
                        int h = Math.round(CommonsConfig.getInstance().getScreenWidth() * 1.0f / width * height);

                        ViewGroup.LayoutParams linearParams = animation_background.getLayoutParams();
                        linearParams.width = screenWidth;
                        linearParams.height = h;
                        animation_background.setLayoutParams(linearParams);
                    }

                    return false;
                }
            });
            GlideUtils.loadImage(getContext(), dropdownConfig.dropAnimationPicture, animation_element, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    int width = resource.getIntrinsicWidth();
                    int height = resource.getIntrinsicHeight();
                    if (width != 0 && height != 0) {
                        int screenWidth = CommonsConfig.getInstance().getScreenWidth();
                        int h = Math.round(CommonsConfig.getInstance().getScreenWidth() * 1.0f / width * height);

                        ViewGroup.LayoutParams linearParams = animation_element.getLayoutParams();
                        linearParams.width = screenWidth;
                        linearParams.height = h;
                        animation_element.setLayoutParams(linearParams);
                    }

                    return false;
                }
            });

            animation_loading_icon.clearAnimation();
            animation_loading_icon.setVisibility(View.GONE);
            // The tip falls back to the default when the config text is null or empty.
            animation_tip.setText(TextUtils.isEmpty(dropdownConfig.dropTipDocument)?ANIMATION_STYLE_DOCUMENT_PULL:dropdownConfig.dropTipDocument);
        }
    }

    /**
     * Sets the pull text, shows the frame animation and a full circle. The loading view's
     * background must be an AnimationDrawable for the cast below.
     */
    private void displayNormalStyleView() {
        if (compat.enableNormalTips) {
            setLoadingText("下拉刷新");
        }else {
            String text = dropdownConfig != null?dropdownConfig.dropTipDocument:null;
            mLoadingText.setText(TextUtils.isEmpty(text)?getContext().getString(R.string.refresh_loading_text):text);
        }
        mLoadingView.setVisibility(View.VISIBLE);
        if (mRefreshView != null) {
            mRefreshView.setVisibility(View.VISIBLE);
        }
        mOnDrawCircleListener.finish();
        AnimationDrawable anim = (AnimationDrawable) mLoadingView.getBackground();
        // Only restarts when not already running, so a running frame animation is not interrupted.
        if (!anim.isRunning()) {
            anim.stop();
            anim.start();
        }
    }

    /**
     * Does nothing without a config; otherwise starts loading the default picture and shows the
     * initial tip.
     */
    private void displaySmallStyleView() {
        if (dropdownConfig != null) {
            loadPic(dropdown_pic, dropdownConfig.defaultPicture);
            showPullStart();
        }
    }

    /**
     * Linear contains check; keeps each URL once.
     */
    private void tryAddDownloadedUrl(String url) {
        if (!downloadedUrl.contains(url)) {
            downloadedUrl.add(url);
        }
    }

    /**
     * Goes ahead only when all three animation pictures are recorded and isNeedShowGuide agrees;
     * it reads dropdownConfig without a null check, so the config must be set.
     */
    private void tryLoadGuideUrl() {
        if (downloadedUrl.contains(dropdownConfig.dropBackgroundPicture)
                && downloadedUrl.contains(dropdownConfig.dropAnimationPicture)
                && downloadedUrl.contains(dropdownConfig.popupBackgroundPicture)
                && isNeedShowGuide()) {
            String dropGuidePic = dropdownConfig.dropGuidePic;
        }
    }

    /**
     * Gate for the guide condition in tryLoadGuideUrl; returning false keeps that condition false.
     */
    private boolean isNeedShowGuide() {
        return false;
    }

    /**
     * Forwards the guide picture to the listener if one is set.
     */
    private void performShowGuide(String dropGuidePic) {
        if (dropdownComponentListener != null){
            dropdownComponentListener.showGuide(dropGuidePic);
        }
    }

    /**
     * Stores the config code under CACHE_KEY_GUIDE in the private preferences file; apply() writes
     * asynchronously.
     */
    private void saveGuideToLocal() {
        if (dropdownConfig != null) {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(CACHE_DROPDOWN_NAME,Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(CACHE_KEY_GUIDE,dropdownConfig.code);
                editor.apply();
            }
        }
    }

    /**
     * 加载自适应控件图片，图片加载完成后自动开始播放动画
     * @param imageView 目标图片view
     * @param uri 图片url
     */
    private void loadPic(final ImageView imageView, String uri) {
        // Cleared before the request so start() keeps the loading view until the picture arrives.
        mPicLoaded = false;
        dropdown_loading_tip.setText(R.string.refresh_loading_text);

        GlideUtils.loadImage(getContext(), uri, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // Animated drawables such as GIFs start playing once loaded.
                if (resource instanceof Animatable) {
                    ((Animatable) resource).start();
                }
                // 图片加载出来之后，隐藏加载动画并载入图片。
                mLoadingView.setVisibility(GONE);
                mRefreshView.setVisibility(GONE);
                // The flag makes start() stop showing the frame-animation view for this pull.
                mPicLoaded = true;

                imageView.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // On failure the layout falls back to the normal style. Since inited stays true,
                // it stays normal until resetInit.
                mStyle = STYLE_NORMAL;
                refreshStyleView();
            }
        });
    }

    /**
     * Runs once per init. It picks STYLE_SMALL only when a config with a non-empty defaultPicture
     * is present, otherwise STYLE_NORMAL.
     */
    private void refreshStyleValue() {
        if (inited){
            return;
        }
        if (dropdownConfig != null) { // 配置信息存在
            if (!TextUtils.isEmpty(dropdownConfig.defaultPicture)) {
                mStyle = STYLE_SMALL;
            } else {
                mStyle = STYLE_NORMAL;
            }
        } else {
            mStyle = STYLE_NORMAL;
        }
        inited = true;
        MyLog.info(getClass(),"style:"+mStyle);
    }

    /**
     * 展示下拉过程的默认文案状态
     */
    private void showPullStart() {
        // Clears the spinner's animation before hiding it so it does not keep running while gone.
        dropdown_loading_tip.setText(getPullStartText());
        dropdown_loading_icon.clearAnimation();
        dropdown_loading_icon.setVisibility(View.GONE);
    }

    /**
     * 展示下拉结束的文案状态，表示目前页面正在刷新
     */
    private void showPullFinished() {
        // Shows and spins the loading icon while the page refreshes after a release in small
        // style.
        dropdown_loading_tip.setText(getPullFinishedText());
        dropdown_loading_icon.setVisibility(View.VISIBLE);
        if (rotateloading != null) {
            dropdown_loading_icon.startAnimation(rotateloading);
        }
    }

    /**
     * 展示下拉中的文案状态，放手即可刷新
     */
    protected void showPullingTip() {
        dropdown_loading_tip.setText(getPullingTipText());
        dropdown_loading_icon.clearAnimation();
        dropdown_loading_icon.setVisibility(View.GONE);
    }

    /**
     * These three texts are protected, so a subclass can supply other wording.
     */
    protected String getPullFinishedText() {
        return "加载中";
    }

    protected String getPullStartText() {
        return "下拉即可刷新";
    }

    protected String getPullingTipText() {
        return "释放即可刷新";
    }

    private boolean isAnimationConfig() {
        return false;
    }

    /**
     * 刷新自适应模式文案展示
     * @param height 下拉高度
     */
    private void refreshSmallStyleView(float height) {
        // The threshold is pulling_tips_height when positive, else the measured panel height. With
        // a panel of 240, a drag of 240 shows the start tip and 241 shows the release tip.
        int visibleRangeHeight = compat.pulling_tips_height <= 0 ? pull_down_configurable.getHeight() : compat.pulling_tips_height;
        if (height <= visibleRangeHeight) {
            showPullStart();
        } else if (height > visibleRangeHeight) {
            showPullingTip();
        }
    }

    private void refreshNormalStyleView(float height) {
        // Same threshold rule as small style but against the normal header height, switching
        // between pull and release texts.
        int visibleRangeHeight = compat.pulling_tips_height <= 0 ? xlistview_header_content.getHeight() : compat.pulling_tips_height;
        if (height <= visibleRangeHeight) {
            setLoadingText("下拉刷新");
        } else if (height > visibleRangeHeight) {
            setLoadingText("松手刷新");
        }
    }


    private void setLoadingText(String text) {
        mLoadingText.setText(text);
    }

    /**
     * 刷新大动效文案展示
     * @param height 下拉高度
     */
    private void refreshAnimationStyleView(float height) {
        // Reads dropdownConfig directly, so animation style needs a non-null config. With
        // thresholds 180 and 280: below 180 shows the pull tip, 180 to 279 the release tip, above
        // 280 the pull-more tip, and exactly 280 keeps the previous text.
        animation_loading_icon.clearAnimation();
        animation_loading_icon.setVisibility(View.GONE);
        if (height < criticalValue1) {
            animation_tip.setText(TextUtils.isEmpty(dropdownConfig.dropTipDocument) ? ANIMATION_STYLE_DOCUMENT_PULL : dropdownConfig.dropTipDocument);
        } else if (height < criticalValue2) {
            animation_tip.setText(TextUtils.isEmpty(dropdownConfig.refreshTipDocument) ? ANIMATION_STYLE_DOCUMENT_RELEASE_REFRESH : dropdownConfig.refreshTipDocument);
        } else if (height > criticalValue2) {
            animation_tip.setText(TextUtils.isEmpty(dropdownConfig.releaseTipDocument) ? ANIMATION_STYLE_DOCUMENT_PULL_MORE : dropdownConfig.releaseTipDocument);
        }
    }

    /**
     * True exactly when stop() would start the grow animation, so the host can hold off collapsing
     * the header.
     */
    public boolean isDelayResetHeight() {
        return getVisibleHeight() > criticalValue2 && mStyle == STYLE_ANIMATION;
    }

    /**
     * Animation style refreshes only strictly between the thresholds. Other styles refresh once
     * the visible height exceeds the normal header height; with a header of 180, 181 refreshes and
     * 180 does not.
     */
    public boolean isNeedRefresh() {
        if (mStyle == STYLE_ANIMATION) {
            return getVisibleHeight() > criticalValue1 && getVisibleHeight() < criticalValue2;
        } else {
            return getVisibleHeight() > xlistview_header_content.getHeight();
        }
    }

    public void setDropdownComponentListener(DropdownComponentListener dropdownComponentListener) {
        this.dropdownComponentListener = dropdownComponentListener;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    private void showScrollToDownAnimation() {
        // The target is the distance from the container's top on screen to the display bottom plus
        // 5 px. For example, screen 2000 and top 150 give 1855; maxHeight is used when
        // screenHeight is 0.
        int h = maxHeight;
        if (screenHeight > 0){
            int[] mLocation = new int[2];
            mContainer.getLocationOnScreen(mLocation);
            h = screenHeight-mLocation[1]+5;
        }
        ResizeHeightAnimation resizeHeightAnimation = new ResizeHeightAnimation(mContainer);
        resizeHeightAnimation.setDuration(SCROLL_DOWN_TIME);
        resizeHeightAnimation.setParams(mContainer.getHeight(),h);
        resizeHeightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After growing, the listener navigates with the config and the tip height. The
                // height reset is posted 1000 ms later on this view's handler.
                if (dropdownComponentListener!=null){
                    dropdownComponentListener.navigateToAnimationWeb(dropdownConfig,animation_tip.getHeight());
                }
                if(resetHeightListener != null){
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetHeightListener.resetHeight();
                        }
                    }, 1000);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContainer.startAnimation(resizeHeightAnimation);
    }

    /**
     * Only stores the config. Tip texts read it live, but the style changes only when
     * refreshStyleValue runs again after resetInit.
     */
    public void reloadByDropdownConfig(DropdownConfig dropdownConfig) {
        this.dropdownConfig = dropdownConfig;
    }

    /**
     * Host callbacks for the second-floor navigation, its tracking call and showing the guide
     * picture.
     */
    public interface DropdownComponentListener {

        void navigateToAnimationWeb(DropdownConfig dropdownConfig,int tipHeight);

        void sendSecondFloorCP();

        void showGuide(String dropGuidePic);
    }

    /**
     * Records the current config code in memory and in the preferences file; does nothing without
     * a config.
     */
    public void saveGuideCache() {
        if (dropdownConfig != null) {
            lastConfigeCodeForGuide = dropdownConfig.code;
            saveGuideToLocal();
        }
    }

    /**
     * Animates a view's layout height linearly over interpolated time. setParams must be called
     * before it starts, or the delta stays 0. From 300 to 1855 at time 0.5 it sets (int)(300 +
     * 1555 * 0.5) = 1077.
     */
    public class ResizeHeightAnimation extends Animation{

        private int startHeight;
        private int deltaHeight;
        private View view;

        public ResizeHeightAnimation(View v) {
            view = v;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Writes the height into the existing params and requests layout so the parent
            // re-measures on every frame.
            view.getLayoutParams().height = (int) (startHeight + deltaHeight * interpolatedTime);
            view.requestLayout();
        }

        public void setParams(int startHeight,int endHeight){
            this.startHeight = startHeight;
            this.deltaHeight = (endHeight - startHeight);
        }
        /**
         * Tells the framework the animation changes the view's bounds, not just its drawing.
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Passes the progress, background and refreshing-fill colors straight to the circle view.
     */
    public void setRefreshViewColor(int progressColor,int bgColor, int refreshingFillColor) {
        mRefreshView.setCircleColor(progressColor,bgColor,refreshingFillColor);
    }

    /**
     * Called by the host to restore the header height after the grow animation hands off.
     */
    public interface ResetHeightListener {
        void resetHeight();
    }

    public void setResetHeightListener(ResetHeightListener resetHeightListener) {
        this.resetHeightListener = resetHeightListener;
    }
}
