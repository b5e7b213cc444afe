package com.health.liaoyu.app.ui.fragment.live;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.ApiCallback2;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.ResultMap;
import com.health.liaoyu.app.entity.response.LiveQiangEntity;
import com.health.liaoyu.app.entity.response.LiveUserProfileResponse;
import com.health.liaoyu.app.entity.response.QiniuUploadResp;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.ui.activity.live.LiveRoomActivity;
import com.health.liaoyu.app.ui.adapter.live.ViewerAdapter;
import com.health.liaoyu.app.ui.dialog.LiveBeautyDialog;
import com.health.liaoyu.app.ui.dialog.LiveMagicVoieDialog;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.app.utils.helper.NickNameHelper;
import com.health.liaoyu.app.utils.helper.UserProfileHelper;
import com.health.liaoyu.app.utils.upload.QiniuUploader;
import com.health.liaoyu.dao.AvatarLookup;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.view.SixTextView;
import com.health.statistics.log.LogUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import de.hdodenhof.circleimageview.CircleImageView;
import io.agora.rtm.RtmChannelListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveChannelFragment extends TakePhotoFragment {

    public interface LiveInfoCallback{
        void onResult(LiveUserProfileResponse response);
    }

    @BindView(R.id.ll_chating_user)
    LinearLayout llChatingUser;

    @BindView(R.id.civ_cahting_avatar_of_user)
    CircleImageView civCahtingAvatarOfUser;
    @BindView(R.id.iv_my_edit)
    ImageView ivMyEdit;
    @BindView(R.id.iv_chating_level)
    ImageView ivChatingLevel;
    @BindView(R.id.tv_name_chating)
    TextView tvNameChating;
    @BindView(R.id.v_fans_level_chating)
    SixTextView vFansLevelChating;
    @BindView(R.id.rl_cahting_master)
    RelativeLayout rlCahtingMaster;
    @BindView(R.id.lm_viewer_avator)
    CircleImageView lmViewerAvator;     

    @BindView(R.id.lm_layout)
    LinearLayout lmLayout;
    @BindView(R.id.lm_user_layout)
    RelativeLayout lmUserLayout;
    @BindView(R.id.lm_anchor_avator)
    CircleImageView lmAnchorAvator;
    @BindView(R.id.tv_free)
    TextView tvFree;

    @BindView(R.id.lm_action_layout)
    LinearLayout lmActionLayout;
    @BindView(R.id.iv_disAudio)
    ImageView ivDisAudio;
    @BindView(R.id.iv_outAudio)
    ImageView ivOutAudio;
    @BindView(R.id.iv_mic)
    TextView ivMic;
    @BindView(R.id.iv_changeVoice)
    ImageView ivChangeVoice;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.iv_recharge)
    TextView ivRecharge;
    @BindView(R.id.tv_hangup)
    ImageView tvHangup;

    @BindView(R.id.tv_lm_state)
    TextView tvLmState;
    @BindView(R.id.tv_lian_mai)
    ConstraintLayout tvLianMai;
    ImageView ivAvatar;
    TextView nameText;
    CheckBox checkBox;
    LinearLayout bgLayout;

    public LiveRoomActivity.RoomListener roomListener;

    private String channelName;      
    private String roomId;
    private String roomTitle;
    private boolean isHeadsetOut;       
    private boolean isMuted;            
    private boolean isMicMuted;         
    private int clientRole;
    private VoiceConnectedEntity connectedEntity;
    private String channelId2;
    private int broadcastState;

    private LiveBeautyDialog beautyDialog;
    private String logTag;

    private LiveChannelHelper channelHelper;
    private Timer countdownTimer;               
    private boolean isHost;                     
    private LiveMagicVoieDialog magicVoiceDialog;           

    private ViewerAdapter viewerAdapter;

    private TakePhoto takePhoto;

    private String imagePath;

    private Timer durationTimer;                
    private Timer balanceTimer;                 
    private String channelId;                   
    private LiveUserProfileResponse liveInfo;   
    private LiveUserProfileResponse anchorInfo;       
    private boolean isPending;

    private LivePreEntity preEntity;          

    private int lastRank;

    long startTime;

    final RtmChannelListener rtmChannelListener;

    private ApiCallback2 apiCallback;

    private void checkCameraPermission(Uri tempUri, CropOptions.Builder builder, List<String> denyList) {
        // When this check returns true, only the settings dialog is shown. Otherwise the rationale
        // dialog is shown and retries the capture with the same URI and crop options.
        if (com.yanzhenjie.permission.b_2.a(getActivity(), new String[]{"android.permission.CAMERA"})) {        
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

    /**
     * The request code from the rationale dialog is accepted but does not change the retry.
     */
    private void retryTakePhoto(Uri tempUri, CropOptions.Builder
            builder, int requestCode) {
        takePhotoWithCrop(tempUri, builder);
    }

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


    private void uploadPhoto() {

        // The "liveBG/" and "liveImg/" markers in this path decide the message type later in
        // sendImageMessage, so the prefix must survive unchanged.
        String url = "file://" + imagePath;
        if (url.contains("liveBG/")) {
            // A background pick is reported to the listener from the local file before any upload,
            // so the background can change even when the upload is skipped or fails.
            if (apiCallback != null) {
                apiCallback.onBackgroundSelected(url);
            }
        }
        // When isMuted is set, nothing is uploaded or sent to the room; only the local background
        // callback above can have run.
        if (isMuted) { 
            return;
        }
        // The hash of the local file URL is passed as the upload name, so the same local path
        // always maps to the same name.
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

    private void sendImageMessage(String url, QiniuUploadResp response) {
        // The server's "filter_content" result, not the uploaded URL, becomes the message content;
        // a missing value becomes an empty string.
        LiaoyuApi.sendLiveImage(response.getUrl(), preEntity.getLiveId(), 1, new ApiCallback<ResultMap>() {
            @Override
            public void onSuccess(int i, ResultMap response1) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (response1 == null) return;
                String result = response1.getString("filter_content");
                if (result == null) result = "";
                LiveMsgEntity msg = new LiveMsgEntity();
                // Type 4 is a background change: it updates the topic and is broadcast to the room
                // but not added to the local chat list. Type 1 is an ordinary image that is also
                // shown locally.
                if (url.contains("liveBG/")) {
                    msg.setType(4);
                    msg.setContent(result);
                    updateTopic(msg);
                } else if (url.contains("liveImg/")) {
                    msg.setType(1);
                    msg.setContent(result);
                }
                // Without liveInfo the message goes out with no nickname or uid of the sender.
                if (liveInfo != null) {
                    msg.setNickName(liveInfo.getUser().getNickName());
                    msg.setUid(liveInfo.getUser().getUid());
                }
                // The sender's current role (0, 1 or 2) travels with the message so receivers can
                // tell a connected speaker from a viewer.
                msg.setLianMaiState(clientRole);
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


    private void connectVoiceLive() {
        LiaoyuApi.grabMic(preEntity.getLiveId(), channelId, new ApiCallback<LiveQiangEntity>() {

            @Override
            public void onSuccess(int i, LiveQiangEntity response) {
                channelHelper.hideLoading();
                if (getActivity() == null || getActivity().isFinishing()) return;

                if (response == null) return;
                // Connect info is kept whatever the result code is, so connectedEntity can be set
                // even when the grab is refused.
                if (response.getConnectInfo() != null) {
                    connectedEntity = new VoiceConnectedEntity();
                    connectedEntity.setConnectInfo(response.getConnectInfo());
                }
                String action = response.getCode();
                // Code "0" means the grab went through and returns a rank and connect id. Codes
                // "3" and "7" both open the dialog with type 2 and the server's message. Any other
                // code only shows that message as a toast.
                switch (action) {

                    case "0":
                        lastRank = response.getRank();
                        // channelId2 is the id that the status check and endVoiceConnect use
                        // later; it is set only on code "0".
                        channelId2 = response.getConnectId();
                        showConnecting();
                        break;

                    case "3":
                        lastRank = response.getRank();
                        showNoMoneyDialog(2, response.getMsg());
                        break;

                    case "7":
                        lastRank = response.getRank();
                        showNoMoneyDialog(2, response.getMsg());
                        break;

                    default: 
                        channelHelper.showToast(response.getMsg());          
                        break;
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                channelHelper.hideLoading();
            }

            @Override
            public void onFinish() {
                if (getActivity() == null || getActivity().isFinishing()) return;
                channelHelper.showLoading("");

            }
        });
    }


    /**
     * Both the anchor's and the user's profile must be loaded first; otherwise the call does
     * nothing and clientRole stays unchanged.
     */
    private void showConnecting() {
        if (anchorInfo == null) return;
        if (liveInfo == null) return;

        Glide.with(getContext())
                .load(anchorInfo.getUser().getAvatar())
                .g()
                .into(lmAnchorAvator);             
        tvLmState.setText("正在连接中...");
        tvFree.setVisibility(View.GONE);          
        lmActionLayout.setVisibility(View.GONE); 


        // Role 2 is set before the layout refresh, so the user row rather than the anchor row is
        // shown while connecting.
        clientRole = 2;
        updateChatingLayout();

        // The five-second timeout starts before the role switch, so a switch that hangs still
        // falls back to onGrabMicFailed.
        startTimeoutTimer();                    

        // A negative result from switching to role 1 means the switch failed. The role is put back
        // to 2, and a non-host gives up the grab at once instead of waiting for the timer.
        if (channelHelper.setClientRole(1) < 0) {
            channelHelper.setClientRole(2);
            if (!isHost) {
                onGrabMicFailed();
            }
        }
    }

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

        // Only one timeout may be pending; a repeated grab cancels the earlier timer so it cannot
        // fail the newer attempt.
        if (countdownTimer != null) countdownTimer.cancel();
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                LogUtils.log(logTag, "run: ");

                // Timer tasks run on a background thread, so the view changes in onGrabMicFailed
                // are moved to the UI thread.
                runOnUi(new TimerTask() {    
                    @Override
                    public void run() {                 
                        // The host never times out of a connection; only a viewer who grabbed the
                        // mic is dropped.
                        if (!isHost) {                  
                            onGrabMicFailed();
                        }
                    }
                });
            }
        }, 5000);
    }


    private void onGrabMicFailed() {

        // Local role 0 and engine role 2 return the user to plain viewing. All timers stop, and
        // the server is told to end the connection that channelId2 names.
        clientRole = 0;
        channelHelper.setClientRole(2);
        lmLayout.setVisibility(View.GONE);      

        channelHelper.showToast("抢麦失败！请检查权限，多次失败请重进直播间！");
        cancelTimers();
        LiaoyuApi.endVoiceConnect(channelId2, 1, null);
    }


    /**
     * Each timer is checked for null separately because any of them may never have been started.
     */
    private void cancelTimers() {
        if (durationTimer != null) durationTimer.cancel();
        if (balanceTimer != null) balanceTimer.cancel();
        if (countdownTimer != null) countdownTimer.cancel();
    }


    private void updateStageView(LiveMsgEntity msg) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        // A call time of 0 marks a freshly started connection, so the connect animation plays only
        // once, not on later updates.
        if (msg.getCallTime() == 0) showLmAnim(msg); 

        if (isHost) {
            channelHelper.getRtcHelper().onVoiceConnected();   
        }


        // clientRole 0 is a viewer watching someone else on the mic; 1 and 2 are the two sides of
        // the call, and only role 2 gets the voice changer.
        switch (clientRole) {
            case 0:
                lmLayout.setVisibility(View.GONE);      
                lmUserLayout.setVisibility(View.VISIBLE);

                loadViewerAvatar(msg);
                lmUserLayout.setOnClickListener(v -> onViewerClick(msg, v));
                break;

            // Role 1 hides both recharge buttons and the voice changer, and plays the sound only
            // when it joins a call that is already running.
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

                startCallTimer(msg.getCallTime());

                if (msg.getCallTime() > 0) playLianmaiSound(); 
                bindActionButtons();
                break;

            case 2:  
                // The connection has arrived, so the grab timeout must not fire and undo it.
                if (countdownTimer != null) countdownTimer.cancel();

                MyApplication.inVoiceCall = true;
                tvLianMai.setVisibility(View.GONE);
                updateChatingLayout();
                lmUserLayout.setVisibility(View.GONE);
                lmActionLayout.setVisibility(View.VISIBLE);
                ivChangeVoice.setVisibility(View.VISIBLE);
                resetCallState();
                // A fresh call (time 0) first confirms the connection with the server; a call
                // already in progress loads its settings instead.
                if (msg.getCallTime() == 0) {
                    checkConnectionStatus();
                    bindCallState();
                } else {
                    fetchCallConfig();
                }

                // The call timer resumes from msg.getCallTime(), so a rejoin continues the elapsed
                // time rather than restarting at zero.
                startCallTimer(msg.getCallTime());

                bindActionButtons();
                loadViewerAvatar(msg);   
                break;

            default:
                break;
        }

    }


    private void onViewerClick(LiveMsgEntity msg, View v) {
        if (viewerAdapter != null) {
            viewerAdapter.showViewerInfo(msg.getUserInfo());
        }
    }

    private void loadViewerAvatar(LiveMsgEntity msg) {
        // Avatars whose URL contains this host are replaced by an image found by the user's uid;
        // all others use the message's thumbnail.
        if (msg.getAvatarUrl().contains("thirdwx.qlogo.cn")) {
            String icon = AvatarLookup.getInstance().getAvatar(String.valueOf(msg.getUid()));
            Glide.with(getContext()).load(icon).into(lmViewerAvator);
        } else {
            Glide.with(getContext()).load(msg.getAvatarThumb()).into(lmViewerAvator);
        }

    }


    private void showAnchorInfo(LiveMsgEntity msg) {
        if (msg == null) return;
        Glide.with(getContext())
                .load(msg.getAvatarThumb())
                .g()
                .into(civCahtingAvatarOfUser);


        // The level icon is loaded only when the level has a non-empty name; otherwise the
        // previous image stays in the view.
        if (msg.getLevel() != null && !TextUtils.isEmpty(msg.getLevel().getName())) {
            Glide.with(getContext())
                    .load(msg.getLevelIcon())
                    .g()
                    .into(ivChatingLevel);
        }


        if (msg.getNickName() != null) {
            tvNameChating.setText(msg.getNickName());                     
            // Role 3 always shows the fixed label. Other roles get the raw nickname first, which
            // the helper may then replace.
            if (msg.getRole() == 3) tvNameChating.setText("巡查");              
            else {
                NickNameHelper.Companion.getInstance(getActivity()).setName(msg.getUid(), tvNameChating);         
            }

        }
        showFansLevel(msg, vFansLevelChating);


        // Only the host gets the edit button that opens the other user's profile.
        if (isHost) {
            ivMyEdit.setVisibility(View.VISIBLE);
            ivMyEdit.setOnClickListener(v -> openUserProfile(msg, v));
        }
    }

    private void openUserProfile(LiveMsgEntity msg, View v) {
        if (msg == null) return;
        // Role 3 users have no profile to open, and any exception from opening one is ignored.
        if (msg.getRole() == 3) return;
        try {
            UserProfileHelper.Companion.getInstance(getActivity()).open(msg.getUid());
        } catch (Exception e) {
        }
    }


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


    private void onMicMuteClick(View v) {
        // The flag flips before the engine call and flips back on a negative result, so it always
        // matches the engine's state. The toast below reports that final state even after a
        // failure.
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

    private void onSpeakerClick(View v) {
        // This follows the same flip-then-revert rule as the mute toggle, applied to speaker
        // output.
        isHeadsetOut = !isHeadsetOut;
        int res = channelHelper.setSpeakerphone(isHeadsetOut);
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

        // The dialog and its listener are made once and reused on later taps.
        if (magicVoiceDialog == null) {
            magicVoiceDialog = LiveMagicVoieDialog.newInstance();
            magicVoiceDialog.setVoiceListener(voice -> onVoiceEffectSelected(voice));
        }

        if (getActivity() != null && !getActivity().isFinishing() &&
                getActivity().getSupportFragmentManager() != null) {
            magicVoiceDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    private void onVoiceEffectSelected(int voice) {
        channelHelper.setVoiceEffect(voice);

        // Effect 0 means no voice change and shows the "off" icon; any other value shows "on".
        if (voice == 0) {
            ivChangeVoice.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_biansheng_off));
        } else {
            ivChangeVoice.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_biansheng_on));
        }
    }

    /**
     * ivMic's selected state always mirrors isMicMuted, whichever branch runs.
     */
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

    private void checkConnectionStatus() {
        LiaoyuApi.checkVoiceConnect(channelId2, new ApiCallback<VoiceConnectedEntity>() {
            @Override
            public void onSuccess(int i, VoiceConnectedEntity response) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                // Status 0 means the connection is fine. Status 2 only shows the server's message,
                // and any other status also drops the grab. A network error drops it as well.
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

    private LinkedList<LiveMsgEntity> giftMsgs;

    private LinkedList<LiveMsgEntity> pendingMsgs;

    private ArrayList<Integer> selectedIds;


}
