package com.health.liaoyu.app.ui.fragment.live;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.health.liaoyu.MVP.liveGift.P.LiveGiftPresenter;
import com.health.liaoyu.MarkVoiceActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.IntentCallback;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.ResponseData;
import com.health.liaoyu.app.entity.response.LiveUserProfileResponse;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.ui.activity.live.LiveRoomActivity;
import com.health.liaoyu.app.ui.activity.recharge.RechargeActivity;
import com.health.liaoyu.app.ui.dialog.LiveBeautyDialog;
import com.health.liaoyu.app.ui.dialog.LiveMagicVoieDialog;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.AgoraStatusBean;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.jph.takephoto.app.TakePhotoFragment;
import com.meetsl.scardview.SCardView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class LiveChannelFragment extends TakePhotoFragment {
    View rootView;
    @BindView(R.id.tv_lm_state)
    TextView tvLmState;

    @BindView(R.id.lm_layout)
    LinearLayout lmLayout;

    @BindView(R.id.lm_user_layout)
    RelativeLayout lmUserLayout;

    @BindView(R.id.tv_lian_mai)
    ConstraintLayout tvLianMai;
    private boolean fromFollowPage;
    private int clientRole;
    private boolean isMicMuted;
    private boolean isHeadsetOut;

    private ArrayList<VoiceConnectedEntity.Config> configs;
    private VoiceConnectedEntity connectedEntity;

    private boolean isHost;
    public LiveRoomActivity.LiveRoomListener roomCallback;
    private int anchorId;
    private String anchorAvatar;
    private String channelId;
    private String channelName;
    private String accid;
    private String anchorNick;
    private String roomId;

    private int durationSeconds;

    private int lastRank;
    private Handler handler;
    private IntentCallback intentCallback;

    private boolean isLiveStarted;
    private boolean isBalancePending;

    private int retryCount;
    private Dialog giftDialog;
    private Dialog followDialog;
    private ImageView ivGiftIcon;
    private Button btnConfirm;
    private TextView payMessageView;
    private DialogCallbacks closeLiveDialog;


    private TextView followGoView;
    private ImageView followCloseView;
    private TextView followCloseText;

    private Timer durationTimer;
    private Timer balanceTimer;

    private int balance;

    private LiveGiftPresenter giftPresenter;
    private SCardView cardView;
    private TextView connectTipView;
    TextView titleView;
    private ArrayList<Integer> idList;
    private AgoraStatusBean agoraStatus;
    private AgoraStatusBean remoteAgoraStatus;
    private BroadcastReceiver receiver;
    long startTime;

    CheckBox checkBox;

    public interface LiveInfoCallback {
        void onResult(LiveUserProfileResponse response);
    }

    private SoundPool soundPool;
    private int soundId;

    private void playLianmaiSound() {
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(getActivity(), R.raw.live_lianmai, 1);
        }

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int i, int i1) {
                // The sound plays twice, 3 seconds apart, once loading completes. Playing before
                // load completion would give no sound.
                soundPool.play(soundId, 15, 15, 0, 0, 1);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        soundPool.play(soundId, 15, 15, 0, 0, 1);
                    }
                }, 3000);
            }
        });


    }

    LinearLayout bgLayout;

    Dialog dialog;

    private void startCallTimer(int startTime) {
        // The count resumes from the given value rather than zero. Any earlier timer is cancelled
        // first so two timers never tick the same counter.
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
                        // The increment runs inside runOnUi, so durationSeconds is only changed on
                        // the UI thread, the same thread that reads it in the exit and hang-up
                        // paths.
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

            // Runs on the UI thread through runOnUi. It hangs up and stops the timer so the
            // empty-balance toast appears once.
            private void notifyBalanceEmpty() {
                channelHelper.showToast("余额不足了～");
                hangUpCall();
                balanceTimer.cancel();
            }
        }, lastRank * 1000);
    }

    private void fetchCallConfig() {
        LiaoyuApi.loadBalanceStatus(channelName, new ApiCallback<VoiceConnectedEntity>() {
            @Override
            public void onSuccess(int code, VoiceConnectedEntity entity) {
                // Late responses after the activity is finishing are dropped so no timers restart
                // on a dead screen.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (entity != null) {
                    // Both values are recorded before startBalanceTimer, and in this order. The
                    // per-second warning in startCallTimer uses this pair, so the hang-up timer
                    // and the three-minute warning count from the same moment.
                    lastRank = entity.getRemainingTime();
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

    private void checkPayAndRecharge(boolean isNoMoney, int requestCode) {
        // The recharge page needs price configs. When none are cached, they are fetched first.
        if (connectedEntity == null || connectedEntity.getConfigs() == null) {

            LiaoyuApi.loadBalanceStatus(channelName, new ApiCallback<VoiceConnectedEntity>() {
                @Override
                public void onSuccess(int code, VoiceConnectedEntity entity) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    if (entity != null) {
                        connectedEntity = entity;
                        if (connectedEntity == null || connectedEntity.getConfigs() == null) {
                            // isDefaultConfig is true when no configs came back, so
                            // RechargeActivity falls back to the local configs list, as
                            // openRecharge does.
                            openRecharge(isNoMoney, requestCode, true);
                        } else {
                            openRecharge(isNoMoney, requestCode, false);
                        }
                    }
                }

                @Override
                public void onError(BirthdayPlusException exception) {
                    // A failed fetch still opens the recharge page, with the default-config flag
                    // set.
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


    private void resetCallState() {

        isMicMuted = false;
        channelHelper.muteLocalAudio(false);

        // Speaker output follows the app-wide speakerOff flag, and isHeadsetOut mirrors the chosen
        // route. Mute and the voice effect are reset to their defaults for the next call.
        if (MyApplication.getInstance().speakerOff) {
            isHeadsetOut = false;
            channelHelper.setSpeakerphone(false);
        } else {
            isHeadsetOut = true;
            channelHelper.setSpeakerphone(true);
        }
        channelHelper.setVoiceEffect(0);

    }

    private LinkedList<LiveMsgEntity> messageQueue;
    private LiveChannelHelper channelHelper;
    private LiveMagicVoieDialog magicVoiceDialog;
    private LiveBeautyDialog beautyDialog;
    private LivePreEntity preEntity;


    private void endCall() {

        MyApplication.isInLianmai = false;
        // Host side: clear the remote video, reset audio and the call clock. The agora status is
        // replaced with a fresh bean so stale remote state is not reused.
        if (isHost) {
            channelHelper.getEngine().resetRemoteView();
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


        // Role 2 is the caller side here. It is reset to 0 locally and the engine is switched back
        // to role 2. A failed switch shows a retry dialog.
        if (clientRole == 2) {
            channelHelper.showToast("连麦已结束");
            resetCallState();
            clientRole = 0;

            int result = channelHelper.setClientRole(2);
            if (result < 0) {
                showSwitchRoleFailed();
            }
            tvLianMai.setVisibility(View.VISIBLE);

            // The server is told of the disconnect whatever the local role switch result. Success
            // and error take the same path, so the rating page or the reset happens either way.
            LiaoyuApi.voiceDisconnect(channelName, 3, new ApiCallback<VoiceConnectedEntity>() {
                @Override
                public void onSuccess(int code, VoiceConnectedEntity entity) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    loadFreeTime(true);
                    // Calls of 120 seconds or more open the rating page, which itself clears the
                    // counter. Shorter calls just stop the timer and zero the counter.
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


        // Both timers are cancelled on every path, host or caller, so no balance hang-up or
        // duration tick survives the call.
        if (durationTimer != null) {
            durationTimer.cancel();
        }
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }

        lmLayout.setVisibility(View.GONE);
        lmUserLayout.setVisibility(View.GONE);
        // anchorId 0 marks that no call partner is attached.
        anchorId = 0;
    }

    private void showSwitchRoleFailed() {
        DialogUtils.showConfirmDialog(getActivity(), false, "", "切换身份失败，请重试", "重试", role -> retryRoleSwitch(role));
    }

    private void retryRoleSwitch(int state) {

        // This retries the same switch as in endCall. A second failure leaves the live room, with
        // the engine result code in the reason string.
        int result = channelHelper.setClientRole(2);
        if (result < 0) {
            channelHelper.showToast("挂断失败，正在退出直播间");
            endLive("yuyin_change_role_" + result);
        }
    }

    /**
     * durationSeconds is put in the intent before it is zeroed below. Keep this order or the
     * rating page gets 0. The reply arrives with request code 6.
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
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The dialog is built once and reused. Its views are looked up only here, so they stay
        // bound to this single instance.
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

        // Click listeners are set again on every call so the pay button uses the current
        // requestCode, not the one from the first showing.
        btnConfirm.setOnClickListener(view -> onNoMoneyPayClick(requestCode, view));

        ivGiftIcon.setOnClickListener(view -> onNoMoneyCloseClick(view));
        giftDialog.setOnKeyListener((dialogInterface, keyCode, event) -> isBackKey(dialogInterface, keyCode, event));
        // Repeated calls while the dialog is visible only update the message.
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

    private void openRecharge(boolean isNoMoney, int requestCode, boolean isDefaultConfig) {

        Intent intent = new Intent(getActivity(), RechargeActivity.class);
        intent.putExtra("remind", "*通话后免费时长优先扣除");
        intent.putExtra("isDefault", isDefaultConfig);

        // Configs fetched from the server win. Otherwise a fresh entity wraps the local configs
        // list, which may itself be null.
        if (connectedEntity != null) {
            intent.putExtra("payconfig", connectedEntity);
        } else {
            VoiceConnectedEntity entity = new VoiceConnectedEntity();
            entity.setConfigs(configs);
            intent.putExtra("payconfig", entity);
        }
        String channelStr = channelId;
        // The "_nomoney" suffix marks recharges started from the low-balance dialog, as distinct
        // from a plain recharge with the same channel id.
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
     * The wording depends on role and on whether a call is running, shown by durationSeconds > 0.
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
        // getContext is a fallback. With no context at all, the live ends without asking.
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
        // A running call is hung up before leaving so the partner and the server see the call end.
        if (durationSeconds > 0) {
            hangUpCall();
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


    private void dispatchIntent(Intent data) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (intentCallback != null) {
            intentCallback.onIntent(data);
        }
    }


    private LiveUserProfileResponse anchorInfo;

    private void promptFollowBeforeExit() {
        showFollowFinishDialog();
    }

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
        // Listeners are bound on every call because the dialog can be rebuilt after
        // onFollowCloseClick clears it.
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
        // fromFollowPage records that the follow came from this exit prompt. Nothing is done when
        // the anchor profile is not loaded yet.
        fromFollowPage = true;
        if (anchorInfo != null) {
            followDialog.dismiss();
            followUser(anchorInfo.getUser().getUid() + "");
        }
    }

    private void onFollowCloseClick(View view) {
        followDialog.dismiss();
        // The dialog is cleared so a later call builds a new one.
        followDialog = null;
        endLive("noFollowFinish");
    }

    private void onFollowLeaveClick(View view) {
        followDialog.dismiss();
        LiveRoomActivity.activityCallback.dismissHideBtoomUi(getActivity());
    }

    /**
     * Leaves the live room. event is sent to the server as the exit reason. Any running call is
     * hung up first.
     */
    public void endLive(String event) {

        if (durationSeconds > 0) {
            hangUpCall();
        }
        // With no live id there is nothing to report, so the room is left locally. The Runnable is
        // run at once on the calling thread, not posted.
        if (preEntity == null || preEntity.getLiveId() == null) {
            MyApplication.getInstance().isInLiveRoom = false;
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

            // The host stops the preview and ends the live. Viewers only report leaving.
            if (isHost) {
                channelHelper.getEngine().stopPreview();
                LiaoyuApi.endLive(event, preEntity.getLiveId(), new ApiCallback<ResponseData>() {
                    @Override
                    public void onSuccess(int code, ResponseData data) {
                        // The engine is released before the activity check, so it is freed even
                        // when the screen is already gone.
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
                        // onFinish leaves the channel after success or error, unless the activity
                        // is finishing.
                        channelHelper.leaveChannel("");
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
                            // A null body on success keeps the viewer in the room. Only the error
                            // path quits without a body.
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
                        channelHelper.leaveChannel("");
                    }
                });
            }
            // The room flag and the saved live state are cleared at once, without waiting for the
            // server reply.
            MyApplication.getInstance().isInLiveRoom = false;
            PrefUtils.clearLiveState();
        }
    }

    public void setTimestamp(long startTime) {
        this.startTime = startTime;
    }




}
