/*
 * Builds and refreshes the personal-center tab. ButterKnife binds its views, and several
 * BirthdayApi calls fill them: profile, user info, VIP info, and the entrance and action tab
 * lists. Unread notice counts held by MyApplication drive the badges. Refreshes come from
 * onResume, from onShow (throttled to once per 1.5 s), from login and profile broadcasts, and from
 * EventBus events. Each async callback checks that the host activity is alive before touching
 * views. onActivityCreated registers the receiver and EventBus and creates the
 * ActivityFloatHelper, and onDestroy unregisters them. Weixin binding is a chain: a broadcast code
 * is exchanged for a token, the token is bound to the account, and then profile details are
 * fetched.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.BirthdayDetailActivity;
import com.health.liaoyu.CenterAskMeActivity;
import com.health.liaoyu.CenterAskOtherActivity;
import com.health.liaoyu.CouponNoLogActivity;
import com.health.liaoyu.CouponsActivity;
import com.health.liaoyu.ForumEditorActivity;
import com.health.liaoyu.HomepageActivity;
import com.health.liaoyu.LoginActivity;
import com.health.liaoyu.MessageCenterActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.MyFavouriteActivity;
import com.health.liaoyu.OrderListActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.app.ui.activity.subset.SettingActivity;
import com.health.liaoyu.ShoppingCarActivity;
import com.health.liaoyu.ToolsActivity;
import com.health.liaoyu.UserFocusActivity;
import com.health.liaoyu.UserQuestionActivity;
import com.health.liaoyu.WalletActivity;
import com.health.liaoyu.WebBrowserActivity;
import com.health.liaoyu.adapter.ActionListAdapter;
import com.health.liaoyu.adapter.EntranceAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.LuckyTabResp;
import com.health.liaoyu.entity.ActivityResp;
import com.health.liaoyu.entity.CityEntity;
import com.health.liaoyu.entity.EventHelper;
import com.health.liaoyu.entity.FindActivity;
import com.health.liaoyu.entity.Notice;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.ProfileEntity;
import com.health.liaoyu.entity.SnsEntity;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.entity.WeixinInfo;
import com.health.liaoyu.utils.ActivityFloatHelper;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.kf5.sdk.im.widget.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CenterFragment extends BaseHomeFragment {


    /**
     * Time of the last floating-activity pull, in milliseconds. Zero means no pull yet and makes
     * needsActivityRefresh return true. needsActivityRefresh, onShow and onActivityCreated write
     * it.
     */
    private long lastActivityPullTime = 0;
    /**
     * Throttle stamp for onShow. It starts at zero, so the first onShow always passes the 1.5 s
     * check.
     */
    long lastRefreshTime = 0;
    /**
     * Throttle stamp for loadVipEntry. A second call within one second of the last request is
     * dropped.
     */
    private long lastVipCheckTime = 0;

    /**
     * Its click listener only reports the click to VdsAgent and does nothing else.
     */
    @BindView(R.id.tv_test)
    TextView tvTest;

    @BindView(R.id.rl_top)
    RelativeLayout topLayout;

    /**
     * showFloatingActivity puts the first "center" activity here. The login branch of the receiver
     * hides it before pulling again.
     */
    @BindView(R.id.floating_icon)
    ImageView floatingIcon;

    /**
     * Bound to R.id.top, the same view whose click runs gotoMessage.
     */
    @BindView(R.id.top)
    RelativeLayout message;

    /**
     * Horizontal list that loadEntranceList fills. It is shown only when tabs come back and the
     * entrance flag is on.
     */
    @BindView(R.id.list_entrance)
    RecyclerView listEntrance;

    /**
     * Divider that is hidden whenever the entrance list is not filled.
     */
    @BindView(R.id.entrance_line)
    ImageView lineEntrance;

    /**
     * Server-driven action rows. After loadActionList this list and actionLayout have opposite
     * visibility.
     */
    @BindView(R.id.list_action)
    RecyclerView listAction;

    /**
     * Built-in action block, shown whenever the server-driven list is empty or fails to load.
     */
    @BindView(R.id.layout_action)
    LinearLayout actionLayout;

    /**
     * Its width, like the other six grid cells, is recomputed in loadProfile.
     */
    @BindView(R.id.shopping_car_layout)
    FrameLayout shoppingCarLayout;

    /**
     * Null until onActivityCreated runs with an attached activity. Until then showFloatingActivity
     * returns at once.
     */
    private ActivityFloatHelper activityPopupManager;

    /**
     * Request code used to open the cart screen for a result.
     */
    private final int shoppingCarRequestCode = 9;

    @BindView(R.id.forum_layout)
    LinearLayout forumLayout;

    /**
     * Unread-message badge. refreshUserInfo sets it from summed counts, and gotoMessage hides it.
     */
    @BindView(R.id.msg_hint)
    TextView msgHint;

    @BindView(R.id.wallet_layout)
    LinearLayout walletLayout;

    @BindView(R.id.order_layout)
    FrameLayout orderLayout;

    //收藏
    @BindView(R.id.collect_layout)
    FrameLayout collectLayout;

    //优惠券
    @BindView(R.id.coupon_layout)
    LinearLayout couponLayout;

    @BindView(R.id.tool_layout)
    LinearLayout toolLayout;

    @BindView(R.id.help_layout)
    LinearLayout helpLayout;

    /**
     * When a login started for this code returns RESULT_OK, onActivityResult calls gotoCollect
     * again so the favourites open.
     */
    private final int collectLoginRequestCode = 5;

    private final int helpRequestCode = 3;

    @BindView(R.id.setting_layout)
    LinearLayout settingLayout;

    /**
     * Loaded through Glide in updateProfileViews.
     */
    @BindView(R.id.img_avatar)
    CircleImageView avatarImg;

    @BindView(R.id.name_tv)
    TextView nameTv;

    /**
     * Shows profileSummary once a profile load succeeds.
     */
    @BindView(R.id.info_tv)
    TextView infoTv;

    @BindView(R.id.level_tv)
    TextView levelTv;

    @BindView(R.id.edit_info)
    TextView editInfo;

    @BindView(R.id.btn_log)
    Button logBtn;

    @BindView(R.id.mine_bottom_arrow)
    ImageView arrow;

    @BindView(R.id.forum_dot)
    ImageView communityDot;

    /**
     * Visible only when the Person reports a birthday.
     */
    @BindView(R.id.tv_bir_date)
    TextView tvBirthDate;

    /**
     * Visible only when VIP info returns is_show equal to 1. Its click listener is attached in the
     * same step.
     */
    @BindView(R.id.rl_vip)
    RelativeLayout rlVip;
    @BindView(R.id.tv_vip)
    TextView tvVip;
    @BindView(R.id.iv_arrow_vip)
    ImageView ivArrowVip;

    @BindView(R.id.tv_reward)
    TextView tvReward;

    @BindView(R.id.layout_avatar)
    FrameLayout avatarLayout;

    @BindView(R.id.lucky_coin_layout)
    LinearLayout luckyCoinLayout;

    /**
     * Ask-me entry. loadProfile shows it only when the profile permissions contain "divination".
     */
    @BindView(R.id.bg_question_center)
    FrameLayout flAskMe;

    /**
     * Visible while the TYPE_CONSULTME notice count is above zero.
     */
    @BindView(R.id.tv_center_dot)
    TextView tvAskMeDot;
    @BindView(R.id.tv_hint_msg)
    TextView tvXinyi;
    @BindView(R.id.iv_left)
    ImageView ivLeft;

    @BindView(R.id.layout_my_ask)
    FrameLayout flMyAsk;
    /**
     * Visible while the TYPE_MYCONSULT notice count is above zero.
     */
    @BindView(R.id.tv_my_ask_dot)
    TextView tvAskOtherDot;


    @BindView(R.id.layout_my_question)
    FrameLayout flMyQuestion;
    /**
     * No count backs this dot. The BE_ANSWERED event shows it, and opening the question list hides
     * it.
     */
    @BindView(R.id.tv_ques_dot)
    TextView tvMyQuestionDot;

    //我的关注
    @BindView(R.id.layout_focus)
    FrameLayout flMyFollow;
    @BindView(R.id.tv_hint)
    TextView tvFocHint;
    @BindView(R.id.tv_title)
    TextView tvFocTitle;

    @BindView(R.id.layout_remind)
    LinearLayout remindLayout;
    /**
     * Follow and fan counts joined with a middle dot, built in loadProfile. It stays null until a
     * profile load succeeds, and viewProfile passes it to PrefUtils.
     */
    String profileSummary;

    /**
     * Picks the grid divisor in loadProfile: 4 cells with the ask-me entry, 3 without.
     */
    private boolean showAskMeEntry = false;
    /**
     * Sent as the "r" extra by several screens opened from here.
     */
    private String sourceTag = "center";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.center_layout, null, false);
        // Fills every @BindView field and wires the @OnClick methods. Every other method assumes
        // this has run.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // These three steps use only local state and cached counts, so they run on each resume
        // without network traffic.
        updateLoginViews();
        updateAskMeDot();
        updateAskOtherDot();

        // 首页浮层活动
        if (needsActivityRefresh()) {
            showFloatingActivity();
        }
    }

    /**
     * Asks for activities at the "home" and "center" placements, using the saved city or an empty
     * CityEntity when none is saved. Only the first "center" entry is shown. Errors are ignored,
     * and the icon keeps its state.
     */
    private void showFloatingActivity() {
        if (getActivity() == null || activityPopupManager == null) return;
        CityEntity cityEntity = PrefUtils.getCity(getActivity());
        if (cityEntity == null) cityEntity = new CityEntity();
        activityPopupManager.loadActivities(cityEntity, new String[]{"home", "center"}, new ApiCallback<ActivityResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ActivityResp result) {
                // The response can arrive after the activity has finished, so the view work is
                // skipped then.
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (result == null) return;

                // With no "center" entries nothing is changed, so an icon from an earlier pull
                // stays as it was.
                if (result.getActivities("center") == null || result.getActivities("center").size() == 0)
                    return;
                activityPopupManager.showFloatingIcon(result.getActivities("center").get(0), floatingIcon, 2);
            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    /**
     * Returns true on the first call. Otherwise it returns true when the day of month differs, or
     * the hour of day differs by six or more. When it returns true it sets lastActivityPullTime to
     * now, so it is not a pure check.
     */
    private boolean needsActivityRefresh() {
        if (lastActivityPullTime == 0) return true;
        Calendar calendarNow = Calendar.getInstance();
        int hourOfDayNow = calendarNow.get(Calendar.HOUR_OF_DAY);
        int dayOfMonthNow = calendarNow.get(Calendar.DAY_OF_MONTH);
        Calendar calendarLast = Calendar.getInstance();
        calendarLast.setTimeInMillis(lastActivityPullTime);
        int dayOfMonthLast = calendarLast.get(Calendar.DAY_OF_MONTH);
        int hourOfDayLast = calendarLast.get(Calendar.HOUR_OF_DAY);

        // Example: last pull at 09:00 and now 15:00 on the same day gives |9 - 15| = 6, so a
        // refresh. 09:00 against 14:59 gives 5, so none. Only whole hours are compared.
        boolean needsRefresh = dayOfMonthNow != dayOfMonthLast || Math.abs(hourOfDayLast - hourOfDayNow) >= 6;

        if (needsRefresh) lastActivityPullTime = System.currentTimeMillis();

        return needsRefresh;
    }

    /**
     * Logged out shows only the login button. Logged in shows the name, info line, arrow and edit
     * link instead. isUserLoggedIn is inherited from BaseHomeFragment.
     */
    private void updateLoginViews() {
        int logVisibility = isUserLoggedIn() ? View.GONE : View.VISIBLE;
        logBtn.setVisibility(logVisibility);
        VdsAgent.onSetViewVisibility(logBtn, logVisibility);

        int nameVisibility = isUserLoggedIn() ? View.VISIBLE : View.GONE;
        nameTv.setVisibility(nameVisibility);
        VdsAgent.onSetViewVisibility(nameTv, nameVisibility);
        int infoVisibility = isUserLoggedIn() ? View.VISIBLE : View.GONE;
        infoTv.setVisibility(infoVisibility);
        VdsAgent.onSetViewVisibility(infoTv, infoVisibility);
        arrow.setVisibility(isUserLoggedIn() ? View.VISIBLE : View.GONE);
        int editVisibility = isUserLoggedIn() ? View.VISIBLE : View.GONE;
        editInfo.setVisibility(editVisibility);
        VdsAgent.onSetViewVisibility(editInfo, editVisibility);
    }

    /**
     * Binds a social account of the given type. isUpdate is false on the first try and true on the
     * retry offered after a 409 conflict. On success the entry is added to the cached account and
     * saved, and a Weixin bind then fetches profile details.
     */
    public void bindSns(int type, String openId, String token, boolean isUpdate) {
        BirthdayApi.bindSns(type, openId, token, isUpdate, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                // The loading dialog shown here is dismissed in both onSuccess and onError.
                showLoading("请稍候...");
            }

            @Override
            public void onSuccess(int statusCode, BaseResp result) {
                dismissLoading();

                SnsEntity entity = new SnsEntity();
                entity.setType(type);
                // Concatenating with an empty string gives a String even when openId is null; it
                // becomes the text "null".
                entity.setOpenId("" + openId);
                entity.setToken(token);

                UserAccount account = MyApplication.getInstance().getUserAccount();
                ArrayList<SnsEntity> entities = account.getSnsList();
                // The new entry is appended without looking for one of the same type, so binding
                // the same type twice leaves two entries in the list.
                entities.add(entity);
                account.setSnsList(entities);

                // The changed account is written to preferences so the new binding lasts past this
                // session.
                PrefUtils.saveUserAccount(getActivity(), account);

                if (type == SnsEntity.TYPE_WEIXIN) {
                    fetchWeixinInfo(token, openId);
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoading();
                // Only a 409 code opens the dialog that offers an update. Any other error just
                // closes the loading dialog.
                if (e.getCode() == 409) {
                    DialogUtils.showDialog(getActivity(), "", e.getMessage(),
                            "修改", new DialogCallbacks.DialogClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Retries with isUpdate true. If that also returns 409, the
                                    // same dialog appears again.
                                    bindSns(type, openId, token, true);
                                }
                            },
                            "取消", null);
                }

            }
        });
    }

    /**
     * Copies nickname and remark into the in-memory Person only where they are empty locally, so
     * existing values win. This method does not save the Person itself. The signature is saved
     * only when the account already has a Weixin entry. refreshUserInfo then reloads the server
     * view of the user.
     */
    private void fetchWeixinInfo(String accessToken, String openId) {
        BirthdayApi.getWeixinInfo(accessToken, openId, new ApiCallback<WeixinInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, WeixinInfo result) {
                if (getActivity() == null || getActivity().isFinishing()) return;

                Person person = MyApplication.getInstance().getPerson();

                if (StringUtils.isEmpty(person.getNickname())) person.setNickname(result.getNickname());
                if (StringUtils.isEmpty(person.getRemark())) person.setRemark(result.getRemark());
                // Null when no Weixin entry exists. In that case the signature is dropped and the
                // account is not saved.
                SnsEntity sns = getSnsEntityById(SnsEntity.TYPE_WEIXIN);
                if (sns != null) {
                    sns.setSignature(result.getSignature());

                    PrefUtils.saveUserAccount(getActivity(), MyApplication.getInstance().getUserAccount());
                }

                refreshUserInfo();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                showToast("获取微信信息失败");
            }
        });
    }

    /**
     * Exchanges an authorization code for an access token and openid. If either value is empty, or
     * the request fails, the chain stops silently.
     */
    public void exchangeWeixinCode(String code) {
        BirthdayApi.getWeixinToken(code, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, BaseResp result) {
                if (result == null) return;
                String accessToken = result.getValue("access_token");
                String openId = result.getValue("openid");

                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openId)) return;

                // Starts with isUpdate false. A conflict then goes through the 409 dialog in
                // bindSns.
                bindSns(SnsEntity.TYPE_WEIXIN, openId, accessToken, false);
            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    /**
     * Returns early before the view exists. The badge is set at once from local counts. The
     * network result is then cached and shown, or on failure the stored Person is shown.
     */
    public void refreshUserInfo() {
        if (getView() == null) return;

        // The message badge adds notice types TYPE_MESSAGE and TYPE_IM to the stored unread count. It shows when
        // the sum is non-zero.
        int msgCount = MyApplication.getInstance().getNoticeCount(Notice.TYPE_MESSAGE) + MyApplication.getInstance().getNoticeCount(Notice.TYPE_IM) + PrefUtils.getUnreadCount(getActivity());
        int hintVisibility = msgCount == 0 ? View.GONE : View.VISIBLE;
        msgHint.setVisibility(hintVisibility);
        VdsAgent.onSetViewVisibility(msgHint, hintVisibility);

        BirthdayApi.getUserInfo(new ApiCallback<Person>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Person result) {
                // The response may come back after the screen has closed, so both saving and
                // display are skipped then.
                if (getActivity() == null || getActivity().isFinishing()) return;
                PrefUtils.savePerson(getActivity(), result, true);
                updateProfileViews(result);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                // The cached Person is read with the application context, so the lookup itself
                // does not need the activity. updateProfileViews still returns early if the
                // activity is gone.
                updateProfileViews(PrefUtils.getPerson(MyApplication.getInstance().getApplicationContext()));
            }
        });
    }

    /**
     * Uses only the cached TYPE_CONSULTME count: one or more shows the dot, zero hides it.
     */
    private void updateAskMeDot() {
        int dotCount = MyApplication.getInstance().getNoticeCount(Notice.TYPE_CONSULTME);
        int dotVisibility = dotCount > 0 ? View.VISIBLE : View.GONE;
        tvAskMeDot.setVisibility(dotVisibility);
        VdsAgent.onSetViewVisibility(tvAskMeDot, dotVisibility);
    }

    /**
     * Same rule as updateAskMeDot, for the TYPE_MYCONSULT count.
     */
    private void updateAskOtherDot() {
        int dotCount = MyApplication.getInstance().getNoticeCount(Notice.TYPE_MYCONSULT);
        int dotVisibility = dotCount > 0 ? View.VISIBLE : View.GONE;
        tvAskOtherDot.setVisibility(dotVisibility);
        VdsAgent.onSetViewVisibility(tvAskOtherDot, dotVisibility);
    }

    /**
     * Callers must pass a non-null Person. The Glide request is tied to the activity, so the
     * method returns first if the activity is missing or finishing.
     */
    private void updateProfileViews(Person result) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        Glide.with(getActivity()).load(result.getAvatarUrl()).into(avatarImg);
        nameTv.setText(result.getNickname());
        if (result.hasBirthday()) {
            tvBirthDate.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvBirthDate, View.VISIBLE);
            tvBirthDate.setText(result.getBirthDateText());
        } else {
            tvBirthDate.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvBirthDate, View.GONE);
        }
    }

    @Override
    public void onShow() {
        // The 1500 ms guard limits the five refresh steps below to once per window. Example: a run
        // at t = 10000 skips a call at 11200 (a gap of 1200) and runs again at 11600.
        super.onShow();

        // If we just refreshed less than 1.5s ago, ignore
        if (System.currentTimeMillis() - lastRefreshTime < 1500) return;

        lastRefreshTime = System.currentTimeMillis();

        loadProfile();
        refreshUserInfo();
        updateAskMeDot();
        updateAskOtherDot();
        loadVipEntry();
        // Stamps the pull time without calling showFloatingActivity. A later onResume in the same
        // day and six-hour window therefore skips the floating pull.
        lastActivityPullTime = System.currentTimeMillis();
    }

    @OnClick(R.id.forum_layout)
    public void gotoForumCenter() {
        // Logged-out users get a toast and the login screen, and the deep link is not opened.
        if (!isUserLoggedIn()) {
            showToast("请登录后使用");
            gotoLogin();
            return;
        }
        //小程序的跳转 json "{\"userName\":\"YOUR_MINIPROGRAM_ID\",\"path\":\"pages/index/index\",\"type\":0}"
        CommonUtils.openUrl(getActivity(), "birthdayplus://openxiaochengxu?intent=%7b%22userName%22%3a%22YOUR_MINIPROGRAM_ID%22%2c%22path%22%3a%22pages%2findex%2findex%22%2c%22type%22%3a0%7d");


    }

    @OnClick(R.id.layout_remind)
    public void gotoRemind() {
        // Tracked under "tab_center_action" before the reminder page opens in the in-app browser.
        CommonUtils.trackEvent(getActivity(), "tab_center_action", "txjc");
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebBrowserActivity.class);
        intent.putExtra("url", CommonUtils.getRemindUrl());
        // FLAG_ACTIVITY_NO_USER_ACTION stops the current activity from getting onUserLeaveHint for
        // this launch. The same flag recurs in the other navigation methods.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        startActivity(intent);
    }

    @OnClick({R.id.layout_profile, R.id.img_avatar})
    public void viewProfile() {
        // Clicks on the profile area or avatar do nothing while logged out. profileSummary can
        // still be null if no profile has loaded yet.
        if (!isUserLoggedIn()) return;
        PrefUtils.setProfileSummary(profileSummary);
        startActivity(new Intent(getActivity(), BirthdayDetailActivity.class));
    }

    @OnClick(R.id.bg_homepage)
    public void gotoHomePage() {
        Intent intent = new Intent(getActivity(), HomepageActivity.class);
        intent.putExtra("r", "center");
        startActivity(intent);
    }

    @OnClick(R.id.bg_question_center)
    public void gotoAskMe() {
        // The notice is cleared after the screen starts, and the dot is recomputed at once from
        // the cleared count.
        startActivity(new Intent(getContext(), CenterAskMeActivity.class));
        MyApplication.getInstance().clearNotice(Notice.TYPE_CONSULTME);
        updateAskMeDot();
    }

    @OnClick(R.id.layout_my_ask)
    public void gotoMyAsk() {
        // Same order as gotoAskMe, for TYPE_MYCONSULT.
        startActivity(new Intent(getContext(), CenterAskOtherActivity.class));
        MyApplication.getInstance().clearNotice(Notice.TYPE_MYCONSULT);
        updateAskOtherDot();
    }

    @OnClick(R.id.layout_my_question)
    public void gotoMyQuestion() {
        Intent intent = new Intent(getContext(), UserQuestionActivity.class);
        intent.putExtra("r", sourceTag);
        startActivity(intent);

        // Only the view is hidden. The dot comes back on the next BE_ANSWERED event.
        tvMyQuestionDot.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvMyQuestionDot, View.GONE);
    }

    @OnClick(R.id.layout_focus)
    public void gotoMyFollow() {
        Intent intent = new Intent(getContext(), UserFocusActivity.class);
        intent.putExtra("r", sourceTag);
        startActivity(intent);
    }

    /**
     * Logged out, it hides the level and makes no request. Logged in, a successful load sets the
     * summary and marks the profile as loaded in PrefUtils. It also shows or hides the ask-me
     * entry and resizes the seven grid cells to match.
     */
    private void loadProfile() {
        if (!isUserLoggedIn()) {
            levelTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(levelTv, View.GONE);
            return;
        }

        BirthdayApi.getProfile(new ApiCallback<ProfileEntity>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ProfileEntity result) {
                // getView is also checked because the callback touches many bound views that
                // belong to the fragment's view.
                if (getActivity() == null || getView() == null || getActivity().isFinishing())
                    return;

                levelTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(levelTv, View.GONE);
                levelTv.setText("Lv." + result.getLevel());
                profileSummary = "关注 " + result.getFollowCount() + "  " + "·" + "  " + "粉丝" + result.getFansCount();
                infoTv.setText(profileSummary);

                PrefUtils.onProfileLoaded();

                //发单入口根据是否开放权限显示
                if (result.getPermissions().contains("divination")) {
                    showAskMeEntry = true;
                    flAskMe.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(flAskMe, View.VISIBLE);
                } else {
                    showAskMeEntry = false;
                    flAskMe.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(flAskMe, View.GONE);
                }
                // Divisor for cell widths: 4 when the ask-me entry is shown, otherwise 3.
                int num = showAskMeEntry ? 4 : 3;


                //计算购物车、我的订单、收藏的宽度
                LinearLayout.LayoutParams shoppingParams = (LinearLayout.LayoutParams) shoppingCarLayout.getLayoutParams();
                // The seven cells share one width formula. On a 1080 px screen where 65 dp comes
                // to 195 px, each cell is (1080 - 195) / 4 = 221 px with ask-me, or 295 px
                // without. Integer division drops the fraction.
                shoppingParams.width = (CommonUtils.getScreenWidth( getActivity())- CommonUtils.dpToPx(getActivity(), 65)) / num;
                shoppingCarLayout.setLayoutParams(shoppingParams);

                LinearLayout.LayoutParams orderParams = (LinearLayout.LayoutParams) orderLayout.getLayoutParams();
                orderParams.width = (CommonUtils.getScreenWidth( getActivity())- CommonUtils.dpToPx(getActivity(), 65)) / num;
                orderLayout.setLayoutParams(orderParams);

                LinearLayout.LayoutParams collectParams = (LinearLayout.LayoutParams) collectLayout.getLayoutParams();
                collectParams.width = (CommonUtils.getScreenWidth( getActivity())- CommonUtils.dpToPx(getActivity(), 65)) / num;
                collectLayout.setLayoutParams(collectParams);

                // The ask-me cell is sized even when GONE, so its width is already right if a
                // later load shows it.
                LinearLayout.LayoutParams askMeParams = (LinearLayout.LayoutParams) flAskMe.getLayoutParams();
                askMeParams.width = (CommonUtils.getScreenWidth( getActivity())- CommonUtils.dpToPx(getActivity(), 65)) / num;
                flAskMe.setLayoutParams(askMeParams);

                LinearLayout.LayoutParams myAskParams = (LinearLayout.LayoutParams) flMyAsk.getLayoutParams();
                myAskParams.width = (CommonUtils.getScreenWidth( getActivity())- CommonUtils.dpToPx(getActivity(), 65)) / num;
                flMyAsk.setLayoutParams(myAskParams);

                LinearLayout.LayoutParams myQuesParams = (LinearLayout.LayoutParams) flMyQuestion.getLayoutParams();
                myQuesParams.width = (CommonUtils.getScreenWidth( getActivity())- CommonUtils.dpToPx(getActivity(), 65)) / num;
                flMyQuestion.setLayoutParams(myQuesParams);

                // 我的关注
                LinearLayout.LayoutParams flParams = (LinearLayout.LayoutParams) flMyFollow.getLayoutParams();
                flParams.width = (CommonUtils.getScreenWidth( getActivity())- CommonUtils.dpToPx(getActivity(), 65)) / num;
                flMyFollow.setLayoutParams(flParams);
            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    /**
     * The absolute difference keeps the one-second throttle working even if the clock moves
     * backwards.
     */
    private void loadVipEntry() {
        if (Math.abs(System.currentTimeMillis() - lastVipCheckTime) <= 1000) return;

        lastVipCheckTime = System.currentTimeMillis();

        BirthdayApi.getVipInfo(new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, BaseResp result) {
                if (getActivity() == null || getActivity().isFinishing() || result == null)
                    return;
                // "items" holds a JSON string. When it is absent, rlVip keeps its current
                // visibility.
                if (result.getValue("items") != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(result.getValue("items"));
                        // optInt returns 0 when "is_show" is missing, which takes the hide branch.
                        int showVip = jsonObj.optInt("is_show");

                        if (showVip == 1) {
                            rlVip.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(rlVip, View.VISIBLE);
                            // Each successful check sets a new listener that replaces the old one.
                            // The listener checks the activity again, since it runs long after
                            // this callback.
                            rlVip.setOnClickListener(view -> {
                                VdsAgent.lambdaOnClick(view);
                                if (getActivity() == null || getActivity().isFinishing())
                                    return;
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebBrowserActivity.class);
                                intent.putExtra("url", "https://vip.example/");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                // FLAG_ACTIVITY_NEW_TASK is added on top of the no-user-action
                                // flag for this launch only.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);

                            });
                        } else {
                            rlVip.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(rlVip, View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        rlVip.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(rlVip, View.GONE);
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                rlVip.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rlVip, View.GONE);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The receiver, the EventBus subscription and the floating helper are set up here.
        // onDestroy undoes the receiver and EventBus registration.
        super.onActivityCreated(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.health.login");
        filter.addAction("com.health.person.update");
        filter.addAction("com.health.notice.changed");
        filter.addAction("com.health.weixin");
        filter.addAction("com.health.shoppingcarupdate");
        filter.addAction("com.health.updateforuminfo");
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from within the app reach this
        // receiver.
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        loadEntranceList();
        loadActionList();

        try {
            // Any exception from registering is discarded. If registration fails, onEvent receives
            // nothing.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        if (getActivity() != null) {
            // Must exist before the showFloatingActivity calls below. Otherwise those calls return
            // without pulling.
            activityPopupManager = new ActivityFloatHelper(getActivity());
        }

        // Pulls the floating activity again whenever the "onActivityPull" event carries a
        // non-empty session id. The observer lambda must return a value, and it returns null.
        AgoraMessenger.observeEvent("onActivityPull", this, sessionId -> {
            if(!TextUtils.isEmpty(sessionId)){
                showFloatingActivity();
            }
            return null;
        });

        // Stamped before the immediate pull, so an onResume soon after does not start a second
        // pull.
        lastActivityPullTime = System.currentTimeMillis();

        showFloatingActivity();

        tvTest.setOnClickListener(view -> VdsAgent.lambdaOnClick(view));
    }

    /**
     * EventBus delivers posted BaseResp objects to this method. The two red-dot events recompute
     * their dots from cached counts. BE_ANSWERED sets the question dot directly.
     */
    public void onEvent(BaseResp resp) {
        if (EventHelper.isEvent(resp, "REDDOT_CONSULTME")) {
            updateAskMeDot();
        } else if (EventHelper.isEvent(resp, "REDDOT_MYCONSULT")) {
            updateAskOtherDot();
        } else if (EventHelper.isEvent(resp, "BE_ANSWERED")) {//自己问题被回答
            tvMyQuestionDot.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvMyQuestionDot, View.VISIBLE);
        }

    }

    /**
     * Requests "personal_icon" tabs. The horizontal list is shown only when tabs come back and
     * MyApplication.entranceEnabled is set. Otherwise the divider is hidden and the list's
     * visibility is left unchanged.
     */
    private void loadEntranceList() {
        BirthdayApi.getLuckyTabs("personal_icon", new ApiCallback<LuckyTabResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, LuckyTabResp result) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (result == null) return;

                if ((result.getTabs() != null) && (result.getTabs().size() > 0) && (MyApplication.getInstance().entranceEnabled)) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    listEntrance.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(listEntrance, View.VISIBLE);
                    listEntrance.setLayoutManager(layoutManager);
                    listEntrance.setAdapter(new EntranceAdapter(getActivity(), true, result.getTabs()));
                } else {
                    lineEntrance.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                lineEntrance.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests "personal_list" tabs. A non-empty result replaces the built-in action block with
     * the list. An empty result, a missing list or an error shows the block instead.
     */
    private void loadActionList() {
        BirthdayApi.getLuckyTabs("personal_list", new ApiCallback<LuckyTabResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, LuckyTabResp result) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (result == null) return;

                if ((result.getTabs() != null) && (result.getTabs().size() > 0)) {
                    listAction.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(listAction, View.VISIBLE);
                    // Fixed size and no nested scrolling let the list lay out all rows inside the
                    // page's own scrolling.
                    listAction.setHasFixedSize(true);
                    listAction.setNestedScrollingEnabled(false);

                    actionLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(actionLayout, View.GONE);

                    // canScrollVertically returns false, so scrolling is left to the surrounding
                    // layout.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    listAction.setLayoutManager(layoutManager);
                    listAction.setAdapter(new ActionListAdapter(getActivity(), result.getTabs()));
                } else {
                    //显示之前的item
                    listAction.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(listAction, View.GONE);
                    actionLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(actionLayout, View.VISIBLE);
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                listAction.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(listAction, View.GONE);
                actionLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(actionLayout, View.VISIBLE);
            }
        });
    }

    @OnClick(R.id.shopping_car_layout)
    public void gotoShoppingCar() {
        CommonUtils.trackEvent(MyApplication.getInstance().getApplicationContext(), "tab_center_action", "cart");
        Intent shoppingIntent = new Intent(getActivity(), ShoppingCarActivity.class);
        shoppingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        // Started for a result with shoppingCarRequestCode.
        startActivityForResult(shoppingIntent, shoppingCarRequestCode);
    }

    @OnClick(R.id.order_layout)
    public void gotoOrder() {
        CommonUtils.trackEvent(MyApplication.getInstance().getApplicationContext(), "tab_center_action", "orderList");
        Intent orderIntent = new Intent();
        // Logged out, the same intent is redirected to LoginActivity with forLog set. The
        // "position" extra and request code 4 are added in both cases.
        if (MyApplication.getInstance().isLoggedIn()) {
            orderIntent.setClass(getActivity(), OrderListActivity.class);
        } else {
            showToast("请先登录");
            orderIntent.setClass(getActivity(), LoginActivity.class);
            orderIntent.putExtra("forLog", true);
        }
        orderIntent.putExtra("position", 0);
        startActivityForResult(orderIntent, 4);
    }

    /**
     * Logged-in users get the wallet and others get the logged-out coupon screen. Both receive the
     * same flags and "r" extra.
     */
    @OnClick(R.id.wallet_layout)
    public void gotoWallet() {
        CommonUtils.trackEvent(MyApplication.getInstance().getApplicationContext(), "tab_center_action", "coupon");
        //进入钱包
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        if (MyApplication.getInstance().isLoggedIn()) {
            intent.setClass(getActivity(), WalletActivity.class);
        } else {
            intent.setClass(getActivity(), CouponNoLogActivity.class);
        }

        intent.putExtra("r", sourceTag);
        startActivity(intent);
    }

    /**
     * Logged in, favourites open directly. Otherwise login opens for a result, and
     * onActivityResult calls this method again on RESULT_OK.
     */
    @OnClick(R.id.collect_layout)
    public void gotoCollect() {
        CommonUtils.trackEvent(MyApplication.getInstance().getApplicationContext(), "tab_center_action", "favor");
        Intent favoriteIntent = new Intent();
        favoriteIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        favoriteIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (MyApplication.getInstance().isLoggedIn()) {
            favoriteIntent.setClass(getActivity(), MyFavouriteActivity.class);
            startActivity(favoriteIntent);

        } else {
            favoriteIntent.setClass(getActivity(), LoginActivity.class);
            favoriteIntent.putExtra("forLog", true);
            startActivityForResult(favoriteIntent, collectLoginRequestCode);
        }

    }

    @OnClick(R.id.coupon_layout)
    public void gotoCoupon() {
        // Logged out, only the login screen opens. Unlike gotoForumCenter, no toast is shown.
        if (!isUserLoggedIn()) { // 未登录
            gotoLogin();
            return;
        }
        Intent intent = new Intent(getActivity(), CouponsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.edit_info)
    public void editInfo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ForumEditorActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.top)
    public void gotoMessage() {
        CommonUtils.trackEvent(MyApplication.getInstance().getApplicationContext(), "tab_center_action", "msgMain");
        // Only notice type TYPE_MESSAGE is cleared, yet the badge, which also counts TYPE_IM and stored
        // unreads, is hidden right away. The next refreshUserInfo can show it again.
        MyApplication.getInstance().clearNotice(Notice.TYPE_MESSAGE);
        msgHint.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(msgHint, View.GONE);

        Intent intent = new Intent();
        intent.setClass(getActivity(), MessageCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The "from" extra tells MessageCenterActivity that it was opened from this tab.
        intent.putExtra("from", "centerFragment");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    @OnClick(R.id.tool_layout)
    public void gotoTool() {
        startActivity(new Intent(getActivity(), ToolsActivity.class));
    }

    @OnClick(R.id.help_layout)
    public void gotoHelp() {
        CommonUtils.trackEvent(MyApplication.getInstance().getApplicationContext(), "tab_center_action", "feedback");
        Intent helpIntent = new Intent(getActivity(), WebBrowserActivity.class);
        helpIntent.putExtra("url", CommonUtils.getHelpUrl());
        helpIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        helpIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Help opens in the in-app browser for a result, with helpRequestCode.
        startActivityForResult(helpIntent, helpRequestCode);
    }

    @OnClick(R.id.setting_layout)
    public void gotoSetting() {
        CommonUtils.trackEvent(MyApplication.getInstance().getApplicationContext(), "tab_center_action", "find_settings");
        Intent intent = new Intent();
        intent.setClass(getActivity(), SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    /**
     * Also reached from gotoForumCenter and gotoCoupon when the user is logged out.
     */
    @OnClick(R.id.btn_log)
    public void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forLog", true);
        startActivity(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the favourites login is handled here. gotoCollect checks login again, so it opens
        // favourites only if the login took effect.
        if (resultCode == Activity.RESULT_OK && requestCode == collectLoginRequestCode) {
            gotoCollect();
        }

    }

    /**
     * Dispatches on the intent action. The login branch reloads the profile and user info, and
     * when logged in it hides the floating icon and pulls again. The Weixin branch starts the code
     * exchange.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent.getAction().equals("com.health.login")) {//登录成功
                loadProfile();
                refreshUserInfo();

                if (isUserLoggedIn()) {

                    // 首页浮层活动
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Hiding the icon first keeps the entry from before login off screen while
                        // the new pull runs. The pull shows it again only if a "center" entry
                        // comes back.
                        getActivity().runOnUiThread(() -> {
                            floatingIcon.setVisibility(View.GONE);
                        });
                    }

                    showFloatingActivity();

                }
            } else if (intent.getAction().equals("com.health.weixin")) {
                if (intent == null) return;

                String code = intent.getStringExtra("code");
                String state = intent.getStringExtra("state");

                // Only the "bond_center" state starts a bind. Codes with other states are ignored
                // here.
                if (StringUtils.isNotEmpty(state) && state.equals("bond_center")) {
                    exchangeWeixinCode(code);
                }
            } else if (intent.getAction().equals("com.health.person.update")) {
                // Updates the header from the stored Person without a network request.
                Person person = PrefUtils.getPerson(MyApplication.getInstance().getApplicationContext());
                updateProfileViews(person);
            } else if (intent.getAction().equals("com.health.updateforuminfo")) {
                loadProfile();
            } else if (intent.getAction().equals("com.ask.tome")) {
                tvAskMeDot.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvAskMeDot, View.VISIBLE);
            }
        }
    };

    @Override
    public void onDestroy() {
        // The receiver is unregistered before EventBus inside one try block, and any exception
        // from either is discarded.
        super.onDestroy();

        if (getActivity() != null) {
            try {
                getActivity().unregisterReceiver(broadcastReceiver);
                EventBus.getDefault().unregister(this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
