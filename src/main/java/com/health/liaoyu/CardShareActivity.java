/*
 * Shows a greeting-card image read from a local path passed in the launching intent, and wires
 * buttons that share the card or save it to the device's media store. The intent extras (picture
 * path, card text, card entity, share text and optional online voice) are read once in onCreate. A
 * single ShareEntity built there is reused by the Weibo and QQ buttons; the other buttons use
 * PayManager, an SMS intent or an SnsAuthHandler. Results returning from other apps are forwarded
 * to ShareHelper through onNewIntent and to the SNS client through onActivityResult. A receiver
 * registered at the end of onCreate closes the screen when a broadcast with finishAction arrives.
 */
package com.health.liaoyu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.entity.CardEntity;
import com.health.liaoyu.entity.ShareEntity;
import com.health.liaoyu.sns.SnsException;
import com.health.liaoyu.sns.SnsAuthFactory;
import com.health.liaoyu.sns.SnsAuthHandler;
import com.health.liaoyu.sns.bean.Response;
import com.health.liaoyu.sns.bean.SnsCallback;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PayManager;
import com.health.liaoyu.utils.ShareHelper;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.statistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class CardShareActivity extends BaseActivity
{

	/**
	 * Card text; it is used as the share target URL and appended to the share messages.
	 */
	private String	cardText;
	private String	picPath;

	/**
	 * Null until the Renren button is pressed, which is why onActivityResult checks it before
	 * forwarding.
	 */
	private SnsAuthHandler	snsClient;

	private String	shareText;

	private CardEntity	cardEntity;

	private String			onlineVoice;

	/**
	 * Broadcast action that CardShareFinishReceiver matches before finishing the activity.
	 */
	private final String			finishAction	= "com.card.finish";
	private CardShareFinishReceiver	finishReceiver;

	private ShareHelper	shareHelper;

	private ShareEntity	shareEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is applied before super.onCreate and setContentView so the inflated views use
		// it.
		setTheme(ThemeUtils.getThemeId(getApplicationContext()));

		super.onCreate(savedInstanceState);

		setContentView(R.layout.card_share_layout);

		Intent intent = getIntent();

		// The helper is created before the file check, so onNewIntent can still forward to it if
		// onCreate returns early.
		shareHelper = new ShareHelper();

		// 图片的本机地址
		picPath = intent.getStringExtra("pic");
		cardText = intent.getStringExtra("card");
		cardEntity = (CardEntity) intent.getSerializableExtra("item");
		shareText = intent.getStringExtra("text");
		onlineVoice = intent.getStringExtra("onlineVoice");

		File file = new File(picPath);
		// A missing file ends setup here: no button listeners are set and the finish receiver is
		// never registered.
		if ( !file.exists() )
		{
			showToast("未知错误，请重试");
			return;
		}

		String picUrl = intent.getStringExtra("picUrl");
		shareEntity = new ShareEntity();
		shareEntity.setTitle(cardEntity.getName());
		shareEntity.setContent("给你制作了一张贺卡，还录了声音，快来看看吧 " + cardText);
		// cardText doubles as the link target, so the launcher is expected to pass a URL-like
		// value in the "card" extra.
		shareEntity.setTargetUrl(cardText);
		shareEntity.setImageUrl(picUrl);
		shareEntity.setSummary("给你制作了一张贺卡，还录了声音，快来看看吧 " + cardText);
		shareEntity.setImagePath(picPath);

		ImageView iv = (ImageView) findViewById(R.id.pic);
		// decodeFile returns null for an unreadable image, which leaves the view blank; any
		// exception is ignored for the same result.
		try
		{
			iv.setImageBitmap(BitmapFactory.decodeFile(picPath));
		}
		catch ( Exception e )
		{
		}

		findViewById(R.id.card_share_friend).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				onSharePlatform("weixin");
				StatisticsAgent.onEvent(CardShareActivity.this.getApplicationContext(), "birth_card_share", cardEntity.getId() + "", "weixin");
				// The two buttons that open showShareOptions differ only in this flag: true here
				// and false for the "friends" button.
				showShareOptions(true);

			}
		});

		findViewById(R.id.card_share_friends).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{

				onSharePlatform("friends");
				StatisticsAgent.onEvent(CardShareActivity.this.getApplicationContext(), "birth_card_share", cardEntity.getId() + "", "friends");
				showShareOptions(false);
			}
		});

		findViewById(R.id.card_share_sina).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// This button neither calls onSharePlatform nor records a statistics event; it
				// only checks the network and shares.
				if ( !BirthdayApi.isNetworkAvailable(getApplicationContext()) )
				{
					Toast.makeText(getApplicationContext(), "没有网络，再好的东西也分享不出去啊。", Toast.LENGTH_SHORT).show();
					return;
				}
				else
				{
					shareHelper.shareToWeibo(shareEntity, CardShareActivity.this);
				}
			}
		});

		findViewById(R.id.card_share_qq).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// onSharePlatform runs before the network check, but the statistics event is sent
				// only once the network is available.
				onSharePlatform("qq");
				if ( !BirthdayApi.isNetworkAvailable(getApplicationContext()) )
				{
					Toast.makeText(getApplicationContext(), "没有网络，再好的东西也分享不出去啊。", Toast.LENGTH_SHORT).show();
					return;
				}
				else
				{
					StatisticsAgent.onEvent(CardShareActivity.this.getApplicationContext(), "birth_card_share", cardEntity.getId() + "", "qq");
					shareHelper.shareToQQ(shareEntity, CardShareActivity.this);
				}
			}
		});

		findViewById(R.id.card_share_msg).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				onSharePlatform("sms");
				StatisticsAgent.onEvent(CardShareActivity.this.getApplicationContext(), "birth_card_share", cardEntity.getId() + "", "sms");
				// An "smsto:" URI without a number opens the messaging app and lets the user
				// choose the recipient.
				Uri smsToUri = Uri.parse("smsto:");

				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);

				intent.putExtra("sms_body", "我用聊喻给你制作了一张贺卡，还录了声音，快来看看吧。:" + cardText);

				startActivity(intent);

			}
		});

		findViewById(R.id.card_share_renren).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				onSharePlatform("renren");
				// This button uses the inherited isNetworkConnected check rather than
				// BirthdayApi.isNetworkAvailable, which the other buttons use.
				if ( !isNetworkConnected() )
				{
					showToast("请检查网络设置");
					return;
				}
				StatisticsAgent.onEvent(CardShareActivity.this.getApplicationContext(), "birth_card_share", cardEntity.getId() + "", "renren");
				// 2 selects the Renren client
				snsClient = SnsAuthFactory.create(CardShareActivity.this.getApplicationContext(), 2);
				// An authorized client shares immediately. Otherwise authorize runs first, and
				// shareToRenren is called only from onComplete. Each end callback calls
				// getIntentJson, pairing it with the loading dialog shown in onStart.
				if ( snsClient.isAuthorized() )
				{
					shareToRenren();
				}
				else
				{
					snsClient.authorize(CardShareActivity.this, new SnsCallback<Response>()
					{

						@Override
						public void onStart()
						{
							showLoadingDialog("正在加载...");
						}

						@Override
						public void onError(SnsException e)
						{
							getIntentJson();
							Toast.makeText(getApplicationContext(), "授权失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(Response response)
						{
							getIntentJson();
							shareToRenren();
						}

						@Override
						public void onCancel()
						{
							getIntentJson();

						}

					});
				}

			}
		});

		findViewById(R.id.card_down).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				saveCardToAlbum();
			}
		});

		finishReceiver = new CardShareFinishReceiver();
		// The receiver is registered only when the picture file exists.
		registerReceiver(finishReceiver, new IntentFilter(finishAction));
	}

	/**
	 * Page name reported to MobclickAgent when the activity pauses.
	 */
	String	pageName	= "CardShareActivity";

	/**
	 * An empty hook that every share button except the Weibo one calls with its platform key.
	 */
	public void onSharePlatform(String platform)
	{

	}

	@Override
	protected void onNewIntent(Intent newIntent)
	{
		super.onNewIntent(newIntent);
		if ( shareHelper != null )
		{
			// Passes the returning intent to the helper so it can finish a share that handed
			// control to another app.
			shareHelper.handleNewIntent(newIntent);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// If onCreate returned early, the receiver was never registered and unregisterReceiver
		// throws; the catch absorbs that.
		try
		{
			unregisterReceiver(finishReceiver);
		}
		catch ( Exception e )
		{
		}
	}

	/**
	 * Decodes the card from picPath and inserts it into MediaStore, using the current time in
	 * milliseconds as the title. insertImage returns null on failure, which shows the failure
	 * toast. On success the toast shows the returned content URL, and the public DCIM directory is
	 * handed to MediaScannerConnection for scanning.
	 */
	public void saveCardToAlbum()
	{
		Bitmap img = BitmapFactory.decodeFile(picPath);
		 String url = MediaStore.Images.Media.insertImage(getContentResolver(),
		 img, System.currentTimeMillis() + "", "聊喻生成的贺卡");
		if (url == null)
		{
			showToast("保存失败");
			return;
		}
		showToast("贺卡成功保存到了" + url);

		String[] PATHS =
		{ Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() };
		MediaScannerConnection.scanFile(this, PATHS, null, null);
	}

	/**
	 * Depends on snsClient already being created and authorized; it is called only from the Renren
	 * button path. Each end callback calls getIntentJson before its toast, matching the loading
	 * dialog shown in onStart.
	 */
	public void shareToRenren()
	{

		snsClient.sharePhoto(
				shareText,
				picPath, new SnsCallback<Response>()
				{

					@Override
					public void onStart()
					{
						showLoadingDialog("正在发送贺卡");
					}

					@Override
					public void onError(SnsException e)
					{
						getIntentJson();
						showToast("贺卡发送出现了点问题，请重试");
					}

					@Override
					public void onComplete(Response response)
					{
						getIntentJson();
						showToast("恭喜，发送成功");
					}

					@Override
					public void onCancel()
					{
						getIntentJson();
						showToast("取消发送");
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if ( snsClient != null )
		{
			// Forwards the result so an authorization flow started by snsClient.authorize can
			// complete.
			snsClient.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Without a network only a toast is shown. With no online voice, a two-choice dialog offers an
	 * image card (shareImageCard) or a web card (shareWebCard, which also takes the card text).
	 * With an online voice, a voice card is shared directly without asking.
	 */
	public void showShareOptions(final boolean sendAsImage)
	{
		if ( !BirthdayApi.isNetworkAvailable(getApplicationContext()) )
		{
			Toast.makeText(getApplicationContext(), "没有网络，再好的东西也分享不出去啊。", Toast.LENGTH_SHORT).show();
			return;
		}

		if ( StringUtils.isEmpty(onlineVoice) )
		{
			DialogUtils.showChoiceDialog(this,
					"", "请选择您分享的类型", "图片贺卡", new DialogCallbacks.DialogClickListener()
					{

						@Override
						public void onClick(int which)
						{
							PayManager.with(CardShareActivity.this, sendAsImage).shareImageCard(picPath, shareText,
									cardEntity.getName() + "-贺卡");

						}
					},
					"电子贺卡",
					new DialogCallbacks.DialogClickListener()
					{

						@Override
						public void onClick(int which)
						{
							PayManager.with(CardShareActivity.this, sendAsImage).shareWebCard(cardText, picPath, shareText,
									cardEntity.getName() + "-贺卡");

						}
					},
					null);
		}
		else
		{
			PayManager.with(this, sendAsImage).shareVoiceCard(cardEntity.getName() + "-录音贺卡", shareText, picPath, cardText);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	class CardShareFinishReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context arg0, Intent intent)
		{
			// The receiver is registered only for finishAction, and the action check here confirms
			// it before closing the screen.
			if ( intent != null )
			{
				if ( intent.getAction().equals(finishAction) )
				{
					finish();
				}
			}
		}

	}
}
