package com.health.liaoyu.old_live.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.health.liaoyu.MarkVoiceActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.app.entity.response.LiveUserResp;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.ui.activity.recharge.RechargeActivity;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.app.utils.helper.ProfileNavigator;
import com.health.liaoyu.app.utils.helper.NickNameLoader;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.entity.LiveViewerEntity;
import com.health.liaoyu.entity.Notice.FansApi;
import schedulers.IoScheduler;
import com.health.liaoyu.entity.Notice.LiveMsgAdapter2;
import schedulers.MainSchedulers;
import com.health.liaoyu.new_liaoyu.bean.UserVoiceTimeBean;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;
import com.health.liaoyu.new_liaoyu.net.ApiClient;
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils;
import com.health.liaoyu.old_live.FansContributionList.Model.FansContributionList;
import com.health.liaoyu.old_live.LiveBeautyDialog;
import com.health.liaoyu.old_live.live.LiveRoomActivity;
import com.health.liaoyu.utils.AppPrefs;
import com.health.liaoyu.utils.ConfigSwitch;
import com.health.liaoyu.utils.MicPermissionUtils;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.EventBus;
import com.health.liaoyu.utils.LogUtils;
import com.health.liaoyu.view.SixTextView;
import com.trello.rxlifecycle4.components.support.RxFragment;

import de.hdodenhof.circleimageview.CircleImageView;
import io.agora.rtc.video.BeautyOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 *视频直播信息展示界面
 **/
public class LiveChannelFragment extends RxFragment {
    RelativeLayout topBarLayout;
    ImageView iconSwitchCam;
    private int pendingCount;
    ImageView iconBeauty;
    private String accid;
    private String avatarUrl;
    View viewDivider;
    private Dialog anchorCardDialog;
    ImageView iconGift;
    private TextView tvDialogTitle;
    private Button btnDialogConfirm;
    private Dialog callDialog;
    private boolean isMicEnabled;
    TextView tvHostDesc;
    private boolean isFollowing;
    private LiveMsgAdapter2 chatCallback;
    private String channelName;
    private LiveChannelHelper channelHelper;
    private boolean isHost;
    private int callDuration;
    private LivePreEntity livePreEntity;
    private String cacheKey;
    private Timer heartbeatTimer;
    private Dialog payDialog;
    private LiveUserResp liveUserResp;
    CheckBox cbNoVoice;
    private LiveUserResp liveUserResp2;
    private Timer heartbeatTimer2;
    CircleImageView imvHostAvatar;
    CircleImageView civ_top_1;
    TextView tvHostName;
    ImageView ivTopFans;
    private LiveBeautyDialog beautyDialog;
    TextView tvLiveTitle;
    private VoiceConnectedEntity voiceConnectedEntity;
    TextView tvFollow;
    private boolean isLinked;
    LinearLayout layGiftBar;
    private Dialog callChoiceDialog;
    RecyclerView rvMessages;
    CircleImageView civSenderAvatar;
    ImageView imvClose;
    TextView tvSenderName;
    private String channelToken;
    private CircleImageView civCallerAvatar;
    LinearLayout layCallActions;
    SixTextView countText;
    CircleImageView civCallAvatar;
    ImageView ivSenderBadge;
    RelativeLayout layCallBar;
    TextView tvCallStatus;
    LinearLayout layBottomIcons;
    ImageView ivSenderProfile;
    private TextView callBtn;
    CircleImageView civAnchorAvatar;
    TextView tvTopic;
    LinearLayout layMsgInfo;
    TextView tvAnchorName;
    LinearLayout layAdminTag;
    Button btnFollowPrompt;
    TextView tvMsgName;
    ImageView ivFollowClose;
    RelativeLayout layFollowContainer;
    ImageView iconCall;
    TextView tvNotice;
    private TextView callBtn2;
    TextView tvTopContribution;
    TextView tvCallHint;
    private ArrayList<LiveViewerEntity> viewerList = new ArrayList<>();
    private ArrayList<VoiceConnectedEntity.Config> rechargeConfigs = new ArrayList<>();
    private int callState = 0;
    private String fromPage = "livepage";
    private boolean isCallJoined = false;
    private boolean beautyActive = false;
    String channelDesc = "";
    private String logTag = LiveChannelFragment.class.getName();
    private boolean isClosing = false;
    private int priceValue = 0;

    public interface LiveUserCallback {
        void onUserLoaded(LiveUserResp liveUserResp);
    }

    /**
     * 观众不在列表中时加入观众列表
     */
    private void addViewerIfAbsent(final LiveMsgEntity msgObj2) {
        // Type 17 messages never create a viewer entry.
        if (msgObj2.getType() == 17) {
            return;
        }

        LiveViewerEntity liveViewerEntity = new LiveViewerEntity();
        liveViewerEntity.setUid(msgObj2.getUserId());
        liveViewerEntity.setAvatar(msgObj2.getAvatar());
        // User role 3 is treated as patrol throughout this class; such senders get the patrol flag
        // and show a fixed label instead of a nickname.
        liveViewerEntity.setPatrol(msgObj2.getUserRole() == 3);

        boolean findLiveMsg = false;
        for (int i = 0; i < viewerList.size(); i++) {
            // The anchor check tests the new entry's uid, so a message from the anchor matches on
            // the first iteration and is never added; with an empty list the loop does not run and
            // the anchor would be added.
            if (viewerList.get(i).getUid() == msgObj2.getUserId() || liveViewerEntity.getUid() == livePreEntity.getAnchorUid()) {
                findLiveMsg = true;
                break;
            }
        }
        // Only the first sighting of a uid is appended, so the local list and the adapter receive
        // the same single entry and stay in step.
        if (!findLiveMsg) {
            viewerList.add(liveViewerEntity);
            chatCallback.addViewer(liveViewerEntity);
        }
    }

    /**
     * Arguments go through a Bundle so the fragment can be recreated by the system; the entity
     * must be Serializable and is read back under "liveEntity", the source page under "r".
     */
    public static LiveChannelFragment newInstance(final LivePreEntity livePreEntity,final String r) {
        LiveChannelFragment liveChannelFragment = new LiveChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("r", r);
        bundle.putSerializable("liveEntity", livePreEntity);
        liveChannelFragment.setArguments(bundle);
        return liveChannelFragment;
    }

    private void loadLiveUserInfo() {
        // Without a logged-in user there is no uid to request with, so nothing is loaded and
        // liveUserResp stays null.
        if (MyApplication.getInstance().getUser() == null) {
            return;
        }
        int uid = MyApplication.getInstance().getUser().getUserId();
        new ApiClient().getService().getLiveUserInfo(uid, livePreEntity.getTitle())
                .subscribeOn(IoScheduler.get())
                .observeOn(MainSchedulers.get())
                .subscribe(new ResponseObserver<LiveUserResp>() {
            @Override
            public void onError(Throwable e) {
                LogUtils.debug(logTag, "getLiveUserInfo:" + e.getMessage());
                if(channelHelper != null){
                    channelHelper.showToast("网络错误");
                }
            }

            @Override
            public void onSuccess(LiveUserResp resp) {
                // The response can arrive after the activity has closed; touching views then would
                // fail, so late results are dropped.
                if (getActivity() == null || getActivity().isFinishing() || resp == null) {
                    return;
                }

                liveUserResp = resp;
                // A host binds its own profile directly; a viewer loads the anchor's info and chat
                // welfare instead.
                if (isHost) {
                    bindLiveUser(resp);
                } else {
                    loadAnchorInfo();
                    loadChatWelfare(false);
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }


    private void toggleNoVoiceBox(View view) {
        cbNoVoice.setChecked(!cbNoVoice.isChecked());
    }

    private void vibrateOnUi(Vibrator vibrator) {
        getActivity().runOnUiThread(() -> vibrate(vibrator));
    }

    private void onVoiceCallClick(View view) {
        if (ConfigSwitch.isCallEnabled()) {
            if (MicPermissionUtils.checkPermission(getActivity())) {
                startVoiceCall();
            } else {
                // The dialog asks for both microphone and camera, though only the microphone check
                // gates the call.
                List<String> permissions = new ArrayList<>();
                permissions.add("android.permission.RECORD_AUDIO");
                permissions.add("android.permission.CAMERA");
                DialogUtils.showPermissionDialog(getActivity(), "需要麦克风权限",
                        "没有麦克风，再好的戏也出不来", permissions);
            }
        } else {
            onCallDisabled();
        }
        // The choice dialog is dismissed on every path, whether the call starts, the permission
        // dialog opens or calling is disabled.
        callChoiceDialog.dismiss();
    }


    /**
     * 已有充值配置时直接打开充值页，否则先请求语音时长配置
     */
    private void checkVoiceTimeAndJoin(boolean isDuration,int requestCode) {
        // A fetched configuration is reused, so the network request happens only until one has
        // been stored.
        if (voiceConnectedEntity == null || voiceConnectedEntity.getRecharge_config() == null) {
            new ApiClient().getService().getUserVoiceTime(channelName)
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainSchedulers.get())
                    .subscribe(new ResponseObserver<UserVoiceTimeBean>() {
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onSuccess(UserVoiceTimeBean userVoiceTimeBean) {
                    if (getActivity() == null || getActivity().isFinishing() || userVoiceTimeBean == null) {
                        return;
                    }
                    // The entity is created lazily so that a later open of the recharge page has
                    // the time and configuration list to pass on.
                    if (voiceConnectedEntity == null) {
                        voiceConnectedEntity = new VoiceConnectedEntity();
                    }
                    if (userVoiceTimeBean != null) {
                        voiceConnectedEntity.setTime(userVoiceTimeBean.getTime());
                        ArrayList<VoiceConnectedEntity.Config> configs = new ArrayList<>();
                        if (userVoiceTimeBean.getRecharge_config() != null && !userVoiceTimeBean.getRecharge_config().isEmpty()) {
                            for (int j = 0; j < userVoiceTimeBean.getRecharge_config().size(); j++) {
                                VoiceConnectedEntity.Config config = new VoiceConnectedEntity.Config();
                                // The server marks the default option with 1; any other number
                                // means not default.
                                config.setDefault(userVoiceTimeBean.getRecharge_config().get(j).getDefault().intValue() == 1);
                                config.setNum(userVoiceTimeBean.getRecharge_config().get(j).getNum());
                                config.setPrice(userVoiceTimeBean.getRecharge_config().get(j).getPrice());
                                configs.add(config);
                            }
                        }
                        // An empty list is still stored when the server sends none, so the next
                        // call skips the request.
                        voiceConnectedEntity.setRecharge_config(configs);
                    }

                    // Since a list is always set just above, this branch always opens the page
                    // with getDefaultList false.
                    if (voiceConnectedEntity != null && voiceConnectedEntity.getRecharge_config() != null) {
                        openRecharge(isDuration,requestCode, false);
                    }else{
                        openRecharge(isDuration,requestCode, true);
                    }

                }

                @Override
                public void onComplete() {

                }
            });

        } else {
            openRecharge(isDuration,requestCode, false);
        }
    }

    private void showGiftCount(LiveMsgEntity msg, TextView stvCount) {

        if (msg == null || stvCount == null) {
            return;
        }
        // Only the host sees the sender's badge level, and never for patrol users.
        if(isHost){
            if (msg.getBadge() != null && msg.getBadge().getLevel() > 0 && msg.getUserRole() != 3) {
                stvCount.setVisibility(View.VISIBLE);
                stvCount.setText("" + msg.getBadge().getLevel());
            }
        }

    }

    /**
     * 观察送礼成功的消息
     */
    private void registerGiftReceiver() {
        // Bound to this fragment's lifecycle, so gift success events stop arriving once it is
        // destroyed.
        EventBus.observe(LiveMsgEntity.class, "live_give_success", this, entity -> forwardLiveMsg(entity));
    }

    private void showBeautyDialog(View source) {
        // 美颜弹框
        if (beautyDialog == null) {
            beautyDialog = LiveBeautyDialog.create();
            beautyDialog.setOnChangeListener(new LiveBeautyDialog.BeautyChangeListener() {
                @Override
                public void onContrastChanged(int contrastLevel, int contrast) {
                    // Each change passes the current enabled flag so the helper can skip applying
                    // values while beauty is off.
                    channelHelper.setLighteningContrast(beautyActive,contrast);
                }

                @Override
                public void onLevelChanged(int beautyFiter, float progress) {
                    channelHelper.setBeautyLevel(beautyActive,progress,beautyFiter);
                }

                @Override
                public void onEnabledChanged(boolean isEnable) {
                    beautyActive = isEnable;
                    channelHelper.setBeautyEnabled(beautyActive);
                }
            });
        }
        // Showing a dialog on a finishing activity would fail, so the call is skipped then.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity().getSupportFragmentManager() != null) {
            beautyDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    private kotlin.Unit prepareAndSendMessage(final LiveMsgEntity msg) {
        // Returns null for the Kotlin Unit callback type; all exits return null.
        if (getActivity() == null || getActivity().isFinishing() || channelHelper == null || msg == null) {
            return null;
        }
        // Avatar always comes from the current user's profile; the nickname is filled in only when
        // the message has no name yet.
        msg.setAvatar(liveUserResp.getLiveUser().getAvatar());
        if (TextUtils.isEmpty(msg.getName())) {
            msg.setNickname(liveUserResp.getLiveUser().getNickname());
        }
        channelHelper.sendMessage(msg);
        // The local gift display is posted to the main thread because this callback may come from
        // another thread.
        postToMain(new Runnable() {
            @Override
            public void run() {
                dispatchGiftMessage(msg);
            }
        });
        return null;
    }

    private void openLiveRoom(DialogInterface dialog) {
        LiveRoomActivity.activityFinisher.finish(getActivity());
    }

    private void bindMessageView(LiveMsgEntity msgObj2) {
        if (msgObj2.getUserRole() == 2) {
            layAdminTag.setVisibility(View.VISIBLE);
        } else {
            layAdminTag.setVisibility(View.GONE);
        }

        tvMsgName.setText(msgObj2.getName());

        if (msgObj2.getUserRole() == 3) {
            tvMsgName.setText("巡查");
        } else if (ConfigSwitch.isNameLookupEnabled() && !isSelfMessage(msgObj2)) {
            NickNameLoader.instance.with(getActivity()).load(msgObj2.getUserId(), tvMsgName);
        }
        layMsgInfo.setVisibility(View.VISIBLE);
        if (msgObj2.getBadge() != null && !TextUtils.isEmpty(msgObj2.getBadge().getIconUrl())) {
            iconGift.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(msgObj2.getBadge().getIconUrl()).c().into(iconGift);
        } else {
            iconGift.setVisibility(View.GONE);
        }
    }

    private void hideCallViews() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        viewDivider.setVisibility(View.GONE);
        iconSwitchCam.setVisibility(View.GONE);
    }

    private void hideBottomIcons() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        iconSwitchCam.setVisibility(View.GONE);
        iconBeauty.setVisibility(View.GONE);
    }

    private void onActionButtonClick(View view) {
        int liveType = livePreEntity.getLiveType();
        if (liveType == 1) {
            channelHelper.toggleCamera();
        } else if (liveType == 2) {
            showPhotoPicker(true);
        }
    }

    private void onMessageAction(LiveMsgEntity msg) {
        showGiftMessage(msg);
    }

    private void onRechargeItemClick(int requestCode,View view) {
        payDialog.dismiss();
        checkVoiceTimeAndJoin(true,requestCode);
    }

    private void bindLiveUser(LiveUserResp liveUser) {
        if (liveUser == null) {
            return;
        }

        liveUserResp2 = liveUser;
        Glide.with(getContext()).load(liveUser.getLiveUser().getAvatar()).c().into(imvHostAvatar);

        String remark = UserRemarkUtils.instance.get().getRemark(liveUser.getLiveUser().getUid());
        // A saved remark takes precedence over the nickname; the empty string prefix keeps a null
        // nickname from failing.
        if (remark == null) {
            tvHostName.setText("" + liveUser.getLiveUser().getNickname());
        } else {
            tvHostName.setText(remark);
        }

        // Builds e.g. types ["A","B"] into "擅长:A,B"; an empty list leaves the text empty.
        StringBuilder des = new StringBuilder();
        for (int i = 0; i < liveUser.getLiveUserChat().getTypes().size(); i++) {
            if (i == 0) {
                des.append("擅长:" + liveUser.getLiveUserChat().getTypes().get(i));
            } else {
                des.append("," + liveUser.getLiveUserChat().getTypes().get(i));
            }
        }
        tvHostDesc.setText(des);

        if (1 == liveUser.getLiveUser().is_follow().intValue()) {
            updateFollowButton(tvFollow, Boolean.TRUE);
        } else {
            updateFollowButton(tvFollow, Boolean.FALSE);
        }

        // A host cannot follow itself, so the follow button is hidden.
        if (isHost) {
            tvFollow.setVisibility(View.GONE);
        }
        tvFollow.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Follow state is read from the response captured at bind time, so a follow made
                // since is not reflected here.
                if (1 == liveUser.getLiveUser().is_follow().intValue()) {
                    return;
                }
                followUser(String.valueOf(liveUser.getLiveUser().getUid()));
            }
        });

        if (liveUserResp2 == null) {
            return;
        }
        RequestBuilder<?> builder = Glide.with(this).f();
        builder.load(liveUserResp2.getLiveUser().getAvatar());
        builder.g().c()
                .into(civAnchorAvatar);
        tvAnchorName.setText(liveUserResp2.getLiveUser().getNickname());

        // The follow prompt is set up five seconds after binding; the handler is not tied to the
        // view lifecycle.
        new Handler().postDelayed(() -> setupFollowButtons(), 5000L);

        // Any failure joining the channel ends the live session rather than leaving it half
        // started.
        try {
            joinLiveOrRetry();

        } catch (Exception e) {
            stopLive("SDK init error");
        }

    }


    private void hideCallIcon() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        iconBeauty.setVisibility(View.GONE);
    }

    private void bindSenderInfo(LiveMsgEntity msg) {
        if (msg == null) {
            return;
        }
        Glide.with(getContext()).load(msg.getHeadImage()).c().into(civSenderAvatar);
        if (msg.getBadge() != null && !TextUtils.isEmpty(msg.getBadge().getIconUrl())) {
            Glide.with(getContext()).load(msg.getBadgeImage()).c().into(ivSenderBadge);
        }
        if (msg.getName() != null) {
            tvSenderName.setText(msg.getName());
            if (msg.getUserRole() == 3) {
                tvSenderName.setText("巡查");
            } else {
                NickNameLoader.instance.with(getActivity()).load(msg.getUserId(), tvSenderName);
            }
        }

        showGiftCount(msg, countText);

        if (isHost) {
            ivSenderProfile.setVisibility(View.VISIBLE);
            ivSenderProfile.setOnClickListener(v -> openUserProfile(msg, v));
        }
    }



    private void openMarkVoice() {
        Intent intent = new Intent(getActivity(), MarkVoiceActivity.class);
        intent.putExtra("avatar", avatarUrl);
        intent.putExtra("duration", callDuration);
        intent.putExtra("isFollow", liveUserResp2.getLiveUser().is_follow());
        intent.putExtra("uid", "" + liveUserResp2.getLiveUser().getUid());
        intent.putExtra("r", fromPage);
        // The call timer is stopped and the duration cleared after the duration was put in the
        // intent, so the new page receives the final value.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        callDuration = 0;
        intent.putExtra("channel", channelName);
        // Request code 6 identifies the result returned from the rating page.
        startActivityForResult(intent, 6);
    }


    private kotlin.Unit onDurationChanged(final Integer duration) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                onRtmUserDisconnected(duration);
            }
        });
        return null;
    }


    private void setupFollowButtons() {
        // Every branch hides the container; only the last one also wires its buttons.
        if (1 == liveUserResp2.getLiveUser().is_follow().intValue()) {
            layFollowContainer.setVisibility(View.GONE);
        } else if (AppPrefs.isFollowPrompted("" + liveUserResp2.getLiveUser().getUid())) {
            layFollowContainer.setVisibility(View.GONE);
        } else {
            layFollowContainer.setVisibility(View.GONE);
            ivFollowClose.setOnClickListener(v -> onCloseClick(v));
            btnFollowPrompt.setOnClickListener(v -> onCallUserClick(v));
        }

        if (isHost) {
            layFollowContainer.setVisibility(View.GONE);
        }
    }


    private void dismissGiftDialog(View view) {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }


    private void startCall() {
        if (liveUserResp2 == null || liveUserResp == null) {
            return;
        }
        Glide.with(getContext()).load(liveUserResp2.getLiveUser().getAvatar()).c().into(civCallAvatar);
        tvCallStatus.setText("正在连接中...");
        tvCallHint.setVisibility(View.GONE);
        layCallActions.setVisibility(View.GONE);
        // State 2 is neither 1 nor the initial 0, so updateCallPanel shows the gift bar rather
        // than the call bar.
        callState = 2;
        updateCallPanel();
        // The join timeout is scheduled before the role switch so a stalled join is still caught.
        scheduleJoinTimeout();
        // 切换角色失败时退回另一角色
        if (channelHelper.switchClientRole(1) < 0) {
            channelHelper.switchClientRole(2);
            if (!isHost) {
                onJoinFailed();
            }
        }
    }

    private void openRecharge(boolean isDuration,int requestCode,boolean getDefaultList) {
        Intent intent = new Intent(getActivity(), RechargeActivity.class);
        intent.putExtra("remind", "*通话后免费时长优先扣除");
        intent.putExtra("isDefault", getDefaultList);
        // Without fetched data the recharge page still gets an entity built from the local
        // configuration list.
        if (voiceConnectedEntity != null) {
            intent.putExtra("payconfig", voiceConnectedEntity);
        } else {
            VoiceConnectedEntity voiceConnectedEntity = new VoiceConnectedEntity();
            voiceConnectedEntity.setRecharge_config(rechargeConfigs);
            intent.putExtra("payconfig", voiceConnectedEntity);
        }
        // The duration path appends "_nomoney", e.g. "livepage" becomes "livepage_nomoney".
        String fromPageK = isDuration ? fromPage + "_nomoney" : fromPage;
        intent.putExtra("value", priceValue);
        intent.putExtra("r", fromPageK);
        startActivityForResult(intent,requestCode);
    }

    private void updateCallPanel() {
        layBottomIcons.setVisibility(View.VISIBLE);
        // State 1 shows the call bar in place of the gift bar; any other state shows the gift bar.
        if (callState == 1) {
            layGiftBar.setVisibility(View.GONE);
            layCallBar.setVisibility(View.VISIBLE);
        } else {
            layGiftBar.setVisibility(View.VISIBLE);
            layCallBar.setVisibility(View.GONE);
        }

    }

    private void initBeauty() {
        boolean beautyEnable = AppPrefs.isBeautyEnabled();
        int lightenContrast = AppPrefs.getContrastLevel();
        float lightenLevel = AppPrefs.getLighteningLevel();
        float smoothLevel = AppPrefs.getSmoothnessLevel();
        float redness = AppPrefs.getRednessLevel();
        // Stored beauty settings are applied only when enabled; otherwise beautyActive stays false
        // and the engine defaults remain.
        if (beautyEnable) {
            beautyActive = true;
            BeautyOptions options = new BeautyOptions(lightenContrast, lightenLevel, smoothLevel, redness);
            channelHelper.setBeautyOptions(options);
            channelHelper.setBeautyEnabled(true);
        }
    }

    /**
     * sdk回调消息接收
     * @param s
     * @return
     */
    private kotlin.Unit onRtmMessage(final String s) {
        // Only the exact "agora_is_logout" text ends the session; every other message is ignored.
        if (getActivity() == null || getActivity().isFinishing() || TextUtils.isEmpty(s)
                || !s.equals("agora_is_logout")) {
            return null;
        }
        channelHelper.showToast("您的账号已在另一台设备登录");
        stopLive("rtm_logout");
        return null;
    }

    private void openUserProfile(LiveMsgEntity msg, View view) {
        if (msg == null) {
            return;
        }
        // Patrol users have no profile to open.
        if (msg.getUserRole() == 3) {
            return;
        }
        try {
            // 打开用户主页
            ProfileNavigator.instance.with(getActivity()).open(msg.getUserId());
        } catch (Exception e) {

        }
    }

    private void loadFansContribution() {
        new FansApi().load("" + livePreEntity.getAnchorUid(), new ApiCallback<FansContributionList>() {
            @Override
            public void onSuccess(int statusCode, FansContributionList data) {
                if (getActivity() == null || getActivity().isFinishing() || data == null) {
                    return;
                }
                try {
                    // Only the badge visibility depends on an empty list; reading the first item
                    // afterwards throws on an empty list and the catch ends the update there.
                    if(data.getData() == null || data.getData().getItems() == null || data.getData().getItems().size() == 0){
                        ivTopFans.setVisibility(View.GONE);
                    }else{
                        ivTopFans.setVisibility(View.VISIBLE);
                    }
                    RequestBuilder<?> builder = Glide.with(LiveChannelFragment.this.getActivity()).f();
                    builder.load(data.getData().getItems().get(0).getAvatar());
                    builder.g().c()
                            .into(civ_top_1);
                } catch (Exception e) {

                }

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }
}
