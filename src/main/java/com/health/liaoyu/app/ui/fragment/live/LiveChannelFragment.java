package com.health.liaoyu.app.ui.fragment.live;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.ApiCallback2;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.ResponseData;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.entity.response.LiveUserProfileResponse;
import com.health.liaoyu.app.ui.activity.live.LiveRoomActivity;
import com.health.liaoyu.app.ui.dialog.LiveBeautyDialog;
import com.health.liaoyu.app.ui.dialog.LiveMagicVoieDialog;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.AgoraStatusBean;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.entity.LiveViewerEntity;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.view.DrawableTextView;
import com.health.liaoyu.view.SixTextView;
import com.health.statistics.log.LogUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.kf5.sdk.system.f.m;
import com.meetsl.scardview.SCardView;
import com.opensource.svgaplayer.SVGAImageView;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import de.hdodenhof.circleimageview.CircleImageView;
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

/**
 * 直播间视图
 */
public class LiveChannelFragment extends TakePhotoFragment {

    /**
     * Receives the profile for the live user once it has been loaded.
     */
    public interface LiveInfoCallback {
        void onLiveInfo(LiveUserProfileResponse info);
    }

    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;

    @BindView(R.id.f_live_channel_list_view)
    RecyclerView listChannel;
    @BindView(R.id.f_live_channel_user_list)
    RecyclerView listViewer;
    @BindView(R.id.f_live_channel_text_anchor_name)
    TextView tvAnchorName;
    @BindView(R.id.tv_name_chating)
    TextView tvNameChating;
    @BindView(R.id.f_live_channel_text_fans_num)
    TextView tvStarName;
    @BindView(R.id.f_live_channel_text_online_count)
    TextView tvNum;
    @BindView(R.id.rl_follow_root)
    RelativeLayout rlFollowRoot;
    @BindView(R.id.tv_follow_name)
    TextView tvFollowName;
    @BindView(R.id.tv_follow_hint)
    TextView tvFollowHint;
    @BindView(R.id.tv_follow_ed)
    TextView tvFollowed;

    ImageView avatarImage;

    TextView nameText;
    @BindView(R.id.f_live_channel_text_enter_user)
    TextView tvEnterUser;
    @BindView(R.id.f_live_channel_text_enter_police)
    DrawableTextView tvEnterPolice;

    @BindView(R.id.tv_rank)
    TextView tvRank;

    @BindView(R.id.vFansLevelChating)
    SixTextView vFansLevelChating;

    @BindView(R.id.vFansLevelStar)
    SixTextView vFansLevelStar;

    @BindView(R.id.vFansLevelEnter)
    SixTextView vFansLevelEnter;

    @BindView(R.id.iv_follow_close)
    ImageView ivFollowClose;

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.iv_out_audio)
    ImageView ivOutAudio;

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

    @BindView(R.id.f_live_channel_text_notice)
    TextView tvNotice;
    @BindView(R.id.f_live_channel_seat_text_line_up_port_one)
    ConstraintLayout tvLianMai;

    @BindView(R.id.f_live_channel_svg_gift_player)
    SVGAImageView svgIv;

    @BindView(R.id.llAnimLeft1)
    LinearLayout llAnimLeft;

    @BindView(R.id.lmanimLayout)
    RelativeLayout lmAnimLayout;

    @BindView(R.id.iv_lm)
    ImageView ivLm;

    @BindView(R.id.tv_lm_content)
    TextView tvLianMaiContent;

    @BindView(R.id.ivClose1)
    TextView ivMin;
    @BindView(R.id.llBgChating)
    LinearLayout llBgChating;

    @BindView(R.id.llChatingUser)
    LinearLayout llChatingUser;

    @BindView(R.id.llGift)
    LinearLayout llGift;

    @BindView(R.id.rlMsg)
    RelativeLayout rlMsg;

    @BindView(R.id.iv_imchat)
    TextView ivIMChat;

    @BindView(R.id.tv_unread)
    TextView tvUnread;

    @BindView(R.id.ivMic)
    TextView ivMic;

    @BindView(R.id.rl_chating_master)
    RelativeLayout rlCahtingMaster;
    @BindView(R.id.iv_img_action)
    ImageView ivImgAction;
    @BindView(R.id.iv_ChatingLevel)
    ImageView ivChatingLevel;
    @BindView(R.id.iv_gradeEnter)
    ImageView ivGradeEnter;
    @BindView(R.id.iv_grade_star)
    ImageView ivGradeStar;
    @BindView(R.id.ivRankKing)
    ImageView ivRankKing;
    //连麦
    @BindView(R.id.lmAnchorAvator1)
    CircleImageView lmAnchorAvator;
    @BindView(R.id.lmViewerAvator1)
    CircleImageView lmViewerAvator;
    @BindView(R.id.lmUserAvator)
    CircleImageView lmUserAvator;
    @BindView(R.id.lm_user_layout)
    RelativeLayout lmUserLayout;
    @BindView(R.id.tv_lm_state)
    TextView tvLmState;
    @BindView(R.id.tvTipGiveTime)
    TextView tvTipGiveTime;
    @BindView(R.id.ivChangeVoice)
    ImageView ivChangeVoice;
    @BindView(R.id.lmLayout)
    LinearLayout lmLayout;
    @BindView(R.id.tv_lm_user)
    TextView tvLmUser;
    @BindView(R.id.tvFree)
    TextView tvFree;
    @BindView(R.id.lmActionLayout)
    LinearLayout lmActionLayout;
    @BindView(R.id.tvRecharge)
    TextView tvRecharge;
    @BindView(R.id.tvRtcCheck)
    TextView tvRtcCheck;

    //排行版
    @BindView(R.id.rl_rank)
    RelativeLayout rlRank;

    @BindView(R.id.civ_rank)
    CircleImageView civRank;

    @BindView(R.id.iv_my_edit)
    ImageView ivMyEdit;

    @BindView(R.id.iv_fucking_master)
    ImageView ivFuckingMaster;

    @BindView(R.id.vFuckingMasterRing)
    View vFuckingMasterRing;

    @BindView(R.id.f_live_channel_text_goodat)
    TextView tvGoodAt;

    @BindView(R.id.starLayout)
    LinearLayout starLayout;

    @BindView(R.id.tvHangup)
    ImageView tvHangup;

    @BindView(R.id.lming)
    LinearLayout lming;

    @BindView(R.id.iv_fucking_user)
    ImageView ivFuckingUser;

    @BindView(R.id.tf_live_top_tip_layout)
    TCHeartLayout heartLayout;

    @BindView(R.id.anchor_avator)
    CircleImageView anchorAvator;

    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;

    @BindView(R.id.bottom_mongolia)
    View bottomMongolia;

    @BindView(R.id.btn_follow_action)
    Button btnFollowAction;

    @BindView(R.id.civ_chating_avatar_of_user)
    CircleImageView civCahtingAvatarOfUser;

    @BindView(R.id.civ_follow_avatar)
    CircleImageView civFollowAvatar;

    @BindView(R.id.enter_layout)
    LinearLayout enterLayout;

    @BindView(R.id.vs_broadcast_action)
    ViewStub vsBroadcastAction;

    View rootView;
    private com.health.liaoyu.app.ui.adapter.live.ViewerAdapter viewerAdapter;
    private com.health.liaoyu.app.ui.adapter.live.ChannelAdapter channelAdapter;
    private ApiCallback2 apiCallback;
    private LiveChannelHelper channelHelper;
    private LivePreEntity preEntity;
    private boolean isHost;

    private boolean isLiveStarted;
    private TakePhoto takePhoto;
    Dialog dialog;
    private String channelName;
    private String pendingUrl;
    /**
     * Holds the current broadcast state code.
     */
    private int broadcastState;
    /**
     * Enabled by default.
     */
    private boolean autoEnabled = true;
    /**
     * Upper bound on mic seats used by this screen.
     */
    private final int maxMicCount = 7;
    private com.health.liaoyu.MVP.liveGift.P.GiftPresenter giftPresenter;//礼物model
    private VoiceConnectedEntity connectedEntity;
    private ArrayList<LiveViewerEntity> viewerList = new ArrayList<>();

    private ArrayList<VoiceConnectedEntity.Config> configs = new ArrayList<>();

    private LinkedList<LiveMsgEntity> messageQueue = new LinkedList<>();

    private LinkedList<LiveMsgEntity> channelMessages = new LinkedList<>();
    private LinkedList<LiveMsgEntity> giftMsgs = new LinkedList<>();

    private ArrayList<Integer> selectedIds = new ArrayList<>();

    /**
     * Starts at 0. The join handler treats the value 2 as the role that syncs time when the anchor
     * joins.
     */
    private int clientRole = 0;
    private LiveBeautyDialog beautyDialog;
    private String channelId;
    private String pageSource = "livepage";
    private boolean isMuted = false;
    private boolean isMicMuted = false;
    private boolean isHeadsetOut = true;       // true是外放，false入耳机
    private boolean isHeadsetPlugged = false;

    /**
     * The current and previous Agora statuses are kept separately, so changes between the two can
     * be detected.
     */
    private AgoraStatusBean agoraStatus = new AgoraStatusBean();
    private AgoraStatusBean agoraPrevStatus = new AgoraStatusBean();
    public LiveRoomActivity.LiveRoomListener roomCallback;

    private LiveUserProfileResponse liveInfo;
    private LiveUserProfileResponse anchorInfo;

    private Timer durationTimer;
    private LiveMagicVoieDialog magicVoiceDialog;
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

    private Dialog endLiveDialog;
    private TextView closeText;
    private TextView titleText;
    private Button btnConfirm;
    private Dialog confirmDialog;
    private boolean enterBusy;
    private boolean isTimeout;
    private boolean isMediaReady;
    private String addMsgId;
    private String addMsgTime;
    private String addMsgText;
    private SoundPool soundPool;
    private int soundId;
    private int durationSeconds;
    private Timer countdownTimer;
    private Timer heartbeatTimer;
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
    private Dialog followDialog;
    private Dialog loadingDialog;
    private TextView comeOnText;
    private TextView priceText;
    private CircleImageView anchorAvatarView;
    private CircleImageView userAvatarView;
    private TextView balanceText;
    private TextView giftNumText;
    private Dialog tipDialog;
    private MediaPlayer mediaPlayer;

    /**
     * Message-kind codes from 0 to 7. typeMax is one past the last code, so it can be used as a
     * count or an exclusive bound.
     */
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
     * Defaults to false, so joins are processed unless the flag is set beforehand.
     */
    private boolean isIgnoreJoin = false;
    /**
     * Bound to the main looper, so posted work always runs on the UI thread regardless of which
     * thread posts it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int elapsedSeconds = 0;
    private int unreadCount = 0;
    private int rankCount = 0;
    /**
     * Timestamp of the last accepted click, in milliseconds, used to compare against the next
     * click.
     */
    long lastClickTime = 0L;
    private boolean isAnchorOnline = false;
    private boolean fromFollowPage = false;

    /**
     * Handles exit-live, headset plug and follow-change broadcasts for the whole lifetime of the
     * receiver's registration.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // Broadcasts without an action cannot be routed by the switch below, so they are
            // ignored.
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                //退出直播间
                case "com.health.exitlive":
                    // Ends the live session with the exit reason code.
                    endLive("BIRTHDAY_EXIT_LIVE");
                    break;
                //接听耳机事件
                case Intent.ACTION_HEADSET_PLUG:
                    // A missing "state" extra reads as 0 and is handled like an unplug. Values
                    // other than 0 and 1 change nothing.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        LogUtils.info(logTag, "插入到耳机");
                        // Headset events that arrive before the channel helper exists are dropped;
                        // the routing is not replayed later.
                        if (channelHelper == null) {
                            return;
                        }
                        // With a headset plugged in, audio is routed away from the speakerphone
                        // and the speaker toggle is disabled, so the user cannot force output back
                        // to the loudspeaker.
                        channelHelper.setSpeakerphone(false);
                        isHeadsetOut = false;
                        updateSpeakerIcon();
                        ivOutAudio.setEnabled(false);
                    } else if (state == 0) {
                        LogUtils.info(logTag, "拔出到耳机");
                        if (channelHelper == null) {
                            return;
                        }
                        // On unplug, speaker output is restored and the toggle is enabled again.
                        // The icon refresh comes after isHeadsetOut is updated, so it reflects the
                        // new route.
                        channelHelper.setSpeakerphone(true);
                        isHeadsetOut = true;
                        ivOutAudio.setEnabled(true);

                        updateSpeakerIcon();
                    }
                    break;

                case "com.health.updateaccompany":
                    if (channelHelper == null) {
                        return;
                    }
                    // Follow updates need both the current user's profile, for the outgoing
                    // message, and the room entity, to compare against the anchor id.
                    if (liveInfo == null || preEntity == null) {
                        return;
                    }

                    // A missing "uid" extra reads as 0 and a missing "follow" extra counts as a
                    // follow.
                    int uid = intent.getIntExtra("uid", 0);

                    boolean follow = intent.getBooleanExtra("follow", true);
                    if (follow) {
                        // The cached follow status and the follow button change only when the
                        // followed user is this room's anchor. Hosts never show the follow button
                        // for themselves.
                        if (uid == preEntity.getAnchorId()) {

                            if (anchorInfo != null) {
                                anchorInfo.getUserInfo().setFollowStatus(1);
                            }

                            if (!isHost) {
                                updateFollowButton(tvFollowed, true);
                            }
                        }
                        // Every follow, of the anchor or of anyone else, is announced to the
                        // channel as a type 3 message from the current user to uid. Unfollowing
                        // sends no message.
                        LiveMsgEntity msgEntity = new LiveMsgEntity();
                        msgEntity.setType(3);
                        msgEntity.setUid(liveInfo.getUserInfo().getUid());
                        msgEntity.setToUid(uid);
                        msgEntity.setNickname(liveInfo.getUserInfo().getNickname());
                        msgEntity.setContent("关注了你");
                        attachUserInfo(msgEntity);
                        channelHelper.sendMessage(msgEntity);

                    } else {
                        if (uid == preEntity.getAnchorId()) {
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
     * Runs when live profile info arrives and then loads the remaining give time for the room.
     */
    private LiveInfoCallback liveInfoCallback = new LiveInfoCallback() {
        @Override
        public void onLiveInfo(LiveUserProfileResponse info) {
            // Give time is only fetched when there is a room id and a profile to show it with, and
            // the activity is still alive.
            if (preEntity == null || preEntity.getRoomId() == null || info == null) return;
            if (getActivity() == null || getActivity().isFinishing()) return;
            LiaoyuApi.fetchSurplusGiveTime(0, 1, preEntity.getRoomId(), "", new ApiCallback<ResponseData>() {
                @Override
                public void onSuccess(int code, ResponseData data) {
                    if (getActivity() != null && !getActivity().isFinishing() && data != null) {
                        // surplus_give_time must be a decimal integer string; it is parsed and
                        // then turned back into a string for onGiveTimeLoaded.
                        int surplusGiveTime = Integer.parseInt(data.getString("surplus_give_time"));
                        // Both adapters are refreshed on success and on failure, so the lists
                        // update whether or not the give-time request succeeds.
                        channelAdapter.refresh();
                        viewerAdapter.refresh();
                        onGiveTimeLoaded(info, "" + surplusGiveTime);
                    }
                }

                @Override
                public void onFailure(BirthdayPlusException exception) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        channelAdapter.refresh();
                        viewerAdapter.refresh();
                        m.a(getActivity(), exception.getMessage());
                        // On failure the error message is shown and the give time is reported as
                        // "0", so the UI still finishes loading.
                        onGiveTimeLoaded(info, "0");
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        }
    };

    /**
     * Only text messages and member join and leave events are handled. Count, attribute, image and
     * file callbacks are intentionally no-ops.
     */
    final RtmChannelListener rtmListener = new RtmChannelListener() {
        @Override
        public void onMemberCountUpdated(int i) {

        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {

        }

        @Override
        public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
            LogUtils.debug(logTag, "onMessageReceived" + rtmMessage.getServerReceivedTs());

            if (rtmMessage == null || TextUtils.isEmpty(rtmMessage.getText())) return;
            // Message parsing and dispatch touch views, so they run on the UI thread. Messages
            // with empty text are discarded before this point.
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
            // One-shot skip: when the flag is set, exactly one join event is swallowed and the
            // flag is cleared, so the next join is handled normally.
            if (isIgnoreJoin) {
                isIgnoreJoin = false;
                return;
            }
            if (getActivity() == null) return;
            if (getActivity().isFinishing()) return;
            if (rtmChannelMember == null) return;
            LogUtils.debug(logTag, "onMemberJoined" + rtmChannelMember.getUserId());
            // The sync only runs when the app-wide isLiveTimeSync switch is on and the joining
            // member has a non-empty id.
            if (MyApplication.isLiveTimeSync && !TextUtils.isEmpty(rtmChannelMember.getUserId())) {
                // Sends the timer sync only for the anchor's own user id. A host reacts to its own
                // anchorId rejoining, and a client in role 2 reacts to the room's anchor joining.
                // Every other member's join is ignored.
                if ((isHost && rtmChannelMember.getUserId().equals(anchorId + "")) || (clientRole == 2 && rtmChannelMember.getUserId().equals(preEntity.getAnchorId() + ""))) {
                    LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
                    // A type 15 message carries the elapsed durationSeconds, so the joining side
                    // can resume its clock. For example, if durationSeconds is 125, the anchor
                    // restarts counting from 125 rather than from 0.
                    liveMsgEntity.setType(15);
                    liveMsgEntity.setDuration(durationSeconds);
                    // RTM user ids are expected to be numeric strings here; a non-numeric id makes
                    // parseInt throw.
                    liveMsgEntity.setUid(Integer.parseInt(rtmChannelMember.getUserId()));

                    channelHelper.sendMessage(liveMsgEntity);
                }
            }

        }

        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {
            // Members without an id, or events arriving while the activity is gone or finishing,
            // cannot be matched to a viewer and are dropped.
            if (rtmChannelMember == null) return;
            if (TextUtils.isEmpty(rtmChannelMember.getUserId())) return;
            if (getActivity() == null) return;
            if (getActivity().isFinishing()) return;
            LogUtils.debug(logTag, "onMemberLeft" + rtmChannelMember.getUserId());
            // RTM callbacks can arrive off the main thread, so viewer-list changes are posted to
            // the UI thread.
            runOnUi(() -> handleMemberLeft(rtmChannelMember));
        }

        private void handleMemberLeft(RtmChannelMember rtmChannelMember) {
            // The member's string id is turned into the int uid used by the viewer list, so it
            // must parse as a decimal integer.
            removeViewer(Integer.parseInt(rtmChannelMember.getUserId()));
        }
    };

    public LiveChannelFragment() {
    }

    /**
     * Stores the caller-provided connected-mic state into isLiveStarted.
     */
    public void setLianMai(boolean lianMai) {
        isLiveStarted = lianMai;
    }


    /**
     * The arguments are stored under the keys "r" for the channel name and "liveEntity" for the
     * serialized room entity. Any reader of the arguments must use the same keys.
     */
    public static LiveChannelFragment newInstance(LivePreEntity preEntity, String channelName) {
        Bundle bundle = new Bundle();
        bundle.putString("r", channelName);
        bundle.putSerializable("liveEntity", preEntity);
        LiveChannelFragment fragment = new LiveChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setApiCallback(ApiCallback2 apiCallback) {
        this.apiCallback = apiCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and returned on later calls. Binding and the gift listeners
        // are registered only on the first inflation, so they are not registered twice when the
        // view is recreated.
        if (rootView == null) {
            // The view is inflated without a parent, so layout params from the root element are
            // not applied against the container.
            rootView = inflater.inflate(R.layout.app_fragment_live_channel, null);
            ButterKnife.bind(this, rootView);
            registerGiveSuccessListener();
            registerGiftListener();
        }
        return rootView;
    }

    private String disclaimerText = "感谢您对XXX和本平台的信任！一次深入的分析解读，一个全新的视角，都有可能为我们提供更多线索，帮助我们梳理思路，更好的面对问题和考验。但是，我们不得不提醒您，任何个人的建议或推测均源于个人经验或直觉，不能100%准确，也不能令您100%满意，故XXX和本平台不对任何建议或推测提供承诺或担保。XXX的言论不代表平台立场，您支付的费用用于回报XXX付出的时间和精力，以及平台的各项成本。请您理性选择，切勿迷信。如主播违规，您可以向管理员进行举报和投诉。连麦过程中严禁出现谩骂行为，涉黄赌毒、封建迷信等违法国家法律法规的行为，严禁与主播发生咨询聊天之外的任何关系，严禁私下交易，由此产生的纠纷，平台不承担相关责任。";


}
