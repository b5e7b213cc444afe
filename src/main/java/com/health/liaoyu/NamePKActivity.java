/*
 * Name-score "PK" screen: lists the people the user has shared with, shows each one's name score,
 * and builds a share image. onCreate sends a logged-out user to login and finishes. It sends a
 * user without a name to name entry, and a RESULT_OK return for request code 1 resumes the setup.
 * Sharing chains three API calls: share entity, then short URL, then generated image, then a
 * preview screen. Loading chains share records and then scores, and the scores response builds the
 * list adapter. Each call shows a loading dialog when it starts and dismisses it on success or
 * error.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.NamePKResp;
import com.health.liaoyu.api.ShareRecordResp;
import com.health.liaoyu.api.ShortUrlResp;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.ShareEntity;
import com.health.liaoyu.entity.SnsEntity;
import com.health.liaoyu.entity.ScoreResult;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class NamePKActivity extends BaseActivity {

	@BindView(R.id.tv_empty)
	TextView tvEmpty;
	@BindView(R.id.list_test)
	MyListView listTest;
	@BindView(R.id.iv_share)
	ImageView ivShare;
	@BindView(R.id.iv_qrcode)
	ImageView ivQRCode;

	/**
	 * Replaced by the server's list when records load; its entries are matched to scores by name.
	 */
	private ArrayList<Person> personList = new ArrayList<>();
	/**
	 * Scores keyed by person name, as ScoreAdapter looks them up.
	 */
	private HashMap<String, ScoreResult> scoreMap = new HashMap<>();
	/**
	 * Re-read after name entry returns, because the profile may have changed.
	 */
	private Person currentUser ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_pk);
		// Binding must happen before bindClickListeners touches the annotated views.
		ButterKnife.bind(NamePKActivity.this);
		setTitle("姓名打分大PK");

		if (!MyApplication.getInstance().isLoggedIn()) {
			redirectToLogin();
			return;
		}
		currentUser = MyApplication.getInstance().getCurrentPerson();
		if (currentUser == null || TextUtils.isEmpty(currentUser.getName())) {
			redirectToCompleteName();
		} else {
			// Runs only once the user has a name; otherwise it waits for the result of the name
			// entry screen.
			bindClickListeners();
		}

	}

	// 初始化监听
	private void bindClickListeners() {
		// Both the QR icon and the share icon start the same share chain.
		ivQRCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startShare();
			}
		});

		ivShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startShare();
			}
		});
		// Records load each time listeners are bound, including after onActivityResult.
		loadShareRecords();
	}

	// 开始分享
	private void startShare(){
		// Without a stored account that has a user id, the share does nothing.
		SnsEntity user = CommonUtils.getSnsEntity(SnsEntity.CURRENT_TYPE);
		if(user != null && !TextUtils.isEmpty(user.getUserId())){
			BirthdayApi.getShareEntity(user.getUserId(),"4", new ApiCallback<ShareEntity>() {
				@Override
				public void onStart() {
					showLoadingDialog("");
				}

				@Override
				public void onSuccess(int code, ShareEntity result) {
					dismissLoadingDialog();
					// Each step stops if the activity is finishing or the result is missing, so a
					// closed screen starts no further request.
					if(!NamePKActivity.this.isFinishing() && result != null){
						shortenShareUrl(result.getShareId());
					}
				}

				@Override
				public void onError(BirthdayPlusException e) {
					dismissLoadingDialog();
				}
			});

		}
	}

	// 生成短链接
	private void shortenShareUrl(String shareId){
		// An empty share id ends the chain silently.
		if(TextUtils.isEmpty(shareId)){
			return;
		}
		// The page URL is the fixed base plus the share id, sent as a one-element list; only the
		// first returned short URL is used, and an empty list ends the chain.
		String shareUrl = "http://miniapp.example/" + shareId;

		ArrayList<String> urls = new ArrayList<>();
		urls.add(shareUrl);
		BirthdayApi.getShortUrls(urls, new ApiCallback<ShortUrlResp>() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(int code, ShortUrlResp result) {
				dismissLoadingDialog();
				if(!NamePKActivity.this.isFinishing()){
					if(result != null){
						if(result.getUrls() != null && result.getUrls().size() > 0){
							String url = result.getUrls().get(0).getShortUrl();
							createShareImage(url);
						}

					}
				}

			}

			@Override
			public void onError(BirthdayPlusException e) {
				dismissLoadingDialog();
			}
		});
	}


	// 生成分享图片
	private void createShareImage(String url){
		// The image is built from the user's nickname, avatar and the short URL; the response's
		// "url" field is the image address passed on.
		BirthdayApi.generateShareImage(3,currentUser.getNickName(),currentUser.getAvatar(),url, new ApiCallback<BaseResp>() {

			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(int code, BaseResp result) {
				dismissLoadingDialog();
				if(!NamePKActivity.this.isFinishing()){
					if(result != null){
						openShareGame(result.getString("url"));
					}

				}
			}

			@Override
			public void onError(BirthdayPlusException e) {
				dismissLoadingDialog();
			}
		});

	}

	// 打开图片预览页面
	private void openShareGame(String img){
		// Opens the preview only for a non-empty address, passing it as the "img" extra.
		if(TextUtils.isEmpty(img)){
            return;
        }
       Intent intent = new Intent();
        intent.setClass(NamePKActivity.this, ShareGameActivity.class);
        intent.putExtra("img",img);
       startActivity(intent);
    }


	// 加载分享记录
	private void loadShareRecords() {
		SnsEntity user = CommonUtils.getSnsEntity(SnsEntity.CURRENT_TYPE);
		if(user != null && !TextUtils.isEmpty(user.getUserId())){
			BirthdayApi.getShareRecords(3,user.getUserId(),"",new ApiCallback<ShareRecordResp>() {
				@Override
				public void onStart() {
					showLoadingDialog();
				}

				@Override
				public void onSuccess(int code, ShareRecordResp result) {
					dismissLoadingDialog();
					if(!NamePKActivity.this.isFinishing() && result != null){
						// A non-empty response replaces personList and shows the list; an empty
						// one shows the empty text and leaves personList as it was.
						if(result.getPersons() != null && result.getPersons().size() > 0){
							personList = result.getPersons();
							tvEmpty.setVisibility(View.GONE);
							listTest.setVisibility(View.VISIBLE);
						}else{
							tvEmpty.setVisibility(View.VISIBLE);
							listTest.setVisibility(View.GONE);
						}

						// Scores are requested only when there are people to score.
						if (currentUser != null && personList.size() > 0) {
							loadScores(personList);
						}
					}
				}

				@Override
				public void onError(BirthdayPlusException e) {
					dismissLoadingDialog();
				}
			});
		}

	}



	// 分数加载
	private void loadScores(ArrayList<Person> datas) {
		// Called with personList itself, so the guard and the request cover the same list.
		if (currentUser != null && personList.size() > 0) {
			BirthdayApi.getNamePKScores(datas, new ApiCallback<NamePKResp>() {
				@Override
				public void onStart() {
					showLoadingDialog();
				}

				@Override
				public void onSuccess(int code, NamePKResp result) {
					dismissLoadingDialog();
					if(!NamePKActivity.this.isFinishing() && result != null){
						// A new adapter is built for each response, pairing the current people
						// with the returned score map.
						scoreMap = result.getScores();
						ScoreAdapter detailAdapter = new ScoreAdapter(personList,scoreMap);
						listTest.setAdapter(detailAdapter);
					}
				}

				@Override
				public void onError(BirthdayPlusException e) {
					dismissLoadingDialog();
				}
			});
		}
	}

	/**
	 * Finishes after starting login, so the user re-enters this screen rather than returning to
	 * it.
	 */
	private void redirectToLogin() {
		showToast("请先登录后再使用");
		Intent intent = new Intent();
		intent.setClass(NamePKActivity.this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("forLog", true);
		startActivity(intent);
		finish();
	}

	/**
	 * Request code 1 is handled in onActivityResult. setFlags followed by addFlags leaves both the
	 * no-user-action and single-top flags set.
	 */
	private void redirectToCompleteName() {
		showToast("请先完善自己的姓名");
		Intent intent = new Intent();
		intent.setClass(NamePKActivity.this, AddBirthActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
		overridePendingTransition(CommonUtils.getEnterAnim(getApplicationContext()), CommonUtils.getExitAnim(getApplicationContext()));
	}


	/**
	 * List adapter pairing each person with the score stored under that person's name; the score
	 * font is loaded from assets once per adapter.
	 */
	class ScoreAdapter extends BaseAdapter {
		private HashMap<String, ScoreResult> scores = new HashMap<>();
		private ArrayList<Person> persons = new ArrayList<>();
		private Typeface typeface;

		ScoreAdapter(ArrayList<Person> list,HashMap<String, ScoreResult> map) {
			persons = list;
			scores = map;
			typeface = Typeface.createFromAsset(getAssets(), "fonts/DIN_Condensed_Bold.ttf");
		}

		@Override
		public int getCount() {
			return persons.size();
		}

		@Override
		public Object getItem(int position) {
			return persons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ScoreViewHolder viewHolder = null;
			// View-holder reuse: a new row is inflated and tagged only when there is no recycled
			// view.
			if (convertView == null) {
				viewHolder = new ScoreViewHolder();
				convertView = View.inflate(NamePKActivity.this, R.layout.item_name_score, null);
				viewHolder.avatar = (CircleImageView) convertView.findViewById(com.health.liaoyu.R.id.avatar);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.nik_name_name);
				viewHolder.subText = (TextView) convertView.findViewById(R.id.tv_name_detail);
				viewHolder.scoreText = (TextView) convertView.findViewById(R.id.tv_score);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ScoreViewHolder) convertView.getTag();
			}
			Person person = persons.get(position);
			Glide.with(NamePKActivity.this).load(person.getAvatar()).placeholder(R.drawable.default_avator).centerCrop().into(viewHolder.avatar);
			// Text fields are set only when a score exists for the name; for example, a score of
			// 88 shows as "88'".
			ScoreResult result = scores.get(person.getName());
			if (result != null) {
				viewHolder.nameText.setText(result.getName());
				viewHolder.scoreText.setText(result.getScore() + "'");
				viewHolder.subText.setText(result.getDetail());
				viewHolder.scoreText.setTypeface(typeface);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	class ScoreViewHolder {
		CircleImageView avatar;
		TextView nameText;
		TextView scoreText;
		TextView subText;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so a user who backs out of name entry is left
		// without listeners or records.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case 1:
				// Refreshes the person after name entry, then binds listeners, which also reloads
				// the records.
				currentUser = MyApplication.getInstance().getCurrentPerson();
				bindClickListeners();
				break;
		}
	}

}
