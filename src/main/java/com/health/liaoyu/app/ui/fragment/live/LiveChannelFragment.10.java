package com.health.liaoyu.app.ui.fragment.live;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.MVP.liveGift.Model.LiveGiftBean;
import com.health.liaoyu.MVP.liveGift.P.GiftPresenter;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.ApiCallback2;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.ResponseData;
import com.health.liaoyu.app.entity.response.LiveUserProfileResponse;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.ui.activity.live.LiveRoomActivity;
import com.health.liaoyu.app.ui.activity.subset.LiveListActivity;
import com.health.liaoyu.app.ui.adapter.live.ChannelAdapter;
import com.health.liaoyu.app.ui.adapter.live.ViewerAdapter;
import com.health.liaoyu.app.ui.dialog.LiveBeautyDialog;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.AgoraStatusBean;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.entity.LiveUserInfo;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PermissionUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.RTM.RtmManager;
import com.health.liaoyu.utils.VibratorUtils;
import com.health.statistics.util.ExperimentHelper;
import com.health.statistics.util.LogUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.meetsl.scardview.SCardView;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.List;

public class LiveChannelFragment extends TakePhotoFragment {

    @BindView(R.id.lmAnchorAvator)
    CircleImageView lmAnchorAvator;
    @BindView(R.id.lmViewerAvator)
    CircleImageView lmViewerAvator;

    private ViewerAdapter viewerAdapter;
    private ChannelAdapter channelAdapter;

    private LiveChannelHelper channelHelper;
    private ApiCallback2 apiCallback;
    private LivePreEntity preEntity;

    private String channelName;
    private boolean isHost;

    private LiveUserProfileResponse liveInfo;
    private LiveUserProfileResponse anchorInfo;

    private LiveBeautyDialog beautyDialog;
    private GiftPresenter giftPresenter;

    private Dialog endLiveDialog;
    private String pendingUrl;
    private String imagePath;
    private Dialog giftDialog;

    private DialogCallbacks closeLiveDialog;
    private SCardView cardView;
    private TextView tvGiftTotal;

    LinearLayout bgLayout;
    CheckBox checkBox;
    View rootView;
    Dialog dialog;
    private Dialog followDialog;
    private Dialog micPreDialog;
    private TextView tvClose2;
    private TextView tvTitle2;
    private CircleImageView anchorAvatar2;
    private CircleImageView civGuestCover;
    private TextView tvPrice;
    private TextView tvComeOn;
    private Dialog confirmDialog;
    private MediaPlayer mediaPlayer;
    ImageView avatarImage;
    TextView nameText;
    ImageView ivAvatar;

    private String roomId;
    private TakePhoto takePhoto;
    private ArrayList<VoiceConnectedEntity.Config> voiceConfigs;
    private ArrayList<Integer> idList;
    private int clientRole;
    private String channelId;
    private boolean isMuted;
    private boolean isPaused;
    private AgoraStatusBean agoraStatus;
    private BroadcastReceiver actionReceiver;
    String extraInfo;
    private String logTag;
    private boolean isMediaReady;
    private String disclaimerText;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showMicPreDialog(String visitorAvatarPic, String avatarPic, int priceLiveTime) {
        if (getContext() == null) return;

        // Built once and reused; later calls only reload the images and price text and show it
        // again if hidden.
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
            Glide.with(getContext()).load(visitorAvatarPic).g().k()
                    .into(anchorAvatar2);
        }

        if (!TextUtils.isEmpty(avatarPic)) {
            Glide.with(getContext()).load(avatarPic).g().k()
                    .into(civGuestCover);
        } else {
            // Without a guest picture, the current user's own avatar is loaded instead.
            Glide.with(getContext()).load(ExperimentHelper.getAvatarUrl(getActivity())).g().k()
                    .into(civGuestCover);
        }

        // priceLiveTime is in the smallest currency unit and shown per minute, so 150 becomes 1.5
        // and 2000 becomes 20.0; the float division keeps the fraction that integer division would
        // drop.
        float price = (float) priceLiveTime / 100;

        tvPrice.setText("与主播连麦 " + price + "元/分钟");

        // Rebound on every call, so the last call's listener is the one that runs.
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
        // With manual checks on, a missing microphone permission only opens the settings prompt
        // and never asks again; otherwise the permission library makes the request.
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
        // The dialog closes on every path, including when only a settings prompt was shown and no
        // join happened.
        micPreDialog.dismiss();
    }


    private void showMicWaitDialog(String visitorAvatarPic, String avatarPic, int priceLiveTime) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The dialog and its listeners are built once and reused, so the confirm button's listener
        // keeps the avatar, picture and price from the first call even if later calls pass
        // different ones.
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

        // anchorInfo and its user must be non-null here; only the nickname falls back to a fixed
        // label when it is null.
        String name = anchorInfo.getUser().getNickname() == null ? "达人" : anchorInfo.getUser().getNickname();

        // disclaimerText is dereferenced here before the null check below, so it must already be
        // set when this dialog is shown; each call replaces "XXX" in the stored text, so only the
        // first call finds the placeholder.
        disclaimerText = disclaimerText.replace("XXX", name);

        if (disclaimerText != null && nameText != null)
            nameText.setText(disclaimerText);

        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
            VdsAgent.showDialog(confirmDialog);
        }
    }

    private void onAgreeToggleClick(Button confirmStart, View v) {
        VdsAgent.lambdaOnClick(v);
        // isMediaReady flips on each tap and gates the confirm button; the alpha change only shows
        // the state, the real check happens in onConfirmStartClick.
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
        // Nothing happens until the agreement toggle is on; the price dialog opens before this one
        // is dismissed.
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

    private void requestMicPermission() {
        // Mode 1 takes the branch whose denied handler can still join when the second check
        // passes; other modes only offer settings or a retry.
        if (preEntity.getMode() == 1) {
            AndPermission.with(this).a().a(Manifest.permission.RECORD_AUDIO)
                    .a(permissions -> onHostMicGranted(permissions))
                    .b(permissions -> onHostMicDenied(permissions)).E_();
        } else {
            AndPermission.with(this).a().a(Manifest.permission.RECORD_AUDIO)
                    .a(permissions -> onMicGranted(permissions))
                    .b(permissions -> onMicDenied(permissions)).E_();
        }
    }

    private void onHostMicGranted(List<String> permissions) {
        joinMicChannel();
    }

    private void onHostMicDenied(List<String> permissions) {
        // These two checks against the same permission choose between the settings prompt, a retry
        // prompt that asks again, and joining anyway.
        if (AndPermission.a(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO})) {
            DialogUtils.showPermissionSettingDialog(getActivity(), "需要麦克风权限", "没有麦克风，再好的戏也出不来", permissions);
        } else if (!AndPermission.b(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO})) {
            DialogUtils.showPermissionRetryDialog(getActivity(), "需要麦克风权限", "没有麦克风，再好的戏也出不来", i -> onHostRetry(i));
        } else {
            joinMicChannel();
        }
    }

    /**
     * Retry starts the whole request again, so a user can loop through denial and retry as often
     * as they like.
     */
    private void onHostRetry(int which) {
        requestMicPermission();
    }

    private void onMicGranted(List<String> permissions) {
        joinMicChannel();
    }

    private void onMicDenied(List<String> permissions) {
        if (AndPermission.a(getActivity(), permissions)) {
            DialogUtils.showPermissionSettingDialog(getActivity(), "需要麦克风权限", "没有麦克风，再好的戏也出不来", permissions);
        } else {
            DialogUtils.showPermissionRetryDialog(getActivity(), "需要麦克风权限", "没有麦克风，再好的戏也出不来", i -> onRetry(i));
        }
    }

    private void onRetry(int which) {
        requestMicPermission();
    }


    private void joinMicChannel() {
        CommonUtils.trackEvent(getActivity(), "qiangmai");
        grabMic();
    }


    /**
     * Leaves the room on the server and then opens the list screen whether the call succeeds or
     * fails; both paths pass channelId under the "r" extra.
     */
    private void quitLiveRoom() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        CommonUtils.exitLiveRoom(getActivity(), preEntity.getRoomId(), new ApiCallback<QiniuUploadResp>() {
            @Override
            public void onStart() {
                channelHelper.showLoading("退出中...");
            }

            @Override
            public void onSuccess(int errorCode, QiniuUploadResp resp) {
                // The activity may finish while the request runs, so each callback checks again
                // before touching it.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (channelHelper != null) {
                    channelHelper.hideLoading();
                }
                Intent intent = new Intent(getActivity(), LiveListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("r", channelId);
                startActivity(intent);
                // API 21 and above also remove the task from recents; older versions only finish
                // the activity.
                if (Build.VERSION.SDK_INT >= 21) {
                    getActivity().finishAndRemoveTask();
                } else {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(BirthdayPlusException e) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (channelHelper != null) {
                    channelHelper.hideLoading();
                }
                Intent intent = new Intent(getActivity(), LiveListActivity.class);
                intent.putExtra("r", channelId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                if (Build.VERSION.SDK_INT >= 21) {
                    getActivity().finishAndRemoveTask();
                } else {
                    getActivity().finish();
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleanup runs inside one try, so an exception in an early step skips every later step,
        // including the dialog dismissals.
        try {
            if (actionReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(actionReceiver);
            }
            if (channelHelper != null) {
                channelHelper.release();
                // The host's link state is cleared only after the helper is released and before
                // the reference is dropped; the order matters because the reference is set to null
                // right after.
                if (isHost) {
                    channelHelper.updateLinkState(false, null, 0);
                }
            }
            channelHelper = null;
            cancelTimers();
            if (giftPresenter != null) {
                giftPresenter.detach();
                giftPresenter = null;
            }
            // Other listeners are told the live room is closing, then the RTM instance is released
            // for the whole app.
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
     * Does nothing until liveInfo is loaded; otherwise it attaches an empty user object to the
     * message.
     */
    private void attachUserInfo(LiveMsgEntity msg) {
        if (liveInfo == null) return;
        LiveUserInfo user = new LiveUserInfo();
        msg.setUserInfo(user);
        checkMsgEntity(msg);
    }

    private void checkMsgEntity(LiveMsgEntity msg) {
        if (liveInfo == null || msg == null) return;
    }


    private void sendFilterMessage(String content) {
        LiaoyuApi.sendLiveMessage(content, preEntity.getRoomId(), 0, new ApiCallback<ResponseData>() {
            @Override
            public void onSuccess(int errorCode, ResponseData data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data != null) {
                    String filter = data.getString("filter_content");
                    // A missing filtered text turns into an empty message rather than null.
                    if (filter == null) filter = "";
                    LiveMsgEntity entity = new LiveMsgEntity();
                    entity.setActionType(0);
                    entity.setContent(filter);
                    if (liveInfo != null) {
                        entity.setUid(liveInfo.getUser().getUid());
                        entity.setNickname(liveInfo.getUser().getNickname());
                    }
                    entity.setRole(clientRole);
                    attachUserInfo(entity);
                    channelHelper.sendMessage(entity);
                    showChatMessage(entity);
                    // After a message is sent, the stored draft is cleared; a cancelled compose
                    // screen stores its text in the same field.
                    roomId = "";
                }
            }

            @Override
            public void onFailure(BirthdayPlusException e) {

            }

            @Override
            public void onStart() {

            }
        });
    }


    private void handleGiftSent(LiveGiftBean liveGiftBean) {
        if (liveGiftBean == null) return;
        if (channelHelper != null) {
            LiveMsgEntity entity = new LiveMsgEntity();
            entity.setActionType(16);
            LiveMsgEntity.GiftPayload gift = new LiveMsgEntity.GiftPayload();
            gift.setGiftName(liveGiftBean.getName());
            gift.setGiftIcon(liveGiftBean.getIcon());
            gift.setGiftId(liveGiftBean.getId());
            // A gift with no name, no icon or an id of 0 is dropped before anything is sent.
            if (TextUtils.isEmpty(gift.getGiftName()) || TextUtils.isEmpty(gift.getGiftIcon()) || gift.getGiftId() == 0)
                return;
            entity.setGift(gift);
            // liveInfo must be loaded here, since its user is read without a null check.
            entity.setAvatar(liveInfo.getUser().getAvatar());

            // Users without a token get the configured default name; logged-in users without a
            // nickname are shown by their numeric uid.
            if (TextUtils.isEmpty(PrefUtils.getToken())) {
                entity.setNickname(MyApplication.getInstance().getConfig().getDefaultName());
            } else {
                if (!TextUtils.isEmpty(liveInfo.getUser().getNickname())) {
                    entity.setNickname(liveInfo.getUser().getNickname());
                } else
                    entity.setNickname("" + MyApplication.getInstance().getUser().getUid());
            }
            entity.setSenderId(MyApplication.getInstance().getUser().getUid());
            attachUserInfo(entity);
            channelHelper.sendMessage(entity);
            // The message goes out over the channel first, then the local gift display runs on the
            // UI thread.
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
        // Request codes: 1 is the message composer, 2 and 3 follow a gift or recharge screen, 5
        // returns a chosen gift, 6 reloads the follow state and 7 returns picked images.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean isSend = data.getBooleanExtra("isSend", false);
                String content = data.getStringExtra("content");
                if (isSend) {
                    // Muted users return quietly and the text is discarded.
                    if (isMuted) {
                        return;
                    }
                    sendFilterMessage(content);
                } else {
                    roomId = content;
                }
            }

        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Role 0 grabs the mic directly; other roles reload the call configuration.
            if (clientRole == 0) {
                grabMic();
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
                // Only the first picked image is used; an empty list would throw here.
                imagePath = list.get(0);
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                // The compressed copy goes under filesDir/liaoyu/ with pendingUrl plus the current
                // millis, so repeated picks never overwrite each other.
                imagePath = CommonUtils.compressImage(getContext().getFilesDir() + "/liaoyu/" + pendingUrl + System.currentTimeMillis() + ".jpg", imagePath, bitmap);
                uploadPhoto();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // After the grant, the phone vibrates for one second and the delayed task cancels
                // it after another second.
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
            // After code 4 the price dialog closes whether or not the permission was granted.
            if (micPreDialog != null) {
                if (micPreDialog.isShowing()) {
                    micPreDialog.dismiss();
                }
            }
        }
    }


    /**
     * Runs on the UI thread and quietly stops if the activity is gone, which the delayed callback
     * can outlive.
     */
    private void startVibrateLoop(Vibrator vibrator) {
        getActivity().runOnUiThread(() -> {
            stopVibrate(vibrator);
        });
    }

    private void stopVibrate(Vibrator vibrator) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Status 0 means the peer hung up and 1 means they hung up or failed to reconnect; any other
     * value shows no toast.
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
        // The pattern alternates wait and vibrate in one-second steps.
        VibratorUtils.vibrate(getActivity(), new long[]{1000, 1000, 1000, 1000});
    }

    private void playVisitorRemind() {
        try {
            // Created once and reused; any failure to create or start it is only logged.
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


    public interface LiveInfoCallback {
        void onResult(LiveUserProfileResponse info);
    }

    private void updateFollowButton(TextView tv, Boolean isFollow) {
        // isFollow is a Boolean, so a null value throws on unboxing here.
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
        // Only the back key is consumed; every other key goes on to the dialog.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
