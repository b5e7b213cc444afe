package com.health.liaoyu.old_live.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.api.LiveMessageListener;
import com.health.liaoyu.app.entity.response.LiveQiangEntity;
import com.health.liaoyu.app.entity.response.LiveUserResp;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.AgoraStatusBean;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import schedulers.IoScheduler;
import com.health.liaoyu.entity.Notice.LiveMsgAdapter2;
import schedulers.MainSchedulers;
import com.health.liaoyu.new_liaoyu.net.ApiClient;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;
import com.health.liaoyu.new_liaoyu.utils.ImageManagerUtils;
import com.health.liaoyu.new_liaoyu.view.PermissionsDialog;
import com.health.liaoyu.old_live.FansContributionList.View.FansRewardListActivity;
import com.health.liaoyu.old_live.LiveMagicVoieDialog;
import com.health.liaoyu.old_live.live.LiveChatActivity;
import com.health.liaoyu.old_live.live.LiveRoomActivity;
import com.health.liaoyu.utils.AnalyticsUtils;
import com.health.liaoyu.utils.AppPrefs;
import com.health.liaoyu.utils.ConfirmDialog;
import com.health.liaoyu.utils.LogUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.trello.rxlifecycle4.components.support.RxFragment;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

/**
 * Live room screen fragment: drives the voice-link (co-host) call state, message display, dialogs,
 * timers and sounds for both host and audience; isHost selects which paths apply.
 */
public class LiveChannelFragment extends RxFragment {

    private int callDuration;
    ImageView giftButton;
    ImageView chatButton;
    ImageView shareButton;
    private Dialog endDialog;
    private String chatHint;
    private LiveMessageListener channelListener;
    private boolean isMsgAnimating;
    private LiveMsgAdapter2 chatCallback;
    private String channelName;
    private LiveChannelHelper channelHelper;
    private SoundPool soundPool;
    private boolean isHost;
    private int soundId;
    private int linkSeconds;
    private LivePreEntity livePreEntity;
    private Timer heartbeatTimer;
    private Timer balanceTimer;
    private Dialog closeDialog;
    private LiveUserResp liveUserResp;
    private LiveUserResp liveUserResp2;
    TextView onlineStatusView;
    private ConfirmDialog closeDialogHolder;
    private LiveMagicVoieDialog magicVoiceDialog;
    CircleImageView avatarView;
    TextView nameText;
    ImageView closeButton;
    TextView idText;
    private VoiceConnectedEntity voiceConnectedEntity;
    private Dialog followDialog;
    RelativeLayout bottomBar;
    private Dialog confirmDialog;
    private IRtcEngineEventHandler rtcEventHandler;
    private String accid;
    private CircleImageView civCoHost;
    private TextView fansText;
    LinearLayout llBottomBar;
    View contentView;
    private Dialog permissionDialog;
    private TextView micCheckText;
    private TextView priceHintText;
    private TextView inviteText;
    TextView ageView;
    CircleImageView avatarAnchorView;
    private TextView callQualityText;
    TextView countText2;
    LinearLayout infoLayout;
    private TextView levelText;
    private MediaPlayer mediaPlayer;
    ViewStub viewStub;
    TextView giftNameText;
    private TextView audioSourceText;
    ConstraintLayout audienceBar;
    TCHeartLayout heartLayout;
    TextView rankView;
    TextView hostText;
    /**
     * Ids of messages already handled; receiveLiveMsg checks this list so a message echoed back or
     * delivered twice is shown and forwarded only once. It only grows for the life of the
     * fragment.
     */
    private ArrayList<Integer> shownMsgIds = new ArrayList<>();
    /**
     * Link call state; resetLiveState treats 2 as an active link on the audience side and returns
     * it to 0.
     */
    private int callState = 0;
    private String fromPage = "livepage";
    private boolean beautyActive = false;
    private boolean hasAudioPermission = false;
    private boolean isSpeakerOn = true;
    private boolean banned = false;
    private AgoraStatusBean agoraStatus = new AgoraStatusBean();
    private String logTag = LiveChannelFragment.class.getName();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int remainTime = 0;
    private boolean hasRejoined = false;

    private void checkVoiceConnect() {
        new ApiClient().getService().checkVoiceConnect(channelName)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainSchedulers.get())
                .subscribe(new ResponseObserver<VoiceConnectedEntity>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(VoiceConnectedEntity voiceConnectedEntity) {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        // Status 2 only shows the server message and keeps the join; any other
                        // non-zero status is treated as a failed join.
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
                        // A failed check is handled like a rejected one, so a network error also
                        // ends the join attempt.
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        onJoinFailed();
                    }
                });
    }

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
        // The heart animation plays for every incoming message, duplicates included; only display
        // and forwarding are deduplicated.
        heartLayout.a();
        if (!shownMsgIds.contains(m1.getMsgId())) {
            shownMsgIds.add(m1.getMsgId());
            enqueueLiveMsg(m1);
            if (channelListener != null)
                channelListener.onMessage(m1);
        }
    }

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

    private void onCloseClick(View view) {
        hideOverlay();
    }

    private void openChatActivity(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LiveChatActivity.class);
        intent.putExtra("content", chatHint);
        startActivityForResult(intent, 1);
    }

    /**
     * The pool is created once and reused; the load listener is set again on every call, replacing
     * the previous one.
     */
    private void playEnterSound() {
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            // The sound id is only assigned on first creation; later calls play that same id.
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

    private void showNoticeMsg(LiveMsgEntity msgEntity) {
        if (isSelfMessage(msgEntity)) {
            chatCallback.setNotice(msgEntity.getContent());
        }
    }

    /**
     * The player is created lazily and kept for reuse; any failure while creating or starting is
     * only printed, so a missing sound never interrupts the caller.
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

    private void runVibrateLater(Vibrator vibrator) {
        getActivity().runOnUiThread(() -> cancelVibrator(vibrator));
    }

    private void onCallUserClick(View view) {
        followUser(liveUserResp2.getLiveUser().getUid() + "");
    }

    /**
     * Audience members announce themselves with a type 2 message that carries the current link
     * state; the host only triggers the heart animation. Does nothing before liveUserResp is
     * loaded.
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
            // The sent message is also fed to the local receive path, since the sender needs to
            // see its own join message; the id list keeps it from appearing twice if it comes
            // back.
            receiveLiveMsg(m2);
        } else {
            heartLayout.a();
        }
    }

    private void requestVoiceSeat() {
        new ApiClient().getService().grabVoiceSeat(livePreEntity.getLiveId(), fromPage)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainSchedulers.get())
                .subscribe(new ResponseObserver<LiveQiangEntity>() {
                    @Override
                    public void onStart() {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        channelHelper.showLoading("");
                    }

                    @Override
                    public void onSuccess(LiveQiangEntity result) {
                        // Loading is hidden before the activity check so the indicator never stays
                        // up after a detached callback.
                        channelHelper.hideLoading();
                        if (getActivity() == null || getActivity().isFinishing() || result == null)
                            return;
                        // A recharge config replaces voiceConnectedEntity with a new object that
                        // holds only that config.
                        if (result.getRecharge_config() != null) {
                            voiceConnectedEntity = new VoiceConnectedEntity();
                            voiceConnectedEntity.setRecharge_config(result.getRecharge_config());
                        }
                        int status = result.getStatus();
                        // 0 starts the call on the returned channel; 3 and 7 store the remaining
                        // time and open tip dialog type 2; any other status only shows a toast.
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

    private void showExitConfirm() {
        // A positive linkSeconds means a link is running, which changes both the title and the
        // message of the dialog.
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
        // Example: an audience member in a link sees "您在连麦，确定要退出直播吗" with the button "退出并结束连麦".
        message.append("直播吗");

        Context ctx = getActivity();
        if (ctx == null) {
            ctx = getContext();
        }
        // With no context for a dialog, the live session is stopped straight away instead of
        // asking.
        if (ctx == null) {
            stopLive("doClose_context_is_null");
            return;
        }

        View view = View.inflate(ctx, 2131492961, null);
        ConfirmDialog.DialogBuilder builder = new ConfirmDialog.DialogBuilder(ctx);
        builder.setView(view);
        builder.setCancelable(true);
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

    private void fadeOutMessage(View view, long duration, LinkedList<LiveMsgEntity> msgList) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.start();
        // When the fade ends the next queued message starts, so messages show one after another;
        // the view is hidden only once the queue is empty.
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationEnd(Animator animation) {
                // The flag is cleared before the next message starts so it can be set again.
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

    private void refreshLiveState() {
        this.showOptionDialog();
    }

    private void hideTipView(View view) {
        onlineStatusView.setVisibility(View.GONE);
    }

    private Unit onPickedImage(boolean compress, List<LocalMedia> result) {
        if (result != null && result.size() > 0) {
            LocalMedia localMedia = result.get(0);
            uploadImageMessage(localMedia.getRealPath(), compress);
        }
        return null;
    }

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

    private void slideInMessage(View view, long duration, LinkedList<LiveMsgEntity> msgList) {
        // Measuring with unspecified specs gives the width before layout, so the slide starts one
        // full view width off the left edge.
        view.measure(0, 0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                new float[]{(float) -view.getMeasuredWidth(), 0.0F});
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
        // Alpha is reset to 1 because the previous message's fade left the reused view
        // transparent.
        view.setAlpha(1.0F);
        animator.addListener(new Animator.AnimatorListener() {

            public void onAnimationEnd(Animator animation) {
                // The fade reuses the slide duration, so each message takes twice that time on
                // screen.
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
     * 123 shows the host card; 0, 5, 9 to 15, 17 and 18 are ignored; any other code stops the live
     * session, logged as "yuyin_" plus the code. Nothing happens once the activity is gone.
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

    private void registerGiftEvent() {
        AnalyticsUtils.observe(LiveMsgEntity.class, "live_gift", this,
                liveMsgEntity -> prepareAndSendMessage(liveMsgEntity));
    }

    private void showErrorFallback(int what) {
        onViewerLeft(what);
    }

    private Unit onPickedFromAlbum(boolean compress, List<LocalMedia> result) {
        if (result != null && result.size() > 0) {
            LocalMedia localMedia = result.get(0);
            uploadImageMessage(localMedia.getRealPath(), compress);
        }
        return null;
    }

    private void onDialogDismiss(DialogInterface dialog) {
        LiveRoomActivity.Companion.start(getActivity());
    }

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
     * Vibrates for one second, shows the free-minutes tip, records that the tip was shown for this
     * live id, and hides the tip after 5 seconds.
     */
    private void showFreeTimeTip(LiveMsgEntity msgEntity) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(1000);
            }

            // Runs after the same 1000 ms as the vibration, so cancelling here matches the end of
            // the pulse.
            new Handler().postDelayed(() -> {
                runVibrateLater(vibrator);
            }, 1000);
        }

        rankView.setVisibility(View.GONE);
        onlineStatusView.setVisibility(View.VISIBLE);
        onlineStatusView.setText("主播送您" + msgEntity.getMinutes() + "分钟免费连麦时长\n赶紧连麦吧，仅当次直播有效");

        onlineStatusView.setOnClickListener((View.OnClickListener)
                v -> hideTipView(v));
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
                    // The timer runs on a background thread, so the view change is posted to the
                    // UI thread.
                    getActivity().runOnUiThread(() -> {
                        hideTip();
                    });
                }
                if (hideTimer != null)
                    hideTimer.cancel();
            }

        }, 5000);
    }

    private void updateSpeakerIcon() {
        if (isSpeakerOn) {
            shareButton.setImageResource(2131231142);
        } else {
            shareButton.setImageResource(2131231141);
        }
    }

    /**
     * The host branch tears down the host side of the link; the callState 2 branch returns an
     * audience member to the viewer role and reports status 3 to the server. Both timers are
     * always cancelled and the bottom bars hidden.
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

            new ApiClient().getService().updateVoiceStatus(channelName, 3)
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainSchedulers.get())
                    .subscribe(new ResponseObserver<VoiceConnectedEntity>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(VoiceConnectedEntity voiceConnectedEntity) {
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            loadChatWelfare(true);
                            // Success and failure are handled the same way. A link of 120 seconds
                            // or more opens the voice rating; a shorter one only resets the
                            // counter.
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
        if (heartbeatTimer != null) heartbeatTimer.cancel();
        if (balanceTimer != null) balanceTimer.cancel();

        llBottomBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        callDuration = 0;
    }

    private Unit forwardLiveMsg(LiveMsgEntity entity) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (channelHelper != null && entity != null)
                channelHelper.sendMessage(entity);
        }
        return null;
    }

    /**
     * what 1 opens the camera, any other value opens the album for one item. If permission is
     * denied and the last flag is set, the permission dialog is shown instead.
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

    private void confirmRejoinUser(View view) {
        // Marked before the null check, so the rejoin counts as handled even when no user data has
        // loaded.
        hasRejoined = true;
        if (liveUserResp2 != null) {
            followDialog.dismiss();
            followUser(liveUserResp2.getLiveUser().getUid() + "");
        }
    }

    /**
     * One receiver covers the exit and accompany-update broadcasts and headset plug events; it is
     * registered on the activity and must be unregistered there.
     */
    private void registerHeadsetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.health.exitlive");
        intentFilter.addAction("com.health.updateaccompany");
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    private void onNetworkError() {
        if (channelHelper != null)
            channelHelper.showToast("网络连接失败，请检查网络设置");
        onViewerLeft(MyApplication.getInstance().getUserInfo().getUid());
    }
}
