/*
 * Presents a share sheet for content passed as URL-encoded JSON in the launching URI's "intent"
 * query parameter. onCreate copies the JSON fields into a ShareEntity, fills in a default title,
 * text and description, starts downloads of the picture and the thumbnail into the private share
 * directory, and shows only the channel rows the entity lists. Tapping a row passes the entity to
 * ShareHelper or builds a system SMS or send intent. Activity results go back to the same
 * ShareHelper.
 */
package com.health.liaoyu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.download.DownloadTask;
import com.health.liaoyu.entity.ShareEntity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.ShareHelper;
import com.health.liaoyu.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout friendLayout, friendsLayout, qqLayout, qzoneLayout, sinaLayout, txWeiboLayout, renrenLayout, smsLayout;

	ShareEntity entity = new ShareEntity();
	/**
	 * Both images are downloaded here. Each file is named from its URL's String.hashCode(), so one
	 * URL always maps to one file, and a negative hash gives a name such as "-1234.jpg".
	 */
	private final static String shareDir = MyApplication.getInstance().getFilesDir().getPath() + "/365shengri/share/";
	private final String weixinKey = "weixin";
	private final String weixinTimelineKey = "weixin_timeline";
	private final String qqKey = "qq";
	private final String qzoneKey = "qzone";
	private final String weiboKey = "weibo";
	private final String txWeiboKey = "txweibo";
	private final String renrenKey = "renren";
	private final String smsKey = "sms";
	private String shareEvent;
	/**
	 * This is set only after registerReceiver runs at the end of onCreate. onCreate can return
	 * early when the parameter is missing, and unregistering a receiver that was never registered
	 * throws IllegalArgumentException.
	 */
	private boolean receiverRegistered;

	BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
		}

	};
	private ShareHelper shareHelper;
	ShareHelper.ShareCallback2 shareListener = new ShareHelper.ShareCallback2() {
		@Override
		public void onShareSuccess(int type) {
		}

		@Override
		public void onShareFailed(int type) {
		}
	};

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// Window features must be requested before any content is added, or Android throws
		// AndroidRuntimeException, so this call comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);

		Uri uri = getIntent().getData();

		setTitle("分享");
		if (uri != null) {
			String shareJson = uri.getQueryParameter("intent");
			shareEvent = uri.getQueryParameter("event");
			// An empty or absent parameter ends the activity with a toast before any view, helper
			// or receiver is set up.
			if (StringUtils.isEmpty(shareJson)) {
				showToast("参数错误");
				finish();
				return;
			}
			try {
				shareJson = URLDecoder.decode(shareJson, "utf-8");
				// optString returns an empty string for a missing key, so absent fields become
				// empty rather than null. A decode or parse failure is only logged, and the
				// activity continues with the entity unfilled.
				JSONObject shareObj = new JSONObject(shareJson);
				entity.setType(shareObj.optString("type"));
				entity.setTitle(shareObj.optString("title"));
				entity.setText(shareObj.optString("text"));
				entity.setThumbUrl(shareObj.optString("thumb_url"));
				entity.setPicUrl(shareObj.optString("pic_url"));
				entity.setUrl(shareObj.optString("url"));
				entity.setMiniProgramPath(shareObj.optString("miniProgramPath"));
				entity.setMiniProgramUserName(shareObj.optString("miniProgramUserName"));
				entity.setQrCode(shareObj.optString("qrCode"));
				entity.setQrCodeBgUrl(shareObj.optString("qrCodeBg_url"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		shareHelper = new ShareHelper();
		shareHelper.setShareCallback(shareListener);

		// This runs after parsing, so the defaults replace only the values the JSON left empty.
		prepareShareContent();

		friendLayout = (LinearLayout) findViewById(R.id.friendLayout);
		friendsLayout = (LinearLayout) findViewById(R.id.friendsLayout);
		qqLayout = (LinearLayout) findViewById(R.id.qqLayout);
		qzoneLayout = (LinearLayout) findViewById(R.id.qzoneLayout);
		sinaLayout = (LinearLayout) findViewById(R.id.sinaLayout);
		txWeiboLayout = (LinearLayout) findViewById(R.id.txWeibo);
		renrenLayout = (LinearLayout) findViewById(R.id.renrenLayout);
		smsLayout = (LinearLayout) findViewById(R.id.smsLayout);

		if (StringUtils.isNotEmpty(entity.getPicUrl())) {
			loadShareImage();
		}

		loadThumbImage();
		showShareChannels();

		registerReceiver(resultReceiver, new IntentFilter("com.health.shareresult"));
		receiverRegistered = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			unregisterReceiver(resultReceiver);
		}
	}

	/**
	 * Downloads the picture into shareDir. The picture URL must be non-empty, because its hash
	 * names the file. The dialog shown in onStart is dismissed on error, cancel or completion
	 * unless the activity is finishing. The image path is set only when the reported file exists.
	 */
	public void loadShareImage() {
		new DownloadTask(entity.getPicUrl(), shareDir, entity.getPicUrl().hashCode() + ".jpg", new DownloadTask.DownloadCallback() {

			@Override
			public void onError(BirthdayPlusException e1) {
				if (!isFinishing()) {
					dismissLoadingDialog();
				}
			}

			@Override
			public void onProgress(long pos, long len) {
			}

			@Override
			public void onStart() {
				if (isFinishing()) {
					return;
				}
				showLoadingDialog("请稍候...");
			}

			@Override
			public void onCancel() {
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
				showToast("已经取消");
			}

			@Override
			public void onComplete(File file) {
				if (!isFinishing()) {
					dismissLoadingDialog();
				}
				if (file.exists()) {
					entity.setImagePath(file.getAbsolutePath());
				}
			}
		}).execute();

	}

	/**
	 * On success the thumb URL is overwritten with the local file's absolute path, so later
	 * getThumbUrl calls return a file path. On any other outcome the remote URL stays.
	 */
	public void loadThumbImage() {
		if (StringUtils.isNotEmpty(entity.getThumbUrl())) {
			new DownloadTask(entity.getThumbUrl(), shareDir, entity.getThumbUrl().hashCode() + ".jpg", new DownloadTask.DownloadCallback() {

				@Override
				public void onError(BirthdayPlusException e1) {
				}

				@Override
				public void onProgress(long pos, long len) {
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(File file) {
					if (file.exists()) {
						entity.setThumbUrl(file.getAbsolutePath());
					}
				}
			}).execute();
		}
	}

	/**
	 * The description is copied from the text before the text gets its own default. So with empty
	 * input, the description gets the shorter default phrase and the text gets the same phrase
	 * ending in a full stop.
	 */
	public void prepareShareContent() {

		if (StringUtils.isEmpty(entity.getTitle())) {
			entity.setTitle("聊喻");
		}

		if (StringUtils.isEmpty(entity.getText())) {
			entity.setDescription("来自聊喻的分享");
		} else {
			entity.setDescription(entity.getText());
		}

		if (StringUtils.isEmpty(entity.getText())) {
			entity.setText("来自聊喻的分享。");
		}
	}

	/**
	 * With an empty channel string, every row keeps its layout visibility. Otherwise the string is
	 * split on "|": for example, "weixin|qq" shows friendLayout and qqLayout and hides the other
	 * six rows. Each change is also reported to VdsAgent.
	 */
	public void showShareChannels() {
		if (StringUtils.isNotEmpty(entity.getChannels())) {
			String[] arr = entity.getChannels().split("\\|");
			if (arr == null) {
				return;
			}

			ArrayList<String> shareChannels = new ArrayList<String>();

			for (String s : arr) {
				shareChannels.add(s);
			}

			int visibility = shareChannels.contains(weixinKey) ? View.VISIBLE : View.GONE;
			friendLayout.setVisibility(visibility);
			VdsAgent.onSetViewVisibility(friendLayout, visibility);
			visibility = shareChannels.contains(weixinTimelineKey) ? View.VISIBLE : View.GONE;
			friendsLayout.setVisibility(visibility);
			VdsAgent.onSetViewVisibility(friendsLayout, visibility);
			visibility = shareChannels.contains(qqKey) ? View.VISIBLE : View.GONE;
			qqLayout.setVisibility(visibility);
			VdsAgent.onSetViewVisibility(qqLayout, visibility);
			visibility = shareChannels.contains(qzoneKey) ? View.VISIBLE : View.GONE;
			qzoneLayout.setVisibility(visibility);
			VdsAgent.onSetViewVisibility(qzoneLayout, visibility);
			visibility = shareChannels.contains(weiboKey) ? View.VISIBLE : View.GONE;
			sinaLayout.setVisibility(visibility);
			VdsAgent.onSetViewVisibility(sinaLayout, visibility);
			visibility = shareChannels.contains(txWeiboKey) ? View.VISIBLE : View.GONE;
			txWeiboLayout.setVisibility(visibility);
			VdsAgent.onSetViewVisibility(txWeiboLayout, visibility);
			visibility = shareChannels.contains(renrenKey) ? View.VISIBLE : View.GONE;
			renrenLayout.setVisibility(visibility);
			VdsAgent.onSetViewVisibility(renrenLayout, visibility);
			visibility = shareChannels.contains(smsKey) ? View.VISIBLE : View.GONE;
			smsLayout.setVisibility(visibility);
			VdsAgent.onSetViewVisibility(smsLayout, visibility);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The qzone and txWeibo rows both go to shareByOther. shareToWeixin gets true for
		// friendLayout and false for friendsLayout.
		switch (v.getId()) {
			case R.id.cancel:
				finish();
				overridePendingTransition(CommonUtils.getEnterAnimation(getApplicationContext()), CommonUtils.getExitAnimation(getApplicationContext()));
				break;
			case R.id.friendLayout:
				shareHelper.shareToWeixin(entity, this, true);
				break;
			case R.id.friendsLayout:
				shareHelper.shareToWeixin(entity, this, false);
				break;
			case R.id.qzoneLayout:
				shareByOther();
				break;
			case R.id.sinaLayout:
				shareHelper.shareToWeibo(entity, this);
				break;
			case R.id.renrenLayout:
				shareHelper.shareToRenren(entity, this);
				break;
			case R.id.qqLayout:
				shareHelper.shareToQQ(entity, this);
				break;
			case R.id.smsLayout:
				shareBySms();
				break;
			case R.id.txWeibo:
				shareByOther();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens an SMS composer with the entity text as "sms_body". If the entity has an existing
	 * image file, it is attached through the app's FileProvider authority and the intent type is
	 * set to image/png.
	 */
	public void shareBySms() {
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", entity.getText());
		if (entity.getImageFile() != null && entity.getImageFile().exists()) {
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, "com.health.liaoyu.fileprovider", entity.getImageFile()));
			intent.setDataAndType(smsToUri, "image/png");
		}
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (shareHelper != null) {
			shareHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void shareByOther() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/plain");
		// The downloaded image is attached only when it is set and resolves inside shareDir;
		// otherwise no stream is attached.
		File picFile = entity.getImageFile();
		if (picFile != null && isInShareDir(picFile)) {
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, "com.health.liaoyu.fileprovider", picFile));
		}
		// getShareUrl("other") is appended directly to the text, with no separator.
		intent.putExtra(Intent.EXTRA_TEXT,  entity.getText() + entity.getShareUrl("other"));
		startActivity(intent);
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
	 * separator stops a sibling directory such as share2 from matching the share prefix. Any
	 * IOException counts as outside.
	 */
	private static boolean isInShareDir(File file) {
		try {
			String base = new File(shareDir).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}


}
