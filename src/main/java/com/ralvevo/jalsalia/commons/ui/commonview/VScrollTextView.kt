/*
 * A TextSwitcher that cycles through a list of strings, sliding each new line up from below while
 * the old one slides out the top. XML attributes are read into fields at construction and copied
 * into a MyViewFactory, which builds the TextViews the switcher alternates between. Scrolling runs
 * on a Handler: showNextView advances currentIndex, shows that text and reposts mRunnable after
 * mInterval, while stopScroll and pauseScroll remove the pending callback. The slide distances
 * depend on the view's measured height, so animations are built in setupAnim once onSizeChanged
 * reports a size, and attach and detach resume and pause the cycle. Lists of zero or one item do
 * not scroll and show that item or the default text without animation.
 */
package com.ralvevo.jalsalia.commons.ui.commonview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import com.ralvevo.jalsalia.commons.MyLog
import com.ralvevo.jalsalia.commons.config.CommonsConfig
import com.ralvevo.jalsalia.commons.ui.R
import com.ralvevo.jalsalia.commons.utils.SDKUtils

class VScrollTextView : TextSwitcher {

    /**
     * 获取当前的的滚动位置
     */
    var currentIndex: Int = -1
        /**
         * A value of -1 means no list item is on screen; showNextView increments before indexing,
         * so the first item shown is 0, and setText notifies the listener only when this is not
         * -1.
         */
        private set
    private var mTextList: List<String> = emptyList()

    /**
     * Milliseconds between advances; the interval attribute can override it.
     */
    private var mInterval: Long = 2000

    private var mGravity = 0
    /**
     * Length of each slide in milliseconds, set from the tvanimDuration attribute when one is
     * given.
     */
    private var mAnimDuration: Long = 300
    private var mMaxLines = 1
    private var mLines = 1
    /**
     * Stored in pixels; makeView applies it with COMPLEX_UNIT_PX.
     */
    private var mTextSize = 20
    private var mTextColor = Color.BLACK
    private var tvMarginL = 0
    private var tvMarginR = 0
    private var tvMarginT = 0
    private var tvMarginB = 0
    private var tvDefText: String = ""
    private var tvBackground: Drawable? = null
    private var mEllipsize: TextUtils.TruncateAt? = null

    private var mMyViewFactory: MyViewFactory? = null

    private var mOnItemScrollListener: OnItemScrollListener? = null

    /**
     * Without an AttributeSet, readAttrs is skipped, so the field defaults go straight into the
     * factory.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * readAttrs must run before init, because the factory copies the field values at the moment
     * init builds it.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttrs(context, attrs, 0)
        init(context)
    }

    /**
     * Cancels any slide still running on either child, so a static text change does not leave a
     * half-moved view.
     */
    private fun clearAnim() {
        val size = childCount
        for (i in 0 until size) {
            getChildAt(i).clearAnimation()
        }
    }

    /**
     * Moves only on the Y axis; the X deltas are fixed at zero.
     */
    private fun genAnimation(animDuration: Long, fromYDelta: Float, toYDelta: Float): Animation {
        val translateAnimation = TranslateAnimation(0f, 0f, fromYDelta, toYDelta)
        translateAnimation.duration = animDuration
        translateAnimation.interpolator = genInterpolator()
        return translateAnimation
    }

    private fun genInterpolator(): Interpolator {
        return LinearInterpolator()
    }

    private fun init(context: Context) {
        val viewFactory = MyViewFactory(context)
                .setGravity(mGravity)
                .setLines(mLines)
                .setDefText(tvDefText)
                .setMarginL(tvMarginL)
                .setMarginR(tvMarginR)
                .setMarginT(tvMarginT)
                .setMarginB(tvMarginB)
                .setMaxLines(mMaxLines)
                .setTextSize(mTextSize)
                .setTextColor(mTextColor)
                .setEllipsize(mEllipsize)
                .setBackground(tvBackground)
        setFactory(viewFactory)
        mMyViewFactory = viewFactory
    }

    /**
     * Before the first layout, both sizes are 0, and animations built from that height would not
     * move anything.
     */
    private fun isMeasured(): Boolean {
        return measuredHeight > 0 && measuredWidth > 0
    }

    @SuppressLint("ResourceType")
    private fun readAttrs(context: Context, attrs: AttributeSet, defStyle: Int) {

        // Values in the returned TypedArray are indexed by their position in this array, so index
        // 0 is textSize, 1 is textColor, and so on up to 5 for maxLines.
        val a = context.obtainStyledAttributes(attrs,
            intArrayOf(android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.ellipsize,
                android.R.attr.gravity,
                android.R.attr.lines,
                android.R.attr.maxLines), defStyle, 0
        )
        mTextSize = a.getDimensionPixelSize(0, 16)
        mTextColor = a.getColor(1, Color.BLACK)
        val ellipsize = a.getInt(2, -1)
        mGravity = a.getInt(3, Gravity.LEFT)
        mLines = a.getInt(4, 1)
        // The fallback is the current field value, so a missing maxLines keeps 1.
        mMaxLines = a.getInt(5, mMaxLines)

        // This maps the ellipsize attribute's enum integers to TruncateAt; any other value,
        // including the -1 default, leaves ellipsizing off.
        when (ellipsize) {
            1 -> mEllipsize = TextUtils.TruncateAt.START
            2 -> mEllipsize = TextUtils.TruncateAt.MIDDLE
            3 -> mEllipsize = TextUtils.TruncateAt.END
            4 -> mEllipsize = TextUtils.TruncateAt.MARQUEE
            else -> mEllipsize = null
        }

        a.recycle()

        // Reads the view's own attributes; pixel margins and the background go to each TextView
        // the factory builds.
        val array = context.obtainStyledAttributes(attrs, R.styleable.VScrollTextView)
        mInterval = array.getInt(R.styleable.VScrollTextView_interval, 2000).toLong()
        mAnimDuration = array.getInt(R.styleable.VScrollTextView_tvanimDuration, 300).toLong()
        tvMarginL = array.getDimensionPixelSize(R.styleable.VScrollTextView_tvMarginLeft, 0)
        tvMarginR = array.getDimensionPixelSize(R.styleable.VScrollTextView_tvMarginRight, 0)
        tvMarginT = array.getDimensionPixelSize(R.styleable.VScrollTextView_tvMarginTop, 0)
        tvMarginB = array.getDimensionPixelSize(R.styleable.VScrollTextView_tvMarginBottom, 0)
        tvBackground = array.getDrawable(R.styleable.VScrollTextView_tvBackground)
        tvDefText = array.getString(R.styleable.VScrollTextView_tvDefText)!!.toString()
        array.recycle()
    }

    private fun setupAnim() {
        // Before measurement, nothing is built here; onSizeChanged calls this again once a size
        // exists.
        if (!isMeasured()) return

        if (isScrollable) {
            // Existing animations are kept, so a caller that needs them rebuilt for a new height
            // must null them first, as onSizeChanged does.
            if (this.inAnimation == null || outAnimation == null) {
                val height = this.height.toFloat()
                // With a height of 60, the incoming view slides from 60 to 0 and the outgoing one
                // from 0 to -66; the extra 10% carries the old line fully past the top edge.
                this.inAnimation = genAnimation(mAnimDuration, height, 0f)
                this.outAnimation = genAnimation(mAnimDuration, 0f, -height * 1.1f)
            }
        } else {
            // With one or no items, text changes swap instantly instead of sliding.
            this.inAnimation = null
            this.outAnimation = null
        }
        if (DBG) MyLog.info(TAG, "setupAnim!")
    }

    var defText: String
        get() = tvDefText
        set(defText) {
            tvDefText = defText
            // Only the factory changes; the switcher's two children already exist, so the new
            // default appears only when the textList setter later passes it to setText.
            mMyViewFactory!!.setDefText(defText)
        }

    @Suppress("unused")
    var textColor: Int
        get() = mTextColor
        set(mTextColor) {
            this.mTextColor = mTextColor
            mMyViewFactory!!.setTextColor(mTextColor)
            // The factory's copy covers views made later, and this loop recolours the children
            // that already exist.
            for (i in 0 until this.childCount) {
                val child = getChildAt(i)
                if (child is TextView) {
                    child.setTextColor(mTextColor)
                }
            }
        }

    @Suppress("unused")
    var textList: List<String>?
        get() = mTextList
        set(textList) {
            // Records whether a cycle could have been running before the list changes, which
            // decides between restarting and a fresh start.
            val oldScroll = isScrollable && isMeasured()
            mTextList = (textList ?: emptyList())
            // Resets currentIndex to -1 and drops the pending advance before the new list is used.
            stopScroll()
            if (oldScroll) {
                if (isScrollable) {
                    // 原来已在滚动且现在仍需滚动：从头开始
                    mHandler.removeCallbacks(mRunnable)
                    // Set to -1 so that showNextView's increment lands on the first item of the
                    // new list.
                    currentIndex = -1
                    showNextView()
                } else {
                    // 现在不滚动 --- 待设置defText
                    stopScroll()
                    val text: String
                    // A single item is shown at index 0, so the listener fires; an empty list
                    // falls back to the default text with index -1, so the listener stays silent.
                    if (mTextList.size == 1) {
                        text = mTextList[0]
                        currentIndex = 0
                    } else {
                        text = tvDefText
                    }

                    // setupAnim nulls both animations for a non-scrollable list, and clearAnim
                    // stops any slide in progress, so the setText below swaps with no motion.
                    setupAnim()
                    clearAnim()

                    setText(text)
                }
            } else {
                // 原来未滚动或尚未测量
                if (isScrollable) {
                    // 是否当前已经可测量了
                    if (isMeasured()) {
                        // Animations are built before startScroll, so the very first advance
                        // already slides.
                        setupAnim()
                    } else {
                        // 先设置text 不走动画
                        setText(tvDefText)
                    }
                    // If not yet measured, startScroll does nothing, and onSizeChanged starts the
                    // cycle after the first layout.
                    currentIndex = -1
                    // 开始滚动
                    startScroll()
                } else {
                    // 不滚动--- 待设置defText

                    val text: String
                    if (mTextList.size == 1) {
                        text = mTextList[0]
                        currentIndex = 0
                    } else {
                        text = tvDefText
                    }
                    setupAnim()
                    clearAnim()

                    setText(text)
                }
            }
        }

    /**
     * 公告个数
     */
    @Suppress("unused")
    val  textListCount:Int get() = mTextList.size
    /**
     * 是否滚动 ...
     * @return boolean
     */
    @Suppress("MemberVisibilityCanBePrivate", "unused")
    val isScrollable: Boolean
        get() = mTextList.size > 1

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reposts the advance only if pauseScroll ran earlier, for example after a detach.
        resumeScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pauseScroll()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (DBG) MyLog.info(TAG, "onSizeChanged:w=$w,h=$h")

        // Both old sizes are 0 on the first layout, which is when the cycle gets its first start.
        val hasOldSize = oldh > 0 && oldw > 0
        super.onSizeChanged(w, h, oldw, oldh)

        // 设置高度，必须重新设置
        inAnimation = null
        // Clearing both forces setupAnim to rebuild the slides using the new height.
        outAnimation = null
        setupAnim()

        // Later resizes keep the existing cycle and only swap in new animations.
        if (!hasOldSize) {
            // 刚设置size 尝试开启动画
            startScroll()
        }
    }

    /**
     * Bound to the looper of the thread that created the view; every advance runs there.
     */
    private val mHandler = Handler()
    /**
     * Holds the uptime when scrolling was paused; 0 means not paused, and the value is used only
     * as that flag.
     */
    private var mPause: Long = 0
    /**
     * 暂停滚动
     */
    @Suppress("MemberVisibilityCanBePrivate", "unused")
    fun pauseScroll() {
        // 记录暂停
        mPause = SystemClock.uptimeMillis()
        mHandler.removeCallbacks(mRunnable)
        if (DBG) MyLog.info(TAG, "pauseScroll!")
    }

    /**
     * 继续滚动
     */
    @Suppress("MemberVisibilityCanBePrivate", "unused")
    fun resumeScroll() {
        // On the first attach mPause is 0, so nothing is posted here; the first cycle comes from
        // onSizeChanged instead.
        if (mPause > 0) {
            if (isScrollable) {
                // Continues from the current index after a full interval rather than jumping ahead
                // at once.
                mHandler.postDelayed(mRunnable, mInterval)
                if (DBG) MyLog.info(TAG, "resumeScroll!")
            }
        }
        mPause = 0
    }

    override fun setText(text: CharSequence) {
        // TextSwitcher puts the text into its hidden child and shows that child with the current
        // in and out animations.
        super.setText(text)
        if (currentIndex != -1 && text.isNotEmpty()) {
            val listener = mOnItemScrollListener
            if (listener != null) {
                listener.onItemScroll(text.toString(), currentIndex)
            }
        }
    }

    /**
     * 设置监听实现OnItemScrollListener接口
     *
     * @param onItemScrollListener onItemScrollListener
     */
    @Suppress("unused")
    fun setOnItemScrollListener(onItemScrollListener: OnItemScrollListener?) {
        this.mOnItemScrollListener = onItemScrollListener
    }

    /**
     * 字体大小
     *
     * @param unit TypedValue.COMPLEX_UNIT_PX or TypedValue.COMPLEX_UNIT_SP
     * @param size unit=PX|size=默认像素 unit=SP|size=新字体大小
     */
    @Suppress("unused")
    fun setTextSize(unit: Int, size: Float) {
        // Only the two existing children change; the factory keeps its own pixel size.
        for (i in 0 until this.childCount) {
            val child = this.getChildAt(i)
            // A child that gives a null result here is skipped.
            val txt = SDKUtils.cast<TextView>(child)
            txt?.setTextSize(unit, size)
        }
    }

    /**
     * 启动滚动
     */
    @Suppress("unused")
    fun startScroll() {
        // 尝试启动的时候 数量大于1
        if (isScrollable) {
            // 现在需要可测量
            if (isMeasured()) {
                // 开始滚动
                this.showNextView()
                if (DBG) MyLog.info(TAG, "startScroll1")
            } else {
                if (DBG) MyLog.info(TAG, "startScroll2")
            }
        } else {
            // 如果是待测量的，则取消
            stopScroll()
        }
    }

    /**
     * 停止滚动
     */
    @Suppress("MemberVisibilityCanBePrivate", "unused")
    fun stopScroll() {
        currentIndex = -1
        mHandler.removeCallbacks(mRunnable)
        if (DBG) MyLog.info(TAG, "stopScroll!")
    }

    private val mRunnable = Runnable { showNextView() }

    // 展示下一个
    private fun showNextView() {
        if (DBG) MyLog.info(TAG, "showNextView--mIndex=$currentIndex")
        // Clears every pending message on this handler, so repeated starts or resumes never stack
        // extra advances and speed up the cycle.
        mHandler.removeCallbacksAndMessages(null)
        // The index wraps at the end of the list, so with 3 items it goes 0, 1, 2, 0.
        currentIndex++
        if (currentIndex >= mTextList.size) currentIndex = 0

        setText(mTextList[currentIndex])
        // Schedules the next advance, so the cycle keeps going until a callback is removed.
        mHandler.postDelayed(mRunnable, mInterval)
    }

    /**
     * Holds its own copies of the styling; each setter returns this so init can chain them.
     */
    private class MyViewFactory(private val context: Context) : ViewSwitcher.ViewFactory {
        private var defText: String = ""
        private var background: Drawable? = null
        private var mGravity = 0
        private var mOnClickListener: View.OnClickListener? = null
        private var marginL = 0
        private var marginR = 0
        private var marginT = 0
        private var marginB = 0
        private var mMaxLines = 1
        private var mLines = 1
        private var mTextSize = 20
        private var mTextColor = Color.BLACK
        private var mEllipsize: TextUtils.TruncateAt? = null

        @Suppress("SameParameterValue")
        fun setMarginT(marginT: Int): MyViewFactory {
            this.marginT = marginT
            return this
        }

        @Suppress("SameParameterValue")
        fun setMarginB(marginB: Int): MyViewFactory {
            this.marginB = marginB
            return this
        }

        @Suppress("SameParameterValue")
        fun setMarginL(marginL: Int): MyViewFactory {
            this.marginL = marginL
            return this
        }

        @Suppress("SameParameterValue")
        fun setMarginR(marginR: Int): MyViewFactory {
            this.marginR = marginR
            return this
        }

        fun setMaxLines(maxLines: Int): MyViewFactory {
            mMaxLines = maxLines
            return this
        }

        @Suppress("SameParameterValue")
        fun setLines(lines: Int): MyViewFactory {
            mLines = lines
            return this
        }

        fun setTextSize(textSize: Int): MyViewFactory {
            mTextSize = textSize
            return this
        }

        fun setTextColor(textColor: Int): MyViewFactory {
            mTextColor = textColor
            return this
        }

        fun setGravity(gravity: Int): MyViewFactory {
            mGravity = gravity
            return this
        }

        fun setEllipsize(ellipsize: TextUtils.TruncateAt?): MyViewFactory {
            mEllipsize = ellipsize
            return this
        }

        fun setBackground(background: Drawable?): MyViewFactory {
            this.background = background
            return this
        }

        fun setDefText(defText: String): MyViewFactory {
            this.defText = defText
            return this
        }

        /**
         * ViewSwitcher calls this when the factory is set, to create the children it swaps
         * between.
         */
        override fun makeView(): View {
            val textView = TextView(context)
            // Each TextView fills the switcher's frame, inset by the configured margins.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            params.setMargins(marginL, marginT, marginR, marginB)
            textView.layoutParams = params

            textView.maxLines = mMaxLines
            textView.setLines(mLines)
            textView.setTextColor(mTextColor)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())

            textView.background = background
            textView.text = defText

            // A gravity of -1 falls back to LEFT.
            if (mGravity != -1) textView.gravity = mGravity
            else textView.gravity = Gravity.LEFT

            // When null, the TextView keeps its own default ellipsizing.
            if (mEllipsize != null) textView.ellipsize = mEllipsize

            if (DBG) MyLog.info(TAG, "makeView......")

            return textView
        }
    }

    companion object {
        private val TAG = VScrollTextView::class.java.simpleName
        /**
         * Read once, when the class is first loaded, so changing the config later does not toggle
         * logging.
         */
        private val DBG = CommonsConfig.getInstance().isDebug
    }
    /**
     * Called from setText each time a list item is shown, with the item's text and its index.
     */
    interface OnItemScrollListener {
        /**
         * 当前的信息，即滚动的位置
         *
         * @param text  current text
         * @param index index
         */
        fun onItemScroll(text: String?, index: Int)
    }
}
