/*
 * Base activity that owns one TaskHandler per instance, created in onCreate, through which
 * subclasses start asynchronous work identified by an integer code. All tasks are cancelled in
 * onDestroy, and running state and a status listener are exposed through the same handler.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.activity.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ralvevo.jalsalia.commons.task.OnTaskHandlerListener;
import com.ralvevo.jalsalia.commons.task.TaskHandler;
import com.ralvevo.jalsalia.commons.utils.MyLog;

import bolts.Task;

public abstract class ConnectionActivity extends FragmentActivity implements OnTaskHandlerListener {

	/**
	 * 获取当前 activity 实例
	 * 
	 * @return activity
	 */
	protected ConnectionActivity getmActivity() {
		return mActivity;
	}

	/**
	 * 异步执行任务
	 * 
	 * @param what
	 *            任务标识
	 * @param args
	 *            任务带入参数
	 */
	protected Task<Object>.TaskCompletionSource async(int what, Object... args) {
		// The handler exists only after onCreate, so calling this earlier throws a
		// NullPointerException.
		return mTaskHandler.asyncTask(what, args);
	}

	/**
	 * 当前activity 的 任务实例
	 */
	private TaskHandler mTaskHandler;
	private ConnectionActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mActivity = this;
		mTaskHandler = new TaskHandler(this);
	}

	/**
	 * 取消当前任务
	 */
	protected void cancelTask() {
		if (mTaskHandler != null) {
			mTaskHandler.cancelAllTask();
		}
	}

	@Override
	protected void onDestroy() {
		MyLog.debug(getClass(), "------------------cancelTask-------------------");
		// Cancelling first stops pending work before the superclass teardown, and exceptions from
		// that teardown are logged rather than rethrown.
		cancelTask();
		try {
			super.onDestroy();
		} catch (Exception e) {
			MyLog.error(ConnectionActivity.class, e);
		}
	}

	/**
	 * 当前任务是否正执行
	 */
	protected boolean hasTaskRunning() {
		// Reports false before onCreate has created the handler.
		return (mTaskHandler != null) ? mTaskHandler.hasTaskRunning() : false;
	}

	/**
	 * 已废弃，实际以异步方式执行任务
	 * 
	 * @param what
	 * @param args
	 */
	@Deprecated
	protected void sync(int what, Object... args) {
		// Same call as async but drops the returned completion source.
		mTaskHandler.asyncTask(what, args);
	}

	/**
	 * 设置 任务状态监听接口
	 * 
	 * @param listener
	 */
	protected void setOnTaskStatusListener(TaskHandler.OnTaskStatusListener listener) {
		mTaskHandler.setOnTaskStatusListener(listener);
	}
}
