package com.health.liaoyu.old_live.fragment;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.api.LiveMessageListener;
import com.health.liaoyu.app.entity.response.LiveUserResp;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.AgoraStatusBean;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.entity.LiveViewerEntity;
import com.health.liaoyu.entity.Notice.ImageTransition;
import schedulers.MainSchedulers;
import com.health.liaoyu.entity.Notice.LiveMsgAdapter2;
import schedulers.IoScheduler;
import com.health.liaoyu.entity.Notice.ImageTarget;
import com.health.liaoyu.entity.Notice.GiftAnimator;
import com.health.liaoyu.new_liaoyu.bean.OffLineLiveBean;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;
import com.health.liaoyu.new_liaoyu.net.ApiClient;
import com.health.liaoyu.old_live.DefaultAvatar;
import com.health.liaoyu.old_live.LiveMagicVoieDialog;
import com.health.liaoyu.utils.RTM.MRTMManager;
import com.health.liaoyu.utils.AppPrefs;
import com.health.liaoyu.utils.DensityUtils;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.AnalyticsUtils;
import com.health.liaoyu.utils.LogUtils;
import com.health.liaoyu.view.DrawableTextView;
import com.health.liaoyu.view.SixTextView;
import com.trello.rxlifecycle4.components.support.RxFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

public class LiveChannelFragment extends RxFragment  {

    RelativeLayout headerLayout;
    TextView titleText;
    View rootView;
    TextView backToLatestButton;
    LinearLayout bottomBarLayout;
    ImageView closeButton;
    ImageView shareButton;
    ImageView giftButton;
    CircleImageView anchorAvatarView;
    TextView anchorNameText;
    TextView onlineCountText;
    RelativeLayout bottomBar;
    RecyclerView msgRecyclerView;
    ImageView moreButton;
    LinearLayout linkLayout;
    SixTextView roomIdText;
    CircleImageView linkAvatarView;
    ImageView micStateIcon;
    CircleImageView avatarView;
    LinearLayout llBottomBar;
    TextView linkNameText;
    TextView linkTimeText;
    ImageView hangUpButton;
    DrawableTextView dtvActionButton;
    LinearLayout anchorInfoLayout;
    ImageView acceptButton;
    LinearLayout toolLayout;
    RelativeLayout containerLayout;
    ImageView coverImage;
    TextView noticeText;
    TextView statusText;

    private boolean isMuted;
    private TextView fansText;
    private TextView bgText;
    private TextView rankText;
    private TextView micCheckText;
    private Dialog anchorCardDialog;
    private Button followButton;
    private Dialog confirmDialog;
    private ArrayList<LiveViewerEntity> viewerList = new ArrayList<>();
    private LinkedList<LiveMsgEntity> pendingMsgs = new LinkedList<>();
    private boolean hasSound;
    private SoundPool soundPool;

    private int hotCount;
    private LiveMsgAdapter2 chatCallback;
    private GiftAnimator channelMsgCallback;
    private int callState = 0; // 当前自己状态
    private int connectedSeat;
    private int connectState;
    private int callDuration;
    private AgoraStatusBean agoraStatus = new AgoraStatusBean();//别人
    private AgoraStatusBean agoraStatus2 = new AgoraStatusBean();//自己
    String channelDesc = "";
    private String logTag = LiveChannelFragment.class.getName();
    private LiveMagicVoieDialog magicVoiceDialog;
    private boolean isHost;
    private String channelName;
    private String roomName;
    private LiveChannelHelper channelHelper;
    private IRtcEngineEventHandler rtcEventHandler;
    private LivePreEntity livePreEntity;
    private VoiceConnectedEntity voiceConnectedEntity;
    private LiveUserResp liveUserResp;

    /**
     * Callback for receiving a loaded live user response.
     */
    public static interface LiveUserCallback {
        void onUserLoaded(LiveUserResp user);
    }

    Dialog dialogConfirm;
    private boolean isMicEnabled;
    private LiveMessageListener channelListener;
    private CircleImageView avatarAnchorView;
    private boolean isButtonOn2 = false;

    private void initRtcEngine() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // This subscription is bound to this fragment, so "agora_login_fail" events are routed
            // to onRtmMessage only while the fragment is alive.
            AnalyticsUtils.observe("agora_login_fail", this, msg -> onRtmMessage(msg));

            // Agora delivers these callbacks on its own thread, so any handler that touches views
            // goes through postToMain. The fields it only writes, such as agoraStatus and
            // agoraStatus2, are set directly on that thread.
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
                    super.onRejoinChannelSuccess(channel, uid, elapsed);
                    LogUtils.d(logTag,"onRejoinChannelSuccess");
                    //如果期间无观众的rtm出现，则自动发送rtm告知状态
                    try {
                        // If the rejoining uid is already in viewerList, nothing is announced. An
                        // exception while reading the list is only printed, and the announcement
                        // is sent anyway.
                        for (int i = 0;i<viewerList.size();i++) {
                            if(viewerList.get(i).getViewerId() == uid){
                                return;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    // This needs liveUserResp to be non-null. Unlike handleJoinSuccess, this path
                    // does not check it.
                    LiveMsgEntity msg = new LiveMsgEntity();
                    msg.setType(17);
                    msg.setNickname(liveUserResp.getLiveUser().getNickname());
                    msg.setUserId(liveUserResp.getLiveUser().getUid());
                    // The rejoining uid goes into the role field, and isSelfMessage compares that
                    // field with the logged-in uid.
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
                    super.onAudioMixingStateChanged(state, errorCode);

                    // Only the host tracks background music state. For viewers the mixing events
                    // are ignored entirely.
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

                            // The saved music path is cleared on both stop and error, so a stale
                            // track is not picked up again later.
                            AppPrefs.saveBgMusicPath("");
                            // The engine stats are updated only on stop, not on error. After an
                            // error they keep whatever playing state they had.
                            channelHelper.getEngineStats().setStopped(true);
                            channelHelper.getEngineStats().setPlaying(false);
                            break;

                        // 播放错误
                        case 714:
                            AnalyticsUtils.send(Boolean.class, "bg_state", true);
                            AppPrefs.saveBgMusicPath("");
                            // The tip is shown on the main thread because this callback runs on
                            // the SDK thread.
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
                    Log.i(logTag,"onNetworkQuality:"+uid);

                    // Agora reports the local user's own quality with uid 0. Local values go to
                    // agoraStatus2 and every remote uid shares agoraStatus, so the last remote
                    // report overwrites earlier ones.
                    if (uid == 0) {

                        postToMain(() -> {
                            showNetworkQualityToast(txQuality, rxQuality);
                        });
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


                    // Mute, local audio, route, connection and remote stats are only recorded when
                    // getViewerCount() is exactly 1. Otherwise the callback returns early, and
                    // that includes a null livePreEntity.
                    if(livePreEntity == null || livePreEntity.getViewerCount() != 1) return;
                    //判断别人还是自己
                    if (Objects.equals(uid, MyApplication.getInstance().getUser().getUid())){
                        //本人
                        agoraStatus2.setAudioActive(muted);
                    }else{
                        agoraStatus.setAudioActive(muted);
                    }
                    AnalyticsUtils.sendInt("agora_check_quality",0);
                }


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
                    super.onJoinChannelSuccess(channel, uid, elapsed);
                    postToMain(() -> {
                        handleJoinSuccess(channel, uid);
                    });
                }
                // 远端用户 ID，对应的视频出现在本地这段用来布局的视图上
                @Override
                public void onRemoteVideoStateChanged(final int uid, int state, int reason, int elapsed) {
                    // Only remote video state 1 is acted on. Every other state is ignored.
                    if (state == 1) {
                        postToMain(() -> {
                            handleRemoteVideoOn(uid);
                        });
                    }
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    super.onUserOffline(uid, reason);

                    // Offline events with reason 2 are dropped before any UI work is posted.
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
                    if (Objects.equals(stats.uid, MyApplication.getInstance().getUser().getUid())){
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
                    super.onConnectionLost();
                    postToMain(() -> {
                        onNetworkError();
                    });
                }

                //扬声器音量
                @Override
                public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
                    super.onAudioVolumeIndication(speakers, totalVolume);
                    // When both bottom bars are hidden there is nothing to update, so the volume
                    // report is skipped without posting to the main thread.
                    if(bottomBar.getVisibility() == View.GONE && llBottomBar.getVisibility() == View.GONE)return;
                    // A null or empty speaker array means nobody is talking, and the bottom icons
                    // are hidden.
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

                    int anchorCount = 0;
                    int viewerCount = 0;
                    for (IRtcEngineEventHandler.AudioVolumeInfo speaker:speakers) {
                        // A single null entry aborts the whole report, and no show or hide is
                        // posted for it.
                        if (speaker == null) return;
                        // The anchor is matched by livePreEntity.getStatus() and the linked viewer
                        // by callDuration. A speaker counts only with a volume strictly above 10,
                        // so a volume of exactly 10 is treated as silent.
                        if (speaker.uid == livePreEntity.getStatus() && speaker.volume > 10){
                            anchorCount++;
                        }
                        if (speaker.uid == callDuration && speaker.volume > 10){
                            viewerCount++;
                        }


                    }
                    // The counts serve only as flags. Either a show or a hide is posted for each
                    // side on every report, so views flip as often as reports arrive.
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

                private void showMixingError(int errorCode) {
                    channelHelper.showTip("播放出错：" + errorCode);
                }

                private void showNetworkQualityToast(int txQuality, int rxQuality) {
                    if (getActivity() == null) return;
                    if (getActivity().isFinishing()) return;
                    // Uplink and downlink are checked separately, so when both are poor, two
                    // identical toasts are queued. Values 4 to 6 are bad, very bad and down on the
                    // scale documented above.
                    if (txQuality == 4 || txQuality == 5 || txQuality == 6) {
                        Toast.makeText(getActivity(), "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_SHORT).show();
                    }
                    if (rxQuality == 4 || rxQuality == 5 || rxQuality == 6) {
                        Toast.makeText(getActivity(), "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_SHORT).show();
                    }
                }

                private void handleClientRoleChange(int oldRole, int newRole) {
                    // Role changes are ignored while connectedSeat is positive. Otherwise only
                    // callState 2 reacts.
                    if(connectedSeat > 0) return;
                    LogUtils.log(logTag, "onClientRoleChanged");
                    if (callState == 2) {
                        // Only a change from role 2 to role 1 completes the link. Any other pair
                        // while in callState 2 is handled as a failed join.
                        if (oldRole != 2 || newRole != 1) {
                            onJoinFailed();
                            return;
                        }
                        LiveMsgEntity msg = new LiveMsgEntity();
                        msg.setType(6);
                        msg.setUserId(liveUserResp.getLiveUser().getUid());
                        // The sender and the target are both the local user, and the same message
                        // is then applied locally through handleLinkStart.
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

                private void handleJoinSuccess(String channel, int uid) {
                    // The result of this request is ignored. It only fires the call with the
                    // channel title and 1.
                    new ApiClient().getApi().offLineLive(livePreEntity.getTitle(), 1).subscribeOn(IoScheduler.get()).observeOn(MainSchedulers.get())
                            .subscribe(new ResponseObserver<OffLineLiveBean>() {
                                @Override
                                public void onFailure(Throwable e) {}

                                @Override
                                public void onFinish() {}

                                @Override
                                public void onSuccess(OffLineLiveBean bean) {}
                            });
                    // The video view is handed out only when getLikeCount() is 1. The same value
                    // selects joinAsBroadcaster during setup.
                    if (channelListener != null && channelHelper.getVideoView() != null && livePreEntity.getLikeCount() == 1) {
                        channelListener.onVideoViewReady(channelHelper.getVideoView());
                    }
                    if (channelListener != null) {
                        channelListener.onJoinChannelSuccess(channel, uid);
                    }
                    // Listeners are notified even when there is no user response. Only the join
                    // announcement below needs liveUserResp.
                    if (liveUserResp == null) return;
                    // Non-hosts announce their join to the channel and also apply the same message
                    // locally.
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

                private void handleRemoteVideoOn(int uid) {
                    // Only the anchor's uid, taken from livePreEntity.getStatus(), sets up remote
                    // video.
                    if (livePreEntity.getStatus() != uid) return;
                    if (channelListener != null && channelHelper.getVideoView() != null && livePreEntity.getLikeCount() == 1) {
                        channelHelper.setupRemoteVideo(uid);
                        channelListener.onVideoViewReady(channelHelper.getVideoView());
                    }
                }
            };
            // The engine must be initialised with the handler before either join call below, or
            // those callbacks would have no receiver.
            channelHelper.initEngine(getActivity(), livePreEntity.getLikeCount(), buildEncoderConfig(livePreEntity), rtcEventHandler);
            channelHelper.prepareRtcLogFile(livePreEntity.getTitle());

            if (liveUserResp != null) {
                // For getLikeCount() values other than 1 or 2, no RTC join happens, but the RTM
                // channel is still joined.
                switch (livePreEntity.getLikeCount()) {
                    case 1:
                        channelHelper.joinAsBroadcaster(livePreEntity.getTitle(), livePreEntity.getViewerCount(), livePreEntity.getPlayUrl(), liveUserResp.getLiveUser().getUid());
                        break;
                    case 2:
                        channelHelper.joinAsAudience(livePreEntity.getTitle(), livePreEntity.getViewerCount(), livePreEntity.getPlayUrl(), liveUserResp.getLiveUser().getUid());
                        break;

                }
                // The RTM join uses the same title as the RTC channel, so both share one channel
                // name.
                MRTMManager.Companion.getInstanceLazy().joinChannel(livePreEntity.getTitle(), rtmChannelListener,()->
                        refreshLater() ,(duration)-> onDurationChanged(duration));

            }
            if(isHost)
                initBeauty();
        }
    }

    private void dismissDialog(View view) {
       confirmDialog.dismiss();
    }

    private void loadAvatar(LiveMsgEntity testEntity) {
        // Avatars whose URL contains this host are replaced with the shared default. Any other
        // message shows its level icon, not its avatar. A null avatar throws here.
        if (testEntity.getAvatar().contains("thirdwx.qlogo.cn")) {
            String avatarUrl = DefaultAvatar.getInstance().getUrl();
            Glide.with(getContext()).load(avatarUrl).into(avatarView);
        }
        else {
            Glide.with(getContext()).load(testEntity.getLevelIcon()).into(avatarView);
        }
    }



    private void showFullDialog() {
        // The card dialog is sized at 220 × 326 dp and centered. The values are converted with
        // dp2px for the current density.
        View inflate = LayoutInflater.from(getActivity()).inflate(com.health.liaoyu.R.layout.dialog_anchor_card, (ViewGroup) null, false);
        initHeaderViews(inflate);
        dialogConfirm = DialogUtils.Companion.createDialog(getActivity(), inflate);
        android.view.WindowManager.LayoutParams params = dialogConfirm.getWindow().getAttributes();
        params.width = DensityUtils.dp2px(getActivity(), 220);
        params.height = DensityUtils.dp2px(getActivity(), 326);
        params.gravity = Gravity.CENTER;

    }



    private void onMsgClick(LiveMsgEntity entity, View view) {
        LiveMsgAdapter2 callback = chatCallback;
        if (callback != null) {
            callback.onItemClick(entity.getVipLevel());
        }
    }


    private void updateUnreadCount(int count) {
        // A count of 0 hides the button, and anything above 99 is shown as "99+". For example, 150
        // displays "● 99+条新消息".
        if(count == 0){
            backToLatestButton.setVisibility(View.GONE);
        }else{
            backToLatestButton.setVisibility(View.VISIBLE);
            backToLatestButton.setText("● "+ (count > 99 ? "99+":count)+"条新消息");
        }
    }
    private void showMessage(LiveMsgEntity liveMessageEntity){
        // hasSound acts as a busy flag. While one entry animation is showing, later messages wait
        // in pendingMsgs in arrival order, and that queue is passed to slideInMessage.
        if(hasSound){

            pendingMsgs.addLast(liveMessageEntity);
        }else {
            hasSound = true;

            showEnterMessage(liveMessageEntity);
            // An online count of 3 uses the action button with the sender's avatar. All other
            // values slide in the bottom bar layout.
            if (liveMessageEntity.getOnlineCount() == 3) {
                if (!TextUtils.isEmpty(liveMessageEntity.getAvatar()) && getActivity() != null &&
                        !getActivity().isFinishing()) {
                    RequestBuilder<Drawable> loadBuilder =
                            Glide.with(this).asDrawable();
                    loadBuilder.load(liveMessageEntity.getAvatar());

                    // The avatar loads asynchronously, so the activity and button are checked
                    // again when the image arrives.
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

                // The animation starts right away with 1200, without waiting for the avatar load
                // to finish.
                slideInMessage(dtvActionButton, 1200, pendingMsgs);
            } else {
                bottomBarLayout.setVisibility(View.VISIBLE);
                slideInMessage(bottomBarLayout, 1200, pendingMsgs);
            }
        }
    }


    private boolean isSelfMessage(LiveMsgEntity liveMessageEntity) {
        // With no user loaded, no message counts as one's own.
        if (liveUserResp == null) return false;
        // A message is one's own when its role field equals the logged-in uid. The join and rejoin
        // messages set that field to the SDK uid.
        return liveMessageEntity.getRole() == liveUserResp.getLiveUser().getUid();
    }

    private void toggleMicButton(Button micButton, View view) {
        // Each call flips isButtonOn2. On shows bg_h_order at full opacity, and off shows
        // bg_h_order_off at 0.4 alpha.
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



}
