/*
 * Runs one live room screen for either the host or a viewer. Arguments give a LivePreEntity and a
 * room id, then the user's and the anchor's profiles are fetched, and bindAnchorInfo calls
 * checkLiveState, which leads to initAgora joining the RTC channel through LiveChannelHelper and
 * the RTM channel through RtmManager. Room events travel as LiveMsgEntity objects sent with
 * channelHelper.sendMessage and parsed back in dispatchMessage, where a numeric type selects chat
 * lines, likes, entry banners, viewer lists, bans, kicks, gifts or mic-link state. The mic-link
 * call keeps shared state in clientRole, durationSeconds, lastRank, retryCount and three Timer
 * fields, and endCall and endLive undo that state before quitLiveRoom leaves.
 */
package com.health.liaoyu.app.ui.fragment.live;
import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.BindView;
import butterknife.ButterKnife;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MVP.FansContributionList.Model.FansContributionList;
import com.health.liaoyu.MVP.FansContributionList.Model.FansContributionModel;
import com.health.liaoyu.MVP.FansContributionList.View.FansRewardListActivity;
import com.health.liaoyu.MVP.giveFreeTime.View.GiveTimeUserListActivity;
import com.health.liaoyu.MVP.giveFreeTime.Presenter.GiveTimePresenter;
import com.health.liaoyu.MVP.liveGift.Model.LiveGiftBean;
import com.health.liaoyu.MVP.liveGift.P.GiftPresenter;
import com.health.liaoyu.MVP.liveGift.View.LiveGiftBottomActivity;
import com.health.liaoyu.MarkVoiceActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback2;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.api.parser.LiveMsgParser;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.ResponseData;
import com.health.liaoyu.app.entity.ResultMap;
import com.health.liaoyu.app.entity.model.GiftQueueItemBean;
import com.health.liaoyu.app.entity.response.ChatRewardResponse;
import com.health.liaoyu.app.entity.response.LiveQiangEntity;
import com.health.liaoyu.app.entity.response.LiveUserProfileResponse;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.new_liaoyu.live.activity.LiveSendMsgActivity;
import com.health.liaoyu.app.ui.activity.live.LiveRoomActivity;
import com.health.liaoyu.app.ui.activity.recharge.RechargeActivity;
import com.health.liaoyu.app.ui.activity.subset.LiveListActivity;
import com.health.liaoyu.app.ui.adapter.live.ChannelAdapter;
import com.health.liaoyu.app.ui.adapter.live.ViewerAdapter;
import com.health.liaoyu.app.ui.dialog.LiveBeautyDialog;
import com.health.liaoyu.app.ui.dialog.LiveMagicVoieDialog;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.app.utils.helper.MarkNameHelper;
import com.health.liaoyu.app.utils.helper.NickNameHelper;
import com.health.liaoyu.app.utils.helper.UserProfileHelper;
import com.health.liaoyu.utils.upload.QiniuUploader;
import com.health.liaoyu.dao.AvatarLookup;
import com.health.liaoyu.entity.AgoraStatusBean;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.entity.LiveMsgExtra;
import com.health.liaoyu.entity.LiveViewerEntity;
import com.health.liaoyu.entity.MarkNickName;
import com.health.liaoyu.old_live.bgmusic.ui.BgBottomDialog;
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity;
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.AppConstants;
import com.health.liaoyu.utils.CameraPermissionUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils2;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PermissionUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.RTM.RtmManager;
import com.health.liaoyu.utils.VibratorUtils;
import com.health.liaoyu.view.DrawableTextView;
import com.health.liaoyu.view.SixTextView;
import com.health.statistics.log.LogUtils;
import com.health.statistics.util.ExperimentHelper;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.kf5.sdk.system.utils.ToastUtil;
import com.meetsl.scardview.SCardView;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.opensource.svgaplayer.SVGAImageView;
import com.wapchief.likestarlibrary.like.TCHeartLayout;
import com.yanzhenjie.permission.AndPermission;
import androidx.annotation.NonNull;
import de.hdodenhof.circleimageview.CircleImageView;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;
import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePal;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import kotlin.Unit;

/**
 * 直播间视图
 */
public class LiveChannelFragment extends TakePhotoFragment {

    /**
     * Implemented once by the liveInfoCallback field and handed to both list adapters; when an
     * adapter reports a profile, the fragment asks the server for the room's remaining give time,
     * refreshes both lists and opens the give-time dialog for that profile.
     */
    public interface LiveInfoCallback {
        void onLiveInfo(LiveUserProfileResponse info);
    }

    /**
     * Whole-screen tap target wired in initViews; onRootClick sends a like message for a viewer,
     * or only floats a heart when the current user is the host.
     */
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;

    /**
     * Vertical chat list driven by ChannelAdapter; every addMessage call in this class passes
     * isAtBottom(listChannel), so the adapter is told whether the user was already scrolled to the
     * end when the line arrived.
     */
    @BindView(R.id.list_channel)
    RecyclerView listChannel;
    /**
     * Horizontal row of viewer avatars driven by ViewerAdapter; the viewerList field mirrors what
     * is added to and removed from it.
     */
    @BindView(R.id.list_viewer)
    RecyclerView listViewer;
    @BindView(R.id.tv_anchorName)
    TextView tvAnchorName;
    @BindView(R.id.tv_name_chating)
    TextView tvNameChating;
    @BindView(R.id.tv_starName)
    TextView tvStarName;
    /**
     * Shows the heat counter kept in broadcastState, which handleEnterRoom raises by one for every
     * handled entry message.
     */
    @BindView(R.id.tv_num)
    TextView tvNum;
    /**
     * Follow prompt card; every branch in loadFollowState and updateFollowVisibility leaves it
     * gone, and a successful follow hides it again.
     */
    @BindView(R.id.rl_follow_root)
    RelativeLayout rlFollowRoot;
    @BindView(R.id.tv_follow_name)
    TextView tvFollowName;
    @BindView(R.id.tv_follow_hint)
    TextView tvFollowHint;
    /**
     * Follow button beside the anchor name; updateFollowButton swaps its text, colour and
     * background between the followed and the unfollowed look, and the host never sees it.
     */
    @BindView(R.id.tv_followed)
    TextView tvFollowed;

    /**
     * Not bound by ButterKnife; assigned from the disclaimer dialog inside showMicWaitDialog,
     * where a tap on it closes that dialog.
     */
    ImageView avatarImage;

    /**
     * Also unbound; filled from the disclaimer dialog and given the disclaimer text after the
     * anchor name has been put in.
     */
    TextView nameText;
    /**
     * Entry banner for ordinary users; bindEnterView writes the escaped nickname cut to 8
     * characters into it, and a saved remark name may replace it a moment later.
     */
    @BindView(R.id.tv_enterUser)
    TextView tvEnterUser;
    /**
     * Entry banner used instead of tvEnterUser when the entry message has type 3; its left
     * drawable is loaded asynchronously from the message's level icon.
     */
    @BindView(R.id.tv_enter_police)
    DrawableTextView tvEnterPolice;

    @BindView(R.id.tv_rank)
    TextView tvRank;

    /**
     * Fan-level badge on the in-call card; like the entry badge it is only filled for the host,
     * through showFansLevel.
     */
    @BindView(R.id.v_fans_level_chating)
    SixTextView vFansLevelChating;

    @BindView(R.id.v_fans_level_star)
    SixTextView vFansLevelStar;

    @BindView(R.id.v_fans_level_enter)
    SixTextView vFansLevelEnter;

    @BindView(R.id.iv_follow_close)
    ImageView ivFollowClose;

    @BindView(R.id.iv_close)
    ImageView ivClose;

    /**
     * Speaker/earpiece toggle in the call controls; the headset receiver disables it while a
     * headset is plugged in and enables it again on removal.
     */
    @BindView(R.id.iv_out_audio)
    ImageView ivOutAudio;

    /**
     * Mute toggle in the call controls, wired to onMicMuteClick by bindActionButtons each time a
     * call view comes up.
     */
    @BindView(R.id.iv_dis_audio)
    ImageView ivDisAudio;

    @BindView(R.id.tv_chat)
    TextView tvChat;

    @BindView(R.id.iv_gift)
    TextView ivGift;

    @BindView(R.id.iv_recharge)
    TextView ivRecharge;

    @BindView(R.id.iv_switch)
    TextView ivSwitch;

    @BindView(R.id.tv_notice)
    TextView tvNotice;
    /**
     * Mic-link entry button, shown only to viewers; tapping it starts the disclaimer, price and
     * permission chain that ends in connectVoiceLive.
     */
    @BindView(R.id.tv_lianMai)
    ConstraintLayout tvLianMai;

    /**
     * Animation view handed to giftPresenter through bindView every time showGift runs; showGift
     * also makes it visible.
     */
    @BindView(R.id.svg_iv)
    SVGAImageView svgIv;

    @BindView(R.id.ll_animLeft)
    LinearLayout llAnimLeft;

    /**
     * Container for the welcome-on-mic slide that showLmAnim moves in from the left, fades out and
     * hides when no message is waiting.
     */
    @BindView(R.id.lmAnimLayout)
    RelativeLayout lmAnimLayout;

    @BindView(R.id.iv_lm)
    ImageView ivLm;

    @BindView(R.id.tv_lianMai_content)
    TextView tvLianMaiContent;

    @BindView(R.id.iv_min)
    TextView ivMin;
    @BindView(R.id.ll_bg_chating)
    LinearLayout llBgChating;

    @BindView(R.id.ll_chating_user)
    LinearLayout llChatingUser;

    /**
     * Container given to the GiftPresenter constructor; initGiftPresenter rebuilds the presenter
     * around it when the old one has lost its container, context or gift list.
     */
    @BindView(R.id.ll_gift)
    LinearLayout llGift;

    @BindView(R.id.rl_msg)
    RelativeLayout rlMsg;

    @BindView(R.id.iv_im_chat)
    TextView ivIMChat;

    /**
     * Unread badge fed by the channel adapter's count listener through updateUnreadCount; tapping
     * it scrolls the chat to the bottom.
     */
    @BindView(R.id.tv_unread)
    TextView tvUnread;

    /**
     * Host-only mic toggle; its selected state mirrors isMicMuted through updateMicIcon.
     */
    @BindView(R.id.iv_mic)
    TextView ivMic;

    /**
     * In-call card layout used when clientRole is 1; updateChatingLayout shows this one for the
     * host and llChatingUser for every other role.
     */
    @BindView(R.id.rl_cahting_master)
    RelativeLayout rlCahtingMaster;
    @BindView(R.id.iv_imgAction)
    ImageView ivImgAction;
    @BindView(R.id.iv_chating_level)
    ImageView ivChatingLevel;
    @BindView(R.id.iv_gradeEnter)
    ImageView ivGradeEnter;
    @BindView(R.id.iv_gradeStar)
    ImageView ivGradeStar;
    @BindView(R.id.iv_rank_king)
    ImageView ivRankKing;
    //连麦
    @BindView(R.id.lmAnchorAvator)
    CircleImageView lmAnchorAvator;
    @BindView(R.id.lmViewerAvator)
    CircleImageView lmViewerAvator;
    @BindView(R.id.lmUserAvator)
    CircleImageView lmUserAvator;
    /**
     * Card that plain viewers (clientRole 0) see while someone else is on the mic; updateStageView
     * fills its avatar and a tap opens that user's info through the viewer adapter.
     */
    @BindView(R.id.lmUserLayout)
    RelativeLayout lmUserLayout;
    /**
     * Call status line: showConnecting writes the connecting text, then startCallTimer rewrites it
     * every second with the formatted elapsed time.
     */
    @BindView(R.id.tv_lmState)
    TextView tvLmState;
    /**
     * Tip announcing minutes given by the host; showGiveTimeTip or loadFreeTime show it, and a
     * five-second timer or a tap hides it.
     */
    @BindView(R.id.tv_tip_give_time)
    TextView tvTipGiveTime;
    @BindView(R.id.iv_change_voice)
    ImageView ivChangeVoice;
    @BindView(R.id.lmLayout)
    LinearLayout lmLayout;
    @BindView(R.id.tv_lmUser)
    TextView tvLmUser;
    @BindView(R.id.tv_free)
    TextView tvFree;
    /**
     * In-call controls (hang up, mute, speaker, voice changer, recharge) that updateStageView
     * makes visible for clientRole 1 or 2.
     */
    @BindView(R.id.lmActionLayout)
    LinearLayout lmActionLayout;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    /**
     * Host-only control made visible in initBroadcastViews; tapping it runs onExitClick, which
     * shows the RTC status dialog rather than leaving.
     */
    @BindView(R.id.tv_rtc_check)
    TextView tvRtcCheck;

    //排行版
    @BindView(R.id.rl_rank)
    RelativeLayout rlRank;

    @BindView(R.id.civ_rank)
    CircleImageView civRank;

    @BindView(R.id.iv_my_edit)
    ImageView ivMyEdit;

    /**
     * Speaking indicator for the host's RTC uid, shown or hidden from the volume callback set up
     * in initAgora.
     */
    @BindView(R.id.iv_fucking_master)
    ImageView ivFuckingMaster;

    @BindView(R.id.v_fucking_master_ring)
    View vFuckingMasterRing;

    @BindView(R.id.tv_good_at)
    TextView tvGoodAt;

    @BindView(R.id.starLayout)
    LinearLayout starLayout;

    @BindView(R.id.tv_hangup)
    ImageView tvHangup;

    @BindView(R.id.lming)
    LinearLayout lming;

    /**
     * Speaking indicator for the user on the mic (the uid in anchorId), driven by the same volume
     * callback.
     */
    @BindView(R.id.iv_fucking_user)
    ImageView ivFuckingUser;

    @BindView(R.id.heart_layout)
    TCHeartLayout heartLayout;

    @BindView(R.id.anchorAvator)
    CircleImageView anchorAvator;

    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    @BindView(R.id.bottom_mongolia)
    View bottomMongolia;

    @BindView(R.id.btn_follow_action)
    Button btnFollowAction;

    @BindView(R.id.civ_cahting_avatar_of_user)
    CircleImageView civCahtingAvatarOfUser;

    @BindView(R.id.civ_follow_avatar)
    CircleImageView civFollowAvatar;

    @BindView(R.id.enterLayout)
    LinearLayout enterLayout;

    /**
     * Host toolbar stub; only initBroadcastViews inflates it and then looks up the music, access,
     * switch and beauty views inside it.
     */
    @BindView(R.id.vs_broadcast_action)
    ViewStub vsBroadcastAction;

    /**
     * Inflated once and reused, so when the view is created again the same bound views come back
     * and the two AgoraMessenger observers registered in onCreateView are not added a second time.
     */
    View rootView;
    private com.health.liaoyu.app.ui.adapter.live.ViewerAdapter viewerAdapter;
    private com.health.liaoyu.app.ui.adapter.live.ChannelAdapter channelAdapter;
    /**
     * Activity-side sink for joins, video views, chat and topic messages, errors, background URLs
     * and exit intents; set through setApiCallback.
     */
    private ApiCallback2 apiCallback;
    /**
     * Wraps the RTC engine, message sending, toasts and loading dialogs; created in
     * onActivityCreated and set to null in onDestroy, which is why many callbacks check it first.
     */
    private LiveChannelHelper channelHelper;
    /**
     * Room description read from the arguments under liveEntity; onActivityCreated stops before
     * any setup when it is missing, and most other methods assume it is present.
     */
    private LivePreEntity preEntity;
    /**
     * True when the entity's role is 1; selects host-only views, outgoing messages and exit paths
     * throughout the class.
     */
    private boolean isHost;

    /**
     * Set only through setLianMai; when it is true for a host, checkLiveState skips the
     * live-status request and calls initAgora directly.
     */
    private boolean isLiveStarted;
    private TakePhoto takePhoto;
    Dialog dialog;
    /**
     * Call channel from a successful mic grab (copied from channelId2); balance queries and the
     * disconnect request in endCall send it to the server.
     */
    private String channelName;
    private String pendingUrl;
    /**
     * Heat counter shown in tvNum; starts at zero and each handled entry message adds one.
     */
    private int broadcastState;
    /**
     * Visitor-reminder switch tied to the host's checkbox; handleEnterRoom plays the reminder
     * sound only while it is true and no call is running.
     */
    private boolean autoEnabled = true;
    private final int maxMicCount = 7;
    private com.health.liaoyu.MVP.liveGift.P.GiftPresenter giftPresenter;//礼物model
    /**
     * Recharge configuration cached from the mic grab or a balance query; openRecharge passes it
     * to the recharge screen, falling back to configs while it is null.
     */
    private VoiceConnectedEntity connectedEntity;
    /**
     * Local copy of the viewer row, used to skip duplicates in addViewer and sent whole to every
     * joiner in a type 10 message by the host.
     */
    private ArrayList<LiveViewerEntity> viewerList = new ArrayList<>();

    /**
     * Recharge tiers parsed from the live status for viewers; openRecharge wraps them in a new
     * entity when connectedEntity is still null.
     */
    private ArrayList<VoiceConnectedEntity.Config> configs = new ArrayList<>();

    /**
     * Backlog of like banners; showStarMessage appends here while isTimeout marks a banner already
     * on screen.
     */
    private LinkedList<LiveMsgEntity> messageQueue = new LinkedList<>();

    /**
     * Backlog of entry banners, drained one at a time by fadeOutView while enterBusy is set.
     */
    private LinkedList<LiveMsgEntity> channelMessages = new LinkedList<>();
    /**
     * Backlog for the welcome-on-mic slide, drained in showLmAnim while isAnchorOnline marks a
     * slide in progress.
     */
    private LinkedList<LiveMsgEntity> giftMsgs = new LinkedList<>();

    /**
     * User ids that have already produced a like banner; showHeartAnimation checks it so each user
     * gets at most one banner and one onMessage call while this fragment lives.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();

    /**
     * 0 for a plain viewer, 1 for the host, 2 for a viewer grabbing or holding the mic; set in
     * onActivityCreated, showConnecting, onGrabMicFailed and endCall, and read to choose call
     * layouts, role-change handling and recharge follow-ups.
     */
    private int clientRole = 0;
    private LiveBeautyDialog beautyDialog;
    /**
     * Room id read from the arguments under r; forwarded to both adapters and to the gift, rank,
     * rating, recharge and room-list screens.
     */
    private String channelId;
    private String pageSource = "livepage";
    /**
     * Chat ban flag: set from is_ban in the live status and by type 11 and 13 messages aimed at
     * this user; while it is true, sending chat text and uploading photos stop early.
     */
    private boolean isMuted = false;
    private boolean isMicMuted = false;
    private boolean isHeadsetOut = true;       // true是外放，false入耳机
    private boolean isHeadsetPlugged = false;

    /**
     * Statistics of the other party, written by the RTC callbacks and read by updateStatusByCode
     * for codes 0 to 3; endCall on the host replaces it with a fresh bean.
     */
    private AgoraStatusBean agoraStatus = new AgoraStatusBean();
    /**
     * Statistics of this device (its own uid, or uid 0 for network quality), written by the same
     * callbacks and read by updateStatusByCode for codes 4 to 8.
     */
    private AgoraStatusBean agoraPrevStatus = new AgoraStatusBean();
    /**
     * Assigned in initAgora to setVideoMode, so the activity can change the video mode through
     * this fragment.
     */
    public LiveRoomActivity.LiveRoomListener roomCallback;

    /**
     * The current user's own profile, loaded first by loadAnchorInfo; most outgoing messages take
     * their sender id, name and avatar from it, and isSelfMsg compares message roles with its uid.
     */
    private LiveUserProfileResponse liveInfo;
    /**
     * The anchor's profile; drives the header, the follow button, the disclaimer name, the rating
     * screen extras and the end-of-live dialog.
     */
    private LiveUserProfileResponse anchorInfo;

    /**
     * One-second tick that counts durationSeconds during a call; each startCallTimer cancels and
     * replaces it.
     */
    private Timer durationTimer;
    private LiveMagicVoieDialog magicVoiceDialog;
    /**
     * Uid of the user currently on the mic, taken from the vipLevel field of type 6 messages;
     * endCall clears it to 0.
     */
    private int anchorId;
    private String anchorName;
    private String anchorAvatar;

    TextView sendText;
    TextView followCloseText;
    TextView noticeText;
    LinearLayout giftLayout;
    LinearLayout accessLayout;
    ImageView ivGiftIcon;
    CheckBox checkBox;
    ImageView closeImage;

    /**
     * End-of-live dialog for viewers, built once in showFinishDialog, reused, and dismissed and
     * cleared in onDestroy.
     */
    private Dialog endLiveDialog;
    private TextView closeText;
    private TextView titleText;
    private Button btnConfirm;
    /**
     * Disclaimer dialog opened by the mic-link button; its agree toggle decides whether the start
     * button may open the price dialog.
     */
    private Dialog confirmDialog;
    /**
     * True while an entry banner is animating; later entries wait in channelMessages until
     * fadeOutView clears it.
     */
    private boolean enterBusy;
    /**
     * True while a like banner is animating; fadeOutView clears it when the fade of the like
     * banner ends.
     */
    private boolean isTimeout;
    /**
     * Agree toggle of the disclaimer dialog, flipped by onAgreeToggleClick; the start button
     * proceeds only while it is true.
     */
    private boolean isMediaReady;
    private String addMsgId;
    private String addMsgTime;
    private String addMsgText;
    /**
     * One-stream pool built on first use by playLianmaiSound and kept for later chimes.
     */
    private SoundPool soundPool;
    private int soundId;
    /**
     * Seconds elapsed in the current call; a value above zero also means a call is running, which
     * changes exit prompts, time sync and role-change handling.
     */
    private int durationSeconds;
    /**
     * Five-second mic-grab timeout started in showConnecting and cancelled when updateStageView
     * opens the call for clientRole 2.
     */
    private Timer countdownTimer;
    private Timer heartbeatTimer;
    /**
     * Low-balance dialog built once in showNoMoneyDialog; endCall and recharge results dismiss it
     * when it is showing.
     */
    private Dialog giftDialog;
    private ImageView followCloseView;
    private Button btnFollow;
    private TextView followTipView;
    private DialogCallbacks dialogCallbacks;
    private TextView payMessageView;
    private SCardView cardView;
    private TextView qualityText;
    private TextView netStatusText;
    private TextView audioFromText;
    private TextView qualityMText;
    private TextView netStatusMText;
    private TextView audioFromMText;
    private TextView rtcStatusText;
    private TextView netLinkMText;
    private TextView netLinkText;
    private TextView rtcStatusMText;
    private TextView connectTipView;
    private ImageView ivAvatar;
    /**
     * Follow-before-leaving dialog built in showFollowFinishDialog; the leave-now button sets it
     * back to null, and onDestroy drops it.
     */
    private Dialog followDialog;
    /**
     * Welfare notice dialog built once in showWelfareDialog and dismissed by its button.
     */
    private Dialog loadingDialog;
    private TextView comeOnText;
    private TextView priceText;
    private CircleImageView anchorAvatarView;
    private CircleImageView userAvatarView;
    private TextView balanceText;
    private TextView giftNumText;
    private Dialog tipDialog;
    /**
     * Visitor reminder player created on first use by playVisitorRemind and reused for later
     * entries.
     */
    private MediaPlayer mediaPlayer;

    private final int typeGift = 0;
    private final int typeFollow = 1;
    private final int typeEnter = 2;
    private final int typeChat = 3;
    private final int typeLike = 4;
    private final int typeShare = 5;
    private final int typeNotice = 6;
    private final int typeBadge = 7;
    private final int typeMax = 8;

    String channelName2 = "";
    private String logTag = LiveChannelFragment.class.getName();
    /**
     * One-shot flag: when true, the next onMemberJoined event is skipped and the flag clears
     * itself.
     */
    private boolean isIgnoreJoin = false;
    /**
     * Main-looper handler behind runOnUi and behind the delayed second chime in playLianmaiSound.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int elapsedSeconds = 0;
    private int unreadCount = 0;
    private int rankCount = 0;
    long lastClickTime = 0L;
    /**
     * Busy flag of the welcome-on-mic slide; messages queued in giftMsgs play after it clears at
     * the end of a fade.
     */
    private boolean isAnchorOnline = false;
    /**
     * Set when following from the exit prompt; followUser then skips the success toast and ends
     * the live whatever the reply.
     */
    private boolean fromFollowPage = false;

    private TextView closeView;

    LinearLayout bgLayout;

    /**
     * Call channel from the grab response or from the extraText of a type 6 message; sent with
     * stage messages and used by the connection check and disconnect requests.
     */
    private String channelId2;

    TextView switchText;

    /**
     * 是否开启美颜
     */
    private boolean beautyEnabled;

    long startTime;

    TextView accessText;

    TextView beautyText;

    ImageView ivPlaceholder;

    /**
     * Holds two texts in turn: the room topic from type 4 messages and background uploads, and the
     * unsent draft returned by the chat input screen; onChatClick reopens the input with it and
     * sendFilterMessage clears it.
     */
    private String roomId;

    /**
     * IM session id from the live status, opened by the chat button in onImChatClick.
     */
    private String accid;

    /**
     * Passed as the per-minute price into the disclaimer chain and as the value extra to the
     * recharge screen.
     */
    private int balance;

    /**
     * Beauty switch state from the beauty dialog; it starts false and is passed with every level
     * change.
     */
    private boolean beautyOn;

    private int watchNumber;

    private TextView tvFansNum;

    private int price;

    /**
     * Path of the photo being picked; its liveBG/ or liveImg/ folder later decides whether the
     * upload becomes a background topic or a chat image.
     */
    private String imagePath;

    private Timer balanceTimer;

    /**
     * Paid seconds left as last reported by the grab or a balance query; startBalanceTimer fires
     * after this many seconds.
     */
    private int lastRank;

    /**
     * Value of durationSeconds when lastRank was last refreshed, so lastRank minus the seconds
     * counted since then gives the seconds still paid for.
     */
    private int retryCount;

    private Dialog closeLiveDialog;

    private TextView followGoView;

    private Dialog micPreDialog;

    private TextView tvClose2;

    private TextView tvTitle2;

    private CircleImageView anchorAvatar2;

    private CircleImageView civGuestCover;

    private TextView tvPrice;

    private TextView tvComeOn;

    /**
     * Handles the three actions registered in registerReceivers: the exit action ends the live,
     * headset plug events move audio between earpiece and speaker, and the follow-update action
     * (sent by followUser) refreshes the anchor follow state and announces the follow in the room.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                //退出直播间
                case "com.health.exitlive":
                    endLive("BIRTHDAY_EXIT_LIVE");
                    break;
                //接听耳机事件
                case Intent.ACTION_HEADSET_PLUG:
                    // The headset intent carries state 1 when plugged and 0 when removed; any
                    // other value changes nothing.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        LogUtils.info(logTag, "插入到耳机");
                        if (channelHelper == null) {
                            return;
                        }
                        channelHelper.setSpeakerphoneEnabled(false);
                        isHeadsetOut = false;
                        updateSpeakerIcon();
                        // The speaker toggle stays disabled while a headset is in, so output
                        // cannot be switched back to the speaker by hand.
                        ivOutAudio.setEnabled(false);
                    } else if (state == 0) {
                        LogUtils.info(logTag, "拔出到耳机");
                        if (channelHelper == null) {
                            return;
                        }
                        channelHelper.setSpeakerphoneEnabled(true);
                        isHeadsetOut = true;
                        ivOutAudio.setEnabled(true);

                        updateSpeakerIcon();
                    }
                    break;

                case "com.health.updateaccompany":
                    if (channelHelper == null) {
                        return;
                    }
                    if (liveInfo == null || preEntity == null) {
                        return;
                    }

                    // A missing uid extra reads as 0, which matches no anchor id and still
                    // produces a follow notice aimed at uid 0.
                    int uid = intent.getIntExtra("uid", 0);

                    // A missing follow extra counts as a follow; followUser sends the broadcast
                    // without it, so its broadcasts always take this branch.
                    boolean follow = intent.getBooleanExtra("follow", true);
                    if (follow) {
                        // Only a follow of this room's anchor changes the cached follow state and
                        // the button, and the host never shows the button.
                        if (String.valueOf(uid).equals(preEntity.getAnchorId())) {

                            if (anchorInfo != null) {
                                anchorInfo.getUserInfo().setFollowStatus(1);
                            }

                            if (!isHost) {
                                updateFollowButton(tvFollowed, true);
                            }
                        }
                        // A type 3 message whose role is the followed uid is sent for every
                        // follow; dispatchMessage adds type 3 lines only on the device whose own
                        // uid equals that role, so only the followed user sees the notice.
                        LiveMsgEntity msgEntity = new LiveMsgEntity();
                        msgEntity.setType(3);
                        msgEntity.setUserId(liveInfo.getUserInfo().getUid());
                        msgEntity.setRole(uid);
                        msgEntity.setNickname(liveInfo.getUserInfo().getNickname());
                        msgEntity.setContent("关注了你");
                        attachUserInfo(msgEntity);
                        channelHelper.sendMessage(msgEntity);

                    } else {
                        if (String.valueOf(uid).equals(preEntity.getAnchorId())) {
                            if (anchorInfo != null) {
                                anchorInfo.getUserInfo().setFollowStatus(0);
                            }
                            if (!isHost) {
                                updateFollowButton(tvFollowed, false);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Asks the server for the give time left in this room, refreshes both lists and opens the
     * give-time dialog; on an error it toasts the message and opens the dialog with 0 instead.
     */
    private LiveInfoCallback liveInfoCallback = new LiveInfoCallback() {
        @Override
        public void onLiveInfo(LiveUserProfileResponse info) {
            if (preEntity == null || preEntity.getRoomId() == null || info == null) return;
            if (getActivity() == null || getActivity().isFinishing()) return;
            LiaoyuApi.fetchSurplusGiveTime(0, 1, preEntity.getRoomId(), "", new ApiCallback<ResponseData>() {
                @Override
                public void onSuccess(int code, ResponseData data) {
                    if (getActivity() != null && !getActivity().isFinishing() && data != null) {
                        // The surplus_give_time value is parsed with Integer.parseInt, so it must
                        // be a plain integer string for the dialog to open.
                        int surplusGiveTime = Integer.parseInt(data.getString("surplus_give_time"));
                        channelAdapter.refresh();
                        viewerAdapter.refresh();
                        showFreeTimeDialog(info, "" + surplusGiveTime);
                    }
                }

                @Override
                public void onError(BirthdayPlusException exception) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        channelAdapter.refresh();
                        viewerAdapter.refresh();
                        ToastUtil.showToast(getActivity(), exception.getMessage());
                        showFreeTimeDialog(info, "0");
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }
    };

    /**
     * RTM channel listener registered in initAgora; only text messages, joins and leaves do work,
     * and work that touches views goes through runOnUi.
     */
    final RtmChannelListener rtmListener = new RtmChannelListener() {
        @Override
        public void onMemberCountUpdated(int memberCount) {

        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {

        }

        @Override
        public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
            LogUtils.debug(logTag, "onMessageReceived" + rtmMessage.getServerReceivedTs());

            if (rtmMessage == null || TextUtils.isEmpty(rtmMessage.getText())) return;
            // Parsing and the resulting view updates run on the main looper via runOnUi.
            runOnUi(() -> handleMessage(rtmMessage));
        }

        private void handleMessage(RtmMessage rtmMessage) {
            dispatchMessage(rtmMessage.getText());
        }

        @Override
        public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onMemberJoined(RtmChannelMember rtmChannelMember) {
            // The flag suppresses exactly one join event and resets itself.
            if (isIgnoreJoin) {
                isIgnoreJoin = false;
                return;
            }
            if (getActivity() == null) return;
            if (getActivity().isFinishing()) return;
            if (rtmChannelMember == null) return;
            LogUtils.debug(logTag, "onMemberJoined" + rtmChannelMember.getUserId());
            // With time sync on, the host sends the returning mic user, or the mic user sends the
            // returning host, a type 15 message whose sendStatus is the current durationSeconds;
            // receivers pass it to updateStageView, which restarts the call timer from that count.
            // Example: after 95 seconds the rejoining side resumes counting at 95.
            if (MyApplication.isLiveTimeSync && !TextUtils.isEmpty(rtmChannelMember.getUserId())) {
                if ((isHost && rtmChannelMember.getUserId().equals(anchorId + "")) || (clientRole == 2 && rtmChannelMember.getUserId().equals(preEntity.getAnchorId() + ""))) {
                    LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
                    liveMsgEntity.setType(15);
                    liveMsgEntity.setSendStatus(durationSeconds);
                    liveMsgEntity.setUserId(Integer.parseInt(rtmChannelMember.getUserId()));

                    channelHelper.sendMessage(liveMsgEntity);
                }
            }

        }

        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {
            // Leaves without a usable user id are dropped, because handleMemberLeft parses the id
            // as an int.
            if (rtmChannelMember == null) return;
            if (TextUtils.isEmpty(rtmChannelMember.getUserId())) return;
            if (getActivity() == null) return;
            if (getActivity().isFinishing()) return;
            LogUtils.debug(logTag, "onMemberLeft" + rtmChannelMember.getUserId());
            runOnUi(() -> handleMemberLeft(rtmChannelMember));
        }

        private void handleMemberLeft(RtmChannelMember rtmChannelMember) {
            // The member id must be numeric; Integer.parseInt throws otherwise and the leave is
            // not applied.
            removeViewer(Integer.parseInt(rtmChannelMember.getUserId()));
        }
    };

    public LiveChannelFragment() {
    }

    /**
     * Stores the started flag read by checkLiveState; it has an effect only when set before
     * bindAnchorInfo reaches checkLiveState.
     */
    public void setLianMai(boolean lianMai) {
        isLiveStarted = lianMai;
    }


    /**
     * Packs the room id under r and the entity under liveEntity, the keys onActivityCreated reads
     * back.
     */
    public static LiveChannelFragment newInstance(LivePreEntity preEntity, String channelName) {
        Bundle bundle = new Bundle();
        bundle.putString("r", channelName);
        bundle.putSerializable("liveEntity", preEntity);
        LiveChannelFragment fragment = new LiveChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set it before the RTC callbacks arrive, or joins, video views and messages are not passed to
     * the activity.
     */
    public void setApiCallback(ApiCallback2 apiCallback) {
        this.apiCallback = apiCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, binding and the two AgoraMessenger observers happen only on the first call;
        // later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_fragment_live_channel, null);
            ButterKnife.bind(this, rootView);
            registerGiveSuccessListener();
            registerGiftListener();
        }
        return rootView;
    }

    /**
     * Disclaimer template whose XXX placeholders showMicWaitDialog fills with the anchor nickname;
     * the filled text is written back into this field.
     */
    private String disclaimerText = "感谢您对XXX和本平台的信任！一次深入的分析解读，一个全新的视角，都有可能为我们提供更多线索，帮助我们梳理思路，更好的面对问题和考验。但是，我们不得不提醒您，任何个人的建议或推测均源于个人经验或直觉，不能100%准确，也不能令您100%满意，故XXX和本平台不对任何建议或推测提供承诺或担保。XXX的言论不代表平台立场，您支付的费用用于回报XXX付出的时间和精力，以及平台的各项成本。请您理性选择，切勿迷信。如主播违规，您可以向管理员进行举报和投诉。连麦过程中严禁出现谩骂行为，涉黄赌毒、封建迷信等违法国家法律法规的行为，严禁与主播发生咨询聊天之外的任何关系，严禁私下交易，由此产生的纠纷，平台不承担相关责任。";


    /**
     * Reads the arguments and derives the role, then builds the gift presenter, channel helper,
     * receivers and views before loadAnchorInfo, whose callbacks fill those views and lead on to
     * the RTC join; loadFansRank starts its own request. Nothing is set up when no entity was
     * passed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.channelId = arguments.getString("r");
            this.preEntity = (LivePreEntity) arguments.getSerializable("liveEntity");
        }
        if (this.preEntity == null) {
            return;
        }
        this.isHost = this.preEntity.getRole() == 1;

        // The presenter is created before the role branch because setHost is called on it for
        // hosts.
        initGiftPresenter();

        if (this.isHost) {
            this.clientRole = 1;
            giftPresenter.setHost(true);
        } else {
            this.clientRole = 0;
        }
        takePhoto = getTakePhoto();
        this.channelHelper = new LiveChannelHelper();
        this.channelHelper.applyNoOp(this.isHost);
        this.registerReceivers();
        this.getTakePhoto();
        this.initViews();
        this.loadAnchorInfo();
        loadFansRank();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Observes live_gift values with this fragment as owner and passes each to onGiftMessage.
     */
    private void registerGiftListener() {
        AgoraMessenger.observeValue(LiveMsgEntity.class, "live_gift", this, (entity) -> {
            return onGiftMessage(entity);
        });
    }

    /**
     * Stamps the gift with the current user's id, fills an empty nickname from the profile, sends
     * it to the room and shows it here through runOnUi; returns null because the Kotlin observer
     * expects Unit.
     */
    private Unit onGiftMessage(LiveMsgEntity entity) {
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return null;
        }
        if (this.channelHelper == null) {
            return null;
        }
        if (entity == null) {
            return null;
        }
        entity.setUserId(liveInfo.getUser().getUserId());
        if (TextUtils.isEmpty(entity.getNickname())) {
            entity.setNickname(liveInfo.getUser().getNickname());
        }
        channelHelper.sendMessage(entity);
        runOnUi(() -> dispatchGiftMessage(entity));
        return null;
    }

    /*
    *展示礼物
    * */
    private void dispatchGiftMessage(LiveMsgEntity entity) {
        this.showGift(entity);
    }

    /**
     * Relays live_give_success values to the room unchanged, without showing anything locally.
     */
    private void registerGiveSuccessListener() {
        AgoraMessenger.observeValue(LiveMsgEntity.class, "live_give_success", this, (entity) -> {
            return onGiveSuccessMessage(entity);
        });
    }

    private Unit onGiveSuccessMessage(LiveMsgEntity entity) {

        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return null;
        }
        if (this.channelHelper == null) {
            return null;
        }
        if (entity == null) {
            return null;
        }

        channelHelper.sendMessage(entity);
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called by the activity on resume; it only re-runs the mic grab while the app-wide call flag
     * is set.
     */
    public void refreshOnResume() {
        if (MyApplication.inVoiceCall) {
            this.connectVoiceLive();
        }
    }


    /**
     * Registers actionReceiver for the exit, follow-update and headset actions on the host
     * activity; onDestroy unregisters it.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.health.exitlive");
        intentFilter.addAction("com.health.updateaccompany");
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        this.getActivity().registerReceiver(this.actionReceiver, intentFilter);
    }

    /**
     * Builds the RTC status dialog once from initViews without showing it; showDialog displays it
     * later from the host's check button.
     */
    private void showRtcStatusDialog() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_rtc_status, null, false);
        this.bindStatusViews(dialogView);
        this.dialog = DialogUtils2.Companion.createDialog(getActivity(), dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = CommonUtils.dp2px(getActivity(), 220);
        params.height = CommonUtils.dp2px(getActivity(), 326);
        // The 220 by 326 dp dialog is centred on screen.
        params.gravity = Gravity.CENTER;
    }

    /**
     * Keeps references to every status line and the close button, then subscribes to
     * agora_check_quality, whose integer codes, posted by the RTC handler after it updates a
     * status bean, say which line to redraw.
     */
    @SuppressLint("NewApi")
    private void bindStatusViews(View dialogView) {
        this.cardView = dialogView.findViewById(R.id.scard_check_call);
        this.connectTipView = dialogView.findViewById(R.id.tv_disable_status);
        this.qualityText = dialogView.findViewById(R.id.tv_quality);
        this.netStatusText = dialogView.findViewById(R.id.tv_net_status);
        this.audioFromText = dialogView.findViewById(R.id.tv_audio_from);

        this.qualityMText = dialogView.findViewById(R.id.tv_quality_m);
        this.netStatusMText = dialogView.findViewById(R.id.tv_net_status_m);
        this.audioFromMText = dialogView.findViewById(R.id.tv_audio_from_m);

        this.rtcStatusText = dialogView.findViewById(R.id.tv_rtc_status);
        this.netLinkMText = dialogView.findViewById(R.id.tv_net_link_m);
        this.closeView = dialogView.findViewById(R.id.close);
        this.closeView.setOnClickListener((v) -> {
            onCloseClicked(v);
        });
        AgoraMessenger.observeValue(Integer.class, "agora_check_quality", this, (code) -> {
            return updateStatusByCode(code);
        });
    }

    /**
     * Close button of the status dialog; dismiss is skipped once the activity is finishing.
     */
    private void onCloseClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        if (!this.getActivity().isFinishing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Redraws one line per code: 0 the disabled-connection tip, 1 to 3 quality, uplink and
     * downlink, and audio source of the other party, 4 to 6 the same three for this device, 7 the
     * RTC status with its code, 8 the network link with its code. Any other code changes nothing.
     */
    private Unit updateStatusByCode(Integer code) {
        if (code == null) {
            return null;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        switch (code) {
            case 0: {
                View tipView = this.connectTipView;
                // The tip shows only while the current
                // status reports the connection as disabled.
                int visibility = this.agoraStatus.isDisabled() ? View.VISIBLE : View.GONE;
                tipView.setVisibility(visibility);
                VdsAgent.onSetViewVisibility(tipView, visibility);
                break;
            }
            case 1: {
                this.qualityText.setText("" + "通话质量：" + this.agoraStatus.getQuality());
                break;
            }
            case 2: {
                String text = "上行：" + this.agoraStatus.getUplink() + '\n' + ("下行：" + this.agoraStatus.getDownlink());
                this.netStatusText.setText(text);
                break;
            }
            case 3: {
                this.audioFromText.setText("" + "声源：" + this.agoraStatus.getAudioSource());
                break;
            }
            case 4: {
                this.qualityMText.setText("" + "通话质量：" + this.agoraPrevStatus.getQuality());
                break;
            }
            case 5: {
                String text = "上行：" + this.agoraPrevStatus.getUplink() + '\n' + ("下行：" + this.agoraPrevStatus.getDownlink());
                this.netStatusMText.setText(text);
                break;
            }
            case 6: {
                this.audioFromMText.setText("" + "声源：" + this.agoraPrevStatus.getAudioSource());
                break;
            }
            case 7: {
                this.rtcStatusText.setText(this.agoraPrevStatus.getRtcStatus() + "(" + this.agoraPrevStatus.getRtcStatusCode() + ")");
                break;
            }
            case 8: {
                this.netLinkMText.setText(this.agoraPrevStatus.getNetLink() + "(" + this.agoraPrevStatus.getNetLinkCode() + ")");
                break;
            }
        }

        return null;
    }

    /**
     * Loads the monthly contribution list for the anchor: the crown icon shows only when the list
     * has items, and the first item's name field is loaded as the rank avatar. With an empty list
     * get(0) throws, and the catch leaves the avatar as it was.
     */
    private void loadFansRank() {
        final FansContributionModel model = new FansContributionModel();
        model.getContributionList(preEntity.getAnchorId() + "", new ApiCallback<FansContributionList>() {
            @Override
            public void onSuccess(int code, FansContributionList bean) {
                if (getActivity() == null || getActivity().isFinishing() || bean == null) {
                    return;
                }
                try {
                    if (bean.getMonthData() == null || bean.getMonthData().getItems() == null || bean.getMonthData().getItems().size() == 0) {
                        ivRankKing.setVisibility(View.GONE);
                    } else {
                        ivRankKing.setVisibility(View.VISIBLE);
                    }
                    Glide.with(getActivity()).asDrawable().load(bean.getMonthData().getItems().get(0).getName()).dontAnimate().centerCrop().into(civRank);
                } catch (Exception e) {
                }

            }

            @Override
            public void onError(BirthdayPlusException error) {
            }

            @Override
            public void onFinish() {
            }

        });

    }


    /**
     * Starts real-time media: subscribes to login failures, starts the engine with the live mode
     * and encoder settings, attaches the event handler, then joins the RTC channel (mode 1 as
     * broadcaster, mode 2 as audience, other modes not at all) and the RTM channel, both only once
     * liveInfo is loaded; hosts finally get their saved beauty settings.
     */
    private void initAgora() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AgoraMessenger.observe("agora_login_fail", this, this::onAgoraLoginFail);
        channelHelper.initEngine(getActivity(), preEntity.getLiveMode(), buildEncoderConfig(preEntity), new IRtcEngineEventHandler() {
            @Override
            public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                super.onAudioVolumeIndication(speakers, totalVolume);
                // Volume reports only matter while one of the two call cards is on screen.
                if (lmUserLayout.getVisibility() == View.GONE && lmLayout.getVisibility() == View.GONE) {
                    return;
                }
                if (speakers == null) {
                    runOnUi(this::hideIconsWhenNull);
                    return;
                }
                if (speakers.length == 0) {
                    runOnUi(this::hideIconsWhenEmpty);
                    return;
                }
                // Counts speakers above volume 10: the host is matched by comparing its uid as
                // text with hostUid, the mic user by anchorId. Example: host at 30 and mic user at
                // 5 give masterCount 1 and sisterCount 0, so the host ring shows and the user icon
                // hides.
                int masterCount = 0, sisterCount = 0;
                for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                    if (speaker == null) {
                        // A null entry ends the whole callback, leaving both indicators as they
                        // were.
                        return;
                    }
                    if (String.valueOf(speaker.uid).equals(preEntity.getHostUid())) {//主播
                        if (speaker.volume > 10) {
                            masterCount++;
                        }
                    }
                    if (speaker.uid == anchorId) {//当前连麦用户
                        if (speaker.volume > 10) {
                            sisterCount++;
                        }
                    }
                }
                //主播在说话
                if (masterCount > 0) {
                    runOnUi(this::showMasterRingNow);
                } else {
                    runOnUi(this::hideMasterRingNow);
                }
                //僚友在说话
                if (sisterCount > 0) {
                    runOnUi(this::showUserIconNow);
                } else {
                    runOnUi(this::hideUserIconNow);
                }
            }

            private void hideIconsWhenNull() {
                hideMasterAndUserIcons();
            }

            private void hideIconsWhenEmpty() {
                hideMasterAndUserIcons();
            }

            private void showMasterRingNow() {
                showMasterRing();
            }

            private void hideMasterRingNow() {
                hideMasterRing();
            }

            private void showUserIconNow() {
                showUserIcon();
            }

            private void hideUserIconNow() {
                hideUserIcon();
            }

            @SuppressLint("NewApi")
            @Override
            public void onUserMuteAudio(int uid, boolean muted) {
                LogUtils.info(logTag, "onUserMuteAudio:" + uid);
                if (preEntity == null) {
                    return;
                }
                // Only user role 1 records mute state: this device's uid goes to agoraPrevStatus,
                // any other uid to agoraStatus, and code 0 refreshes the disabled-connection tip.
                if (preEntity.getUserRole() == 1) {
                    if (Objects.equals(uid, MyApplication.getInstance().getCurrentUser().getUid())) {
                        agoraPrevStatus.setMuted(muted);
                    } else {
                        agoraStatus.setMuted(muted);
                    }
                    AgoraMessenger.post("agora_check_quality", 0);
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onRemoteAudioStats(RemoteAudioStats stats) {
                if (preEntity == null) {
                    return;
                }
                if (preEntity.getUserRole() == 1) {
                    // Stats for this device go to agoraPrevStatus and redraw with code 4; stats
                    // for anyone else go to agoraStatus with code 1.
                    if (Objects.equals(stats.uid, MyApplication.getInstance().getCurrentUser().getUid())) {
                        agoraPrevStatus.setAudioStats(stats);
                        AgoraMessenger.post("agora_check_quality", 4);
                    } else {
                        agoraStatus.setAudioStats(stats);
                        AgoraMessenger.post("agora_check_quality", 1);
                    }
                }
            }

            @Override
            public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                // Only state 1 refreshes the remote view, and refreshRemoteVideo further limits it
                // to the host's uid in video mode 1.
                if (state == 1) {
                    runOnUi(() -> refreshRemoteVideo(uid));
                }
            }

            private void refreshRemoteVideo(int uid) {
                if (!String.valueOf(uid).equals(preEntity.getHostUid())) {
                    return;
                }
                if (apiCallback != null && channelHelper.getLocalSurfaceView() != null) {
                    if (preEntity.getLiveMode() == 1) {
                        channelHelper.setupRemoteView(uid);
                        apiCallback.onVideoView(channelHelper.getLocalSurfaceView());
                    }
                }
            }

            // Uid 0 updates agoraPrevStatus, may show a poor-network toast and redraws with code
            // 5; any other uid updates agoraStatus and redraws with code 2.
            @SuppressLint("NewApi")
            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                Log.i(logTag, "onNetworkQuality:" + uid);
                /**
                 * 本地
                 */
                if (uid == 0) {
                    runOnUi(() -> showNetworkQualityToast(txQuality, rxQuality));
                    agoraPrevStatus.setTxQuality(txQuality);
                    agoraPrevStatus.setRxQuality(rxQuality);
                    AgoraMessenger.postTyped(Integer.class, "agora_check_quality", 5);
                } else {
                    agoraStatus.setTxQuality(txQuality);
                    agoraStatus.setRxQuality(rxQuality);
                    AgoraMessenger.postTyped(Integer.class, "agora_check_quality", 2);
                }
            }

            private void showNetworkQualityToast(int txQuality, int rxQuality) {
                if (getActivity() == null) {
                    return;
                }
                if (getActivity().isFinishing()) {
                    return;
                }
                // Uplink and downlink values of 4, 5 or 6 each show the same toast, so both can
                // appear for one report.
                if (txQuality == 4 || txQuality == 5 || txQuality == 6) {
                    Toast toast = Toast.makeText(getActivity(), "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                if (rxQuality == 4 || rxQuality == 5 || rxQuality == 6) {
                    Toast toast = Toast.makeText(getActivity(), "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }

            @Override
            public void onAudioRouteChanged(int routing) {
                LogUtils.info(logTag, "onAudioRouteChanged:" + routing);
                if (preEntity == null) {
                    return;
                }
                if (preEntity.getUserRole() == 1) {
                    agoraPrevStatus.setAudioRoute(routing);
                    AgoraMessenger.post("agora_check_quality", 6);
                }
            }

            @Override
            public void onLocalAudioStateChanged(int state, int error) {
                LogUtils.info(logTag, "onLocalAudioStateChanged:" + state + "|error:" + error);
                if (preEntity == null) {
                    return;
                }
                if (preEntity.getUserRole() == 1) {
                    agoraPrevStatus.setLocalAudioState(state);
                    agoraPrevStatus.setLocalAudioError(error);
                    AgoraMessenger.post("agora_check_quality", 7);
                }
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                LogUtils.info(logTag, "onConnectionStateChanged:" + state + "|reason:" + reason);
                if (preEntity == null) {
                    return;
                }
                if (preEntity.getUserRole() == 1) {
                    agoraPrevStatus.setConnectionState(state);
                    agoraPrevStatus.setConnectionReason(reason);
                    AgoraMessenger.post("agora_check_quality", 8);
                }
            }

            /**
             * @param channel 频道名
             * @param uid 加入成功的uid
             * @param elapsed 加入频道使用的时间
             */
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onJoinChannelSuccess(channel, uid, elapsed);
                runOnUi(() -> handleJoinSuccess(channel, uid));
            }

            // Reports live status 1 for the channel, hands the local video view to the activity in
            // mode 1 and reports the join. A viewer then sends a type 9 entry message carrying its
            // RTC uid in onlineCount and handles the same message locally, so its own entry shows
            // on this device too.
            private void handleJoinSuccess(String channel, int uid) {
                LiaoyuApi.updateLiveStatus(preEntity.getChannelId(), 1, null);

                if (apiCallback != null && channelHelper.getLocalSurfaceView() != null) {
                    if (preEntity.getLiveMode() == 1) {
                        apiCallback.onVideoView(channelHelper.getLocalSurfaceView());
                    }
                }
                if (apiCallback != null) {
                    apiCallback.onJoined(channel, uid);
                }
                // Without the user's own profile no entry message can be built, so the
                // announcement is skipped.
                if (liveInfo == null) {
                    return;
                }
                if (!isHost) {
                    LiveMsgEntity msg = new LiveMsgEntity();
                    msg.setType(9);
                    msg.setNickname(liveInfo.getUser().getNickname());
                    msg.setUserId(liveInfo.getUser().getUid().intValue());
                    msg.setOnlineCount(uid);
                    msg.setLiveId(preEntity.getLiveId());
                    msg.setAvatar(liveInfo.getUser().getAvatar());
                    attachUserInfo(msg);
                    channelHelper.sendMessage(msg);
                    handleJoinEvent(msg);
                }

            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                super.onUserJoined(uid, elapsed);
            }

            // When the rejoined uid is already in viewerList nothing is sent; otherwise a type 17
            // message with the user's name, avatar and RTC uid goes to the room. An error in the
            // loop is printed and the send still happens.
            @Override
            public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onRejoinChannelSuccess(channel, uid, elapsed);
                LogUtils.debug(logTag, "onRejoinChannelSuccess");
                try {
                    for (int i = 0; i < viewerList.size(); i++) {
                        if (viewerList.get(i).getUid() == uid) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LiveMsgEntity msg = new LiveMsgEntity();
                msg.setType(17);
                msg.setNickname(liveInfo.getUser().getNickname());
                msg.setUserId(liveInfo.getUser().getUid().intValue());
                msg.setOnlineCount(uid);
                msg.setAvatar(liveInfo.getUser().getAvatar());
                attachUserInfo(msg);
                channelHelper.sendMessage(msg);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                super.onUserOffline(uid, reason);
                // Reason 2 is skipped here, so that offline event neither removes a viewer nor
                // ends the live.
                if (reason == 2) {
                    return;
                }
                runOnUi(() -> handleUserOfflineEvent(uid, reason));
            }

            private void handleUserOfflineEvent(int uid, int reason) {
                onUserOffline2(uid, reason);
            }

            @Override
            public void onClientRoleChanged(int oldRole, int newRole) {
                super.onClientRoleChanged(oldRole, newRole);
                runOnUi(() -> handleClientRoleChange(oldRole, newRole));
            }

            // Ignored once a call count is running. Only while clientRole is 2 does a change from
            // RTC role 2 to 1 count as winning the mic: a type 6 message carries this user's uid
            // in role and vipLevel, its avatar in levelIcon and avatar, and channelId2 in
            // extraText, and is handled locally too; any other change fails the grab.
            private void handleClientRoleChange(int oldRole, int newRole) {
                if (durationSeconds > 0) {
                    return;
                }
                LogUtils.warn(logTag, "onClientRoleChanged");
                if (clientRole == 2) {
                    // 观众(2)切换为主播(1)
                    boolean onUpMic = oldRole == 2 && newRole == 1;
                    if (!onUpMic) {
                        onGrabMicFailed();
                    } else {
                        LiveMsgEntity msg = new LiveMsgEntity();
                        msg.setType(6);
                        msg.setUserId(liveInfo.getUser().getUid().intValue());
                        msg.setRole(liveInfo.getUser().getUid().intValue());
                        msg.setVipLevel(liveInfo.getUser().getUid().intValue());
                        msg.setNickname(liveInfo.getUser().getNickname());
                        msg.setExtraText(channelId2);
                        msg.setLevelIcon(liveInfo.getUser().getAvatar());
                        msg.setAvatar(liveInfo.getUser().getAvatar());
                        attachUserInfo(msg);
                        channelHelper.sendMessage(msg);
                        handleLiveStart(msg);
                    }
                }

            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
                super.onLeaveChannel(stats);
            }

            @Override
            public void onConnectionLost() {
                super.onConnectionLost();
                runOnUi(this::handleConnectionLost);
            }

            private void handleConnectionLost() {
                onNetworkError();
            }

            @Override
            public void onError(int err) {
                super.onError(err);
                runOnUi(() -> handleError(err));
            }

            private void handleError(int err) {
                onError2(err);
            }

            @Override
            public void onAudioMixingStateChanged(int state, int errorCode) {
                super.onAudioMixingStateChanged(state, errorCode);
                if (!isHost) {
                    return;
                }
                // 710 posts false to bg_state, which shows the playing placeholder; 711 posts
                // true, hiding it; 713 posts the stop text, clears the saved music path and marks
                // the engine stats stopped and not playing; 714 hides the placeholder, clears the
                // path and toasts the error code. Other states and non-host users do nothing.
                switch (state) {
                    case 710:
                        AgoraMessenger.postTyped(Boolean.class, "bg_state", false);
                        break;
                    case 711:
                        AgoraMessenger.postTyped(Boolean.class, "bg_state", true);
                        break;
                    case 713:
                        AgoraMessenger.postText("bg_state", "bg_state_stop");
                        PrefUtils.setBgMusicPath("");
                        channelHelper.getEngineStats().setStopped(true);
                        channelHelper.getEngineStats().setPlaying(false);
                        break;
                    case 714:
                        AgoraMessenger.postTyped(Boolean.class, "bg_state", true);
                        PrefUtils.setBgMusicPath("");
                        runOnUi(() -> handleMixingError(errorCode));
                        break;
                    default:
                        break;
                }
            }

            private void handleMixingError(int errorCode) {
                channelHelper.showToast("播放出错：" + errorCode);
            }
        });
        // The RTC log file is prepared for this channel before the joins below, and roomCallback
        // is set so the activity can change the video mode.
        channelHelper.prepareRtcLogFile(preEntity.getChannelId());
        roomCallback = this::setVideoMode;

        // loadAnchorInfo sets liveInfo before bindAnchorInfo leads here, so on that path both
        // channels are joined; without it only the engine is started and the host's beauty
        // settings applied.
        if (liveInfo != null) {
            switch (preEntity.getLiveMode()) {
                case 1:
                    channelHelper.joinAsBroadcaster(preEntity.getChannelId(), preEntity.getUserRole(), preEntity.getChannelKey(), liveInfo.getUser().getUid().intValue());
                    break;
                case 2:
                    channelHelper.joinAsAudience(preEntity.getChannelId(), preEntity.getUserRole(), preEntity.getChannelKey(), liveInfo.getUser().getUid().intValue());
                    break;
                default:
                    break;
            }
            /**
             * 注册RTM频道监听
             */
            RtmManager.getInstance().joinChannel(preEntity.getChannelId(), rtmListener, this::onRtmConnected, this::postRtmLogin);
        }
        if (isHost) {
            applyBeautyOptions();
        }
    }

    /**
     * Only agora_is_logout acts: it tells the user the account signed in on another device and
     * ends the live with reason rtm_logout.
     */
    private Unit onAgoraLoginFail(String type) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        if (type.equals("agora_is_logout")) {
            channelHelper.showToast("您的账号已在另一台设备登录");
            endLive("rtm_logout");
        }
        return null;
    }

    private void setVideoMode(int mode) {
        channelHelper.changeVideoMode(mode);
    }

    private Unit onRtmConnected() {
        runOnUi(this::resumePendingMusic);
        return null;
    }

    /**
     * Runs after RTM connects: when the helper's enabled flag is set, the flag is cleared and a
     * held currentMessage is sent once and then dropped.
     */
    private void resumePendingMusic() {
        if (channelHelper.enabled) {
            channelHelper.enabled = false;
            if (channelHelper.currentMessage != null) {
                channelHelper.sendMessage(channelHelper.currentMessage);
                channelHelper.currentMessage = null;
            }
        }
    }

    private Unit postRtmLogin(Integer integer) {
        runOnUi(() -> handleRtmLogin(integer));
        return null;
    }

    /**
     * RTM login failure ends the live with reason rtm_ plus the code, reports the code to the
     * activity and releases the RTM manager. Example: code 5 gives rtm_5.
     */
    private void handleRtmLogin(Integer integer) {
        endLive("rtm_" + integer);
        apiCallback.onRtmError("" + integer);
        RtmManager.getInstance().release();
    }

    /**
     * The indicator helpers below run on the main looper and skip their work once the activity is
     * gone or finishing.
     */
    private void hideMasterAndUserIcons() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ivFuckingMaster.setVisibility(View.GONE);
        ivFuckingUser.setVisibility(View.GONE);
    }

    private void showMasterRing() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        vFuckingMasterRing.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(vFuckingMasterRing, View.VISIBLE);
        ivFuckingMaster.setVisibility(View.VISIBLE);
    }

    private void hideMasterRing() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        vFuckingMasterRing.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(vFuckingMasterRing, View.GONE);
        ivFuckingMaster.setVisibility(View.GONE);
    }

    private void showUserIcon() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ivFuckingUser.setVisibility(View.VISIBLE);
    }

    private void hideUserIcon() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ivFuckingUser.setVisibility(View.GONE);
    }

    /**
     * Maps the entity's numbers to encoder settings: frame rates 1, 7, 10, 24 and 30 map directly
     * and any other value becomes 15 fps; orientation 1 is fixed landscape, 2 fixed portrait,
     * anything else adaptive. Example: rate 20 with orientation 0 gives 15 fps, adaptive, at the
     * entity's width, height and bitrate.
     */
    private VideoEncoderConfiguration buildEncoderConfig(LivePreEntity preEntity) {
        int width = preEntity.getWidth();
        int height = preEntity.getHeight();
        int rate = preEntity.getFrameRate();
        int bitrate = preEntity.getBitrate();
        int orientationType = preEntity.getOrientation();

        VideoEncoderConfiguration.FRAME_RATE frame_rate;
        switch (rate) {
            case 1:
                frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_1;
                break;
            case 7:
                frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7;
                break;
            case 10:
                frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10;
                break;
            case 24:
                frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24;
                break;
            case 30:
                frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30;
                break;
            default:
                frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
                break;
        }

        VideoEncoderConfiguration.ORIENTATION_MODE orientation_mode;
        switch (orientationType) {
            case 1:
                orientation_mode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
                break;
            case 2:
                orientation_mode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
                break;
            default:
                orientation_mode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
        }

        VideoEncoderConfiguration.VideoDimensions dimensions = new VideoEncoderConfiguration.VideoDimensions(width, height);

        return new VideoEncoderConfiguration(dimensions, frame_rate, bitrate, orientation_mode);
    }

    /**
     * Applies saved smoothing, brightening, redness and sharpening only when the saved switch is
     * on; otherwise the engine keeps its defaults and beautyEnabled stays false.
     */
    private void applyBeautyOptions() {
        final boolean isOpen = PrefUtils.isBeautyOpen();
        final int smoothing = PrefUtils.getSmoothing();
        final float brightening = PrefUtils.getBrightening();
        final float ruddyness = PrefUtils.getRuddyness();
        final float sharpening = PrefUtils.getSharpening();
        if (isOpen) {
            beautyEnabled = true;
            final BeautyOptions pos = new BeautyOptions(smoothing, brightening, ruddyness, sharpening);
            channelHelper.setBeautyOptions(pos);
            channelHelper.setBeautyEnabled(true);
        }
    }

    /**
     * @param sessionName 直播间通道名
     */
    private void showFreeTimeDialog(LiveUserProfileResponse profile, String sessionName) {
        // The target id is the profile's room number, or its uid when the room number is 0, so
        // room 0 with uid 42 targets 42. The time-selected callback is set on the shared presenter
        // before the finishing check, then the dialog opens with the second argument, which holds
        // the remaining give time as text.
        if (profile == null) {
            return;
        }
        int roomNo = profile.getRoomNumber().intValue() == 0 ? profile.getUser().getUid().intValue() : profile.getRoomNumber().intValue();
        GiveTimePresenter.presenter.setOnTimeSelected(time -> sendGift(roomNo, profile, time));
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        GiveTimePresenter.presenter.showDialog(getActivity(), "" + sessionName, profile);
    }

    /**
     * Gives nightValue minutes to the target: any message in the reply is toasted along with a
     * failure toast, and status 0 sends a type 14 message whose role is the recipient's uid, which
     * dispatchMessage turns into the give-time tip on that user's device only.
     */
    private void sendGift(int uid, LiveUserProfileResponse info, int nightValue) {
        LiaoyuApi.giveLiveTime("" + uid, preEntity.getLiveId(), nightValue, new ApiCallback<ResponseData>() {

            @Override
            public void onSuccess(int id, ResponseData response) {
                if (response == null || getActivity() == null || getActivity().isFinishing()) return;
                GiveTimePresenter.Companion.dismissDialog();
                String message = response.getValue("message");
                if (!TextUtils.isEmpty(message)) {
                    channelHelper.showToast(response.getValue("message"));
                    Toast toast = Toast.makeText(getActivity(), "赠送失败", Toast.LENGTH_LONG);
                    toast.show();
                }
                if (response.getValue("status").equals("0")) {
                    LiveMsgEntity entity = new LiveMsgEntity();
                    entity.setRole(info.getUid());
                    entity.setSendStatus(nightValue);
                    entity.setType(14);
                    channelHelper.sendMessage(entity);
                    Toast toast = Toast.makeText(getActivity(), "赠送成功", Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                channelHelper.showToast(exception.getMessage());
                GiveTimePresenter.Companion.dismissDialog();
                Toast toast = Toast.makeText(getActivity(), "赠送失败", Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * Builds a presenter when none exists or when the old one has lost its container, the
     * container's context or its gift list, so showGift can call this before every gift.
     */
    private void initGiftPresenter() {
        if (null == giftPresenter || (null != giftPresenter && (null == giftPresenter.getContainer() || null == giftPresenter.getContainer().getContext() || null == giftPresenter.getGiftList()))) {
            giftPresenter = new GiftPresenter(llGift);
            giftPresenter.init();
        }
    }

    /**
     * Builds the screen once: status dialog, small-screen sizes, both lists with adapters and
     * scroll rules, two system notices, role-dependent bottom buttons, host tools, notice bar,
     * click handlers, speaking GIFs and the free-minutes label.
     */
    private void initViews() {
        showRtcStatusDialog();

        lmLayout.setVisibility(View.GONE);
        adjustTextForSmallScreen();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listViewer.setLayoutManager(linearLayoutManager);


        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(getActivity());
        linearLayoutManagers.setOrientation(LinearLayoutManager.VERTICAL);
        listChannel.setLayoutManager(linearLayoutManagers);

        viewerAdapter = new ViewerAdapter(getActivity(), listViewer);
        viewerAdapter.setLiveId(preEntity.getLiveId());
        viewerAdapter.setChannelId(channelId);
        viewerAdapter.setHost(Boolean.valueOf(isHost));
        viewerAdapter.setItemActionListener(new ViewerAdapter.ItemActionListener() {

            @Override
            public void onItemAction(int uid, int role, boolean act) {
                LiveMsgEntity entity = new LiveMsgEntity();
                entity.setRole(uid);
                // Role 1 with act sends type 11 (chat ban), role 1 without act type 13 (ban
                // lifted), role 2 type 12 (kick); the target uid travels in role so only that
                // user's device acts on it. Other role values send the entity with no type set.
                switch (role) {
                    case 1:
                        if (act) {
                            entity.setType(11);
                        } else {
                            entity.setType(13);
                        }
                        break;
                    case 2:
                        entity.setType(12);
                        break;
                }
                channelHelper.sendMessage(entity);
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                channelHelper.showToast(exception.getMessage());
            }
        });
        viewerAdapter.setLiveInfoCallback(liveInfoCallback);
        listViewer.setAdapter(viewerAdapter);

        channelAdapter = new ChannelAdapter(getActivity(), listChannel);
        channelAdapter.setLiveId(preEntity.getLiveId());
        channelAdapter.setChannelId(channelId);
        channelAdapter.setHost(isHost);
        // Same action mapping as the viewer row, so a ban or a kick can be issued from either
        // list.
        channelAdapter.setItemActionListener(new ViewerAdapter.ItemActionListener() {

            @Override
            public void onItemAction(int uid, int role, boolean act) {
                LiveMsgEntity entity = new LiveMsgEntity();
                entity.setRole(uid);
                switch (role) {
                    case 1:
                        if (act) {
                            entity.setType(11);
                        } else {
                            entity.setType(13);
                        }
                        break;
                    case 2:
                        entity.setType(12);
                        break;
                }
                channelHelper.sendMessage(entity);
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                channelHelper.showToast(exception.getMessage());
            }
        });
        channelAdapter.setLiveInfoCallback(liveInfoCallback);
        listChannel.setAdapter(channelAdapter);

        tvUnread.setOnClickListener(view -> onUnreadClick(view));
        channelAdapter.setUnreadCountListener((count) -> updateUnreadCount(count));

        listChannel.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reaching the end by scrolling calls scrollToBottom, the same call the unread
                // badge makes on a tap.
                if (isAtBottom(recyclerView)) {
                    channelAdapter.scrollToBottom();
                }
            }
        });

        //添加公告
        LiveMsgEntity entity = new LiveMsgEntity();
        // Two system notices seed the chat before any room message; hosts and viewers get
        // different texts.
        LiveMsgEntity entity2 = new LiveMsgEntity();
        entity.setNickname("系统消息");
        entity2.setNickname("系统消息");
        if (isHost) {
            entity.setContent("用户发的图片点击即可打开");
            entity2.setContent("右滑屏幕隐藏聊天消息，左滑返回");
            channelAdapter.addMessage(isAtBottom(listChannel), entity);
            channelAdapter.addMessage(isAtBottom(listChannel), entity2);
        } else {
            entity.setContent("提倡文明用语，和平交流");
            entity2.setContent("主播结束连麦后才可以成功抢麦哦~");
            channelAdapter.addMessage(isAtBottom(listChannel), entity);
            channelAdapter.addMessage(isAtBottom(listChannel), entity2);
        }

        //加载底部的操作图标
        //假如当前用户是主播
        if (isHost) {
            // Hosts hide the mic-link, gift and IM buttons and keep the mic toggle; in video mode
            // they also get the camera switch.
            tvLianMai.setVisibility(View.GONE);//直播连接
            ivGift.setVisibility(View.GONE);//赠送
            ivMic.setVisibility(View.VISIBLE);//麦克风
            ivIMChat.setVisibility(View.GONE);//IM聊天
            //主持人 显示切换摄像头
            if (preEntity.getLiveMode() == 1) {
                ivSwitch.setVisibility(View.VISIBLE);
                ivSwitch.setOnClickListener(view -> onSwitchClick(view));
            }
        } else {
            //假如用户不是主播
            ivSwitch.setVisibility(View.GONE);//切换摄像头

            tvLianMai.setVisibility(View.VISIBLE);//直播连接
            ivMic.setVisibility(View.GONE);//麦克风
            ivIMChat.setVisibility(View.VISIBLE);//IM聊天
            // Viewers get a fixed 100 dp chat box to make room for the mic-link and IM buttons.
            tvChat.getLayoutParams().width = CommonUtils.dp2px(getContext(), 100.0F);

            tvLianMai.setOnClickListener(view -> onLianMaiClick(view));

            // The gift button exists only for signed-in viewers.
            if (MyApplication.getInstance().isLoggedIn()) {
                ivGift.setVisibility(View.VISIBLE);//赠送
                ivGift.setOnClickListener(view -> onGiftClick(view));
            } else {
                ivGift.setVisibility(View.GONE);//赠送
            }
        }

        ivMin.setOnClickListener(view -> onMinClick(view));
        ivIMChat.setOnClickListener(view -> onImChatClick(view));
        ivMic.setOnClickListener(view -> onMicClick(view));
        ivClose.setOnClickListener(view -> onCloseClick(view));

        initBroadcastViews();

        // The notice bar is hidden when the entity has no notice text.
        tvNotice.setVisibility(TextUtils.isEmpty(preEntity.getNotice()) ? View.GONE : View.VISIBLE);
        tvNotice.setText(preEntity.getNotice());

        //主播资料
        anchorAvator.setOnClickListener(view -> onAnchorAvatarClick(view));
        //聊天区域
        ivImgAction.setOnClickListener(view -> onImgActionClick(view));
        // Besides chat, the image button opens the photo chooser for chat images, and the
        // whole-screen tap sends likes.
        tvChat.setOnClickListener(view -> onChatClick(view));
        rootLayout.setOnClickListener(view -> onRootClick(view));

        if (MyApplication.getInstance().isLoggedIn()) {
            // The contribution list is only offered to signed-in users; otherwise its entry is
            // hidden.
            rlRank.setOnClickListener(view -> onRankClick(view));
        } else {
            rlRank.setVisibility(View.GONE);
        }

        //初始化房间内部的礼物飘动
        try {
            // Both indicators get their own GIF drawable of the same resource; a load failure only
            // prints the stack trace and leaves them empty.
            Resources resources = getActivity().getResources();
            GifDrawable drawable1 = new GifDrawable(resources, R.drawable.chating);
            ivFuckingUser.setImageDrawable(drawable1);

            GifDrawable drawable2 = new GifDrawable(resources, R.drawable.chating);
            ivFuckingMaster.setImageDrawable(drawable2);
            GifDrawableBuilder controller = new GifDrawableBuilder();
            controller.with(drawable1).build().start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stored free-minute value of 0 clears the label; otherwise the count is formatted in,
        // so 5 gives 免费畅聊5分钟.
        if (PrefUtils.getFreeChatMinutes(getContext()) == 0) {
            tvLianMaiContent.setText("");
        } else {
            tvLianMaiContent.setText(String.format("免费畅聊%d分钟", PrefUtils.getFreeChatMinutes(getContext())));
        }
    }

    private void onUnreadClick(View view) {
        channelAdapter.scrollToBottom();
    }

    /**
     * Hides the badge at 0; counts above 99 show as 99+, so 150 reads ● 99+条新消息.
     */
    private void updateUnreadCount(int count) {
        if (count == 0) {
            tvUnread.setVisibility(View.GONE);
        } else {
            tvUnread.setVisibility(View.VISIBLE);
            tvUnread.setText("● " + (count > 99 ? "99+" : count) + "条新消息");
        }
    }

    private void onSwitchClick(View view) {
        channelHelper.toggleCamera();
    }

    /**
     * Needs both profiles; hides the give-time tip, then opens the disclaimer with the anchor's
     * avatar, the user's own avatar and balance as the price.
     */
    private void onLianMaiClick(View view) {
        if (anchorInfo != null && liveInfo != null) {
            tvTipGiveTime.setVisibility(View.GONE);
            showMicWaitDialog(anchorInfo.getUserInfo().getAvatar(), liveInfo.getUserInfo().getAvatar(), balance);
        }
    }

    /**
     * Opens the gift picker with request code 5; onActivityResult passes the chosen gift to
     * handleGiftSent.
     */
    private void onGiftClick(View view) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent(getActivity(), LiveGiftBottomActivity.class);
        intent.putExtra("r", channelId);
        intent.putExtra("position", "live");
        intent.putExtra("liveEntity", preEntity);
        startActivityForResult(intent, 5);
    }

    /**
     * Passes a null intent to the activity's exit hook, leaving the choice of what to show to the
     * activity.
     */
    private void onMinClick(View v1) {
        dispatchIntent(null);
    }

    /**
     * Opens a one-to-one chat with the accid from the live status, with flags that bring an
     * existing chat screen to the top.
     */
    private void onImChatClick(View v1) {
        // 启动单聊界面
        Intent intent = new Intent();
        intent.setClass(getActivity(), NewImChatActivity.class);
        intent.putExtra("SessionId", accid);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        dispatchIntent(intent);
    }

    /**
     * Flips the flag first and flips it back when the helper returns a negative result; the toast
     * then follows the flag, so after a failure it reports the unchanged state.
     */
    private void onMicClick(View v1) {
        isMicMuted = !isMicMuted;
        if (channelHelper.muteLocalAudio(isMicMuted) < 0) {
            channelHelper.showToast("切换是否静音失败");
            isMicMuted = !isMicMuted;
        } else {
            updateMicIcon();
        }
        if (isMicMuted) {
            Toast toast = Toast.makeText(getActivity(), "您已关闭麦克风", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getActivity(), "您已打开麦克风", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private void onCloseClick(View v1) {
        onExitRequested();
    }

    /**
     * Opens the anchor's profile page unless the anchor is the current user; nothing happens
     * before the anchor profile loads.
     */
    private void onAnchorAvatarClick(View v1) {
        if (viewerAdapter == null) {
            return;
        }
        if (anchorInfo != null && anchorInfo.getUserInfo().getUid().intValue() != MyApplication.getInstance().getUid()) {
            NewTalentDetailActivity.navigator.startPage(getActivity(), anchorInfo.getUserInfo().getUid(), null);
        }
    }

    private void onImgActionClick(View v1) {
        showImageChooser(false);
    }

    /**
     * Opens the chat input with the stored draft in roomId; the result comes back with request
     * code 1.
     */
    private void onChatClick(View v1) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LiveSendMsgActivity.class);
        intent.putExtra("content", roomId);
        startActivityForResult(intent, 1);
    }

    /**
     * A viewer's tap sends a type 2 like with its id and role and runs the same animation locally;
     * the host only adds a heart. Nothing happens before the user's profile loads.
     */
    private void onRootClick(View v1) {
        if (liveInfo == null) {
            return;
        }
        if (!isHost) {
            LiveMsgEntity entity = new LiveMsgEntity();
            entity.setType(2);
            entity.setUserId(liveInfo.getUserInfo().getUid().intValue());
            entity.setRole(clientRole);
            entity.setNickname(liveInfo.getUserInfo().getNickName());
            attachUserInfo(entity);
            channelHelper.sendMessage(entity);
            showHeartAnimation(entity);
        } else {
            heartLayout.addFavor();
        }
    }

    /**
     * Refreshes the rank avatar before opening the contribution list for the anchor.
     */
    private void onRankClick(View v1) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        loadFansRank();
        Intent intent = new Intent(getActivity(), FansRewardListActivity.class);
        intent.putExtra("uid", preEntity.getAnchorUid() + "");
        intent.putExtra("r", channelId);
        intent.putExtra("form", "live");
        startActivity(intent);
    }


    /**
     * Host-only: shows the check button and inflates the toolbar stub, which a ViewStub allows
     * only once, then wires the music, give-time, visitor-reminder, beauty and switch buttons.
     */
    private void initBroadcastViews() {
        if (!isHost || rootView == null) {
            return;
        }
        tvRtcCheck.setVisibility(View.VISIBLE);
        tvRtcCheck.setOnClickListener(v -> onExitClick(v));

        vsBroadcastAction.inflate();
        accessLayout = rootView.findViewById(R.id.ll_access);
        accessText = rootView.findViewById(R.id.tv_exchange);
        switchText = rootView.findViewById(R.id.tv_image);
        beautyText = rootView.findViewById(R.id.tv_beauty);
        bgLayout = rootView.findViewById(R.id.ll_bg);
        ivPlaceholder = rootView.findViewById(R.id.iv_playing);
        checkBox = rootView.findViewById(R.id.cbVisitorRemind);
        // A Boolean true hides the music placeholder and false shows it; the stop text posted by
        // the mixing callback hides it as well.
        AgoraMessenger.observe(Boolean.class, "bg_state", this, state -> {
            postCoverVisibility(state);
        });
        AgoraMessenger.observeEvent("bg_state", this, state -> {
            if ("bg_state_stop".equals(state)) {
                ivPlaceholder.setVisibility(View.GONE);
            }
            return null;
        });

        bgLayout.setOnClickListener(v -> onBgMusicClick(v));
        accessText.setOnClickListener(v -> onGiveTimeClick(v));
        checkBox.setChecked(autoEnabled);
        // Tapping the row flips the checkbox, and the checkbox listener copies the new state into
        // autoEnabled.
        accessLayout.setOnClickListener(v -> onCheckToggle(v));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoEnabled = checkBox.isChecked();
            }
        });

        //是不是背景播放
        switch (preEntity.getLiveMode()) {
            // Mode 1 (video) shows the beauty button and hides the switch text; mode 2 shows the
            // background-picture switch. onModeClick uses the same split.
            case 1:
                switchText.setText("切换摄像头");
                beautyText.setVisibility(View.VISIBLE);
                switchText.setVisibility(View.GONE);
                beautyText.setOnClickListener(view -> onBeautyClick(view));
                break;
            case 2:
                switchText.setText("切换背景图片");
                switchText.setVisibility(View.VISIBLE);
                beautyText.setVisibility(View.GONE);
                break;
            default:
                break;
        }


        switchText.setOnClickListener(view -> onModeClick(view));
    }


    /**
     * The host's check button shows the RTC status dialog built in initViews.
     */
    private void onExitClick(View view) {
        showDialog();
    }

    private void postCoverVisibility(Boolean visible) {
        runOnUi(() -> setCoverVisible(visible));
    }

    private void setCoverVisible(Boolean visible) {
        if (visible) {
            ivPlaceholder.setVisibility(View.GONE);
        } else {
            ivPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the entity's music file list to the helper's bottom sheet and shows it.
     */
    private void onBgMusicClick(View view) {
        BgBottomDialog dialog = channelHelper.getBottomDialog();
        dialog.setFileList((ArrayList) preEntity.getMusicFiles());
        if (getActivity() != null) {
            dialog.show(getActivity().getSupportFragmentManager(), "bg_music");
        }
    }

    private void onGiveTimeClick(View view) {
        if (getActivity() == null || getActivity().isFinishing() || preEntity == null) return;
        GiveTimeUserListActivity.Companion.start(getActivity(),preEntity);
    }

    private void onCheckToggle(View view) {
        checkBox.setChecked(!checkBox.isChecked());
    }

    /**
     * The dialog is created once; every level change is sent with the current beautyOn, which only
     * the dialog's own switch changes.
     */
    private void onBeautyClick(View view) {
        if (beautyDialog == null) {
            beautyDialog = LiveBeautyDialog.newInstance();
            beautyDialog.setBeautyListener(new LiveBeautyDialog.BeautyListener() {
                @Override
                public void onLevelSelected(int index, int value) {
                    channelHelper.setLighteningContrast(beautyOn, value);
                }

                @Override
                public void onBeautyValueChanged(int index, float value) {
                    channelHelper.setBeautyLevel(beautyOn, value, index);
                }

                @Override
                public void onSwitchChanged(boolean isOpen) {
                    beautyOn = isOpen;
                    channelHelper.setBeautyEnabled(beautyOn);
                }
            });
        }
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (getActivity().getSupportFragmentManager() != null) {
            beautyDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    private void onModeClick(View view) {
        switch (preEntity.getLiveMode()) {
            case 1:
                channelHelper.toggleCamera();
                break;
            case 2:
                showImageChooser(true);
                break;
        }
    }

    /**
     * Shrinks the chat box and image button to 33 dp when the width is at most 1920 and the height
     * at most 480, as CommonUtils measures them.
     */
    private void adjustTextForSmallScreen() {
        if (CommonUtils.getScreenWidth(this.getActivity()) <= 1920 && CommonUtils.getScreenHeight(getActivity()) <= 480) {
            tvChat.setTextSize(10);
            ivImgAction.getLayoutParams().width = CommonUtils.dpToPx(this.getActivity(), 33);
            ivImgAction.getLayoutParams().height = CommonUtils.dpToPx(this.getActivity(), 33);
            tvChat.getLayoutParams().height = CommonUtils.dpToPx(this.getActivity(), 33);
        }
    }

    /**
     * Shows the RTC status dialog built in showRtcStatusDialog, unless the activity is gone.
     */
    private void showDialog() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialog.show();
    }

    /**
     * True when the list cannot scroll further down, which includes a list too short to scroll at
     * all.
     */
    private boolean isAtBottom(RecyclerView recyclerView) {
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * Sends type 7 with this user's uid and then ends the call here; dispatchMessage runs endCall
     * for every type 7 it receives, whoever sent it. Nothing is sent before the user's profile
     * loads.
     */
    private void sendRefreshMsg() {
        if (liveInfo == null) return;
        LiveMsgEntity liveMsg = new LiveMsgEntity();
        liveMsg.setType(7);
        liveMsg.setRole(liveInfo.getUserInfo().getUid());
        if (channelHelper != null) {
            channelHelper.sendMessage(liveMsg);
        }
        endCall();
    }

    /**
     * Messages aimed at one user carry that uid in role; this is true only when role equals the
     * current user's uid, and false before liveInfo loads.
     */
    private boolean isSelfMsg(LiveMsgEntity messageBean) {
        return liveInfo != null && messageBean.getRole() == liveInfo.getUserInfo().getUid();
    }

    /**
     * Parses the text and routes by type: 0 and 1 chat, 2 like, 3 follow notice, 4 topic, 5
     * notice, 6 mic start, 7 call end, 9 entry, 10 viewer list, 11 and 13 ban on and off, 12 kick,
     * 14 give time, 15 time sync, 16 gift, 17 rejoin. Types 3, 5, 10 and 11 to 14 act only when
     * aimed at this user. Unknown types and any exception are dropped without notice.
     */
    private void dispatchMessage(String text) {
        try {
            LiveMsgEntity messageBean = new LiveMsgParser().parse(text);
            switch (messageBean.getType()) {
                case 0:
                case 1:
                    showChatMessage(messageBean);
                    break;
                case 2:
                    showHeartAnimation(messageBean);
                    break;
                case 3:
                    if (isSelfMsg(messageBean)) {
                        channelAdapter.addMessage(isAtBottom(listChannel), messageBean);
                    }
                    break;
                case 4:
                    updateTopic(messageBean);
                    break;
                case 5:
                    updateNotice(messageBean);
                    break;
                case 6:
                    handleLiveStart(messageBean);
                    break;
                case 7:
                    endCall();
                    break;
                case 9:
                    handleJoinEvent(messageBean);
                    break;
                case 10:
                    updateViewerList(messageBean);
                    break;
                case 11:
                    if (isSelfMsg(messageBean)) isMuted = true;
                    break;
                case 12:
                    if (isSelfMsg(messageBean)) {
                        channelHelper.showToast("您已被主播踢出直播间");
                        endLive("TYPE_LIVE_LIMIT");
                    }
                    break;
                case 13:
                    if (isSelfMsg(messageBean)) isMuted = false;
                    break;
                case 14:
                    // Give time: shows the tip, reloads the free-time state, and during a call
                    // refreshes the balance so the added minutes move the low-balance timer.
                    if (isSelfMsg(messageBean)) {
                        showGiveTimeTip(messageBean);
                        loadFreeTime(true);
                        if (MyApplication.inVoiceCall) {
                            fetchCallConfig();
                        }
                    }
                    break;
                case 15: {
                    LogUtils.print(logTag, "doChannelMessage error in");
                    updateStageView(messageBean);
                }
                break;
                case 16: {
                    showGift(messageBean);
                    break;
                }
                case 17:
                    addViewer(messageBean);
                    break;
            }
        } catch (Exception e) {
        }
    }


    /**
     * Replaces the viewer row only on the device the list was addressed to.
     */
    private void updateViewerList(LiveMsgEntity messageBean) {
        if (!isSelfMsg(messageBean)) return;
        viewerAdapter.setItems(messageBean.getViewers());
    }

    /**
     * Targeted notice: non-empty content shows and sets the bar, empty content hides it.
     */
    private void updateNotice(LiveMsgEntity messageBean) {
        if (!isSelfMsg(messageBean)) return;
        if (!TextUtils.isEmpty(messageBean.getContent())) {
            tvNotice.setVisibility(View.VISIBLE);
            tvNotice.setText(messageBean.getContent());
        } else {
            tvNotice.setVisibility(View.GONE);
        }
    }

    /**
     * Every like adds a heart; only a user's first like while this fragment lives also gets a
     * banner and an onMessage call.
     */
    private void showHeartAnimation(LiveMsgEntity msg) {
        heartLayout.addFavor();
        if (!selectedIds.contains(msg.getUserId())) {
            selectedIds.add(msg.getUserId());
            showStarMessage(msg);
            if (apiCallback != null) {
                apiCallback.onMessage(msg);
            }
        }
    }

    /**
     * Stores the topic in roomId, which the host later resends to joiners; viewers also pass it to
     * the activity.
     */
    private void updateTopic(LiveMsgEntity msg) {
        roomId = msg.getContent();
        if (apiCallback != null && !isHost) {
            apiCallback.onTopic(msg.getContent());
        }
    }

    /**
     * Own messages and disabled nicknames go straight into the list; otherwise a saved remark name
     * for the sender is looked up asynchronously first. The activity is told at once either way,
     * so it can see the message before the list does.
     */
    private void showChatMessage(LiveMsgEntity msg) {
        if (!CommonUtils.isNickNameEnabled() || isCurrentUser(msg)) {
            channelAdapter.addMessage(isAtBottom(listChannel), msg);
        } else {
            LiveChannelFragment that = this;
            LitePal.where("useId = ?", "" + msg.getUserId()).findAsync(MarkNickName.class)
                    .listen(markNickNames -> that.appendNickName(msg, markNickNames));
        }
        if (apiCallback != null) {
            apiCallback.onMessage(msg);
        }
    }

    /**
     * Uses the first stored remark when its nickname is non-empty; in every case the message is
     * added exactly once.
     */
    private void appendNickName(LiveMsgEntity msg, List markNickNames) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (markNickNames != null && markNickNames.size() > 0) {
            MarkNickName markNickName = (MarkNickName) markNickNames.get(0);
            if (!TextUtils.isEmpty(markNickName.getNickname())) {
                msg.setNickname(markNickName.getNickname());
                channelAdapter.addMessage(isAtBottom(listChannel), msg);
                return;
            }
        }
        channelAdapter.addMessage(isAtBottom(listChannel), msg);
    }

    /**
     * Records the mic user's id, name, avatar and call channel from a type 6 message and tells the
     * activity. Role 0 applies it to the stage on every device, a role equal to this user's uid
     * applies it here, and other roles only update the fields.
     */
    private void handleLiveStart(LiveMsgEntity msg) {
        anchorId = msg.getVipLevel();
        anchorName = msg.getNickname();
        anchorAvatar = msg.getLevelIcon();
        if (!TextUtils.isEmpty(msg.getExtraText())) {
            channelId2 = msg.getExtraText();
        }
        if (apiCallback != null) {
            apiCallback.onMessage(msg);
        }
        if (msg.getRole() == 0) {
            LogUtils.print(logTag, "doChannelMsgLMSTART else error in");
            updateStageView(msg);
        } else if (isSelfMsg(msg)) {
            LogUtils.print(logTag, "doChannelMsgLMSTART error in");
            updateStageView(msg);
        }
    }

    /**
     * Gift fields travel in messageExtra: description is the gift name, name its image, code the
     * count, and role the sender's uid. The line goes to chat, with a remark lookup by role, then
     * a queue item built from those fields goes to the presenter bound to svgIv. A missing extra
     * or a gone activity skips everything.
     */
    private void showGift(LiveMsgEntity msg) {
        if (msg.getMessageExtra() == null || getActivity() == null || getActivity().isFinishing()) return;
        try {
            if (!CommonUtils.isNickNameEnabled() || isSelfMsg(msg)) {
                channelAdapter.addMessage(isAtBottom(listChannel), msg);
            } else {
                LiveChannelFragment that = this;
                LitePal.where("useId = ?", "" + msg.getRole())
                        .findAsync(MarkNickName.class).listen(markNickNames -> that.applyEnterNickName(msg, markNickNames));
            }
            svgIv.setVisibility(View.VISIBLE);
            com.health.liaoyu.app.entity.response.LiveGiftBean liveGift = new com.health.liaoyu.app.entity.response.LiveGiftBean();
            liveGift.setName(msg.getMessageExtra().getDescription());
            liveGift.setImg(msg.getMessageExtra().getName());
            liveGift.setCount(msg.getMessageExtra().getCode());

            initGiftPresenter();
            giftPresenter.bindView(svgIv);
            GiftQueueItemBean giftQueueItemBean = new GiftQueueItemBean();
            try {
                giftQueueItemBean.setGift(liveGift);
            } catch (Exception e) {
                e.printStackTrace();
            }
            com.health.liaoyu.app.entity.response.LiveUserResp sender = new com.health.liaoyu.app.entity.response.LiveUserResp();
            sender.setUid(msg.getRole());
            sender.setNickname(msg.getNickname());
            sender.setAvatar(msg.getAvatar());
            try {
                giftQueueItemBean.setUser(sender);
            } catch (Exception e) {
                e.printStackTrace();
            }
            giftPresenter.addGift(giftQueueItemBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike appendNickName, a null lookup result still adds the message, and a blank remark keeps
     * the original name.
     */
    private void applyEnterNickName(LiveMsgEntity msg, List markNickNames) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (markNickNames == null) {
            channelAdapter.addMessage(isAtBottom(listChannel), msg);
            return;
        }
        if (markNickNames.size() > 0) {
            MarkNickName markNickName = (MarkNickName) markNickNames.get(0);
            if (markNickName != null && !TextUtils.isEmpty(markNickName.getNickname())) {
                msg.setNickname(markNickName.getNickname());
            }
        }
        channelAdapter.addMessage(isAtBottom(listChannel), msg);
    }

    //handle message event
    private void handleJoinEvent(LiveMsgEntity msg) {
        // Everyone records the entry; the host also sends the joiner the viewer list and any
        // running call, then 500 ms later the topic and the room name, after which the timer is
        // cancelled.
        handleEnterRoom(msg);
        if (isHost) {
            sendViewerListMsg(msg);
            sendLmMsg(msg);
            Timer joinTimer = new Timer();
            joinTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUi(() -> notifyEnter(msg));
                    joinTimer.cancel();
                }

                private void notifyEnter(LiveMsgEntity msg) {
                    sendTopicMsg();
                    sendTimeMsg(msg);
                    cancel();
                }
            }, 500);
        }
    }

    //update viewerList
    private void addViewer(LiveMsgEntity msg) {
        // Type 17 messages return here at once. Otherwise the loop stops on a stored viewer with
        // the same userId or, when the list has entries, on a new id equal to the anchor id; only
        // when it finds neither is the viewer added, with role 3 marking a guest. Example: a
        // second entry from user 7 adds nothing.
        if (msg.getType() == 17) return;
        LiveViewerEntity viewer = new LiveViewerEntity();
        viewer.setUserId(msg.getUserId());
        viewer.setAvatar(msg.getAvatar());
        viewer.setGuest(msg.getRole() == 3);
        boolean containUser = false;
        for (int i = 0; i < viewerList.size(); i++) {
            if (viewerList.get(i).getUserId() == msg.getUserId() || String.valueOf(viewer.getUserId()).equals(preEntity.getAnchorId())) {
                containUser = true;
                break;
            }
        }
        if (!containUser) {
            viewerList.add(viewer);
            viewerAdapter.addItem(viewer);
        }
    }

    /**
     * Adds the viewer and raises the heat by one, then builds an HTML entry line from the escaped
     * nickname in yellow, the entry text and the escaped live id, which is kept in channelName2
     * for later lines. Lines from senders whose role is not 3 go to chat, with a remark lookup for
     * other users; the fan badge, the banner and, outside a call with reminders on, the reminder
     * sound follow.
     */
    private void handleEnterRoom(LiveMsgEntity msg) {
        addViewer(msg);
        broadcastState = broadcastState + 1;
        tvNum.setText("热度 " + broadcastState);
        LiveMsgEntity messageBean = new LiveMsgEntity();
        messageBean.setAttachment(msg.getAttachment());
        messageBean.setRole(msg.getRole());
        if (msg.getLiveId() != null) {
            channelName2 = msg.getLiveId();
            messageBean.setLiveId(msg.getLiveId());
        }
        messageBean.setContent("<font color='#FFF2A8'>" + htmlText(msg.getNickname()) + "</font>&nbsp;&nbsp;进入直播间\uD83D\uDC4F" + htmlText(channelName2));
        if (msg.getRole() == 3) {
            messageBean.setContent("<font color='#FF4C4C'>" + "巡查" + "</font>&nbsp;&nbsp;进入直播间\uD83D\uDC4F" + htmlText(channelName2));
        } else {
            if (!CommonUtils.isNickNameEnabled() || isCurrentUser(msg)) {
                channelAdapter.addMessage(isAtBottom(listChannel), messageBean);
            } else {
                LiveChannelFragment that = this;
                LitePal.where("useId = ?", "" + msg.getUserId())
                        .findAsync(MarkNickName.class).listen(markNickNames -> that.showEnterNickName(messageBean, markNickNames));
            }
        }
        if (apiCallback != null) {
            apiCallback.onMessage(msg);
        }
        showFansLevel(msg, vFansLevelEnter);
        showEnterMsg(msg);
        //visitor remind
        if (!MyApplication.inVoiceCall && autoEnabled) {
            playVisitorRemind();
        }
    }

    /**
     * Only a non-empty remark rewrites and adds the entry line; without one this path adds
     * nothing.
     */
    private void showEnterNickName(LiveMsgEntity enterMsg, List markNickNames) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (markNickNames == null) return;
        if (markNickNames.size() > 0) {
            MarkNickName markNickName = (MarkNickName) markNickNames.get(0);
            if (!TextUtils.isEmpty(markNickName.getNickname())) {
                getActivity().runOnUiThread(() -> showEnterMessage(enterMsg, markNickName));
            }
        }
    }

    private void showEnterMessage(LiveMsgEntity enterMsg, MarkNickName markNickName) {
        enterMsg.setContent("<font color='#FFF2A8'>" + htmlText(markNickName.getNickname()) + "</font>&nbsp;&nbsp;进入直播间\uD83D\uDC4F" + htmlText(channelName2));
        channelAdapter.addMessage(isAtBottom(listChannel), enterMsg);
    }

    /**
     * Escapes text for the HTML font tags, so a name like <b> shows literally as &lt;b&gt; instead
     * of turning bold; null stays null.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Compares the sender's userId with the app uid, whereas isSelfMsg looks at role.
     */
    private boolean isCurrentUser(LiveMsgEntity msg) {
        if (msg == null) {
            return false;
        }
        return msg.getUserId() == MyApplication.getInstance().getUid();
    }

    /**
     * Host-only badge: shown for a positive fan level from a sender whose role is not 3; this
     * method never hides it again.
     */
    private void showFansLevel(LiveMsgEntity msg, TextView textView) {
        if (msg == null || textView == null) return;
        if (isHost && msg.getAttachment() != null && msg.getAttachment().getFanLevel() > 0 && msg.getRole() != 3) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("" + msg.getAttachment().getFanLevel());
        }
    }

    //viewer list message
    private void sendViewerListMsg(LiveMsgEntity msg) {
        // A type 10 message for the joiner's userId carries the whole viewerList, then the same
        // targeted filter receivers use runs locally.
        LiveMsgEntity viewerList = new LiveMsgEntity();
        viewerList.setType(10);
        viewerList.setRole(liveInfo.getUserInfo().getUid());
        viewerList.setUserId(msg.getUserId());
        viewerList.setViewers(this.viewerList);
        channelHelper.sendMessage(viewerList);
        updateViewerList(msg);
    }

    /**
     * A type 5 message carries the room name as notice content for the joiner, then the targeted
     * notice filter runs locally.
     */
    private void sendTimeMsg(LiveMsgEntity msg) {
        LiveMsgEntity timeMsg = new LiveMsgEntity();
        timeMsg.setUserId(msg.getUserId());
        timeMsg.setType(5);
        timeMsg.setRole(liveInfo.getUserInfo().getUid());
        timeMsg.setContent(preEntity.getRoomName());
        channelHelper.sendMessage(timeMsg);
        updateNotice(msg);
    }

    //broadcast topic message
    private void sendTopicMsg() {
        // Skipped while no topic is stored, so joiners only get a topic when one exists.
        if (TextUtils.isEmpty(roomId)) return;
        LiveMsgEntity desc = new LiveMsgEntity();
        desc.setType(4);
        desc.setRole(liveInfo.getUserInfo().getUid());
        desc.setContent(roomId);
        channelHelper.sendMessage(desc);
    }

    /**
     * Only during a call: tells the joiner who is on the mic, with the stored name, id, avatar and
     * call channel.
     */
    private void sendLmMsg(LiveMsgEntity msg) {
        LogUtils.print(logTag, "lmtime:" + durationSeconds);
        if (MyApplication.inVoiceCall) {
            LiveMsgEntity stageInfo = new LiveMsgEntity();
            stageInfo.setType(6);
            stageInfo.setRole(liveInfo.getUserInfo().getUid());
            stageInfo.setUserId(msg.getUserId());
            stageInfo.setNickname(anchorName);
            stageInfo.setVipLevel(anchorId);
            stageInfo.setAvatar(anchorAvatar);
            stageInfo.setExtraText(channelId2);
            attachUserInfo(stageInfo);
            channelHelper.sendMessage(stageInfo);
        }
    }

    /**
     * Vibrates for a second and cancels the vibration a second later, shows the minutes carried in
     * sendStatus, marks the tip as given for this live and hides it after five seconds.
     */
    private void showGiveTimeTip(LiveMsgEntity messageBean) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService("vibrator");
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(1000);
            }
            new Handler().postDelayed(() -> postStopVibrate(vibrator), 1000);
        }
        tvFree.setVisibility(View.GONE);
        tvTipGiveTime.setVisibility(View.VISIBLE);
        tvTipGiveTime.setText("主播送您" + messageBean.getSendStatus()
                + "分钟免费连麦时长\n赶紧连麦吧，仅当次直播有效");
        tvTipGiveTime.setOnClickListener(view -> onTipClick(view));
        if (preEntity != null) {
            PrefUtils.markGiveTime(preEntity.getLiveId());
        }
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(() -> hideTip());
                }
                if (timer != null) {
                    timer.cancel();
                }
            }

            private void hideTip() {
                if (tvTipGiveTime != null) {
                    tvTipGiveTime.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }

    private void postStopVibrate(Vibrator vibrator) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> stopVibrate(vibrator));
    }

    private void stopVibrate(Vibrator vibrator) {
        if (getActivity() != null && !getActivity().isFinishing() && vibrator != null) {
            vibrator.cancel();
        }
    }

    private void onTipClick(View v) {
        tvTipGiveTime.setVisibility(View.GONE);
    }

    /**
     * Removes the uid from the list and adapter by entity equality, then: when it is the mic user
     * and this is the host, ends the call and reports reason 3; when it is this user, ends the
     * call, reports reason 5 and leaves the live.
     */
    private void removeViewer(int uid) {
        if (liveInfo == null) return;
        LiveViewerEntity viewer = new LiveViewerEntity();
        viewer.setUserId(uid);
        viewerList.remove(viewer);
        viewerAdapter.removeItem(viewer);
        if (uid == anchorId && isHost) {
            endCall();
            LiaoyuApi.voiceDisconnect(channelId2, 3, null);
        } else if (uid == MyApplication.getInstance().getUid()) {
            endCall();
            LiaoyuApi.voiceDisconnect(channelId2, 5, null);
            endLive("connect_lost");
        }
    }

    /**
     * The anchor going offline ends the live, with an extra toast for reason 1; anyone else is
     * removed as a viewer.
     */
    private void onUserOffline2(int uid, int reason) {
        LogUtils.write(logTag, "onUserOffline:" + uid);
        if (String.valueOf(uid).equals(preEntity.getAnchorId())) { //anchor leave the room or offline
            if (reason == 1 && channelHelper != null) {
                channelHelper.showToast("主播掉线了～");
            }
            endLive("doOffline");
            return;
        }
        runOnUi(() -> removeUser(uid));
    }

    private void removeUser(int uid) {
        removeViewer(uid);
    }

    /**
     * Toasts, then treats this user as gone, which through removeViewer ends the call and the
     * live.
     */
    private void onNetworkError() {
        if (channelHelper != null)
            channelHelper.showToast("网络连接失败，请检查网络设置");
        removeViewer(MyApplication.getInstance().getUid());
    }

    /**
     * The listed codes are ignored, 123 opens the finish dialog, and any other code ends the live
     * with reason yuyin_ plus the code, so 110 gives yuyin_110.
     */
    private void onError2(int errorId) {
        LogUtils.write(logTag, "err:" + errorId);
        String errorCode = "yuyin_" + errorId;
        if (getActivity() == null || getActivity().isFinishing()) return;
        switch (errorId) {
            case 0:
            case 5:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
                break;
            case 123:
                showFinishDialog();
                break;
            default:
                endLive(errorCode);
                break;
        }
    }

    /**
     * 结束页面
     **/
    private void showFinishDialog() {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The host just toasts, clears the app's in-live flag and quits; a viewer, once anchorInfo
        // is known, gets a full-screen dialog built once with the anchor's name, avatar and follow
        // button, where close or back ends the live.
        if (isHost) {
            channelHelper.showToast("直播已结束");
            MyApplication.getInstance().isInLive = false;
            quitLiveRoom();
        } else {
            if (anchorInfo == null) {
                return;
            }
            if (endLiveDialog == null) {
                endLiveDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                WindowManager.LayoutParams lp = endLiveDialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.x = 0;
                lp.y = 0;
                lp.gravity = Gravity.CENTER;
                lp.dimAmount = 0.7f;
                endLiveDialog.getWindow().setAttributes(lp);
                endLiveDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                endLiveDialog.setContentView(R.layout.dialog_live_finish);
                endLiveDialog.setCanceledOnTouchOutside(false);
                TextView tvName = endLiveDialog.findViewById(R.id.tv_anchorName);
                tvName.setText(anchorInfo.getUser().getName());
                CircleImageView civAvatar = endLiveDialog.findViewById(com.health.liaoyu.R.id.avatar);
                Glide.with(getContext())
                        .load(anchorInfo.getUser().getAvatar())
                        .centerCrop()
                        .into(civAvatar);
                tvFansNum = endLiveDialog.findViewById(R.id.tv_fansNum);
                followTipView = endLiveDialog.findViewById(R.id.tv_liveTip);
                btnFollow = endLiveDialog.findViewById(R.id.btn_follow);
                if(1 == anchorInfo.getUser().getFollowed()) {
                    followTipView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(followTipView, View.GONE);
                    btnFollow.setText("已关注");
                    btnFollow.setBackgroundResource(R.drawable.shape_round_pink);
                    btnFollow.setTextColor(getResources().getColor(R.color.red_al_50));
                } else {
                    followTipView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(followTipView, View.VISIBLE);
                    btnFollow.setText("+ 关注");
                    btnFollow.setBackgroundResource(R.drawable.collect_tab_selecter);
                    btnFollow.setTextColor(getResources().getColor(R.color.red));
                }
                btnFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        followUser(String.valueOf(anchorInfo.getUser().getId()));
                    }
                });
                View ivClose = endLiveDialog.findViewById(R.id.iv_close);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        endLiveDialog.dismiss();
                        endLive("iv_close");
                    }
                });
                endLiveDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // Consuming the back key here makes back close the
                        // dialog and end the live instead of only dismissing the dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // 监控/拦截/屏蔽返回键
                            endLiveDialog.dismiss();
                            endLive("finishDialog_KEYCODE_BACK");
                            return true;
                        }
                        return false;
                    }
                });
            }
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (!endLiveDialog.isShowing()) {
                endLiveDialog.show();
                VdsAgent.showDialog(endLiveDialog);
            }
        }
    }

    /**
     * 获取直播间状态
     **/
    private void checkLiveState() {
        // A host already started joins directly; every other case asks the server for the room
        // status first.
        if (isHost) {
            if (isLiveStarted) {
                initAgora();
            } else {
                loadChannelInfo();
            }
        } else {
            loadChannelInfo();
        }
    }

    /**
     * 获取当前直播间状态
     */
    private void loadChannelInfo() {
        // Status 0 stores counts, price, IM id, ban flag, channel and token; a host rebuilds
        // viewerList from the item's user array, a viewer appends recharge tiers and gets the
        // recharge button; then initAgora runs. Status 1 or 2 toasts and shows the finish dialog,
        // other statuses and network errors quit.
        LiaoyuApi.getLiveStatus(preEntity.getLiveId(), new ApiCallback<ResponseData>() {
            @Override
            public void onSuccess(int status, ResponseData data) {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data != null) {
                    switch (data.getString("status")) {
                        case "0":
                            JSONObject jData = data.getData().optJSONObject("item");
                            watchNumber = jData.optInt("watch_number");
                            price = jData.optInt("price");
                            accid = jData.optString("accid");
                            jData.optString("video_profile");
                            isMuted = jData.optInt("is_ban") == 1;
                            String channelName = jData.optString("channel");
                            if (!TextUtils.isEmpty(channelName)) {
                                preEntity.setChannel(channelName);
                            }
                            String token = jData.optString("token");
                            if (!TextUtils.isEmpty(token)) {
                                preEntity.setToken(token);
                            }

                            if (isHost) {
                                viewerList.clear();
                                try {
                                    String viewerStr = data.getString("user");
                                    if (TextUtils.isEmpty(viewerStr)) {
                                        JSONArray jsonArray = new JSONArray(jData.optJSONArray("user").toString());
                                        for (int x = 0; x < jsonArray.length(); x++) {
                                            JSONObject user = jsonArray.optJSONObject(x);
                                            if (user != null) {
                                                LiveViewerEntity viewer = new LiveViewerEntity();
                                                viewer.setAvatar(user.optString("avatar"));
                                                viewer.setUserId(user.optInt("user_id"));
                                                viewerList.add(viewer);
                                            }
                                        }
                                        if (viewerAdapter != null) {
                                            viewerAdapter.setData(viewerList);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    String viewerStr = data.getString("recharge_config");
                                    if (TextUtils.isEmpty(viewerStr)) {
                                        JSONArray jsonArray = new JSONArray(jData.optJSONArray("recharge_config").toString());
                                        for (int x = 0; x < jsonArray.length(); x++) {
                                            JSONObject user = jsonArray.optJSONObject(x);
                                            if (user != null) {
                                                VoiceConnectedEntity.Config config = new VoiceConnectedEntity.Config();
                                                config.setNum(user.optInt("num"));
                                                config.setPrice(user.optInt("price"));
                                                config.setDefault(user.optInt("default") == 1);
                                                configs.add(config);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ivRecharge.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(ivRecharge, View.VISIBLE);
                                ivRecharge.setOnClickListener(view -> {
                                    VdsAgent.lambdaOnClick(view);
                                    checkPayAndRecharge(false, 3);
                                });
                            }
                            initAgora();
                            break;
                        case "1":
                        case "2":
                            channelHelper.showToast(data.getString("msg"));
                            if(apiCallback != null) {
                                apiCallback.onError(data.getString("msg"));
                            }
                            showFinishDialog();
                            break;
                        default:
                            channelHelper.showToast(data.getString("msg"));
                            if(apiCallback != null) {
                                apiCallback.onError(data.getString("msg"));
                            }
                            quitLiveRoom();
                            break;
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException errorResponse) {
                channelHelper.showToast("加入失败");
                if(apiCallback != null) {
                    apiCallback.onError("");
                }
                quitLiveRoom();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取主播/获取用户信息
     */
    private void loadAnchorInfo() {
        // Loads the current user's profile into liveInfo; a host binds it as the anchor, a viewer
        // loads the anchor and its free time. Nothing runs while the app holds no user info.
        if (MyApplication.getInstance().getUserInfo() == null) {
            return;
        }
        LiaoyuApi.getLiveUserInfo(MyApplication.getInstance().getUid(), preEntity.getLiveId(), new ApiCallback<LiveUserProfileResponse>() {
            @Override
            public void onSuccess(int status, LiveUserProfileResponse result) {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result != null) {
                    liveInfo = result;
                    if (isHost) {
                        bindAnchorInfo(result);
                    } else {
                        loadHostInfo();
                        loadFreeTime(false);
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException errorResponse) {
                LogUtils.log(logTag, "getLiveUserInfo:" + errorResponse.getMessage());
                if (channelHelper != null) {
                    channelHelper.showToast("网络错误");
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取用户详情
     */
    private void loadHostInfo() {
        if (MyApplication.getInstance().getUserInfo() == null) {
            return;
        }
        // An empty anchor id falls back to the current uid; the id is parsed with
        // Integer.parseInt, so it must be numeric.
        LiaoyuApi.getLiveUserInfo(TextUtils.isEmpty(preEntity.getAnchorId()) ? MyApplication.getInstance().getUid() : Integer.parseInt(preEntity.getAnchorId()), preEntity.getLiveId(), new ApiCallback<LiveUserProfileResponse>() {
            @Override
            public void onSuccess(int status, LiveUserProfileResponse result) {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result != null) {
                    bindAnchorInfo(result);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException errorResponse) {

            }
        });
    }

    /**
     * 加载用户是否关注过该主播
     */
    private void loadFollowState() {
        // Run after the rating screen returns (request 6) to refresh anchorInfo and the follow
        // button.
        if (MyApplication.getInstance().getUserInfo() == null) {
            return;
        }
        LiaoyuApi.getLiveUserInfo(TextUtils.isEmpty(preEntity.getAnchorId()) ? MyApplication.getInstance().getUid() : Integer.parseInt(preEntity.getAnchorId()), preEntity.getLiveId(), new ApiCallback<LiveUserProfileResponse>() {
            @Override
            public void onSuccess(int status, LiveUserProfileResponse result) {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result != null) {
                    anchorInfo = result;
                    if(1 == result.getUser().getFollowed()) {
                        //已关注隐藏
                        updateFollowButton(tvFollowed, true);
                        rlFollowRoot.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(rlFollowRoot, View.GONE);
                    } else {
                        updateFollowButton(tvFollowed, false);
                        if(PrefUtils.isFollowTipClosed(anchorInfo.getUser().getId() + "")) {
                            rlFollowRoot.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(rlFollowRoot, View.GONE);
                        } else {
                            rlFollowRoot.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(rlFollowRoot, View.GONE);
                            ivFollowClose.setOnClickListener(view -> {
                                VdsAgent.lambdaOnClick(view);
                                hideFollowRoot();
                            });

                            btnFollowAction.setOnClickListener(view -> {
                                VdsAgent.lambdaOnClick(view);
                                followUser(anchorInfo.getUser().getId() + "");
                            });
                        }
                        if(isHost) {
                            rlFollowRoot.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(rlFollowRoot, View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException errorResponse) {

            }
        });
    }

    /**
     * 获取免费时长
     */
    private void loadFreeTime(boolean isFree) {
        // isFree false marks the first load: a reward of at least five whole minutes shows the
        // welfare dialog once. Every load saves whole free minutes, and given seconds show the
        // give-time tip once per live outside a call. Example: 299 free seconds save 4 minutes and
        // show no dialog.
        LiaoyuApi.getChatReward(preEntity == null ? "" : preEntity.getLiveId(), new ApiCallback<ChatRewardResponse>() {
            @Override
            public void onSuccess(int code, ChatRewardResponse chatRewardResponse) {
                if(getActivity() == null || getActivity().isFinishing() || chatRewardResponse == null) {
                    return;
                }
                if(!isFree) {
                    if(chatRewardResponse.hasReward()) {
                        if (chatRewardResponse.getFreeSeconds() / 60 >= 5) {
                            if(!PrefUtils.isWelfareShown(getActivity())) {
                                showWelfareDialog();
                            }
                        }
                    }
                    if(chatRewardResponse.getFreeSeconds() / 60 > 0) {
                        if(tvTipGiveTime.getVisibility() != View.VISIBLE) {
                            tvFree.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(tvFree, View.GONE);
                            tvFree.setText("● 免费连麦时长：" + chatRewardResponse.getFreeSeconds() / 60 + "分钟");
                        } else {
                            tvFree.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(tvFree, View.GONE);
                        }
                    } else {
                        tvFree.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tvFree, View.GONE);
                    }
                }
                PrefUtils.saveFreeMinutes(getActivity(), chatRewardResponse.getFreeSeconds() / 60);
                if(chatRewardResponse.getGiftSeconds() / 60 != 0) {
                    if(preEntity == null) {
                        return;
                    }
                    if (!PrefUtils.isGiveTimeTipShown(preEntity.getLiveId()) && !MyApplication.inVoiceCall) {
                        tvFree.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tvFree, View.GONE);
                        tvTipGiveTime.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(tvTipGiveTime, View.VISIBLE);
                        tvTipGiveTime.setText("主播送您" + chatRewardResponse.getGiftSeconds()/60 + "分钟免费连麦时长" + "\n赶紧连麦吧，仅当次直播有效");
                        tvTipGiveTime.setOnClickListener(view -> {
                            VdsAgent.lambdaOnClick(view);
                            tvTipGiveTime.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(tvTipGiveTime, View.GONE);
                        });
                        PrefUtils.setGiveTimeTipShown(preEntity.getLiveId());
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if(getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().runOnUiThread(() -> hideGiveTimeTip());
                                }
                                if (timer != null) {
                                    timer.cancel();
                                }
                            }

                            private void hideGiveTimeTip() {
                                if(tvTipGiveTime != null) {
                                    tvTipGiveTime.setVisibility(View.GONE);
                                    VdsAgent.onSetViewVisibility(tvTipGiveTime, View.GONE);
                                }
                            }

                        }, 5000);
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                tvFree.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvFree, View.GONE);
                tvTipGiveTime.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvTipGiveTime, View.GONE);
                LogUtils.log(logTag, e.getMessage());
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Fills the anchor header, the good-at list (A and B give 擅长:A,B), the follow button and the
     * follow card, schedules updateFollowVisibility five seconds later, then calls checkLiveState;
     * an exception from it ends the live.
     */
    private void bindAnchorInfo(LiveUserProfileResponse info) {
        if (info == null) {
            return;
        }
        this.anchorInfo = info;
        Glide.with(getContext())
                .load(info.getUser().getAvatar())
                .centerCrop()
                .into(anchorAvator);
        tvAnchorName.setText(info.getUser().getName() + "");
        StringBuilder sb = new StringBuilder();
        for (int x = 0; x < info.getDetail().getGoodAt().size(); x++) {
            if (x == 0) {
                sb.append("擅长:" + info.getDetail().getGoodAt().get(x));
            } else {
                sb.append("," + info.getDetail().getGoodAt().get(x));
            }
        }
        tvGoodAt.setText(sb);
        if(1 == info.getUser().getFollowed()) {
            updateFollowButton(tvFollowed, true);
        } else {
            updateFollowButton(tvFollowed, false);
        }
        if(isHost) {
            tvFollowed.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvFollowed, View.GONE);
        }
        tvFollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(1 == info.getUser().getFollowed()) {
                    return;
                }
                followUser(String.valueOf(info.getUser().getId()));
            }
        });

        if (anchorInfo == null) {
            return;
        }
        Glide.with(this)
                .asDrawable()
                .load(anchorInfo.getUser().getAvatar())
                .dontAnimate()
                .centerCrop()
                .into(civFollowAvatar);
        tvFollowName.setText(anchorInfo.getUser().getName());

        new Handler().postDelayed(() -> {
            updateFollowVisibility();
        }, 5000);
        try {
            checkLiveState();
        } catch (Exception e) {
            endLive("SDK init error");
        }
    }

    /**
     * Re-applies the follow card state; follow clicks are wired only when the anchor is not
     * followed and the tip was not closed for that uid.
     */
    private void updateFollowVisibility() {
        if (1 == anchorInfo.getUserInfo().getFollowStatus()) {
            rlFollowRoot.setVisibility(View.GONE);
        } else {
            boolean isFollowed = PrefUtils.isFollowTipClosed(anchorInfo.getUserInfo().getUid() + "");
            if (!isFollowed) {
                rlFollowRoot.setVisibility(View.GONE);
                ivFollowClose.setOnClickListener(this::onFollowCloseClick2);
                btnFollowAction.setOnClickListener(this::onFollowActionClick);
            } else rlFollowRoot.setVisibility(View.GONE);
        }
        if (isHost) rlFollowRoot.setVisibility(View.GONE);
    }

    private void onFollowCloseClick2(View v) {
        hideFollowRoot();
    }

    private void onFollowActionClick(View v) {
        followUser(anchorInfo.getUserInfo().getUid() + "");
    }

    /**
     * Remembers per anchor uid that the tip was closed, so later loads keep the card hidden.
     */
    private void hideFollowRoot() {
        PrefUtils.setFollowTipClosed(anchorInfo.getUserInfo().getUid() + "");
        rlFollowRoot.setVisibility(View.GONE);
    }

    /**
     * Marks the notice as shown before building it, so it appears at most once.
     */
    private void showWelfareDialog() {
        PrefUtils.setWelfareShown(getActivity(), true);
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            loadingDialog.getWindow().setAttributes(lp);
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            loadingDialog.setContentView(R.layout.dialog_chat_welfare);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.findViewById(R.id.btn_know).setOnClickListener(v -> onWelfareKnowClick(v));
        }
        if (getActivity() != null && !getActivity().isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void onWelfareKnowClick(View view) {
        loadingDialog.dismiss();
    }

    /**
     * On status 0 broadcasts the follow-update action with the uid, so actionReceiver updates the
     * button and announces the follow; the end dialog and follow card update here too. Any reply
     * or error ends the live when started from the exit prompt.
     */
    public void followUser(final String userId) {
        LiaoyuApi.follow(userId, new ApiCallback<ResponseData>() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                if (getActivity() != null && !getActivity().isFinishing() && response != null) {
                    if ("0".equals(response.getString("status"))) {
                        if (!fromFollowPage)
                            channelHelper.showToast("关注成功");
                        Intent intent = new Intent("com.health.updateaccompany");
                        intent.putExtra("uid", Integer.parseInt(userId));
                        getActivity().sendBroadcast(intent);
                        if (endLiveDialog != null) {
                            followTipView.setVisibility(View.GONE);
                            btnFollow.setText("已关注");
                            btnFollow.setBackgroundResource(R.drawable.shape_round_pink);
                            btnFollow.setTextColor(getResources().getColor(R.color.red_al_50));
                        }
                        rlFollowRoot.setVisibility(View.GONE);
                    } else {
                        channelHelper.showToast(response.getString("message"));
                    }
                    if (fromFollowPage) endLive("followFinish");
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                channelHelper.showToast(exception.getMessage());
                if (fromFollowPage) endLive("followFinish");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * isTimeout marks a star banner on screen; later messages wait in messageQueue. The queue is
     * passed to slideInView, whose fade end clears isTimeout and shows the next one.
     */
    private void showStarMessage(LiveMsgEntity msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (isTimeout) {
                messageQueue.addLast(msg);
            } else {
                isTimeout = true;
                bindStarView(msg);
                slideInView(starLayout, 800, messageQueue);
            }
        }
    }

    /**
     * Type 2 shows the extra line; type 3 replaces the name with the patrol label; otherwise
     * signed-in users may see a remark name. The level icon shows only when the attachment has
     * one.
     */
    private void bindStarView(LiveMsgEntity msg) {
        if (msg.getType() == 2) {
            lming.setVisibility(View.VISIBLE);
        } else {
            lming.setVisibility(View.GONE);
        }

        tvStarName.setText(msg.getNickname());
        if (msg.getType() == 3) {
            tvStarName.setText("巡查");
        } else if (CommonUtils.isLogin() && !isCurrentUser(msg)) {
            MarkNameHelper.Companion.getInstance(getActivity()).setMarkName(msg.getUserId(), tvStarName);
        }
        starLayout.setVisibility(View.VISIBLE);
        if (msg.getAttachment() != null && !TextUtils.isEmpty(msg.getAttachment().getLevelImageUrl())) {
            ivGradeStar.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(msg.getAttachment().getLevelImageUrl())
                    .centerCrop()
                    .into(ivGradeStar);
        } else {
            ivGradeStar.setVisibility(View.GONE);
        }
    }

    /**
     * While a slide runs, the message waits in giftMsgs. Otherwise the name (default text when
     * empty, patrol label for type 3) cut to 15 characters slides in from its own width off screen
     * over one second, fades over half a second, and the next queued message starts.
     */
    private void showLmAnim(LiveMsgEntity msg) {
        if (isAnchorOnline)
            giftMsgs.addLast(msg);
        else {
            isAnchorOnline = true;
            String name = TextUtils.isEmpty(msg.getNickname()) ? "用户" : msg.getNickname();
            if (msg.getType() == 3) {
                name = "巡查";
            }
            tvLmUser.setText(Html.fromHtml("欢迎 <font color='#FFF2A8'>" + ellipsize(name, 15) + "</font> 上麦"));
            lmAnimLayout.setVisibility(View.VISIBLE);
            lmAnimLayout.measure(0, 0);
            float width = lmAnimLayout.getMeasuredWidth();

            ObjectAnimator lmAnimator = ObjectAnimator.ofFloat(lmAnimLayout, "translationX", -width, 0f);
            lmAnimator.setInterpolator(new DecelerateInterpolator());
            lmAnimator.setDuration(1000);
            lmAnimator.start();
            lmAnimLayout.setAlpha(1f);

            lmAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(lmAnimLayout, "alpha", 1f, 0f);
                    fadeAnimator.setInterpolator(new LinearInterpolator());
                    fadeAnimator.setDuration(500);
                    fadeAnimator.start();
                    fadeAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isAnchorOnline = false;
                            if (giftMsgs.size() > 0) {
                                showLmAnim(giftMsgs.removeFirst());
                            } else {
                                lmAnimLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Mirrors the like banner: type 3 uses the police view with its level icon loaded
     * asynchronously, others the enter layout; both slide in over 1200 ms and fade over 1200 ms.
     */
    private void showEnterMsg(final LiveMsgEntity msg) {
        if (enterBusy) {
            channelMessages.addLast(msg);
            return;
        }
        enterBusy = true;
        bindEnterView(msg);
        if (msg.getType() == 3) {
            if (!TextUtils.isEmpty(msg.getLevelIcon()) && getActivity() != null && !getActivity().isFinishing()) {
                Glide.with(this)
                        .asDrawable()
                        .load(msg.getLevelIcon())
                        .into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource,
                                          com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                if (tvEnterPolice != null && getActivity() != null && !getActivity().isFinishing()) {
                                    runOnUi(() -> {
                                        tvEnterPolice.setDrawableLeft(resource);
                                        tvEnterPolice.refreshDrawable();
                                    });
                                }

                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
            }
            slideInView(tvEnterPolice, 1200, channelMessages);
        } else {
            enterLayout.setVisibility(View.VISIBLE);
            slideInView(enterLayout, 1200, channelMessages);
        }
    }

    /**
     * The visible line is built at once from the nickname cut to 8 characters; the remark lookup
     * may rewrite it later on the main thread.
     */
    private void bindEnterView(LiveMsgEntity msg) {
        if (msg.getType() == 3) {
            tvEnterPolice.setVisibility(View.VISIBLE);
            tvEnterUser.setVisibility(View.GONE);
        } else {
            tvEnterPolice.setVisibility(View.GONE);
            tvEnterUser.setVisibility(View.VISIBLE);
            tvEnterUser.setText(Html.fromHtml("<font color='#FFF2A8'>" + htmlText(ellipsize(msg.getNickname(), 8)) + "</font> 进入直播间" + htmlText(msg.getLiveId())));
            if (CommonUtils.isLogin() && !isCurrentUser(msg)) {
                LitePal.where("useId = ?", msg.getUserId() + "")
                        .findAsync(MarkNickName.class)
                        .listen(list -> onMarkNickNameLoaded(msg, list));
            }
            bindGradeEnter(msg);
        }
    }

    private void onMarkNickNameLoaded(LiveMsgEntity msg, List list) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (list == null) {
            return;
        }
        if (list.size() > 0) {
            MarkNickName markNickName = (MarkNickName) list.get(0);
            if (!TextUtils.isEmpty(markNickName.getNickname())) {
                getActivity().runOnUiThread(() -> setEnterNickname(markNickName, msg));
            }

        }
    }

    private void setEnterNickname(MarkNickName markNickName, LiveMsgEntity msg) {
        tvEnterUser.setText(Html.fromHtml("<font color='#FFF2A8'>" + htmlText(ellipsize(markNickName.getNickname(), 8)) + "</font> 进入直播间" + htmlText(msg.getLiveId())));
    }

    /**
     * measure(0, 0) gives the width before layout, so the view starts exactly its own width to the
     * left; the fade starts when the slide ends, with the same duration.
     */
    private void slideInView(View view, long duration, LinkedList<LiveMsgEntity> messages) {
        view.measure(0, 0);

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -view.getMeasuredWidth(), 0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
        view.setAlpha(1f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOutView(view, duration, messages);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Fade end clears the busy flag of the queue passed in (isTimeout for messageQueue, enterBusy
     * otherwise) and shows the next queued message; only an empty queue hides the view.
     */
    private void fadeOutView(View view, long duration, LinkedList<LiveMsgEntity> messages) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A reference comparison picks the like-banner queue; any other queue is treated
                // as the entry queue.
                if (messages == messageQueue) {
                    isTimeout = false;
                    if (messages.size() > 0) {
                        showStarMessage(messages.removeFirst());
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    return;
                }
                enterBusy = false;
                if (messages.size() > 0) {
                    showEnterMsg(messages.removeFirst());
                } else {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * The grade icon shows only when the attachment has a level image URL, and loads only while
     * the activity is alive.
     */
    private void bindGradeEnter(LiveMsgEntity msg) {
        if (msg.getAttachment() != null && !TextUtils.isEmpty(msg.getAttachment().getLevelImageUrl())) {
            ivGradeEnter.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                Glide.with(getActivity())
                        .load(msg.getAttachment().getLevelImageUrl())
                        .centerCrop()
                        .into(ivGradeEnter);
            }
        } else {
            ivGradeEnter.setVisibility(View.GONE);
        }
    }

    /**
     * 文字超过 length 个字时截断并以...结尾
     */
    private String ellipsize(String text, int length) {
        // Example: ("abcdefghij", 8) gives abcdefgh...; null or empty text gives an empty string.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (text.length() > length) {
            return text.substring(0, length) + "...";
        } else {
            return text;
        }
    }

    /**
     * Always posts, so even on the main thread the work runs after the current message.
     */
    private void runOnUi(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Index 0 of the two-item menu picks from the gallery, any other index uses the camera. The
     * target file gets a timestamp name in liveBG/ for backgrounds or liveImg/ otherwise, the crop
     * matches the screen and compression caps at 100 KB and 800 px. The camera path checks
     * permission one of three ways.
     */
    public void showImageChooser(boolean isBackground) {
        DialogUtils.showBottomMenu(getActivity(), "", new String[]{"\u4ece\u76f8\u518c\u9009\u62e9", "\u62cd\u7167"}, new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int which) {
                CropOptions.Builder builder = new CropOptions.Builder();
                builder.setOutputX(CommonUtils.getScreenWidth(getActivity()));
                builder.setOutputY(CommonUtils.getScreenHeight(getActivity()));
                builder.setWithOwnCrop(true);
                String folder = "liveImg/";
                if (isBackground)
                    folder = "liveBG/";
                imagePath = AppConstants.CACHE_PATH + folder + System.currentTimeMillis() + ".jpg";
                File file = new File(imagePath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                try {
                    CompressConfig config = new CompressConfig.Builder().setMaxSize(100 * 1024).setMaxPixel(800).create();
                    takePhoto.onEnableCompress(config, false);
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    } else {
                        Uri uri = Uri.fromFile(file);
                        if (which == 0) {
                            takePhoto.onPickFromGalleryWithCrop(uri, builder.create());
                        } else if (CommonUtils.needCameraCheck()) {
                            if (CameraPermissionUtils.hasCameraPermission(LiveChannelFragment.this.getActivity())) {
                                takePhoto.onPickFromCaptureWithCrop(uri, builder.create());
                            } else {
                                DialogUtils.showPermissionDialog(getActivity(), "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", Collections.singletonList("android.permission.CAMERA"));
                            }
                        } else if (isHost && preEntity.getLiveType() == 1) {
                            takePhoto.onPickFromCaptureWithCrop(uri, builder.create());
                        } else {
                            requestCameraAndCrop(uri, builder);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error(logTag, e.toString());
                }
            }
        }, dialogInterface -> onChooserDismiss(dialogInterface));
    }

    /**
     * Restores the activity's bottom UI when the chooser closes.
     */
    private void onChooserDismiss(DialogInterface dialogInterface) {
        LiveRoomActivity.activityCallback.dismissHideBtoomUi(getActivity());
    }

    /**
     * Requests the camera at runtime; granted captures with crop, denied goes to
     * checkCameraPermission.
     */
    private void requestCameraAndCrop(Uri uri, CropOptions.Builder builder) {
        AndPermission.with(getActivity()).runtime().permission("android.permission.CAMERA").onGranted(permiss ->
                pickCaptureWithCrop(uri, builder, permiss)

        ).onDenied(granted ->
                checkCameraPermission(uri, builder, granted)
        ).start();

    }

    private void pickCaptureWithCrop(Uri uri, CropOptions.Builder builder, List<String> permiss) {
        takePhoto.onPickFromCaptureWithCrop(uri, builder.create());
    }

    /**
     * A permanently denied permission leads to the settings dialog; otherwise a rationale dialog
     * retries the runtime request.
     */
    private void checkCameraPermission(Uri tempUri, CropOptions.Builder builder, List<String> denyList) {
        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), new String[]{"android.permission.CAMERA"})) {        
            DialogUtils.showPermissionSettingDialog(getActivity(),
                    "需要拍照权限",
                    "没有拍照权限，再好的颜也拍不出来",
                    denyList
            );
        } else {                                    
            DialogUtils.showPermissionRationaleDialog(getActivity(), "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", requestCode -> {
                retryTakePhoto(tempUri, builder, requestCode);
            });
        }
    }

    private void retryTakePhoto(Uri tempUri, CropOptions.Builder
            builder, int requestCode) {
        requestCameraAndCrop(tempUri, builder);
    }

    /**
     * A finished pick or capture goes straight to upload.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        uploadPhoto();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        channelHelper.showToast("failed:" + msg);
    }


    /**
     * Background pictures go to the activity as a file URL before any upload; banned users stop
     * there. The upload key is the URL's hashCode as text.
     */
    private void uploadPhoto() {

        String url = "file://" + imagePath;
        if (url.contains("liveBG/")) {
            if (apiCallback != null) {
                apiCallback.onBackgroundUrl(url);
            }
        }
        if (isMuted) { 
            return;
        }
        QiniuUploader.upload(getActivity(), imagePath, String.valueOf(url.hashCode()), new ApiCallback<QiniuUploadResp>() {
            @Override
            public void onSuccess(int status, QiniuUploadResp response) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (response == null) return;
                sendImageMessage(url, response);
            }

            @Override
            public void onError(BirthdayPlusException error) {

                channelHelper.showToast("图片上传失败");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends the uploaded URL for filtering: liveBG/ becomes a type 4 topic, liveImg/ a type 1 chat
     * image with the filtered content. Topics are not added to the chat list.
     */
    private void sendImageMessage(String url, QiniuUploadResp response) {
        LiaoyuApi.sendLiveImage(response.getUrl(), preEntity.getLiveId(), 1, new ApiCallback<ResultMap>() {
            @Override
            public void onSuccess(int code, ResultMap response1) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (response1 == null) return;
                String result = response1.getString("filter_content");
                if (result == null) result = "";
                LiveMsgEntity msg = new LiveMsgEntity();
                if (url.contains("liveBG/")) {
                    msg.setType(4);
                    msg.setContent(result);
                    updateTopic(msg);
                } else if (url.contains("liveImg/")) {
                    msg.setType(1);
                    msg.setContent(result);
                }
                if (liveInfo != null) {
                    msg.setNickname(liveInfo.getUser().getNickName());
                    msg.setUserId(liveInfo.getUser().getUid());
                }
                msg.setRole(clientRole);
                attachUserInfo(msg);
                channelHelper.sendMessage(msg);
                if (msg.getType() == 4) return;

                showChatMessage(msg);

            }

            @Override
            public void onError(BirthdayPlusException e) {

            }

            @Override
            public void onFinish() {

            }
        });


    }


    /**
     * Asks the server for the mic. Status 0 stores remaining seconds and the call channel, then
     * connects; 3 and 7 store seconds and show the low-balance dialog with request code 2; others
     * toast the server message.
     */
    private void connectVoiceLive() {
        LiaoyuApi.grabMic(preEntity.getLiveId(), channelId, new ApiCallback<LiveQiangEntity>() {

            @Override
            public void onSuccess(int code, LiveQiangEntity response) {
                channelHelper.dismissLoadingDialog();
                if (getActivity() == null || getActivity().isFinishing()) return;

                if (response == null) return;
                if (response.getRecharge_config() != null) {
                    connectedEntity = new VoiceConnectedEntity();
                    connectedEntity.setRecharge_config(response.getRecharge_config());
                }
                String action = String.valueOf(response.getStatus());
                switch (action) {

                    case "0":
                        lastRank = response.getTime();
                        channelId2 = response.getChannel();
                        channelName = channelId2;
                        showConnecting();
                        break;

                    case "3":
                        lastRank = response.getTime();
                        showNoMoneyDialog(2, response.getMsg());
                        break;

                    case "7":
                        lastRank = response.getTime();
                        showNoMoneyDialog(2, response.getMsg());
                        break;

                    default: 
                        channelHelper.showToast(response.getMsg());          
                        break;
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                channelHelper.dismissLoadingDialog();
            }

            @Override
            public void onFinish() {
                if (getActivity() == null || getActivity().isFinishing()) return;
                channelHelper.showLoadingDialog("");

            }
        });
    }


    /**
     * Sets clientRole to 2 before switching, so handleClientRoleChange treats the switch as this
     * grab. Starts the five-second timeout, then asks the engine for RTC role 1; a negative result
     * returns to role 2 and fails the grab.
     */
    private void showConnecting() {
        if (anchorInfo == null) return;
        if (liveInfo == null) return;

        Glide.with(getContext())
                .load(anchorInfo.getUser().getAvatar())
                .centerCrop()
                .into(lmAnchorAvator);             
        tvLmState.setText("正在连接中...");
        tvFree.setVisibility(View.GONE);          
        lmActionLayout.setVisibility(View.GONE); 


        clientRole = 2;
        updateChatingLayout();

        startTimeoutTimer();                    

        if (channelHelper.switchClientRole(1) < 0) {
            channelHelper.switchClientRole(2);
            if (!isHost) {
                onGrabMicFailed();
            }
        }
    }

    /**
     * Shows the call card and picks the host layout for clientRole 1, the user layout otherwise.
     */
    private void updateChatingLayout() {
        lmLayout.setVisibility(View.VISIBLE); 
        if (clientRole == 1) {
            llChatingUser.setVisibility(View.GONE);
            rlCahtingMaster.setVisibility(View.VISIBLE);

        } else {
            llChatingUser.setVisibility(View.VISIBLE);
            rlCahtingMaster.setVisibility(View.GONE);

        }
    }


    // Gives up the mic grab if the connection has not come through after five seconds.
    private void startTimeoutTimer() {

        // A timer from an earlier grab is cancelled before the new one starts; the timeout work
        // runs on the main looper.
        if (countdownTimer != null) countdownTimer.cancel();
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                LogUtils.log(logTag, "run: ");

                runOnUi(new TimerTask() {    
                    @Override
                    public void run() {                 
                        if (!isHost) {                  
                            onGrabMicFailed();
                        }
                    }
                });
            }
        }, 5000);
    }


    /**
     * Resets to a plain viewer, drops to RTC role 2, hides the call card, cancels all timers and
     * tells the server with reason 1.
     */
    private void onGrabMicFailed() {

        clientRole = 0;
        channelHelper.switchClientRole(2);
        lmLayout.setVisibility(View.GONE);      

        channelHelper.showToast("抢麦失败！请检查权限，多次失败请重进直播间！");
        cancelTimers();
        LiaoyuApi.endVoiceConnect(channelId2, 1, null);
    }


    private void cancelTimers() {
        if (durationTimer != null) durationTimer.cancel();
        if (balanceTimer != null) balanceTimer.cancel();
        if (countdownTimer != null) countdownTimer.cancel();
    }


    /**
     * sendStatus 0 means a new call and plays the welcome slide; a positive value is seconds
     * already elapsed. Role 0 shows the mic user's card; role 1 opens the call controls and counts
     * from sendStatus; role 2 cancels the timeout, checks the connection and starts the balance
     * timer for a new call or refreshes the balance for a resumed one, then counts.
     */
    private void updateStageView(LiveMsgEntity msg) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (msg.getSendStatus() == 0) showLmAnim(msg); 

        if (isHost) {
            channelHelper.getEngineStats().refresh();   
        }


        switch (clientRole) {
            case 0:
                lmLayout.setVisibility(View.GONE);      
                lmUserLayout.setVisibility(View.VISIBLE);

                loadViewerAvatar(msg);
                lmUserLayout.setOnClickListener(v -> onViewerClick(msg, v));
                break;

            case 1:  
                MyApplication.inVoiceCall = true;

                showAnchorInfo(msg);
                updateChatingLayout();
                lmUserLayout.setVisibility(View.GONE);
                lmActionLayout.setVisibility(View.VISIBLE);
                tvRecharge.setVisibility(View.GONE);
                ivRecharge.setVisibility(View.GONE);
                ivChangeVoice.setVisibility(View.GONE);
                resetCallState();

                startCallTimer(msg.getSendStatus());

                if (msg.getSendStatus() > 0) playLianmaiSound(); 
                bindActionButtons();
                break;

            case 2:  
                if (countdownTimer != null) countdownTimer.cancel();

                MyApplication.inVoiceCall = true;
                tvLianMai.setVisibility(View.GONE);
                updateChatingLayout();
                lmUserLayout.setVisibility(View.GONE);
                lmActionLayout.setVisibility(View.VISIBLE);
                ivChangeVoice.setVisibility(View.VISIBLE);
                resetCallState();
                if (msg.getSendStatus() == 0) {
                    checkConnectionStatus();
                    startBalanceTimer();
                } else {
                    fetchCallConfig();
                }

                startCallTimer(msg.getSendStatus());

                bindActionButtons();
                loadViewerAvatar(msg);   
                break;

            default:
                break;
        }

    }


    private void onViewerClick(LiveMsgEntity msg, View v) {
        if (viewerAdapter != null) {
            viewerAdapter.showViewerInfo(msg.getUserId());
        }
    }

    /**
     * Avatars from one particular image host are swapped for the locally stored avatar of that
     * user id; others load directly.
     */
    private void loadViewerAvatar(LiveMsgEntity msg) {
        if (msg.getAvatar().contains("thirdwx.qlogo.cn")) {
            String icon = AvatarLookup.getInstance().getAvatar(String.valueOf(msg.getUserId()));
            Glide.with(getContext()).load(icon).into(lmViewerAvator);
        } else {
            Glide.with(getContext()).load(msg.getAvatar()).into(lmViewerAvator);
        }

    }


    /**
     * Shows the mic user's avatar, level icon, name (patrol label for role 3) and fan badge on the
     * call card; the host also gets a profile button.
     */
    private void showAnchorInfo(LiveMsgEntity msg) {
        if (msg == null) return;
        Glide.with(getContext())
                .load(msg.getAvatar())
                .centerCrop()
                .into(civCahtingAvatarOfUser);


        if (!TextUtils.isEmpty(msg.getLevelIcon())) {
            Glide.with(getContext())
                    .load(msg.getLevelIcon())
                    .centerCrop()
                    .into(ivChatingLevel);
        }


        if (msg.getNickname() != null) {
            tvNameChating.setText(msg.getNickname());                     
            if (msg.getRole() == 3) tvNameChating.setText("巡查");              
            else {
                NickNameHelper.Companion.getInstance(getActivity()).setName(msg.getUserId(), tvNameChating);         
            }

        }
        showFansLevel(msg, vFansLevelChating);


        if (isHost) {
            ivMyEdit.setVisibility(View.VISIBLE);
            ivMyEdit.setOnClickListener(v -> openUserProfile(msg, v));
        }
    }

    private void openUserProfile(LiveMsgEntity msg, View v) {
        if (msg == null) return;
        if (msg.getRole() == 3) return;
        try {
            UserProfileHelper.Companion.getInstance(getActivity()).open(msg.getUserId());
        } catch (Exception e) {
        }
    }


    /**
     * Refreshes both toggle icons and wires all call controls each time a call view comes up.
     */
    private void bindActionButtons() {
        updateMicIcon();                              
        updateSpeakerIcon();                          

        tvRecharge.setOnClickListener(this::onRechargeClick);
        ivRecharge.setOnClickListener(this::onRechargeIconClick);
        tvHangup.setOnClickListener(this::onHangupClick);
        ivDisAudio.setOnClickListener(this::onMicMuteClick);
        ivOutAudio.setOnClickListener(this::onSpeakerClick);
        ivChangeVoice.setOnClickListener(this::onVoiceChangeClick);
    }


    private void onRechargeClick(View v) {
        checkPayAndRecharge(false, 3); 
    }


    private void onRechargeIconClick(View v) {
        checkPayAndRecharge(false, 3); 
    }

    private void onHangupClick(View v) {
        sendRefreshMsg();
    }


    /**
     * Same flip-and-revert pattern as onMicClick; the toast follows the final flag.
     */
    private void onMicMuteClick(View v) {
        isMicMuted = !isMicMuted;                   
        int res = channelHelper.muteLocalAudio(isMicMuted);  
        if (res < 0) {
            channelHelper.showToast("切换是否静音失败");
            isMicMuted = !isMicMuted;              
        } else {
            updateMicIcon();
        }
        if (isMicMuted) {
            Toast.makeText(getActivity(), "闭麦成功，对方现在无法听到您的声音", Toast.LENGTH_SHORT).show();


        } else {
            Toast.makeText(getActivity(), "开麦成功现在对方可听到您的声音", Toast.LENGTH_SHORT).show();


        }

    }

    /**
     * Flips output between speaker and earpiece and reverts the flag when the helper fails; the
     * toast follows the final flag.
     */
    private void onSpeakerClick(View v) {
        isHeadsetOut = !isHeadsetOut;
        int res = channelHelper.setSpeakerphoneEnabled(isHeadsetOut);
        if (res < 0) {
            isHeadsetOut = !isHeadsetOut;               

            channelHelper.showToast("切换是否外放失败");
        } else {
            updateSpeakerIcon();
        }

        if (isHeadsetOut) {
            Toast.makeText(getActivity(), "现在时候使用扬声器播放", Toast.LENGTH_SHORT).show();


        } else {
            Toast.makeText(getActivity(), "现在使用听筒播放", Toast.LENGTH_SHORT).show();

        }

    }


    private void onVoiceChangeClick(View v) {                  
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (magicVoiceDialog == null) {
            magicVoiceDialog = LiveMagicVoieDialog.newInstance();
            magicVoiceDialog.setVoiceListener(voice -> onVoiceEffectSelected(voice));
        }

        if (getActivity() != null && !getActivity().isFinishing() &&
                getActivity().getSupportFragmentManager() != null) {
            magicVoiceDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Effect 0 turns the changer off and shows the off icon; any other value shows the on icon.
     */
    private void onVoiceEffectSelected(int voice) {
        channelHelper.setVoiceChanger(voice);

        if (voice == 0) {
            ivChangeVoice.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_biansheng_off));
        } else {
            ivChangeVoice.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_biansheng_on));
        }
    }

    private void updateMicIcon() {
        if (isMicMuted) {
            ivDisAudio.setImageResource(R.drawable.icon_jingyin_off);
            ivMic.setSelected(isMicMuted);
        } else {
            ivDisAudio.setImageResource(R.drawable.icon_jingyin_on);
            ivMic.setSelected(isMicMuted);
        }

    }

    private void updateSpeakerIcon() {
        if (isHeadsetOut) {
            ivOutAudio.setImageResource(R.drawable.icon_waifang_on);
        } else {
            ivOutAudio.setImageResource(R.drawable.icon_waifang_off);
        }

    }

    /**
     * Status 0 keeps the call, status 2 only toasts, any other status or a request error fails the
     * grab.
     */
    private void checkConnectionStatus() {
        LiaoyuApi.checkVoiceConnect(channelId2, new ApiCallback<VoiceConnectedEntity>() {
            @Override
            public void onSuccess(int code, VoiceConnectedEntity response) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (response.getStatus() == 2) {           
                    channelHelper.showToast(response.getMsg());
                } else if (response.getStatus() != 0) {
                    channelHelper.showToast(response.getMsg());              

                    onGrabMicFailed();
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                onGrabMicFailed();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The pool is created once; each call sets a load listener that plays the chime and again
     * three seconds later.
     */
    private void playLianmaiSound() {
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(getActivity(), R.raw.live_lianmai, 1);
        }

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                soundPool.play(soundId, 15, 15, 0, 0, 1);

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        soundPool.play(soundId, 15, 15, 0, 0, 1);
                    }
                }, 3000);
            }
        });


    }

    /**
     * Starts counting from startTime. Each second updates the elapsed text, and when lastRank -
     * (durationSeconds - retryCount) equals 180 the low-balance dialog opens. Example: lastRank
     * 600 and retryCount 100 warn at second 520.
     */
    private void startCallTimer(int startTime) {
        durationSeconds = startTime;
        if (durationTimer != null) {
            durationTimer.cancel();
        }
        durationTimer = new Timer();
        durationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        durationSeconds++;
                        String timeStr = CommonUtils.formatDuration(durationSeconds);
                        tvLmState.setText("已连麦 " + timeStr);

                        // Three minutes of balance left since the last balance check
                        if (lastRank - (durationSeconds - retryCount) == 60 * 3) {
                            showNoMoneyDialog(3, "为了避免连麦中断快去充值吧!");
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * One-shot timer: after lastRank seconds (300 gives 300000 ms) it toasts, hangs up for
     * everyone and cancels itself.
     */
    private void startBalanceTimer() {
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
        balanceTimer = new Timer();
        balanceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUi(() -> notifyBalanceEmpty());
            }

            private void notifyBalanceEmpty() {
                channelHelper.showToast("余额不足了～");
                sendRefreshMsg();
                balanceTimer.cancel();
            }
        }, lastRank * 1000);
    }

    /**
     * Refreshes remaining seconds, records the current count as the new base and restarts the
     * balance timer.
     */
    private void fetchCallConfig() {
        LiaoyuApi.loadBalanceStatus(channelName, new ApiCallback<VoiceConnectedEntity>() {
            @Override
            public void onSuccess(int code, VoiceConnectedEntity entity) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (entity != null) {
                    lastRank = entity.getTime();
                    retryCount = durationSeconds;
                    startBalanceTimer();
                }

            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Uses cached recharge config when present; otherwise fetches it, and an empty or failed fetch
     * opens the recharge screen in default mode.
     */
    private void checkPayAndRecharge(boolean isNoMoney, int requestCode) {
        if (connectedEntity == null || connectedEntity.getRecharge_config() == null) {

            LiaoyuApi.loadBalanceStatus(channelName, new ApiCallback<VoiceConnectedEntity>() {
                @Override
                public void onSuccess(int code, VoiceConnectedEntity entity) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    if (entity != null) {
                        connectedEntity = entity;
                        if (connectedEntity == null || connectedEntity.getRecharge_config() == null) {
                            openRecharge(isNoMoney, requestCode, true);
                        } else {
                            openRecharge(isNoMoney, requestCode, false);
                        }
                    }
                }

                @Override
                public void onError(BirthdayPlusException exception) {
                    openRecharge(isNoMoney, requestCode, true);
                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            openRecharge(isNoMoney, requestCode, false);
        }
    }


    /**
     * Unmutes, picks the earpiece when the app reports a headset and the speaker otherwise, and
     * turns the voice changer off.
     */
    private void resetCallState() {

        isMicMuted = false;
        channelHelper.muteLocalAudio(false);

        if (MyApplication.getInstance().headsetPlugged) {
            isHeadsetOut = false;
            channelHelper.setSpeakerphoneEnabled(false);
        } else {
            isHeadsetOut = true;
            channelHelper.setSpeakerphoneEnabled(true);
        }
        channelHelper.setVoiceChanger(0);

    }


    /**
     * Clears the app call flag. The host resets the remote view and call state and zeroes the
     * count. A viewer on the mic resets, returns to role 0 and RTC role 2, reports the disconnect
     * and, after the reply, opens the rating screen for calls of 120 s or more. Both then stop
     * timers, hide the cards and clear anchorId.
     */
    private void endCall() {

        MyApplication.inVoiceCall = false;
        if (isHost) {
            channelHelper.resetRemoteView();
            channelHelper.showToast("连麦已结束");
            onCallStatusChanged(0);

            resetCallState();

            if (durationTimer != null) {
                durationTimer.cancel();
            }

            durationSeconds = 0;
            agoraStatus = new AgoraStatusBean();

            connectTipView.setVisibility(View.GONE);

        }


        if (clientRole == 2) {
            channelHelper.showToast("连麦已结束");
            resetCallState();
            clientRole = 0;

            int result = channelHelper.switchClientRole(2);
            if (result < 0) {
                showSwitchRoleFailed();
            }
            tvLianMai.setVisibility(View.VISIBLE);

            LiaoyuApi.voiceDisconnect(channelName, 3, new ApiCallback<VoiceConnectedEntity>() {
                @Override
                public void onSuccess(int code, VoiceConnectedEntity entity) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    loadFreeTime(true);
                    if (durationSeconds >= 120) {
                        openMarkVoice();
                    } else {
                        if (durationTimer != null) {
                            durationTimer.cancel();
                        }
                        durationSeconds = 0;
                    }
                }

                @Override
                public void onError(BirthdayPlusException exception) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    loadFreeTime(true);
                    if (durationSeconds >= 120) {
                        openMarkVoice();
                    } else {
                        if (durationTimer != null) {
                            durationTimer.cancel();
                        }
                        durationSeconds = 0;
                    }
                }

                @Override
                public void onFinish() {

                }
            });

            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.dismiss();
            }
        }


        if (durationTimer != null) {
            durationTimer.cancel();
        }
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }

        lmLayout.setVisibility(View.GONE);
        lmUserLayout.setVisibility(View.GONE);
        anchorId = 0;
    }

    /**
     * Offers a retry of the switch to RTC role 2 after it failed during a hang-up.
     */
    private void showSwitchRoleFailed() {
        DialogUtils.showConfirmDialog(getActivity(), false, "", "切换身份失败，请重试", "重试", role -> retryRoleSwitch(role));
    }

    /**
     * A second failure leaves the live with reason yuyin_change_role_ plus the result.
     */
    private void retryRoleSwitch(int state) {

        int result = channelHelper.switchClientRole(2);
        if (result < 0) {
            channelHelper.showToast("挂断失败，正在退出直播间");
            endLive("yuyin_change_role_" + result);
        }
    }

    /**
     * Passes the mic user's avatar, duration and the anchor's follow state and uid; returns with
     * request 6, which reloads the follow state.
     */
    private void openMarkVoice() {
        Intent intent = new Intent(getActivity(), MarkVoiceActivity.class);
        intent.putExtra("avatar", anchorAvatar);
        intent.putExtra("duration", durationSeconds);
        intent.putExtra("isFollow", anchorInfo.getUser().getIsFollow());
        intent.putExtra("uid", "" + anchorInfo.getUser().getUid());
        intent.putExtra("r", channelId);
        if (durationTimer != null) {
            durationTimer.cancel();
        }
        durationSeconds = 0;
        intent.putExtra("channel", channelName);
        startActivityForResult(intent, 6);

    }

    /**
     * 余额不足弹框
     */
    public void showNoMoneyDialog(int requestCode, String msg) {
        // The dialog is built once; each call updates the message and the request code bound to
        // pay. The back key is consumed, so only pay or close dismisses it.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (giftDialog == null) {

            giftDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = giftDialog.getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.x = 0;//设置x坐标
            lp.y = 0;//设置y坐标
            lp.gravity = android.view.Gravity.CENTER;
            lp.dimAmount = 0.7f;
            giftDialog.getWindow().setAttributes(lp);
            giftDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            giftDialog.setContentView(R.layout.dialog_pay_for_nomoney);
            giftDialog.setCanceledOnTouchOutside(false);

            giftDialog.setOnDismissListener(dialogInterface -> onNoMoneyDismiss(dialogInterface));

            btnConfirm = giftDialog.findViewById(com.health.liaoyu.R.id.btn_pay);
            ivGiftIcon = giftDialog.findViewById(R.id.iv_close);
            payMessageView = giftDialog.findViewById(R.id.pay_message);
        }

        payMessageView.setText(msg);

        btnConfirm.setOnClickListener(view -> onNoMoneyPayClick(requestCode, view));

        ivGiftIcon.setOnClickListener(view -> onNoMoneyCloseClick(view));
        giftDialog.setOnKeyListener((dialogInterface, keyCode, event) -> onDialogKey(dialogInterface, keyCode, event));
        if (!giftDialog.isShowing()) {
            giftDialog.show();
        }
    }

    private void onNoMoneyDismiss(DialogInterface dialogInterface) {
        LiveRoomActivity.activityCallback.dismissHideBtoomUi(getActivity());
    }

    private void onNoMoneyPayClick(int requestCode, View view) {
        giftDialog.dismiss();
        checkPayAndRecharge(true, requestCode);
    }

    private void onNoMoneyCloseClick(View view) {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    /**
     * Appends _nomoney to the room id when coming from the low-balance dialog, so room 88 sends
     * 88_nomoney; results return as request code 2 or 3.
     */
    private void openRecharge(boolean isNoMoney, int requestCode, boolean isDefaultConfig) {

        Intent intent = new Intent(getActivity(), RechargeActivity.class);
        intent.putExtra("remind", "*通话后免费时长优先扣除");
        intent.putExtra("isDefault", isDefaultConfig);

        if (connectedEntity != null) {
            intent.putExtra("payconfig", connectedEntity);
        } else {
            VoiceConnectedEntity entity = new VoiceConnectedEntity();
            entity.setRecharge_config(configs);
            intent.putExtra("payconfig", entity);
        }
        String channelStr = channelId;
        if (isNoMoney) {
            channelStr = channelStr + "_nomoney";
        }
        intent.putExtra("value", balance);
        intent.putExtra("r", channelStr);
        startActivityForResult(intent, requestCode);
    }

    public void onExitRequested() {
        // Ask to follow the anchor first unless a call is going on or the anchor is already followed
        if (!isHost && durationSeconds <= 0
                && (anchorInfo == null || 1 != anchorInfo.getUser().getIsFollow().intValue())) {
            promptFollowBeforeExit();
        } else {
            showExitConfirmDialog();
        }
    }

    /**
     * Builds the question from call state and role; a host in a call reads 还有用户在连麦，确定要关闭直播吗 with
     * 确认关闭. Confirm hangs up when a call runs, then ends the live; without any context the live
     * ends at once.
     */
    private void showExitConfirmDialog() {
        StringBuilder builder = new StringBuilder();
        String leftText = "退出";
        if (durationSeconds > 0) {
            if (isHost) {
                leftText = "确认关闭";
                builder.append("还有用户在连麦，");
            } else {
                leftText = "退出并结束连麦";
                builder.append("您在连麦，");
            }
        }
        builder.append("确定要");
        if (isHost) {
            builder.append("关闭");
        } else {
            builder.append("退出");
        }
        StringBuilder message = builder.append("直播吗");
        Context context = getActivity();
        if (context == null) {
            context = getContext();
        }
        if (context == null) {
            endLive("doClose_context_is_null");
            return;
        }
        View view = View.inflate(context, R.layout.dialog_close_live, null);
        closeLiveDialog = new DialogCallbacks.Builder(context).setView(view).setCancelable(true).build();
        ((TextView) view.findViewById(com.health.liaoyu.R.id.content)).setText(message.toString());
        Button leftButton = (Button) view.findViewById(R.id.btn_left);
        leftButton.setOnClickListener(v -> onExitConfirmClick(v));
        leftButton.setText(leftText);
        Button rightButton = (Button) view.findViewById(R.id.btn_right);
        rightButton.setOnClickListener(v -> onExitCancelClick(v));
        rightButton.setText("取消");
        closeLiveDialog.show();
    }

    private void onExitConfirmClick(View view) {
        if (closeLiveDialog != null) {
            closeLiveDialog.dismiss();
        }
        closeLiveDialog = null;
        if (durationSeconds > 0) {
            sendRefreshMsg();
        }
        endLive("doClose_dialog");
    }

    private void onExitCancelClick(View view) {
        try {
            if (closeLiveDialog != null) {
                closeLiveDialog.dismiss();
                closeLiveDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hands the intent, possibly null, to the activity's exit hook while the activity is alive.
     */
    private void dispatchIntent(Intent data) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (apiCallback != null) {
            apiCallback.onExitIntent(data);
        }
    }

    private void promptFollowBeforeExit() {
        showFollowFinishDialog();
    }

    /**
     * The go button follows and, through fromFollowPage, ends the live after the reply; the leave
     * text ends the live now; the close view only dismisses.
     */
    public void showFollowFinishDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (followDialog == null) {
            followDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = followDialog.getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.x = 0;//设置x坐标
            lp.y = 0;//设置y坐标
            lp.gravity = android.view.Gravity.CENTER;
            lp.dimAmount = 0.7f;
            followDialog.getWindow().setAttributes(lp);
            followDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            followDialog.setContentView(R.layout.dialog_follow_finish);
            followDialog.setCanceledOnTouchOutside(false);

            followDialog.setOnDismissListener(dialogInterface -> onFollowDismiss(dialogInterface));

            followGoView = followDialog.findViewById(R.id.tv_go);
            followCloseView = followDialog.findViewById(R.id.tv_close);
            followCloseText = followDialog.findViewById(R.id.tv_leave);

        }
        followGoView.setOnClickListener(view -> onFollowClick(view));

        followCloseText.setOnClickListener(view -> onFollowCloseClick(view));

        followCloseView.setOnClickListener(view -> onFollowLeaveClick(view));
        if (getActivity() != null && !getActivity().isFinishing() && !followDialog.isShowing()) {
            followDialog.show();
        }
    }

    private void onFollowDismiss(DialogInterface dialogInterface) {
        LiveRoomActivity.activityCallback.dismissHideBtoomUi(getActivity());
    }

    private void onFollowClick(View view) {
        fromFollowPage = true;
        if (anchorInfo != null) {
            followDialog.dismiss();
            followUser(anchorInfo.getUser().getUid() + "");
        }
    }

    private void onFollowCloseClick(View view) {
        followDialog.dismiss();
        followDialog = null;
        endLive("noFollowFinish");
    }

    private void onFollowLeaveClick(View view) {
        followDialog.dismiss();
        LiveRoomActivity.activityCallback.dismissHideBtoomUi(getActivity());
    }

    /**
     * Hangs up first if a call runs. Without a live id it quits locally. A host stops preview and
     * reports the end, a viewer reports leaving; both release the helper when the request ends,
     * then quit. The in-live flag and saved state are cleared right after sending.
     */
    public void endLive(String event) {

        if (durationSeconds > 0) {
            sendRefreshMsg();
        }
        if (preEntity == null || preEntity.getLiveId() == null) {
            MyApplication.getInstance().isInLive = false;
            new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    quitLiveRoom();
                }
            }.run();
        } else {

            if (isHost) {
                channelHelper.engine.stopPreview();
                LiaoyuApi.endLive(event, preEntity.getLiveId(), new ApiCallback<ResponseData>() {
                    @Override
                    public void onSuccess(int code, ResponseData data) {
                        channelHelper.release();

                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        if (data != null) {
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }

                                    quitLiveRoom();
                                }
                            }.run();
                        }
                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {
                        channelHelper.release();

                        new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }

                                quitLiveRoom();
                            }
                        }.run();
                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        channelHelper.release();
                    }
                });
            } else {
                LiaoyuApi.liveOut(event, preEntity.getLiveId(), new ApiCallback<ResponseData>() {
                    @Override
                    public void onSuccess(int code, ResponseData data) {
                        if (channelHelper != null) {
                            channelHelper.release();
                        }

                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        if (data != null) {
                            quitLiveRoom();
                        }
                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {
                        if (channelHelper != null) {
                            channelHelper.release();
                        }
                        new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }

                                quitLiveRoom();
                            }
                        }.run();
                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        channelHelper.release();
                    }
                });
            }
            MyApplication.getInstance().isInLive = false;
            PrefUtils.clearLiveState();
        }
    }

    public void setTimestamp(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The price arrives in hundredths: 150 shows 1.5元/分钟. The dialog is built once and avatars
     * reload each time; a missing own avatar uses the default.
     */
    private void showMicPreDialog(String visitorAvatarPic, String avatarPic, int priceLiveTime) {
        if (getContext() == null) return;

        if (micPreDialog == null) {
            micPreDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = micPreDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            micPreDialog.getWindow().setAttributes(lp);
            micPreDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            micPreDialog.setContentView(R.layout.app_dialog_lianmai_pre_layout);

            micPreDialog.setCanceledOnTouchOutside(false);

            tvClose2 = micPreDialog.findViewById(R.id.tv_close);
            tvTitle2 = micPreDialog.findViewById(com.health.liaoyu.R.id.tv_title);
            anchorAvatar2 = micPreDialog.findViewById(R.id.lmAnchorAvator);
            civGuestCover = micPreDialog.findViewById(R.id.lmViewerAvator);
            tvPrice = micPreDialog.findViewById(R.id.tv_price);
            tvComeOn = micPreDialog.findViewById(R.id.tv_come_on);

            tvClose2.setOnClickListener(v -> onMicPreCloseClick(v));

            micPreDialog.setOnDismissListener(dialog -> onMicPreDismiss(dialog));
        }

        if (!TextUtils.isEmpty(visitorAvatarPic)) {
            Glide.with(getContext()).load(visitorAvatarPic).centerCrop().dontAnimate()
                    .into(anchorAvatar2);
        }

        if (!TextUtils.isEmpty(avatarPic)) {
            Glide.with(getContext()).load(avatarPic).centerCrop().dontAnimate()
                    .into(civGuestCover);
        } else {
            Glide.with(getContext()).load(ExperimentHelper.getAvatarUrl(getActivity())).centerCrop().dontAnimate()
                    .into(civGuestCover);
        }

        float price = (float) priceLiveTime / 100;

        tvPrice.setText("与主播连麦 " + price + "元/分钟");

        tvComeOn.setOnClickListener(v -> onComeOnClick(v));
        if (!micPreDialog.isShowing()) {
            micPreDialog.show();
            VdsAgent.showDialog(micPreDialog);
        }
    }

    private void onMicPreCloseClick(View v) {
        VdsAgent.lambdaOnClick(v);
        micPreDialog.dismiss();
    }

    private void onMicPreDismiss(DialogInterface dialog) {
        LiveRoomActivity.activityCallback.dismissHideBtoomUi(getActivity());
    }

    private void onComeOnClick(View v) {
        VdsAgent.lambdaOnClick(v);
        // The manual check path joins with permission or points to settings; otherwise
        // AndPermission handles the request.
        if (CommonUtils.useManualPermissionCheck()) {
            //开始连麦
            if (PermissionUtils.hasMicPermission(getActivity()))

                joinMicChannel();
            else {
                List<String> allPermissions = new ArrayList<>();
                allPermissions.add(Manifest.permission.RECORD_AUDIO);
                allPermissions.add(Manifest.permission.CAMERA);
                DialogUtils.showPermissionSettingDialog(getActivity(), "需要麦克风权限", "没有麦克风，再好的戏也出不来", allPermissions);
            }

        } else {
            requestMicPermission();
        }
        micPreDialog.dismiss();
    }


    /**
     * Built once. The nickname, or 达人 when null, replaces XXX and the result is stored back, so
     * later calls find no placeholder and keep the first name.
     */
    private void showMicWaitDialog(String visitorAvatarPic, String avatarPic, int priceLiveTime) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (confirmDialog == null) {
            confirmDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = confirmDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            confirmDialog.getWindow().setAttributes(lp);
            confirmDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            confirmDialog.setContentView(R.layout.dialog_lianmai_wugua);

            confirmDialog.setCanceledOnTouchOutside(false);

            avatarImage = confirmDialog.findViewById(R.id.avatarImage);
            nameText = confirmDialog.findViewById(R.id.nameText);
            ivAvatar = confirmDialog.findViewById(R.id.iv_avatar);

            Button confirmStart = confirmDialog.findViewById(R.id.confirm_start);

            ivAvatar.setOnClickListener(v -> onAgreeToggleClick(confirmStart, v));

            confirmStart.setOnClickListener(v -> onConfirmStartClick(visitorAvatarPic, avatarPic, priceLiveTime, v));

            avatarImage.setOnClickListener(v -> onWaitCloseClick(v));

        }

        String name = anchorInfo.getUser().getNickname() == null ? "达人" : anchorInfo.getUser().getNickname();

        disclaimerText = disclaimerText.replace("XXX", name);

        if (disclaimerText != null && nameText != null)
            nameText.setText(disclaimerText);

        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
            VdsAgent.showDialog(confirmDialog);
        }
    }

    /**
     * Each tap flips the agreement and dims the start button to 0.4 alpha while it is off.
     */
    private void onAgreeToggleClick(Button confirmStart, View v) {
        VdsAgent.lambdaOnClick(v);
        isMediaReady = !isMediaReady;
        if (isMediaReady) {
            ivAvatar.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue_3cacdf));
            confirmStart.setAlpha(1);
        } else {
            ivAvatar.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue_dot));
            confirmStart.setAlpha(0.4f);
        }
    }

    private void onConfirmStartClick(String visitorAvatarPic, String avatarPic, int priceLiveTime, View v) {
        VdsAgent.lambdaOnClick(v);
        if (isMediaReady) {
            showMicPreDialog(visitorAvatarPic, avatarPic, priceLiveTime);
            confirmDialog.dismiss();
        }
    }

    private void onWaitCloseClick(View v) {
        VdsAgent.lambdaOnClick(v);
        if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Mode 1 re-checks after a denial and joins when the permission turns out granted.
     */
    private void requestMicPermission() {
        if (preEntity.getMode() == 1) {
            AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO)
                    .onGranted(permissions -> onHostMicGranted(permissions))
                    .onDenied(permissions -> onHostMicDenied(permissions)).start();
        } else {
            AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO)
                    .onGranted(permissions -> onMicGranted(permissions))
                    .onDenied(permissions -> onMicDenied(permissions)).start();
        }
    }

    private void onHostMicGranted(List<String> permissions) {
        joinMicChannel();
    }

    private void onHostMicDenied(List<String> permissions) {
        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO})) {
            DialogUtils.showPermissionSettingDialog(getActivity(), "需要麦克风权限", "没有麦克风，再好的戏也出不来", permissions);
        } else if (!AndPermission.hasPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO})) {
            DialogUtils.showPermissionRetryDialog(getActivity(), "需要麦克风权限", "没有麦克风，再好的戏也出不来", i -> onHostRetry(i));
        } else {
            joinMicChannel();
        }
    }

    private void onHostRetry(int which) {
        requestMicPermission();
    }

    private void onMicGranted(List<String> permissions) {
        joinMicChannel();
    }

    private void onMicDenied(List<String> permissions) {
        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
            DialogUtils.showPermissionSettingDialog(getActivity(), "需要麦克风权限", "没有麦克风，再好的戏也出不来", permissions);
        } else {
            DialogUtils.showPermissionRetryDialog(getActivity(), "需要麦克风权限", "没有麦克风，再好的戏也出不来", i -> onRetry(i));
        }
    }

    private void onRetry(int which) {
        requestMicPermission();
    }


    /**
     * Records the grab event before calling connectVoiceLive.
     */
    private void joinMicChannel() {
        CommonUtils.trackEvent(getActivity(), "qiangmai");
        connectVoiceLive();
    }


    /**
     * Calls the room-exit request; success or failure opens the room list in a new task and
     * finishes the whole task.
     */
    private void quitLiveRoom() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        CommonUtils.exitLiveRoom(getActivity(), preEntity.getRoomId(), new ApiCallback<QiniuUploadResp>() {
            @Override
            public void onStart() {
                channelHelper.showLoadingDialog("退出中...");
            }

            @Override
            public void onSuccess(int errorCode, QiniuUploadResp resp) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (channelHelper != null) {
                    channelHelper.dismissLoadingDialog();
                }
                Intent intent = new Intent(getActivity(), LiveListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("r", channelId);
                startActivity(intent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().finishAndRemoveTask();
                } else {
                    getActivity().finish();
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (channelHelper != null) {
                    channelHelper.dismissLoadingDialog();
                }
                Intent intent = new Intent(getActivity(), LiveListActivity.class);
                intent.putExtra("r", channelId);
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
     * Releases everything inside one try block: receiver, helper (and host preview), timers, gift
     * presenter, RTM and dialogs; an exception skips the rest and is only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (actionReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(actionReceiver);
            }
            if (channelHelper != null) {
                channelHelper.release();
                if (isHost) {
                    channelHelper.setupLocalPreview(false, null, 0);
                }
            }
            channelHelper = null;
            cancelTimers();
            if (giftPresenter != null) {
                giftPresenter.detach();
                giftPresenter = null;
            }
            AgoraMessenger.send("live_gift_close_live", "live_gift_close_live");
            RtmManager.getInstance().release();

            if (closeLiveDialog != null && closeLiveDialog.isShowing()) {
                closeLiveDialog.dismiss();
            }
            closeLiveDialog = null;

            followDialog = null;

            if (endLiveDialog != null) {
                if (endLiveDialog.isShowing()) {
                    endLiveDialog.dismiss();
                }
                endLiveDialog = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Attaches an empty extra only when liveInfo exists.
     */
    private void attachUserInfo(LiveMsgEntity msg) {
        if (liveInfo == null) return;
        LiveMsgExtra user = new LiveMsgExtra();
        msg.setAttachment(user);
        checkMsgEntity(msg);
    }

    private void checkMsgEntity(LiveMsgEntity msg) {
        if (liveInfo == null || msg == null) return;
    }


    /**
     * The server filters the text; the filtered content goes out as type 0, is shown here and
     * clears the draft.
     */
    private void sendFilterMessage(String content) {
        LiaoyuApi.sendLiveMessage(content, preEntity.getRoomId(), 0, new ApiCallback<ResponseData>() {
            @Override
            public void onSuccess(int errorCode, ResponseData data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data != null) {
                    String filter = data.getString("filter_content");
                    if (filter == null) filter = "";
                    LiveMsgEntity entity = new LiveMsgEntity();
                    entity.setType(0);
                    entity.setContent(filter);
                    if (liveInfo != null) {
                        entity.setUserId(liveInfo.getUser().getUid());
                        entity.setNickname(liveInfo.getUser().getNickname());
                    }
                    entity.setRole(clientRole);
                    attachUserInfo(entity);
                    channelHelper.sendMessage(entity);
                    showChatMessage(entity);
                    roomId = "";
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {

            }

            @Override
            public void onStart() {

            }
        });
    }


    /**
     * A type 16 gift needs a name, an image and a non-zero gift id; the nickname falls back to the
     * default name when signed out, or to the uid when the profile name is empty. The gift is
     * sent, then shown.
     */
    private void handleGiftSent(LiveGiftBean liveGiftBean) {
        if (liveGiftBean == null) return;
        if (channelHelper != null) {
            LiveMsgEntity entity = new LiveMsgEntity();
            entity.setType(16);
            LiveMsgEntity.MessageExtra gift = new LiveMsgEntity.MessageExtra();
            gift.setDescription(liveGiftBean.getName());
            gift.setName(liveGiftBean.getImageUrl());
            gift.setCode(liveGiftBean.getQuantity());
            if (TextUtils.isEmpty(gift.getDescription()) || TextUtils.isEmpty(gift.getName()) || liveGiftBean.getGiftId() == 0)
                return;
            entity.setMessageExtra(gift);
            entity.setAvatar(liveInfo.getUser().getAvatar());

            if (TextUtils.isEmpty(PrefUtils.getToken())) {
                entity.setNickname(MyApplication.getInstance().getAppConfig().getDefaultName());
            } else {
                if (!TextUtils.isEmpty(liveInfo.getUser().getNickname())) {
                    entity.setNickname(liveInfo.getUser().getNickname());
                } else
                    entity.setNickname("" + MyApplication.getInstance().getUserAccount().getUid());
            }
            entity.setUserId(MyApplication.getInstance().getUserAccount().getUid());
            attachUserInfo(entity);
            channelHelper.sendMessage(entity);
            runOnUi(() -> {
                sendGiftMessage(entity);
            });
        }
    }


    private void sendGiftMessage(LiveMsgEntity entity) {
        showGift(entity);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 chat input, 2 recharge after a failed grab, 3 recharge during a call, 5
        // gift, 6 rating screen, 7 image picker.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean isSend = data.getBooleanExtra("isSend", false);
                String content = data.getStringExtra("content");
                if (isSend) {
                    if (isMuted) {
                        return;
                    }
                    sendFilterMessage(content);
                } else {
                    roomId = content;
                }
            }

        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // After a recharge a plain viewer grabs the mic again; anyone else only refreshes the
            // balance.
            if (clientRole == 0) {
                connectVoiceLive();
            } else {
                fetchCallConfig();
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.dismiss();
            }

        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            fetchCallConfig();
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.dismiss();
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                LiveGiftBean liveGiftBean = (LiveGiftBean) data.getSerializableExtra("liveGiftBean");
                handleGiftSent(liveGiftBean);
            } else {
                LogUtils.debug(logTag, "!!!!!!!!!!!!!!!!!!!!");
            }
        } else if (requestCode == 6) {
            loadFollowState();
        } else if (requestCode == 7 && data != null) {
            List<String> list = data.getStringArrayListExtra("selectItems");
            Log.e("TAG", String.valueOf(list));
            if (list != null) {
                // The first selected image is decoded, compressed into the files directory with a
                // timestamp name, and uploaded.
                imagePath = list.get(0);
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                imagePath = CommonUtils.compressImage(getContext().getFilesDir() + "/liaoyu/" + pendingUrl + System.currentTimeMillis() + ".jpg", bitmap);
                uploadPhoto();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 vibrates for a second, then stops; code 4 joins the mic or toasts, and closes the
        // price dialog either way.
        if (requestCode == 2) {
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(1000);
                    new Handler().postDelayed(() -> {
                        startVibrateLoop(vibrator);
                    }, 1000);
                }
            }
        } else if (requestCode == 4) {
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                joinMicChannel();
            } else {
                channelHelper.showToast("没有音频权限");
            }
            if (micPreDialog != null) {
                if (micPreDialog.isShowing()) {
                    micPreDialog.dismiss();
                }
            }
        }
    }


    private void startVibrateLoop(Vibrator vibrator) {
        getActivity().runOnUiThread(() -> {
            stopVibrate(vibrator);
        });
    }

    /**
     * Status 0 and 1 toast with a vibration pattern; other values do nothing.
     */
    private void onCallStatusChanged(int status) {
        String toast = "";
        switch (status) {
            case 0:
                toast = "对方已挂断";
                break;
            case 1:
                toast = "对方已挂断或重连失败退出了通话";
                break;
        }
        if (!TextUtils.isEmpty(toast)) {
            String finalToast = toast;
            runOnUi(() -> {
                showCallEndedToast(finalToast);
            });
        }
    }

    private void showCallEndedToast(String toast) {
        channelHelper.showToast(toast);
        VibratorUtils.vibrate(getActivity(), new long[]{1000, 1000, 1000, 1000});
    }

    /**
     * The player is created once and restarted for each entry; errors are only printed.
     */
    private void playVisitorRemind() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.live_visitor_remind);
            }
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Followed gives pink text on a light background with 已关注; otherwise white text on orange with
     * 关注.
     */
    private void updateFollowButton(TextView tv, Boolean isFollow) {
        if (isFollow) {
            tv.setTextColor(Color.parseColor("#F78C75"));
            tv.setBackground(getResources().getDrawable(R.drawable.bg_ffffff1ed_12));
            tv.setText("已关注");
        } else {
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setBackground(getResources().getDrawable(R.drawable.bg_ffff7511_12));
            tv.setText("关注");
        }
    }

    // Consumes the back key so a dialog cannot be closed with it
    private static boolean onDialogKey(DialogInterface di, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
