/*
 * Runs a set of worker threads that drain the shared HttpTaskQueue. addHttpTask queues a task and
 * wakes the workers through notifyAll on mThreadlock. Each worker takes the highest-priority
 * waiting task under mSendingListLock, records it as executing under mExecListLock, runs it on its
 * own thread and then removes it. Workers made by the constructor run only after start(). stop()
 * and resetThreadPoolSize end threads by clearing bRun, which takes effect once any task in
 * progress returns.
 */
package com.ralvevo.jalsalia.commons.downloadcenter;

import com.ralvevo.jalsalia.commons.utils.AppForegroundStateManager;
import com.ralvevo.jalsalia.commons.utils.MyLog;

import bolts.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 下载中心线程池
 */
public class HttpThreadPool {

    // 队列锁
    private final Object mThreadlock = new Object();
    /**
     * Held while a worker picks a waiting task and removes it, and while cancelAllTask walks the
     * waiting map.
     */
    private final Object mSendingListLock = new Object();
    /**
     * Held around each add to and removal from the executing map, and around the cancel loops over
     * it.
     */
    private final Object mExecListLock = new Object();

    private ArrayList<HttpThread> mThreadPool = null;

    /**
     * @param threadSession 同时处理url的数量
     */
    public HttpThreadPool(int threadSession) {
        // A non-positive count falls back to two workers; the threads are not started here.
        if (threadSession <= 0) {
            threadSession = 2;
        }
        mThreadPool = new ArrayList<HttpThread>();

        for (int i = 0; i < threadSession; i++) {
            mThreadPool.add(new HttpThread());
        }
    }

    public void addHttpTask(HttpTask task) {

        MyLog.info("DownloadCenter", "HttpThread addHttpTask url =" + task.getUrl());
        // The return value is ignored: for a URL already waiting or executing, the stored task is
        // revived and this one is dropped.
        HttpTaskQueue.getInstance().addWaitingTask(task);

        if (task.getTaskType() == HttpTask.TASK_TYPE_BACKGROUP) {

            // A background task wakes workers only while isSwitchBackground reports true;
            // otherwise it stays queued until a later notifyAll, such as from
            // continueBackgroupDownLoad or another addHttpTask.
            if (AppForegroundStateManager.getInstance().isSwitchBackground()) {

                synchronized (mThreadlock) {
                    mThreadlock.notifyAll();
                }
            }


        } else {
            synchronized (mThreadlock) {
                mThreadlock.notifyAll();
            }
        }
    }


    /**
     * 取消所有任务
     */
    public void cancelAllTask() {

        // Cancelling here does not itself remove entries from either map.
        synchronized (mExecListLock) {

            Iterator<Map.Entry<String, HttpTask>> entries = HttpTaskQueue.getInstance().getExeTask().entrySet().iterator();

            while (entries != null && entries.hasNext()) {

                Map.Entry<String, HttpTask> entry = entries.next();

                if (entry == null)
                    continue;

                HttpTask task = entry.getValue();

                if (task != null) {
                    task.cancel();
                }
            }
        }

        synchronized (mSendingListLock) {

            Iterator<Map.Entry<String, HttpTask>> entries = HttpTaskQueue.getInstance().getSendingTask().entrySet().iterator();

            while (entries != null && entries.hasNext()) {

                Map.Entry<String, HttpTask> entry = entries.next();

                if (entry == null)
                    continue;

                HttpTask task = entry.getValue();

                if (task != null) {
                    task.cancel();
                }
            }
        }

    }

    /**
     * 取消正在执行的类型为4355的后台任务
     */
    public void cancelBackgroupTask() {

        // Only executing background tasks are cancelled; waiting ones stay queued.
        synchronized (mExecListLock) {

            Iterator<Map.Entry<String, HttpTask>> entries = HttpTaskQueue.getInstance().getExeTask().entrySet().iterator();

            while (entries != null && entries.hasNext()) {

                Map.Entry<String, HttpTask> entry = entries.next();

                if (entry == null)
                    continue;

                HttpTask task = entry.getValue();

                if (task != null && task.getTaskType() == HttpTask.TASK_TYPE_BACKGROUP) {
                    task.cancel();
                }
            }
        }
    }

    /**
     * 取消任务(可取消等到队列中的任务)
     */
    public boolean cancelHttpTask(String url) {

        // Looks in the executing map first, then in the waiting map. True means a task was found
        // and told to cancel, not that it has stopped.
        HttpTask task = HttpTaskQueue.getInstance().getTaskByUrl(url);

        if (task != null) {
            task.cancel();
            return true;
        }

        return false;
    }

    public void continueBackgroupDownLoad() {

        // Workers are woken only when some task is waiting or executing.
        if (HttpTaskQueue.getInstance().getSendingTask().size() > 0 || HttpTaskQueue.getInstance().getExeTask().size() > 0) {
            synchronized (mThreadlock) {
                mThreadlock.notifyAll();
            }
        }
    }

    public HttpTask getHttpTask(String url) {
        return HttpTaskQueue.getInstance().getTaskByUrl(url);
    }

    public ArrayList<String> resetThreadPoolSize(int threadSession) {
        if (mThreadPool.size() != threadSession) {
            if (mThreadPool.size() > threadSession) {

                // Shrinking returns the URLs of the busy threads that were told to stop; growing
                // or an unchanged size returns null.
                ArrayList<String> listUrl = new ArrayList<String>();
                // 先中断正在下载的线程
                int connectingThreadNumber = 0;
                // The first pass keeps the first threadSession busy threads and marks later ones
                // to stop, and i-- makes up for the removal so no element is skipped. Locking each
                // thread pairs with the synchronized(this) blocks in run, so bConnecting and
                // taskUrl are read together.
                for (int i = 0; i < mThreadPool.size(); i++) {
                    HttpThread thread = mThreadPool.get(i);
                    synchronized (thread) {
                        if (thread.bConnecting) {
                            if (++connectingThreadNumber > threadSession) {
                                listUrl.add(thread.taskUrl);
                                thread.bRun = false;
                                mThreadPool.remove(thread);
                                i--;
                            }
                        }
                    }
                }
                // 再中断空闲的线程
                if (connectingThreadNumber > threadSession) {
                    connectingThreadNumber = threadSession;
                }
                int idleThreadNumber = threadSession - connectingThreadNumber;
                for (int i = 0; i < mThreadPool.size(); i++) {
                    HttpThread thread = mThreadPool.get(i);
                    if (!thread.bConnecting) {
                        if (idleThreadNumber > 0) {
                            --idleThreadNumber;
                        } else {
                            thread.bRun = false;
                            mThreadPool.remove(thread);
                            i--;
                        }
                    }
                }
                // 通知线程池继续工作
                synchronized (mThreadlock) {
                    mThreadlock.notifyAll();
                }
                return listUrl;

            } else if (mThreadPool.size() < threadSession) {
                // New threads are started here at once, unlike the constructor's threads, which
                // wait for start().
                int addThreadNumber = threadSession - mThreadPool.size();
                for (int i = 0; i < addThreadNumber; i++) {
                    HttpThread thread = new HttpThread();
                    thread.start();
                    mThreadPool.add(thread);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    MyLog.error(HttpThreadPool.class, e);
                }
                synchronized (mThreadlock) {
                    mThreadlock.notifyAll();
                }
            }
        }
        return null;
    }

    public void start() {

        // Starts the constructor's threads; calling it again on threads already started throws
        // IllegalThreadStateException.
        for (int i = 0; i < mThreadPool.size(); i++) {
            HttpThread httpThread = mThreadPool.get(i);
            httpThread.start();
        }
    }

    public void stop() {

        // Threads blocked in wait wake through the notifyAll below and exit; a thread inside exec
        // stops only after its current task returns.
        for (int i = 0; i < mThreadPool.size(); i++) {
            HttpThread httpThread = mThreadPool.get(i);
            httpThread.bRun = false;
        }

        synchronized (mThreadlock) {
            mThreadlock.notifyAll();
        }
    }

    class HttpThread extends Thread {

        /**
         * bRun is the stop flag the loops check. bConnecting and taskUrl describe the task in
         * progress and are read by resetThreadPoolSize from another thread.
         */
        private volatile boolean bRun = true;
        private volatile boolean bConnecting = false;
        private volatile String taskUrl = "";

        @Override
        public void run() {

            while (bRun) {
                synchronized (mThreadlock) {
                    try {
                        // Each thread blocks until a notifyAll unless tasks are already waiting.
                        // Tasks added while a thread is busy are taken by the inner loop
                        // below.
                        if (bRun && HttpTaskQueue.getInstance().getWaitingTaskSum() == 0) {
                            mThreadlock.wait();
                        }
                    } catch (Exception e) {
                        MyLog.error(HttpThread.class, e);
                    }
                }
                // This is checked again after waking because stop() and resetThreadPoolSize clear
                // bRun before calling notifyAll.
                if (!bRun) {
                    break;
                }

                MyLog.info("DownloadCenter", "httpTaskQueeu count = " + HttpTaskQueue.getInstance().getWaitingTaskSum());

                // While the app is switching to foreground, this count skips background tasks, but
                // getWaitingTask still chooses among all waiting tasks, background ones included.
                while (HttpTaskQueue.getInstance().getWaitingTaskSum() > 0) {

                    if (!bRun) {
                        break;
                    }

                    HttpTask task = null;
                    synchronized (mSendingListLock) {
                        // The count is checked again under the lock because another worker may
                        // have emptied the queue since the loop condition ran.
                        if (HttpTaskQueue.getInstance().getWaitingTaskSum() > 0) {

                            task = HttpTaskQueue.getInstance().getWaitingTask();

                            // The task is removed inside the same lock as the pick, so no other
                            // worker can take the same task.
                            if (task != null) {
                                // 从下载列表中删除
                                HttpTaskQueue.getInstance().removeWaitingTask(task.getUrl());
                            }
                        }
                    }

                    if (task != null) {
                        // The bolts background executor is only inspected to gauge its load; the
                        // task itself runs on this worker thread.
                        ExecutorService es = Task.BACKGROUND_EXECUTOR;

                        if (es instanceof ThreadPoolExecutor && task.getTaskType() == HttpTask.TASK_TYPE_BACKGROUP) {

                            ThreadPoolExecutor bgExecutor = (ThreadPoolExecutor) es;
                            MyLog.info("DownloadCenter", "BACKGROUND_EXECUTOR thread active count = " + bgExecutor.getActiveCount());

                            // 后台执行器忙碌时先等待，再重新取任务
                            boolean toSleep = false;
                            // A type 4355 task waits 5 s when more than one thread of the executor
                            // held in Task.BACKGROUND_EXECUTOR is active.
                            if (bgExecutor.getActiveCount() > 1) {
                                toSleep = true;
                            }

                            if (toSleep) {
                                // The task is in neither map at this point, so it goes back into
                                // the waiting map and may later be taken by any worker.
                                HttpTaskQueue.getInstance().addWaitingTask(task);
                                try {
                                    MyLog.info(HttpThreadPool.class, "thread sleep 5s");
                                    sleep(5 * 1000);
                                } catch (Exception e) {
                                    MyLog.error(HttpThreadPool.class, e);
                                }
                                continue;
                            }
                        } else {
                            MyLog.info("DownloadCenter", "httpTaskQueeu BACKGROUND_EXECUTOR is not ThreadPoolExecutor");
                        }


                        // Between its removal from the waiting map and this add, getTaskByUrl and
                        // cancelHttpTask cannot find the task.
                        synchronized (mExecListLock) {

                            MyLog.info(getClass(), " testDownload initMakeupHandler downloadResource addExeTask " + task.getUrl());
                            HttpTaskQueue.getInstance().addExeTask(task);
                        }

                        synchronized (this) {
                            bConnecting = true;
                            taskUrl = task.getUrl();
                        }
                        // exec blocks this worker until the task ends, so bRun is not seen until
                        // it returns.
                        task.exec();
                        synchronized (this) {
                            bConnecting = false;
                            taskUrl = "";
                        }

                        synchronized (mExecListLock) {

                            MyLog.info(getClass(), " testDownload initMakeupHandler downloadResource removeExeTask " + task.getUrl());
                            HttpTaskQueue.getInstance().removeExeTask(task.getUrl());
                        }
                    }
                }

            }
        }
    }

}
