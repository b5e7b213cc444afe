/*
 * Handles a message passed in the "showmsg_message" extra: PayManager parses it into a
 * WxMessageInfo, and a dialog asks the user to agree or refuse. Agreeing runs handleAccept, which
 * saves the message's person for type 1, calls PayManager's performOperation(1) for type 2 and
 * restarts at SplashActivity for any other type; the activity then finishes. A message that fails
 * to parse closes the screen without a dialog.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.WxMessageInfo;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PayManager;
import com.health.liaoyu.utils.ThemeUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ShowFromWXActivity extends Activity{

	String TAG = "ShowFromWXActivity";
	private Person person;
	private int messageType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView for the views to use
		// it.
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_from_wx);
		showMessageDialog();
	}

	private void showMessageDialog() {
		getIntent().getStringExtra("showmsg_title");
		String message = getIntent().getStringExtra("showmsg_message");

		WxMessageInfo info = null;
		// Parse errors are only printed; info then stays null and the screen finishes below.
		try {
			info = PayManager.getInstance(this, true).parseMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info == null) {
			System.out.println("Resp is null//////////////");
			this.finish();
			return;
		}else{
			person = info.getPerson();
			messageType = info.getType();
		}

		String msg = "";
		// Any type other than 1 or 2 still shows the dialog, with an upgrade message, and
		// accepting it takes the default branch of handleAccept.
		if(messageType == 1){
			msg = "你的好友"+info.getPerson().getName()+"已告诉Ta的生日，是否添加？";
		}else if(messageType == 2){
			msg = "你的好友想加入你的生日，是否通过微信告诉Ta?";
		}else{
			msg = "聊喻客户端版本过低，无法处理此消息，请升级到最新版";
		}
		DialogCallbacks.DialogClickListener listener = new DialogCallbacks.DialogClickListener() {

			@Override
			public void onClick(int which) {
				// Only a which of -2 refuses; every other value accepts.
				if(which == -2){
					ShowFromWXActivity.this.finish();
				}else{
					handleAccept();
				}
			}
		};

		DialogUtils.showDialog(this, msg, "同意",listener,"拒绝",listener);
	}

	private void handleAccept(){

		switch (messageType) {
		case 1:
			/**
			 * 添加好友
			 * */

			PersonLoader.getInstance().savePerson(person, new PersonLoader.SaveCallback() {

				@Override
				public void onSuccess(ArrayList<String> uids) {
					PersonManager.getInstance().notifyChanged();
					Toast toast = Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT);
					toast.show();
					VdsAgent.showToast(toast);
				}

				@Override
				public void onComplete() {
				}

				@Override
				public void onError(BirthdayPlusException e) {
					Toast toast = Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT);
					toast.show();
					VdsAgent.showToast(toast);
				}
			});
			// The result toast is shown from the save callback once the save finishes.
			break;
		case 2:
			/**
			 * 同意将自己放入好友并告诉他人
			 * */
			// 通过WXAPIFactory工厂，获取IWXAPI的实例
			WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
			PayManager.getInstance(this, true).performOperation(1);
			break;
		default:
			/**
			 * 处理异常 重启应用再次调用入口函数
			 * */
			Intent intent = new Intent(this,SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
		}

		// Every type finishes here, type 1 before its save has answered; its toasts use the
		// application context, which stays valid after the activity is gone.
		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the end of this page to MobclickAgent under TAG.
		MobclickAgent.onPageEnd(TAG);
	}


}
