/*
 * Contract for the fusion storage plugin that FcsNextManager drives. The manager catches and logs
 * an exception from any method here. It treats isUsable as the final check after init, and it
 * treats an exception from upload or download as a failure of that transfer.
 */
package com.netease.nimlib.biz.fcs;

import com.netease.nim.highavailable.FCSUploadCallback;
import com.netease.nim.highavailable.enums.HAvailableFCSDownloadType;
import com.netease.nimlib.callback.ResultCallback;

public interface FcsPlugin {

	/**
	 * FCSNext 插件初始化；
	 */
	void init(ResultCallback<Boolean> callback, String appKey);

	/**
	 * FCSNext 插件可用性校验；
	 */
	boolean isUsable(String appKey);

	/**
	 * FCSNext 上传方法；
	 */
	void upload(String filePath, String mimeType, String sceneKey, int timeout,
			String fileMd5, boolean forceUpload, FCSUploadCallback fcsUploadCallback, FcsUploadTask task);

	/**
	 * FCSNext 取消上传方法；
	 */
	void cancelUpload(FcsUploadTask task);

	/**
	 * FCSNext 下载方法；
	 */
	void download(HAvailableFCSDownloadType type, int port, int timeout, FcsDownloadTask fcsDownloadTask);

	/**
	 * FCSNext 清理缓存方法；
	 */
	boolean clearCache(String appKey);

}
