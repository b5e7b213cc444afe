/*
 * Downloads the image named by the "img" extra into the private share directory, shows it, and
 * lets the user share it. initViews starts the download, hides the QQ and Weibo buttons and
 * installs a ShareHelper callback that toasts the outcome. share builds a fresh ShareEntity from
 * the downloaded path on every tap.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.download.DownloadTask;
import com.health.liaoyu.entity.ShareEntity;
import com.health.liaoyu.utils.ShareHelper;
import com.health.liaoyu.utils.StringUtils;

import java.io.File;

public class ShareGameActivity extends BaseActivity {
	private String imagePath;
	@BindView(R.id.img)
	ImageView img;
	/**
	 * This is the same directory that ShareActivity downloads into, so both activities reuse a
	 * file already fetched for the same URL.
	 */
	private static final String shareDir = MyApplication.getInstance().getFilesDir().getPath() + "/365shengri/share/";
	private ShareHelper shareHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharewithqr_layout);
		ButterKnife.bind(this);
		initViews();
	}

	private void initViews() {
		downloadImage(getIntent().getStringExtra("img"));
		View v = findViewById(R.id.shareToQQ);
		v.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(v, View.GONE);
		v = findViewById(R.id.shareToWeibo);
		v.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(v, View.GONE);
		shareHelper = new ShareHelper();
		shareHelper.setShareCallback(new ShareHelper.ShareCallback2() {

			@Override
			public void onShareFailed(int type) {
				showToast("分享失败!");
			}

			@Override
			public void onShareSuccess(int type) {
				showToast("分享成功!");
			}

		});
	}

	/**
	 * The URL must be non-null, because its hashCode names the file. onComplete stores the path
	 * and loads it into img with Glide, but only when the activity is not finishing and the file
	 * exists. share relies on that stored path.
	 */
	public void downloadImage(String url) {
		new DownloadTask(url, shareDir, url.hashCode() + ".jpg", new DownloadTask.DownloadCallback() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(BirthdayPlusException e) {
				showToast("下载图片失败");
			}

			@Override
			public void onProgress(long pos, long len) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(File file) {
				if (isFinishing()) {
					return;
				}
				if (file.exists()) {
					imagePath = file.getAbsolutePath();
					Glide.with(ShareGameActivity.this).load(imagePath).centerCrop().into(img);
				}
			}

		}).execute();
	}

	@OnClick({R.id.shareToFriend, R.id.shareToFriends, R.id.shareToQQ, R.id.shareToWeibo})
	public void share(TextView view) {
		// A tap before the download completes only shows a toast. The QQ and Weibo cases remain
		// even though initViews hides those buttons.
		if (StringUtils.isEmpty(imagePath)) {
			showToast("图片还未下载成功");
			return;
		}
		ShareEntity entity = new ShareEntity();
		entity.setImagePath(imagePath);
		entity.setDescription("来自聊喻的分享");
		entity.setTitle("聊喻");
		switch (view.getId()) {
			case R.id.shareToFriend:
				shareHelper.shareToWeixin(entity, this, true);
				break;
			case R.id.shareToFriends:
				shareHelper.shareToWeixin(entity, this, false);
				break;
			case R.id.shareToQQ:
				shareHelper.shareToQQ(entity, this);
				break;
			case R.id.shareToWeibo:
				shareHelper.shareToWeibo(entity, this);
				break;
		}
	}

	@OnClick(R.id.closeLayout)
	public void close() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (shareHelper != null) {
			shareHelper.onActivityResult(requestCode, resultCode, data);
			shareHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}
}
