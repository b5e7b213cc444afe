package com.health.liaoyu.app.ui.fragment.live;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.R;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.ResponseData;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.entity.response.LiveUserProfileResponse;
import com.health.liaoyu.app.ui.activity.live.LiveRoomActivity;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.app.utils.helper.MarkNameHelper;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.entity.MarkNickName;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.CameraPermissionUtils;
import com.health.liaoyu.utils.AppConstants;
import com.health.liaoyu.view.DrawableTextView;
import com.health.statistics.statistics.LogUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.meetsl.scardview.SCardView;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Fragment for a live room that shows queued entry banners, star banners and "on mic" banners, and
 * handles following the anchor and picking a photo; each banner kind runs one animation at a time
 * and queues the rest.
 */
public class LiveChannelFragment extends TakePhotoFragment {

    @BindView(R.id.tv_enter_police)
    DrawableTextView tvEnterPolice;
    @BindView(R.id.bg_layout)
    LinearLayout enterLayout;
    private String anchorId;
    private boolean isHost;
    private LiveUserProfileResponse anchorInfo;
    private String logTag;
    private LivePreEntity preEntity;
    private TakePhoto takePhoto;
    private LiveChannelHelper channelHelper;

    private boolean isAnchorOnline;
    private boolean enterBusy;
    private boolean autoEnabled = true;
    private boolean isTimeout;

    @BindView(R.id.iv_grade_star)
    ImageView ivGradeStar;
    @BindView(R.id.star_layout)
    LinearLayout starLayout;
    @BindView(R.id.tv_star_name)
    TextView tvStarName;
    @BindView(R.id.tv_lm_user)
    TextView tvLmUser;
    @BindView(R.id.lming)
    LinearLayout lming;


    @BindView(R.id.lm_anim_layout)
    RelativeLayout lmAnimLayout;

    private Handler handler;
    private LinkedList<LiveMsgEntity> messageQueue;
    private LinkedList<LiveMsgEntity> channelMessages;
    private LinkedList<LiveMsgEntity> giftMsgs;

    @BindView(R.id.tv_enter_user)
    TextView tvEnterUser;
    @BindView(R.id.iv_grade_enter)
    ImageView ivGradeEnter;

    private int clientRole;
    private boolean pendingFlag;
    private ArrayList<Integer> selectedIds;
    private ArrayList<VoiceConnectedEntity.Config> configs;

    @BindView(R.id.rl_follow_root)
    RelativeLayout rlFollowRoot;

    @BindView(R.id.iv_follow_close)
    ImageView ivFollowClose;

    @BindView(R.id.btn_follow_action)
    Button btnFollowAction;
    private boolean fromFollowPage;

    private Dialog endLiveDialog;

    private Button btnFollow;
    private TextView followTipView;

    private Dialog loadingDialog;

    private String imagePath;
    private SCardView cardView;
    LinearLayout bgLayout;
    CheckBox checkBox;
    Dialog dialog;

    public interface LiveInfoCallback {
        void onResult(LiveUserProfileResponse info);
    }

    /**
     * The follow bar is hidden in every branch; the click listeners are bound only when the anchor
     * is not followed and the tip was not closed for this uid.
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
     * Saves the closed state per anchor uid so the tip stays closed for that anchor.
     */
    private void hideFollowRoot() {
        PrefUtils.setFollowTipClosed(anchorInfo.getUserInfo().getUid() + "");
        rlFollowRoot.setVisibility(View.GONE);
    }

    /**
     * Records that the welfare dialog was shown before building it. The dialog is built once and
     * reused, and is shown only while the activity is alive and it is not already visible.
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
     * On status "0" this broadcasts the followed uid and, if the end-of-live dialog exists,
     * switches its button to the followed style. userId must be an integer string, because
     * Integer.parseInt throws on anything else. When opened from the follow page the toast is
     * skipped and "followFinish" is sent after both success and failure.
     */
    public void followUser(final String userId) {
        LiaoyuApi.follow(userId, new ApiCallback<ResponseData>() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                // The response may arrive after the fragment has left, so nothing is touched then;
                // the "followFinish" event is also skipped in that case.
                if (getActivity() != null && !getActivity().isFinishing() && response != null) {
                    if ("0".equals(response.getString("status"))) {
                        if (!fromFollowPage)
                            channelHelper.showToast("关注成功");
                        Intent intent = new Intent("com.health.updateaccompany");
                        intent.putExtra("uid", Integer.parseInt(userId));
                        getActivity().sendBroadcast(intent);
                        // btnFollow and followTipView belong to the end-of-live dialog, so they
                        // are used only when that dialog exists.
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
                    if (fromFollowPage) sendEvent("followFinish");
                }
            }

            @Override
            public void onFailure(BirthdayPlusException exception) {
                channelHelper.showToast(exception.getMessage());
                if (fromFollowPage) sendEvent("followFinish");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    long startTime;

    /**
     * isTimeout marks a star banner on screen; later messages wait in messageQueue. The queue is
     * passed to slideInView, whose fade end clears enterBusy, not isTimeout.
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
     * Type 2 shows the on-mic marker, type 3 shows the patrol label instead of the nickname, and
     * others may get the viewer's remark name.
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
            MarkNameHelper.Companion.getInstance(getActivity()).setMarkName(msg.getUid(), tvStarName);
        }
        starLayout.setVisibility(View.VISIBLE);
        if (msg.getGrade() != null && !TextUtils.isEmpty(msg.getGrade().getIconUrl())) {
            ivGradeStar.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(msg.getGrade().getIconUrl())
                    .g()
                    .into(ivGradeStar);
        } else {
            ivGradeStar.setVisibility(View.GONE);
        }
    }

    /**
     * isAnchorOnline works as the busy flag for the on-mic banner: a new message is queued in
     * giftMsgs while one is animating and is taken in order when the 500 ms fade ends.
     */
    private void showLmAnim(LiveMsgEntity msg) {
        if (isAnchorOnline)
            giftMsgs.addLast(msg);
        else {
            isAnchorOnline = true;
            // An empty nickname falls back to a generic label, and type 3 always shows the patrol
            // label; names longer than 15 characters are cut.
            String name = TextUtils.isEmpty(msg.getNickname()) ? "用户" : msg.getNickname();
            if (msg.getType() == 3) {
                name = "巡查";
            }
            tvLmUser.setText(Html.fromHtml("欢迎 <font color='#FFF2A8'>" + ellipsize(name, 15) + "</font> 上麦"));
            lmAnimLayout.setVisibility(View.VISIBLE);
            // Measured before the slide so the banner starts exactly its own width off screen to
            // the left.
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
                            // Clears the flag before the recursive call, or the next message would
                            // be put back in the queue instead of shown.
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
     * Only one entry banner runs at a time: while enterBusy is set, new messages wait in
     * channelMessages in arrival order and are shown one by one from fadeOutView.
     */
    private void showEnterMsg(final LiveMsgEntity msg) {
        if (enterBusy) {
            channelMessages.addLast(msg);
            return;
        }
        enterBusy = true;
        bindEnterView(msg);
        // Type 3 uses the separate patrol text view with a remote icon; every other type uses the
        // user banner layout.
        if (msg.getType() == 3) {
            if (!TextUtils.isEmpty(msg.getIcon()) && getActivity() != null && !getActivity().isFinishing()) {
                Glide.with(this)
                        .j()
                        .load(msg.getIcon())
                        .into(new com.bumptech.glide.request.a.c<Drawable>() {
                            @Override
                            public void a(Drawable resource,
                                          com.bumptech.glide.request.b.b<? super Drawable> transition) {
                                // The image callback can arrive after the view or activity is
                                // gone, so both are checked before touching the view.
                                if (tvEnterPolice != null && getActivity() != null && !getActivity().isFinishing()) {
                                    runOnUi(() -> {
                                        tvEnterPolice.setDrawableLeft(resource);
                                        tvEnterPolice.refreshDrawable();
                                    });
                                }

                            }

                            @Override
                            public void a(Drawable placeholder) {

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
     * Type 3 shows only the patrol view; other types show the nickname, cut to 8 characters, and
     * the grade icon. A remark name stored locally for the sender replaces the nickname when the
     * async lookup returns.
     */
    private void bindEnterView(LiveMsgEntity msg) {
        if (msg.getType() == 3) {
            tvEnterPolice.setVisibility(View.VISIBLE);
            tvEnterUser.setVisibility(View.GONE);
        } else {
            tvEnterPolice.setVisibility(View.GONE);
            tvEnterUser.setVisibility(View.VISIBLE);
            tvEnterUser.setText(Html.fromHtml("<font color='#FFF2A8'>" + ellipsize(msg.getNickname(), 8) + "</font> 进入直播间" + msg.getEnterSuffix()));
            // The remark name is looked up only for a logged-in viewer and never for the viewer's
            // own messages.
            if (CommonUtils.isLogin() && !isCurrentUser(msg)) {
                LitePal.where("useId = ?", msg.getUid() + "")
                        .findAsync(MarkNickName.class)
                        .listen(list -> onMarkNickNameLoaded(msg, list));
            }
            bindGradeEnter(msg);
        }
    }

    /**
     * Runs when the async query ends; the activity may be finishing by then, and a null or empty
     * result or an empty remark name leaves the server nickname showing. Only the first match is
     * used.
     */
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
        tvEnterUser.setText(Html.fromHtml("<font color='#FFF2A8'>" + ellipsize(markNickName.getNickname(), 8) + "</font> 进入直播间" + msg.getEnterSuffix()));
    }

    /**
     * Slides the view in from its own measured width to the left, then fades it out over the same
     * duration; for the entry banner (1200) that is 2400 ms per message. The queue is drained only
     * from the fade end, so the caller's busy flag must stay true until then.
     */
    private void slideInView(View view, long duration, LinkedList<LiveMsgEntity> messages) {
        // The view may never have been laid out, so it is measured with unspecified specs to get a
        // width for the start offset; without this the width can be 0 and nothing slides.
        view.measure(0, 0);

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -view.getMeasuredWidth(), 0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
        // Alpha is reset to 1 because the previous fade left it at 0; without this a reused view
        // would slide in invisible.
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
     * Fade end clears enterBusy and shows the next queued message, so every caller of slideInView
     * shares the enterBusy flag even when it passes another queue; only an empty queue hides the
     * view.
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
                // The flag must be cleared before showEnterMsg is called again, or the next
                // message would be queued again and never shown.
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

    private void bindGradeEnter(LiveMsgEntity msg) {
        if (msg.getGrade() != null && !TextUtils.isEmpty(msg.getGrade().getIconUrl())) {
            ivGradeEnter.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                Glide.with(getActivity())
                        .load(msg.getGrade().getIconUrl())
                        .g()
                        .into(ivGradeEnter);
            }
        } else {
            ivGradeEnter.setVisibility(View.GONE);
        }
    }

    /**
     * 文字超过 length 个字时截断并以...结尾
     */
    private String ellipsize(String str, int length) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (str.length() > length) {
            return str.substring(0, length) + "...";
        } else {
            return str;
        }
    }

    /**
     * Posts to handler, so handler must be set before any image callback runs.
     */
    private void runOnUi(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Index 0 picks from the gallery and any other index takes a photo, both cropped to the screen
     * size. The output goes to a time-named jpg under liveImg/ or, for a background, liveBG/.
     * Compression caps the image at 100 KB and 800 px.
     */
    public void showImageChooser(boolean isBackground) {
        DialogUtils.showBottomMenu(getActivity(), "", new String[]{"\u4ece\u76f8\u518c\u9009\u62e9", "\u62cd\u7167"}, new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int i) {
                CropOptions.Builder builder = new CropOptions.Builder();
                builder.setOutputX(CommonUtils.getScreenWidth(getActivity()));
                builder.setOutputY(CommonUtils.getScreenHeight(getActivity()));
                builder.setWithOwnCrop(true);
                String s = "liveImg/";
                if (isBackground)
                    s = "liveBG/";
                imagePath = AppConstants.CACHE_PATH + s + System.currentTimeMillis() + ".jpg";
                File file = new File(imagePath);
                // The crop output file is written by the photo library, so its folder has to exist
                // first.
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
                        if (i == 0) {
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

    private void onChooserDismiss(DialogInterface dialogInterface) {
        LiveRoomActivity.activityCallback.dismissHideBtoomUi(getActivity());
    }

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


}
