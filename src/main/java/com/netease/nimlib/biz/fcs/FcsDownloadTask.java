/*
 * Download task for the FCS path, built from a tag, a file id and a callback passed to
 * DownloadTask.
 */
package com.netease.nimlib.biz.fcs;

import com.netease.nimlib.net.transfer.download.DownloadCallback;
import com.netease.nimlib.net.transfer.download.DownloadTask;

public class FcsDownloadTask extends DownloadTask {

	private long offset = 0;

	public FcsDownloadTask(String tag, String fileId, DownloadCallback downloadCallback) {
		super(tag, fileId, downloadCallback);
	}
}
