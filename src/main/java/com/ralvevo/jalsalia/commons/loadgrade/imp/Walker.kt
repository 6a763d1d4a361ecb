/*
 * Walks an Android view tree depth-first and sums a load grade from its leaf views. Each call to
 * walk resets the grade and timer, scores each leaf through the first calculator that accepts it,
 * then records elapsed time and notifies the listener. Scores persist across walks in
 * lastViewsGradeModel, so a leaf adds to the grade only when its current model equals the one
 * stored on an earlier walk. The first walk that sees a view only stores a copy. destroy clears
 * that history.
 */
package com.ralvevo.jalsalia.commons.loadgrade.imp

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.ralvevo.jalsalia.commons.config.CommonsConfig
import com.ralvevo.jalsalia.commons.loadgrade.IWalker
import com.ralvevo.jalsalia.commons.loadgrade.ViewGradeModel
import com.ralvevo.jalsalia.commons.utils.MyLog
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

class Walker : IWalker {

    /**
     * Tried in order for each leaf view; the first one whose calculate returns true decides the
     * view's model.
     */
    private val gradeCalculators = arrayOf(
        TextViewGradeCalculator(), DefaultViewGradeCalculator()
    )

    private val _tag = "ActGrade_Walker"
    private val dbg = CommonsConfig.getInstance().isDebug

    // 检查是否超时
    private var chkOT = false
    private var interval: Long = 0

    /** 上次找到的ViewGradeModel  */
    private val lastViewsGradeModel: MutableMap<View, ViewGradeModel> = HashMap(150)
    /**
     * Scratch model filled by the calculators for the current view and reused for every view; it
     * is copied before being stored.
     */
    private val viewGradeModel: ViewGradeModel = ViewGradeModel()

    private var mStartTime: Long = 0
    private var lossTime: Long = 0
    /**
     * Volatile so a reader on another thread sees the latest grade.
     */
    @Volatile
    private var mGrade: Long = 0
    private val viewCount: AtomicInteger
    private var onWalkFinishedListener: IWalker.OnWalkFinishedListener? = null

    init {
        viewCount = AtomicInteger()
    }

    private fun calcView(view: View) {
        for (rater in gradeCalculators) {
            val calculated = try {
                rater.calculate(view, viewGradeModel)
            } catch (e: Exception) {
                MyLog.error(Walker::class.java, "calcView", e)
                false
            }
            // A matching stored model adds its area. That branch's value is Unit, so c is non-null
            // and no copy is stored. A changed model is updated in place instead. Only a view with
            // no stored model gets a new copy.
            if (calculated) {
                var c: Any? = null
                val lm: ViewGradeModel? = lastViewsGradeModel[view]
                if (lm != null) {
                    c = if (lm == viewGradeModel) {
                        mGrade += lm.area
                    } else {
                        lm
                            .setArea(viewGradeModel.area)
                            .setContent(viewGradeModel.content)
                    }
                }
                if (c == null) {
                    lastViewsGradeModel[view] = ViewGradeModel(viewGradeModel)
                }
                break
            } else {
                // Timeout checks only run when chkOT is true; a timeout stops scoring this view
                // and leaves the grade partial.
                if (chkOT && isTimeOut) {
                    return
                }
            }
        }
    }

    private val isTimeOut: Boolean
        get() {
            // Compares uptime since walk started with the interval passed to walk. With interval
            // 0, any check counts as timed out.
            val timeout = SystemClock.uptimeMillis() - mStartTime >= interval
            if (timeout) {
                MyLog.info(_tag, "timeout...")
            }
            return timeout
        }

    override fun destroy() {
        lastViewsGradeModel.clear()
    }

    override fun getGrade(): Long {
        return mGrade
    }

    override fun getStartTime(): Long {
        return mStartTime
    }

    override fun getWalkUsedTime(): Long {
        return lossTime
    }

    override fun setOnWalkFinishedListener(l: IWalker.OnWalkFinishedListener?) {
        onWalkFinishedListener = l
    }

    override fun walk(parent: ViewGroup, interval: Long) {
        this.interval = interval
        mGrade = 0
        mStartTime = SystemClock.uptimeMillis()
        lossTime = 0
        // The view counter only feeds the debug log, so it is reset and incremented only in debug
        // builds.
        if (dbg) viewCount.set(0)
        walk(parent)
        lossTime = SystemClock.uptimeMillis() - mStartTime

        onWalkFinishedListener?.OnWalkFinished(this)
        if (dbg) {
            MyLog.info(
                _tag, "mGrade=" + mGrade
                        + ",lossTime=" + lossTime
                        + ",viewCount=" + viewCount.get()
                        + ",lastViewsGradeModel size=" + lastViewsGradeModel.size
            )
        }
    }

    /**
     * Group children are recursed into, and only non-group views are scored. An exception from one
     * child is logged and the loop moves on to the next sibling.
     */
    private fun walk(parent: ViewGroup) {
        val count = parent.childCount
        for (i in 0 until count) {
            try {
                if (dbg) viewCount.incrementAndGet()
                val view = parent.getChildAt(i)

                if (view != null) {
                    if (view is ViewGroup) {
                        walk(view)
                        if (chkOT && isTimeOut) {
                            return
                        }
                    } else {
                        if (chkOT && isTimeOut) {
                            return
                        }
                        calcView(view)
                    }
                }
            } catch (e: Exception) {
                MyLog.error(Walker::class.java, "walk", e)
            }
        }
    }
}
