package com.health.liaoyu.old_live.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.LiveMessageListener;
import com.health.liaoyu.app.entity.response.LiveUserResp;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import schedulers.IoScheduler;
import com.health.liaoyu.entity.Notice.LoadingDialogHelper;
import schedulers.MainSchedulers;
import com.health.liaoyu.new_liaoyu.bean.JoinLiveBean;
import com.health.liaoyu.new_liaoyu.bean.RechargeConfig;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;
import com.health.liaoyu.new_liaoyu.net.ApiClient;
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils;
import com.health.liaoyu.old_live.LiveMagicVoieDialog;
import com.health.liaoyu.old_live.liveGift.View.LiveGiftBottomActivity;
import com.health.liaoyu.utils.AvatarUtils;
import com.health.liaoyu.utils.ConfirmDialog;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.AnalyticsUtils;
import com.health.liaoyu.utils.LogUtils;
import com.meetsl.scardview.SCardView;
import com.trello.rxlifecycle4.components.support.RxFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class LiveChannelFragment extends RxFragment {
    RelativeLayout bottomActionLayout;
    ImageView beautyIcon;
    TextView tvTitle;
    View viewDivider;
    private Dialog anchorCardDialog;
    private TextView followHintText;
    ImageView chatButton;
    private Button followButton;
    ImageView shareButton;
    ImageView bottomRightIcon;
    private boolean isShowingWelcome;
    private LiveMessageListener channelListener;
    private String channelName;
    private LiveChannelHelper channelHelper;
    private boolean isHost;
    private int connectedSeat;
    private LivePreEntity livePreEntity;
    private String cacheKey;
    private Timer heartbeatTimer;
    LinearLayout bottomLayout;
    private int hotCount;
    private Timer balanceTimer;
    private Dialog exitDialog;
    private LiveUserResp liveUserResp;
    private LiveUserResp liveUserResp2;
    private Button confirmButton;
    private Timer heartbeatTimer2;
    TextView onlineStatusView;
    private ConfirmDialog closeDialogHolder;
    private LiveMagicVoieDialog magicVoiceDialog;
    private TextView balanceText;
    CircleImageView avatarView;
    TextView nameText;
    TextView subtitleText;
    private VoiceConnectedEntity voiceConnectedEntity;
    private boolean hasJoined;
    RelativeLayout bottomBar;
    private Dialog permissionDialog;
    private TextView connectButton;
    private String accid;
    private CircleImageView avatarAnchorView;
    LinearLayout chatBar;
    private CircleImageView civViewer3;
    private TextView priceHintText;
    private TextView connectHintText;
    LinearLayout llBottomBar;
    private Dialog endDialog;
    TextView inviteButton;
    private TextView micCheckText;
    TextView grabMicText;
    private TextView callQualityText;
    ImageView closeButton;
    private TextView levelText;
    private TextView audioSourceText;
    LinearLayout bgSwitchLayout;
    private TextView fansText;
    private TextView bgText;
    private TextView coinText;
    private TextView confirmMsgView;
    private TextView exitMsgView;
    private TextView cancelView;
    ConstraintLayout audienceBar2;
    TextView liveCountText;
    Dialog dialogConfirm;
    private ArrayList<VoiceConnectedEntity.Config> rechargeConfigs = new ArrayList<>();
    // 等待显示的欢迎消息
    private LinkedList<LiveMsgEntity> failedMessages = new LinkedList<>();
    /**
     * Only the values 0, 1 and 2 are handled by handleLiveMessage; any other value leaves the
     * panels unchanged.
     */
    private int callState = 0;//0.没有通话 1.有人通话 2.正在通话
    private String fromPage = "livepage";
    private boolean banned = false;
    private boolean isMuted = false;
    private boolean isSpeakerOn = true;
    private String logTag = LiveChannelFragment.class.getName();
    private int baseSeconds = 0;
    private int agoraQuality = 0;
    private int priceValue = 0;
    /**
     * Gates onConnectConfirm: while this is false, confirming neither opens the connect dialog nor
     * dismisses endDialog.
     */
    private boolean isButtonOn = false;

    /**
     * For the host, ends the session and leaves the room. For a viewer, shows the anchor card
     * dialog. It is built once from liveUserResp2 and reused, so later changes to liveUserResp2
     * are not shown on it. It does nothing while the activity is gone or finishing.
     */
    private void showHostCard() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (isHost) {
            channelHelper.showToast("直播已结束");
            MyApplication.getInstance().isLiveRunning = false;
            exitLiveRoom();
        } else {
            // A viewer needs the anchor data to fill the card; without it no dialog is built or
            // shown.
            if (liveUserResp2 == null) return;

            // The dialog and its views are created only on the first call. The follow state set
            // below is therefore fixed at that moment, and a second call only re-shows it.
            if (anchorCardDialog == null) {
                anchorCardDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                WindowManager.LayoutParams attributes = anchorCardDialog.getWindow().getAttributes();
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
                attributes.x = 0;
                attributes.y = 0;
                attributes.gravity = Gravity.CENTER;
                attributes.dimAmount = 0.7f;//亮度
                anchorCardDialog.getWindow().setAttributes(attributes);
                // A translucent full-screen dialog only dims what is behind it when
                // FLAG_DIM_BEHIND is set, so the 0.7 dimAmount above depends on this flag.
                anchorCardDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                anchorCardDialog.setContentView(R.layout.dialog_live_anchor);
                anchorCardDialog.setCanceledOnTouchOutside(false);

                TextView nicknameText = anchorCardDialog.findViewById(R.id.nicknameText);
                nicknameText.setText(liveUserResp2.getLiveUser().getNickname());
                CircleImageView avatarView = anchorCardDialog.findViewById(R.id.avatarView);
                Glide.with(getContext())
                        .load(liveUserResp2.getLiveUser().getAvatar())
                        .c()
                        .into(avatarView);
                TextView signText = anchorCardDialog.findViewById(R.id.signText);

                followHintText = anchorCardDialog.findViewById(R.id.followHintText);
                followButton = anchorCardDialog.findViewById(R.id.followButton);
                // is_follow() == 1 means already followed; any other value shows the follow hint
                // and the "+ 关注" style.
                if (1 == liveUserResp2.getLiveUser().is_follow()) {
                    followHintText.setVisibility(View.GONE);
                    followButton.setText("已关注");
                    followButton.setBackgroundResource(R.drawable.live_button2);
                    followButton.setTextColor(getResources().getColor(R.color.color_FF444444));
                } else {
                    followHintText.setVisibility(View.VISIBLE);
                    followButton.setText("+ 关注");
                    followButton.setBackgroundResource(R.drawable.live_button1);
                    followButton.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
                }
                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followUser(String.valueOf(liveUserResp2.getLiveUser().getUid()));
                    }
                });


                View closeButton = anchorCardDialog.findViewById(R.id.closeButton);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        anchorCardDialog.dismiss();
                        stopLive("iv_close");
                    }
                });

                // Back closes the card and stops the live session, the same as the close button.
                // Returning true consumes the key so the activity does not also handle it.
                anchorCardDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            anchorCardDialog.dismiss();
                            stopLive("finishDialog_KEYCODE_BACK");
                            return true;
                        } else {
                            return false; //默认返回 false
                        }
                    }
                });
            }

            // The activity may have finished while the dialog was being built, and showing a
            // dialog on a finishing activity fails. The isShowing check stops a second show()
            // call.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!anchorCardDialog.isShowing()) {
                    anchorCardDialog.show();
                }
            }
        }
    }


    /**
     * Only a non-null message whose user id equals the logged-in user's uid counts as the user's
     * own.
     */
    private boolean isSelfMessage2(LiveMsgEntity liveMessage) {
        if (liveMessage == null) return false;
        return liveMessage.getUserId() == MyApplication.getInstance().getUserInfo().getUid();
    }

    private void onInviteClick(View view) {
        checkVoiceTimeAndJoin(false, 3);
    }

    private void onHangUpClick(View view) {
        channelHelper.toggleCamera();
    }

    /**
     * 判断是否滑到底部
     *
     * @param recyclerView
     * @return
     */
    private boolean isAtBottom(RecyclerView recyclerView) {
        // canScrollVertically(1) is false when the list cannot scroll further down. This is also
        // the case for a list too short to scroll, which therefore counts as at the bottom.
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * 点击确定连麦
     *
     * @param avatar2
     * @param avatar3
     * @param price4
     * @param view
     */
    private void onConnectConfirm(String avatar2, String avatar3, int price4, View view) {
        if (isButtonOn) {
            showConnectDialog(avatar2, avatar3, price4);
            endDialog.dismiss();
        }
    }

    /**
     * 显示用户信息对话框
     *
     * @param liveUserResp
     */
    private void showUserCard(LiveUserResp liveUserResp, String uid) {
        if (liveUserResp == null) {
            return;
        }
        // A uid of 0 on the response means it is not set, so the nested live user's uid is used
        // instead. For example, getUid() 0 with a live user uid 123 gives 123.
        int integer = liveUserResp.getUid() == 0 ? liveUserResp.getLiveUser().getUid() : liveUserResp.getUid();
        // The helper is a shared static builder, so setting the gift callback here replaces any
        // callback left by an earlier card.
        LoadingDialogHelper.UserCardBuilder userCard = LoadingDialogHelper.defaultHelper;
        userCard.setOnSendGift(count -> sendGift(integer, liveUserResp, count));
        if (getActivity() != null && !getActivity().isFinishing()) {
            userCard.show(getActivity(), "" + uid, liveUserResp);
        }
    }

    private void requestMicPermission() {
        //申请麦克风权限
        new RxPermissionsUtils(this).requestPermissions(
                (granted, shouldShowRationale) -> onMicPermissionResult(granted, shouldShowRationale));
    }

    /**
     * A host who has already joined only restarts the session. A host who has not yet joined, and
     * every viewer, go through joinLive first.
     */
    private void enterLiveRoom() {
        if (isHost) {
            if (hasJoined) {
                startLiveSession();
            } else {
                joinLive();
            }
        } else {
            joinLive();
        }
    }

    private void onSetPriceClick(View view) {
        checkVoiceTimeAndJoin(false, 3);
    }

    /**
     * 点击了主播
     *
     * @param view
     */
    private void onHostClick(View view) {
        if (liveUserResp2 == null || liveUserResp == null) return;
        onlineStatusView.setVisibility(View.GONE);
        showInviteDialog(liveUserResp2.getLiveUser().getAvatar(), liveUserResp.getLiveUser().getAvatar(), priceValue);
    }

    /**
     * 显示连麦对话框
     */
    private void showConnectDialog(String avatar2, String avatar3, int price4) {
        if (getContext() == null) {
            return;
        }

        // Built once and reused. The avatars, price text and hint listener below are refreshed on
        // every call, but the dismiss listener is attached only once.
        if (permissionDialog == null) {
            permissionDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams attributes = permissionDialog.getWindow().getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.x = 0;
            attributes.y = 0;
            attributes.gravity = Gravity.CENTER;
            attributes.dimAmount = 0.7f;//亮度
            permissionDialog.getWindow().setAttributes(attributes);
            permissionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            permissionDialog.setContentView(R.layout.dialog_live_connect);
            permissionDialog.setCanceledOnTouchOutside(false);

            connectButton = permissionDialog.findViewById(R.id.openSettingButton);
            TextView closeView = permissionDialog.findViewById(R.id.closeView);
            avatarAnchorView = permissionDialog.findViewById(R.id.avatarAnchorView);
            civViewer3 = permissionDialog.findViewById(R.id.avatarAnchorView3);
            priceHintText = permissionDialog.findViewById(R.id.priceHintText);
            connectHintText = permissionDialog.findViewById(R.id.textHintText);

            connectButton.setOnClickListener(v -> onGiveDialogCancel(v));

            permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    exitToLiveRoom(dialog);
                }
            });
        }


        if (!TextUtils.isEmpty(avatar2)) {
            Glide
                    .with(getContext())
                    .load(avatar2)
                    .c()
                    .g()
                    .into(avatarAnchorView);
        }
        if (!TextUtils.isEmpty(avatar3)) {
            Glide.with(getContext())
                    .load(avatar3)
                    .c()
                    .g()
                    .into(civViewer3);
        } else {
            Glide.with(getContext())
                    .load(AvatarUtils.defaultAvatar(getActivity()))
                    .c()
                    .g()
                    .into(civViewer3);
        }

        // The price is in hundredths of a yuan per minute, so 150 is shown as 1.5元/分钟.
        priceHintText.setText("与主播连麦 " + (price4 / 100.0f) + "元/分钟");

        connectHintText.setOnClickListener(v -> onStartLiveClick(v));

        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    @SuppressLint("NewApi")
    private void initHeaderViews(View view) {
        SCardView scardView = view.findViewById(R.id.userSCardView);
        micCheckText = view.findViewById(R.id.micCheckText);
        callQualityText = view.findViewById(R.id.callQualityText);
        levelText = view.findViewById(R.id.levelText);
        audioSourceText = view.findViewById(R.id.audioSourceText);
        fansText = view.findViewById(R.id.fansText);
        bgText = view.findViewById(R.id.bgText);
        coinText = view.findViewById(R.id.coinText);
        confirmMsgView = view.findViewById(R.id.confirmMsgView);
        exitMsgView = view.findViewById(R.id.exitMsgView);

        cancelView = view.findViewById(R.id.cancelView);
        cancelView.setOnClickListener(v -> onCloseDialogClick(v));

        AnalyticsUtils.observe(Integer.class, "agora_check_quality", this, quality -> updateQualityInfo(quality));
    }

    /**
     * 进入直播间
     */
    private void joinLive() {
        // The room title is sent as the room key. On success it may be replaced by the server's
        // channel name, and the play URL by the returned token.
        new ApiClient().api().joinLiveRoom(livePreEntity.getTitle())
                .subscribeOn(IoScheduler.get())
                .observeOn(MainSchedulers.get())
                .subscribe(new ResponseObserver<JoinLiveBean>() {
                    private void onOptionClick(View v) {
                        checkVoiceTimeAndJoin(false, 3);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request failure notifies the listener with an empty message and
                        // leaves the room.
                        channelHelper.showToast("加入失败");
                        if (channelListener != null) {
                            channelListener.onMessage("");
                        }
                        exitLiveRoom();
                    }

                    @Override
                    public void onNext(JoinLiveBean bean) {
                        // The response can arrive after the screen has closed; updating views then
                        // would touch a finishing activity.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        if (bean == null) return;

                        switch (bean.getStatus()) {
                            case 0: {
                                hotCount = bean.getItem().getWatch_number();
                                priceValue = bean.getItem().getPrice();
                                accid = bean.getItem().getAccid();
                                // is_ban() == 1 marks the user as banned; any other value clears
                                // the flag.
                                banned = bean.getItem().is_ban() == 1;

                                String channel = bean.getItem().getChannel();
                                if (!TextUtils.isEmpty(channel)) {
                                    livePreEntity.setTitle(channel);
                                }

                                String token = bean.getItem().getToken();
                                if (!TextUtils.isEmpty(token)) {
                                    livePreEntity.setPlayUrl(token);
                                }

                                // Each server recharge option is copied into rechargeConfigs, and
                                // null entries are skipped. The list is not cleared first, so
                                // joining twice appends the options again. Exceptions are caught
                                // here so that a bad entry does not stop the join from reaching
                                // startLiveSession.
                                try {
                                    if (bean.getItem().getRecharge_config() != null) {
                                        for (int i = 0; i < bean.getItem().getRecharge_config().size(); i++) {
                                            RechargeConfig config1 = bean.getItem().getRecharge_config().get(i);
                                            if (config1 != null) {
                                                VoiceConnectedEntity.Config config = new VoiceConnectedEntity.Config();
                                                config.setNum(config1.getNum());
                                                config.setPrice(config1.getPrice());
                                                // The server marks the default option with 1; any
                                                // other value is stored as not default.
                                                config.setDefault(config1.getDefault() == 1);
                                                rechargeConfigs.add(config);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                grabMicText.setVisibility(View.VISIBLE);
                                grabMicText.setOnClickListener(v -> onOptionClick(v));
                                startLiveSession();
                            }
                            break;
                            // Status 1 or 2 shows the server message, then goes to showHostCard:
                            // the host leaves, a viewer sees the anchor card. Any other non-zero
                            // status leaves the room directly.
                            case 1:
                            case 2: {
                                channelHelper.showToast(bean.getMsg());
                                if (channelListener != null) {
                                    channelListener.onMessage(bean.getMsg());
                                }
                                showHostCard();
                            }
                            break;
                            default: {
                                channelHelper.showToast(bean.getMsg());
                                if (channelListener != null) {
                                    channelListener.onMessage(bean.getMsg());
                                }
                                exitLiveRoom();
                            }
                            break;
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 关闭结束对话框
     *
     * @param v
     */
    private void onGiftBack(View v) {
        if (endDialog.isShowing()) {
            endDialog.dismiss();
        }
    }

    /**
     * 显示上麦欢迎提示，正在显示时排队等待
     *
     * @param liveMessage
     */
    private void showWelcomeBanner(LiveMsgEntity liveMessage) {
        // Only one banner animates at a time. Later ones wait in failedMessages and are shown in
        // arrival order.
        if (isShowingWelcome) {
            failedMessages.addLast(liveMessage);
            return;
        }

        isShowingWelcome = true;
        String name = TextUtils.isEmpty(liveMessage.getName()) ? "用户" : liveMessage.getName();
        // An online count of 3 replaces the shown name with "巡查".
        if (liveMessage.getOnlineCount() == 3) {
            name = "巡查";
        }
        // The name is cut to 15 characters and HTML-escaped before it goes into the markup, so
        // tags inside a user name are shown as text instead of being applied.
        tvTitle.setText(Html.fromHtml("欢迎 <font color='#FFF2A8'>" + TextUtils.htmlEncode(truncate(name, 15)) + "</font> 上麦"));

        bottomActionLayout.setVisibility(View.VISIBLE);
        // measure(0, 0) uses UNSPECIFIED specs, which gives the layout's natural width even before
        // it has been laid out. The slide-in starts exactly one width to the left.
        bottomActionLayout.measure(0, 0);
        float width = bottomActionLayout.getMeasuredWidth();

        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomActionLayout, "translationX", -width, 0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(1000);
        animator.start();

        // Alpha is reset because the previous banner ended fully faded out at 0.
        bottomActionLayout.setAlpha(1.0f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ObjectAnimator alpha = ObjectAnimator.ofFloat(bottomActionLayout, "alpha", 1f, 0f);
                alpha.setInterpolator(new LinearInterpolator());
                alpha.setDuration(500);
                alpha.start();
                alpha.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The flag must be cleared before the next queued message is shown;
                        // otherwise showWelcomeBanner would queue it again and nothing would be
                        // shown.
                        isShowingWelcome = false;
                        if (failedMessages.size() > 0) {
                            showWelcomeBanner(failedMessages.removeFirst());
                        } else {
                            bottomActionLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    //主动取消计时器
    private void cancelTimers() {
        // A cancelled Timer cannot be scheduled again. These fields must be replaced with new
        // Timer objects before reuse, as scheduleJoinTimeout does.
        if (heartbeatTimer != null) heartbeatTimer.cancel();
        if (balanceTimer != null) balanceTimer.cancel();
        if (heartbeatTimer2 != null) heartbeatTimer2.cancel();
    }

    //申请麦克风部分
    private kotlin.Unit onMicPermissionResult(Boolean granted, Boolean shouldShowRationale) {
        // granted comes in as a boxed Boolean, so a null value here would throw when unboxed.
        if (granted) {
            grabMic();
        } else if (shouldShowRationale) {
            DialogUtils.showConfirm(getActivity(), "需要麦克风权限", "没有麦克风，再好的戏也出不来");
        }
        // The Kotlin callback expects Unit; returning null is accepted from Java.
        return null;
    }

    private void onMoreClick(View view) {
        showMoreMenu();
    }

    /**
     * 点击礼物
     *
     * @param view
     */
    private void onGiftClick(View view) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), LiveGiftBottomActivity.class);
            intent.putExtra("r", fromPage);
            intent.putExtra("position", "live");
            intent.putExtra("liveEntity", livePreEntity);
            startActivityForResult(intent, 5);
        }

    }

    private void showControls() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            viewDivider.setVisibility(View.VISIBLE);
            beautyIcon.setVisibility(View.VISIBLE);
        }
    }

    private void showSwitchIdentityError() {
        DialogUtils.showRetry(getActivity(), false, "", "切换身份失败，请重试", "重试", (code) -> {
            exitOnChannelError(code);
        });
    }

    /**
     * Rolls back a failed mic grab: the call state goes to 0 (no call), the client role is
     * switched back, all timers stop, and the failure is reported. The report's result and errors
     * are ignored.
     */
    private void onJoinFailed() {
        callState = 0;
        channelHelper.switchClientRole(2);
        llBottomBar.setVisibility(View.GONE);
        channelHelper.showToast("抢麦失败！请检查权限，多次失败请重进直播间！");
        cancelTimers();
        new ApiClient().api().reportJoinFailed(channelName, 1)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainSchedulers.get())
                .subscribe(new ResponseObserver<VoiceConnectedEntity>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(VoiceConnectedEntity d) {

                    }
                });
    }

    /**
     * If no call-state message cancels this within 5000 ms, a viewer is treated as having failed
     * to join. The timer fires on a background thread, so its work is posted to the main thread
     * before touching views.
     */
    private void scheduleJoinTimeout() {
        if (heartbeatTimer2 != null) {
            heartbeatTimer2.cancel();
        }
        // Any earlier timeout is cancelled first, so only one five-second timeout is pending at a
        // time.
        heartbeatTimer2 = new Timer();
        heartbeatTimer2.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtils.debug(logTag, "run: ");
                postToMain(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isHost) {
                            onJoinFailed();
                        }
                    }
                });
            }
        }, 5000);
    }

    private void onCloseDialogClick(View v) {
        if (!getActivity().isFinishing()) {
            dialogConfirm.dismiss();
        }
    }

    /**
     * 静音设备
     *
     * @param view
     */
    private void onMuteClick(View view) {
        // The flag is flipped first. It is flipped back if the engine returns a negative result,
        // so it always matches the real mute state.
        isMuted = !isMuted;
        int result = channelHelper.muteLocalAudio(isMuted);
        if (result < 0) {
            channelHelper.showToast("切换是否静音失败");
            isMuted = !isMuted;
        } else {
            updateMicIcon();
        }
        // This toast reflects the final state, so after a failed switch it repeats the old state
        // next to the failure toast.
        if (isMuted) {
            Toast.makeText(getActivity(), "闭麦成功，对方现在无法听到您的声音", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "开麦成功现在对方可听到您的声音", Toast.LENGTH_SHORT).show();
        }
    }

    private void onExitClick(View view) {
        dispatchIntent(null);
    }

    /**
     * 根据消息内容选择直播状态
     *
     * @param liveMessage 直播消息
     */
    private void handleLiveMessage(LiveMsgEntity liveMessage) {
        // Welcome banners come from messages whose send status is 0. The panels are then set up
        // from the current callState, not from anything in the message.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (liveMessage.getSendStatus() == 0) {
            showWelcomeBanner(liveMessage);
        }
        if (isHost) {
            channelHelper.getEngineStats().refresh();
        }
        switch (callState) {
            case 0://没有在通话
                llBottomBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                loadAvatar(liveMessage);
                bottomBar.setOnClickListener(v -> onMsgClick(liveMessage, v));
                break;
            case 2://正在通话
                // Reaching the in-call state cancels the pending join timeout from
                // scheduleJoinTimeout, so onJoinFailed does not fire afterwards.
                if (heartbeatTimer2 != null)
                    heartbeatTimer2.cancel();
                MyApplication.isInLiveRoom = true;
                audienceBar2.setVisibility(View.GONE);
                updateCallPanel();
                bottomBar.setVisibility(View.GONE);
                chatBar.setVisibility(View.VISIBLE);
                bottomRightIcon.setVisibility(View.VISIBLE);
                resetAudioState();
                // A send status of 0 starts the connection check and balance countdown. Other
                // values only load the stored voice time.
                if (liveMessage.getSendStatus() == 0) {
                    checkVoiceConnect();
                    startBalanceCountdown();
                } else {
                    loadVoiceTime();
                }
                startLinkTimer(liveMessage.getSendStatus());
                bindClickListeners();
                loadAvatar(liveMessage);
                break;
            case 1://有人在通话
                MyApplication.isInLiveRoom = true;
                bindSenderInfo(liveMessage);
                updateCallPanel();
                bottomBar.setVisibility(View.GONE);
                chatBar.setVisibility(View.VISIBLE);
                inviteButton.setVisibility(View.GONE);
                grabMicText.setVisibility(View.GONE);
                bottomRightIcon.setVisibility(View.GONE);
                resetAudioState();
                startLinkTimer(liveMessage.getSendStatus());
                // The enter sound plays only when the send status is above 0.
                if (liveMessage.getSendStatus() > 0) {
                    playEnterSound();
                }
                bindClickListeners();
                break;
        }
    }

    private void showQuitDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogConfirm.show();
        }

    }

    /**
     * 绑定单击事件
     */
    private void bindClickListeners() {
        // The icons are refreshed before the listeners are bound, so they match isMuted and
        // isSpeakerOn even before the first tap.
        updateMicIcon();
        updateSpeakerIcon();
        inviteButton.setOnClickListener(v -> onInviteClick(v));
        grabMicText.setOnClickListener(v -> onSetPriceClick(v));
        closeButton.setOnClickListener(v -> onMoreClick(v));
        chatButton.setOnClickListener(v -> onMuteClick(v));
        shareButton.setOnClickListener(v -> toggleSpeaker(v));
        bottomRightIcon.setOnClickListener(v -> showVoiceEffectDialog(v));
    }
}
