package com.health.liaoyu.old_live.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.LiveMessageListener;
import com.health.liaoyu.app.entity.response.LiveGiftBean;
import com.health.liaoyu.app.entity.response.LiveUserResp;
import com.health.liaoyu.app.entity.response.QiniuUploadResp;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.ui.activity.subset.LiveListActivity;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import schedulers.MainSchedulers;
import com.health.liaoyu.entity.Notice.LiveMsgAdapter;
import schedulers.IoScheduler;
import com.health.liaoyu.entity.Notice.LoadingDialogHelper;
import com.health.liaoyu.entity.Notice.GiftAnimator;
import com.health.liaoyu.new_liaoyu.bean.GiveLiveVoiceBean;
import com.health.liaoyu.new_liaoyu.bean.SendLiveMsgBean;
import com.health.liaoyu.new_liaoyu.bean.UserVoiceTimeBean;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;
import com.health.liaoyu.new_liaoyu.net.ApiClient;
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils;
import com.health.liaoyu.new_liaoyu.view.PermissionsDialog;
import com.health.liaoyu.old_live.bgmusic.ui.BgBottomDialog;
import com.health.liaoyu.old_live.live.LiveRoomActivity;
import com.health.liaoyu.utils.AppPrefs;
import com.health.liaoyu.utils.DensityUtils;
import com.health.liaoyu.utils.LogUtils;
import com.health.liaoyu.view.DrawableTextView;
import com.health.liaoyu.view.SixTextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.trello.rxlifecycle4.components.support.RxFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;

import kotlin.Unit;

// This part of the class holds the chat, gift, follow, microphone and permission handlers of the
// live channel screen. The members it uses from other parts of the class are:
// private void addViewerIfAbsent(LiveMsgEntity entity)
// private void showGiftCount(LiveMsgEntity entity, TextView view)
// private void onMessageAction(LiveMsgEntity entity)
// private void bindLiveUser(LiveUserResp resp)
// private void showMessage(LiveMsgEntity entity)
// private boolean isSelfMessage(LiveMsgEntity entity)
// private boolean isAtBottom(RecyclerView view)
// private void showQuitDialog()
// private void hideOverlay()
// private void startBalanceCountdown()
// private void storePendingText(LiveMsgEntity entity)
// private void setSpeakerIconVisible(Boolean enabled)
// private void attachMessageExtra(LiveMsgEntity entity)
// private void displayMessage(LiveMsgEntity entity)
// private void playBeepSound()
// private void showErrorFallback(int code)
// private Unit handleImagePick(int type, boolean flag, Boolean granted, Boolean neverAsk)
// public void stopLive(String reason)
// public void followUser(String userId)
// private void resetLiveState()
public class LiveChannelFragment extends RxFragment {
    public interface LiveUserCallback {
        void onUserLoaded(LiveUserResp resp);
    }

    LinearLayout bottomBarLayout;
    RelativeLayout followBar;
    Button btnCall;
    ImageView closeButton;
    SVGAImageView giftAnimView;
    CircleImageView avatarView;
    TextView tvTitle;
    TextView fansView;

    TextView hotText;
    TextView countText;
    LinearLayout chatBar;
    LinearLayout giftBar;
    ImageView backIcon;
    DrawableTextView dtvActionButton;

    ImageView banIcon;
    ImageView endCallIcon;
    SixTextView chatView;
    TextView audienceCountView;
    TextView giftNameText;
    ImageView giftIcon;
    TextView subtitleText;
    LinearLayout guestLayout;
    ImageView bottomRightIcon;

    ImageView bgStateView;
    TextView bgText;
    ImageView entranceBadge;

    private TextView confirmMsgView;
    private TextView exitMsgView;
    TextView inviteButton;
    private TextView callQualityText;
    private TextView audioSourceText;
    private TextView backToLatestButton;
    private TextView noticeText;
    private TextView tipText;

    RecyclerView messageList;

    private int hotCount;
    private LiveChannelHelper channelHelper;
    private String channelName;
    private boolean isHost;
    private LivePreEntity livePreEntity;
    private LiveUserResp liveUserResp;
    private LiveUserResp anchorUserResp;
    private LiveMsgAdapter msgAdapter;
    private GiftAnimator channelMsgCallback;
    private LiveMessageListener channelListener;

    private boolean autoScroll = true;

    private LinkedList<LiveMsgEntity> pendingMessages = new LinkedList<>();

    private int callState = 0;
    private String fromPage = "livepage";
    private boolean banned = false;

    private boolean isMicEnabled;
    private boolean isSpeakerOn = true;

    Dialog dialogConfirm;

    private Dialog permissionDialog;

    private Dialog followDialog;
    String channelInfo = "";

    private String logTag = LiveChannelFragment.class.getName();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String chatHint;
    private int baseSeconds = 0;
    private int agoraQuality = 0;
    private int connectedSeat;

    private VoiceConnectedEntity voiceConnectedEntity;

    private void loadFollowState() {
        // Without a logged-in user there is no uid to fall back to, so nothing is requested and
        // the follow button keeps its current state.
        if (MyApplication.getInstance().getLoginUser() == null)
            return;
        // The anchor uid comes from livePreEntity.getStatus(); a status of 0 means no other
        // anchor, so the logged-in user's own uid is queried instead.
        int uid = livePreEntity.getStatus() == 0 ? MyApplication.getInstance().getLoginUser().getUid() : livePreEntity.getStatus();
        new ApiClient().getService().getLiveUserInfo(uid, livePreEntity.getTitle())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ResponseObserver<LiveUserResp>() {
                    @Override
                    public void onSuccess(LiveUserResp resp) {
                        // The response arrives on the main thread after the request finishes; if
                        // the activity is gone or finishing by then, touching views or dialogs
                        // would act on a dead screen, so the result is dropped.
                        if (getActivity() == null || getActivity().isFinishing() || resp == null) {
                            return;
                        }
                        anchorUserResp = resp;
                        // is_follow equal to 1 means the viewer already follows the anchor; any
                        // other value is treated as not followed.
                        if (1 == anchorUserResp.getLiveUser().is_follow()) {
                            updateFollowButton(fansView, true);
                            followBar.setVisibility(View.GONE);
                        } else {

                            updateFollowButton(fansView, false);

                            if (AppPrefs.isSelf("" + anchorUserResp.getLiveUser().getUid())) {
                                followBar.setVisibility(View.GONE);
                            } else {

                                // The follow bar stays hidden on every path here; only its close
                                // and follow listeners are wired, so they take effect only if
                                // other code makes the bar visible.
                                followBar.setVisibility(View.GONE);
                                closeButton.setOnClickListener(v -> {
                                    hideOverlay();
                                });
                                btnCall.setOnClickListener(v -> {
                                    // The uid is read from anchorUserResp when the button is
                                    // clicked, so it follows whatever response was stored last.
                                    followUser("" + anchorUserResp.getLiveUser().getUid());
                                });


                            }
                            // A host never sees the follow bar, even when the anchor is not
                            // followed.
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

    private void onUserOffline(int uid, int reason) {
        LogUtils.d(logTag, "onUserOffline:" + uid);
        // Only the anchor going offline ends the live; reason 1 also shows a toast before
        // stopping. Any other user's uid is handed to showErrorFallback on the main thread.
        if (uid == livePreEntity.getStatus()) {
            if (reason == 1 && channelHelper != null) {
                channelHelper.showToast("主播掉线了～");
            }
            stopLive("doOffline");
        } else {
            postToMain(() -> showErrorFallback(uid));
        }
    }


    private void onRefreshClick(View v) {
        showQuitDialog();
    }



    /**
     * The two flags are the permission-request result. The first triggers the real permission
     * request for the image pick; otherwise the second shows the file-permission explanation
     * dialog. The Unit return type lets this be passed where a Kotlin callback is expected, and
     * null is returned because nothing reads the value.
     */
    private Unit checkPermissionAndRun(int code, boolean finish, Boolean hasPermission, Boolean allGranted) {
        if (hasPermission) {
            new RxPermissionsUtils(getActivity()).requestPermissions((result, denied) -> handleImagePick(code, finish, result, denied));
        } else if (allGranted) {
            new PermissionsDialog("file", R.layout.dialog_permission_img).show(getActivity().getSupportFragmentManager(), "");

        }
        return null;
    }

    private void onNoFollowFinishClick(View v) {
        followDialog.dismiss();
        // The field is cleared so later code can tell that no follow dialog is showing before the
        // live is stopped.
        followDialog = null;
        stopLive("noFollowFinish");
    }

    private void adjustSmallScreenLayout() {
        // Only screens at most 1920 px tall and at most 480 dpi get the smaller gift name and a 33
        // dp icon; larger screens keep the layout values.
        if (DensityUtils.getScreenHeight(getActivity()) <= 1920 && DensityUtils.getDensityDpi(getActivity()) <= 480) {
            giftNameText.setTextSize(10);
            giftIcon.getLayoutParams().width = DensityUtils.dp2px(getActivity(), 33);
            giftIcon.getLayoutParams().height = DensityUtils.dp2px(getActivity(), 33);
            giftNameText.getLayoutParams().height = DensityUtils.dp2px(getActivity(), 33);
        }
    }

    private void showEntranceBadge(LiveMsgEntity messageEntity) {
        // A message without an attachment description hides the badge. The description is used as
        // the image source for the badge.
        if (messageEntity.getAttachment() == null || TextUtils.isEmpty(messageEntity.getAttachment().getDescription())) {
            entranceBadge.setVisibility(View.GONE);
            return;
        }
        entranceBadge.setVisibility(View.VISIBLE);
        // Glide must not start a load for an activity that is finishing, so the badge is only made
        // visible then.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Glide.with(getActivity()).load(messageEntity.getAttachment().getDescription()).c().into(entranceBadge);
        }
    }

    /**
     * All posts go through a Handler bound to the main Looper, so views can be touched from
     * network or engine callbacks.
     */
    private void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }


    private void sendTextMessage(String content) {
        new ApiClient().getService().sendLiveMsg(content, livePreEntity.getTitle(), "text")
                .subscribeOn(IoScheduler.io())
                .observeOn(MainSchedulers.mainThread())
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
                        // A null filtered text becomes an empty string, so the sent and shown
                        // message never carries null content.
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
                        // callState is sent in the onlineCount field, so receivers get the
                        // sender's call state with each chat message.
                        liveMsgEntity.setOnlineCount(callState);
                        attachMessageExtra(liveMsgEntity);
                        // The message is broadcast first and then added to the local list. The
                        // sender sees its own text this way and does not rely on an echo.
                        channelHelper.sendMessage(liveMsgEntity);
                        displayMessage(liveMsgEntity);
                        // The chat draft is cleared only after the server accepts the text; on
                        // error the draft stays.
                        chatHint = "";
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void postFollowUpdate(Boolean hasPermission) {
        postToMain(() -> setSpeakerIconVisible(hasPermission));
    }


    private void updateSoundIcon(int voiceType) {
        channelHelper.setVoiceChanger(voiceType);
        // Voice type 0 shows the selected icon; every other voice changer value shows the plain
        // icon.
        if (voiceType == 0) {
            bottomRightIcon.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.live_chat_voice_type_selected));
        } else {
            bottomRightIcon.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.live_chat_voice_type));
        }
    }

    private void onEnterRoomClick(View v) {
        followDialog.dismiss();
        LiveRoomActivity.activityFinisher.finish(getActivity());
    }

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

    private void exitLiveRoom() {
        // exitLive can finish after the activity is already gone, so it is skipped up front and
        // checked again in each callback.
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

                // Both the success and error paths go to the live list and close this task, so
                // leaving the room never depends on the exit call succeeding.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("r", fromPage);
                startActivity(intent);
                // finishAndRemoveTask needs API 21; older devices only finish the activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().finishAndRemoveTask();
                } else {
                    getActivity().finish();
                }

            }

            @Override
            public void onStart() {
                // The loading dialog opened here is dismissed in both onSuccess and onError.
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
            // A gift message is sent only when it has a name, an animation url and a non-zero
            // count. The gift's image field is stored as the name.
            if (TextUtils.isEmpty(messageExtra.getName()) || TextUtils.isEmpty(messageExtra.getUrl()) ||
                    messageExtra.getCode() == 0) {
                return;
            }
            liveMsgEntity.setMessageExtra(messageExtra);
            liveMsgEntity.setAvatar(liveUserResp.getLiveUser().getAvatar());
            // The nickname is chosen in order: the profile name when no nickname is stored, then
            // the live-user nickname, then the uid as text.
            if (TextUtils.isEmpty(AppPrefs.getNickname())) {
                liveMsgEntity.setNickname(MyApplication.getInstance().getUserProfile().getName());
            } else if (!TextUtils.isEmpty(liveUserResp.getLiveUser().getNickname())) {
                liveMsgEntity.setNickname(liveUserResp.getLiveUser().getNickname());
            } else {
                liveMsgEntity.setNickname(MyApplication.getInstance().getLoginUser().getUid() + "");
            }
            liveMsgEntity.setRole(MyApplication.getInstance().getLoginUser().getUid());
            attachMessageExtra(liveMsgEntity);
            channelHelper.sendMessage(liveMsgEntity);
            // The message is also shown locally through the same path used for incoming messages,
            // posted so it runs on the main thread.
            postToMain(() -> onMessageAction(liveMsgEntity));
        }
    }


    /**
     * Only the stop command hides the background-music indicator; other commands leave it as it
     * is. This returns Unit so it can serve as a Kotlin callback.
     */
    private Unit onBgStateChanged(String command) {
        if ("bg_state_stop".equals(command)) {
            bgStateView.setVisibility(View.GONE);
        }

        return null;
    }


    /**
     * The pending message is sent at most once: the enabled flag is cleared first and the stored
     * message is dropped after sending.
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


    private void sendGift(int type, LiveUserResp receiver, int i) {
        new ApiClient().getService().giveLiveVoice(type, livePreEntity.getTitle(), i)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainSchedulers.mainThread())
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
                        // A non-empty msg from the server is treated as a failure notice, even
                        // when the status below is 0.
                        if (!TextUtils.isEmpty(resp.getMsg())) {
                            channelHelper.showToast(resp.getMsg());
                            Toast.makeText(getActivity(), "赠送失败", Toast.LENGTH_LONG).show();
                        }
                        // Status 0 is success: a type 14 message carries the receiver uid as role
                        // and the amount in mediaCount.
                        if (resp.getStatus() == 0) {
                            LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
                            liveMsgEntity.setRole(receiver.getUid());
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


    private void sendImageMessage(QiniuUploadResp resp, boolean chat) {
        new ApiClient().getService().sendLiveMsg(resp.getUrl(), livePreEntity.getTitle(), "image")
                .subscribeOn(IoScheduler.io())
                .observeOn(MainSchedulers.mainThread())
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
                        // Type 4 messages from chat are kept through storePendingText and are not
                        // added to the list here; type 1 images are shown right away.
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
     * Empty or null text becomes "". Longer text is cut to limit characters plus "...", so
     * "abcdefghij" with limit 8 gives "abcdefgh...".
     */
    private String truncate(String content, int limit) {
        if (TextUtils.isEmpty(content)) return "";
        return content.length() > limit ? content.substring(0, limit) + "..." : content;
    }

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


    public void setVoiceEnabled(boolean enabled) {
        isMicEnabled = enabled;
    }

    private void loadVoiceTime() {
        new ApiClient().getService().getUserVoiceTime(channelName)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ResponseObserver<UserVoiceTimeBean>() {
                    @Override
                    public void onSuccess(UserVoiceTimeBean resp) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (resp != null) {
                            agoraQuality = resp.getTime();
                            // The countdown restarts from connectedSeat as its base, and the
                            // server time is kept in agoraQuality before startBalanceCountdown
                            // runs.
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


    private void showBgMusicDialog(View v) {
        BgBottomDialog bgBottomDialog = channelHelper.getBottomDialog();
        // The files list is cast to a raw ArrayList because the dialog takes that type; a list of
        // another class would fail with a ClassCastException here.
        bgBottomDialog.setBgMusicList((ArrayList) livePreEntity.getFiles());
        if (getActivity() != null) {
            bgBottomDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    private void cancelVibrate(Vibrator vibrator) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private void onGiveDialogCancel(View v) {
        permissionDialog.dismiss();
    }

    private void showEnterMessage(LiveMsgEntity message) {
        // onlineCount 3 marks an inspector entrance. It shows the action button in place of the
        // entrance line.
        if (message.getOnlineCount() == 3) {
            dtvActionButton.setVisibility(View.VISIBLE);
            audienceCountView.setVisibility(View.GONE);

        } else {
            dtvActionButton.setVisibility(View.GONE);
            audienceCountView.setVisibility(View.VISIBLE);
            // Names longer than 8 characters are shortened so the entrance line stays on one row.
            audienceCountView.setText(Html.fromHtml("<font color='#FFF2A8'>" + truncate(message.getName(), 8) + "</font> 进入直播间" + message.getLiveId()));
            if (DensityUtils.isLogin()) {
                isSelfMessage(message);
            }
            showEntranceBadge(message);

        }


    }


    private void loadAnchorInfo() {
        if (MyApplication.getInstance().getLoginUser() == null)
            return;
        int uid = livePreEntity.getStatus() == 0 ? MyApplication.getInstance().getLoginUser().getUid() : livePreEntity.getStatus();
        new ApiClient().getService().getLiveUserInfo(uid, livePreEntity.getTitle())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainSchedulers.mainThread())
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

    private void showChatMessage(LiveMsgEntity messageEntity) {
        addViewerIfAbsent(messageEntity);
        // Each entrance message adds one to the heat count shown in the header.
        hotCount++;
        hotText.setText("热度 " + hotCount);
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
        liveMsgEntity.setAttachment(messageEntity.getAttachment());
        liveMsgEntity.setOnlineCount(messageEntity.getOnlineCount());
        if (messageEntity.getLiveId() != null) {
            // The last non-null live id is remembered in channelInfo and added to later entrance
            // lines that have none.
            channelInfo = messageEntity.getLiveId();
            liveMsgEntity.setLiveId(messageEntity.getLiveId());
        }
        liveMsgEntity.setContent("<font color='#FFF2A8'>" + messageEntity.getName() + "</font>&nbsp;&nbsp;进入直播间👏" + channelInfo);
        // Inspector entrances (onlineCount 3) only get their content replaced and are never added
        // to the message list.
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
        // The beep plays only when the app is not silenced and the list is following new messages.
        if (!MyApplication.isSilent && autoScroll) {
            playBeepSound();
        }
    }

    public void setChannelListener(LiveMessageListener channelListener) {
        this.channelListener = channelListener;
    }
}
