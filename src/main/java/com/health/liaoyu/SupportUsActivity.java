/*
 * Shows the installed version and routes five entries to other screens or to an update check. Each
 * click handler first reports the click to the analytics agent, then builds an Intent. The update
 * entry calls checkUpdate, which checks connectivity and then queries the server, with a loading
 * dialog shown in between. From the reply, checkUpdate either reports that the app is current or
 * passes the server's change notes, download URL and package list to AppUpdateActivity through
 * openUpdateActivity.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.VersionUpdateResp;
import com.health.liaoyu.utils.CommonUtils;
import com.health.statistics.info.AppInfo;

import java.util.ArrayList;

public class SupportUsActivity extends BaseActivity {
	private TextView versionView ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_support);
		setTitle("支持聊喻");

		versionView  = (TextView) this.findViewById(R.id.vernum) ;
		// The label is the installed version name with a leading V.
		versionView.setText("V" + AppInfo.getVersionName(getApplicationContext())) ;

		//推荐
		this.findViewById(R.id.tuijian).setOnClickListener(new View.OnClickListener(){
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(SupportUsActivity.this, WebBrowserActivity.class);
				intent.putExtra("url","https://m.app-host.example/recommend");
				startActivity(intent);
			}
		});

		//关于
		this.findViewById(R.id.about).setOnClickListener(new View.OnClickListener(){

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(SupportUsActivity.this, MoreActivity.class);
				// SINGLE_TOP reuses MoreActivity if it is already on top instead of stacking a
				// copy. NO_USER_ACTION keeps this launch from calling onUserLeaveHint on the
				// current screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				// The transition is set right after startActivity so it replaces the default
				// animation for this launch.
				SupportUsActivity.this.overridePendingTransition(CommonUtils.getEnterAnim(getApplicationContext()), CommonUtils.getExitAnim(getApplicationContext())) ;
			}
		});

		//应用推荐
		this.findViewById(R.id.app).setOnClickListener(new View.OnClickListener(){

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(SupportUsActivity.this, AppRecommendActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				SupportUsActivity.this.overridePendingTransition(CommonUtils.getEnterAnim(getApplicationContext()), CommonUtils.getExitAnim(getApplicationContext())) ;
			}
		});

		//应用升级
		this.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				checkUpdate();
			}
		});

		//网络测试
		this.findViewById(R.id.netTest).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(SupportUsActivity.this, NetTestActivity.class);
				startActivity(intent);
			}
		});

	}

	//检查版本是否需要升级
	private void checkUpdate() {
		//联网显示错误
		if (!BirthdayApi.isNetworkAvailable(getApplicationContext())) {
			// When offline, report it and return before any request is made or any loading dialog
			// appears.
			showToast("网络设置有问题，请检查网络设置");
			return;
		}

		BirthdayApi.checkVersion(true, new ApiCallback<VersionUpdateResp>() {

			@Override
			public void onStart() {
				showLoadingDialog("");
			}

			@Override
			public void onError(BirthdayPlusException e) {
				dismissLoadingDialog();
				showToast(e.getMessage());
			}

			@Override
			public void onSuccess(int id, VersionUpdateResp response) {
				dismissLoadingDialog();
				// The reply can arrive after the user has left, so all UI work is skipped while
				// the activity is finishing.
				if (!isFinishing()) {
					// A null response shows an error toast; the loading dialog from onStart has
					// already been dismissed above.
					if(response == null) {
						showToast("出了点问题");
						return;
					}

					// The codes are compared as text, not by size. A local code of 102 matches a
					// server value of "102", and any other value, higher or lower, opens the
					// update screen.
					if (String.valueOf(AppInfo.getVersionCode(getApplicationContext())).equals(response.getVersionCode())){   //客户端版本号一样，不需要升级
						showToast("已是最新版本");
					}else{
						openUpdateActivity(response.getUpdateChanges(), response.getUpdateUrl(), response.getUpdatePackages());
					}
				}
			}

		});
	}

	/***
	 *打开app升级界面
	 * */
	public void openUpdateActivity(String changes, String url, ArrayList<String> packages){
		Intent intent = new Intent(this,AppUpdateActivity.class);
		// NO_HISTORY drops the update screen from the back stack once the user leaves it, and
		// EXCLUDE_FROM_RECENTS keeps it out of the recent-tasks list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		Bundle bundle = new Bundle();
		// The receiving screen must read these same three keys.
		bundle.putString("updateChanges", changes);
		bundle.putString("updateUrl", url);
		bundle.putStringArrayList("updatePackages", packages);

		intent.putExtras(bundle);
		startActivity(intent);

	}
}
