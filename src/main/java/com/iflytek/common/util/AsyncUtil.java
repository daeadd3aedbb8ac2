/*
 * Runs a SyncTask's work() on a new thread, after an optional delay, and reports the outcome
 * through a Handler: onTaskComplete() on success, or onError() with the thrown exception. The
 * Handler is bound to the thread that constructs the AsyncUtil, so the callbacks run there.
 * cancel() sets a volatile flag. That flag skips work() if it is set before work() starts, and it
 * drops both callbacks if it is set before the message is handled.
 */
package com.iflytek.common.util;

import android.os.Handler;
import android.os.Message;

/**
 * 同步工具
 * 
 */
public class AsyncUtil {

	/**
	 * 任务处理
	 * 
	 */
	public static interface SyncTask {
		/**
		 * 操作任务具体实现
		 * 
		 * @throws Exception
		 */
		void work() throws Exception;

		/**
		 * 任务完成操作
		 */
		void onTaskComplete();

		/**
		 * 任务出错操作
		 * 
		 * @param ex
		 */
		void onError(Exception ex);
	}

	/**
	 * 事件ID
	 * 
	 */
	private static class MessageID {
		public static final int COMPLETE = 1;
		public static final int ERROR = 2;
	}

	/**
	 * 事件处理
	 */
	private Handler mEventHandler = new Handler() {
		// Runs on the handler's thread and reads the cancel flag again, so cancelling after work()
		// has finished still drops the callback.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MessageID.COMPLETE:
				if (!mCancel) {
					mTask.onTaskComplete();
				}
				break;
			case MessageID.ERROR:
				if (!mCancel) {
					mTask.onError((Exception) msg.obj);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 任务
	 */
	private SyncTask mTask = null;

	/**
	 * 是否取消动作
	 */
	private volatile boolean mCancel = false;

	/**
	 * 
	 * @param task
	 */
	public AsyncUtil(SyncTask task) {
		mTask = task;

		if (task == null) {
			throw new IllegalArgumentException("");
		}
	}

	/**
	 * 同步任务
	 * 
	 * @param task
	 */
	static public AsyncUtil invoke(SyncTask task) {
		// Starts with no delay, because start(0) skips the sleep.
		AsyncUtil workUtil = new AsyncUtil(task);
		workUtil.start(0);

		return workUtil;
	}

	/**
	 * 同步任务
	 * 
	 * @param task
	 * @param delayTime
	 */
	static public AsyncUtil invoke(SyncTask task, long delayTime) {
		AsyncUtil workUtil = new AsyncUtil(task);
		workUtil.start(delayTime);

		return workUtil;
	}

	/**
	 * 启动动作
	 */
	public void start(final long delayTime) {
		// Reset so that restarting an instance is not blocked by an earlier cancel().
		mCancel = false;

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();

				try {
					if (delayTime > 0) {
						Thread.sleep(delayTime);
					}

					// A cancel during the delay returns without sending a message, so neither
					// callback runs.
					if (mCancel) {
						return;
					}

					mTask.work();
					msg.what = MessageID.COMPLETE;
				} catch (Exception e) {
					msg.what = MessageID.ERROR;
					msg.obj = e;
				}

				mEventHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 取消动作
	 */
	public void cancel() {
		mCancel = true;
	}
}
