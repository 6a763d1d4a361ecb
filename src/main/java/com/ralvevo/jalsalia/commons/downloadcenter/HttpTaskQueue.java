/*
 * Keeps one shared pair of URL-keyed maps for HTTP tasks: tasks waiting to be taken and tasks now
 * executing. Callers add a task to the waiting map. A worker picks the highest-priority waiting
 * task, removes it from that map, adds it to the executing map and removes it again when done. A
 * task whose URL is already waiting or executing is not queued again; the stored task is revived
 * instead. The getters return the live maps, so other classes iterate them and cancel tasks in
 * place.
 */
package com.ralvevo.jalsalia.commons.downloadcenter;

import com.ralvevo.jalsalia.commons.utils.AppForegroundStateManager;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载队列
 */
public class HttpTaskQueue {

    //正在发送任务
    private ConcurrentHashMap<String, HttpTask> sendingTaskQueue = new ConcurrentHashMap<String, HttpTask>();
    //正在运行任务
    private ConcurrentHashMap<String, HttpTask> exeTaskQueue = new ConcurrentHashMap<String, HttpTask>();

    private HttpTaskQueue() {

    }

    public static HttpTaskQueue getInstance() {
        // The holder class is initialised on the first call, so the single instance is created
        // lazily and only once, by the JVM's class-initialisation guarantee.
        return DownloadTaskQueueHolder.instance;
    }

    private static class DownloadTaskQueueHolder {
        private static HttpTaskQueue instance = new HttpTaskQueue();
    }

    //添加一项任务
    public boolean addExeTask(HttpTask task) {

        if (task == null)
            return false;

        // With a URL, putIfAbsent makes the add atomic: it returns true only when no task was
        // stored under that URL, and it keeps any existing entry. When SDKUtils.isNull judges the
        // URL absent, the task is put unconditionally.
        if (!SDKUtils.isNull(task.getUrl())) {
            return exeTaskQueue.putIfAbsent(task.getUrl(), task) == null;
        }

        exeTaskQueue.put(task.getUrl(), task);

        return true;
    }

    //添加一项任务
    public boolean addWaitingTask(HttpTask task) {

        if (task == null)
            return false;

        // A duplicate URL, whether still waiting or already executing, does not add the new task:
        // the stored task has its stopRunning flag cleared so it keeps going, and false is
        // returned.
        if (!SDKUtils.isNull(task.getUrl())) {
            HttpTask waitingTask = sendingTaskQueue.get(task.getUrl());
            if (waitingTask != null) {
                //设置继续执行标志
                waitingTask.stopRunning = false;
                return false;
            }
        }

        if (!SDKUtils.isNull(task.getUrl())) {
            HttpTask exeTask = exeTaskQueue.get(task.getUrl());
            if (exeTask != null) {
                //设置继续执行标志
                exeTask.stopRunning = false;
                return false;
            }
        }

        sendingTaskQueue.put(task.getUrl(), task);

        return true;
    }

    public Map getExeTask() {
        return exeTaskQueue;
    }

    public Map getSendingTask() {
        return sendingTaskQueue;
    }

    public HttpTask getTaskByUrl(String downloadUrl) {

        MyLog.info(getClass(), exeTaskQueue.size() + "  " + sendingTaskQueue.size() + " testDownload initMakeupHandler downloadResource getTaskByUrl url " + downloadUrl);

        for (int i = 0; i < exeTaskQueue.size(); i++) {

            if (exeTaskQueue.get(i) != null) {
                MyLog.info(getClass(), i + " testDownload initMakeupHandler downloadResource getTaskByUrl 11 url " + exeTaskQueue.get(i).getUrl());
            }
        }


        for (int i = 0; i < sendingTaskQueue.size(); i++) {

            if (sendingTaskQueue.get(i) != null) {
                MyLog.info(getClass(), i + " testDownload initMakeupHandler downloadResource getTaskByUrl 22 url " + sendingTaskQueue.get(i).getUrl());
            }
        }


        // The executing map is checked first, so when the same URL sits in both maps the running
        // task is returned.
        if (exeTaskQueue.containsKey(downloadUrl)) {
            return exeTaskQueue.get(downloadUrl);
        }

        if (sendingTaskQueue.containsKey(downloadUrl)) {
            return sendingTaskQueue.get(downloadUrl);
        }

        return null;
    }

    /**
     * 根据优先级获取任务
     *
     * @return HttpTask
     */
    public HttpTask getWaitingTask() {

        Iterator<Map.Entry<String, HttpTask>> entries = sendingTaskQueue.entrySet().iterator();

        // Starting at -1 means only tasks with priority 0 or more can be chosen, and the strict
        // comparison keeps the first task met among equal priorities. For example, with priorities
        // 3, 5 and 5, the first 5 the iteration reaches is picked.
        int maxPriority = -1;
        String downloadUrl = null;

        while (entries != null && entries.hasNext()) {

            Map.Entry<String, HttpTask> entry = entries.next();

            if (entry == null)
                continue;

            HttpTask task = entry.getValue();

            if (maxPriority < task.getPriority()) {
                maxPriority = task.getPriority();
                downloadUrl = entry.getKey();
            }
        }

        // The task is looked up again by key because another thread may have removed it after the
        // scan; in that case null is returned.
        if (downloadUrl != null && sendingTaskQueue.containsKey(downloadUrl))
            return sendingTaskQueue.get(downloadUrl);

        return null;
    }

    /**
     * 等待任务数量
     *
     * @return int
     */
    public int getWaitingTaskSum() {

        //切换到前台的时候不计入类型为4355的后台任务
        if (AppForegroundStateManager.getInstance().isSwitchForeground()) {

            // Background-type tasks are skipped, so three waiting tasks of which one is background
            // give a count of 2. Worker threads use this count to decide whether to block.
            Iterator<Map.Entry<String, HttpTask>> entries = sendingTaskQueue.entrySet().iterator();

            int size = 0;
            while (entries != null && entries.hasNext()) {

                Map.Entry<String, HttpTask> entry = entries.next();

                if (entry == null)
                    continue;

                if (entry.getValue().getTaskType() == HttpTask.TASK_TYPE_BACKGROUP) {
                    continue;
                }
                size++;
            }

            return size;
        }

        return sendingTaskQueue.size();
    }

    public void removeExeTask(String downloadUrl) {

        exeTaskQueue.remove(downloadUrl);

        // Unlike removeWaitingTask, both this method and removeTask also tell DownloadCenter to
        // drop its temporary record for the URL.
        DownloadCenter.getInstance().removeTempTask(downloadUrl);
    }

    public void removeTask(String downloadUrl) {

        sendingTaskQueue.remove(downloadUrl);
        exeTaskQueue.remove(downloadUrl);

        DownloadCenter.getInstance().removeTempTask(downloadUrl);
    }

    public void removeWaitingTask(String downloadUrl) {
        sendingTaskQueue.remove(downloadUrl);
    }
}
