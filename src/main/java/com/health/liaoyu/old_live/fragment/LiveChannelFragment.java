package com.health.liaoyu.old_live.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.api.LiveMessageListener;
import com.health.liaoyu.app.entity.response.ChatWelfareResp;
import com.health.liaoyu.app.entity.response.LiveUserResp;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.AgoraStatusBean;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.entity.LiveViewerEntity;
import schedulers.MainSchedulers;
import com.health.liaoyu.entity.Notice.LiveMsgAdapter;
import com.health.liaoyu.entity.Notice.LiveMsgAdapter2;
import schedulers.IoScheduler;
import com.health.liaoyu.entity.Notice.GiftAnimator;
import com.health.liaoyu.new_liaoyu.bean.GiveTimeUserListBean;
import com.health.liaoyu.new_liaoyu.net.AnswerHistoryApi;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;
import com.health.liaoyu.new_liaoyu.net.ApiClient;
import com.health.liaoyu.old_live.LiveBeautyDialog;
import com.health.liaoyu.old_live.LiveMagicVoieDialog;
import com.health.liaoyu.old_live.giveFreeTime.View.GiveTimeUserListActivity;
import com.health.liaoyu.old_live.live.LiveRoomActivity;
import com.health.liaoyu.utils.RTM.MRTMManager;
import com.health.liaoyu.utils.AppPrefs;
import com.health.liaoyu.utils.ConfirmDialog;
import com.health.liaoyu.utils.LogUtils;
import com.health.liaoyu.view.DrawableTextView;
import com.health.liaoyu.view.SixTextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.trello.rxlifecycle4.components.support.RxFragment;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment for one live channel room, used by both the host and the audience (isHost). It reacts
 * to app broadcasts and to channel messages and member changes. It keeps per-room state, such as
 * the follow flag, the call state and the free-time tips, in step with the views.
 */
public class LiveChannelFragment extends RxFragment {

    public interface LiveUserCallback {
        void onUserLoaded(LiveUserResp user);
    }

    RelativeLayout giftEntryLayout;
    ImageView giftButton;
    private int connectedUid;
    TextView nameText;
    ImageView closeButton;
    private String avatarUrl;
    TextView tvTitle;
    View viewDivider;
    private String channelName;
    TextView ageView;
    TextView bgText;
    LinearLayout bottomLayout;
    ImageView ivVoiceWave;
    private Dialog anchorCardDialog;
    ImageView entranceBadge;
    private TextView connectHintText;
    ImageView closeButton2;
    private Button followButton2;
    ImageView shareButton;
    private Dialog followDialog;
    ImageView giftIcon;
    private boolean isFollowing;
    TextView connectButton;
    private String accid;
    private boolean isMicEnabled;
    TextView descView;
    private LiveMessageListener messageListener;
    private boolean isMuted;
    TextView exitText;
    private LiveMsgAdapter2 chatCallback;
    TextView levelText;
    private LiveMsgAdapter msgAdapter;
    private String channelToken;
    TextView countView2;
    private LiveChannelHelper channelHelper;
    private SoundPool soundPool;
    private boolean isHost;
    private int connectState;
    private int callDuration;
    private LivePreEntity livePreEntity;
    private String shareDesc;
    private Timer heartbeatTimer;
    LinearLayout bottomREntranceLayout;
    private int connectedSeat;
    private Timer heartbeatTimer2;
    LinearLayout bgSwitchLayout;
    private Dialog endDialog;
    ImageView ivExtra;
    private LiveUserResp liveUserResp;
    private ImageView acceptButton;
    CheckBox cbNoVoice;
    private LiveUserResp liveUserResp2;
    private Button connectVisibleDialogBtn;
    private Timer balanceTimer;
    private TextView priceHintText;
    TextView tipMessageView;
    TextView hotText2;
    SVGAImageView svgaImageView;
    private ConfirmDialog closeDialogHolder;
    RelativeLayout followBar;
    LinearLayout cameraSwitchLayout;
    private LiveMagicVoieDialog magicVoiceDialog;
    private TextView fansText2;
    CircleImageView civCoHost;
    CircleImageView audienceAvatarTwo;
    private TextView rankView2;
    TextView liveBtnText;
    ImageView bottomRightIcon;
    private LiveBeautyDialog beautyDialog;
    private ImageView liveBackgroundImg;
    TextView audienceCountView;
    RelativeLayout giftPanel;
    private VoiceConnectedEntity voiceConnectedEntity;
    TextView fansView;
    TextView coinText;
    private boolean hasAudioPermission;
    private Dialog closeDialog;
    RelativeLayout connectLayout;
    LinearLayout bottomBarLayout;
    private GiftAnimator channelMsgCallback;
    private Dialog permissionDialog;
    RecyclerView messageList;
    CircleImageView audienceAvatarOne;
    private IRtcEngineEventHandler rtcEventHandler;
    private TextView onlineStatusView2;
    ImageView coverImage;
    TextView channelNameText;
    private String cacheKey;
    private CircleImageView avatarAnchorView2;
    LinearLayout chatBar;
    SixTextView chatView;
    private CircleImageView civSenderAvatar;
    CircleImageView civFansTop;
    ImageView cameraIcon;
    private TextView cancelView2;
    CircleImageView civViewer3;
    RelativeLayout bottomBar;
    private TextView exitMsgView2;
    TextView countText2;
    LinearLayout llBottomBar;
    View rootView;
    private Dialog followSuccessDialog;
    TextView backToLatestButton;
    ImageView chatButton;
    private TextView confirmMsgView2;
    TextView countText;
    SixTextView stvGiftCount;
    private TextView inviteText;
    ImageView sexView;
    DrawableTextView drawableText;
    private TextView inviteButton;
    ImageView backButton;
    TextView hotText;
    CircleImageView avatarAnchorView;
    private TextView micCheckText;
    TextView followHintText;
    LinearLayout guestLayout;
    TextView rankView;
    private TextView bgText2;
    ImageView bgStateView;
    LinearLayout bottomGiftLayout;
    Button followButton;
    private TextView callQualityText;
    TextView countView;
    ImageView beautyIcon;
    private TextView callDurationView;
    private MediaPlayer mediaPlayer;
    RecyclerView giftRecyclerView;
    RelativeLayout roomUserAvatarLayout;
    private TextView fansView2;
    ImageView ivCloseButton;
    ViewStub stubView;
    private TextView audioSourceText;
    TextView fansText;
    TextView onlineStatusView;
    private TextView audioPriceText;
    ConstraintLayout audienceBar;
    TextView bgToggleText;
    Dialog dialogConfirm;
    TCHeartLayout heartLayout;
    TextView switchSourceText;
    TextView freeTimeText;
    TextView switchCameraText;
    private boolean hasSound = true;
    private ArrayList<LiveViewerEntity> viewerList = new ArrayList<>();
    private ArrayList<VoiceConnectedEntity.Config> rechargeConfigs = new ArrayList<>();
    private LinkedList<LiveMsgEntity> pendingMessages = new LinkedList<>();
    private LinkedList<LiveMsgEntity> pendingMsgs = new LinkedList<>();
    private LinkedList<LiveMsgEntity> failedMessages = new LinkedList<>();
    private ArrayList<Integer> shownMsgIds = new ArrayList<>();
    private int callState = 0;
    private String fromPage = "livepage";
    private boolean banned = false;
    private boolean isCallJoined = false;
    private boolean isSpeakerOn = true;
    private boolean beautyActive = false;
    private AgoraStatusBean agoraStatus = new AgoraStatusBean();
    private AgoraStatusBean agoraStatus2 = new AgoraStatusBean();

    /**
     * Every branch checks channelHelper or the room data before use, because a broadcast can
     * arrive before the room is set up or after it is torn down.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is null-checked before the switch, because a switch on a null String
            // throws NullPointerException.
            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "com.health.exitlive":// 离开房间广播
                    stopLive("BIRTHDAY_EXIT_LIVE");
                    return;
                case "android.intent.action.HEADSET_PLUG":
                    // The headset state extra is 1 when a headset is plugged in and 0 when it is
                    // pulled out. A missing extra defaults to 0 and is handled as an unplug, so
                    // the speakerphone is turned back on.
                    int headsetPlug = intent.getIntExtra("state", 0);
                    if (headsetPlug == 1) {
                        LogUtils.e(logTag, "插入到耳机");
                        if (channelHelper == null) {
                            return;
                        }
                        // With a headset in, audio is routed away from the speakerphone, and
                        // shareButton is disabled until the headset is removed.
                        channelHelper.setSpeakerphoneEnabled(false);
                        isSpeakerOn = false;
                        updateSpeakerIcon();
                        shareButton.setEnabled(false);
                        return;
                    } else if (headsetPlug == 0) {
                        LogUtils.e(logTag, "拔出到耳机");
                        if (channelHelper == null) {
                            return;
                        }
                        channelHelper.setSpeakerphoneEnabled(true);
                        isSpeakerOn = true;
                        shareButton.setEnabled(true);
                        updateSpeakerIcon();
                        return;
                    }
                    return;
                case "com.health.updateaccompany":
                    if (channelHelper == null || liveUserResp == null || livePreEntity == null) {
                        return;
                    }

                    // A missing uid extra gives 0, and a missing follow extra counts as a follow.
                    int userId = intent.getIntExtra("uid", 0);
                    boolean follow = intent.getBooleanExtra("follow", true);
                    if (follow) {
                        // The room's own profile and follow button only change when the followed
                        // uid matches livePreEntity.getStatus(). The host never sees its own
                        // follow button change.
                        if (userId == livePreEntity.getStatus()) {
                            if (liveUserResp2 != null) {
                                liveUserResp2.getLiveUser().set_follow(1);
                            }
                            if (!isHost) {
                                updateFollowButton(fansView, true);
                            }
                        }

                        // 向频道发送关注消息
                        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
                        liveMsgEntity.setType(3);
                        liveMsgEntity.setUserId(liveUserResp.getLiveUser().getUid());
                        liveMsgEntity.setRole(userId);
                        liveMsgEntity.setNickname(liveUserResp.getLiveUser().getNickname());
                        liveMsgEntity.setContent("关注了你");
                        attachMessageExtra(liveMsgEntity);
                        channelHelper.sendMessage(liveMsgEntity);
                    } else {
                        if (userId == livePreEntity.getStatus()) {
                            if (liveUserResp2 != null) {
                                liveUserResp2.getLiveUser().set_follow(0);
                            }
                            if (!isHost) {
                                updateFollowButton(fansView, false);
                            }
                        }
                    }

                    return;
                default:
                    return;
            }
        }
    };

    /**
     * This callback only runs when the room has a title. The free-time lookup is keyed by that
     * title, and its result is shown on the user card.
     */
    private LiveUserCallback userResultCallback = new LiveUserCallback() {
        @Override
        public void onUserLoaded(LiveUserResp user) {
            if (livePreEntity != null && livePreEntity.getTitle() != null) {
                if (user == null || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Only the first record is needed (arguments 0 and 1), because the card shows just
                // the remaining gift time from the response.
                new ApiClient().getApi().getGiveTimeUserList(0, 1, livePreEntity.getTitle(), "")
                        .subscribeOn(IoScheduler.get()).observeOn(MainSchedulers.get())
                        .subscribe(new ResponseObserver<GiveTimeUserListBean>() {
                            @Override
                            public void onSuccess(GiveTimeUserListBean response) {
                                if (getActivity() == null || getActivity().isFinishing())
                                    return;
                                if (response == null)
                                    return;
                                // Both dialogs are dismissed before the card is shown so that it
                                // does not stack on top of them.
                                int freeTime = response.getSurplus_give_time();
                                msgAdapter.dismiss();
                                chatCallback.dismiss();

                                showUserCard(user, "" + freeTime);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getActivity() == null || getActivity().isFinishing())
                                    return;
                                msgAdapter.dismiss();
                                chatCallback.dismiss();
                                // On failure an error toast is shown, and the card still opens
                                // with a free time of "0".
                                Toast.makeText(getActivity(), e.getMessage(), 0).show();
                                showUserCard(user, "0");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    };

    String channelDesc = "";
    private String logTag = LiveChannelFragment.class.getName();
    // 为 true 时忽略下一次成员加入回调
    private boolean skipNextMemberJoin = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int priceValue = 0;
    private int baseSeconds = 0;
    private int agoraQuality = 0;
    private boolean hasRejoined = false;
    private boolean isButtonOn = false;
    private String disclaimerText = "感谢您对XXX和本平台的信任！一次深入的分析解读，一个全新的视角，都有可能为我们提供更多线索，帮助我们梳理思路，更好的面对问题和考验。但是，我们不得不提醒您，任何个人的建议或推测均源于个人经验或直觉，不能100%准确，也不能令您100%满意，故XXX和本平台不对任何建议或推测提供承诺或担保。XXX的言论不代表平台立场，您支付的费用用于回报XXX付出的时间和精力，以及平台的各项成本。" +
            "请您理性选择，切勿迷信。如主播违规，您可以向管理员进行举报和投诉。" +
            "连麦过程中严禁出现谩骂行为，涉黄赌毒、封建迷信等违法国家法律法规的行为，严禁与主播发生咨询聊天之外的任何关系，严禁私下交易，由此产生的纠纷，平台不承担相关责任。";

    final RtmChannelListener rtmChannelListener = new RtmChannelListener() {
        @Override
        public void onMemberJoined(RtmChannelMember member) {
            // The skip flag is checked and reset before any other test, so even a null member or a
            // finished activity uses up the skip.
            if (skipNextMemberJoin) {
                skipNextMemberJoin = false;
                return;
            }
            if (getActivity() != null && !getActivity().isFinishing() && member != null) {
                LogUtils.log(logTag, "onMemberJoined" + member.getUserId());
                // 连麦中的对方重新进入频道时通知
                if (MyApplication.isVoiceConnected && !TextUtils.isEmpty(member.getUserId())
                        && (isHost && member.getUserId().equals("" + connectedUid)
                        || callState == 2 && member.getUserId().equals("" + livePreEntity.getStatus()))) {
                    // Type 15 re-sends the elapsed callDuration to the partner who joined again,
                    // so both sides agree on the call time. The member id must be numeric, or
                    // parseInt throws.
                    LiveMsgEntity entity = new LiveMsgEntity();
                    entity.setType(15);
                    entity.setExtra(callDuration);
                    entity.setUserId(Integer.parseInt(member.getUserId()));
                    channelHelper.sendMessage(entity);
                }
            }
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
            if (member != null && !TextUtils.isEmpty(member.getUserId())
                    && getActivity() != null && !getActivity().isFinishing()) {
                LogUtils.log(logTag, "onMemberLeft" + member.getUserId());
                // RTM callbacks are not on the UI thread, so the handling is posted to the main
                // thread. The user id has to parse as an int.
                runOnMainThread(() -> onChannelMemberLeft(Integer.parseInt(member.getUserId())));
            }
        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember member) {
            // message is used here before the null check on the next line, so a null message
            // throws at this point.
            LogUtils.log(logTag, "onMessageReceived" + message.getServerReceivedTs());
            if (message != null && !TextUtils.isEmpty(message.getText())) {
                runOnMainThread(() -> onChannelMessage(message.getText()));
            }
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {}

        @Override
        public void onFileMessageReceived(RtmFileMessage message, RtmChannelMember member) {}

        @Override
        public void onImageMessageReceived(RtmImageMessage message, RtmChannelMember member) {}

        @Override
        public void onMemberCountUpdated(int count) {}
    };

    /**
     * The free-time and gift-time figures come in seconds and are shown in whole minutes. For
     * example, 330 seconds becomes 330 / 60 = 5 minutes. When refreshOnly is true, only the stored
     * minutes and the gift tip are updated, not the dialog or the free-time label.
     */
    private void loadChatWelfare(boolean refreshOnly) {
        AnswerHistoryApi api = new ApiClient().getApi();
        LivePreEntity entity = livePreEntity;
        // With no room entity the request is sent with an empty title.
        api.getChatWelfare(entity == null ? "" : entity.getTitle())
                .subscribeOn(IoScheduler.get()).observeOn(MainSchedulers.get())
                .subscribe(new ResponseObserver<ChatWelfareResp>() {
                    @Override
                    public void onError(Throwable e) {
                        freeTimeText.setVisibility(8);
                        tipMessageView.setVisibility(8);
                        LogUtils.d(logTag, e.getMessage());
                    }

                    @Override
                    public void onSuccess(ChatWelfareResp resp) {
                        Log.i("====s======", "===z====" + resp.getTime());
                        if (getActivity() != null && !getActivity().isFinishing() && resp != null) {
                            if (!refreshOnly) {
                                // The free-time dialog is shown only when at least 5 whole minutes
                                // remain (300 seconds or more), the server allows it, and it has
                                // not been shown before.
                                if (resp.isShow() && resp.getTime() / 60 >= 5
                                        && !AppPrefs.isFreeTimeDialogShown(getActivity())) {
                                    showFreeTimeDialog();
                                }
                                // The free-time label is hidden in both branches here, and the
                                // text is only filled in.
                                if (resp.getTime() / 60 > 0 && tipMessageView.getVisibility() != 0) {
                                    freeTimeText.setVisibility(8);
                                    freeTimeText.setText("● 免费连麦时长：" + resp.getTime() / 60 + "分钟");
                                } else {
                                    freeTimeText.setVisibility(8);
                                }
                            }
                            AppPrefs.saveFreeTimeMinutes(getActivity(), resp.getTime() / 60);
                            // Gift time below 60 seconds rounds down to 0 minutes, so no tip is
                            // shown.
                            if (resp.getGive_time() / 60 != 0) {
                                if (livePreEntity == null) {
                                    return;
                                }
                                // 主播赠送的免费时长提示，每个直播间只提示一次
                                if (!AppPrefs.isGiveTimeTipShown(livePreEntity.getTitle())
                                        && !MyApplication.isVoiceConnected) {
                                    freeTimeText.setVisibility(8);
                                    tipMessageView.setVisibility(0);
                                    tipMessageView.setText("主播送您" + resp.getGive_time() / 60
                                            + "分钟免费连麦时长\n赶紧连麦吧，仅当次直播有效");
                                    tipMessageView.setOnClickListener(view -> tipMessageView.setVisibility(8));
                                    AppPrefs.setGiveTimeTipShown(livePreEntity.getTitle());
                                    // A one-shot timer hides the tip after 5 seconds and then
                                    // cancels itself to free its thread. The hide runs on the UI
                                    // thread and only if the activity is still alive.
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                getActivity().runOnUiThread(() -> {
                                                    TextView view = tipMessageView;
                                                    if (view != null) {
                                                        view.setVisibility(8);
                                                    }
                                                });
                                            }
                                            if (timer != null) {
                                                timer.cancel();
                                            }
                                        }
                                    }, 5000L);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    private void openGiveTimeList(View view) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (livePreEntity == null)
            return;
        GiveTimeUserListActivity.Companion.start(getActivity(), livePreEntity);
    }

    /**
     * Leaving the room after an RTM error follows this order: the live is stopped with reason
     * "rtm_<code>", the listener is notified with the code, and then the shared RTM instance is
     * released.
     */
    private void exitOnRtmError(Integer code) {
        stopLive("rtm_" + code);
        messageListener.onRtmError("" + code);
        MRTMManager.Companion.getInstance().release();
    }

    private void openLiveRoom(DialogInterface dialog) {
        LiveRoomActivity.Companion.start(getActivity());
    }
}
