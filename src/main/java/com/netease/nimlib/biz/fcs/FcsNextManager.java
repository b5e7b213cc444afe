/*
 * Tracks, per appKey, whether the fusion storage plugin has finished initializing, and sends
 * uploads, downloads, cancels and cache clears to that plugin. initPlugin merges calls that
 * overlap for the same appKey into one InitState, so the plugin is initialized once and every
 * waiting callback gets the same result. completeInit marks the app initialized only if the plugin
 * also reports itself usable. Any unusable plugin, or any exception from upload or download,
 * removes that mark, so the next initPlugin starts over. Both maps are read and written only under
 * synchronized(this), while calls into the plugin and into callbacks run outside the lock.
 */
package com.netease.nimlib.biz.fcs;

import com.netease.nim.highavailable.FCSUploadCallback;
import com.netease.nim.highavailable.enums.HAvailableFCSDownloadType;
import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nim.highavailable.enums.HAvailableFCSUploadPluginTag;
import com.netease.nimlib.AppContext;
import com.netease.nimlib.callback.ResultCallback;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.net.transfer.download.AppUtils;
import com.netease.nimlib.plugin.PluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FcsNextManager extends FcsManager {

	/**
	 * 用于管理 FCSNext 插件的初始化、取消上传、下载、清理缓存、释放资源等，该类中的方法可能会被任意线程调用，业务 Manager 自行保证线程安全；
	 */

	private static final String TAG = "FCSNextManager";

	/**
	 * Only TRUE entries are ever stored, so a missing key means "not initialized".
	 */
	private final Map<String /* appKey */, Boolean /* plugin init finished */> initializedApps = new HashMap<>();
	/**
	 * Holds at most one in-flight initialization per appKey; the entry is removed when it
	 * completes or when clearCache drains it.
	 */
	private final Map<String /* appKey */, InitState /* plugin init state */> pendingInits = new HashMap<>();

	/**
	 * initDone and callbacks are only touched under the manager's lock; initDone stops a second
	 * completion from delivering results twice.
	 */
	private static final class InitState {
		private final FcsPlugin plugin;
		private final List<ResultCallback<Boolean>> callbacks = new ArrayList<>();
		private boolean initDone;

		private InitState(FcsPlugin plugin) {
			this.plugin = plugin;
		}

		private void addCallback(ResultCallback<Boolean> callback) {
			if (callback != null) {
				callbacks.add(callback);
			}
		}
	}

	@Override
	public boolean isInitialized() {
		// FCSNext 插件初始化状态；
		return checkInitialized(AppContext.getAppKey());
	}

	@Override
	public void stopDownloads() {
		// 停止下载；
		AppUtils.getInstance().stopAll();
	}

	@Override
	public HAvailableFCSUploadPluginTag getUploadPluginTag() {
		// 上传插件类型；
		return HAvailableFCSUploadPluginTag.kUploadPluginTagFCSNext;
	}

	/**
	 * A null plugin or a throwing isUsable both count as unusable, so callers need only this one
	 * check.
	 */
	private static boolean isPluginUsable(FcsPlugin fcsPlugin, String appKey) {
		if (fcsPlugin == null) {
			return false;
		}
		try {
			return fcsPlugin.isUsable(appKey);
		} catch (Throwable t) {
			NimLogger.e(TAG, "check fusionstorage plugin usability failed, appKey=" + appKey, t);
			return false;
		}
	}

	/**
	 * Reads the mark under the lock, calls isUsable without holding it, then reads the mark again,
	 * because another thread may have cleared it in between.
	 */
	private boolean checkInitialized(String appKey) {
		synchronized (this) {
			if (!Boolean.TRUE.equals(initializedApps.get(appKey))) {
				return false;
			}
		}
		FcsPlugin fcsPlugin = getFcsPlugin();
		if (isPluginUsable(fcsPlugin, appKey)) {
			synchronized (this) {
				return Boolean.TRUE.equals(initializedApps.get(appKey));
			}
		}
		// The plugin is no longer usable, so the stale mark is dropped and the next initPlugin
		// will initialize again.
		synchronized (this) {
			if (Boolean.TRUE.equals(initializedApps.get(appKey))) {
				initializedApps.remove(appKey);
			}
		}
		NimLogger.e(TAG, "isInit plugin is unusable, appKey=" + appKey + ", fcsPlugin=" + fcsPlugin);
		return false;
	}

	@Override
	public void initPlugin(ResultCallback<Boolean> callback) {
		// FCSNext 插件初始化；
		String appKey = AppContext.getAppKey();
		if (checkInitialized(appKey)) {
			invokeInitCallback(callback, true);
			return;
		}

		Boolean immediateResult = null;
		InitState pendingInit = null;
		FcsPlugin fcsPlugin = getFcsPlugin();
		synchronized (this) {
			// Checked again under the lock because another initialization may have finished after
			// checkInitialized returned.
			if (Boolean.TRUE.equals(initializedApps.get(appKey))) {
				immediateResult = Boolean.TRUE;
			} else {
				// An init is already running for this appKey, so the callback joins its list and
				// gets that run's result.
				InitState existingInit = pendingInits.get(appKey);
				if (existingInit != null) {
					existingInit.addCallback(callback);
					return;
				}
				// Without a plugin nothing is registered as pending; the caller is answered false
				// straight away.
				if (fcsPlugin == null) {
					immediateResult = Boolean.FALSE;
				} else {
					pendingInit = new InitState(fcsPlugin);
					pendingInit.addCallback(callback);
					pendingInits.put(appKey, pendingInit);
				}
			}
		}

		if (immediateResult != null) {
			if (!immediateResult) {
				NimLogger.e(TAG, "init skipped because fusionstorage plugin is unavailable");
			}
			invokeInitCallback(callback, immediateResult);
			return;
		}

		InitState finalPendingInit = pendingInit;
		try {
			// The plugin may call back synchronously or later on any thread; completeInit handles
			// both cases.
			fcsPlugin.init(initSuccess -> finishInit(appKey, finalPendingInit, initSuccess), appKey);
		} catch (Throwable t) {
			NimLogger.e(TAG, "fusionstorage plugin init failed", t);
			// If init throws, the waiting callbacks get false; if the plugin had already called
			// back, the initDone guard makes this call a no-op.
			completeInit(appKey, pendingInit, Boolean.FALSE);
		}
	}

	private void finishInit(String appKey, InitState pendingInit, Boolean initSuccess) {
		completeInit(appKey, pendingInit, initSuccess);
	}

	/**
	 * Lets an InitState complete only once, and only while it is still the registered entry for
	 * its appKey.
	 */
	private void completeInit(String appKey, InitState pendingInit, Boolean initSuccess) {
		if (pendingInit == null) {
			return;
		}
		synchronized (this) {
			// Quick exit before the isUsable call: the state is already finished, or clearCache
			// replaced or drained it.
			if (pendingInit.initDone || pendingInits.get(appKey) != pendingInit) {
				return;
			}
		}
		// Example: if init reports true but isUsable returns false, the app stays uninitialized
		// and every callback gets false.
		boolean usable = Boolean.TRUE.equals(initSuccess) && isPluginUsable(pendingInit.plugin, appKey);
		List<ResultCallback<Boolean>> callbacks;
		synchronized (this) {
			// Checked again because clearCache or another completion may have run while isUsable
			// was called without the lock.
			if (pendingInit.initDone || pendingInits.get(appKey) != pendingInit) {
				return;
			}
			pendingInit.initDone = true;
			pendingInits.remove(appKey);
			if (usable) {
				initializedApps.put(appKey, Boolean.TRUE);
			} else {
				initializedApps.remove(appKey);
			}
			// Copied so the callbacks can run after the lock is released.
			callbacks = new ArrayList<>(pendingInit.callbacks);
			pendingInit.callbacks.clear();
		}
		if (Boolean.TRUE.equals(initSuccess) && !usable) {
			NimLogger.e(TAG, "plugin init returned success but plugin is unusable, appKey=" + appKey);
		}
		for (ResultCallback<Boolean> callback : callbacks) {
			invokeInitCallback(callback, usable);
		}
	}

	/**
	 * Exceptions from a callback are logged and swallowed, so one failing callback cannot stop the
	 * others in completeInit's loop.
	 */
	private void invokeInitCallback(ResultCallback<Boolean> callback, boolean success) {
		if (callback == null) {
			return;
		}
		try {
			callback.onCallback(success);
		} catch (Throwable t) {
			NimLogger.e(TAG, "FCSNext init callback failed, success=" + success, t);
		}
	}

	@Override
	protected void cancelUpload(FcsUploadTask task) {
		// 取消上传；
		if (task == null) {
			NimLogger.e(TAG, "cancelUpload skipped because task is null");
			return;
		}
		FcsPlugin fcsPlugin = getFcsPlugin();
		if (fcsPlugin != null) {
			try {
				fcsPlugin.cancelUpload(task);
			} catch (Throwable t) {
				NimLogger.e(TAG, "fusionstorage plugin cancel upload failed", t);
			}
		} else {
			NimLogger.e(TAG, "cancelUpload skipped because fusionstorage plugin is unavailable");
		}
	}

	@Override
	protected void upload(String filePath, String mimeType, String sceneKey, int timeout, String fileMd5, boolean forceUpload, FCSUploadCallback fcsUploadCallback, FcsUploadTask task) {
		// 上传，插件抛出的异常在此捕获并回调失败；
		FcsPlugin fcsPlugin = getFcsPlugin();
		String appKey = AppContext.getAppKey();
		// A null task or an unusable plugin goes to the failure path below, and the plugin is
		// never called.
		if (task != null && isPluginUsable(fcsPlugin, appKey)) {
			try {
				fcsPlugin.upload(filePath, mimeType, sceneKey, timeout, fileMd5, forceUpload, fcsUploadCallback, task);
			} catch (Throwable t) {
				// A throwing upload drops the initialized mark, marks the task with id -1 and
				// reports kError to the callback.
				synchronized (this) {
					initializedApps.remove(appKey);
				}
				NimLogger.e(TAG, "fusionstorage plugin upload failed", t);
				task.setTaskId(-1);
				notifyUploadError(fcsUploadCallback);
			}
			return;
		}
		// In both failure paths the task id is set to -1, kError is reported and the initialized
		// mark is removed.
		NimLogger.e(TAG, String.format("upload unavailable: filePath %s, mimeType %s, sceneKey %s, timeOut %s, md5 %s, forceUpload %s, callback %s, task %s, plugin %s",
				filePath, mimeType, sceneKey, timeout, fileMd5, forceUpload, fcsUploadCallback, task, fcsPlugin));
		if (task != null) {
			task.setTaskId(-1);
		}
		notifyUploadError(fcsUploadCallback);
		synchronized (this) {
			initializedApps.remove(appKey);
		}
	}

	private void notifyUploadError(FCSUploadCallback fcsUploadCallback) {
		if (fcsUploadCallback == null) {
			return;
		}
		try {
			fcsUploadCallback.onUploadResult(HAvailableFCSErrorCode.kError, 0, "");
		} catch (Throwable t) {
			NimLogger.e(TAG, "FCSNext upload error callback failed", t);
		}
	}

	@Override
	protected void download(HAvailableFCSDownloadType type, int port, int timeout, FcsDownloadTask fcsDownloadTask) {
		// 下载，插件抛出的异常在此捕获并回调失败；
		if (fcsDownloadTask == null || fcsDownloadTask.isCancelled()) {
			return;
		}
		String appKey = AppContext.getAppKey();
		FcsPlugin fcsPlugin = getFcsPlugin();
		// The caller's callback gets onFail, and the mark is dropped so a later initPlugin
		// initializes again.
		if (!isPluginUsable(fcsPlugin, appKey)) {
			NimLogger.e(TAG, "download skipped because fusionstorage plugin is unavailable");
			notifyDownloadError(fcsDownloadTask, "fusionstorage plugin is unavailable");
			synchronized (this) {
				initializedApps.remove(appKey);
			}
			return;
		}
		try {
			fcsPlugin.download(type, port, timeout, fcsDownloadTask);
		} catch (Throwable t) {
			synchronized (this) {
				initializedApps.remove(appKey);
			}
			NimLogger.e(TAG, "fusionstorage plugin download failed", t);
			// The exception's toString becomes the failure message passed to onFail.
			notifyDownloadError(fcsDownloadTask, t.toString());
		}
	}

	/**
	 * Skips cancelled tasks, so a task cancelled in the meantime gets no failure callback.
	 */
	private void notifyDownloadError(FcsDownloadTask task, String error) {
		if (task == null || task.isCancelled()) {
			return;
		}
		try {
			if (task.getCallback() != null) {
				task.getCallback().onFail(task, error);
			}
		} catch (Throwable t) {
			NimLogger.e(TAG, "FCSNext download error callback failed", t);
		}
	}

	@Override
	protected void cancelDownload(FcsDownloadTask task) {
		// 取消下载；
		if (task == null) {
			return;
		}
		try {
			AppUtils.getInstance().cancel(task);
		} catch (Throwable t) {
			NimLogger.e(TAG, "cancelDownload failed", t);
		} finally {
			// Runs whether AppUtils.cancel returned or threw; notifyCancelled is called only if
			// the task is not already marked cancelled.
			if (!task.isCancelled()) {
				try {
					task.notifyCancelled();
				} catch (Throwable t) {
					NimLogger.e(TAG, "cancelDownload callback failed", t);
				}
			}
		}
	}

	@Override
	public boolean clearCache(String appKey) {
		// 缓存清理；
		for (ResultCallback<Boolean> callback : drainPendingCallbacks(appKey)) {
			invokeInitCallback(callback, false);
		}
		FcsPlugin fcsPlugin = getFcsPlugin();
		if (fcsPlugin == null) {
			NimLogger.e(TAG, "clearFcsNextCache skipped because fusionstorage plugin is unavailable");
			return false;
		}
		try {
			// Returns the plugin's result; a missing plugin or an exception gives false.
			return fcsPlugin.clearCache(appKey);
		} catch (Throwable t) {
			NimLogger.e(TAG, "clearFcsNextCache failed, appKey=" + appKey, t);
			return false;
		}
	}

	private List<ResultCallback<Boolean>> drainPendingCallbacks(String appKey) {
		synchronized (this) {
			initializedApps.remove(appKey);
			InitState pendingInit = pendingInits.remove(appKey);
			if (pendingInit == null) {
				return new ArrayList<>();
			}
			// Set so that the plugin's later init callback for this drained state returns early in
			// completeInit.
			pendingInit.initDone = true;
			List<ResultCallback<Boolean>> callbacks = new ArrayList<>(pendingInit.callbacks);
			pendingInit.callbacks.clear();
			return callbacks;
		}
	}

	/**
	 * Lookup failures return null, which every caller treats as "plugin unavailable".
	 */
	private static FcsPlugin getFcsPlugin() {
		try {
			return PluginManager.getInstance().getFusionStoragePlugin();
		} catch (Throwable t) {
			NimLogger.e(TAG, "get fusionstorage plugin failed", t);
			return null;
		}
	}

	@Override
	public void release() {
		// 无需释放资源；
	}
}
