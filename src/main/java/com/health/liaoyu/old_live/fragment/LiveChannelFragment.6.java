package com.health.liaoyu.old_live.fragment;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.LiveMessageListener;
import com.health.liaoyu.app.entity.model.GiftQueueItemBean;
import com.health.liaoyu.app.entity.response.LiveGiftBean;
import com.health.liaoyu.app.entity.response.LiveUserResp;
import com.health.liaoyu.app.entity.response.QiniuUploadResp;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.AgoraStatusBean;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LiveMsgExtra;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.entity.LiveViewerEntity;
import com.health.liaoyu.entity.Notice.LiveMsgParser;
import com.health.liaoyu.entity.Notice.LiveMsgAdapter;
import com.health.liaoyu.entity.Notice.LiveMsgAdapter2;
import com.health.liaoyu.entity.Notice.ImageUploadHelper;
import com.health.liaoyu.entity.Notice.GiftAnimator;
import com.health.liaoyu.new_liaoyu.activity.NewTalentDetailActivity;
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity;
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils;
import com.health.liaoyu.old_live.LiveBeautyDialog;
import com.health.liaoyu.old_live.LiveMagicVoieDialog;
import com.health.liaoyu.old_live.live.LiveRoomActivity;
import com.health.liaoyu.utils.AppPrefs;
import com.health.liaoyu.utils.ConfirmDialog;
import com.health.liaoyu.utils.DensityUtils;
import com.health.liaoyu.utils.LogUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.trello.rxlifecycle4.components.support.RxFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live-room fragment driving the on-mic connection: it routes channel messages by type, runs the
 * on-mic and balance timers, and keeps mic and speaker state in step with the RTC helper.
 */
public class LiveChannelFragment extends RxFragment {
    private int connectedSeat;
    private int callDuration;
    private String channelName;
    private String avatarUrl;
    private Timer heartbeatTimer;
    private String channelToken;
    private int agoraQuality = 0;
    private Timer heartbeatTimer2;
    private int baseSeconds = 0;
    private boolean isFollowing;
    private Timer balanceTimer;
    private String logTag = LiveChannelFragment.class.getName();
    private String cacheKey;
    private LiveMsgAdapter msgAdapter;
    private LiveMsgAdapter2 chatCallback;
    private GiftAnimator channelMsgCallback;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private LiveUserResp liveUserResp;
    private LiveUserResp liveUserResp2;
    private String accid;
    private LiveMagicVoieDialog magicVoiceDialog;
    private LiveBeautyDialog beautyDialog;
    private ArrayList<LiveViewerEntity> viewerList = new ArrayList<>();
    private LinkedList<LiveMsgEntity> pendingMessages = new LinkedList<>();
    private boolean banned = false;
    private Dialog permissionDialog;
    private Dialog confirmDialog;
    private Dialog endDialog;
    private TextView coinText;
    private TextView levelText;
    private TextView callQualityText;
    private TextView confirmMsgView;
    private TextView audioSourceText;
    private TextView exitMsgView;
    private TextView fansText;
    private TextView bgText;
    private TextView optionFollowView;
    private TextView optionReportView;
    LinearLayout bottomLayout;
    ImageView bgStateView;
    RelativeLayout overlayLayout;
    ImageView coverImage;
    CircleImageView avatarView;
    TextView inviteButton;
    TextView followText;
    TextView timeSpentText;
    RecyclerView messageList;
    SVGAImageView giftAnimView;
    ImageView backButton;
    TextView inviteText;
    ImageView acceptButton;
    private ConfirmDialog closeDialogHolder;
    private IRtcEngineEventHandler rtcEventHandler;
    private LiveChannelHelper channelHelper;
    private boolean hasAudioPermission = false;
    private boolean isSpeakerOn = true;
    private boolean isMicEnabled = false;
    private AgoraStatusBean agoraStatus2 = new AgoraStatusBean();
    private AgoraStatusBean agoraStatus = new AgoraStatusBean();
    private boolean hasRejoined;
    private int connectState;
    private TextView micCheckText;
    private boolean beautyActive = false;
    private boolean isHost;
    private LivePreEntity livePreEntity;
    private LiveMessageListener channelListener;
    private VoiceConnectedEntity voiceConnectedEntity;

    public interface LiveUserCallback {

        void onUserLoaded(LiveUserResp liveUserResp);
    }

    private void enqueueLiveMsg(LiveMsgEntity liveMsgEntity) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A message is already animating: queue this one behind it
        if (this.isFollowing) {
            this.pendingMessages.addLast(liveMsgEntity);
            return;
        }
        this.isFollowing = true;
        bindMessageView(liveMsgEntity);
        // The pending queue is handed to the animation so queued messages can be shown after the
        // current one; if isFollowing is never cleared, every later message stays queued.
        slideInMessage(this.bottomLayout, 800L, this.pendingMessages);
    }

    private void hideOverlay() {
        // Stores liveUserResp2's uid before hiding the overlay, and throws if liveUserResp2 or its
        // live user is null.
        AppPrefs.setLastLiveUserId("" + liveUserResp2.getLiveUser().getUid());
        overlayLayout.setVisibility(View.GONE);
    }

    // Refreshes one line of the call-quality panel
    private kotlin.Unit updateQualityInfo(Integer num) {
        if (num != null && getActivity() != null && !getActivity().isFinishing()) {
            switch (num) {
                case 0:
                    micCheckText.setVisibility(agoraStatus2.isVisible() ? View.VISIBLE : View.GONE);
                    break;
                case 1:
                    callQualityText.setText("通话质量：" + agoraStatus2.getQuality());
                    break;
                case 2:
                    String text = "上行：" + agoraStatus2.getUplink() + "\n" + "下行：" + agoraStatus2.getDownlink();
                    levelText.setText(text);
                    break;
                case 3:
                    audioSourceText.setText("声源：" + agoraStatus2.getAudioSource());
                    break;
                case 4:
                    fansText.setText("通话质量：" + agoraStatus.getQuality());
                    break;
                case 5:
                    String text1 = "上行：" + agoraStatus.getUplink() + "\n" + "下行：" + agoraStatus.getDownlink();
                    bgText.setText(text1);
                    break;
                case 6:
                    coinText.setText("声源：" + agoraStatus.getAudioSource());
                    break;
                case 7:
                    confirmMsgView.setText(agoraStatus.getStateText() + "(" + agoraStatus.getState() + ")");
                    break;
                case 8:
                    exitMsgView.setText(agoraStatus.getReasonText() + "(" + agoraStatus.getReason() + ")");
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    private void toggleSpeaker(View view) {
        // The flag flips before the helper call so the new value is what gets applied; a negative
        // return means failure and flips it back.
        this.isSpeakerOn = !this.isSpeakerOn;
        if (this.channelHelper.setSpeakerphoneEnabled(this.isSpeakerOn) < 0) {
            this.isSpeakerOn = !this.isSpeakerOn;
            this.channelHelper.showToast("切换是否外放失败");
        } else {
            updateSpeakerIcon();
        }
        // This toast runs on both paths, so after a failure it reports the restored mode, not the
        // one requested.
        if (this.isSpeakerOn) {
            Toast.makeText(getActivity(), "现在时候使用扬声器播放", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "现在使用听筒播放", Toast.LENGTH_SHORT).show();
        }
    }

    private void openImChat(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), NewImChatActivity.class);
        intent.putExtra("SessionId", this.accid);
        // 603979776 is 0x24000000, the OR of FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP,
        // so an existing chat screen is reused instead of stacked.
        intent.addFlags(603979776);
        dispatchIntent(intent);
    }

    private void showGiftMessage(LiveMsgEntity liveMsgEntity) {
        if (liveMsgEntity.getGift() != null && getActivity() != null) {
            if (!getActivity().isFinishing()) {
                try {
                    // Both branches add the message the same way, so the filter setting does not
                    // change what is listed.
                    if (DensityUtils.shouldFilterMessages() && !isSelfMessage(liveMsgEntity)) {
                        this.msgAdapter.addMessage(isAtBottom(messageList), liveMsgEntity);
                    } else {
                        this.msgAdapter.addMessage(isAtBottom(messageList), liveMsgEntity);
                    }
                    this.giftAnimView.setVisibility(View.VISIBLE);
                    LiveGiftBean liveGiftBean = new LiveGiftBean();
                    liveGiftBean.setCartoon_url(liveMsgEntity.getGift().getCartoonUrl());
                    liveGiftBean.setImg(liveMsgEntity.getGift().getImg());
                    liveGiftBean.setCount(liveMsgEntity.getGift().getCount());
                    ensureGiftPanel();
                    channelMsgCallback.setSvgaView(giftAnimView);
                    GiftQueueItemBean giftQueueItemBean = new GiftQueueItemBean();
                    // Each setter has its own catch, so a failure in one still lets the item be
                    // queued with whatever was set.
                    try {
                        giftQueueItemBean.setGift(liveGiftBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LiveUserResp liveUserResp = new LiveUserResp();
                    // Assumes a fresh LiveUserResp already has a non-null live user; if not, the
                    // outer catch drops the whole gift.
                    liveUserResp.getLiveUser().setUid(liveMsgEntity.getUid());
                    liveUserResp.getLiveUser().setNickname(liveMsgEntity.getName());
                    liveUserResp.getLiveUser().setAvatar(liveMsgEntity.getAvatar());
                    try {
                        giftQueueItemBean.setUser(liveUserResp);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    channelMsgCallback.enqueue(giftQueueItemBean);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    private void showPeerHangup(int reason) {
        String str;
        // Reason 0 means a plain hang-up and 1 also covers a failed reconnect; any other reason
        // gives an empty string and shows nothing.
        if (reason != 0) {
            str = reason != 1 ? "" : "对方已挂断或重连失败退出了通话";
        } else {
            str = "对方已挂断";
        }
        if (!TextUtils.isEmpty(str)) {
            // Copied into a separate local because the lambda needs an effectively final variable
            // and str is assigned in two branches.
            String str2 = str;
            postToMain(() -> showMessageAndVibrate(str2));
        }
    }

    private void grabMic() {
        DensityUtils.onEvent(getActivity(), "qiangmai");
        requestVoiceSeat();
    }

    private void handleMicRequest(LiveMsgEntity liveMsgEntity) {
        showChatMessage(liveMsgEntity);
        // Only the host answers a mic request: it broadcasts type 10 and type 6 right away, then
        // after 500 ms sends the pending type 4 text and the type 5 ack.
        if (isHost) {
            sendLinkStart(liveMsgEntity);
            sendLinkStatus(liveMsgEntity);
            new Timer().schedule(new TimerTask() {

                private void dispatchDelayed(LiveMsgEntity msg) {
                    sendPendingMessage();
                    sendLinkAck(msg);
                    // Cancelling from inside the task stops this one-shot Timer's thread once the
                    // delayed send has run.
                    this.cancel();
                }

                @Override
                public void run() {
                    // The timer fires on a background thread, so the send is moved onto the main
                    // thread.
                    postToMain(() -> dispatchDelayed(liveMsgEntity));
                }
            }, 500);
        }
    }

    private void showCover() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    private void startBalanceCountdown() {
        // Any earlier countdown is cancelled first so only one expiry can fire.
        Timer timer = this.balanceTimer;
        if (timer != null) {
            timer.cancel();
        }
        this.balanceTimer = new Timer();
        this.balanceTimer.schedule(new TimerTask() {

            private void expireBalance() {
                channelHelper.showToast("余额不足了～");
                sendSystemMessage();
                balanceTimer.cancel();
            }

            @Override
            public void run() {
                postToMain(() -> expireBalance());
            }
        }, (long) (this.agoraQuality * 1000));
    }

    private void exitOnChannelError(int errorCode) {
        // Role 2 is passed to the helper; only a negative result ends the live session, with the
        // code added to the reason, e.g. "yuyin_change_role_-1".
        int ret = channelHelper.switchClientRole(2);
        if (ret < 0) {
            channelHelper.showToast("挂断失败，正在退出直播间");
            stopLive("yuyin_change_role_" + ret);
        }
    }

    private void showVoiceEffectDialog(View view) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The dialog is created once and reused; its effect callback updates the sound icon.
            if (this.magicVoiceDialog == null) {
                this.magicVoiceDialog = LiveMagicVoieDialog.newInstance();
                this.magicVoiceDialog.setOnEffectSelected(LiveChannelFragment.this::updateSoundIcon);

            }
            if (getActivity() != null
                    && !getActivity().isFinishing()) {
                if (getActivity().getSupportFragmentManager() != null) {
                    this.magicVoiceDialog.show(getActivity().getSupportFragmentManager());
                }
            }
        }
    }

    private void toggleMicMute(View view) {
        // isMicEnabled is used here as the muted flag: it is flipped, passed to muteLocalAudio,
        // and flipped back if the call returns a negative value.
        if (this.channelHelper.muteLocalAudio(isMicEnabled = !isMicEnabled) < 0) {
            this.channelHelper.showToast("切换是否静音失败");
            this.isMicEnabled = !this.isMicEnabled;
        } else {
            updateMicIcon();
        }
        // true means muted, so the "microphone off" text shows when the flag is set.
        if (this.isMicEnabled) {
            Toast.makeText(getActivity(), "您已关闭麦克风", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "您已打开麦克风", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendLinkStatus(LiveMsgEntity confirmMsg) {
        LogUtils.d(this.logTag, "lmtime:" + this.connectedSeat);
        // The type 6 start message goes out only after RTC is initialized; otherwise this call
        // sends nothing.
        if (MyApplication.isRtcInitialized) {
            LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
            liveMsgEntity.setType(6);
            liveMsgEntity.setUserId(liveUserResp.getLiveUser().getUid());
            liveMsgEntity.setRole(confirmMsg.getRole());
            liveMsgEntity.setNickname(this.channelName);
            // The fields stored by handleLinkStart are sent back in the same slots: callDuration
            // as vip level, channelName as nickname, avatarUrl as level icon, channelToken as
            // extra text.
            liveMsgEntity.setVipLevel(this.callDuration);
            liveMsgEntity.setLevelIcon(this.avatarUrl);
            liveMsgEntity.setExtraText(this.channelToken);
            attachMessageExtra(liveMsgEntity);
            this.channelHelper.sendMessage(liveMsgEntity);
        }
    }

    private void showFullscreenDialog() {
        // The full-screen preference is saved even when the activity is finishing and no dialog is
        // shown.
        AppPrefs.setFullScreen(getActivity(), true);
        if (confirmDialog == null) {
            confirmDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            Window window = confirmDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width           = -1;//宽高可设置具体大小
            lp.height          = -1;
            lp.x               = 0;
            lp.y               = 0;
            lp.gravity         = Gravity.CENTER;
            lp.dimAmount       = .7f;
            window.setAttributes(lp);
            // Flag 2 is FLAG_DIM_BEHIND, which makes the 0.7 dimAmount take effect.
            window.addFlags(2);
            confirmDialog.setContentView(R.layout.dialog_fullscreen_tip);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.findViewById(R.id.im_confirm).setOnClickListener(LiveChannelFragment.this::dismissDialog);
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }

        }
    }

    /**
     * Returns to defaults: unmuted, voice changer 0, and the speaker off in voice-only mode and on
     * otherwise.
     */
    private void resetAudioState() {
        this.isMicEnabled = false;
        this.channelHelper.muteLocalAudio(false);
        if (MyApplication.getInstance().isVoiceOnly) {
            this.isSpeakerOn = false;
            this.channelHelper.setSpeakerphoneEnabled(false);
        } else {
            this.isSpeakerOn = true;
            this.channelHelper.setSpeakerphoneEnabled(true);
        }
        this.channelHelper.setVoiceChanger(0);
    }

    private void sendLinkStart(LiveMsgEntity liveMsgEntity) {
        LiveMsgEntity liveMsgEntity2 = new LiveMsgEntity();
        liveMsgEntity2.setType(10);
        liveMsgEntity2.setUserId(liveUserResp.getLiveUser().getUid());
        liveMsgEntity2.setRole(liveMsgEntity.getRole());
        liveMsgEntity2.setViewers(viewerList);
        this.channelHelper.sendMessage(liveMsgEntity2);
        showNoticeMsg(liveMsgEntity);
    }


    private void showInviteDialog(final String title, final String message, final int quality) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The dialog and its views are built once; later calls only update the text. The click
            // listeners keep the title, message and quality from the first call.
            if (this.endDialog == null) {
                this.endDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
                Window window = this.endDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width           = -1;//宽高可设置具体大小
                lp.height          = -1;
                lp.x               = 0;
                lp.y               = 0;
                lp.gravity         = Gravity.CENTER;
                lp.dimAmount       = .7f;
                window.setAttributes(lp);
                window.addFlags(2);
                this.endDialog.setContentView(R.layout.dialog_live_confirby);
                this.endDialog.setCanceledOnTouchOutside(false);
                backButton = ((ImageView)this.endDialog.findViewById(R.id.icon_back_left));
                inviteText = ((TextView)this.endDialog.findViewById(R.id.live_confirm_info));
                acceptButton = ((ImageView)this.endDialog.findViewById(R.id.icon_end_left));
                Button btnLeftIcon = (Button)this.endDialog.findViewById(R.id.btn_leftIcon);
                acceptButton.setOnClickListener(view -> toggleMicButton(btnLeftIcon, view));
                btnLeftIcon.setOnClickListener(view -> onConnectConfirm(title, message, quality, view));
                backButton.setOnClickListener(LiveChannelFragment.this::dismissEndDialog);
            }
            // "XXX" is replaced with the peer's nickname, or "达人" if there is none. After the
            // first call the placeholder is gone, so later calls keep the first name.
            disclaimerText = this.disclaimerText.replaceAll("XXX", this.liveUserResp2.getLiveUser().getNickname() == null ? "达人" : this.liveUserResp2.getLiveUser().getNickname());
            if (this.disclaimerText != null && this.inviteText != null) {
                this.inviteText.setText(this.disclaimerText);
            }
            if (!this.endDialog.isShowing()) {
                this.endDialog.show();
            }

        }
    }

    private void setUserViewerId(int i) {
        if (this.liveUserResp == null) {
            return;
        }
        LiveViewerEntity liveViewerEntity = new LiveViewerEntity();
        liveViewerEntity.setUid(i);
        // Removal depends on LiveViewerEntity equality matching by uid, since a new instance with
        // only the uid set is used as the key.
        this.viewerList.remove(liveViewerEntity);
        this.chatCallback.removeViewer(liveViewerEntity);
        // If the leaving uid is the peer stored in callDuration and we are host, connect request 3
        // is made; if it is our own uid, request 5 is made and the live session ends.
        if (i == this.callDuration && this.isHost) {
            sendSystemMessage();
            requestVoiceConnect(3);
        } else if (i == MyApplication.getInstance().getLoginUser().getUid()) {
            sendSystemMessage();
            requestVoiceConnect(5);
            stopLive("connect_lost");
        }
    }

    private void requestMicPermission(boolean z, int i) {
        // The parameters are passed in reverse order to checkPermissionAndRun.
        new RxPermissionsUtils(getActivity()).requestPermissions((granted, denied) -> checkPermissionAndRun(i, z, granted, denied));
    }

    private void dispatchGiftMessage(LiveMsgEntity liveMsgEntity) {
        showGiftMessage(liveMsgEntity);
    }

    private void onBackClick(View view) {
        checkFollowAndEnter();
    }

    private void sendLinkAck(LiveMsgEntity msg) {
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
        liveMsgEntity.setRole(msg.getRole());
        liveMsgEntity.setType(5);
        liveMsgEntity.setUserId(this.liveUserResp.getLiveUser().getUid());
        // The ack carries the current live id; livePreEntity must already be set here, or this
        // throws.
        liveMsgEntity.setContent(this.livePreEntity.getLiveId());
        this.channelHelper.sendMessage(liveMsgEntity);
        showPrivateMsg(msg);
    }

    private void startLinkTimer(int second) {
        // Counts on from the given seconds; each 1 s tick adds one on the main thread and redraws
        // the elapsed time.
        connectedSeat = second;
        Timer timer = heartbeatTimer;

        if (timer != null) {
            timer.cancel();
        }
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        connectedSeat++;
                        timeSpentText.setText("已连麦 " + DensityUtils.formatDuration(connectedSeat));
                        // Three minutes of paid time left
                        if (agoraQuality - (connectedSeat - baseSeconds) == 180) {
                            showTipDialog(3, "为了避免连麦中断快去充值吧!");
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private void dispatchChannelMessage(String text) {
        // Parse errors and handler exceptions are swallowed, so one bad message never stops the
        // channel; type 8 and unknown types are ignored.
        try {
            LiveMsgEntity liveMsgEntity = new LiveMsgParser().parse(text);
            switch (liveMsgEntity.getType()) {
                case 0:
                case 1:
                    displayMessage(liveMsgEntity);
                    break;
                case 2:
                    receiveLiveMsg(liveMsgEntity);
                    break;
                case 3:
                    if (isSelfMessage(liveMsgEntity)) {
                        msgAdapter.addMessage(isAtBottom(messageList), liveMsgEntity);
                    }
                    break;
                case 4:
                    storePendingText(liveMsgEntity);
                    break;
                case 5:
                    showPrivateMsg(liveMsgEntity);
                    break;
                case 6:
                    handleLinkStart(liveMsgEntity);
                    break;
                case 7:
                    resetLiveState();
                    break;
                case 9:
                    handleMicRequest(liveMsgEntity);
                    break;
                case 10:
                    showNoticeMsg(liveMsgEntity);
                    break;
                case 11:
                    // Types 11 and 13 set and clear the ban for the current user only; while
                    // banned, image uploads are skipped.
                    if (isSelfMessage(liveMsgEntity)) {
                        banned = true;
                    }
                    break;
                case 12:
                    if (isSelfMessage(liveMsgEntity)) {
                        channelHelper.showToast("您已被主播踢出直播间");
                        stopLive("TYPE_LIVE_LIMIT");
                    }
                    break;
                case 13:
                    if (isSelfMessage(liveMsgEntity)) {
                        banned = false;
                    }
                    break;
                case 14:
                    if (isSelfMessage(liveMsgEntity)) {
                        showFreeTimeTip(liveMsgEntity);
                        loadChatWelfare(true);
                        // Voice time is reloaded only after RTC is initialized.
                        if (MyApplication.isRtcInitialized) {
                            loadVoiceTime();
                        }
                    }
                    break;
                case 15:
                    LogUtils.d(this.logTag, "doChannelMessage error" + " in");
                    handleLiveMessage(liveMsgEntity);
                    break;
                case 16:
                    showGiftMessage(liveMsgEntity);
                    break;
                case 17:
                    addViewerIfAbsent(liveMsgEntity);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {

        }
    }

    private void sendPendingMessage() {
        // An empty or null cacheKey means no type 4 text has been received, so nothing is sent.
        if (!TextUtils.isEmpty(this.cacheKey)) {
            LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
            liveMsgEntity.setType(4);
            liveMsgEntity.setUserId(this.liveUserResp.getLiveUser().getUid());
            liveMsgEntity.setText(this.cacheKey);
            this.channelHelper.sendMessage(liveMsgEntity);
        }
    }

    private void dispatchIntent(Intent intent) {
        if (getActivity() != null && !getActivity().isFinishing() && this.channelListener != null) {
            this.channelListener.onIntentDispatched(intent);
        }
    }

    private void storePendingText(LiveMsgEntity liveMsgEntity) {
        this.cacheKey = liveMsgEntity.getText();
        // Only viewers pass the text on; the host just caches it to resend later.
        if (this.channelListener != null && !isHost) {
            this.channelListener.onTextSent(liveMsgEntity.getText());
        }
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        LiveRoomActivity.activityFinisher.finish(getActivity());
    }

    private void setSpeakerIconVisible(Boolean bool) {
        if (bool) {
            LiveChannelFragment.this.bgStateView.setVisibility(View.GONE);
        } else {
            LiveChannelFragment.this.bgStateView.setVisibility(View.VISIBLE);
        }
    }

    private void openTalentDetail(View view) {
        // Opening the detail screen is skipped for your own profile and before chatCallback is
        // set. A null uid in liveUserResp2 would throw on intValue.
        if (this.chatCallback != null && this.liveUserResp2 != null && this.liveUserResp2.getLiveUser().getUid().intValue() != MyApplication.getInstance().getLoginUser().getUid()) {
            NewTalentDetailActivity.Companion.open(getActivity(), this.liveUserResp2.getLiveUser().getUid());
        }
    }

    private void checkMessageValid(LiveMsgEntity liveMsgEntity) {
        if (this.liveUserResp != null && liveMsgEntity == null) {
        }
    }

    private void uploadImageMessage(String text, boolean sendNow) {
        // The text is passed to the listener even when banned, but the upload only happens when
        // not banned.
        if (sendNow && channelListener != null) {
            channelListener.onTextSent(text);
        }
        if (banned) {
            return;
        }
        // The file name key comes from the text's hashCode, so the same text always gives the same
        // key.
        ImageUploadHelper.upload(getActivity(), text, String.valueOf(text.hashCode()), new ApiCallback<QiniuUploadResp>() {

            @Override
            public void onFailure(BirthdayPlusException error) {
                channelHelper.showToast("图片上传失败");
            }

            @Override
            public void onSuccess(int code, QiniuUploadResp model) {
                // The result is dropped if the screen closed while the upload was running.
                if (getActivity() != null && !getActivity().isFinishing() && model != null) {
                    sendImageMessage(model, sendNow);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void handleLinkStart(LiveMsgEntity confirm) {
        callDuration = confirm.getVipLevel();
        channelName = confirm.getName();
        avatarUrl = confirm.getLevelIcon();
        // An empty extra text keeps the previous channelToken instead of clearing it.
        if (!TextUtils.isEmpty(confirm.getExtraText())) {
            channelToken = confirm.getExtraText();
        }
        if (channelListener != null) {
            channelListener.onMessageReceived(confirm);
        }
        // A uid of 0 means the start message is for everyone; otherwise only the named user
        // handles it.
        if (confirm.getUid() != 0) {
            if (isSelfMessage(confirm)) {
                LogUtils.d(logTag, "doChannelMsg" + "LMSTART error" + " in");
                handleLiveMessage(confirm);
            }
        } else {
            LogUtils.d(logTag, "doChannelMsg" + "LMSTART else error" + " in");
            handleLiveMessage(confirm);
        }
    }

    private void attachMessageExtra(LiveMsgEntity liveMsgEntity) {
        if (this.liveUserResp == null) {
            return;
        }
        liveMsgEntity.setExtra(new LiveMsgExtra());
        checkMessageValid(liveMsgEntity);
    }

    private void displayMessage(LiveMsgEntity result) {
        // Both branches add the message the same way, so the filter setting does not change what
        // is listed.
        if (DensityUtils.shouldFilterMessages() && !isSelfMessage2(result)) {
            msgAdapter.addMessage(isAtBottom(messageList), result);
        } else {
            msgAdapter.addMessage(isAtBottom(messageList), result);
        }
        if (channelListener != null) {
            channelListener.onMessageReceived(result);
        }
    }

    private void onCloseDialogClick2(View view) {
        ConfirmDialog confirmDialog = this.closeDialogHolder;
        if (confirmDialog != null) {
            confirmDialog.close();
        }
        this.closeDialogHolder = null;
        // The system message is sent only if on-mic time has started.
        if (this.connectedSeat > 0) {
            sendSystemMessage();
        }
        stopLive("doClose_dialog");
    }

    private void cancelVibrator(Vibrator vibrator) {
        if (getActivity() != null && !getActivity().isFinishing() && vibrator != null) {
            vibrator.cancel();
        }
    }

    private void onSpeakerClick(View view) {
        showPhotoPicker(false);
    }
}
