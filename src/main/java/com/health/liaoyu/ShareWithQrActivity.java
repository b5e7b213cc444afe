/*
 * Loads the image from the "img" extra, merges a QR code drawable onto it through BitmapUtils,
 * shows the result and shares it through ShareHelper. onCreate reads the extras, shows a loading
 * dialog and starts QrCodeThread. That thread compresses the source with Tiny, stores the merged
 * image path and posts back to the main thread to dismiss the dialog and show the image. Share
 * taps do nothing until that path exists.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.health.liaoyu.entity.ShareEntity;
import com.health.liaoyu.utils.BitmapUtils;
import com.health.liaoyu.utils.ShareHelper;
import com.health.liaoyu.utils.StringUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

public class ShareWithQrActivity extends BaseActivity {
	private String imagePath;
	@BindView(R.id.img)
	ImageView img;
	private ShareHelper shareHelper;
	/**
	 * The handler is created along with the activity on the main thread, so it is bound to that
	 * thread's looper and work posted to it runs there.
	 */
	Handler handler = new Handler();
	private int qrCodeRes;
	private int shareType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharewithqr_layout);
		ButterKnife.bind(this);
		String url = getIntent().getStringExtra("img");
		shareType = getIntent().getIntExtra("type", 0);
		// The extra is a drawable resource id, with share_bottom_qr used when it is absent. A type
		// of 1 selects the mergeQrCode variant that takes the additional 453 argument.
		qrCodeRes = getIntent().getIntExtra("qrCode", R.drawable.share_bottom_qr);
		showLoadingDialog();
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
		new QrCodeThread(url).start();
	}

	@OnClick({R.id.shareToFriend, R.id.shareToFriends, R.id.shareToQQ, R.id.shareToWeibo})
	public void share(TextView view) {
		// Returns silently while the merged image is not ready.
		if (StringUtils.isEmpty(imagePath)) {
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

	class QrCodeThread extends Thread {
		String url;

		public QrCodeThread(String url) {
			super();
			this.url = url;
		}

		@Override
		public void run() {
			super.run();
			Tiny.getInstance().source(url).asBitmap().compress(new BitmapCallback() {

				@Override
				public void callback(boolean success, Bitmap bitmap) {
					// isFinishing is checked before and after the merge, so no UI update reaches a
					// closing activity. If finishing starts during the merge, imagePath is still
					// assigned but nothing is posted.
					if (isFinishing()) {
						return;
					}
					if(shareType==1){
						imagePath = BitmapUtils.mergeQrCode(ShareWithQrActivity.this, bitmap, qrCodeRes, 453);
					}else {
						imagePath = BitmapUtils.mergeQrCode(ShareWithQrActivity.this, bitmap, qrCodeRes);
					}
					if (isFinishing()) {
						return;
					}
					// The dialog dismissal and the Glide load are posted through handler, because
					// views may only be touched on the main thread.
					handler.post(new Runnable() {

						@Override
						public void run() {
							dismissLoadingDialog();
							Glide.with(ShareWithQrActivity.this).load(imagePath).centerCrop().into(img);
						}

					});
				}
			});
		}

	}
}
