/*
 * Shows a master's detail page. It reads a uid, a service id and a page tag from the launching
 * intent, then sends separate requests for master info, profile and an accid, and each callback
 * fills views and fields when it returns. Clicks on the follow and action buttons all pass through
 * one onClick, which reads the shared followed, serviceItems, profile and masterInfo fields that
 * those callbacks set. initData runs again on every activity result, so each bind step first
 * clears the container it fills.
 */
package com.health.liaoyu;

import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.health.liaoyu.adapter.MarkListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.MasterInfo;
import com.health.liaoyu.entity.ProfileEntity;
import com.health.liaoyu.fragement.MasterServiceDialog;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FlowLayout;
import com.health.liaoyu.view.MyGridView;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnClickListener so the follow and action-button clicks, registered in bindMasterInfo,
 * all land in one onClick that switches on the view id.
 */
public class MasterDivinationDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * ButterKnife fills these view fields in onCreate's bind call, so none of them may be touched
	 * before that call.
	 */
	@BindView(R.id.ll_content) RelativeLayout llContent;
    @BindView(R.id.iv_back) ImageView ivBack; // 返回按钮
    @BindView(R.id.rl_actionbar) RelativeLayout rlActionbar;
    /**
     * tvComeonMoney, llComeonMoneyGo and tvComeonMoneyWait share one slot, and showOnlyButton
     * leaves exactly one of them visible.
     */
    @BindView(R.id.tv_comeon_money) TextView tvComeonMoney;
    @BindView(R.id.ll_comeon_money_go) LinearLayout llComeonMoneyGo;
    @BindView(R.id.tv_comeon_money_wait) TextView tvComeonMoneyWait;
    @BindView(R.id.tv_follow) TextView tvFollow; // 加关注

    @BindView(R.id.rl_bottombar) RelativeLayout rlBottombar;
    @BindView(R.id.ll_head) RelativeLayout llHead;
    @BindView(R.id.civ_head) CircleImageView civHead; // 头像
    @BindView(R.id.tv_name) TextView tvName; // 姓名
    @BindView(R.id.tv_selected) TextView tvSelected; // 被选中
    @BindView(R.id.rl_certify) RelativeLayout rlCertify; // 认证
    @BindView(R.id.iv_seal) ImageView ivSeal;

    @BindView(R.id.tv_ask) TextView tvAsk;
    @BindView(R.id.tv_ask_num) TextView tvAskNum;
    @BindView(R.id.tv_mark_num) TextView tvMarkNum;
    @BindView(R.id.tv_reply_num) TextView tvReplyNum;
    @BindView(R.id.rl_num) RelativeLayout rlNum;
    @BindView(R.id.tv_work_year_num) TextView tvWorkYearNum;
    @BindView(R.id.tv_service_num) TextView tvServiceNum; // 服务数量
	/**
	 * Its bottom margin is raised to 44dp in bindMasterInfo when the price is not positive.
	 */
	@BindView(R.id.rl_truth) TextView rlTruth;

    @BindView(R.id.ll_answer_quality) RelativeLayout llAnswerQuality;
    @BindView(R.id.ll_answer_attitude) RelativeLayout llAnswerAttitude;
    @BindView(R.id.ll_answer_speed) RelativeLayout llAnswerSpeed;

    /**
     * These bars get the score rounded up with Math.ceil, while the text views beside them show
     * the raw score.
     */
    @BindView(R.id.srb_answer_auality) ScaleRatingBar srbAnswerAuality;
    @BindView(R.id.srb_answer_attitude) ScaleRatingBar srbAnswerAttitude;
    @BindView(R.id.srb_answer_speed) ScaleRatingBar srbAnswerSpeed;
    @BindView(R.id.tv_answer_quality_num) TextView tvAnswerQualityNum;
    @BindView(R.id.tv_answer_attitude_num) TextView tvAnswerAttitudeNum;
    @BindView(R.id.tv_answer_speed_num) TextView tvAnswerSpeedNum;

    @BindView(R.id.tv_answer_quality) TextView tvAnswerQuality;
    @BindView(R.id.tv_answer_attitude) TextView tvAnswerAttitude;
    @BindView(R.id.tv_answer_speed) TextView tvAnswerSpeed;

    @BindView(R.id.iv_introduce) ImageView ivIntroduce; // 介绍图片
    @BindView(R.id.tv_introduce_describe) TextView tvIntroduceDescribe;

    @BindView(R.id.tv_reply) TextView tvReply;
    @BindView(R.id.tv_mark) TextView tvMark;

    @BindView(R.id.tv_work_year) TextView tvWorkYear;
    @BindView(R.id.tv_train_experience) TextView tvTrainExperience;
    @BindView(R.id.rl_train_content) LinearLayout rlTrainContent; // 培训经历
    @BindView(R.id.ll_plat_hint) FlexboxLayout llPlatHint;

    @BindView(R.id.tv_introduce) TextView tvIntroduce;
    @BindView(R.id.view_first_block) View viewFirstBlock;
    @BindView(R.id.view_left) View viewLeft;
    @BindView(R.id.view_right) View viewRight;

    // 领域
    @BindView(R.id.tv_field) TextView tvField;
    @BindView(R.id.fl_field) FlowLayout flField; // 领域方块
    @BindView(R.id.view_second_block) View viewSecondBlock;

    @BindView(R.id.tv_user_mark) TextView tvUserMark;
    @BindView(R.id.ll_service_exp) LinearLayout llServiceExp;
    /**
     * Shown only when at least two comments were taken and the mark carries a more-link.
     */
    @BindView(R.id.tv_mark_more) TextView tvMarkMore; // 更多评论

    @BindView(R.id.ll_forecast_example) LinearLayout llForecastExample;
    @BindView(R.id.fl_label) FlowLayout flLabel; // 标签
    @BindView(R.id.ircv_mark) IRecyclerView ircvMark;
    @BindView(R.id.ll_forecast) LinearLayout llForecast;

    @BindView(R.id.tv_service_company) TextView tvServiceCompany;
    @BindView(R.id.mgv_service_factory) MyGridView mgvServiceFactory;

    @BindView(R.id.sv_content) ScrollView svContent;

	/**
	 * Starts false, is set from profile.isVip() in bindProfile, and flips on a successful follow
	 * or unfollow; onClick uses it to choose which request tv_follow sends.
	 */
	private boolean followed = false;
    /**
     * Never null because it is created here; it is replaced only when master info brings a
     * non-empty list, and items marked selected stay marked across dialog openings.
     */
    private List<MasterInfo.ServiceItem> serviceItems = new ArrayList<>();
	/**
	 * Stays null until getProfile succeeds, and it is never fetched when uid is empty.
	 */
	private ProfileEntity profile;
	private MasterInfo masterInfo;
	/**
	 * Set at the start of initData, before any request, because bindTrainExperience and
	 * CompanyAdapter inflate through it.
	 */
	private LayoutInflater inflater;
	/**
	 * Filled from the "accid" field of the getAccid response.
	 */
	private String accid;
	private String uid;
	/**
	 * Built once on the first reserve success and reused after that.
	 */
	private Dialog successDialog;
    private Button tipOffButton;
    /**
     * Zero means no preselection; a positive value marks the matching service items when the
     * service dialog opens.
     */
    private int serviceId;

	/**
	 * Each non-empty "r" value adds a prefix: an extra r="e" gives "e_master_divination_detail",
	 * and a params r="p" after it gives "p_e_master_divination_detail".
	 */
	private String pageName = "master_divination_detail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_master_divination);
        // Binding must come before initData, which sets listeners and layout params on bound
        // views.
        ButterKnife.bind(this);

        // Must run before initData because every request is keyed by uid.
        readIntentArgs();
		initData();
	}

	private void readIntentArgs() {
		Intent intent = getIntent();
		if (null != intent) {
			if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
				pageName = intent.getStringExtra("r")+"_"+pageName;
			}
			uid = intent.getStringExtra("uid");
			serviceId = intent.getIntExtra("serviceId", 0);
		}

		// When params exist, their uid and serviceId overwrite the extras even if the keys are
		// missing, since optString gives "" and optInt gives 0 for an absent key.
		JSONObject params = parseIntentParams();
		if (null != params) {
			if (!TextUtils.isEmpty(params.optString("r"))) {
				pageName = params.optString("r")+"_"+pageName;
			}
			uid = params.optString("uid");
			serviceId = params.optInt("serviceId");
		}
	}

	/**
	 * Sends the accid, master-info and profile requests, which run independently and may finish in
	 * any order. It is also called from onActivityResult, so it can run more than once per
	 * activity.
	 */
	private void initData() {
		inflater = LayoutInflater.from(this);

		fetchAccid();

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Sizes the intro image before any load so the slot keeps its aspect ratio while Glide
		// fetches.
		setupImageLayout();

		BirthdayApi.getMasterInfo(uid, new ApiCallback<MasterInfo>() {
			@Override
			public void onStart() {
				showDefaultLoadingDialog();
			}

			@Override
			public void onSuccess(int code, MasterInfo masterInfo) {
				dismissLoadingDialog();
				// The loading dialog is dismissed before this check, so it closes even when the
				// page is leaving.
				if (isFinishing()) { return; }

				// 初始化页面
				if (masterInfo != null) {
					// The field keeps its earlier value when the response body is null.
					bindMasterInfo(masterInfo);
					MasterDivinationDetailActivity.this.masterInfo = masterInfo;
				}
			}

			@Override
			public void onError(BirthdayPlusException e) {
				dismissLoadingDialog();
				showToast(e.getMessage());
			}
		});

		// Only the profile request depends on a non-empty uid; the other two are sent regardless.
		if (!TextUtils.isEmpty(uid)) {
			BirthdayApi.getProfile(uid, new ApiCallback<ProfileEntity>() {
				@Override
				public void onSuccess(int code, ProfileEntity profile) {
					if (isFinishing()) { return; }

					if (profile != null) {
						bindProfile(profile);
						MasterDivinationDetailActivity.this.profile = profile;
					}
				}

				@Override
				public void onStart() {}

				// Profile failures are silent, so the name, avatar and follow text keep whatever
				// they showed before.
				@Override
				public void onError(BirthdayPlusException e) {}
			});
		}
	}

	/**
	 * Converts a dp size to pixels for this screen through CommonUtils.
	 */
	private int dp(int dp) {
		return CommonUtils.dp2px(this, dp);
	}

	/**
	 * Avatar and nickname are replaced only when non-empty, and the follow state is taken from
	 * isVip().
	 */
	private void bindProfile(ProfileEntity profile) {
		if (isFinishing()) { return; }

		if (!TextUtils.isEmpty(profile.getAvatarUrl())) {
			Glide.with(this)
					.load(profile.getAvatarUrl())
					.centerCrop()
					.dontAnimate()
					.into(civHead);
		}
		if (!TextUtils.isEmpty(profile.getNickname())) {
			tvName.setText(profile.getNickname());
		}
		this.followed = profile.isVip();
		if (followed) {
			tvFollow.setText("已关注");
		} else {
			tvFollow.setText("+ 关注");
		}
	}

	/**
	 * Fills every master section from one response and wires the action buttons. Level 1 shows the
	 * selected badge, and any other level hides it.
	 */
	private void bindMasterInfo(MasterInfo masterInfo) {
		if (masterInfo.getLevel() == 1) {
			tvSelected.setVisibility(View.VISIBLE);
		} else {
			tvSelected.setVisibility(View.GONE);
		}

		// Appending "" passes text; TextView.setText(int) would instead look the number up as a
		// string resource id.
		tvAskNum.setText(masterInfo.getReviewCount() + "");
		tvMarkNum.setText(masterInfo.getOrderCount() + "");
		tvReplyNum.setText(masterInfo.getAge() + "");
		// For example, 5 years shows as "5  年".
		tvWorkYearNum.setText(masterInfo.getYears() + "  年");

		if (!TextUtils.isEmpty(masterInfo.getName())) {
			tvIntroduce.setVisibility(View.VISIBLE);
			tvIntroduceDescribe.setText("\t\t\t\t" + masterInfo.getName());
		} else {
			tvIntroduce.setVisibility(View.GONE);
		}

		bindTrainExperience(masterInfo);

		if (masterInfo.getPrice() > 0) {
			tvServiceNum.setText(masterInfo.getPrice() + "");
			llServiceExp.setVisibility(View.VISIBLE);
		} else {
			// The cast requires rlTruth's parent to be a RelativeLayout, and the 44dp margin
			// applies only when the service block is hidden.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTruth.getLayoutParams();
			layoutParams.bottomMargin = CommonUtils.dp2px(this, 44);
			rlTruth.setLayoutParams(layoutParams);

			llServiceExp.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(masterInfo.getAvatarUrl())) {
			ivIntroduce.setVisibility(View.VISIBLE);
			Glide.with(this)
					.load(masterInfo.getAvatarUrl())
					.dontAnimate()
					.centerCrop()
					.into(ivIntroduce);
		} else {
			ivIntroduce.setVisibility(View.GONE);
		}

		// Each bind step checks its own null or empty data and hides or keeps its section on that
		// basis.
		bindPlatHints(masterInfo);
		bindLabels(masterInfo);
		bindFields(masterInfo);
		bindForecast(masterInfo);
		bindServiceCompany(masterInfo);
		bindUserMark(masterInfo);
		bindMarkList(masterInfo);

		// An empty or missing list keeps the previous contents, for example those from an earlier
		// initData round.
		if (masterInfo.getServiceItems() != null && masterInfo.getServiceItems().size() > 0) {
            this.serviceItems.clear();
            this.serviceItems.addAll(masterInfo.getServiceItems());
        }

		// Listeners are registered only after master info arrives, so these buttons do nothing
		// before then.
		tvFollow.setOnClickListener(this);

		tvComeonMoney.setOnClickListener(this);
		llComeonMoneyGo.setOnClickListener(this);

		tvComeonMoneyWait.setOnClickListener(this);

		// A fan count of exactly 1 shows the pay button, and any other value shows the wait
		// button.
		if (masterInfo.getFanCount() == 1) {
			showOnlyButton(tvComeonMoney);
		} else {
			showOnlyButton(tvComeonMoneyWait);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_follow:
				if (followed) {
					unfollowMaster();
				} else {
					followMaster();
				}
				break;
			case R.id.tv_comeon_money:
				if (null == serviceItems) { return; }
                // Marks every item whose getCount equals serviceId; nothing here clears the
                // selection later.
                if (serviceId > 0) {
                    for (int i=0; i<serviceItems.size(); i++) {
                        MasterInfo.ServiceItem item = serviceItems.get(i);
                        if (item.getCount() == serviceId) {
                            item.setSelected(true);
                        }
                    }
                }
                // profile may still be null here if getProfile has not returned yet or was never
                // sent.
                MasterServiceDialog dialog = MasterServiceDialog.newInstance(pageName, serviceItems, profile);
                dialog.show(this.getSupportFragmentManager());
                break;
			case R.id.ll_comeon_money_go:
                // Leaves without action when master info, its credential or its uri is missing or
                // empty.
                if (null == masterInfo || null == masterInfo.getCredential() || TextUtils.isEmpty(masterInfo.getCredential().getUri())) { break; }
                CommonUtils.handUri(1, this, masterInfo.getCredential().getUri());
				break;
			case R.id.tv_comeon_money_wait:
				reserveMaster();
				break;
		}
	}

	/**
	 * Hides all three buttons first, so passing one of them leaves only that one visible.
	 */
	private void showOnlyButton(View v) {
		tvComeonMoneyWait.setVisibility(View.GONE);
		tvComeonMoney.setVisibility(View.GONE);
		llComeonMoneyGo.setVisibility(View.GONE);
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds each language as a 12sp gold text with a check icon on its left. setBounds is needed
	 * because setCompoundDrawables draws with the drawable's own bounds.
	 */
	private void bindPlatHints(MasterInfo masterInfo) {
		if (masterInfo.getLanguages() != null && masterInfo.getLanguages().size() > 0) {
			llPlatHint.setVisibility(View.VISIBLE);
			llPlatHint.removeAllViews();
			for (int i=0; i<masterInfo.getLanguages().size(); i++) {
				TextView tv = CommonUtils.createTextView(
						this,
						R.color.gold_yellow,
						12
				);
				Drawable icon = getResources().getDrawable(R.drawable.ic_check_line);
				icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
				tv.setCompoundDrawables(icon, null, null, null);
				tv.setCompoundDrawablePadding(CommonUtils.dp2px(this, 3));
				tv.setText(masterInfo.getLanguages().get(i));

				// Every item except the last gets a 27dp right gap, so three languages give gaps
				// after the first two only.
				if (i != masterInfo.getLanguages().size() - 1) {
					FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.rightMargin = CommonUtils.dp2px(this, 27);
					tv.setLayoutParams(layoutParams);
				}

				llPlatHint.addView(tv);
			}
		} else {
			llPlatHint.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates one row per badge, with the name in the year slot and the icon string in the
	 * content slot. The vertical time line shows on every row but the last, so three badges get
	 * lines on rows one and two.
	 */
	private void bindTrainExperience(MasterInfo masterInfo) {
		if (masterInfo.getBadges() != null && masterInfo.getBadges().size() > 0) {

			tvTrainExperience.setVisibility(View.VISIBLE);
			rlTrainContent.setVisibility(View.VISIBLE);

            rlTrainContent.removeAllViews();

			for (int i=0; i<masterInfo.getBadges().size(); i++) {
                MasterInfo.Tag badge = masterInfo.getBadges().get(i);
                View itemView = inflater.inflate(R.layout.item_train_layout, null);
                TextView tvYear = itemView.findViewById(R.id.tv_year);
                TextView tvTainContent = itemView.findViewById(R.id.tv_train_content);

                if (!TextUtils.isEmpty(badge.getName())) {
                    tvYear.setText(badge.getName());
                }
                if (!TextUtils.isEmpty(badge.getIcon())) {
                    tvTainContent.setText(badge.getIcon());
                }

                if (i != masterInfo.getBadges().size()-1) {
                    View viewLine = itemView.findViewById(R.id.view_line_vertical); // 时间竖线
                    viewLine.setVisibility(View.VISIBLE);
                }

                rlTrainContent.addView(itemView);
			}

		} else {
			tvTrainExperience.setVisibility(View.GONE);
			rlTrainContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds each skill as a 14sp box, 30dp high, with a black border. An empty skill string still
	 * adds an empty box.
	 */
	private void bindFields(MasterInfo masterInfo) {
		if (masterInfo.getSkills() != null && masterInfo.getSkills().size() > 0) {

			tvField.setVisibility(View.VISIBLE);
			viewSecondBlock.setVisibility(View.VISIBLE);
			flField.setVisibility(View.VISIBLE);

            flField.removeAllViews();

			for (int i=0;i<masterInfo.getSkills().size();i++) {
				TextView textView = new TextView(MasterDivinationDetailActivity.this);
				if (!TextUtils.isEmpty(masterInfo.getSkills().get(i))) {
					textView.setText(masterInfo.getSkills().get(i));
				}
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				textView.setTextColor(getResources().getColor(R.color.dark_light));
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.height = CommonUtils.dp2px(this, 30);
				textView.setGravity(Gravity.CENTER);
				textView.setLayoutParams(layoutParams);
				textView.setBackground(getResources().getDrawable(R.drawable.shape_black_border));
				textView.setPadding(dp(6),dp(3),dp(6),dp(3));
				flField.addView(textView);
			}
		} else {
			tvField.setVisibility(View.GONE);
			viewSecondBlock.setVisibility(View.GONE);
			flField.setVisibility(View.GONE);
		}
	}

	/**
	 * A null tag list leaves the label layout untouched, while an empty list clears it and adds
	 * nothing. Each label has a fixed size of 69 by 26 dp.
	 */
	private void bindLabels(MasterInfo masterInfo) {
		if (masterInfo.getTags() != null) {
			flLabel.removeAllViews();

			for (int i=0;i<masterInfo.getTags().size();i++) {
				TextView textView = new TextView(MasterDivinationDetailActivity.this);
				if (!TextUtils.isEmpty(masterInfo.getTags().get(i))) {
					textView.setText(masterInfo.getTags().get(i));
				}
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				textView.setTextColor(getResources().getColor(R.color.dark_light));
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.width = CommonUtils.dp2px(this, 69);
				layoutParams.height = CommonUtils.dp2px(this, 26);
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(CommonUtils.dp2px(this, 2), 0, 0, 0);
				textView.setLayoutParams(layoutParams);
				textView.setBackground(getResources().getDrawable(R.drawable.ic_label_bg));
				flLabel.addView(textView);
			}
		}
	}

	/**
	 * Only the outer block is hidden when there are no specialties, and the example rows are
	 * cleared only when new ones are added.
	 */
	private void bindForecast(MasterInfo masterInfo) {
		if (masterInfo.getSpecialties() != null && masterInfo.getSpecialties().size() > 0) {
			llForecast.setVisibility(View.VISIBLE);
			llForecastExample.removeAllViews();

			for (int i=0; i<masterInfo.getSpecialties().size(); i++) {
				View forecastView = View.inflate(this, R.layout.item_master_fore_layout, null);
				TextView tvForecastConten = forecastView.findViewById(R.id.tv); // 项目内容

				if (!TextUtils.isEmpty(masterInfo.getSpecialties().get(i))) {
					tvForecastConten.setText(masterInfo.getSpecialties().get(i));
				}

				llForecastExample.addView(forecastView);
			}

		} else {
			llForecast.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the title's visibility changes here; with no photos the grid keeps any adapter set
	 * earlier.
	 */
	private void bindServiceCompany(MasterInfo masterInfo) {
		if (masterInfo.getPhotos() != null && masterInfo.getPhotos().size() > 0) {
			tvServiceCompany.setVisibility(View.VISIBLE);
			mgvServiceFactory.setAdapter(new CompanyAdapter(masterInfo.getPhotos()));
		} else {
			tvServiceCompany.setVisibility(View.GONE);
		}
	}

	/**
	 * When the mark exists but has no score, the title shows while the bars and numbers keep their
	 * earlier values. For example, a quality of 4.2 gives a 5-star bar and the text "4.2".
	 */
	private void bindUserMark(MasterInfo masterInfo) {
		if (masterInfo.getMark() != null) {
			tvUserMark.setVisibility(View.VISIBLE);
			if (masterInfo.getMark().getScore() != null) {
				srbAnswerAuality.setRating((float) Math.ceil(masterInfo.getMark().getScore().getQuality())); // 回答质量
				tvAnswerQualityNum.setText("" + masterInfo.getMark().getScore().getQuality());
				srbAnswerAttitude.setRating((float) Math.ceil(masterInfo.getMark().getScore().getAttitude())); //回答态度
				tvAnswerAttitudeNum.setText("" + masterInfo.getMark().getScore().getAttitude());
				srbAnswerSpeed.setRating((float) Math.ceil(masterInfo.getMark().getScore().getSpeed())); // 回答速度
				tvAnswerSpeedNum.setText("" + masterInfo.getMark().getScore().getSpeed());
			}
		} else {
			tvUserMark.setVisibility(View.GONE);
		}
	}

	private void bindMarkList(final MasterInfo masterInfo) {
		if (masterInfo.getMark() != null && masterInfo.getMark().getComments() != null && masterInfo.getMark().getComments().size() > 0) {
			ircvMark.setVisibility(View.VISIBLE);
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			ircvMark.setLayoutManager(layoutManager);

			List<MasterInfo.UserMark> displayMarks = new ArrayList<>();
			// At most two comments are picked into this list, skipping nulls, and the adapter
			// below receives this list.
			int showSize = Math.min(masterInfo.getMark().getComments().size(), 2);
			for (int i=0; i<showSize; i++) {
				if (null != masterInfo.getMark().getComments().get(i)) {
					displayMarks.add(masterInfo.getMark().getComments().get(i));
				}
			}
			// showSize counts entries before nulls are dropped: comments [a, null, c] give
			// showSize 2 and a list holding only a, yet the more-link can still appear.
			if (showSize >= 2) {
				if (masterInfo.getMark().getMoreLink() != null) {
					tvMarkMore.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(masterInfo.getMark().getMoreLink().getText())) {
						// Wrapping the text in u tags and passing it through Html.fromHtml
						// underlines it; the Chinese fallback is used when the link has no text.
						tvMarkMore.setText(Html.fromHtml("<u>"+masterInfo.getMark().getMoreLink().getText()+"</u>"));
					} else {
						tvMarkMore.setText(Html.fromHtml("<u>查看全部评论</u>"));
					}
					tvMarkMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The link url is read at click time, and an empty url makes the click
							// do nothing.
							if (!TextUtils.isEmpty(masterInfo.getMark().getMoreLink().getUrl())) {
								CommonUtils.openLink(MasterDivinationDetailActivity.this, masterInfo.getMark().getMoreLink().getUrl());
							}
						}
					});
				} else {
					tvMarkMore.setVisibility(View.GONE);
				}
			} else {
				tvMarkMore.setVisibility(View.GONE);
			}
			ircvMark.setIAdapter(new MarkListAdapter(this, displayMarks));
		} else {
			ircvMark.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes the intro image full width at a 335:188 ratio, taken from the whole screen width even
	 * though the 20dp side margins narrow it.
	 */
	private void setupImageLayout() {
		int width = CommonUtils.getScreenWidth(this);
		// For example, a 1080px screen gives 1080 / 335 * 188 = 606.09, cut down to 606.
		int height = (int) (width / 335f * 188f);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.height = height;
		layoutParams.leftMargin = CommonUtils.dp2px(this, 20);
		layoutParams.rightMargin = CommonUtils.dp2px(this, 20);
		layoutParams.topMargin = CommonUtils.dp2px(this, 20);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_introduce);
		ivIntroduce.setLayoutParams(layoutParams);
	}

	/**
	 * 关注大师
	 */
	public void followMaster() {
		// Sends the page tag with the follow request. A status of "0" means success; any other
		// status shows the server's "message" text.
		BirthdayApi.follow(pageName, uid, new ApiCallback<BaseResp>() {
			@Override
			public void onStart() {
				showDefaultLoadingDialog();
			}

			@Override
			public void onSuccess(int code, BaseResp response) {
				dismissLoadingDialog();
				// Writing "0".equals means a missing status counts as failure instead of throwing.
				if ("0".equals(response.getString("status"))) {
					showToast("关注成功");
					MasterDivinationDetailActivity.this.tvFollow.setText("已关注");
					followed = true;
				} else {
					showToast(response.getString("message"));
				}
			}

			@Override
			public void onError(BirthdayPlusException e) {
				dismissLoadingDialog();
				showToast(e.getMessage());
			}
		});
	}

	/**
	 * 取消关注大师
	 */
	private void unfollowMaster() {
		// Unlike follow, this request does not carry the page tag.
		BirthdayApi.unfollow(uid, new ApiCallback<BaseResp>() {
			@Override
			public void onStart() {
				showDefaultLoadingDialog();
			}

			@Override
			public void onSuccess(int code, BaseResp response) {
				dismissLoadingDialog();
				if ("0".equals(response.getString("status"))) {
					showToast("取消关注成功");
					MasterDivinationDetailActivity.this.tvFollow.setText("+ 关注");
					MasterDivinationDetailActivity.this.followed = false;
				} else {
					showToast(response.getString("message"));
				}
			}

			@Override
			public void onError(BirthdayPlusException e) {
				dismissLoadingDialog();
				showToast(e.getMessage());
			}
		});
	}

	/**
	 * 预约大师
	 */
	private void reserveMaster() {
		// On success it opens the reserve dialog; a non-"0" status shows the response's "msg"
		// field.
		BirthdayApi.reserve(uid, new ApiCallback<BaseResp>() {
			@Override
			public void onStart() {
				showDefaultLoadingDialog();
			}

			@Override
			public void onSuccess(int code, BaseResp response) {
				dismissLoadingDialog();

                // Both outcomes dismiss the loader first and then skip the UI work if the page is
                // closing.
                if (isFinishing()) { return; }

				if (response.getString("status").equals("0")) {
					showReserveSuccessDialog();
				} else {
					showToast(response.getString("msg"));
				}
			}

			@Override
			public void onError(BirthdayPlusException e) {
				dismissLoadingDialog();

                if (isFinishing()) { return; }

				showToast(e.getMessage());
			}
		});
	}

	/**
	 * Runs without a loading dialog, and a failure leaves accid unchanged.
	 */
	private void fetchAccid() {
		BirthdayApi.getAccid(uid, new ApiCallback<BaseResp>() {
			@Override
			public void onSuccess(int code, BaseResp response) {
                if (isFinishing()) { return; }

				accid = response.getString("accid");
			}

			@Override
			public void onError(BirthdayPlusException e) {
                if (isFinishing()) { return; }
			}

            @Override
            public void onStart() {

            }
        });
	}

	/**
	 * On the first call it builds a full-screen translucent dialog that dims what is behind it by
	 * 0.7 and ignores outside taps. Listeners are set again on every call, and show is skipped
	 * when the dialog is already open, so a repeated success does not stack dialogs.
	 */
	public void showReserveSuccessDialog() {

		if (null == successDialog) {
			successDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			WindowManager.LayoutParams params = successDialog.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.x = 0;
			params.y = 0;
			params.gravity = Gravity.CENTER;
			params.dimAmount = 0.7f;
			successDialog.getWindow().setAttributes(params);
			successDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			successDialog.setContentView(R.layout.dialog_reser_success);
			successDialog.setCanceledOnTouchOutside(false);
			// Looked up once together with the dialog, so it always belongs to the cached
			// instance.
			tipOffButton = successDialog.findViewById(R.id.btn_tip_off);
		}

        tipOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
            }
        });

		successDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (successDialog != null && successDialog.isShowing()) {
						successDialog.dismiss();
					}
					// Returning true consumes both the back-key down and up events, so the back
					// key closes only the dialog and not the activity.
					return true;
				}
				return false;
			}
		});

		if (!successDialog.isShowing()) {
			successDialog.show();
		}
	}

	/**
	 * Feeds the photo strings to the grid. It copies them into its own list, so later changes to
	 * the source list do not reach the grid.
	 */
	private class CompanyAdapter extends BaseAdapter {
		private List<String> items = new ArrayList<>();

		public CompanyAdapter(List<String> items) {
			this.items.clear();
			this.items.addAll(items);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is given and keeps a holder in the view's tag.
		 * Only the name text is set; the icon keeps what the layout gives it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CompanyHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_service_company_layout, parent, false);
				CompanyHolder tag = new CompanyHolder(convertView);
				convertView.setTag(tag);
			} else {
				holder = (CompanyHolder) convertView.getTag();
			}
			holder = (CompanyHolder) convertView.getTag();
			holder.companyName.setText(items.get(position));
			return convertView;
		}
	}

	/**
	 * Caches the row's view lookups so recycled rows skip findViewById.
	 */
	private class CompanyHolder {
		private TextView companyName;
		private ImageView companyIcon;
		private LinearLayout root;

		public CompanyHolder(View convertView) {
			companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
			companyIcon = (ImageView) convertView.findViewById(R.id.iv_company_name);
			root = (LinearLayout) convertView.findViewById(R.id.ll_root);
		}
	}

	/**
	 * Any result, whatever its request and result codes, runs initData again: all requests are
	 * resent and every section is rebound.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		initData();
	}

}
