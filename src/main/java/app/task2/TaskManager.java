package app.task2;

import b.Continuation;
import b.Task;
import b.h_2;

import vcsp.util.LogUtils2;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Tracks pending tasks so process events fire once per busy period: start when the first task
 * enters an empty list, finish when the last one leaves.
 */
public class TaskManager {

    private TaskListener listener;
    private ArrayList<Task<Object>.j_2> tasks = new ArrayList<Task<Object>.j_2>();
    private ProcessListener processListener;

    public interface ProcessListener {
        void onProcessStart();

        void onProcessFinish();
    }

    public TaskManager(TaskListener listener) {
        this.listener = listener;
    }

    private void addTask(Task<Object>.j_2 task) {
        // A task for which a().y() already holds is not tracked, so it fires no start event.
        if (task != null && !task.a().y()) {
            if (processListener != null) {
                // 只有当tasks为空时才触发开始事件。
                if (tasks.isEmpty()) {
                    processListener.onProcessStart();
                }
            }
            tasks.add(task);
        }
    }

    /**
     * Settles the returned source with the callable's result via d, or with its exception via f
     * after logging it.
     */
    public static <TResult> Task<TResult>.j_2 runTask(final Callable<TResult> callable, Executor executor) {
          final Task.j_2 source = Task.p();
            executor.execute(new Runnable() {
              @Override
              public void run() {
                try {
                  TResult result = (TResult) (callable.call());
                  source.d(result);
                } catch (Exception e) {
                  LogUtils2.errorWithCaller(TaskManager.class, "error in TaskHandler", e);
                  source.f(e);
                }
              }
            });
          return source;
    }

    private void removeTask(Task<Object>.j_2 task) {
        if (task != null) {
            tasks.remove(task);
            if (processListener != null) {
                // 只有当tasks为空时才触发完成事件。
                if (tasks.isEmpty()) {
                    processListener.onProcessFinish();
                }
            }
        }
    }

    public Task<Object>.j_2 createTask(int taskId, Object... objects) {
        final int mTaskId = taskId;
        final Object[] mObjects = objects;
        Task<Object>.j_2 task = runTask(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (listener != null) {
                    return listener.onConnection(mTaskId, mObjects);
                }
                throw new IllegalArgumentException("mOnTaskHandlerListener can not be null.");
            }
        }, Task.a);
        final Task<Object>.j_2 finalTask = task;
        // Dispatches one callback: onCancel when x() holds, else onException when z() holds, else
        // onProcessData with the result.
        task.a().k(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                // Removed before throwing so the finish event can still fire.
                if (listener == null) {
                    removeTask(finalTask);
                    throw new IllegalArgumentException("mOnTaskHandlerListener can not be null.");
                }
                try {
                    if (task.x()) {
                        listener.onCancel(mTaskId, mObjects);
                    } else {
                        if (task.z()) {
                            listener.onException(mTaskId, task.u(), mObjects);
                        } else {
                            listener.onProcessData(mTaskId, task.v(), mObjects);
                        }
                    }
                } catch (Exception e) {
                    // Callback exceptions are logged and swallowed so removeTask below still runs.
                    LogUtils2.errorWithCaller(TaskManager.class, "error in TaskHandler", e);
                }
                removeTask(finalTask);
                return null;
            }
        }, Task.b_4);
        addTask(task);
        return task;
    }

    public void cancelAllTasks() {
        LogUtils2.info(TaskManager.class, "cancelAllTask");
        if (tasks != null && !tasks.isEmpty()) {
            int tasksSize = tasks.size();
            LogUtils2.info(TaskManager.class, "cancelTask size = " + tasksSize);
            for (h_2 task : tasks) {
                if (task != null) {
                    // The list is cleared directly, so onProcessFinish does not fire here; it can
                    // fire later when a cancelled task's continuation calls removeTask on the
                    // empty list.
                    task.e();
                }
            }
            tasks.clear();
        }
    }

    public void setProcessListener(ProcessListener processListener) {
        this.processListener = processListener;
    }

}
