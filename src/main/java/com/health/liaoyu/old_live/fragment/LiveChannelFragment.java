/*
 * Runs the on-screen side of one live room, for either the host or a viewer. onActivityCreated
 * reads the LivePreEntity and the source tag "r" from the arguments and treats the user as host
 * when getViewerCount() is 1. It then creates the LiveChannelHelper, registers the broadcast
 * receiver, builds both message lists and loads the user's live profile; bindLiveUser later calls
 * joinLiveOrRetry. Channel text is parsed into LiveMsgEntity objects whose numeric type picks a
 * handler, and the fragment sends its own typed messages through channelHelper.sendMessage, often
 * handling a local copy too. A voice link is tracked by callState, connectedSeat and three Timer
 * fields, and stopLive reports an exit to the server before leaving.
 */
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
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.health.liaoyu.entity.Notice.LiveMsgAdapter;
import com.health.liaoyu.entity.Notice.LiveMsgAdapter2;
import io.reactivex.rxjava3.schedulers.Schedulers;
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
import android.os.Bundle;
import android.os.Vibrator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.health.liaoyu.MarkVoiceActivity;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.app.ui.activity.recharge.RechargeActivity;
import com.health.liaoyu.app.utils.helper.ProfileNavigator;
import com.health.liaoyu.app.utils.helper.NickNameLoader;
import com.health.liaoyu.entity.Notice.FansApi;
import com.health.liaoyu.new_liaoyu.bean.UserVoiceTimeBean;
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils;
import com.health.liaoyu.old_live.FansContributionList.Model.FansContributionList;
import com.health.liaoyu.utils.ConfigSwitch;
import com.health.liaoyu.utils.MicPermissionUtils;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.EventBus;
import io.agora.rtc.video.BeautyOptions;
import android.content.res.Resources;
import android.widget.CompoundButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.health.liaoyu.R;
import com.health.liaoyu.new_liaoyu.view.ReportDialog;
import com.health.liaoyu.utils.AnalyticsUtils;
import com.health.liaoyu.utils.DensityUtils;
import com.health.liaoyu.utils.VibratorUtils;
import io.agora.rtc.video.VideoEncoderConfiguration;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.core.content.ContextCompat;
import com.health.liaoyu.entity.Notice.ImageTransition;
import com.health.liaoyu.entity.Notice.ImageTarget;
import com.health.liaoyu.new_liaoyu.bean.OffLineLiveBean;
import com.health.liaoyu.old_live.DefaultAvatar;
import java.util.Objects;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import com.health.liaoyu.entity.Notice.LoadingDialogHelper;
import com.health.liaoyu.new_liaoyu.bean.JoinLiveBean;
import com.health.liaoyu.new_liaoyu.bean.RechargeConfig;
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils;
import com.health.liaoyu.old_live.liveGift.View.LiveGiftBottomActivity;
import com.health.liaoyu.utils.AvatarUtils;
import com.meetsl.scardview.SCardView;
import android.view.Window;
import com.health.liaoyu.app.entity.model.GiftQueueItemBean;
import com.health.liaoyu.app.entity.response.LiveGiftBean;
import com.health.liaoyu.app.entity.response.QiniuUploadResp;
import com.health.liaoyu.entity.LiveMsgExtra;
import com.health.liaoyu.entity.Notice.LiveMsgParser;
import com.health.liaoyu.entity.Notice.ImageUploadHelper;
import com.health.liaoyu.new_liaoyu.activity.NewTalentDetailActivity;
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity;
import android.content.IntentFilter;
import android.media.AudioManager;
import com.health.liaoyu.app.entity.response.LiveQiangEntity;
import com.health.liaoyu.new_liaoyu.utils.ImageManagerUtils;
import com.health.liaoyu.new_liaoyu.view.PermissionsDialog;
import com.health.liaoyu.old_live.FansContributionList.View.FansRewardListActivity;
import com.health.liaoyu.old_live.live.LiveChatActivity;
import com.luck.picture.lib.entity.LocalMedia;
import kotlin.Unit;
import android.graphics.Color;
import android.os.Build;
import com.health.liaoyu.app.ui.activity.subset.LiveListActivity;
import com.health.liaoyu.new_liaoyu.bean.GiveLiveVoiceBean;
import com.health.liaoyu.new_liaoyu.bean.SendLiveMsgBean;
import com.health.liaoyu.old_live.bgmusic.ui.BgBottomDialog;
import android.app.Activity;
import android.app.Service;
import android.content.pm.PackageManager;
import androidx.annotation.Nullable;
import com.health.liaoyu.new_liaoyu.bean.FocusBean;

/**
 * As an RxFragment it is passed as the owner argument to EventBus.observe and
 * AnalyticsUtils.observe. Most state lives in plain fields that UI callbacks, network observers
 * and timer tasks share. Timer and RTC callbacks hand work to the main thread with postToMain or
 * runOnUiThread before they touch views.
 */
public class LiveChannelFragment extends RxFragment {

    /**
     * Receives the profile of a user picked from a message list. Both adapters get
     * userResultCallback through setUserCallback in initMessageLists, and its implementation opens
     * the user card.
     */
    public interface LiveUserCallback {
        void onUserLoaded(LiveUserResp user);
    }

    RelativeLayout giftEntryLayout;
    ImageView giftButton;
    /**
     * Compared, as a decimal string, with an RTM member id in onMemberJoined to spot the host's
     * link partner coming back into the channel.
     */
    private int connectedUid;
    TextView nameText;
    ImageView closeButton;
    private String avatarUrl;
    TextView tvTitle;
    View viewDivider;
    /**
     * Name of the voice-link channel. requestVoiceSeat sets it from a successful grab, and
     * handleLinkStart sets it from getName() of a type 6 message. It is passed to the balance,
     * status and failure-report calls and into MarkVoiceActivity.
     */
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
    /**
     * Busy flag for the like-message banner in bottomLayout. enqueueLiveMsg sets it, and
     * fadeOutMessage clears it when an animation tied to pendingMessages ends.
     */
    private boolean isFollowing;
    TextView connectButton;
    private String accid;
    /**
     * Mute flag for the host's microphone toggle. toggleMicMute passes it to muteLocalAudio, so
     * true means muted. resetAudioState clears it, and setVoiceEnabled writes it from outside.
     */
    private boolean isMicEnabled;
    TextView descView;
    private LiveMessageListener messageListener;
    /**
     * Mute flag used by onMuteClick during a viewer's link. It is flipped back when muteLocalAudio
     * reports a failure.
     */
    private boolean isMuted;
    TextView exitText;
    /**
     * Adapter on the horizontal giftRecyclerView. Besides the action callbacks it receives viewer
     * additions and removals and, through setNotice, the notice text.
     */
    private LiveMsgAdapter2 chatCallback;
    TextView levelText;
    /**
     * Adapter on the vertical messageList, which holds chat, entry lines, gifts and system
     * messages; it also reports unread counts.
     */
    private LiveMsgAdapter msgAdapter;
    private String channelToken;
    TextView countView2;
    private LiveChannelHelper channelHelper;
    private SoundPool soundPool;
    /**
     * Set once in onActivityCreated, true when the entry's getViewerCount() is 1. It decides which
     * RTC role is joined, which bars are shown and which exit call stopLive makes.
     */
    private boolean isHost;
    private int connectState;
    /**
     * Holds getVipLevel() from the last link-start message. It is compared with speaker and viewer
     * uids, echoed in type 6 and type 15 messages and in the MarkVoiceActivity extras, and zeroed
     * by openMarkVoice and resetLiveState.
     */
    private int callDuration;
    private LivePreEntity livePreEntity;
    private String shareDesc;
    /**
     * Per-second link counter started by startLinkTimer. openMarkVoice, resetLiveState and
     * cancelTimers cancel it.
     */
    private Timer heartbeatTimer;
    LinearLayout bottomREntranceLayout;
    /**
     * Seconds spent in the current link, counted up by startLinkTimer. A value above 0 marks an
     * active link for stopLive, checkFollowAndEnter and handleClientRoleChange.
     */
    private int connectedSeat;
    /**
     * Five-second join timeout from scheduleJoinTimeout. handleLiveMessage cancels it once the
     * link is confirmed, and otherwise it ends in onJoinFailed.
     */
    private Timer heartbeatTimer2;
    LinearLayout bgSwitchLayout;
    private Dialog endDialog;
    ImageView ivExtra;
    private LiveUserResp liveUserResp;
    private ImageView acceptButton;
    CheckBox cbNoVoice;
    private LiveUserResp liveUserResp2;
    private Button connectVisibleDialogBtn;
    /**
     * One-shot timer from startBalanceCountdown that fires when the paid seconds in agoraQuality
     * run out.
     */
    private Timer balanceTimer;
    private TextView priceHintText;
    TextView tipMessageView;
    TextView hotText2;
    SVGAImageView svgaImageView;
    /**
     * The exit confirmation built by showExitConfirm. It is nulled after confirm, after cancel and
     * in onDestroy, so each showExitConfirm call builds a fresh one.
     */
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
    /**
     * Cached recharge configuration. requestVoiceSeat or checkVoiceTimeAndJoin fills it, and
     * openRecharge forwards it to RechargeActivity as "payconfig".
     */
    private VoiceConnectedEntity voiceConnectedEntity;
    TextView fansView;
    TextView coinText;
    /**
     * Chooses which of the two microphone icons updateMicIcon shows, and the selected state of
     * hostText.
     */
    private boolean hasAudioPermission;
    private Dialog closeDialog;
    RelativeLayout connectLayout;
    LinearLayout bottomBarLayout;
    /**
     * GiftAnimator that queues and plays gift animations in bottomGiftLayout. ensureGiftPanel
     * creates or rebuilds it, and onDestroy releases it.
     */
    private GiftAnimator channelMsgCallback;
    private Dialog permissionDialog;
    RecyclerView messageList;
    CircleImageView audienceAvatarOne;
    /**
     * RTC event handler built in initRtcEngine. onDestroy removes the same instance from the
     * engine before leaving the channel.
     */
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
    /**
     * Viewers known to this client, mirrored into chatCallback. addViewerIfAbsent adds to it,
     * setUserViewerId removes from it, and the whole list rides in the host's type 10 message.
     */
    private ArrayList<LiveViewerEntity> viewerList = new ArrayList<>();
    /**
     * Recharge options from the join response, used by openRecharge when voiceConnectedEntity is
     * null. Entries are appended on each successful join response.
     */
    private ArrayList<VoiceConnectedEntity.Config> rechargeConfigs = new ArrayList<>();
    /**
     * Like messages (type 2) waiting for the bottomLayout banner. They are drained one at a time
     * when each fade-out ends.
     */
    private LinkedList<LiveMsgEntity> pendingMessages = new LinkedList<>();
    /**
     * Entry banners waiting for the current slide-in in showMessage to finish, in arrival order.
     */
    private LinkedList<LiveMsgEntity> pendingMsgs = new LinkedList<>();
    /**
     * Welcome banners waiting while showWelcomeBanner is busy. They are drained by the fade-out
     * listener.
     */
    private LinkedList<LiveMsgEntity> failedMessages = new LinkedList<>();
    /**
     * Ids of like messages already handled. receiveLiveMsg checks it so a repeated id does not
     * queue a second banner; the list is never pruned while the fragment lives.
     */
    private ArrayList<Integer> shownMsgIds = new ArrayList<>();
    /**
     * Link state: 0 for no link, 1 for the host or while someone else holds the link, 2 while this
     * viewer is linking or linked. handleLiveMessage switches on it, and it travels in sent
     * messages as onlineCount and linkState.
     */
    private int callState = 0;
    /**
     * Source tag, defaulting to "livepage" and replaced by argument "r". It is sent as the "r"
     * extra to every screen this fragment opens, with "_nomoney" appended for recharges caused by
     * a low balance.
     */
    private String fromPage = "livepage";
    /**
     * Blocks sending text from the chat screen and image uploads. A type 11 message aimed at this
     * user sets it, type 13 clears it, and the join response sets it from is_ban().
     */
    private boolean banned = false;
    private boolean isCallJoined = false;
    /**
     * Whether audio goes to the speakerphone. The headset receiver, toggleSpeaker and
     * resetAudioState write it, and updateSpeakerIcon reads it.
     */
    private boolean isSpeakerOn = true;
    /**
     * Whether beauty filtering is on, shared by initBeauty and the beauty dialog listener so
     * slider changes apply with the current on or off state.
     */
    private boolean beautyActive = false;
    /**
     * Stats for the other party in the call. RTC callbacks for a uid other than the user's own
     * write here, and updateQualityInfo cases 4 to 8 render it; resetLiveState replaces it with a
     * fresh instance for the host.
     */
    private AgoraStatusBean agoraStatus = new AgoraStatusBean();
    /**
     * Stats for the user's own side (uid 0 or the user's own uid in RTC callbacks), rendered by
     * updateQualityInfo cases 0 to 3.
     */
    private AgoraStatusBean agoraStatus2 = new AgoraStatusBean();

    /**
     * Handles the three actions added in registerHeadsetReceiver, which onDestroy unregisters.
     * "com.health.exitlive" ends the live, a headset plug switches the audio route, and
     * "com.health.updateaccompany" is the broadcast that followUser sends after a successful
     * follow.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check runs before the switch, because a switch on a null String throws
            // NullPointerException.
            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "com.health.exitlive":// 离开房间广播
                    stopLive("BIRTHDAY_EXIT_LIVE");
                    return;
                case "android.intent.action.HEADSET_PLUG":
                    // The system sticky extra "state" is 1 when a headset is plugged in and 0 when
                    // it is removed; any other value falls through and changes nothing.
                    int headsetPlug = intent.getIntExtra("state", 0);
                    if (headsetPlug == 1) {
                        LogUtils.e(logTag, "插入到耳机");
                        // channelHelper is null before onActivityCreated has run and after
                        // onDestroy, and the receiver can fire in either window.
                        if (channelHelper == null) {
                            return;
                        }
                        channelHelper.setSpeakerphoneEnabled(false);
                        isSpeakerOn = false;
                        updateSpeakerIcon();
                        // shareButton is the speaker toggle (bindClickListeners wires it to
                        // toggleSpeaker). It stays disabled while a headset is plugged in, so
                        // audio cannot be forced back to the speaker.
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
                    // A follow event needs the own profile, the room entry and the helper, because
                    // the announcement below is built from liveUserResp and sent through
                    // channelHelper.
                    if (channelHelper == null || liveUserResp == null || livePreEntity == null) {
                        return;
                    }

                    // A missing "uid" extra reads as 0 and a missing "follow" extra reads as true,
                    // so followUser's broadcast, which sets only "uid", always takes the follow
                    // branch.
                    int userId = intent.getIntExtra("uid", 0);
                    boolean follow = intent.getBooleanExtra("follow", true);
                    if (follow) {
                        // getStatus() is compared with uids elsewhere too (speaker volume,
                        // onUserOffline), so a match means the followed user is this room's anchor
                        // and the anchor's follow state and button are updated.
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
                        // Type 3 carries the followed user's uid in role. dispatchChannelMessage
                        // shows a type 3 only when isSelfMessage finds that role equal to the
                        // receiver's own uid, so only the followed user sees the line.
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

    private LiveUserCallback userResultCallback = new LiveUserCallback() {
        @Override
        public void onUserLoaded(LiveUserResp user) {
            // The card needs the room title for the give-time query; without it a tap on a user
            // does nothing.
            if (livePreEntity != null && livePreEntity.getTitle() != null) {
                if (user == null || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Asks for the remaining give-time this user can still grant in this room before
                // opening the card. Both outcomes end in showUserCard.
                new ApiClient().getApi().getGiveTimeUserList(0, 1, livePreEntity.getTitle(), "")
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<GiveTimeUserListBean>() {
                            @Override
                            public void onSuccess(GiveTimeUserListBean response) {
                                if (getActivity() == null || getActivity().isFinishing())
                                    return;
                                if (response == null)
                                    return;
                                int freeTime = response.getSurplus_give_time();
                                // Both adapters are dismissed first so none of their popups stay
                                // over the user card.
                                msgAdapter.dismiss();
                                chatCallback.dismiss();

                                // The remaining give-time goes to showUserCard through its second
                                // parameter, which is named uid. For example,
                                // getSurplus_give_time() of 30 opens the card with "30".
                                showUserCard(user, "" + freeTime);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getActivity() == null || getActivity().isFinishing())
                                    return;
                                msgAdapter.dismiss();
                                chatCallback.dismiss();
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                // On a failed query the card still opens, with "0" as the
                                // give-time after the error toast.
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
    /**
     * Handler bound to the main looper. postToMain and the delayed replay in playEnterSound go
     * through it, so their work runs on the UI thread whatever thread queued it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Per-minute link price from the join response. showConnectDialog divides it by 100 for
     * display (150 shows as 1.5), and openRecharge passes the raw value as "value".
     */
    private int priceValue = 0;
    /**
     * connectedSeat at the moment the balance was last loaded. startLinkTimer subtracts it so the
     * three-minute warning counts from that point.
     */
    private int baseSeconds = 0;
    /**
     * Paid link seconds left, from loadVoiceTime. It sets the startBalanceCountdown delay and the
     * three-minute check in startLinkTimer.
     */
    private int agoraQuality = 0;
    /**
     * Set by confirmRejoinUser. While true, followUser skips its success toast and ends the live
     * after the request, whether or not the follow succeeded.
     */
    private boolean hasRejoined = false;
    /**
     * Must be true for onConnectConfirm to open the connect dialog.
     */
    private boolean isButtonOn = false;
    /**
     * Text of the invite dialog. showInviteDialog replaces every "XXX" with the anchor's nickname
     * and writes the result back to this field, so later calls find no placeholder and keep the
     * first name.
     */
    private String disclaimerText = "感谢您对XXX和本平台的信任！一次深入的分析解读，一个全新的视角，都有可能为我们提供更多线索，帮助我们梳理思路，更好的面对问题和考验。但是，我们不得不提醒您，任何个人的建议或推测均源于个人经验或直觉，不能100%准确，也不能令您100%满意，故XXX和本平台不对任何建议或推测提供承诺或担保。XXX的言论不代表平台立场，您支付的费用用于回报XXX付出的时间和精力，以及平台的各项成本。" +
            "请您理性选择，切勿迷信。如主播违规，您可以向管理员进行举报和投诉。" +
            "连麦过程中严禁出现谩骂行为，涉黄赌毒、封建迷信等违法国家法律法规的行为，严禁与主播发生咨询聊天之外的任何关系，严禁私下交易，由此产生的纠纷，平台不承担相关责任。";

    /**
     * Passed to MRTMManager.joinChannel in initRtcEngine. Member-left and message events are moved
     * to the main thread with runOnMainThread, while onMemberJoined sends directly from the
     * calling thread.
     */
    final RtmChannelListener rtmChannelListener = new RtmChannelListener() {
        @Override
        public void onMemberJoined(RtmChannelMember member) {
            // The flag swallows exactly one join event and resets itself, so it has to be set
            // again for each join that should be ignored.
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
                    LiveMsgEntity entity = new LiveMsgEntity();
                    entity.setType(15);
                    entity.setExtra(callDuration);
                    // Integer.parseInt throws NumberFormatException for an RTM user id that is not
                    // a decimal number, and nothing here catches it.
                    entity.setUserId(Integer.parseInt(member.getUserId()));
                    channelHelper.sendMessage(entity);
                }
            }
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
            // Ignores members without an id and events that arrive after the activity started
            // finishing. The uid is parsed before onChannelMemberLeft runs on the main thread.
            if (member != null && !TextUtils.isEmpty(member.getUserId())
                    && getActivity() != null && !getActivity().isFinishing()) {
                LogUtils.log(logTag, "onMemberLeft" + member.getUserId());
                runOnMainThread(() -> onChannelMemberLeft(Integer.parseInt(member.getUserId())));
            }
        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember member) {
            LogUtils.log(logTag, "onMessageReceived" + message.getServerReceivedTs());
            // Empty texts are dropped. Non-empty ones go to onChannelMessage on the main thread.
            if (message != null && !TextUtils.isEmpty(message.getText())) {
                runOnMainThread(() -> onChannelMessage(message.getText()));
            }
        }

        // Attribute, file, image and member-count events are ignored.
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
     * Loads the free chat time for this room and the time the anchor gave this user, both in
     * seconds, with whole minutes taken by integer division. With refreshOnly false it may also
     * show the free-time dialog and fill freeTimeText. The minutes are saved to AppPrefs either
     * way, and a one-time tip about gifted time is shown for five seconds.
     */
    private void loadChatWelfare(boolean refreshOnly) {
        AnswerHistoryApi api = new ApiClient().getApi();
        LivePreEntity entity = livePreEntity;
        // A null room entry sends an empty title, since the request is still made.
        api.getChatWelfare(entity == null ? "" : entity.getTitle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ChatWelfareResp>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure both the free-time label and the gifted-time tip are hidden.
                        freeTimeText.setVisibility(View.GONE);
                        tipMessageView.setVisibility(View.GONE);
                        LogUtils.d(logTag, e.getMessage());
                    }

                    @Override
                    public void onSuccess(ChatWelfareResp resp) {
                        Log.i("====s======", "===z====" + resp.getTime());
                        if (getActivity() != null && !getActivity().isFinishing() && resp != null) {
                            if (!refreshOnly) {
                                // The dialog needs isShow(), at least five whole minutes and no
                                // earlier display. For example, 330 seconds gives 5 minutes and
                                // qualifies, while 299 seconds gives 4 and does not.
                                if (resp.isShow() && resp.getTime() / 60 >= 5
                                        && !AppPrefs.isFreeTimeDialogShown(getActivity())) {
                                    showFreeTimeDialog();
                                }
                                // Both branches leave freeTimeText GONE. The label text is only
                                // set when at least one minute is left and the gifted-time tip is
                                // not on screen.
                                if (resp.getTime() / 60 > 0 && tipMessageView.getVisibility() != View.VISIBLE) {
                                    freeTimeText.setVisibility(View.GONE);
                                    freeTimeText.setText("● 免费连麦时长：" + resp.getTime() / 60 + "分钟");
                                } else {
                                    freeTimeText.setVisibility(View.GONE);
                                }
                            }
                            // Saved even on a refresh, so the stored minutes follow the latest
                            // server value. For example, 330 seconds is stored as 5.
                            AppPrefs.saveFreeTimeMinutes(getActivity(), resp.getTime() / 60);
                            // Gifted time under 60 seconds rounds to 0 minutes and shows no tip.
                            if (resp.getGive_time() / 60 != 0) {
                                if (livePreEntity == null) {
                                    return;
                                }
                                // 主播赠送的免费时长提示，每个直播间只提示一次
                                if (!AppPrefs.isGiveTimeTipShown(livePreEntity.getTitle())
                                        && !MyApplication.isVoiceConnected) {
                                    freeTimeText.setVisibility(View.GONE);
                                    tipMessageView.setVisibility(View.VISIBLE);
                                    tipMessageView.setText("主播送您" + resp.getGive_time() / 60
                                            + "分钟免费连麦时长\n赶紧连麦吧，仅当次直播有效");
                                    tipMessageView.setOnClickListener(view -> tipMessageView.setVisibility(View.GONE));
                                    AppPrefs.setGiveTimeTipShown(livePreEntity.getTitle());
                                    // The hide runs on a Timer thread, so the view change is
                                    // posted with runOnUiThread. Cancelling the Timer afterwards
                                    // ends its thread once this one-shot task is done.
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                getActivity().runOnUiThread(() -> {
                                                    TextView view = tipMessageView;
                                                    if (view != null) {
                                                        view.setVisibility(View.GONE);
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

    /**
     * Opens the list of users given free time in this room; the host's bgToggleText is wired here
     * in initLiveViews.
     */
    private void openGiveTimeList(View view) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (livePreEntity == null)
            return;
        GiveTimeUserListActivity.Companion.start(getActivity(), livePreEntity);
    }

    /**
     * Leaves the live first, then reports the RTM error code to messageListener as a string, then
     * releases the RTM singleton.
     */
    private void exitOnRtmError(Integer code) {
        stopLive("rtm_" + code);
        messageListener.onRtmError("" + code);
        MRTMManager.Companion.getInstance().release();
    }

    /**
     * Dismiss listener of the tip dialog from showTipDialog: each dismissal, by any path, starts
     * LiveRoomActivity.
     */
    private void openLiveRoom(DialogInterface dialog) {
        LiveRoomActivity.Companion.start(getActivity());
    }
    RelativeLayout topBarLayout;
    ImageView iconSwitchCam;
    private int pendingCount;
    ImageView iconBeauty;
    ImageView iconGift;
    private TextView tvDialogTitle;
    private Button btnDialogConfirm;
    private Dialog callDialog;
    TextView tvHostDesc;
    private Dialog payDialog;
    CircleImageView imvHostAvatar;
    CircleImageView civ_top_1;
    TextView tvHostName;
    ImageView ivTopFans;
    TextView tvLiveTitle;
    TextView tvFollow;
    private boolean isLinked;
    LinearLayout layGiftBar;
    private Dialog callChoiceDialog;
    RecyclerView rvMessages;
    ImageView imvClose;
    TextView tvSenderName;
    private CircleImageView civCallerAvatar;
    LinearLayout layCallActions;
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
    private boolean isClosing = false;

    /**
     * 观众不在列表中时加入观众列表
     */
    private void addViewerIfAbsent(final LiveMsgEntity msgObj2) {
        // Type 17 entities return at once, including the ones dispatchChannelMessage routes here
        // for case 17.
        if (msgObj2.getType() == 17) {
            return;
        }

        LiveViewerEntity liveViewerEntity = new LiveViewerEntity();
        liveViewerEntity.setUid(msgObj2.getUserId());
        liveViewerEntity.setAvatar(msgObj2.getAvatar());
        // Senders with userRole 3 are marked as patrol. The same role shows as "巡查" in the name
        // views elsewhere.
        liveViewerEntity.setPatrol(msgObj2.getUserRole() == 3);

        boolean findLiveMsg = false;
        for (int i = 0; i < viewerList.size(); i++) {
            // The anchor test sits inside the loop, so it only matters when viewerList is not
            // empty; on an empty list the first sender is added whoever it is.
            if (viewerList.get(i).getUid() == msgObj2.getUserId() || liveViewerEntity.getUid() == livePreEntity.getAnchorUid()) {
                findLiveMsg = true;
                break;
            }
        }
        // New viewers are added both to the local list and to chatCallback so the two stay in
        // step.
        if (!findLiveMsg) {
            viewerList.add(liveViewerEntity);
            chatCallback.addViewer(liveViewerEntity);
        }
    }

    /**
     * Packs the room entry under "liveEntity" and the source tag under "r"; onActivityCreated
     * reads both back. LivePreEntity has to be Serializable for putSerializable.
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
        // Without a logged-in account nothing is loaded, and neither binding nor joining happens.
        if (MyApplication.getInstance().getUserAccount() == null) {
            return;
        }
        int uid = MyApplication.getInstance().getUserAccount().getUserId();
        // Fetches the user's own profile in this room. It runs from onActivityCreated after the
        // null check on livePreEntity, which getTitle() needs.
        new ApiClient().getService().getLiveUserInfo(uid, livePreEntity.getTitle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
                if (getActivity() == null || getActivity().isFinishing() || resp == null) {
                    return;
                }

                liveUserResp = resp;
                // The host binds its own profile as the anchor and goes on to join. A viewer keeps
                // its profile, loads the anchor's profile separately and then loads its free chat
                // time.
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


    /**
     * Flips the auto-scroll checkbox; its change listener in initLiveViews copies the new state
     * into autoScroll.
     */
    private void toggleNoVoiceBox(View view) {
        cbNoVoice.setChecked(!cbNoVoice.isChecked());
    }

    /**
     * Moves vibrate onto the UI thread through runOnUiThread; getActivity() must be non-null when
     * this runs.
     */
    private void vibrateOnUi(Vibrator vibrator) {
        getActivity().runOnUiThread(() -> vibrate(vibrator));
    }

    /**
     * With the call feature on and microphone permission present, the call starts; otherwise a
     * permission dialog lists RECORD_AUDIO and CAMERA. With the feature off, onCallDisabled runs
     * instead.
     */
    private void onVoiceCallClick(View view) {
        if (ConfigSwitch.isCallEnabled()) {
            if (MicPermissionUtils.checkPermission(getActivity())) {
                startVoiceCall();
            } else {
                List<String> permissions = new ArrayList<>();
                permissions.add("android.permission.RECORD_AUDIO");
                permissions.add("android.permission.CAMERA");
                DialogUtils.showPermissionDialog(getActivity(), "需要麦克风权限",
                        "没有麦克风，再好的戏也出不来", permissions);
            }
        } else {
            onCallDisabled();
        }
        // callChoiceDialog is dismissed on every path, including after the permission prompt.
        callChoiceDialog.dismiss();
    }


    /**
     * 已有充值配置时直接打开充值页，否则先请求语音时长配置
     */
    private void checkVoiceTimeAndJoin(boolean isDuration,int requestCode) {
        // Opens RechargeActivity for result code requestCode. When no recharge options are cached,
        // it first fetches the balance status and builds them; a failed fetch opens nothing.
        // isDuration true adds "_nomoney" to the "r" tag.
        if (voiceConnectedEntity == null || voiceConnectedEntity.getRecharge_config() == null) {
            new ApiClient().getService().getVoiceBalanceStatus(channelName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<UserVoiceTimeBean>() {
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onSuccess(UserVoiceTimeBean userVoiceTimeBean) {
                    if (getActivity() == null || getActivity().isFinishing() || userVoiceTimeBean == null) {
                        return;
                    }
                    // The cache is created on demand so its time and options can be filled from
                    // the balance response.
                    if (voiceConnectedEntity == null) {
                        voiceConnectedEntity = new VoiceConnectedEntity();
                    }
                    if (userVoiceTimeBean != null) {
                        voiceConnectedEntity.setTime(userVoiceTimeBean.getTime());
                        ArrayList<VoiceConnectedEntity.Config> configs = new ArrayList<>();
                        // A missing or empty option list from the server leaves an empty list
                        // cached rather than null.
                        if (userVoiceTimeBean.getRecharge_config() != null && !userVoiceTimeBean.getRecharge_config().isEmpty()) {
                            for (int j = 0; j < userVoiceTimeBean.getRecharge_config().size(); j++) {
                                VoiceConnectedEntity.Config config = new VoiceConnectedEntity.Config();
                                // getDefault() of 1 marks the option selected by default; any
                                // other value does not.
                                config.setDefault(userVoiceTimeBean.getRecharge_config().get(j).getDefault().intValue() == 1);
                                config.setNum(userVoiceTimeBean.getRecharge_config().get(j).getNum());
                                config.setPrice(userVoiceTimeBean.getRecharge_config().get(j).getPrice());
                                configs.add(config);
                            }
                        }
                        voiceConnectedEntity.setRecharge_config(configs);
                    }

                    // setRecharge_config was just given a non-null list, so this always takes the
                    // first branch and opens the page with getDefaultList false.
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
            // With options already cached, the page opens at once without a network call.
            openRecharge(isDuration,requestCode, false);
        }
    }

    /**
     * Only the host sees the badge level. For a sender with badge level 4 who is not patrol (role
     * 3), the view shows "4"; with a null badge or level 0 it is left as it was.
     */
    private void showGiftCount(LiveMsgEntity msg, TextView stvCount) {

        if (msg == null || stvCount == null) {
            return;
        }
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
        // Each "live_give_success" event is sent to the channel as it is through forwardLiveMsg;
        // the fragment is passed as owner.
        EventBus.observe(LiveMsgEntity.class, "live_give_success", this, entity -> forwardLiveMsg(entity));
    }

    /**
     * The dialog is built once and reused. Its listener passes contrast, level and enable changes
     * to channelHelper with the shared beautyActive flag, so later slider moves use the latest on
     * or off state.
     */
    private void showBeautyDialog(View source) {
        // 美颜弹框
        if (beautyDialog == null) {
            beautyDialog = LiveBeautyDialog.create();
            beautyDialog.setOnChangeListener(new LiveBeautyDialog.BeautyChangeListener() {
                @Override
                public void onContrastChanged(int contrastLevel, int contrast) {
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
        // The dialog is only shown while the activity is alive and has a fragment manager.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity().getSupportFragmentManager() != null) {
            beautyDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Handles "live_gift" events. It fills the sender's avatar and, when no name is set, the
     * nickname from liveUserResp, sends the message, then posts the local gift display to the main
     * thread. It returns null to satisfy Kotlin's Unit, and liveUserResp must already be loaded.
     */
    private kotlin.Unit prepareAndSendMessage(final LiveMsgEntity msg) {
        if (getActivity() == null || getActivity().isFinishing() || channelHelper == null || msg == null) {
            return null;
        }
        msg.setAvatar(liveUserResp.getLiveUser().getAvatar());
        if (TextUtils.isEmpty(msg.getName())) {
            msg.setNickname(liveUserResp.getLiveUser().getNickname());
        }
        channelHelper.sendMessage(msg);
        // The local display is posted rather than run inline, so it runs on the main thread after
        // the send call returns.
        postToMain(new Runnable() {
            @Override
            public void run() {
                dispatchGiftMessage(msg);
            }
        });
        return null;
    }

    /**
     * userRole 2 shows the admin tag. Role 3 replaces the name with "巡查". For other senders, when
     * name lookup is enabled and the message is not aimed at this user, NickNameLoader may
     * overwrite the name shown first.
     */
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
        // The badge icon shows only when the message has a badge with a non-empty icon URL;
        // otherwise the icon view is hidden.
        if (msgObj2.getBadge() != null && !TextUtils.isEmpty(msgObj2.getBadge().getIconUrl())) {
            iconGift.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(msgObj2.getBadge().getIconUrl()).c().into(iconGift);
        } else {
            iconGift.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the divider and the camera switch. onAudioVolumeIndication posts this when the anchor
     * is not speaking above the volume threshold.
     */
    private void hideCallViews() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        viewDivider.setVisibility(View.GONE);
        iconSwitchCam.setVisibility(View.GONE);
    }

    /**
     * Hides the camera switch and the beauty icon. onAudioVolumeIndication posts this when the
     * volume report is null or empty.
     */
    private void hideBottomIcons() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        iconSwitchCam.setVisibility(View.GONE);
        iconBeauty.setVisibility(View.GONE);
    }

    /**
     * The live type from getLiveType() decides the action: 1 flips the camera and 2 opens the
     * picker for a new cover image. Any other value does nothing.
     */
    private void onActionButtonClick(View view) {
        int liveType = livePreEntity.getLiveType();
        if (liveType == 1) {
            channelHelper.toggleCamera();
        } else if (liveType == 2) {
            showPhotoPicker(true);
        }
    }

    /**
     * Thin hop used by sendGiftMessage's posted runnable to show the gift locally.
     */
    private void onMessageAction(LiveMsgEntity msg) {
        showGiftMessage(msg);
    }

    /**
     * The tip dialog's position becomes the recharge request code. A 2 from requestVoiceSeat
     * retries the seat after paying, and a 3 from the link timer only refreshes the balance;
     * isDuration true tags the page as caused by low balance.
     */
    private void onRechargeItemClick(int requestCode,View view) {
        payDialog.dismiss();
        checkVoiceTimeAndJoin(true,requestCode);
    }

    /**
     * Stores the anchor's profile as liveUserResp2 and fills the header, skills line and follow
     * button. It schedules the follow prompt check after five seconds and then calls
     * joinLiveOrRetry; any exception from that ends the live with "SDK init error".
     */
    private void bindLiveUser(LiveUserResp liveUser) {
        if (liveUser == null) {
            return;
        }

        liveUserResp2 = liveUser;
        Glide.with(getContext()).load(liveUser.getLiveUser().getAvatar()).c().into(imvHostAvatar);

        String remark = UserRemarkUtils.instance.get().getRemark(liveUser.getLiveUser().getUid());
        if (remark == null) {
            tvHostName.setText("" + liveUser.getLiveUser().getNickname());
        } else {
            tvHostName.setText(remark);
        }

        StringBuilder des = new StringBuilder();
        // getTypes() must be non-null. For ["A","B"] the line reads "擅长:A,B", with the prefix
        // before the first entry and commas before the rest.
        for (int i = 0; i < liveUser.getLiveUserChat().getTypes().size(); i++) {
            if (i == 0) {
                des.append("擅长:" + liveUser.getLiveUserChat().getTypes().get(i));
            } else {
                des.append("," + liveUser.getLiveUserChat().getTypes().get(i));
            }
        }
        tvHostDesc.setText(des);

        // is_follow() of 1 means already followed; any other value shows the follow button.
        if (1 == liveUser.getLiveUser().is_follow().intValue()) {
            updateFollowButton(tvFollow, Boolean.TRUE);
        } else {
            updateFollowButton(tvFollow, Boolean.FALSE);
        }

        if (isHost) {
            tvFollow.setVisibility(View.GONE);
        }
        tvFollow.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The state is read at tap time from the same object stored in liveUserResp2, so
                // once the follow broadcast sets is_follow to 1, later taps do nothing.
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

        // new Handler() takes the current thread's looper, which is the main thread here because
        // this observer runs on AndroidSchedulers.mainThread(). setupFollowButtons reads
        // liveUserResp2 when it fires.
        new Handler().postDelayed(() -> setupFollowButtons(), 5000L);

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

    /**
     * Fills the header of the user currently in the link. The nickname loader may replace the
     * plain name except for patrol senders, the badge level goes to countText for the host, and
     * the host gets a profile button for this sender.
     */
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



    /**
     * Opens the rating screen after a link of at least 120 seconds, with request code 6. The
     * extras are read before the link timer is cancelled and callDuration is zeroed, so "duration"
     * holds the value from before the reset.
     */
    private void openMarkVoice() {
        Intent intent = new Intent(getActivity(), MarkVoiceActivity.class);
        intent.putExtra("avatar", avatarUrl);
        intent.putExtra("duration", callDuration);
        intent.putExtra("isFollow", liveUserResp2.getLiveUser().is_follow());
        intent.putExtra("uid", "" + liveUserResp2.getLiveUser().getUid());
        intent.putExtra("r", fromPage);
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        callDuration = 0;
        intent.putExtra("channel", channelName);
        startActivityForResult(intent, 6);
    }


    /**
     * RTM duration callback from joinChannel. The handling is posted to the main thread and the
     * method returns null for Kotlin's Unit.
     */
    private kotlin.Unit onDurationChanged(final Integer duration) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                onRtmUserDisconnected(duration);
            }
        });
        return null;
    }


    /**
     * Every branch leaves layFollowContainer GONE. Only the not-followed, not-prompted branch
     * wires the close and follow listeners, and the host case hides the container again
     * afterwards.
     */
    private void setupFollowButtons() {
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


    /**
     * Close action of the tip dialog's icon; it only dismisses payDialog, and only when that is
     * showing.
     */
    private void dismissGiftDialog(View view) {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }


    /**
     * Starts a viewer's link after a successful seat grab. It sets callState 2, shows the
     * connecting panel, arms the five-second join timeout and asks the RTC engine for role 1, the
     * broadcaster role. A successful switch continues in onClientRoleChanged, whose handler sends
     * the type 6 link start.
     */
    private void startCall() {
        if (liveUserResp2 == null || liveUserResp == null) {
            return;
        }
        Glide.with(getContext()).load(liveUserResp2.getLiveUser().getAvatar()).c().into(civCallAvatar);
        tvCallStatus.setText("正在连接中...");
        tvCallHint.setVisibility(View.GONE);
        layCallActions.setVisibility(View.GONE);
        callState = 2;
        updateCallPanel();
        scheduleJoinTimeout();
        // 切换角色失败时退回另一角色
        if (channelHelper.switchClientRole(1) < 0) {
            channelHelper.switchClientRole(2);
            if (!isHost) {
                onJoinFailed();
            }
        }
    }

    /**
     * Launches the recharge page for a result. Without cached options it sends the options from
     * the join response in a new entity. isDuration turns "livepage" into "livepage_nomoney" in
     * the "r" extra.
     */
    private void openRecharge(boolean isDuration,int requestCode,boolean getDefaultList) {
        Intent intent = new Intent(getActivity(), RechargeActivity.class);
        intent.putExtra("remind", "*通话后免费时长优先扣除");
        intent.putExtra("isDefault", getDefaultList);
        if (voiceConnectedEntity != null) {
            intent.putExtra("payconfig", voiceConnectedEntity);
        } else {
            VoiceConnectedEntity voiceConnectedEntity = new VoiceConnectedEntity();
            voiceConnectedEntity.setRecharge_config(rechargeConfigs);
            intent.putExtra("payconfig", voiceConnectedEntity);
        }
        String fromPageK = isDuration ? fromPage + "_nomoney" : fromPage;
        intent.putExtra("value", priceValue);
        intent.putExtra("r", fromPageK);
        startActivityForResult(intent,requestCode);
    }

    /**
     * Only callState 1 shows the call bar; states 0 and 2 show the gift bar.
     */
    private void updateCallPanel() {
        layBottomIcons.setVisibility(View.VISIBLE);
        if (callState == 1) {
            layGiftBar.setVisibility(View.GONE);
            layCallBar.setVisibility(View.VISIBLE);
        } else {
            layGiftBar.setVisibility(View.VISIBLE);
            layCallBar.setVisibility(View.GONE);
        }

    }

    /**
     * Host-only start-up of beauty filtering from stored preferences. When beauty is disabled, the
     * engine is left untouched and beautyActive stays false.
     */
    private void initBeauty() {
        boolean beautyEnable = AppPrefs.isBeautyEnabled();
        int lightenContrast = AppPrefs.getContrastLevel();
        float lightenLevel = AppPrefs.getLighteningLevel();
        float smoothLevel = AppPrefs.getSmoothnessLevel();
        float redness = AppPrefs.getRednessLevel();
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
        // Only the exact text "agora_is_logout" reacts: it shows the logged-in-elsewhere toast and
        // stops the live with reason "rtm_logout". Any other text returns null without effect.
        if (getActivity() == null || getActivity().isFinishing() || TextUtils.isEmpty(s)
                || !s.equals("agora_is_logout")) {
            return null;
        }
        channelHelper.showToast("您的账号已在另一台设备登录");
        stopLive("rtm_logout");
        return null;
    }

    /**
     * Patrol senders (role 3) have no profile to open, and any exception from the navigator is
     * swallowed.
     */
    private void openUserProfile(LiveMsgEntity msg, View view) {
        if (msg == null) {
            return;
        }
        if (msg.getUserRole() == 3) {
            return;
        }
        try {
            // 打开用户主页
            ProfileNavigator.instance.with(getActivity()).open(msg.getUserId());
        } catch (Exception e) {

        }
    }

    /**
     * Loads the anchor's fan contribution list for the top-fan avatar. The icon is hidden for an
     * empty list; then get(0) throws, and the catch swallows it, so no avatar is loaded.
     */
    private void loadFansContribution() {
        new FansApi().load("" + livePreEntity.getAnchorUid(), new ApiCallback<FansContributionList>() {
            @Override
            public void onSuccess(int statusCode, FansContributionList data) {
                if (getActivity() == null || getActivity().isFinishing() || data == null) {
                    return;
                }
                try {
                    if(data.getData() == null || data.getData().getItems() == null || data.getData().getItems().size() == 0){
                        ivTopFans.setVisibility(View.GONE);
                    }else{
                        ivTopFans.setVisibility(View.VISIBLE);
                    }
                    // Loads the first item's avatar into civ_top_1, using the activity as the
                    // Glide context.
                    RequestBuilder<?> builder = Glide.with(LiveChannelFragment.this.getActivity()).f();
                    builder.load(data.getData().getItems().get(0).getAvatar());
                    builder.g().c()
                            .into(civ_top_1);
                } catch (Exception e) {

                }

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }
    RelativeLayout headerLayout;
    TextView memberCountText;
    ImageView micStateIcon;
    ImageView cameraStateIcon;
    ImageView voiceStateIcon;
    ImageView moreIcon;
    TextView nicknameText;
    TextView followCountView;
    TextView coinView;
    CircleImageView avatarView;
    TextView anchorNameText;
    ImageView backIcon;
    TextView hotValueText;
    TextView giftNameText;
    TextView endText;
    TextView connectText;
    TextView onlineCountText;
    TextView hostText;
    String currentMsg = "";
    private TextView micStatusText;
    private TextView unreadCountText;
    LinearLayout bottomActionLayout;

    /**
     * Host-only set-up of the title-bar stub. It wires background music, the give-time list,
     * auto-scroll and either the beauty or the background-image button by getLikeCount().
     * ViewStub.inflate works once and throws IllegalStateException on a second call, so this must
     * run once per view.
     */
    private void initLiveViews() {
        if (isHost && rootView != null) {
            exitText.setVisibility(View.VISIBLE);
            exitText.setOnClickListener(this::onRefreshClick);
            stubView.inflate();

            bgSwitchLayout = rootView.findViewById(R.id.switch_bg);
            bgToggleText = rootView.findViewById(R.id.tv_bg_status);
            switchSourceText = rootView.findViewById(R.id.tv_switch_keybd);
            switchCameraText = rootView.findViewById(R.id.tv_beauty);
            cameraSwitchLayout = rootView.findViewById(R.id.switch_camera);
            bgStateView = rootView.findViewById(R.id.iv_bg_status);
            cbNoVoice = rootView.findViewById(R.id.cb_no_voice);

            // The host's onAudioMixingStateChanged sends "bg_state" as false while music plays and
            // true when paused or failed. postFollowUpdate then hides bgStateView for true, and
            // onBgStateChanged hides it on "bg_state_stop".
            AnalyticsUtils.observe(Boolean.class, "bg_state", this, this::postFollowUpdate);
            AnalyticsUtils.observeText("bg_state", this, this::onBgStateChanged);

            cameraSwitchLayout.setOnClickListener(this::showBgMusicDialog);

            bgToggleText.setOnClickListener(this::openGiveTimeList);

            // The checkbox starts from autoScroll and writes back to it, so the two stay equal.
            cbNoVoice.setChecked(autoScroll);
            bgSwitchLayout.setOnClickListener(this::toggleNoVoiceBox);
            cbNoVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    autoScroll = cbNoVoice.isChecked();
                }
            });

            // Style 1 shows only the beauty entry, and style 2 shows only the background-image
            // switch. Any other style leaves both views as laid out.
            int liveStyle = livePreEntity.getLikeCount();

            switch (liveStyle) {
                case 1:
                    switchSourceText.setText("切换摄像头");
                    switchCameraText.setVisibility(View.VISIBLE);
                    switchSourceText.setVisibility(View.GONE);
                    switchCameraText.setOnClickListener(this::showBeautyDialog);

                    break;
                case 2:
                    switchSourceText.setText("切换背景图片");
                    switchSourceText.setVisibility(View.VISIBLE);
                    switchCameraText.setVisibility(View.GONE);
                    break;
            }
            // The switch runs onActionButtonClick, which chooses by getLiveType() rather than by
            // getLikeCount().
            switchSourceText.setOnClickListener(this::onActionButtonClick);


        }
    }


    /**
     * Toggled by the host's checkbox. showChatMessage reads it as well: an entry beep plays only
     * when it is true and the app is not silent.
     */
    private boolean autoScroll = true;

    /**
     * Shows the text through the helper and runs a vibration pattern of four 1000 ms values
     * through VibratorUtils.
     */
    private void showMessageAndVibrate(String content) {
        channelHelper.showToast(content);
        VibratorUtils.vibrate(getActivity(), new long[]{1000, 1000, 1000, 1000});
    }

    /**
     * Builds the RTC video encoder settings from the room entry. The bitrate comes from
     * getOrientation() and the orientation mode from getDuration().
     */
    private VideoEncoderConfiguration buildEncoderConfig(LivePreEntity entity) {
        int width = entity.getWidth();
        int height = entity.getHeight();
        int frameRateValue = entity.getFps();
        int bitrate = entity.getOrientation();
        int orientationModeValue = entity.getDuration();

        VideoEncoderConfiguration.FRAME_RATE frameRate;
        // Only 1, 7, 10, 15, 24 and 30 map to frame rates. Any other value, such as 20, falls back
        // to 15 fps.
        switch (frameRateValue) {
            case 1:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_1;
                break;
            case 7:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7;
                break;
            case 10:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10;
                break;
            case 24:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24;
                break;
            case 30:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30;
                break;
            case 15:
            default:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
                break;
        }

        VideoEncoderConfiguration.ORIENTATION_MODE orientationMode;
        // Orientation mode: 1 means fixed landscape, 2 fixed portrait, and 0 or anything else
        // adaptive.
        switch (orientationModeValue) {
            case 1:
                orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
                break;
            case 2:
                orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
                break;
            case 0:
            default:
                orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
                break;
        }

        VideoEncoderConfiguration.VideoDimensions resolution = new VideoEncoderConfiguration.VideoDimensions(width, height);
        return new VideoEncoderConfiguration(resolution, frameRate, bitrate, orientationMode);
    }

    // Recreates the gift animator when it is missing or its views are gone
    private void ensureGiftPanel() {
        // A container whose context is gone or a missing queue counts as stale. A fresh animator
        // is started right away, so items queued afterwards play.
        if (channelMsgCallback == null
                || channelMsgCallback.getContainer() == null
                || channelMsgCallback.getContainer().getContext() == null
                || channelMsgCallback.getQueue() == null) {
            channelMsgCallback = new GiftAnimator(bottomGiftLayout);
            channelMsgCallback.start();
        }
    }


    /**
     * Success callback of the RTM channel join: the held outgoing message is flushed on the main
     * thread. Returns null for Kotlin's Unit.
     */
    private kotlin.Unit refreshLater() {
        this.postToMain(this::flushPendingMsg);
        return null;
    }

    /**
     * Back-to-latest button; the adapter scrolls down, and its unread callback then hides the
     * button.
     */
    private void onBackToLatestClick(View view) {
        this.msgAdapter.scrollToLatest();
    }

    /**
     * Builds the quality panel dialog, both message adapters, the scroll and unread wiring, two
     * starter system messages, and the host or viewer bar layout. It ends with click wiring,
     * initLiveViews, the GIF icons and the report button.
     */
    private void initMessageLists() {
        showFullDialog();
        llBottomBar.setVisibility(View.GONE);
        adjustSmallScreenLayout();

        LinearLayoutManager giftLayoutManager = new LinearLayoutManager(getActivity());
        giftLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        giftRecyclerView.setLayoutManager(giftLayoutManager);

        LinearLayoutManager messageLayoutManager = new LinearLayoutManager(getActivity());
        messageLayoutManager.setOrientation(RecyclerView.VERTICAL);
        messageList.setLayoutManager(messageLayoutManager);

        // chatCallback and msgAdapter get the same title, source tag, host flag, action listener
        // and user callback, so an action from either list goes out the same way.
        chatCallback = new LiveMsgAdapter2(getActivity(), giftRecyclerView);
        chatCallback.setTitle(livePreEntity.getTitle());
        chatCallback.setFromPage(fromPage);
        chatCallback.setHost(isHost);
        chatCallback.setMessageListener(new LiveMsgAdapter2.MessageListener() {
            @Override
            public void onAction(int action, int targetType, boolean agree) {
                LiveMsgEntity targetMsg = new LiveMsgEntity();
                targetMsg.setRole(action);
                // targetType 1 sends type 11 when agree is true and type 13 otherwise; targetType
                // 2 sends type 12. Receivers treat 11 as ban, 13 as unban and 12 as kick, and role
                // carries the target uid that isSelfMessage checks.
                if (targetType == 1) {
                    targetMsg.setType(agree ? 11 : 13);
                } else if (targetType == 2) {
                    targetMsg.setType(12);
                }
                channelHelper.sendMessage(targetMsg);
            }

            @Override
            public void onError(BirthdayPlusException value) {
                channelHelper.showToast(value.getMessage());
            }
        });
        chatCallback.setUserCallback(userResultCallback);
        giftRecyclerView.setAdapter(chatCallback);

        msgAdapter = new LiveMsgAdapter(getActivity(), messageList);
        msgAdapter.setTitle(livePreEntity.getTitle());
        msgAdapter.setFromPage(fromPage);
        msgAdapter.setHost(isHost);
        msgAdapter.setMessageListener(new LiveMsgAdapter2.MessageListener() {
            @Override
            public void onAction(int action, int targetType, boolean agree) {
                LiveMsgEntity targetMsg = new LiveMsgEntity();
                targetMsg.setRole(action);
                if (targetType == 1) {
                    targetMsg.setType(agree ? 11 : 13);
                } else if (targetType == 2) {
                    targetMsg.setType(12);
                }
                channelHelper.sendMessage(targetMsg);
            }

            @Override
            public void onError(BirthdayPlusException value) {
                channelHelper.showToast(value.getMessage());
            }


        });
        msgAdapter.setUserCallback(userResultCallback);

        messageList.setAdapter(msgAdapter);

        // The button's visibility and text come from updateUnreadCount, which the adapter's unread
        // listener calls.
        backToLatestButton.setOnClickListener(this::onBackToLatestClick);

        msgAdapter.setOnUnreadChangeListener(this::updateUnreadCount);

        // When the user scrolls down to the bottom, scrollToLatest runs so the list follows new
        // messages again.
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isAtBottom(recyclerView)) {
                    msgAdapter.scrollToLatest();
                }
            }
        });

        // Two starter system lines: the host's explain image taps and the swipe gesture, and the
        // viewer's ask for civil chat and explain when grabbing the mic can succeed.
        LiveMsgEntity sysMsg = new LiveMsgEntity();
        LiveMsgEntity sysMsg2 = new LiveMsgEntity();
        sysMsg.setNickname("系统消息");
        sysMsg2.setNickname("系统消息");
        if (isHost) {
            sysMsg.setContent("用户发的图片点击即可打开");
            sysMsg2.setContent("右滑屏幕隐藏聊天消息，左滑返回");
            // isAtBottom is checked at each add, so the adapter knows whether the list was at the
            // bottom when the line arrived.
            msgAdapter.addMessage(isAtBottom(messageList), sysMsg);
            msgAdapter.addMessage(isAtBottom(messageList), sysMsg2);
        } else {
            sysMsg.setContent("提倡文明用语，和平交流");
            sysMsg2.setContent("主播结束连麦后才可以成功抢麦哦~");
            msgAdapter.addMessage(isAtBottom(messageList), sysMsg);
            msgAdapter.addMessage(isAtBottom(messageList), sysMsg2);

        }


        // The host sees the mic toggle (hostText) and, for style 1, the camera flip. Viewers see
        // the anchor bar, the chat entry and, when the feature is enabled, the gift coin button.
        if (isHost) {
            audienceBar.setVisibility(View.GONE);
            coinView.setVisibility(View.GONE);
            hostText.setVisibility(View.VISIBLE);
            connectText.setVisibility(View.GONE);
            if (livePreEntity.getLikeCount() == 1) {
                liveBtnText.setVisibility(View.VISIBLE);
                liveBtnText.setOnClickListener(this::onHangUpClick);
            }
        } else {
            liveBtnText.setVisibility(View.GONE);
            audienceBar.setVisibility(View.VISIBLE);
            hostText.setVisibility(View.GONE);
            connectText.setVisibility(View.VISIBLE);
            // Viewers get a fixed 100 dp width for the chat entry text.
            giftNameText.getLayoutParams().width = DensityUtils.dp2px(getContext(), 100.0F);
            audienceBar.setOnClickListener(this::onHostClick);
            if (MyApplication.getInstance().featureEnabled) {
                coinView.setVisibility(View.VISIBLE);
                coinView.setOnClickListener(this::onGiftClick);
            } else {
                coinView.setVisibility(View.GONE);
            }

        }


        endText.setOnClickListener(this::onExitClick);
        connectText.setOnClickListener(this::openImChat);
        hostText.setOnClickListener(this::toggleMicMute);
        backIcon.setOnClickListener(this::onBackClick);
        initLiveViews();

        ageView.setVisibility(TextUtils.isEmpty(livePreEntity.getDescription()) ? View.GONE : View.VISIBLE);
        ageView.setText(livePreEntity.getDescription());
        avatarView.setOnClickListener(this::openTalentDetail);
        giftIcon.setOnClickListener(this::onSpeakerClick);
        giftNameText.setOnClickListener(this::openChatActivity);
        giftEntryLayout.setOnClickListener(this::onSendJoinMsg);
        // The fan reward entry is shown only when the feature flag is on; otherwise its layout is
        // hidden.
        if (MyApplication.getInstance().featureEnabled) {
            connectLayout.setOnClickListener(this::openRewardList);

        } else {
            connectLayout.setVisibility(View.GONE);

        }


        // Two GifDrawable instances are decoded from the same resource, one per ImageView. A
        // decode failure is only logged and leaves both views without the GIF.
        try {

            Resources res = getActivity().getResources();

            GifDrawable gifDrawable = new GifDrawable(res, R.mipmap.bar_live);
            coverImage.setImageDrawable(gifDrawable);

            GifDrawable gifDrawable2 = new GifDrawable(res, R.mipmap.bar_live);
            beautyIcon.setImageDrawable(gifDrawable2);
            GifDrawableBuilder chatBarGif = new GifDrawableBuilder();
            chatBarGif.with(gifDrawable);
            chatBarGif.build().start();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saved free chat minutes fill freeTimeText: 0 gives an empty label, and 5 gives the label
        // with 5 minutes.
        if (AppPrefs.getFreeChatMinutes(getContext()) == 0) {
            freeTimeText.setText("");
        } else {
            freeTimeText.setText(String.format("免费畅聊%d分钟", AppPrefs.getFreeChatMinutes(getContext())));
        }

        // Viewers get a report button for the anchor. It needs the anchor profile with a uid, so
        // taps before that profile loads do nothing.
        if (!isHost) {
            followCountView.setVisibility(View.VISIBLE);
            followCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liveUserResp2 != null && liveUserResp2.getLiveUser() != null && liveUserResp2.getLiveUser().getUid() != null) {


                        new ReportDialog("live", liveUserResp2.getLiveUser().getUid().toString(), R.style.dialog_center_update_style).show(getParentFragmentManager(), "");
                    }

                }
            });
        } else {
            followCountView.setVisibility(View.GONE);
        }


    }
    TextView titleText;
    CircleImageView anchorAvatarView;
    RecyclerView msgRecyclerView;
    ImageView moreButton;
    LinearLayout linkLayout;
    SixTextView roomIdText;
    CircleImageView linkAvatarView;
    TextView linkNameText;
    TextView linkTimeText;
    ImageView hangUpButton;
    DrawableTextView dtvActionButton;
    LinearLayout anchorInfoLayout;
    LinearLayout toolLayout;
    RelativeLayout containerLayout;
    TextView noticeText;
    TextView statusText;
    private TextView rankText;
    private Dialog confirmDialog;

    /**
     * Room heat count, seeded from watch_number in the join response and raised by one for each
     * entry shown in showChatMessage.
     */
    private int hotCount;
    private String roomName;
    /**
     * Outside listener set through setChannelListener. It receives join, video, message, text and
     * intent events, and every use checks it for null.
     */
    private LiveMessageListener channelListener;
    private boolean isButtonOn2 = false;

    /**
     * Needs a live activity and a non-null channelHelper. It creates the RTC handler, starts the
     * engine with the encoder config and log file, and joins as broadcaster for style 1 or
     * audience for style 2 when the own profile is loaded. It then joins the RTM channel, and for
     * the host applies saved beauty settings.
     */
    private void initRtcEngine() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Failed RTM logins arrive as text events; onRtmMessage acts only on the logout text.
            AnalyticsUtils.observe("agora_login_fail", this, msg -> onRtmMessage(msg));

            rtcEventHandler = new IRtcEngineEventHandler() {
                /**
                 * @param uid 远程音视频流上传用户的用户ID
                 * @param elapsed SDK 从本地用户加入频道后到该回调触发的延迟（毫秒）
                 */
                @Override
                public void onUserJoined(int uid, int elapsed) {
                    super.onUserJoined(uid, elapsed);
                }

                /**
                 * @param channel 频道名
                 * @param uid 用户ID
                 * @param elapsed 重连成功时为SDK从开始重连到重连成功的延迟（ms）；
                 */
                @Override
                public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                    // After the RTC layer reconnects, the user announces itself with a type 17
                    // message unless some viewer entry already holds this uid as viewer id.
                    super.onRejoinChannelSuccess(channel, uid, elapsed);
                    LogUtils.d(logTag,"onRejoinChannelSuccess");
                    //如果期间无观众的rtm出现，则自动发送rtm告知状态
                    try {
                        // A match means the user is already known, so no announcement is sent; any
                        // exception from the list is only logged.
                        for (int i = 0;i<viewerList.size();i++) {
                            if(viewerList.get(i).getViewerId() == uid){
                                return;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    // The type 17 announcement carries the own nickname, uid, avatar and RTC uid
                    // in role, plus the extra object from attachMessageExtra.
                    LiveMsgEntity msg = new LiveMsgEntity();
                    msg.setType(17);
                    msg.setNickname(liveUserResp.getLiveUser().getNickname());
                    msg.setUserId(liveUserResp.getLiveUser().getUid());
                    msg.setRole(uid);
                    msg.setAvatar(liveUserResp.getLiveUser().getAvatar());
                    attachMessageExtra(msg);
                    channelHelper.sendMessage(msg);
                }

                /**
                 * @param errorCode 播放出错的错误码
                 */
                @Override
                public void onAudioMixingStateChanged(int state, int errorCode) {
                    // Only the host reacts to background music state changes. Stop and error both
                    // clear the saved music path, and stop also marks the engine stats as stopped
                    // and not playing.
                    super.onAudioMixingStateChanged(state, errorCode);

                    if(!isHost) return;
                    switch (state) {
                        // 播放中
                        case 710:
                            AnalyticsUtils.send(Boolean.class, "bg_state", false);
                            break;

                        // 暂停
                        case 711:
                            AnalyticsUtils.send(Boolean.class, "bg_state", true);
                            break;

                        // 播放停止
                        case 713:
                            AnalyticsUtils.sendString("bg_state", "bg_state_stop");

                            AppPrefs.saveBgMusicPath("");
                            channelHelper.getEngineStats().setStopped(true);
                            channelHelper.getEngineStats().setPlaying(false);
                            break;

                        // 播放错误
                        case 714:
                            AnalyticsUtils.send(Boolean.class, "bg_state", true);
                            AppPrefs.saveBgMusicPath("");
                            // The error tip is posted to the main thread because this callback may
                            // come from another thread.
                            postToMain(() -> {
                                showMixingError(errorCode);
                            });
                            break;

                        default:
                            break;
                    }
                }

                /**
                 * @param txQuality 表示上行的网络质量 评级
                 *      QUALITY_UNKNOWN(0);
                 *      QUALITY_EXCELLENT(1); // 网络质量非常好
                 *      QUALITY_GOOD(2); // 用户主观感觉和 1 相仿，但码率可能略低于 1
                 *      QUALITY_POOR(3); // 网络质量一般，用户主观感觉有瑕疵但不影响沟通
                 *      QUALITY_BAD(4); // 网络质量较差，用户主观感受有明显卡顿，但尚能沟通
                 *      QUALITY_VBAD(5); // 网络质量很差，用户基本不能沟通
                 *      QUALITY_DOWN(6); // 网络连接已断开，用户完全无法沟通
                 */
                @SuppressLint("NewApi")
                @Override
                public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                    // uid 0 is the local user in RTC quality reports. Local reports may show a
                    // poor-network toast and fill agoraStatus2, while remote ones fill
                    // agoraStatus; each path sends a line number to "agora_check_quality" for
                    // updateQualityInfo.
                    Log.i(logTag,"onNetworkQuality:"+uid);

                    if (uid == 0) {

                        postToMain(() -> {
                            showNetworkQualityToast(txQuality, rxQuality);
                        });
                        // Quality values 4, 5 and 6 trigger the toast. Uplink and downlink are
                        // checked on their own, so a bad value in both directions shows two
                        // toasts.
                        agoraStatus2.setUplinkQuality(txQuality);
                        agoraStatus2.setDownlinkQuality(rxQuality);
                        AnalyticsUtils.send(Integer.class, "agora_check_quality",5);
                    }else {
                        agoraStatus.setUplinkQuality(txQuality);
                        agoraStatus.setDownlinkQuality(rxQuality);
                        AnalyticsUtils.send(Integer.class, "agora_check_quality",2);
                    }
                }

                /**
                 * @param stats 通话状态
                 */
                @Override
                public void onLeaveChannel(RtcStats stats) {
                    super.onLeaveChannel(stats);
                }

                /**
                 * @param oldRole 角色切换前的用户角色
                 * @param newRole 角色切换后的用户角色
                 */
                @Override
                public void onClientRoleChanged(int oldRole, int newRole) {
                    // Role changes are handled on the main thread by handleClientRoleChange.
                    super.onClientRoleChanged(oldRole, newRole);

                    postToMain(() -> {
                        handleClientRoleChange(oldRole, newRole);
                    });


                }

                /**
                 * @param uid 远端用户 ID
                 * @param muted true：远端用户静音，false：远端用户取消静音。
                 */
                @SuppressLint("NewApi")
                @Override
                public void onUserMuteAudio(int uid, boolean muted) {
                    LogUtils.e(logTag,"onUserMuteAudio:"+uid );


                    if(livePreEntity == null || livePreEntity.getViewerCount() != 1) return;
                    //判断别人还是自己
                    if (Objects.equals(uid, MyApplication.getInstance().getUserAccount().getUid())){
                        //本人
                        agoraStatus2.setAudioActive(muted);
                    }else{
                        agoraStatus.setAudioActive(muted);
                    }
                    AnalyticsUtils.sendInt("agora_check_quality",0);
                }


                // RTC errors are handled on the main thread by handleErrorCode, which ignores some
                // codes and ends the live on the others.
                @Override
                public void onError(int err) {
                    super.onError(err);
                    postToMain(() -> {
                        handleErrorCode(err);
                    });
                }

                @Override
                public void onLocalAudioStateChanged(int state, int error) {
                    LogUtils.e(logTag,"onLocalAudioStateChanged:"+state+"|error:"+error);
                    if(livePreEntity == null || livePreEntity.getViewerCount() != 1) return;
                    agoraStatus2.setRecorderStartState(state);
                    agoraStatus2.setRecordErrorCode(error);

                    AnalyticsUtils.sendInt("agora_check_quality",7);
                }

                @Override
                public void onAudioRouteChanged(int routing) {
                    LogUtils.e(logTag,"onAudioRouteChanged:"+routing);
                    if(livePreEntity == null || livePreEntity.getViewerCount() != 1) return;
                    agoraStatus2.setAudioRoute(routing);
                    AnalyticsUtils.sendInt("agora_check_quality",6);
                }

                /**
                 * @param elapsed 从调用 joinChannel 或 joinChannelWithUserAccount 加入频道，到发生此回调所经历的时间 (ms)。
                 * @param channel 频道名。
                 * @param uid 用户 ID, 用户自己的id
                 */
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    // Join handling is posted to the main thread because it touches views and
                    // sends messages.
                    super.onJoinChannelSuccess(channel, uid, elapsed);
                    postToMain(() -> {
                        handleJoinSuccess(channel, uid);
                    });
                }
                // 远端用户 ID，对应的视频出现在本地这段用来布局的视图上
                @Override
                public void onRemoteVideoStateChanged(final int uid, int state, int reason, int elapsed) {
                    // Only state 1 of a remote video stream is handled; other states are ignored.
                    if (state == 1) {
                        postToMain(() -> {
                            handleRemoteVideoOn(uid);
                        });
                    }
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    super.onUserOffline(uid, reason);

                    // Offline reason 2, a user becoming audience in the RTC SDK, is skipped, so a
                    // role change is not handled as leaving. Other reasons go to onUserOffline2 on
                    // the main thread.
                    if (reason == 2) return;
                    postToMain(() -> {
                        onUserOffline2(uid, reason);
                    });
                }

                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    LogUtils.e(logTag,"onConnectionStateChanged:"+state+"|reason:"+reason);
                    if(livePreEntity == null || livePreEntity.getViewerCount() != 1) return;
                    agoraStatus2.setConnectionState(state);
                    agoraStatus2.setJoinState(reason);
                    AnalyticsUtils.sendInt("agora_check_quality",8);
                }

                @Override
                @SuppressLint("NewApi")
                public void onRemoteAudioStats (RemoteAudioStats stats){
                    if(livePreEntity == null || livePreEntity.getViewerCount() != 1) return;
                    if (Objects.equals(stats.uid, MyApplication.getInstance().getUserAccount().getUid())){
                        //本人
                        agoraStatus2.setRemoteAudioStats(stats);
                        AnalyticsUtils.sendInt("agora_check_quality",4);
                    }else{
                        agoraStatus.setRemoteAudioStats(stats);
                        AnalyticsUtils.sendInt("agora_check_quality",1);
                    }


                }

                @Override
                public void onConnectionLost() {
                    // A lost connection shows a network toast and treats the user's own uid as a
                    // viewer leaving.
                    super.onConnectionLost();
                    postToMain(() -> {
                        onNetworkError();
                    });
                }

                //扬声器音量
                @Override
                public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
                    // Drives the speaking icons. A speaker counts as active above volume 10, and
                    // the anchor (getStatus()) and the link partner (callDuration) are counted
                    // apart. Nothing happens while both bars are hidden.
                    super.onAudioVolumeIndication(speakers, totalVolume);
                    if(bottomBar.getVisibility() == View.GONE && llBottomBar.getVisibility() == View.GONE)return;
                    if (speakers == null){
                        postToMain(()->{
                            hideBottomIcons();
                        });
                        return;
                    }
                    if (speakers.length== 0) {
                        postToMain(()->{
                            hideBottomIcons();
                        });

                        return;
                    }

                    // A null entry in the array ends the whole callback without updating either
                    // icon.
                    int anchorCount = 0;
                    int viewerCount = 0;
                    for (IRtcEngineEventHandler.AudioVolumeInfo speaker:speakers) {
                        if (speaker == null) return;
                        if (speaker.uid == livePreEntity.getStatus() && speaker.volume > 10){
                            anchorCount++;
                        }
                        if (speaker.uid == callDuration && speaker.volume > 10){
                            viewerCount++;
                        }


                    }
                    // The anchor speaking shows the divider and beauty icon, and silence hides the
                    // divider and camera switch. The partner speaking shows the cover image, and
                    // silence hides the beauty icon.
                    if(anchorCount > 0){
                        postToMain(()->{
                            showControls();
                        });
                    }else{
                        postToMain(()->{
                            hideCallViews();
                        });
                    }
                    if(viewerCount > 0){
                        postToMain(()->{
                            showCover();
                        });
                    }else{
                        postToMain(()->{
                            hideCallIcon();
                        });
                    }



                }

                // Shows the background music error code as a tip through channelHelper.
                private void showMixingError(int errorCode) {
                    channelHelper.showTip("播放出错：" + errorCode);
                }

                // Checks for a live activity before showing any toast, because this runs from a
                // posted runnable.
                private void showNetworkQualityToast(int txQuality, int rxQuality) {
                    if (getActivity() == null) return;
                    if (getActivity().isFinishing()) return;
                    if (txQuality == 4 || txQuality == 5 || txQuality == 6) {
                        Toast.makeText(getActivity(), "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_SHORT).show();
                    }
                    if (rxQuality == 4 || rxQuality == 5 || rxQuality == 6) {
                        Toast.makeText(getActivity(), "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_SHORT).show();
                    }
                }

                // Handles role changes only before a link has started, while connectedSeat is 0.
                // For a viewer in callState 2, only a change from role 2 (audience) to role 1
                // (broadcaster) counts as success. It then sends a type 6 link start about itself
                // and handles that message locally at once.
                private void handleClientRoleChange(int oldRole, int newRole) {
                    if(connectedSeat > 0) return;
                    LogUtils.log(logTag, "onClientRoleChanged");
                    if (callState == 2) {
                        if (oldRole != 2 || newRole != 1) {
                            onJoinFailed();
                            return;
                        }
                        LiveMsgEntity msg = new LiveMsgEntity();
                        msg.setType(6);
                        msg.setUserId(liveUserResp.getLiveUser().getUid());
                        msg.setTargetUid(liveUserResp.getLiveUser().getUid());
                        msg.setNickname(liveUserResp.getLiveUser().getNickname());
                        msg.setChannelName(channelName);
                        msg.setTargetAvatar(liveUserResp.getLiveUser().getAvatar());
                        msg.setAvatar(liveUserResp.getLiveUser().getAvatar());
                        attachMessageExtra(msg);
                        channelHelper.sendMessage(msg);
                        handleLinkStart(msg);
                    }
                }

                // Runs once the RTC channel is joined. It reports the room online with
                // offLineLive(title, 1) and ignores the result, passes the video view to the
                // listener for style 1, and forwards the join event.
                private void handleJoinSuccess(String channel, int uid) {
                    new ApiClient().getApi().offLineLive(livePreEntity.getTitle(), 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<OffLineLiveBean>() {
                                @Override
                                public void onFailure(Throwable e) {}

                                @Override
                                public void onFinish() {}

                                @Override
                                public void onSuccess(OffLineLiveBean bean) {}
                            });
                    if (channelListener != null && channelHelper.getVideoView() != null && livePreEntity.getLikeCount() == 1) {
                        channelListener.onVideoViewReady(channelHelper.getVideoView());
                    }
                    if (channelListener != null) {
                        channelListener.onJoinChannelSuccess(channel, uid);
                    }
                    // The entry message needs the own profile, so nothing is sent if it has not
                    // loaded yet.
                    if (liveUserResp == null) return;
                    // A viewer announces itself with a type 9 entry message carrying its RTC uid
                    // in role, and handles the same message locally so its own entry line and
                    // banner appear.
                    if (!isHost) {
                        LiveMsgEntity msg = new LiveMsgEntity();
                        msg.setType(9);
                        msg.setNickname(liveUserResp.getLiveUser().getNickname());
                        msg.setUserId(liveUserResp.getLiveUser().getUid());
                        msg.setRole(uid);
                        msg.setLiveId(livePreEntity.getLiveId());
                        msg.setAvatar(liveUserResp.getLiveUser().getAvatar());
                        attachMessageExtra(msg);
                        channelHelper.sendMessage(msg);
                        handleMicRequest(msg);
                    }
                }

                // Only the anchor's video (uid equal to getStatus()) is attached, and only for
                // style 1 with a listener and a video view.
                private void handleRemoteVideoOn(int uid) {
                    if (livePreEntity.getStatus() != uid) return;
                    if (channelListener != null && channelHelper.getVideoView() != null && livePreEntity.getLikeCount() == 1) {
                        channelHelper.setupRemoteVideo(uid);
                        channelListener.onVideoViewReady(channelHelper.getVideoView());
                    }
                }
            };
            // The engine must be initialized with this handler before the join below, or join
            // callbacks would not reach the fragment.
            channelHelper.initEngine(getActivity(), livePreEntity.getLikeCount(), buildEncoderConfig(livePreEntity), rtcEventHandler);
            channelHelper.prepareRtcLogFile(livePreEntity.getTitle());

            // Without the own profile neither the RTC nor the RTM join happens, because both need
            // the user's uid.
            if (liveUserResp != null) {
                switch (livePreEntity.getLikeCount()) {
                    case 1:
                        channelHelper.joinAsBroadcaster(livePreEntity.getTitle(), livePreEntity.getViewerCount(), livePreEntity.getPlayUrl(), liveUserResp.getLiveUser().getUid());
                        break;
                    case 2:
                        channelHelper.joinAsAudience(livePreEntity.getTitle(), livePreEntity.getViewerCount(), livePreEntity.getPlayUrl(), liveUserResp.getLiveUser().getUid());
                        break;

                }
                // Joins the RTM channel. On success refreshLater flushes the held message, and
                // duration events go to onDurationChanged.
                MRTMManager.Companion.getInstanceLazy().joinChannel(livePreEntity.getTitle(), rtmChannelListener,()->
                        refreshLater() ,(duration)-> onDurationChanged(duration));

            }
            if(isHost)
                initBeauty();
        }
    }

    /**
     * OK button of the fullscreen tip dialog.
     */
    private void dismissDialog(View view) {
       confirmDialog.dismiss();
    }

    /**
     * When the avatar URL contains the host string checked here, a default avatar is shown; for
     * any other URL the message's level icon is loaded, not the avatar itself.
     */
    private void loadAvatar(LiveMsgEntity testEntity) {
        if (testEntity.getAvatar().contains("thirdwx.qlogo.cn")) {
            String avatarUrl = DefaultAvatar.getInstance().getUrl();
            Glide.with(getContext()).load(avatarUrl).into(avatarView);
        }
        else {
            Glide.with(getContext()).load(testEntity.getLevelIcon()).into(avatarView);
        }
    }



    /**
     * Inflates the anchor card layout as the quality panel, binds its views through
     * initHeaderViews and wraps it in dialogConfirm. The width 220 dp, height 326 dp and centered
     * gravity are written to the window attributes object.
     */
    private void showFullDialog() {
        View inflate = LayoutInflater.from(getActivity()).inflate(com.health.liaoyu.R.layout.dialog_anchor_card, (ViewGroup) null, false);
        initHeaderViews(inflate);
        dialogConfirm = DialogUtils.Companion.createDialog(getActivity(), inflate);
        android.view.WindowManager.LayoutParams params = dialogConfirm.getWindow().getAttributes();
        params.width = DensityUtils.dp2px(getActivity(), 220);
        params.height = DensityUtils.dp2px(getActivity(), 326);
        params.gravity = Gravity.CENTER;

    }



    /**
     * Bottom-bar tap while no link is active: chatCallback's item click gets the message's vip
     * level.
     */
    private void onMsgClick(LiveMsgEntity entity, View view) {
        LiveMsgAdapter2 callback = chatCallback;
        if (callback != null) {
            callback.onItemClick(entity.getVipLevel());
        }
    }


    /**
     * A count of 0 hides the button. For example, 5 shows "● 5条新消息", and any count above 99, such
     * as 150, shows "99+".
     */
    private void updateUnreadCount(int count) {
        if(count == 0){
            backToLatestButton.setVisibility(View.GONE);
        }else{
            backToLatestButton.setVisibility(View.VISIBLE);
            backToLatestButton.setText("● "+ (count > 99 ? "99+":count)+"条新消息");
        }
    }
    private void showMessage(LiveMsgEntity liveMessageEntity){
        // isMsgAnimating acts as a busy flag. While one entry animation is showing, later messages wait
        // in pendingMsgs in arrival order, and that queue is passed to slideInMessage.
        if(isMsgAnimating){

            pendingMsgs.addLast(liveMessageEntity);
        }else {
            isMsgAnimating = true;

            showEnterMessage(liveMessageEntity);
            // onlineCount 3 marks patrol. Patrol entries load the sender's avatar into
            // dtvActionButton and slide that view; others make bottomBarLayout visible and slide
            // it. Both slides take 1200 ms.
            if (liveMessageEntity.getOnlineCount() == 3) {
                if (!TextUtils.isEmpty(liveMessageEntity.getAvatar()) && getActivity() != null &&
                        !getActivity().isFinishing()) {
                    RequestBuilder<Drawable> loadBuilder =
                            Glide.with(this).asDrawable();
                    loadBuilder.load(liveMessageEntity.getAvatar());

                    // The avatar arrives asynchronously; it is attached on the main thread only if
                    // the view still exists and the activity is alive.
                    loadBuilder.into(new ImageTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, ImageTransition<? super Drawable> transition) {
                            if (dtvActionButton != null &&
                                    getActivity() != null &&
                                    !getActivity().isFinishing())
                                postToMain(
                                        () -> {

                                            dtvActionButton.setDrawableLeft(
                                                    resource);
                                            dtvActionButton.updateDrawables();

                                        }
                                );
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                }

                slideInMessage(dtvActionButton, 1200, pendingMsgs);
            } else {
                bottomBarLayout.setVisibility(View.VISIBLE);
                slideInMessage(bottomBarLayout, 1200, pendingMsgs);
            }
        }
    }


    /**
     * Checks whether a message is aimed at this user: its role field must equal the own uid.
     * Without the own profile the answer is false.
     */
    private boolean isSelfMessage(LiveMsgEntity liveMessageEntity) {
        if (liveUserResp == null) return false;
        return liveMessageEntity.getRole() == liveUserResp.getLiveUser().getUid();
    }

    /**
     * Agreement toggle in the invite dialog. isButtonOn2 flips, the toggle icon swaps between the
     * on and off drawables, and the confirm button is drawn at full or 0.4 alpha.
     */
    private void toggleMicButton(Button micButton, View view) {
        boolean isSelected = !isButtonOn2;
        this.isButtonOn2 = isSelected;
        if (isSelected) {

            acceptButton.setBackground(ContextCompat.getDrawable(getActivity(), com.health.liaoyu.R.drawable.bg_h_order));
            micButton.setAlpha(1.0f);

        }else {
            acceptButton.setBackground(ContextCompat.getDrawable(getActivity(), com.health.liaoyu.R.drawable.bg_h_order_off));
            micButton.setAlpha(0.4f);
        }
    }
    /**
     * Busy flag for showWelcomeBanner; the fade-out listener clears it before the next queued
     * banner starts.
     */
    private boolean isShowingWelcome;
    private Dialog exitDialog;
    private Button confirmButton;
    private TextView balanceText;
    TextView subtitleText;
    /**
     * Lets enterLiveRoom send a host who has already joined straight to startLiveSession.
     */
    private boolean hasJoined;
    TextView grabMicText;
    private TextView confirmMsgView;
    private TextView exitMsgView;
    private TextView cancelView;
    ConstraintLayout audienceBar2;
    TextView liveCountText;

    /**
     * A host here means the live is over: a toast, the running flag cleared, and exit. A viewer
     * gets the anchor card, which needs liveUserResp2.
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
            if (liveUserResp2 == null) return;

            // The card is built once. Its follow state comes from the profile at build time, and
            // followUser updates the button later.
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


                // Closing the card or pressing back on it leaves the live, with reasons "iv_close"
                // and "finishDialog_KEYCODE_BACK" respectively.
                View closeButton = anchorCardDialog.findViewById(R.id.closeButton);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        anchorCardDialog.dismiss();
                        stopLive("iv_close");
                    }
                });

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

            // The card is shown only while the activity is alive and the card is not already
            // showing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!anchorCardDialog.isShowing()) {
                    anchorCardDialog.show();
                }
            }
        }
    }


    /**
     * Checks whether this user sent the message: userId must equal the uid from getUserInfo(). A
     * null message returns false.
     */
    private boolean isSelfMessage2(LiveMsgEntity liveMessage) {
        if (liveMessage == null) return false;
        return liveMessage.getUserId() == MyApplication.getInstance().getUserInfo().getUid();
    }

    /**
     * Invite button during a link: opens recharge with request code 3, so the result only
     * refreshes the balance.
     */
    private void onInviteClick(View view) {
        checkVoiceTimeAndJoin(false, 3);
    }

    /**
     * Host camera flip from the style 1 live button.
     */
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
        // canScrollVertically(1) false means the list cannot move further down, so it is at the
        // bottom; an empty or short list also counts as the bottom.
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
        // Confirm in the invite dialog: with isButtonOn set, the connect dialog opens with the two
        // avatars and the price, and the invite dialog closes.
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
        // Opens the user card with the give-time text; a null profile opens nothing.
        if (liveUserResp == null) {
            return;
        }
        // A top-level uid of 0 falls back to the nested live user's uid. For example, getUid() 0
        // and nested uid 1001 gives 1001.
        int integer = liveUserResp.getUid() == 0 ? liveUserResp.getLiveUser().getUid() : liveUserResp.getUid();
        LoadingDialogHelper.UserCardBuilder userCard = LoadingDialogHelper.defaultHelper;
        // defaultHelper is one shared builder, so each call replaces its send-gift callback.
        // Choosing an amount sends give-time to the chosen uid through sendGift.
        userCard.setOnSendGift(count -> sendGift(integer, liveUserResp, count));
        if (getActivity() != null && !getActivity().isFinishing()) {
            userCard.show(getActivity(), "" + uid, liveUserResp);
        }
    }

    /**
     * Asks for the microphone at runtime and hands the answer to onMicPermissionResult, which
     * grabs the mic when granted.
     */
    private void requestMicPermission() {
        //申请麦克风权限
        new RxPermissionsUtils(this).requestPermissions(
                (granted, shouldShowRationale) -> onMicPermissionResult(granted, shouldShowRationale));
    }

    /**
     * A host who has already joined resumes with startLiveSession; everyone else goes through
     * joinLive to fetch a token first.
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

    /**
     * Price button during a link: opens recharge with request code 3, same as the invite button.
     */
    private void onSetPriceClick(View view) {
        checkVoiceTimeAndJoin(false, 3);
    }

    /**
     * 点击了主播
     *
     * @param view
     */
    private void onHostClick(View view) {
        // Both profiles are needed for the two avatars. The gifted-time tip is hidden, and the
        // invite dialog opens with the anchor avatar, the own avatar and priceValue.
        if (liveUserResp2 == null || liveUserResp == null) return;
        onlineStatusView.setVisibility(View.GONE);
        showInviteDialog(liveUserResp2.getLiveUser().getAvatar(), liveUserResp.getLiveUser().getAvatar(), priceValue);
    }

    /**
     * 显示连麦对话框
     */
    private void showConnectDialog(String avatar2, String avatar3, int price4) {
        // Shows the link confirmation with both avatars and the price. It falls back to the
        // default avatar when the own avatar URL is empty.
        if (getContext() == null) {
            return;
        }

        // The dialog and its views are built once; later calls only reload the avatars and price
        // and rebind the start click.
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

            // Any dismissal of this dialog runs exitToLiveRoom.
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

        // price4 is in hundredths: 150 shows "1.5元/分钟" and 300 shows "3.0元/分钟", because division
        // by 100.0f gives a float.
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
        // Binds the quality panel text views in the anchor card layout and observes
        // "agora_check_quality", so each RTC stats callback redraws one panel line through
        // updateQualityInfo.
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
        // Fetches the RTC token and room details for the title. Status 0 stores price, heat, IM
        // account, ban flag and recharge options, overrides channel and token, and starts the
        // session. A failed request exits the room after a toast.
        new ApiClient().api().getLiveRtsToken(livePreEntity.getTitle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<JoinLiveBean>() {
                    private void onOptionClick(View v) {
                        checkVoiceTimeAndJoin(false, 3);
                    }

                    @Override
                    public void onError(Throwable e) {
                        channelHelper.showToast("加入失败");
                        if (channelListener != null) {
                            channelListener.onMessage("");
                        }
                        exitLiveRoom();
                    }

                    @Override
                    public void onNext(JoinLiveBean bean) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        if (bean == null) return;

                        // Status 0 means success, 1 or 2 lead to the anchor card (or to ending the
                        // live for a host), and any other value shows the server message and
                        // exits.
                        switch (bean.getStatus()) {
                            case 0: {
                                hotCount = bean.getItem().getWatch_number();
                                priceValue = bean.getItem().getPrice();
                                accid = bean.getItem().getAccid();
                                banned = bean.getItem().is_ban() == 1;

                                // A non-empty channel or token from the server replaces the
                                // entry's title or playUrl, which initRtcEngine later uses to
                                // join.
                                String channel = bean.getItem().getChannel();
                                if (!TextUtils.isEmpty(channel)) {
                                    livePreEntity.setTitle(channel);
                                }

                                String token = bean.getItem().getToken();
                                if (!TextUtils.isEmpty(token)) {
                                    livePreEntity.setPlayUrl(token);
                                }

                                // A bad option entry only logs and skips the rest of the options;
                                // it does not stop the join.
                                try {
                                    if (bean.getItem().getRecharge_config() != null) {
                                        for (int i = 0; i < bean.getItem().getRecharge_config().size(); i++) {
                                            RechargeConfig config1 = bean.getItem().getRecharge_config().get(i);
                                            if (config1 != null) {
                                                VoiceConnectedEntity.Config config = new VoiceConnectedEntity.Config();
                                                config.setNum(config1.getNum());
                                                config.setPrice(config1.getPrice());
                                                config.setDefault(config1.getDefault() == 1);
                                                rechargeConfigs.add(config);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The grab button now opens recharge with request code 3.
                                grabMicText.setVisibility(View.VISIBLE);
                                grabMicText.setOnClickListener(v -> onOptionClick(v));
                                startLiveSession();
                            }
                            break;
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
        // Back action in the gift and end dialog; it closes endDialog only when it is showing.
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
        // While one banner runs, new ones wait in failedMessages. A banner slides in over 1000 ms,
        // fades out over 500 ms, and the fade-out listener starts the next queued banner or hides
        // the layout.
        if (isShowingWelcome) {
            failedMessages.addLast(liveMessage);
            return;
        }

        isShowingWelcome = true;
        // An empty name shows as "用户" and patrol (onlineCount 3) as "巡查". The name is cut to 15
        // characters and HTML-escaped before it goes into the markup.
        String name = TextUtils.isEmpty(liveMessage.getName()) ? "用户" : liveMessage.getName();
        if (liveMessage.getOnlineCount() == 3) {
            name = "巡查";
        }
        tvTitle.setText(Html.fromHtml("欢迎 <font color='#FFF2A8'>" + TextUtils.htmlEncode(truncate(name, 15)) + "</font> 上麦"));

        bottomActionLayout.setVisibility(View.VISIBLE);
        // measure(0, 0) measures with unspecified size, so the width is known even before layout;
        // the slide starts one full width to the left.
        bottomActionLayout.measure(0, 0);
        float width = bottomActionLayout.getMeasuredWidth();

        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomActionLayout, "translationX", -width, 0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(1000);
        animator.start();

        // Alpha is reset to 1 because the previous banner's fade-out left it at 0.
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
        // Cancels the link counter, the balance countdown and the join timeout; a null timer is
        // skipped.
        if (heartbeatTimer != null) heartbeatTimer.cancel();
        if (balanceTimer != null) balanceTimer.cancel();
        if (heartbeatTimer2 != null) heartbeatTimer2.cancel();
    }

    //申请麦克风部分
    private kotlin.Unit onMicPermissionResult(Boolean granted, Boolean shouldShowRationale) {
        // A denial with a rationale available shows the explanation dialog; a permanent denial
        // shows nothing. Returns null for Kotlin's Unit.
        if (granted) {
            grabMic();
        } else if (shouldShowRationale) {
            DialogUtils.showConfirm(getActivity(), "需要麦克风权限", "没有麦克风，再好的戏也出不来");
        }
        return null;
    }

    /**
     * More button during a link; showMoreMenu is opened.
     */
    private void onMoreClick(View view) {
        showMoreMenu();
    }

    /**
     * 点击礼物
     *
     * @param view
     */
    private void onGiftClick(View view) {
        // Opens the gift picker for result code 5. onActivityResult sends the chosen gift as a
        // type 16 message.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), LiveGiftBottomActivity.class);
            intent.putExtra("r", fromPage);
            intent.putExtra("position", "live");
            intent.putExtra("liveEntity", livePreEntity);
            startActivityForResult(intent, 5);
        }

    }

    /**
     * Shows the divider and beauty icon while the anchor is heard speaking.
     */
    private void showControls() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            viewDivider.setVisibility(View.VISIBLE);
            beautyIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown when the switch back to audience fails at the end of a link; retry calls
     * exitOnChannelError with the dialog's code.
     */
    private void showSwitchIdentityError() {
        DialogUtils.showRetry(getActivity(), false, "", "切换身份失败，请重试", "重试", (code) -> {
            exitOnChannelError(code);
        });
    }

    /**
     * Undoes a failed link attempt. It resets callState to 0, returns to the audience role, hides
     * the link bar, shows a toast, cancels all three timers and reports the failure for
     * channelName with flag 1; the report result is ignored.
     */
    private void onJoinFailed() {
        callState = 0;
        channelHelper.switchClientRole(2);
        llBottomBar.setVisibility(View.GONE);
        channelHelper.showToast("抢麦失败！请检查权限，多次失败请重进直播间！");
        cancelTimers();
        new ApiClient().api().reportJoinFailed(channelName, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
     * Arms a five-second timer that fails a viewer's link attempt. handleLiveMessage cancels it
     * when the link is confirmed, and a new call cancels the previous timer first.
     */
    private void scheduleJoinTimeout() {
        if (heartbeatTimer2 != null) {
            heartbeatTimer2.cancel();
        }
        heartbeatTimer2 = new Timer();
        heartbeatTimer2.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtils.debug(logTag, "run: ");
                // The timer thread posts to the main thread. The posted object is a TimerTask used
                // only as a Runnable here.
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

    /**
     * Cancel in the quality panel; getActivity() must be non-null when tapped.
     */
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
        // isMuted is flipped before the SDK call and flipped back if muteLocalAudio returns a
        // negative code. The toast then reports the final state, even after a failure.
        isMuted = !isMuted;
        int result = channelHelper.muteLocalAudio(isMuted);
        if (result < 0) {
            channelHelper.showToast("切换是否静音失败");
            isMuted = !isMuted;
        } else {
            updateMicIcon();
        }
        if (isMuted) {
            Toast.makeText(getActivity(), "闭麦成功，对方现在无法听到您的声音", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "开麦成功现在对方可听到您的声音", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * End button; the listener receives a null intent through dispatchIntent.
     */
    private void onExitClick(View view) {
        dispatchIntent(null);
    }

    /**
     * 根据消息内容选择直播状态
     *
     * @param liveMessage 直播消息
     */
    private void handleLiveMessage(LiveMsgEntity liveMessage) {
        // Applies a link message by callState. sendStatus 0 marks a fresh link, which gets the
        // welcome banner, a server check and a new balance countdown. A higher value is the
        // elapsed seconds of a resumed link, which reloads the balance and restarts the counter
        // from there.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (liveMessage.getSendStatus() == 0) {
            showWelcomeBanner(liveMessage);
        }
        // The host refreshes the engine stats on every link message.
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
                // The link is confirmed, so the join timeout must not fire.
                if (heartbeatTimer2 != null)
                    heartbeatTimer2.cancel();
                MyApplication.isInLiveRoom = true;
                audienceBar2.setVisibility(View.GONE);
                updateCallPanel();
                bottomBar.setVisibility(View.GONE);
                chatBar.setVisibility(View.VISIBLE);
                bottomRightIcon.setVisibility(View.VISIBLE);
                resetAudioState();
                if (liveMessage.getSendStatus() == 0) {
                    checkVoiceConnect();
                    startBalanceCountdown();
                } else {
                    loadVoiceTime();
                }
                // The link counter starts from sendStatus: 0 for a new link, or for example 95 to
                // resume at 95 seconds.
                startLinkTimer(liveMessage.getSendStatus());
                bindClickListeners();
                loadAvatar(liveMessage);
                break;
            // State 1 shows the linked user's header, hides invite and grab, and plays the entry
            // sound twice when joining a link already running (sendStatus above 0).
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
                if (liveMessage.getSendStatus() > 0) {
                    playEnterSound();
                }
                bindClickListeners();
                break;
        }
    }

    /**
     * Opens the quality panel dialog while the activity is alive.
     */
    private void showQuitDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogConfirm.show();
        }

    }

    /**
     * 绑定单击事件
     */
    private void bindClickListeners() {
        // Refreshes both icons and rebinds the link controls. It runs on every link message in
        // states 1 and 2, so the listeners always hold the current handlers.
        updateMicIcon();
        updateSpeakerIcon();
        inviteButton.setOnClickListener(v -> onInviteClick(v));
        grabMicText.setOnClickListener(v -> onSetPriceClick(v));
        closeButton.setOnClickListener(v -> onMoreClick(v));
        chatButton.setOnClickListener(v -> onMuteClick(v));
        shareButton.setOnClickListener(v -> toggleSpeaker(v));
        bottomRightIcon.setOnClickListener(v -> showVoiceEffectDialog(v));
    }
    private TextView optionFollowView;
    private TextView optionReportView;
    RelativeLayout overlayLayout;
    TextView followText;
    TextView timeSpentText;
    SVGAImageView giftAnimView;

    private void enqueueLiveMsg(LiveMsgEntity liveMsgEntity) {
        // Skips when the activity is gone, so no view animation starts on a dead screen.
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
        // current one; the fade-out clears isFollowing before the next one starts.
        slideInMessage(this.bottomLayout, 800L, this.pendingMessages);
    }

    /**
     * Records the anchor as the last live user and hides the follow overlay; liveUserResp2 must be
     * loaded.
     */
    private void hideOverlay() {
        AppPrefs.setLastLiveUserId("" + liveUserResp2.getLiveUser().getUid());
        overlayLayout.setVisibility(View.GONE);
    }

    // Refreshes one line of the call-quality panel
    private kotlin.Unit updateQualityInfo(Integer num) {
        // Line numbers 0 to 3 draw the local side from agoraStatus2, and 4 to 8 draw the remote
        // side from agoraStatus. A null number or a gone activity draws nothing, and the method
        // returns null for Kotlin's Unit.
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

    /**
     * Flips the speaker flag and reverts it when setSpeakerphoneEnabled fails. The toast names the
     * final route, speaker or earpiece.
     */
    private void toggleSpeaker(View view) {
        this.isSpeakerOn = !this.isSpeakerOn;
        if (this.channelHelper.setSpeakerphoneEnabled(this.isSpeakerOn) < 0) {
            this.isSpeakerOn = !this.isSpeakerOn;
            this.channelHelper.showToast("切换是否外放失败");
        } else {
            updateSpeakerIcon();
        }
        if (this.isSpeakerOn) {
            Toast.makeText(getActivity(), "现在时候使用扬声器播放", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "现在使用听筒播放", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the IM chat for the anchor's accid from the join response. The intent goes through
     * dispatchIntent to the channel listener instead of being started here.
     */
    private void openImChat(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), NewImChatActivity.class);
        intent.putExtra("SessionId", this.accid);
        // An existing chat screen is reused instead of stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        dispatchIntent(intent);
    }

    /**
     * Adds a gift message to the list and queues its animation. The animator is checked or rebuilt
     * first and given the SVGA view, and the queue item gets gift and sender copies; any exception
     * is only logged.
     */
    private void showGiftMessage(LiveMsgEntity liveMsgEntity) {
        if (liveMsgEntity.getGift() != null && getActivity() != null) {
            if (!getActivity().isFinishing()) {
                try {
                    // Both branches add the message the same way, so filtering does not change
                    // what is shown.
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
                    try {
                        giftQueueItemBean.setGift(liveGiftBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LiveUserResp liveUserResp = new LiveUserResp();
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

    /**
     * Reason 0 gives the hang-up text, reason 1 the hang-up-or-reconnect-failed text, and any
     * other reason shows nothing. The text is shown with vibration on the main thread.
     */
    private void showPeerHangup(int reason) {
        String str;
        if (reason != 0) {
            str = reason != 1 ? "" : "对方已挂断或重连失败退出了通话";
        } else {
            str = "对方已挂断";
        }
        if (!TextUtils.isEmpty(str)) {
            String str2 = str;
            postToMain(() -> showMessageAndVibrate(str2));
        }
    }

    /**
     * Sends the "qiangmai" analytics event, then asks the server for the voice seat.
     */
    private void grabMic() {
        DensityUtils.onEvent(getActivity(), "qiangmai");
        requestVoiceSeat();
    }

    /**
     * Handles a viewer's entry message (type 9). Everyone shows the entry line and banner. The
     * host also replies with type 10 (notice with the viewer list) and type 6 (link status), and
     * half a second later sends the cached text and a type 5 acknowledgement.
     */
    private void handleMicRequest(LiveMsgEntity liveMsgEntity) {
        showChatMessage(liveMsgEntity);
        if (isHost) {
            sendLinkStart(liveMsgEntity);
            sendLinkStatus(liveMsgEntity);
            // The 500 ms delay puts the cached text and acknowledgement after the two messages
            // just sent.
            Timer joinTimer = new Timer();
            joinTimer.schedule(new TimerTask() {

                private void dispatchDelayed(LiveMsgEntity msg) {
                    sendPendingMessage();
                    sendLinkAck(msg);
                    this.cancel();
                }

                @Override
                public void run() {
                    // The timer fires on a background thread, so the send is moved onto the main
                    // thread. Cancelling the Timer here stops its thread after this one-shot task.
                    postToMain(() -> dispatchDelayed(liveMsgEntity));
                    joinTimer.cancel();
                }
            }, 500);
        }
    }

    /**
     * Shows the cover image while the link partner is heard speaking.
     */
    private void showCover() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One-shot countdown for paid link time. The delay is agoraQuality seconds, so 600 fires after
     * 600000 ms and 0 fires at once. When it fires, a toast appears and sendSystemMessage ends the
     * link with a type 7.
     */
    private void startBalanceCountdown() {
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

    /**
     * Retries the switch back to audience. A negative return ends the live with that code in the
     * reason; for example -7 gives "yuyin_change_role_-7".
     */
    private void exitOnChannelError(int errorCode) {
        int ret = channelHelper.switchClientRole(2);
        if (ret < 0) {
            channelHelper.showToast("挂断失败，正在退出直播间");
            stopLive("yuyin_change_role_" + ret);
        }
    }

    /**
     * The voice effect dialog is created once; choosing an effect runs updateSoundIcon, which
     * applies the voice changer and swaps the icon.
     */
    private void showVoiceEffectDialog(View view) {
        if (getActivity() != null && !getActivity().isFinishing()) {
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
        // The assignment inside the call flips isMicEnabled before it is passed to muteLocalAudio,
        // and a negative return flips it back. true means muted, so the toast says the mic was
        // closed.
        if (this.channelHelper.muteLocalAudio(isMicEnabled = !isMicEnabled) < 0) {
            this.channelHelper.showToast("切换是否静音失败");
            this.isMicEnabled = !this.isMicEnabled;
        } else {
            updateMicIcon();
        }
        if (this.isMicEnabled) {
            Toast.makeText(getActivity(), "您已关闭麦克风", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "您已打开麦克风", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The host reports link state to the joining viewer with type 6, only once RTC is initialized.
     * Channel name goes in nickname, callDuration in vipLevel, avatarUrl in levelIcon and the
     * token in extraText; handleLinkStart reads the same fields back.
     */
    private void sendLinkStatus(LiveMsgEntity confirmMsg) {
        LogUtils.d(this.logTag, "lmtime:" + this.connectedSeat);
        if (MyApplication.isRtcInitialized) {
            LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
            liveMsgEntity.setType(6);
            liveMsgEntity.setUserId(liveUserResp.getLiveUser().getUid());
            liveMsgEntity.setRole(confirmMsg.getRole());
            liveMsgEntity.setNickname(this.channelName);
            liveMsgEntity.setVipLevel(this.callDuration);
            liveMsgEntity.setLevelIcon(this.avatarUrl);
            liveMsgEntity.setExtraText(this.channelToken);
            attachMessageExtra(liveMsgEntity);
            this.channelHelper.sendMessage(liveMsgEntity);
        }
    }

    /**
     * Remembers that the fullscreen tip was shown and opens a full-screen translucent dialog,
     * built once, whose confirm button closes it.
     */
    private void showFullscreenDialog() {
        AppPrefs.setFullScreen(getActivity(), true);
        if (confirmDialog == null) {
            confirmDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            Window window = confirmDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width           = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
            lp.height          = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x               = 0;
            lp.y               = 0;
            lp.gravity         = Gravity.CENTER;
            lp.dimAmount       = .7f;
            window.setAttributes(lp);
            // FLAG_DIM_BEHIND makes the 0.7 dimAmount take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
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
     * Puts audio in its default link state: microphone unmuted, no voice effect, and the earpiece
     * for voice-only mode or the speaker otherwise.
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

    /**
     * Sends type 10 with the whole current viewer list to the viewer named in role, and shows the
     * notice locally when that message is aimed at this user.
     */
    private void sendLinkStart(LiveMsgEntity liveMsgEntity) {
        LiveMsgEntity liveMsgEntity2 = new LiveMsgEntity();
        liveMsgEntity2.setType(10);
        liveMsgEntity2.setUserId(liveUserResp.getLiveUser().getUid());
        liveMsgEntity2.setRole(liveMsgEntity.getRole());
        liveMsgEntity2.setViewers(viewerList);
        this.channelHelper.sendMessage(liveMsgEntity2);
        showNoticeMsg(liveMsgEntity);
    }


    /**
     * Invite dialog before a link; the title and message parameters carry the anchor and own
     * avatars and quality carries the price. The dialog is built once; the agreement toggle and
     * confirm are wired at build time, so later calls keep the first call's arguments in the
     * confirm listener.
     */
    private void showInviteDialog(final String title, final String message, final int quality) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (this.endDialog == null) {
                this.endDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
                Window window = this.endDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width           = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
                lp.height          = WindowManager.LayoutParams.MATCH_PARENT;
                lp.x               = 0;
                lp.y               = 0;
                lp.gravity         = Gravity.CENTER;
                lp.dimAmount       = .7f;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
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
            // A null anchor nickname is written as "达人". The replaced text is stored back into
            // disclaimerText.
            disclaimerText = this.disclaimerText.replace("XXX", this.liveUserResp2.getLiveUser().getNickname() == null ? "达人" : this.liveUserResp2.getLiveUser().getNickname());
            if (this.disclaimerText != null && this.inviteText != null) {
                this.inviteText.setText(this.disclaimerText);
            }
            if (!this.endDialog.isShowing()) {
                this.endDialog.show();
            }

        }
    }

    /**
     * Called with the uid of a viewer who left. The entry is removed from both viewer lists. If it
     * was the host's link partner, the link ends with status 3; if it was the user's own uid, the
     * link ends with status 5 and the live stops.
     */
    private void setUserViewerId(int i) {
        if (this.liveUserResp == null) {
            return;
        }
        LiveViewerEntity liveViewerEntity = new LiveViewerEntity();
        liveViewerEntity.setUid(i);
        this.viewerList.remove(liveViewerEntity);
        this.chatCallback.removeViewer(liveViewerEntity);
        if (i == this.callDuration && this.isHost) {
            sendSystemMessage();
            requestVoiceConnect(3);
        } else if (i == MyApplication.getInstance().getLoginUser().getUid()) {
            sendSystemMessage();
            requestVoiceConnect(5);
            stopLive("connect_lost");
        }
    }

    /**
     * Requests permissions for the image picker, then passes the picker item and the cover flag on
     * to checkPermissionAndRun.
     */
    private void requestMicPermission(boolean z, int i) {
        new RxPermissionsUtils(getActivity()).requestPermissions((granted, denied) -> checkPermissionAndRun(i, z, granted, denied));
    }

    /**
     * Used from prepareAndSendMessage's posted runnable to show the gift locally.
     */
    private void dispatchGiftMessage(LiveMsgEntity liveMsgEntity) {
        showGiftMessage(liveMsgEntity);
    }

    /**
     * Back icon: decides between the exit confirmation and the follow prompt.
     */
    private void onBackClick(View view) {
        checkFollowAndEnter();
    }

    /**
     * Type 5 acknowledgement from the host, with the room's liveId in content and the viewer's uid
     * in role; showPrivateMsg then shows the tips line when the message is aimed at this user.
     */
    private void sendLinkAck(LiveMsgEntity msg) {
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
        liveMsgEntity.setRole(msg.getRole());
        liveMsgEntity.setType(5);
        liveMsgEntity.setUserId(this.liveUserResp.getLiveUser().getUid());
        liveMsgEntity.setContent(this.livePreEntity.getLiveId());
        this.channelHelper.sendMessage(liveMsgEntity);
        showPrivateMsg(msg);
    }

    /**
     * Restarts the link counter from the given second. The first tick runs at once with delay 0
     * and then every 1000 ms, so a start at 0 shows 1 second right away. Each tick mirrors the
     * count into linkSeconds.
     */
    private void startLinkTimer(int second) {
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
                        // Worked example: agoraQuality 600 and baseSeconds 100 hit 600 − (520 −
                        // 100) = 180 when connectedSeat reaches 520, opening the recharge tip with
                        // code 3; the exact comparison fires once per balance load.
                        connectedSeat++;
                        linkSeconds = connectedSeat;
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

    /**
     * Parses channel text and routes it by type. Types 0 and 1 are chat, 2 like, 3 follow notice,
     * 4 cached text, 5 ack, 6 link start, 7 link end, 9 entry, 10 notice, 11 to 13 ban/kick/unban,
     * 14 gifted time, 15 link resume, 16 gift and 17 rejoin. Any parse or handler exception is
     * swallowed.
     */
    private void dispatchChannelMessage(String text) {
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
                // A follow notice is shown only to the followed user.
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
                // Types 11, 12 and 13 act only when the role field equals the own uid: ban, kick
                // with "TYPE_LIVE_LIMIT", and unban.
                case 11:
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
                // The receiver of gifted time sees the tip, refreshes its free time, and reloads
                // its paid balance once RTC is initialized.
                case 14:
                    if (isSelfMessage(liveMsgEntity)) {
                        showFreeTimeTip(liveMsgEntity);
                        loadChatWelfare(true);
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

    /**
     * The host resends the cached text (cacheKey) as type 4 so a newly entered viewer receives it;
     * an empty cache sends nothing.
     */
    private void sendPendingMessage() {
        if (!TextUtils.isEmpty(this.cacheKey)) {
            LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
            liveMsgEntity.setType(4);
            liveMsgEntity.setUserId(this.liveUserResp.getLiveUser().getUid());
            liveMsgEntity.setText(this.cacheKey);
            this.channelHelper.sendMessage(liveMsgEntity);
        }
    }

    /**
     * Hands the intent, which may be null, to the channel listener while the activity is alive;
     * nothing here starts it.
     */
    private void dispatchIntent(Intent intent) {
        if (getActivity() != null && !getActivity().isFinishing() && this.channelListener != null) {
            this.channelListener.onIntentDispatched(intent);
        }
    }

    /**
     * Caches the type 4 text for sendPendingMessage. On a viewer it is also passed to the
     * listener's onTextSent.
     */
    private void storePendingText(LiveMsgEntity liveMsgEntity) {
        this.cacheKey = liveMsgEntity.getText();
        if (this.channelListener != null && !isHost) {
            this.channelListener.onTextSent(liveMsgEntity.getText());
        }
    }

    /**
     * Second callback of the photo list dialog; it has the activity finished through
     * LiveRoomActivity's finisher.
     */
    private void onDialogDismissed(DialogInterface dialogInterface) {
        LiveRoomActivity.activityFinisher.finish(getActivity());
    }

    /**
     * true hides the background music icon and false shows it. postFollowUpdate runs this on the
     * main thread.
     */
    private void setSpeakerIconVisible(Boolean bool) {
        if (bool) {
            LiveChannelFragment.this.bgStateView.setVisibility(View.GONE);
        } else {
            LiveChannelFragment.this.bgStateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the anchor's detail page unless the anchor is the logged-in user; chatCallback and
     * liveUserResp2 must exist.
     */
    private void openTalentDetail(View view) {
        if (this.chatCallback != null && this.liveUserResp2 != null && this.liveUserResp2.getLiveUser().getUid().intValue() != MyApplication.getInstance().getLoginUser().getUid()) {
            NewTalentDetailActivity.Companion.open(getActivity(), this.liveUserResp2.getLiveUser().getUid());
        }
    }

    private void checkMessageValid(LiveMsgEntity liveMsgEntity) {
        if (this.liveUserResp != null && liveMsgEntity == null) {
        }
    }

    /**
     * text is a local file path, hashed for the upload key. With sendNow true the path goes to the
     * listener first. A banned user stops before the upload, and a successful upload sends the
     * image message.
     */
    private void uploadImageMessage(String text, boolean sendNow) {
        if (sendNow && channelListener != null) {
            channelListener.onTextSent(text);
        }
        if (banned) {
            return;
        }
        ImageUploadHelper.upload(getActivity(), text, String.valueOf(text.hashCode()), new ApiCallback<QiniuUploadResp>() {

            @Override
            public void onError(BirthdayPlusException error) {
                channelHelper.showToast("图片上传失败");
            }

            @Override
            public void onSuccess(int code, QiniuUploadResp model) {
                if (getActivity() != null && !getActivity().isFinishing() && model != null) {
                    sendImageMessage(model, sendNow);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Stores the link fields from a type 6 message and forwards it to the listener. A uid of 0
     * applies it to every client; otherwise only the client whose uid matches the role field
     * handles it.
     */
    private void handleLinkStart(LiveMsgEntity confirm) {
        callDuration = confirm.getVipLevel();
        channelName = confirm.getName();
        avatarUrl = confirm.getLevelIcon();
        if (!TextUtils.isEmpty(confirm.getExtraText())) {
            channelToken = confirm.getExtraText();
        }
        if (channelListener != null) {
            channelListener.onMessageReceived(confirm);
        }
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

    /**
     * Attaches a fresh LiveMsgExtra when the own profile is loaded; without it the message goes
     * out without the extra.
     */
    private void attachMessageExtra(LiveMsgEntity liveMsgEntity) {
        if (this.liveUserResp == null) {
            return;
        }
        liveMsgEntity.setExtra(new LiveMsgExtra());
        checkMessageValid(liveMsgEntity);
    }

    /**
     * Adds a chat line to the list and forwards it to the listener. Both branches add the message
     * the same way.
     */
    private void displayMessage(LiveMsgEntity result) {
        if (DensityUtils.shouldFilterMessages() && !isSelfMessage2(result)) {
            msgAdapter.addMessage(isAtBottom(messageList), result);
        } else {
            msgAdapter.addMessage(isAtBottom(messageList), result);
        }
        if (channelListener != null) {
            channelListener.onMessageReceived(result);
        }
    }

    /**
     * Confirm in the exit dialog: closes it, ends an active link with a type 7 and stops the live
     * with "doClose_dialog".
     */
    private void onCloseDialogClick2(View view) {
        ConfirmDialog confirmDialog = this.closeDialogHolder;
        if (confirmDialog != null) {
            confirmDialog.close();
        }
        this.closeDialogHolder = null;
        // connectedSeat above 0 means a link is running, so the partner is told it ended before
        // leaving.
        if (this.connectedSeat > 0) {
            sendSystemMessage();
        }
        stopLive("doClose_dialog");
    }

    /**
     * Stops a running vibration while the activity is alive.
     */
    private void cancelVibrator(Vibrator vibrator) {
        if (getActivity() != null && !getActivity().isFinishing() && vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Chat-bar image button: opens the picker to send a chat image, not a cover.
     */
    private void onSpeakerClick(View view) {
        showPhotoPicker(false);
    }
    /**
     * Draft text returned from LiveChatActivity without sending. It prefills the chat screen the
     * next time, and a sent text message clears it.
     */
    private String chatHint;
    /**
     * Busy flag for the entry banner in showMessage; fadeOutMessage clears it before starting the
     * next queued banner.
     */
    private boolean isMsgAnimating;
    private int soundId;
    /**
     * Copy of connectedSeat. showExitConfirm and the end-of-link rating check (120 seconds or
     * more) read it, and a short link resets it to 0.
     */
    private int linkSeconds;
    TextView idText;
    View contentView;
    LinearLayout infoLayout;
    ViewStub viewStub;
    /**
     * Seconds returned by the last seat grab, stored on success and on the recharge statuses 3 and
     * 7.
     */
    private int remainTime = 0;

    /**
     * Asks the server whether the new link may go ahead. Status 0 is accepted silently, 2 shows
     * the message only, and any other status or a failed request ends the attempt through
     * onJoinFailed.
     */
    private void checkVoiceConnect() {
        new ApiClient().getService().checkVoiceConnect(channelName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<VoiceConnectedEntity>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(VoiceConnectedEntity voiceConnectedEntity) {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        if (voiceConnectedEntity.getStatus() == 2) {
                            channelHelper.showToast(voiceConnectedEntity.getMsg());
                            return;
                        }
                        if (voiceConnectedEntity.getStatus() != 0) {
                            channelHelper.showToast(voiceConnectedEntity.getMsg());
                            onJoinFailed();
                        }

                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        onJoinFailed();
                    }
                });
    }

    /**
     * A host acknowledgement aimed at this user shows its tips in ageView, or hides ageView when
     * the tips are empty.
     */
    private void showPrivateMsg(LiveMsgEntity msgEntity) {
        if (isSelfMessage(msgEntity)) {
            if (!TextUtils.isEmpty(msgEntity.getTips())) {
                ageView.setVisibility(View.VISIBLE);
                ageView.setText(msgEntity.getTips());
            } else {
                ageView.setVisibility(View.GONE);
            }
        }
    }

    // 同一条消息只处理一次
    private void receiveLiveMsg(LiveMsgEntity m1) {
        // The heart animation runs for every like, including repeats; only the banner and listener
        // call depend on the id being new.
        heartLayout.addFavor();
        if (!shownMsgIds.contains(m1.getMsgId())) {
            shownMsgIds.add(m1.getMsgId());
            enqueueLiveMsg(m1);
            if (channelListener != null)
                channelListener.onMessage(m1);
        }
    }

    /**
     * Cancel in the exit dialog; any exception from dismiss is only logged.
     */
    private void dismissCloseDialog(View view) {
        try {
            if (this.closeDialogHolder != null) {
                closeDialogHolder.dismiss();
                this.closeDialogHolder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close on the follow overlay; hideOverlay records the anchor and hides it.
     */
    private void onCloseClick(View view) {
        hideOverlay();
    }

    /**
     * Opens the chat input with the saved draft for result code 1.
     */
    private void openChatActivity(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LiveChatActivity.class);
        intent.putExtra("content", chatHint);
        startActivityForResult(intent, 1);
    }

    /**
     * Plays the entry sound twice, three seconds apart, once loading completes. The SoundPool and
     * its sample are created on the first call only; the load listener is set on every call.
     */
    private void playEnterSound() {
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(getActivity(), 2131755010, 1);
        }

        // 设置load监听
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                /**
                 * 播放音频，第一个参数为音频id，之后两个参数为左右声道音量
                 * 第四个参数为优先级，0为最低，第五个为循环，0为不循环，-1为循环
                 * 最后一个参数为播放速率
                 */
                soundPool.play(soundId, 15.0f, 15.0f, 0, 0, 1);

                // 3 秒后再播放一次
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        soundPool.play(soundId, 15.0f, 15.0f, 0, 0, 1);
                    }
                }, 3000);
            }
        });

    }

    /**
     * Shows a type 10 notice's content in chatCallback, but only when the message is aimed at this
     * user.
     */
    private void showNoticeMsg(LiveMsgEntity msgEntity) {
        if (isSelfMessage(msgEntity)) {
            chatCallback.setNotice(msgEntity.getContent());
        }
    }

    /**
     * Plays the entry beep with one MediaPlayer created on the first call; any failure is only
     * logged.
     */
    private void playBeepSound() {
        try {
            if (mediaPlayer == null)
                mediaPlayer = MediaPlayer.create(getActivity(), 2131755011);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels a vibration on the UI thread; the permission and gifted-time paths use it to stop
     * the buzz after one second.
     */
    private void runVibrateLater(Vibrator vibrator) {
        getActivity().runOnUiThread(() -> cancelVibrator(vibrator));
    }

    /**
     * Follow button of the follow prompt; follows the anchor.
     */
    private void onCallUserClick(View view) {
        followUser(liveUserResp2.getLiveUser().getUid() + "");
    }

    /**
     * A viewer's tap sends a type 2 like with its uid, nickname and callState, and handles the
     * same message locally so its own banner shows. The host only shows hearts.
     */
    private void onSendJoinMsg(View view) {
        if (liveUserResp == null) return;
        if (!isHost) {
            LiveMsgEntity m2 = new LiveMsgEntity();
            m2.setType(2);
            m2.setUid(liveUserResp.getLiveUser().getUid());
            m2.setLinkState(callState);
            m2.setNickname(liveUserResp.getLiveUser().getNickname());
            attachMessageExtra(m2);
            channelHelper.sendMessage(m2);
            receiveLiveMsg(m2);
        } else {
            heartLayout.addFavor();
        }
    }

    /**
     * Requests the voice seat for this live. A loading dialog covers the request and is hidden on
     * both outcomes.
     */
    private void requestVoiceSeat() {
        new ApiClient().getService().grabVoiceSeat(livePreEntity.getLiveId(), fromPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<LiveQiangEntity>() {
                    @Override
                    public void onStart() {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        channelHelper.showLoading("");
                    }

                    @Override
                    public void onSuccess(LiveQiangEntity result) {
                        channelHelper.hideLoading();
                        if (getActivity() == null || getActivity().isFinishing() || result == null)
                            return;
                        // Recharge options in the reply replace the cache, so the recharge page
                        // offers them.
                        if (result.getRecharge_config() != null) {
                            voiceConnectedEntity = new VoiceConnectedEntity();
                            voiceConnectedEntity.setRecharge_config(result.getRecharge_config());
                        }
                        int status = result.getStatus();
                        // Status 0 stores the remaining time and link channel and starts the call.
                        // Statuses 3 and 7 open the recharge tip with position 2, and any other
                        // status shows the server message.
                        if (status != 0) {
                            if (status != 3 && status != 7) {
                                channelHelper.showToast(result.getMsg());
                            } else {
                                remainTime = result.getTime();
                                showTipDialog(2, result.getMsg());
                            }
                        } else {
                            remainTime = result.getTime();
                            channelName = result.getChannel();
                            startCall();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        channelHelper.hideLoading();
                    }
                });
    }

    /**
     * Builds the exit confirmation text. A linked viewer gets the title "退出并结束连麦" and the message
     * "您在连麦，确定要退出直播吗"; the host's versions speak of closing the live and a user still linked.
     */
    private void showExitConfirm() {
        boolean linking = linkSeconds > 0;
        String title = "退出";
        StringBuilder message = new StringBuilder();
        if (linking) {
            if (isHost) {
                message.append("还有用户在连麦，");
                title = "确认关闭";
            } else {
                message.append("您在连麦，");
                title = "退出并结束连麦";
            }
        }
        message.append("确定要");
        if (isHost)
            message.append("关闭");
        else
            message.append("退出");
        message.append("直播吗");

        // Without any context no dialog can be built, so the live stops directly with
        // "doClose_context_is_null".
        Context ctx = getActivity();
        if (ctx == null) {
            ctx = getContext();
        }
        if (ctx == null) {
            stopLive("doClose_context_is_null");
            return;
        }

        View view = View.inflate(ctx, 2131492961, null);
        ConfirmDialog.DialogBuilder builder = new ConfirmDialog.DialogBuilder(ctx);
        builder.setView(view);
        builder.setCancelable(true);
        // The built dialog is kept in closeDialogHolder so confirm, cancel and onDestroy can close
        // it.
        closeDialogHolder = builder.build();

        TextView contentTv = view.findViewById(com.health.liaoyu.R.id.content);
        contentTv.setText(message.toString());
        Button confirmBtn = view.findViewById(2131296445);
        confirmBtn.setOnClickListener(v -> {
            onCloseDialogClick2(v);
        });
        confirmBtn.setText(title);
        Button cancelB = view.findViewById(2131296451);
        cancelB.setOnClickListener(v -> {
            dismissCloseDialog(v);
        });
        cancelB.setText("取消");
        closeDialogHolder.show();
    }

    /**
     * Fades the banner out over the same duration as its slide and then starts the next queued
     * message. The list's identity decides which busy flag is cleared: pendingMessages belongs to
     * the like banner, and any other list to the entry banner.
     */
    private void fadeOutMessage(View view, long duration, LinkedList<LiveMsgEntity> msgList) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationEnd(Animator animation) {
                // For the like banner, isFollowing is cleared before enqueueLiveMsg, or that call
                // would only queue the message again.
                if (msgList == pendingMessages) {
                    isFollowing = false;
                    if (msgList.size() > 0) {
                        enqueueLiveMsg(msgList.removeFirst());
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    return;
                }
                // The entry banner clears isMsgAnimating the same way before showMessage takes the
                // next item; an empty queue hides the view.
                isMsgAnimating = false;
                if (msgList.size() > 0) {
                    LiveMsgEntity entity = msgList.removeFirst();
                    showMessage(entity);
                } else {
                    view.setVisibility(View.GONE);
                }
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
    }

    /**
     * Shown when backing out without following; it opens the follow prompt dialog.
     */
    private void refreshLiveState() {
        this.showOptionDialog();
    }

    /**
     * Hides the gifted-time tip when tapped.
     */
    private void hideTipView(View view) {
        onlineStatusView.setVisibility(View.GONE);
    }

    /**
     * Takes the first captured photo and uploads it; a null or empty result does nothing. The
     * compress flag carries the cover choice.
     */
    private Unit onPickedImage(boolean compress, List<LocalMedia> result) {
        if (result != null && result.size() > 0) {
            LocalMedia localMedia = result.get(0);
            uploadImageMessage(localMedia.getRealPath(), compress);
        }
        return null;
    }

    /**
     * Refreshes the top-fan avatar and opens the fan reward list for the room's uid.
     */
    private void openRewardList(View view) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadFansContribution();
            Intent intent = new Intent(getActivity(), FansRewardListActivity.class);
            intent.putExtra("uid", livePreEntity.getUid() + "");
            intent.putExtra("r", this.fromPage);
            intent.putExtra("form", "live");
            startActivity(intent);
        }
    }

    /**
     * Slides the view in from one full measured width left of its place. When the slide ends,
     * fadeOutMessage runs with the same duration and queue, so one item takes twice the duration
     * on screen.
     */
    private void slideInMessage(View view, long duration, LinkedList<LiveMsgEntity> msgList) {
        view.measure(0, 0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                new float[]{(float) -view.getMeasuredWidth(), 0.0F});
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
        view.setAlpha(1.0F);
        animator.addListener(new Animator.AnimatorListener() {

            public void onAnimationEnd(Animator animation) {
                fadeOutMessage(view, duration, msgList);
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
    }

    /**
     * Code 123 leads to showHostCard; 0, 5, 9 to 15, 17 and 18 are ignored. Any other code ends
     * the live with reason "yuyin_" plus the code, for example "yuyin_110".
     */
    private void handleErrorCode(int errorCode) {
        LogUtils.d(logTag, "err:" + errorCode);
        String s2 = "yuyin_" + errorCode;
        if (getActivity() != null
                && !getActivity().isFinishing()) {
            if (errorCode == 123) {
                showHostCard();
                return;
            } else if (errorCode == 0 || errorCode == 5) {
                return;
            } else {
                if (errorCode == 17 || errorCode == 18) {
                    return;
                }
                switch (errorCode) {
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        return;
                    default:
                        stopLive(s2);
                }
            }
        }
    }

    /**
     * Each "live_gift" event is filled in, sent and shown through prepareAndSendMessage.
     */
    private void registerGiftEvent() {
        AnalyticsUtils.observe(LiveMsgEntity.class, "live_gift", this,
                liveMsgEntity -> prepareAndSendMessage(liveMsgEntity));
    }

    /**
     * Falls back to onViewerLeft with the uid that went offline.
     */
    private void showErrorFallback(int what) {
        onViewerLeft(what);
    }

    /**
     * Same as onPickedImage but for an album pick: the first item is uploaded, and the flag
     * carries the cover choice.
     */
    private Unit onPickedFromAlbum(boolean compress, List<LocalMedia> result) {
        if (result != null && result.size() > 0) {
            LocalMedia localMedia = result.get(0);
            uploadImageMessage(localMedia.getRealPath(), compress);
        }
        return null;
    }

    /**
     * Dismiss listener of the follow prompt; each dismissal starts LiveRoomActivity.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        LiveRoomActivity.Companion.start(getActivity());
    }

    /**
     * The icon and selected state follow hasAudioPermission, not the mute flags.
     */
    private void updateMicIcon() {
        if (hasAudioPermission) {
            chatButton.setImageResource(2131231089);
            hostText.setSelected(hasAudioPermission);
        } else {
            chatButton.setImageResource(2131231090);
            hostText.setSelected(hasAudioPermission);
        }
    }

    /**
     * Shown to the user who received gifted time. The device vibrates for one second (stopped
     * after one second), the tip shows the minutes, the live id is recorded as shown, and a Timer
     * hides the tip after five seconds.
     */
    private void showFreeTimeTip(LiveMsgEntity msgEntity) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(1000);
            }

            // new Handler() uses the calling thread's looper. This runs on the main thread when
            // reached through dispatchChannelMessage on the main thread.
            new Handler().postDelayed(() -> {
                runVibrateLater(vibrator);
            }, 1000);
        }

        rankView.setVisibility(View.GONE);
        onlineStatusView.setVisibility(View.VISIBLE);
        onlineStatusView.setText("主播送您" + msgEntity.getMinutes() + "分钟免费连麦时长\n赶紧连麦吧，仅当次直播有效");

        onlineStatusView.setOnClickListener(
                v -> hideTipView(v));
        // Records that the tip was shown for this liveId.
        if (this.livePreEntity != null) {
            AppPrefs.setFreeTimeShown(this.livePreEntity.getLiveId());
        }
        // 5 秒后隐藏提示
        Timer hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            private void hideTip() {
                if (onlineStatusView != null)
                    onlineStatusView.setVisibility(View.GONE);
            }

            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(() -> {
                        hideTip();
                    });
                }
                if (hideTimer != null)
                    hideTimer.cancel();
            }

        }, 5000);
    }

    /**
     * Picks one of two icon resources for shareButton by isSpeakerOn.
     */
    private void updateSpeakerIcon() {
        if (isSpeakerOn) {
            shareButton.setImageResource(2131231142);
        } else {
            shareButton.setImageResource(2131231141);
        }
    }

    /**
     * Ends the current link locally. The host stops the RTC link, resets audio and the counter and
     * clears the partner stats. A linked viewer (callState 2) returns to the audience role,
     * reports status 3 and then decides on the rating screen. All clients cancel both link timers,
     * hide both bars and zero callDuration.
     */
    private void resetLiveState() {
        MyApplication.isLinking = false;
        if (isHost) {
            channelHelper.getRtcManager().stopLink();
            channelHelper.showToast("连麦已结束");
            showPeerHangup(0);
            resetAudioState();
            if (heartbeatTimer != null)
                heartbeatTimer.cancel();
            linkSeconds = 0;
            agoraStatus = new AgoraStatusBean();
            micCheckText.setVisibility(View.GONE);
        }

        if (callState == 2) {
            channelHelper.showToast("连麦已结束");
            resetAudioState();
            callState = 0;
            // 切回观众身份
            int rc = channelHelper.setClientRole(2);
            if (rc < 0) {
                showSwitchIdentityError();
            }
            audienceBar.setVisibility(View.VISIBLE);

            // The server is told that the link ended. Success and failure run the same follow-up,
            // so the free time refresh and rating decision do not depend on the report.
            new ApiClient().getService().updateVoiceStatus(channelName, 3)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<VoiceConnectedEntity>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(VoiceConnectedEntity voiceConnectedEntity) {
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            loadChatWelfare(true);
                            // Links of 120 seconds or more open the rating screen, and shorter
                            // ones just reset the counter. For example, 119 seconds resets and 120
                            // rates.
                            if (linkSeconds >= 120) {
                                openMarkVoice();
                            } else {
                                if (heartbeatTimer != null)
                                    heartbeatTimer.cancel();
                                linkSeconds = 0;
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            loadChatWelfare(true);
                            if (linkSeconds >= 120) {
                                openMarkVoice();
                            } else {
                                if (heartbeatTimer != null)
                                    heartbeatTimer.cancel();
                                linkSeconds = 0;
                            }
                        }
                    });
            if (closeDialog != null && closeDialog.isShowing()) {
                closeDialog.dismiss();
            }
        }
        // Both link timers are cancelled here on every path, before the server reply above
        // arrives.
        if (heartbeatTimer != null) heartbeatTimer.cancel();
        if (balanceTimer != null) balanceTimer.cancel();

        llBottomBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        callDuration = 0;
    }

    /**
     * Sends the entity unchanged while the activity and helper exist; null entities are dropped.
     */
    private Unit forwardLiveMsg(LiveMsgEntity entity) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (channelHelper != null && entity != null)
                channelHelper.sendMessage(entity);
        }
        return null;
    }

    /**
     * what 1 opens the camera and any other value the album (item 0 of "从相册选择", "拍照"). A denial
     * with the do-not-ask flag shows the settings dialog instead.
     */
    private Unit handleImagePick(int what, boolean compress, Boolean granted, Boolean nothing) {
        if (granted) {
            if (what == 1) {
                ImageManagerUtils.Companion.getInstance().openCamera(getActivity(), result -> onPickedImage(compress, result));
            } else {
                ImageManagerUtils.Companion.getInstance().openAlbum(getActivity(), 1, result -> onPickedFromAlbum(compress, result));
            }
        } else if (nothing) {
            String title = "";
            new PermissionsDialog("image", 2131493100)
                    .show(getActivity().getSupportFragmentManager(), title);
        }
        return null;
    }

    /**
     * Follow in the prompt: marks hasRejoined, closes the prompt and follows, and followUser then
     * ends the live.
     */
    private void confirmRejoinUser(View view) {
        hasRejoined = true;
        if (liveUserResp2 != null) {
            followDialog.dismiss();
            followUser(liveUserResp2.getLiveUser().getUid() + "");
        }
    }

    /**
     * Registers the receiver for the exit, follow-update and headset-plug actions; onDestroy
     * unregisters it. getActivity() must be non-null.
     */
    private void registerHeadsetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.health.exitlive");
        intentFilter.addAction("com.health.updateaccompany");
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Shows the network failure toast and treats the user's own uid as a viewer leaving.
     */
    private void onNetworkError() {
        if (channelHelper != null)
            channelHelper.showToast("网络连接失败，请检查网络设置");
        onViewerLeft(MyApplication.getInstance().getUserInfo().getUid());
    }
    Button btnCall;
    LinearLayout giftBar;

    ImageView banIcon;
    ImageView endCallIcon;
    private TextView tipText;
    private LiveUserResp anchorUserResp;
    String channelInfo = "";

    /**
     * Loads the anchor's profile into anchorUserResp for the follow bar. A getStatus() of 0 falls
     * back to the user's own uid.
     */
    private void loadFollowState() {
        if (MyApplication.getInstance().getLoginUser() == null)
            return;
        // getStatus() holds the anchor's uid in this class; 0 means none was given.
        int uid = livePreEntity.getStatus() == 0 ? MyApplication.getInstance().getLoginUser().getUid() : livePreEntity.getStatus();
        new ApiClient().getService().getLiveUserInfo(uid, livePreEntity.getTitle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<LiveUserResp>() {
                    @Override
                    public void onSuccess(LiveUserResp resp) {
                        if (getActivity() == null || getActivity().isFinishing() || resp == null) {
                            return;
                        }
                        anchorUserResp = resp;
                        if (1 == anchorUserResp.getLiveUser().is_follow()) {
                            updateFollowButton(fansView, true);
                            followBar.setVisibility(View.GONE);
                        } else {

                            updateFollowButton(fansView, false);

                            if (AppPrefs.isSelf("" + anchorUserResp.getLiveUser().getUid())) {
                                followBar.setVisibility(View.GONE);
                            } else {

                                followBar.setVisibility(View.GONE);
                                closeButton.setOnClickListener(v -> {
                                    hideOverlay();
                                });
                                btnCall.setOnClickListener(v -> {
                                    followUser("" + anchorUserResp.getLiveUser().getUid());
                                });


                            }
                            if (isHost) {

                                followBar.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d(logTag, "getLiveUserInfo:" + e.getMessage());
                        if (channelHelper != null) {
                            channelHelper.showToast("网络错误");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * The anchor going offline ends the live, with a toast when reason is 1; any other uid goes to
     * the viewer-left path on the main thread.
     */
    private void onUserOffline(int uid, int reason) {
        LogUtils.d(logTag, "onUserOffline:" + uid);
        if (uid == livePreEntity.getStatus()) {
            if (reason == 1 && channelHelper != null) {
                channelHelper.showToast("主播掉线了～");
            }
            stopLive("doOffline");
        } else {
            postToMain(() -> showErrorFallback(uid));
        }
    }


    /**
     * Exit text in the host title bar; opens the quality panel dialog.
     */
    private void onRefreshClick(View v) {
        showQuitDialog();
    }



    /**
     * The first grant chains a second permission request before the picker opens, and the second
     * answer goes to handleImagePick. A denial with the do-not-ask flag shows the file permission
     * dialog.
     */
    private Unit checkPermissionAndRun(int code, boolean finish, Boolean hasPermission, Boolean allGranted) {
        if (hasPermission) {
            new RxPermissionsUtils(getActivity()).requestPermissions((result, denied) -> handleImagePick(code, finish, result, denied));
        } else if (allGranted) {
            new PermissionsDialog("file", R.layout.dialog_permission_img).show(getActivity().getSupportFragmentManager(), "");

        }
        return null;
    }

    /**
     * Finish in the follow prompt: the prompt is closed and dropped, and the live stops without
     * following.
     */
    private void onNoFollowFinishClick(View v) {
        followDialog.dismiss();
        followDialog = null;
        stopLive("noFollowFinish");
    }

    /**
     * Screens at most 1920 px tall and at most 480 dpi get the smaller chat entry and 33 dp icon.
     * For example, 1080×1920 at 480 dpi qualifies, while 1080×2340 does not.
     */
    private void adjustSmallScreenLayout() {
        if (DensityUtils.getScreenHeight(getActivity()) <= 1920 && DensityUtils.getDensityDpi(getActivity()) <= 480) {
            giftNameText.setTextSize(10);
            giftIcon.getLayoutParams().width = DensityUtils.dp2px(getActivity(), 33);
            giftIcon.getLayoutParams().height = DensityUtils.dp2px(getActivity(), 33);
            giftNameText.getLayoutParams().height = DensityUtils.dp2px(getActivity(), 33);
        }
    }

    /**
     * An entry with a description in its attachment shows that image as a badge; otherwise the
     * badge is hidden.
     */
    private void showEntranceBadge(LiveMsgEntity messageEntity) {
        if (messageEntity.getAttachment() == null || TextUtils.isEmpty(messageEntity.getAttachment().getDescription())) {
            entranceBadge.setVisibility(View.GONE);
            return;
        }
        entranceBadge.setVisibility(View.VISIBLE);
        if (getActivity() != null && !getActivity().isFinishing()) {
            Glide.with(getActivity()).load(messageEntity.getAttachment().getDescription()).c().into(entranceBadge);
        }
    }

    /**
     * Queues the runnable on the main looper, so it runs after the current main-thread work even
     * when called from the main thread.
     */
    private void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }


    /**
     * Sends chat text through the server first, which returns a filtered version. Only the
     * filtered text is broadcast as type 0 and shown locally, and the draft is cleared afterwards;
     * a failed request sends nothing.
     */
    private void sendTextMessage(String content) {
        new ApiClient().getService().sendLiveMsg(content, livePreEntity.getTitle(), "text")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<SendLiveMsgBean>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSuccess(SendLiveMsgBean resp) {
                        if (getActivity() == null || getActivity().isFinishing() || resp == null) {
                            return;
                        }
                        // A null filtered text becomes an empty string, so the message still goes
                        // out.
                        String filtered = resp.getFilter_content();
                        if (filtered == null) {
                            filtered = "";
                        }
                        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
                        liveMsgEntity.setType(0);
                        liveMsgEntity.setContent(filtered);
                        if (liveUserResp != null) {
                            liveMsgEntity.setUserId(liveUserResp.getLiveUser().getUid());
                            liveMsgEntity.setNickname(liveUserResp.getLiveUser().getNickname());
                        }
                        // callState rides along as onlineCount, so receivers know whether the
                        // sender was linked.
                        liveMsgEntity.setOnlineCount(callState);
                        attachMessageExtra(liveMsgEntity);
                        channelHelper.sendMessage(liveMsgEntity);
                        displayMessage(liveMsgEntity);
                        chatHint = "";
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Main-thread hop for "bg_state" booleans to setSpeakerIconVisible.
     */
    private void postFollowUpdate(Boolean hasPermission) {
        postToMain(() -> setSpeakerIconVisible(hasPermission));
    }


    /**
     * Applies the chosen voice effect; effect 0 shows the selected icon variant and any other
     * value the normal one.
     */
    private void updateSoundIcon(int voiceType) {
        channelHelper.setVoiceChanger(voiceType);
        if (voiceType == 0) {
            bottomRightIcon.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.live_chat_voice_type_selected));
        } else {
            bottomRightIcon.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.live_chat_voice_type));
        }
    }

    /**
     * Cover tap in the follow prompt: closes it and finishes the activity through
     * LiveRoomActivity's finisher.
     */
    private void onEnterRoomClick(View v) {
        followDialog.dismiss();
        LiveRoomActivity.activityFinisher.finish(getActivity());
    }

    /**
     * Followed state shows "已关注" on the pink background in #F78C75, and not followed shows "关注" on
     * the blue background in white.
     */
    private void updateFollowButton(TextView view, Boolean followed) {
        if (followed) {
            view.setTextColor(Color.parseColor("#F78C75"));
            view.setBackground(getResources().getDrawable(R.drawable.shape_btn_pink));
            view.setText("已关注");
        } else {
            view.setTextColor(Color.parseColor("#FFFFFF"));
            view.setBackground(getResources().getDrawable(R.drawable.shape_btn_blue));
            view.setText("关注");
        }
    }

    /**
     * Reports leaving through DensityUtils.exitLive with a loading dialog. Success and failure
     * both open LiveListActivity in a new task and finish this activity.
     */
    private void exitLiveRoom() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Log.i("===s=======", "==z======3");
        DensityUtils.exitLive(getActivity(), livePreEntity.getTitle(), new ApiCallback<com.health.liaoyu.api.QiniuUploadResp>() {
            @Override
            public void onSuccess(int i, com.health.liaoyu.api.QiniuUploadResp resp) {
                Log.i("===s=======", "==z======1");
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (channelHelper != null) {
                    channelHelper.dismissLoadingDialog();
                }
                Intent intent = new Intent(getActivity(), LiveListActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("r", fromPage);
                startActivity(intent);
                // finishAndRemoveTask needs API 21, so older devices only finish the activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().finishAndRemoveTask();
                } else {
                    getActivity().finish();
                }

            }

            @Override
            public void onStart() {
                channelHelper.showLoadingDialog("退出中...");
            }

            @Override
            public void onError(BirthdayPlusException e) {
                Log.i("===s=======", "==z======2" + e.getLocalizedMessage());
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (channelHelper != null) {
                    channelHelper.dismissLoadingDialog();
                }
                Intent intent = new Intent(getActivity(), LiveListActivity.class);
                intent.putExtra("r", fromPage);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().finishAndRemoveTask();
                } else {
                    getActivity().finish();
                }

            }
        });
    }


    /**
     * Sends a chosen gift as type 16 and shows it locally. A gift with an empty image, an empty
     * animation URL or a count of 0 is dropped; the own profile must be loaded for the avatar.
     */
    private void sendGiftMessage(LiveGiftBean gift) {
        if (gift == null) {
            return;
        }
        if (channelHelper != null) {
            LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
            liveMsgEntity.setType(16);
            LiveMsgEntity.MessageExtra messageExtra = new LiveMsgEntity.MessageExtra();
            messageExtra.setCode(gift.getCount());
            messageExtra.setUrl(gift.getCartoon_url());
            messageExtra.setName(gift.getImg());
            if (TextUtils.isEmpty(messageExtra.getName()) || TextUtils.isEmpty(messageExtra.getUrl()) ||
                    messageExtra.getCode() == 0) {
                return;
            }
            liveMsgEntity.setMessageExtra(messageExtra);
            liveMsgEntity.setAvatar(liveUserResp.getLiveUser().getAvatar());
            // An empty stored nickname uses the profile name. Otherwise the live nickname is used
            // when non-empty, and failing that the uid as text, for example "1001".
            if (TextUtils.isEmpty(AppPrefs.getNickname())) {
                liveMsgEntity.setNickname(MyApplication.getInstance().getUserProfile().getName());
            } else if (!TextUtils.isEmpty(liveUserResp.getLiveUser().getNickname())) {
                liveMsgEntity.setNickname(liveUserResp.getLiveUser().getNickname());
            } else {
                liveMsgEntity.setNickname(MyApplication.getInstance().getLoginUser().getUid() + "");
            }
            // The sender's own uid goes in role, so isSelfMessage on receivers matches only the
            // sender's own client.
            liveMsgEntity.setRole(MyApplication.getInstance().getLoginUser().getUid());
            attachMessageExtra(liveMsgEntity);
            channelHelper.sendMessage(liveMsgEntity);
            postToMain(() -> onMessageAction(liveMsgEntity));
        }
    }


    /**
     * Only "bg_state_stop" changes anything: the background music icon is hidden. Returns null for
     * Kotlin's Unit.
     */
    private Unit onBgStateChanged(String command) {
        if ("bg_state_stop".equals(command)) {
            bgStateView.setVisibility(View.GONE);
        }

        return null;
    }


    /**
     * Sends the message the helper held back, once. Clearing enabled first keeps a second flush
     * from sending it again, and currentMessage is dropped after sending.
     */
    private void flushPendingMsg() {
        LiveChannelHelper helper = channelHelper;
        if (helper.enabled) {
            helper.enabled = false;
            LiveMsgEntity message = helper.currentMessage;
            if (message != null) {
                helper.sendMessage(message);
                channelHelper.currentMessage = null;
            }
        }
    }


    /**
     * Gives free link time to a user: type is the target uid, i the amount. On success a type 14
     * message names the target in role, and the target's client then shows the gifted-time tip.
     */
    private void sendGift(int type, LiveUserResp receiver, int i) {
        new ApiClient().getService().giveLiveVoice(type, livePreEntity.getTitle(), i)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GiveLiveVoiceBean>() {
                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        channelHelper.showToast(e.getMessage());
                        LoadingDialogHelper.Companion.dismiss();
                        Toast.makeText(getActivity(), "赠送失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(GiveLiveVoiceBean resp) {
                        if (resp == null || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        LoadingDialogHelper.Companion.dismiss();
                        // A non-empty server message shows the toast and a failure toast even when
                        // the status check below then reports success.
                        if (!TextUtils.isEmpty(resp.getMsg())) {
                            channelHelper.showToast(resp.getMsg());
                            Toast.makeText(getActivity(), "赠送失败", Toast.LENGTH_LONG).show();
                        }
                        if (resp.getStatus() == 0) {
                            LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
                            liveMsgEntity.setRole(type);
                            liveMsgEntity.setMediaCount(i);
                            liveMsgEntity.setType(14);
                            channelHelper.sendMessage(liveMsgEntity);
                            Toast.makeText(getActivity(), "赠送成功", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Sends an uploaded image URL through the server. With chat true it becomes a type 4 cached
     * text, stored through storePendingText and sent but not displayed; otherwise it is a type 1
     * shown in the list.
     */
    private void sendImageMessage(QiniuUploadResp resp, boolean chat) {
        new ApiClient().getService().sendLiveMsg(resp.getUrl(), livePreEntity.getTitle(), "image")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<SendLiveMsgBean>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSuccess(SendLiveMsgBean resp) {
                        if (getActivity() == null || getActivity().isFinishing() || resp == null) {
                            return;
                        }
                        String filtered = resp.getFilter_content();
                        if (filtered == null) {
                            filtered = "";
                        }
                        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
                        if (chat) {
                            liveMsgEntity.setType(4);
                            liveMsgEntity.setText(filtered);
                            storePendingText(liveMsgEntity);
                        } else {
                            liveMsgEntity.setType(1);
                            liveMsgEntity.setText(filtered);
                        }
                        if (liveUserResp != null) {
                            liveMsgEntity.setNickname(liveUserResp.getLiveUser().getNickname());
                            liveMsgEntity.setUserId(liveUserResp.getLiveUser().getUid());
                        }
                        liveMsgEntity.setOnlineCount(callState);
                        attachMessageExtra(liveMsgEntity);
                        channelHelper.sendMessage(liveMsgEntity);
                        // Type 4 stops after sending, because cached text is not a chat line.
                        if (liveMsgEntity.getType() == 4) {
                            return;
                        }
                        displayMessage(liveMsgEntity);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Cuts text longer than the limit and adds "..."; "abcdefghij" with limit 8 gives
     * "abcdefgh...". Empty or null gives "".
     */
    private String truncate(String content, int limit) {
        if (TextUtils.isEmpty(content)) return "";
        return content.length() > limit ? content.substring(0, limit) + "..." : content;
    }

    /**
     * Sends type 7 (link ended) from the own uid and runs resetLiveState locally, so both sides
     * end the link. Without the own profile nothing happens.
     */
    private void sendSystemMessage() {
        if (liveUserResp == null) {
            return;
        }
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
        liveMsgEntity.setType(7);
        liveMsgEntity.setUserId(liveUserResp.getLiveUser().getUid());
        if (channelHelper != null) {
            channelHelper.sendMessage(liveMsgEntity);
        }
        resetLiveState();
    }


    /**
     * Writes the mute flag that toggleMicMute flips and passes to muteLocalAudio.
     */
    public void setVoiceEnabled(boolean enabled) {
        isMicEnabled = enabled;
    }

    /**
     * Reloads the paid seconds for the link channel. It snapshots connectedSeat into baseSeconds
     * and restarts the balance countdown, so the three-minute warning counts from the new balance.
     */
    private void loadVoiceTime() {
        new ApiClient().getService().getVoiceBalanceStatus(channelName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<UserVoiceTimeBean>() {
                    @Override
                    public void onSuccess(UserVoiceTimeBean resp) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (resp != null) {
                            agoraQuality = resp.getTime();
                            baseSeconds = connectedSeat;
                            startBalanceCountdown();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Gives the helper's background music dialog the room's file list and shows it.
     */
    private void showBgMusicDialog(View v) {
        BgBottomDialog bgBottomDialog = channelHelper.getBottomDialog();
        bgBottomDialog.setBgMusicList((ArrayList) livePreEntity.getFiles());
        if (getActivity() != null) {
            bgBottomDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Stops the vibration while the activity is alive.
     */
    private void cancelVibrate(Vibrator vibrator) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Closes the connect dialog; its dismiss listener then runs exitToLiveRoom.
     */
    private void onGiveDialogCancel(View v) {
        permissionDialog.dismiss();
    }

    /**
     * Patrol entries (onlineCount 3) show only dtvActionButton. Others show the name cut to 8
     * characters and escaped, "进入直播间" and the live id, plus the entrance badge.
     */
    private void showEnterMessage(LiveMsgEntity message) {
        if (message.getOnlineCount() == 3) {
            dtvActionButton.setVisibility(View.VISIBLE);
            audienceCountView.setVisibility(View.GONE);

        } else {
            dtvActionButton.setVisibility(View.GONE);
            audienceCountView.setVisibility(View.VISIBLE);
            audienceCountView.setText(Html.fromHtml("<font color='#FFF2A8'>" + TextUtils.htmlEncode(truncate(message.getName(), 8)) + "</font> 进入直播间" + TextUtils.htmlEncode(message.getLiveId())));
            if (DensityUtils.isLogin()) {
                isSelfMessage(message);
            }
            showEntranceBadge(message);

        }


    }


    /**
     * Loads the anchor's profile and binds it, which then leads to joining. A getStatus() of 0
     * falls back to the user's own uid.
     */
    private void loadAnchorInfo() {
        if (MyApplication.getInstance().getLoginUser() == null)
            return;
        int uid = livePreEntity.getStatus() == 0 ? MyApplication.getInstance().getLoginUser().getUid() : livePreEntity.getStatus();
        new ApiClient().getService().getLiveUserInfo(uid, livePreEntity.getTitle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<LiveUserResp>() {
                    @Override
                    public void onSuccess(LiveUserResp resp) {
                        if (getActivity() == null || getActivity().isFinishing() || resp == null) {
                            return;
                        }
                        bindLiveUser(resp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d(logTag, "getLiveUserInfo:" + e.getMessage());
                        if (channelHelper != null) {
                            channelHelper.showToast("网络错误");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Entry handling for one viewer: add to the viewer list, raise the heat, add an entry line
     * (except for patrol), notify the listener, show the badge level and the entry banner, and
     * beep if sound is allowed.
     */
    private void showChatMessage(LiveMsgEntity messageEntity) {
        addViewerIfAbsent(messageEntity);
        hotCount++;
        hotText.setText("热度 " + hotCount);
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
        liveMsgEntity.setAttachment(messageEntity.getAttachment());
        liveMsgEntity.setOnlineCount(messageEntity.getOnlineCount());
        if (messageEntity.getLiveId() != null) {
            channelInfo = messageEntity.getLiveId();
            liveMsgEntity.setLiveId(messageEntity.getLiveId());
        }
        // Only the first sentence is kept for non-patrol entries; patrol gets its own red label.
        // channelInfo keeps the last non-null live id seen.
        liveMsgEntity.setContent("<font color='#FFF2A8'>" + messageEntity.getName() + "</font>&nbsp;&nbsp;进入直播间👏" + channelInfo);
        if (messageEntity.getOnlineCount() == 3) {
            liveMsgEntity.setContent("<font color='#FF4C4C'>巡查</font>&nbsp;&nbsp;进入直播间👏" + channelInfo);
        } else {
            if (DensityUtils.isLogin()) {
                if (isSelfMessage(messageEntity)) {
                    msgAdapter.addMessage(isAtBottom(messageList), liveMsgEntity);
                } else {
                    msgAdapter.addMessage(isAtBottom(messageList), liveMsgEntity);
                }
            } else {
                msgAdapter.addMessage(isAtBottom(messageList), liveMsgEntity);
            }
        }
        if (channelListener != null) {
            channelListener.onMessage(messageEntity);
        }
        showGiftCount(messageEntity, chatView);
        showMessage(messageEntity);
        // The beep needs the app not silent and autoScroll on.
        if (!MyApplication.isSilent && autoScroll) {
            playBeepSound();
        }
    }

    /**
     * Sets the outside listener; every use checks for null, so it may be set at any time.
     */
    public void setChannelListener(LiveMessageListener channelListener) {
        this.channelListener = channelListener;
    }
    TextView dialogTitleView;
    TextView remainingView;
    private String extraText;
    private Timer timer;
    private String extraTag;
    private CircleImageView dialogAvatarView;
    private boolean liveClosed = false;
    private AgoraStatusBean agoraStatusBean = new AgoraStatusBean();
    private boolean exitRequested = false;
    private Button btnSendGift;
    private ImageView ivRoomCover;
    private TextView hintMsgView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated, so the two event
        // registrations below also happen only once.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fra_live_channel2, null);
            registerGiftReceiver();
            registerGiftEvent();
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Tears down the receiver, the RTC handler and channel, the local preview for the host, the
     * timers, the gift animator and open dialogs. All steps share one try block, so an exception
     * in any step skips the rest.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (broadcastReceiver != null&&getActivity()!=null) getActivity().unregisterReceiver(broadcastReceiver);


            // The handler is removed before leaving so no callbacks reach the fragment during
            // teardown.
            if(channelHelper!=null) {
                channelHelper.engine.removeHandler(rtcEventHandler);
                Log.i("===q=====","===z=====");
                channelHelper.leaveChannel();
                if (isHost) {
                    channelHelper.setupLocalPreview(false, null,0);
                }
            }
            // Nulling the helper makes the null checks in the receiver and observers return early
            // afterwards.
            channelHelper = null;

            cancelTimers();
            if (channelMsgCallback != null) {

                channelMsgCallback.release();
                channelMsgCallback=null;
            }


            AnalyticsUtils.onEvent("live_gift_close_live", "live_gift_close_live");
            if (this.closeDialogHolder != null && this.closeDialogHolder.isShowing()) {
                this.closeDialogHolder.dismiss();
            }
            closeDialogHolder = null;

            followDialog = null;
            if(anchorCardDialog!=null) {
                if (anchorCardDialog.isShowing()) anchorCardDialog.dismiss();
                anchorCardDialog = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Follow prompt shown when backing out without following; built once. Follow leads to
     * confirmRejoinUser, report to onNoFollowFinishClick and the cover to onEnterRoomClick. Each
     * of these dismisses it, which also fires the dismiss listener and starts LiveRoomActivity.
     */
    public void showOptionDialog(){
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (this.followDialog == null) {
            this.followDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams find = this.followDialog.getWindow().getAttributes();
            // The translucent dialog fills the screen in both dimensions.
            find.width = WindowManager.LayoutParams.MATCH_PARENT;
            find.height = WindowManager.LayoutParams.MATCH_PARENT;
            find.x = 0;
            find.y = 0;
            find.gravity = Gravity.CENTER;
            find.dimAmount = 0.7f;
            this.followDialog.getWindow().setAttributes(find);
            // FLAG_DIM_BEHIND makes the dimAmount of 0.7 take effect.
            this.followDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.followDialog.setContentView(R.layout.layout_mini_no_follow);
            this.followDialog.setCanceledOnTouchOutside(false);
            this.followDialog.setOnDismissListener(dialog -> onDialogDismiss(dialog));
            optionFollowView = followDialog.findViewById(R.id.tvFollow);
            ivRoomCover = (ImageView) followDialog.findViewById(R.id.ivRoomCover);
            optionReportView = followDialog.findViewById(R.id.tvReport);
        }
        optionFollowView.setOnClickListener(view -> confirmRejoinUser(view));
        optionReportView.setOnClickListener(view -> onNoFollowFinishClick(view));
        ivRoomCover .setOnClickListener(view -> onEnterRoomClick(view));
        if (getActivity() == null || getActivity().isFinishing() || this.followDialog.isShowing()) {
            return;
        }
        this.followDialog.show();
    }

    /**
     * Recharge tip with a position that becomes the request code: 2 after a failed seat grab and 3
     * when three minutes remain. Built once; the text and recharge click are rebound on each call,
     * and back presses are swallowed.
     */
    public void showTipDialog(int position, String tips){
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (this.closeDialog == null) {
            this.closeDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams find = this.closeDialog.getWindow().getAttributes();
            find.width = WindowManager.LayoutParams.MATCH_PARENT;
            find.height = WindowManager.LayoutParams.MATCH_PARENT;
            find.x = 0;
            find.y = 0;
            find.gravity = Gravity.CENTER;
            find.dimAmount = 0.7f;
            this.closeDialog.getWindow().setAttributes(find);
            this.closeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.closeDialog.setContentView(R.layout.layout_vip_tips);
            this.closeDialog.setCanceledOnTouchOutside(false);
            this.closeDialog.setOnDismissListener(dialog -> openLiveRoom(dialog));
            btnSendGift =closeDialog.findViewById(R.id.btn_send_gift);
            ivVoiceWave =closeDialog.findViewById(R.id.backIcon);
            tipMessageView =closeDialog.findViewById(R.id.tipMessageView);
        }
        tipMessageView.setText(tips);
        // The click is rebound so it uses this call's position.
        btnSendGift.setOnClickListener(v -> onRechargeItemClick(position, v));
        ivVoiceWave.setOnClickListener(v -> dismissGiftDialog(v));
        closeDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        if (this.closeDialog.isShowing()) {

            return;
        }
        this.closeDialog.show();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
    /**
     * Result codes: 1 is the chat input, 2 recharge after a seat refusal, 3 recharge during a
     * link, 5 the gift picker, 6 the rating screen. Codes 2 and 3 also close the tip dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A text with isSend true is sent unless banned; otherwise it is kept as a draft.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if(data != null){
                boolean sendDirectly = data.getBooleanExtra("isSend", false);
                String msg = data.getStringExtra("content");
                if(sendDirectly){
                    if (!banned) {
                        sendTextMessage(msg);
                    }
                }else{
                    chatHint = msg;
                }
            }
        }else if (requestCode == 2 && resultCode == Activity.RESULT_OK){
            // After paying, a viewer without a link retries the seat, and one in a link just
            // reloads the balance.
            if (callState == 0){
               requestVoiceSeat();
            }else {
                loadVoiceTime();
            }
            if (getActivity() == null || getActivity().isFinishing())
                return;
            if (closeDialog != null && closeDialog.isShowing())
                closeDialog.dismiss();
        }else if (requestCode == 3 && resultCode == Activity.RESULT_OK){
            loadVoiceTime();
            if (getActivity() == null || getActivity().isFinishing())
                return;
            if (closeDialog != null && closeDialog.isShowing())
                closeDialog.dismiss();
        }else if (requestCode == 5){
            // A gift is sent only for RESULT_OK with data; anything else is only logged.
            if (resultCode == Activity.RESULT_OK&&data!=null) {
                LiveGiftBean bean = (LiveGiftBean) data.getSerializableExtra("liveGiftBean");
                sendGiftMessage(bean);
            }else {
                LogUtils.e(logTag,"!!!!!!!!!!!!!!!!!!!!");
            }
        } else if (requestCode == 6) {
            loadLiveUserInfo2();
        }
    }

    public void onTimerTick(long seconds) {

    }

    /**
     * List order matters: item 0 is the album and item 1 the camera, passed on as the picker code.
     * isCover chooses between cover and chat image.
     */
    public void showPhotoPicker(boolean isCover) {
        DialogUtils.showListDialog(getActivity(), "", new String[]{"从相册选择", "拍照"},
                item -> requestMicPermission(isCover,item),
                dialog -> onDialogDismissed(dialog)
        );
    }

    /**
     * Reports the link end to the server for channelName with the given code; setUserViewerId
     * passes 3 or 5, and the result is ignored.
     */
    public void requestVoiceConnect(int uid){
        new ApiClient().getApi().voiceConnect(channelName,uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<VoiceConnectedEntity>() {

                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onSuccess(VoiceConnectedEntity res) {

                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Retries the seat grab, but only when logged in.
     */
    public void reconnectIfLoggedIn() {
        if (MyApplication.isLoggedIn)
            requestVoiceSeat();
    }

    /**
     * The host, a linked user, or a viewer already following gets the exit confirmation. Anyone
     * else is shown the follow prompt first.
     */
    public void checkFollowAndEnter() {
        if (this.isHost || this.connectedSeat > 0
                || (liveUserResp2 != null && 1 == liveUserResp2.getLiveUser().is_follow().intValue())) {
            showExitConfirm();
            return;
        }
        refreshLiveState();
    }

    /**
     * Ends this user's time in the live. An active link is ended with a type 7 first. Without a
     * room title the room is exited at once; otherwise the host calls closeLive and a viewer
     * leaveLive with the reason, then leaves. The in-room flag and AppPrefs are reset right away,
     * before any reply.
     */
    public void stopLive(String reason){
        if(connectedSeat>0){
            sendSystemMessage();
        }
        if (livePreEntity == null || livePreEntity.getTitle() == null) {
            MyApplication.getInstance().inLiveRoom = false;
            Runnable finishRunnable= () -> {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    exitLiveRoom();
                }
            };
            finishRunnable.run();
            return;
        }
        // The host stops engine stats and closes the live on the server; success (with a reply)
        // and failure both lead to exitLiveRoom.
        if(isHost){
            channelHelper.getEngineStats().stop();
            new ApiClient().getApi().closeLive(livePreEntity.getTitle(),reason)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<OffLineLiveBean>() {
                        @Override
                        public void onStart() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                channelHelper.showLoadingDialog("");
                            }
                        }
                        @Override
                        public void onSuccess(OffLineLiveBean res) {
                            channelHelper.dismissLoadingDialog();
                            if(getActivity() != null && !getActivity().isFinishing()&&res!=null) {
                                Runnable finishRunnable= () -> {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        exitLiveRoom();
                                    }
                                };
                                finishRunnable.run();
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            channelHelper.dismissLoadingDialog();
                            Runnable finishRunnable= () -> {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    exitLiveRoom();
                                }
                            };
                            finishRunnable.run();
                        }
                    });
        }else {
            // A viewer's successful leave opens the live list directly; a failure goes through
            // exitLiveRoom instead.
            new ApiClient().getApi().leaveLive(livePreEntity.getTitle(),reason)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<OffLineLiveBean>() {
                        @Override
                        public void onStart() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                channelHelper.showLoadingDialog("退出中...");
                            }
                        }
                        @Override
                        public void onSuccess(OffLineLiveBean res) {
                            if(channelHelper!=null)channelHelper.dismissLoadingDialog();
                            if(getActivity() != null && !getActivity().isFinishing()&&res!=null) {
                                if(channelHelper!=null)channelHelper.dismissLoadingDialog();
                                Intent intent = new Intent(getActivity(), LiveListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("r",fromPage);
                                startActivity(intent);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    getActivity().finishAndRemoveTask();
                                }else {
                                    getActivity().finish();
                                }
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            if(channelHelper!=null)channelHelper.dismissLoadingDialog();
                            Runnable finishRunnable= () -> {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    exitLiveRoom();
                                }
                            };
                            finishRunnable.run();
                        }
                    });
        }
        MyApplication.getInstance().inLiveRoom = false;
        AppPrefs.reset();
    }

    /**
     * Code 2 vibrates for one second and stops it a second later when granted. Code 4 grabs the
     * mic when granted, shows a no-audio toast otherwise, and closes the permission dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Vibrator mVibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
                    if(mVibrator!=null&&mVibrator.hasVibrator()) {
                        mVibrator.vibrate(1000);
                        new Handler().postDelayed(() -> runVibrateLater(mVibrator), 1000);
                    }
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    grabMic();
                } else {
                    channelHelper.showToast("没有音频权限");
                }

                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
        }
    }

    /**
     * Follows the given uid, which must parse as an int for the broadcast. On status 0 it
     * broadcasts "com.health.updateaccompany" with that uid, and the receiver in this fragment
     * updates the follow state and tells the channel; the anchor card and follow bar update too.
     */
    public void followUser(String uid) {
        new ApiClient().getApi().addFocusUser(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<FocusBean>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(FocusBean res) {

                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        if (res == null) {
                            return;
                        }

                        // A non-zero status shows the server's message and sends no broadcast.
                        if (res.getStatus() != 0) {
                            channelHelper.showToast(res.getMsg());
                        } else {
                            if (!hasRejoined)
                                channelHelper.showToast("关注成功");
                            Intent intent = new Intent("com.health.updateaccompany");
                            intent.putExtra("uid", Integer.parseInt(uid));
                            getActivity().sendBroadcast(intent);
                            if (anchorCardDialog != null) {
                                followHintText.setVisibility(View.GONE);
                                followButton.setText("已关注");
                                followButton.setBackgroundResource(R.drawable.button_follow2);
                                followButton.setTextColor(LiveChannelFragment.this.getResources().getColor(R.color.textGray));
                            }
                            followBar.setVisibility(View.GONE);
                        }
                        // After a follow started from the exit prompt, the live stops on success,
                        // on a refused follow and on error.
                        if (hasRejoined)
                            stopLive("followFinish");
                    }

                    @Override
                    public void onError(Throwable e) {
                        channelHelper.showToast(e.getMessage());
                        if (hasRejoined)
                            stopLive("followFinish");
                    }
                });
    }
    /**
     * Binds the views, then reads the arguments and returns early when there is no room entry,
     * leaving channelHelper null. Otherwise it sets host mode and callState, starts the gift
     * animator, creates the helper, registers the receiver, builds the lists and starts the
     * profile and fan loads.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.giftEntryLayout = (RelativeLayout) this.rootView.findViewById(R.id.rlGiftEntry);
        this.avatarView = (CircleImageView) this.rootView.findViewById(R.id.avatarView);
        this.countText2 = (TextView) this.rootView.findViewById(R.id.countText2);
        this.hotText = (TextView) this.rootView.findViewById(R.id.hotText);
        this.fansView = (TextView) this.rootView.findViewById(R.id.countText4);
        this.bottomBar = (RelativeLayout) this.rootView.findViewById(R.id.bottomBar);
        this.giftRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.giftRecyclerView);
        this.backIcon = (ImageView) this.rootView.findViewById(R.id.backIcon);
        this.chatBar = (LinearLayout) this.rootView.findViewById(R.id.chatBar);
        this.audienceAvatarOne = (CircleImageView) this.rootView.findViewById(R.id.audienceAvatarOne);
        this.audienceAvatarTwo = (CircleImageView) this.rootView.findViewById(R.id.audienceAvatarTwo);
        this.dialogTitleView =this.rootView.findViewById(R.id.dialogTitleView);
        this.inviteButton = (TextView) this.rootView.findViewById(R.id.inviteButton);
        this.nameText = (TextView) this.rootView.findViewById(R.id.nameText);
        this.closeButton = (ImageView) this.rootView.findViewById(R.id.closeButton);
        this.ageView = (TextView) this.rootView.findViewById(R.id.ageView);
        this.bottomLayout = (LinearLayout) this.rootView.findViewById(R.id.bottomLayout);
        this.guestLayout = (LinearLayout) this.rootView.findViewById(R.id.guestLayout);
        this.descView = (TextView) this.rootView.findViewById(R.id.descView);
        this.messageList = (RecyclerView) this.rootView.findViewById(R.id.messageList);
        this.giftIcon = (ImageView) this.rootView.findViewById(R.id.giftIcon);
        this.giftNameText = (TextView) this.rootView.findViewById(R.id.giftNameText);
        this.heartLayout = (TCHeartLayout) this.rootView.findViewById(R.id.heart_layout);
        this.rankView = (TextView) this.rootView.findViewById(R.id.rankView);
        this.bottomActionLayout = (LinearLayout) this.rootView.findViewById(R.id.bottomActionLayout);
        this.audienceCountView = (TextView) this.rootView.findViewById(R.id.audienceCountView);
        this.backToLatestButton = (TextView) this.rootView.findViewById(R.id.backToLatestButton);
        this.bottomBarLayout = (LinearLayout) this.rootView.findViewById(R.id.bottomBarLayout);
        this.entranceBadge = (ImageView) this.rootView.findViewById(R.id.entranceBadge);
        this.giftButton = (ImageView) this.rootView.findViewById(R.id.giftButton);
        this.chatButton = (ImageView) this.rootView.findViewById(R.id.chatButton);
        this.shareButton = (ImageView) this.rootView.findViewById(R.id.shareButton);
        this.bottomRightIcon = (ImageView) this.rootView.findViewById(R.id.bottomRightIcon);
        this.countText = (TextView) this.rootView.findViewById(R.id.countText);
        this.followCountView = (TextView) this.rootView.findViewById(R.id.followCountView);
        this.onlineStatusView = (TextView) this.rootView.findViewById(R.id.onlineStatusView);
        this.coinView = (TextView) this.rootView.findViewById(R.id.coinView);
        this.giftAnimView = (SVGAImageView) this.rootView.findViewById(R.id.giftAnimView);
        this.bottomGiftLayout = (LinearLayout) this.rootView.findViewById(R.id.bottomGiftLayout);
        this.civFansTop = (CircleImageView) this.rootView.findViewById(R.id.civFansTop);
        this.ivCloseButton = (ImageView) this.rootView.findViewById(R.id.ivCloseButton);
        this.connectLayout = (RelativeLayout) this.rootView.findViewById(R.id.connectLayout);
        this.exitText = (TextView) this.rootView.findViewById(R.id.exitText);
        this.giftBar = (LinearLayout) this.rootView.findViewById(R.id.giftBar);
        this.civSenderAvatar = (CircleImageView) this.rootView.findViewById(R.id.civSenderAvatar);
        this.remainingView = (TextView) this.rootView.findViewById(R.id.remainingView);
        this.stvGiftCount = (SixTextView) this.rootView.findViewById(R.id.stvGiftCount);
        this.ivExtra = (ImageView) this.rootView.findViewById(R.id.ivExtra);
        this.giftPanel = (RelativeLayout) this.rootView.findViewById(R.id.giftPanel);
        this.llBottomBar = (LinearLayout) this.rootView.findViewById(R.id.llBottomBar);
        this.cameraIcon = (ImageView) this.rootView.findViewById(R.id.cameraIcon);
        this.chatView = (SixTextView) this.rootView.findViewById(R.id.chatView);
        this.dtvActionButton = (DrawableTextView) this.rootView.findViewById(R.id.dtvActionButton);
        this.civCoHost = (CircleImageView) this.rootView.findViewById(R.id.civCoHost);
        this.countView = (TextView) this.rootView.findViewById(R.id.countView);
        this.btnCall = (Button) this.rootView.findViewById(R.id.btn_call);
        this.closeButton2 = (ImageView) this.rootView.findViewById(R.id.closeButton2);
        this.followBar = (RelativeLayout) this.rootView.findViewById(R.id.followBar);
        this.stubView = (ViewStub) this.rootView.findViewById(R.id.stub_titleBar);
        this.liveBtnText = (TextView) this.rootView.findViewById(R.id.liveBtnText);
        this.endText = (TextView) this.rootView.findViewById(R.id.endText);
        this.connectText = (TextView) this.rootView.findViewById(R.id.connectText);
        this.hostText = (TextView) this.rootView.findViewById(R.id.hostText);
        this.beautyIcon = (ImageView) this.rootView.findViewById(R.id.beautyIcon);
        this.coverImage = (ImageView) this.rootView.findViewById(R.id.coverImage);
        this.viewDivider = this.rootView.findViewById(R.id.view_divider);
        this.freeTimeText = (TextView) this.rootView.findViewById(R.id.freeTimeText);
        this.audienceBar = (ConstraintLayout) this.rootView.findViewById(R.id.audienceBar);
        this.tvTitle = (TextView) this.rootView.findViewById(R.id.tvTitle);

        Bundle arguments = getArguments();
        if (arguments != null) {
            this.fromPage = arguments.getString("r");
            this.livePreEntity = (LivePreEntity) arguments.getSerializable("liveEntity");
        }
        if (this.livePreEntity == null)
            return;
        // A getViewerCount() of 1 marks the host; every other value is a viewer.
        this.isHost = this.livePreEntity.getViewerCount() == 1;

        Log.i("===s=====","===q======"+isHost);
        // The animator must exist before the host flag is set on it.
        ensureGiftPanel();
        if (isHost) {
            this.callState = 1;
            channelMsgCallback.setHost(true);
        }else {
            this.callState = 0;
        }
        // The helper is created only after a valid entry, so later code that uses it assumes this
        // point was reached.
        channelHelper = new LiveChannelHelper();

        channelHelper.applyNoOp(isHost);

        // The receiver is registered before the lists and the profile load so headset and follow
        // events are caught from the start.
        registerHeadsetReceiver();
        initMessageLists();
        loadLiveUserInfo();
        loadFansContribution();
    }
}
