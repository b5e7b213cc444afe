/*
 * Upload task that FcsManagerImpl runs, with its lifecycle kept in an atomic state. execute hands
 * the task to executeUpload on the manager singleton and then reports onComplete with fileParam.
 * The state lets only one path, execute or cancelTask, start the task.
 */
package com.netease.nimlib.biz.fcs;

import com.netease.nimlib.net.transfer.upload.UploadCallback;
import com.netease.nimlib.net.transfer.upload.task.UploadTask;

import java.util.concurrent.atomic.AtomicInteger;

public class FcsUploadTask extends UploadTask {

	private UploadCallback<Object> uploadCallback;
	private long taskId = 0;
	private Object fileParam = null;
	/**
	 * 0 means pending, 1 means begun (by execute or cancelTask), and 2 means cancelled through
	 * tryCancel; every transition starts from 0.
	 */
	private final AtomicInteger state = new AtomicInteger(0);

	public FcsUploadTask(Object fileParam, UploadCallback<Object> uploadCallback) {
		super(null, null);
		this.fileParam = fileParam;
		this.uploadCallback = uploadCallback;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	/**
	 * If the task has already begun or was cancelled, this returns without uploading; otherwise
	 * onComplete fires in finally, even if executeUpload throws.
	 */
	@Override
	public void execute() {
		// 由 Manager 控制执行；
		if (!tryBegin()) {
			return;
		}
		try {
			FcsManagerImpl.getInstance().executeUpload(this);
		} finally {
			invokeCallback();
		}
	}

	@Override
	public void run() {
		// 由 Manager 控制执行；
	}

	@Override
	public boolean isStarted() {
		// 任务是否开始；
		return state.get() == 1;
	}

	@Override
	public String toString() {
		return "HighAvailableUploadTask{" +
				"uploadCallback=" + uploadCallback +
				", taskId=" + taskId +
				", fileParam=" + fileParam +
				'}';
	}

	/**
	 * Succeeds only while the task is pending; after that, execute and cancelTask do nothing, so
	 * onComplete never fires from this class.
	 */
	boolean tryCancel() {
		return state.compareAndSet(0, 2);
	}

	boolean isPending() {
		return state.get() == 0;
	}

	/**
	 * Moves a pending task to the begun state without uploading and fires onComplete. Because
	 * execute and cancelTask share tryBegin, the callback fires at most once.
	 */
	void cancelTask() {
		if (tryBegin()) {
			invokeCallback();
		}
	}

	private boolean tryBegin() {
		return state.compareAndSet(0, 1);
	}

	private void invokeCallback() {
		UploadCallback<Object> uploadCallback = this.uploadCallback;
		if (uploadCallback != null) {
			uploadCallback.onComplete(fileParam);
		}
	}
}
