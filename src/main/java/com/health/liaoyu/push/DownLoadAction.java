package com.health.liaoyu.push;

import android.content.Context;
import android.content.Intent;

import com.health.statistics.statistics.AppInfo;
import com.health.liaoyu.utils.DownloadDialog;

import java.io.File;
import java.io.IOException;

public class DownLoadAction extends BaseAction {

	private static final long serialVersionUID = -639842172242008471L;
	
	public DownLoadAction(int type) {
		super(type);
	}
	
	@Override
	public void execute(final Context context) {
		this.setContext(context);
		if (!AppInfo.isNetworkAvailable(context)) {
			this.notifyFinished();
			return;
		}
		final DownLoadTask task = (DownLoadTask)this.getPayload();
		String savePath = null;
		if (task.getRelative() == 0) {
			savePath = task.getFileName();
		}else {
			if (!isInsideDir(context.getFilesDir(), new File(context.getFilesDir(), task.getFileName()))) {
				this.notifyFinished();
				return;
			}
			savePath = context.getFilesDir().getPath() + "/" + task.getFileName();
		}
		new DownloadDialog(task.getUrl(), savePath,new DownloadDialog.DownloadListener2() {
			@Override
			public void onFailed(String apkSavePath) {
			    notifyFinished();
			}
			
			@Override
			public void onSuccess() {
				Intent intent = createTargetIntent();
				if (intent != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				}
				notifyFinished();
			}

			@Override
			public void onCancel() {
				notifyFinished();
			}
		});
	}

	private static boolean isInsideDir(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
