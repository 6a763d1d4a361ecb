/*
 * Tracks tagged views and, on a background HandlerThread, checks them over and over to collect
 * exposure data and submit exposure records. Window-attach callbacks call attacheView, which
 * queues the view in mObserveViews and starts the worker. Every 300 ms checkObserverQueue fills
 * each record's properties once, refreshes its visibility, and after submit stores its hole under
 * its parent so that reused children are not exposed twice. The worker stops itself after more
 * than 3000 ms without a non-empty pass, and a later attach restarts it. Both maps are guarded by
 * mMutex, and thread start and stop by the instance lock.
 */
package com.ralvevo.jalsalia.commons.logger.exposeble;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.logger.ILogView;
import com.ralvevo.jalsalia.commons.logger.R;
import com.ralvevo.jalsalia.commons.logger.clickevent.ClickCpManager;
import com.ralvevo.jalsalia.commons.logger.clickevent.SetsProvider;
import com.ralvevo.jalsalia.commons.logger.model.BaseCpSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 这个类会延迟检查 window 显示的控件. 并会记录可见控件的信息
 */
public class ExposeDetector implements View.OnAttachStateChangeListener, Application.ActivityLifecycleCallbacks
{
    /**
     * Delay in ms before the first idle check is posted by startTask.
     */
    static final long MAX_IDLE_DURATION = 3000;
    static final int MSG_CHECK_IDLE_TIME = 0;
    static final int MSG_RECORD_LOG = 1;
    private static ExposeDetector sInstance;
    private Handler mTaskHandle;
    private HandlerThread mHandlerThread;
    /**
     * Time of the last start or of the last pass over a non-empty queue; the idle check measures
     * from it.
     */
    private long mLastMsgStamp = 0l;
    /**
     * Views waiting to be checked, each with its record. An entry leaves only when its record
     * submits and has a parent, or when its activity is cleared.
     */
    private HashMap<View, ExposeRecord> mObserveViews = new HashMap<>();
    /**
     * For each parent view, the holes whose exposure was already submitted; attacheView reads it
     * to skip repeats.
     */
    private HashMap<View, ArrayList<Integer>> mRecycleExposedRecord = new HashMap<>();
    /**
     * Shared lock object for both maps; it is never reassigned.
     */
    private volatile Boolean mMutex = new Boolean(true);

    private volatile boolean mIsRunning;

    private ExposeDetector()
    {
        // Registers for lifecycle callbacks so that stopped or destroyed activities release their
        // queued views.
        CommonsConfig.getInstance().getApp().registerActivityLifecycleCallbacks(this);
    }


    public static ExposeDetector getInstance()
    {
        if (sInstance == null)
            sInstance = new ExposeDetector();
        return sInstance;
    }

    /**
     * Acts only when the view's ext tag gives a positive widget id for action 7. With a parent
     * view, it skips a hole already recorded under that parent. Without one, it skips a view that
     * is not marked exposed but has children, and a view that is already queued. Otherwise a new
     * record is put for the view, replacing any earlier one, and the worker is started.
     */
    public void attacheView(View view)
    {
        ILogView extInfo = (ILogView) view.getTag(R.id.cp_view_ext_attr);
        if (extInfo != null && extInfo.getWidgetId(7) > 0)
        {
            View p = extInfo.getParentView();
            // 有倾向表示为复用组件, 应判断组件是否已经曝光过
            if (p != null)
            {
                synchronized (mMutex)
                {
                    List<Integer> holes = mRecycleExposedRecord.get(p);
                    if (holes != null)
                    {
                        if (holes.contains(extInfo.getHole()))
                        {
                            return;
                        }
                    }
                }
            }
            else
            {
                if (!extInfo.isExpose() && extInfo.hasChild())
                {
                    return;
                }
                synchronized (mMutex)
                {
                    if (mObserveViews.containsKey(view))
                    {
                        return;
                    }
                }
            }

            ExposeRecord r = ExposeRecord.obtain(view);
            addCacheRecord(view, r);
            startTask();
        }
    }

    private void addCacheRecord(View view, ExposeRecord r)
    {
        synchronized (mMutex)
        {
            mObserveViews.put(view, r);
        }
    }

    /**
     * Synchronized so that two callers cannot both build a thread; while running it does nothing,
     * so further attaches only add queue entries.
     */
    private synchronized void startTask()
    {
        if (!mIsRunning)
        {
            MyLog.info(ExposeDetector.class, " start task ");
            initTaskThread();
            mIsRunning = true;
            mLastMsgStamp = System.currentTimeMillis();
            mTaskHandle.sendEmptyMessageDelayed(MSG_CHECK_IDLE_TIME, MAX_IDLE_DURATION);
            mTaskHandle.sendEmptyMessageDelayed(MSG_RECORD_LOG, 300);
        }
    }

    private void initTaskThread()
    {
        // Each restart builds a new thread and handler; stopHandle quit the previous looper.
        mHandlerThread = new HandlerThread("expose", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mTaskHandle = new TaskHandle(mHandlerThread.getLooper());
    }

    /**
     * After this, the next startTask builds a new thread, since mIsRunning is false.
     */
    private synchronized void stopHandle()
    {
        mIsRunning = false;
        if (mTaskHandle != null)
        {
            mTaskHandle.removeMessages(MSG_CHECK_IDLE_TIME);
            mTaskHandle.removeMessages(MSG_RECORD_LOG);
        }
        if (mHandlerThread != null)
            mHandlerThread.quit();
    }

    /**
     * 检查观察中的 views 是否已经可见
     */
    private void checkObserverQueue()
    {
        // Runs on the worker thread and holds mMutex for the whole pass, so attaches and page
        // clears wait until it ends.
        synchronized (mMutex)
        {
            if (!mObserveViews.isEmpty())
            {
                Iterator<Map.Entry<View, ExposeRecord>> it = mObserveViews.entrySet().iterator();
                while (it.hasNext())
                {
                    Map.Entry<View, ExposeRecord> pair = it.next();
                    ExposeRecord er = pair.getValue();
                    View v = pair.getKey();
                    // Data is collected once per record, because espose below makes isExposed
                    // true. It is collected only when ClickCpManager has a config for the widget
                    // and action 7.
                    if (er != null && !er.isExposed() && ClickCpManager.getInstance().hasConfig(er.getWidgetId(), 7))
                    {// 尚未曝光且有曝光配置, 收集曝光数据
                        // A SetsProvider kept in the view tag comes first; otherwise sets are
                        // looked up by widget id and action.
                        Object providerTag = v.getTag(R.id.cp_expose_provider);
                        SetsProvider provider = null;
                        if (providerTag instanceof SetsProvider)
                            provider = (SetsProvider) providerTag;
                        List<BaseCpSet> dataSets = null;
                        if (provider != null)
                        {
                            dataSets = ClickCpManager.getInstance().getSets(provider, v);
                        }
                        else
                            dataSets = ClickCpManager.getInstance().getSets(er.getWidgetId(), 7, v);
                        if (dataSets != null)
                        {
                            CpProperty cpProperty = new CpProperty();
                            for (BaseCpSet item : dataSets)
                            {
                                if (item != null)
                                {
                                    cpProperty.put(item.getSetName(), item.getDataSets());
                                }
                            }
                            er.setProperty(cpProperty);
                        }
                        // Marked exposed even when no sets came back, so collection is not retried
                        // for this record.
                        er.espose();
                    }
                    // Visibility is refreshed on every pass, whether or not data was just
                    // collected.
                    if (er != null)
                        er.setVisible(v);
                    // The entry is removed only when a submitted record has a parent; a record
                    // with no parent stays queued and is visited again each pass.
                    if (er != null && er.submit())
                    {// 曝光事件提交后, 在父控件下记录已曝光的 hole
                        View parent = er.getParent();
                        if (parent != null)
                        {
                            ArrayList<Integer> holes = mRecycleExposedRecord.get(parent);
                            if (holes == null)
                            {
                                holes = new ArrayList<>();
                                // Used only in the debug log: the class name followed by the class
                                // hash code.
                                String tempName = parent.getClass().getName() + parent.getClass().hashCode();
                                MyLog.debug(ExposeDetector.class, "mRecycleExposedRecord put view = " + tempName);
                                mRecycleExposedRecord.put(parent, holes);
                            }
                            holes.add(er.getHole());
                            // Removing through the iterator keeps the running iteration valid.
                            it.remove();
                        }
                    }

                }
            }

        }

    }


    /**
     * Handler on the worker looper that runs two self-reposting loops: the idle check every 1500
     * ms and the queue pass every 300 ms.
     */
    private class TaskHandle extends Handler
    {
        public TaskHandle(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_CHECK_IDLE_TIME:
                    // Example: a stamp 3200 ms old stops the worker, while a stamp 2000 ms old
                    // reposts the check for 1500 ms later.
                    if (mLastMsgStamp > 0)
                    {
                        long duration = System.currentTimeMillis() - mLastMsgStamp;
                        if (duration > 3000)
                        {
                            synchronized (ExposeDetector.this)
                            {
                                // Only the handler that is currently installed may stop the
                                // worker, so a leftover handler from an older thread cannot stop a
                                // newer one.
                                if (mTaskHandle == this)
                                    stopHandle();
                            }
                            return;
                        }
                    }
                    sendEmptyMessageDelayed(MSG_CHECK_IDLE_TIME, 1500);
                    break;
                case MSG_RECORD_LOG:
                    // An empty queue leaves the stamp alone, so the idle check runs out; a pass
                    // over a non-empty queue keeps the worker alive.
                    if (!mObserveViews.isEmpty())
                    {
                        checkObserverQueue();
                        mLastMsgStamp = System.currentTimeMillis();
                    }
                    sendEmptyMessageDelayed(MSG_RECORD_LOG, 300);
                    break;
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View v)
    {
        // Views are queued on attach; detaching does nothing, and their entries go when the page
        // is cleared or the record submits.
        attacheView(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v)
    {
    }


    /**
     * 禁用所有记录事件
     */
    private void stop()
    {
        // Stops the worker and forgets all exposed holes; views already in the queue are kept.
        MyLog.info(ExposeDetector.class, " stop task ");
        stopHandle();
        if (mRecycleExposedRecord != null)
        {
            synchronized (mMutex)
            {
                mRecycleExposedRecord.clear();
            }
        }
    }


    /**
     * 释放单页面的所有记录
     */

    private void clearPage(Activity page)
    {
        // Views are matched by reference equality of their context with the activity, so a view
        // whose context only wraps it is not removed.
        synchronized (mMutex)
        {

            Iterator<Map.Entry<View, ExposeRecord>> it = mObserveViews.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<View, ExposeRecord> pair = it.next();
                View key = pair.getKey();
                if (key != null && key.getContext() == page)
                {
                    it.remove();
                }
            }

            Iterator<Map.Entry<View, ArrayList<Integer>>> iterator = mRecycleExposedRecord.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<View, ArrayList<Integer>> next = iterator.next();
                View key = next.getKey();
                if (key != null && key.getContext() == page)
                {
                    String tempName = key.getClass().getName() + key.getClass().hashCode();
                    MyLog.debug(ExposeDetector.class, "mRecycleExposedRecord release view = " + tempName);
                    iterator.remove();
                }
            }

        }

    }

    /**
     * Static entry that stops the worker and clears the exposed-hole records on the singleton.
     */
    public static void stopDetector()
    {
        getInstance().stop();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {

    }

    @Override
    public void onActivityResumed(Activity activity)
    {

    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        // Clearing on stop means that views of a page that comes back are tracked again only when
        // they attach again.
        clearPage(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        clearPage(activity);
    }

    /**
     * The argument is used as a parent-view key: every hole recorded under it is forgotten, so its
     * children can be exposed again.
     */
    public void clearHole(View hole)
    {
        if (mRecycleExposedRecord != null)
        {
            synchronized (mMutex)
            {
                mRecycleExposedRecord.remove(hole);
            }
        }
    }

}
