package com.health.liaoyu.old_live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.app.entity.response.LiveGiftBean;
import com.health.liaoyu.app.entity.response.LiveUserResp;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.ui.activity.subset.LiveListActivity;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.AgoraStatusBean;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.entity.Notice.GiftAnimator;
import schedulers.IoScheduler;
import schedulers.MainSchedulers;
import com.health.liaoyu.new_liaoyu.bean.FocusBean;
import com.health.liaoyu.new_liaoyu.bean.OffLineLiveBean;
import com.health.liaoyu.new_liaoyu.net.ApiClient;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;
import com.health.liaoyu.utils.AnalyticsUtils;
import com.health.liaoyu.utils.AppPrefs;
import com.health.liaoyu.utils.ConfirmDialog;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.LogUtils;
import com.health.liaoyu.view.DrawableTextView;
import com.health.liaoyu.view.SixTextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.trello.rxlifecycle4.components.support.RxFragment;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.IRtcEngineEventHandler;
import java.util.Timer;

public class LiveChannelFragment extends RxFragment {
    RelativeLayout giftEntryLayout;
    CircleImageView avatarView;
    TextView countText2;
    TextView hotText;
    TextView fansView;
    RelativeLayout bottomBar;
    RecyclerView giftRecyclerView;
    ImageView backIcon;
    LinearLayout chatBar;
    CircleImageView audienceAvatarOne;
    CircleImageView audienceAvatarTwo;
    TextView dialogTitleView;
    TextView inviteButton;
    TextView nameText;
    ImageView closeButton;
    TextView ageView;
    LinearLayout bottomLayout;
    LinearLayout guestLayout;
    TextView descView;
    RecyclerView messageList;
    ImageView giftIcon;
    TextView giftNameText;
    ConstraintLayout audienceBar;
    TCHeartLayout heartLayout;
    TextView rankView;
    RelativeLayout bottomActionLayout;
    TextView tvTitle;
    TextView audienceCountView;
    TextView backToLatestButton;
    LinearLayout bottomBarLayout;
    ImageView entranceBadge;
    ImageView giftButton;
    ImageView chatButton;
    ImageView shareButton;
    ImageView bottomRightIcon;
    TextView countText;
    TextView followCountView;
    TextView onlineStatusView;
    TextView coinView;
    SVGAImageView giftAnimView;
    LinearLayout bottomGiftLayout;
    CircleImageView civFansTop;
    ImageView ivCloseButton;
    RelativeLayout connectLayout;
    TextView exitText;
    LinearLayout giftBar;
    CircleImageView civSenderAvatar;
    TextView remainingView;
    SixTextView stvGiftCount;
    ImageView ivExtra;
    RelativeLayout giftPanel;
    LinearLayout llBottomBar;
    ImageView cameraIcon;
    SixTextView chatView;
    DrawableTextView dtvActionButton;
    CircleImageView civCoHost;
    TextView countView;
    Button btnCall;
    ImageView closeButton2;
    RelativeLayout followBar;
    ViewStub stubView;
    TextView liveBtnText;
    TextView endText;
    TextView connectText;
    TextView hostText;
    ImageView beautyIcon;
    ImageView coverImage;
    View viewDivider;
    TextView freeTimeText;
    View rootView;
    private String extraText;
    private String chatHint;
    private String channelName;
    private LiveChannelHelper channelHelper;
    private boolean isHost;
    private int connectedSeat;
    private LivePreEntity livePreEntity;
    private Timer timer;
    private ConfirmDialog closeDialogHolder;
    private VoiceConnectedEntity voiceConnectedEntity;
    private GiftAnimator channelMsgCallback;
    private Dialog permissionDialog;
    private IRtcEngineEventHandler rtcEventHandler;
    private String extraTag;
    private CircleImageView dialogAvatarView;
    private int callState = 0;
    private String fromPage = "livepage";
    private boolean banned = false;
    private boolean liveClosed = false;
    private AgoraStatusBean agoraStatusBean = new AgoraStatusBean();
    private String logTag = LiveChannelFragment.class.getName();
    private boolean exitRequested = false;
    private boolean hasRejoined = false;
    private Button btnSendGift;
    private TextView tipMessageView;
    private TextView optionFollowView;
    private TextView optionReportView;
    private ImageView ivRoomCover;
    private ImageView ivVoiceWave;
    private TextView confirmMsgView;
    private TextView exitMsgView;
    private TextView cancelView;
    private TextView hintMsgView;
    private Dialog anchorCardDialog;
    private TextView followHintText;
    private Button followButton;
    private LiveUserResp liveUserResp2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused across view recreations; receivers and gift
        // events are registered only on that first inflation, so moving them outside this check
        // would register them again each time the view is rebuilt.
        if (this.rootView == null) {
            // Inflated with a null parent, so layout params from the container are not applied to
            // the root.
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

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Every teardown step is wrapped in one try block, so an exception in an early step skips
        // all later ones, including dismissing dialogs.
        try {
            if (broadcastReceiver != null&&getActivity()!=null) getActivity().unregisterReceiver(broadcastReceiver);


            // The RTC handler is removed before leaving the channel so no engine callbacks reach
            // this fragment during or after the leave.
            if(channelHelper!=null) {
                channelHelper.engine.removeHandler(rtcEventHandler);
                Log.i("===q=====","===z=====");
                channelHelper.leaveChannel();
                // Only the host has a local preview to switch off.
                if (isHost) {
                    channelHelper.setupLocalPreview(false, null,0);
                }
            }
            // Cleared so later async callbacks that null-check channelHelper skip their work after
            // destruction.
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

            // The follow dialog is only dropped, not dismissed, unlike the close and anchor card
            // dialogs.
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

    private Dialog followDialog;
    private Dialog closeDialog;

    /**
     * Shows the no-follow option dialog, building it once and reusing it on later calls.
     */
    public void showOptionDialog(){
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (this.followDialog == null) {
            this.followDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams find = this.followDialog.getWindow().getAttributes();
            // -1 is MATCH_PARENT, so the translucent dialog fills the screen in both dimensions.
            find.width = -1;
            find.height = -1;
            find.x = 0;
            find.y = 0;
            find.gravity = Gravity.CENTER;
            find.dimAmount = 0.7f;
            this.followDialog.getWindow().setAttributes(find);
            // Flag 2 is FLAG_DIM_BEHIND, which makes the dimAmount of 0.7 take effect.
            this.followDialog.getWindow().addFlags(2);
            this.followDialog.setContentView(R.layout.layout_mini_no_follow);
            this.followDialog.setCanceledOnTouchOutside(false);
            this.followDialog.setOnDismissListener(dialog -> onDialogDismiss(dialog));
            optionFollowView = followDialog.findViewById(R.id.tvFollow);
            ivRoomCover = (ImageView) followDialog.findViewById(R.id.ivRoomCover);
            optionReportView = followDialog.findViewById(R.id.tvReport);
        }
        // Click listeners are set on every call, not only on creation, so they always refer to the
        // current fragment state.
        optionFollowView.setOnClickListener(view -> confirmRejoinUser(view));
        optionReportView.setOnClickListener(view -> onNoFollowFinishClick(view));
        ivRoomCover .setOnClickListener(view -> onEnterRoomClick(view));
        // The activity is checked again because the dialog may have been built while the activity
        // was finishing; a dialog already showing is not shown twice.
        if (getActivity() == null || getActivity().isFinishing() || this.followDialog.isShowing()) {
            return;
        }
        this.followDialog.show();
    }

    /**
     * Shows the tip dialog with the given text; position is passed through to the recharge click
     * handler.
     */
    public void showTipDialog(int position, String tips){
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (this.closeDialog == null) {
            this.closeDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams find = this.closeDialog.getWindow().getAttributes();
            find.width = -1;
            find.height = -1;
            find.x = 0;
            find.y = 0;
            find.gravity = Gravity.CENTER;
            find.dimAmount = 0.7f;
            this.closeDialog.getWindow().setAttributes(find);
            this.closeDialog.getWindow().addFlags(2);
            this.closeDialog.setContentView(R.layout.layout_vip_tips);
            this.closeDialog.setCanceledOnTouchOutside(false);
            this.closeDialog.setOnDismissListener(dialog -> openLiveRoom(dialog));
            btnSendGift =closeDialog.findViewById(R.id.btn_send_gift);
            ivVoiceWave =closeDialog.findViewById(R.id.backIcon);
            tipMessageView =closeDialog.findViewById(R.id.tipMessageView);
        }
        tipMessageView.setText(tips);
        // The recharge listener is rebound each call so it captures the latest position argument.
        btnSendGift.setOnClickListener(v -> onRechargeItemClick(position, v));
        ivVoiceWave.setOnClickListener(v -> dismissGiftDialog(v));
        // Back key presses are consumed, so the dialog can only be closed through its own views.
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
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns chat input: with isSend set the text is sent at once unless the user
        // is banned, otherwise it is kept as the chat hint.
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

    public interface LiveUserCallback {
        void  onUserLoaded(LiveUserResp resp);
    }

    public void onTimerTick(long seconds) {

    }

    public void showPhotoPicker(boolean isCover) {
        DialogUtils.showListDialog(getActivity(), "", new String[]{"从相册选择", "拍照"},
                item -> requestMicPermission(isCover,item),
                dialog -> onDialogDismissed(dialog)
        );
    }

    public void requestVoiceConnect(int uid){
        new ApiClient().getApi().voiceConnect(channelName,uid)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainSchedulers.get())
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
     * A voice seat is requested only for a logged-in user; otherwise nothing happens.
     */
    public void reconnectIfLoggedIn() {
        if (MyApplication.isLoggedIn)
            requestVoiceSeat();
    }

    /**
     * The host, a user holding a seat, or one who already follows the anchor gets the exit
     * confirmation; everyone else goes through refreshLiveState instead.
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
     * Ends the session: the host closes the live, an audience member leaves it, and both paths
     * finish by exiting the room.
     */
    public void stopLive(String reason){
        // A user still on a seat announces the departure before the close or leave request.
        if(connectedSeat>0){
            sendSystemMessage();
        }
        // Without a title there is nothing to send to the server, so the room is exited locally
        // and no request is made.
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
        if(isHost){
            // channelHelper is dereferenced here without a null check, so this path requires the
            // helper to exist.
            channelHelper.getEngineStats().stop();
            new ApiClient().getApi().closeLive(livePreEntity.getTitle(),reason)
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainSchedulers.get())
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
            new ApiClient().getApi().leaveLive(livePreEntity.getTitle(),reason)
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainSchedulers.get())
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
                            // A successful leave opens the live list in a new task;
                            // finishAndRemoveTask is only available from API 21, so older devices
                            // just finish.
                            if(getActivity() != null && !getActivity().isFinishing()&&res!=null) {
                                if(channelHelper!=null)channelHelper.dismissLoadingDialog();
                                Intent intent = new Intent(getActivity(), LiveListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("r",fromPage);
                                startActivity(intent);
                                if (Build.VERSION.SDK_INT >= 21) {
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
        // These run right after the request is sent, before any response arrives.
        MyApplication.getInstance().inLiveRoom = false;
        AppPrefs.reset();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // Permission result 2 vibrates for one second, then schedules a follow-up step one
                // second later on the current looper.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Vibrator mVibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
                    if(mVibrator!=null&&mVibrator.hasVibrator()) {
                        mVibrator.vibrate(1000);
                        new Handler().postDelayed(() -> vibrateOnUiThread(mVibrator), 1000);
                    }
                }
                break;
            case 4:
                // Permission result 4 grabs the mic only when granted; in both cases a permission
                // dialog still showing is dismissed.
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

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Follows the given user; uid must be numeric because it is parsed with Integer.parseInt for
     * the broadcast.
     */
    public void followUser(String uid) {
        new ApiClient().getApi().follow(uid)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainSchedulers.get())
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

                        // A non-zero status is a server refusal whose message is shown as is.
                        if (res.getStatus() != 0) {
                            channelHelper.showToast(res.getMsg());
                        } else {
                            // The success toast is skipped when hasRejoined is set, since that
                            // path ends the live right afterwards.
                            if (!hasRejoined)
                                channelHelper.showToast("关注成功");
                            Intent intent = new Intent("com.health.updateaccompany");
                            intent.putExtra("uid", Integer.parseInt(uid));
                            getActivity().sendBroadcast(intent);
                            // The anchor card only exists once opened, so its follow button is
                            // updated only in that case.
                            if (anchorCardDialog != null) {
                                followHintText.setVisibility(View.GONE);
                                followButton.setText("已关注");
                                followButton.setBackgroundResource(R.drawable.button_follow2);
                                followButton.setTextColor(LiveChannelFragment.this.getResources().getColor(R.color.textGray));
                            }
                            followBar.setVisibility(View.GONE);
                        }
                        // With hasRejoined set the live is stopped whether the follow succeeded or
                        // was refused, and also on error below.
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
        this.bottomActionLayout = (RelativeLayout) this.rootView.findViewById(R.id.bottomActionLayout);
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
        // Without a live entity nothing past this point runs, so channelHelper stays null and the
        // helper-dependent calls below are skipped entirely.
        if (this.livePreEntity == null)
            return;
        // A viewer count of exactly 1 is what marks this user as the host; any other value,
        // including 0, makes them an audience member.
        this.isHost = this.livePreEntity.getViewerCount() == 1;

        Log.i("===s=====","===q======"+isHost);
        // The gift panel is prepared before the host branch because that branch calls setHost on
        // channelMsgCallback, which would be a null dereference if it were not yet created.
        ensureGiftPanel();
        if (isHost) {
            // callState 1 for the host and 0 for the audience; onActivityResult uses 0 to decide
            // between requesting a voice seat and loading voice time.
            this.callState = 1;
            channelMsgCallback.setHost(true);
        }else {
            this.callState = 0;
        }
        // The helper is created after the role is known so applyNoOp receives the final isHost
        // value.
        channelHelper = new LiveChannelHelper();

        channelHelper.applyNoOp(isHost);

        registerHeadsetReceiver();
        initMessageLists();
        loadLiveUserInfo();
        loadFansContribution();
    }


}
