package com.health.liaoyu.old_live.fragment;

import android.content.res.Resources;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.entity.response.LiveUserResp;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.entity.Notice.GiftAnimator;
import com.health.liaoyu.entity.Notice.LiveMsgAdapter;
import com.health.liaoyu.entity.Notice.LiveMsgAdapter2;
import com.health.liaoyu.new_liaoyu.view.ReportDialog;
import com.health.liaoyu.old_live.LiveBeautyDialog;
import com.health.liaoyu.old_live.LiveMagicVoieDialog;
import com.health.liaoyu.utils.AppPrefs;
import com.health.liaoyu.utils.AnalyticsUtils;
import com.health.liaoyu.utils.DensityUtils;
import com.health.liaoyu.utils.VibratorUtils;
import com.trello.rxlifecycle4.components.support.RxFragment;

import de.hdodenhof.circleimageview.CircleImageView;
import io.agora.rtc.video.VideoEncoderConfiguration;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

public class LiveChannelFragment extends RxFragment {
    RelativeLayout headerLayout;
    ImageView beautyIcon;
    TextView memberCountText;
    ImageView coverImage;
    TextView backToLatestButton;
    TextView freeTimeText;
    ImageView micStateIcon;
    ImageView cameraStateIcon;
    ImageView voiceStateIcon;
    ImageView moreIcon;
    TextView nicknameText;
    TextView followCountView;
    TextView switchSourceText;
    TextView switchCameraText;
    TextView bgToggleText;
    LinearLayout bgSwitchLayout;
    LinearLayout cameraSwitchLayout;
    ImageView bgStateView;
    CheckBox cbNoVoice;
    TextView coinView;
    LinearLayout bottomGiftLayout;
    CircleImageView avatarView;
    TextView anchorNameText;
    TextView exitText;
    RecyclerView giftRecyclerView;
    ImageView backIcon;
    LinearLayout llBottomBar;
    View rootView;
    TextView hotValueText;
    TextView ageView;
    RecyclerView messageList;
    ViewStub stubView;
    TextView giftNameText;
    TextView liveBtnText;
    ConstraintLayout audienceBar;
    TextView endText;
    TextView connectText;
    TextView onlineCountText;
    TextView hostText;
    String currentMsg = "";
    private LiveUserResp liveUserResp2;
    private LiveMagicVoieDialog magicVoiceDialog;
    private TextView micStatusText;
    private GiftAnimator channelMsgCallback;
    private TextView unreadCountText;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    ImageView giftIcon;
    RelativeLayout giftEntryLayout, connectLayout;
    LinearLayout bottomBarLayout, bottomActionLayout;
    private LiveBeautyDialog beautyDialog;
    private LivePreEntity livePreEntity;
    private String accid;
    private CircleImageView avatarAnchorView;
    private VoiceConnectedEntity voiceConnectedEntity;

    private void initLiveViews() {
        // Host-only controls live in the ViewStub, so the lookups below must run after
        // stubView.inflate(); a ViewStub can be inflated only once, so this method must not run
        // twice for the same view.
        if (isHost && rootView != null) {
            exitText.setVisibility(View.VISIBLE);
            exitText.setOnClickListener(this::onRefreshClick);
            stubView.inflate();

            bgSwitchLayout = rootView.findViewById(R.id.switch_bg);
            bgToggleText = rootView.findViewById(R.id.tv_bg_status);
            switchSourceText = rootView.findViewById(R.id.tv_switch_keybd);
            switchCameraText = rootView.findViewById(R.id.tv_beauty);
            cameraSwitchLayout = rootView.findViewById(R.id.switch_camera);
            bgStateView = rootView.findViewById(R.id.iv_bg_status);
            cbNoVoice = rootView.findViewById(R.id.cb_no_voice);

            AnalyticsUtils.observe(Boolean.class, "bg_state", this, this::postFollowUpdate);
            AnalyticsUtils.observeText("bg_state", this, this::onBgStateChanged);

            cameraSwitchLayout.setOnClickListener(this::showBgMusicDialog);

            bgToggleText.setOnClickListener(this::openGiveTimeList);

            // The checkbox starts from the current autoScroll value, and the listener below keeps
            // autoScroll in step with later taps.
            cbNoVoice.setChecked(autoScroll);
            bgSwitchLayout.setOnClickListener(this::toggleNoVoiceBox);
            cbNoVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    autoScroll = cbNoVoice.isChecked();
                }
            });

            // The live style comes from getLikeCount(): 1 shows the camera and beauty button, 2
            // shows the background image button; any other value leaves both texts as laid out.
            int liveStyle = livePreEntity.getLikeCount();

            switch (liveStyle) {
                case 1:
                    switchSourceText.setText("切换摄像头");
                    switchCameraText.setVisibility(View.VISIBLE);
                    switchSourceText.setVisibility(View.GONE);
                    switchCameraText.setOnClickListener(this::showBeautyDialog);

                    break;
                case 2:
                    switchSourceText.setText("切换背景图片");
                    switchSourceText.setVisibility(View.VISIBLE);
                    switchCameraText.setVisibility(View.GONE);
                    break;
            }
            // This click handler is set for every style, even when switchSourceText is hidden.
            switchSourceText.setOnClickListener(this::onActionButtonClick);


        }
    }


    private boolean autoScroll = true;

    private void showMessageAndVibrate(String content) {
        channelHelper.showToast(content);
        VibratorUtils.vibrate(getActivity(), new long[]{1000, 1000, 1000, 1000});
    }


    private String fromPage = "livepage";
    private boolean beautyActive = false;

    /**
     * Builds the encoder setup from the entity; bitrate is taken from getOrientation() and the
     * orientation code from getDuration(), so changing those getters changes the encoding, not the
     * display.
     */
    private VideoEncoderConfiguration buildEncoderConfig(LivePreEntity entity) {
        int width = entity.getWidth();
        int height = entity.getHeight();
        int frameRateValue = entity.getFps();
        int bitrate = entity.getOrientation();
        int orientationModeValue = entity.getDuration();

        VideoEncoderConfiguration.FRAME_RATE frameRate;
        // Only 1, 7, 10, 24 and 30 map to their own frame rate; 15 and every other value,
        // including 0, fall back to 15 fps.
        switch (frameRateValue) {
            case 1:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_1;
                break;
            case 7:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7;
                break;
            case 10:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10;
                break;
            case 24:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24;
                break;
            case 30:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30;
                break;
            case 15:
            default:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
                break;
        }

        VideoEncoderConfiguration.ORIENTATION_MODE orientationMode;
        // 1 gives fixed landscape and 2 fixed portrait; 0 and any other value give the adaptive
        // mode.
        switch (orientationModeValue) {
            case 1:
                orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
                break;
            case 2:
                orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
                break;
            case 0:
            default:
                orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
                break;
        }

        // Width and height are passed through unchecked, so a 0 or negative size from the entity
        // reaches the encoder as is.
        VideoEncoderConfiguration.VideoDimensions resolution = new VideoEncoderConfiguration.VideoDimensions(width, height);
        return new VideoEncoderConfiguration(resolution, frameRate, bitrate, orientationMode);
    }

    // Recreates the gift animator when it is missing or its views are gone
    private void ensureGiftPanel() {
        // Each check covers a way the old animator can become unusable; the container check comes
        // before getContext() so a missing container does not throw.
        if (channelMsgCallback == null
                || channelMsgCallback.getContainer() == null
                || channelMsgCallback.getContainer().getContext() == null
                || channelMsgCallback.getQueue() == null) {
            channelMsgCallback = new GiftAnimator(bottomGiftLayout);
            // The new animator is started here, so callers only need to call this before queueing
            // a gift.
            channelMsgCallback.start();
        }
    }


    /**
     * Returns a Kotlin Unit type so it can be passed where a Kotlin function is expected; the
     * flush runs later on the main thread, not during this call.
     */
    private kotlin.Unit refreshLater() {
        this.postToMain(this::flushPendingMsg);
        return null;
    }

    private void onBackToLatestClick(View view) {
        this.msgAdapter.scrollToLatest();
    }

    private void initMessageLists() {
        // Sets up both chat lists and the host or audience controls; livePreEntity must be set
        // before this runs, since its title, description and style are read without a null check.
        showFullDialog();
        llBottomBar.setVisibility(View.GONE);
        adjustSmallScreenLayout();

        LinearLayoutManager giftLayoutManager = new LinearLayoutManager(getActivity());
        giftLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        giftRecyclerView.setLayoutManager(giftLayoutManager);

        LinearLayoutManager messageLayoutManager = new LinearLayoutManager(getActivity());
        messageLayoutManager.setOrientation(RecyclerView.VERTICAL);
        messageList.setLayoutManager(messageLayoutManager);

        chatCallback = new LiveMsgAdapter2(getActivity(), giftRecyclerView);
        chatCallback.setTitle(livePreEntity.getTitle());
        chatCallback.setFromPage(fromPage);
        chatCallback.setHost(isHost);
        chatCallback.setMessageListener(new LiveMsgAdapter2.MessageListener() {
            @Override
            public void onAction(int action, int targetType, boolean agree) {
                LiveMsgEntity targetMsg = new LiveMsgEntity();
                targetMsg.setRole(action);
                if (targetType == 1) {
                    targetMsg.setType(agree ? 11 : 13);
                } else if (targetType == 2) {
                    targetMsg.setType(12);
                }
                channelHelper.sendMessage(targetMsg);
            }

            @Override
            public void onError(BirthdayPlusException value) {
                channelHelper.showToast(value.getMessage());
            }
        });
        chatCallback.setUserCallback(userResultCallback);
        giftRecyclerView.setAdapter(chatCallback);

        msgAdapter = new LiveMsgAdapter(getActivity(), messageList);
        msgAdapter.setTitle(livePreEntity.getTitle());
        msgAdapter.setFromPage(fromPage);
        msgAdapter.setHost(isHost);
        msgAdapter.setMessageListener(new LiveMsgAdapter2.MessageListener() {
            @Override
            public void onAction(int action, int targetType, boolean agree) {
                LiveMsgEntity targetMsg = new LiveMsgEntity();
                targetMsg.setRole(action);
                if (targetType == 1) {
                    targetMsg.setType(agree ? 11 : 13);
                } else if (targetType == 2) {
                    targetMsg.setType(12);
                }
                channelHelper.sendMessage(targetMsg);
            }

            @Override
            public void onError(BirthdayPlusException value) {
                channelHelper.showToast(value.getMessage());
            }


        });
        msgAdapter.setUserCallback(userResultCallback);

        messageList.setAdapter(msgAdapter);

        backToLatestButton.setOnClickListener(this::onBackToLatestClick);

        msgAdapter.setOnUnreadChangeListener(this::updateUnreadCount);

        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the list is scrolled back to the bottom, the adapter is told to jump to the
                // latest message.
                if (isAtBottom(recyclerView)) {
                    msgAdapter.scrollToLatest();
                }
            }
        });

        LiveMsgEntity sysMsg = new LiveMsgEntity();
        LiveMsgEntity sysMsg2 = new LiveMsgEntity();
        sysMsg.setNickname("系统消息");
        sysMsg2.setNickname("系统消息");
        // The two system notices are added after the adapter is attached, each with the current
        // bottom state so the list follows them only if it is already at the end.
        if (isHost) {
            sysMsg.setContent("用户发的图片点击即可打开");
            sysMsg2.setContent("右滑屏幕隐藏聊天消息，左滑返回");
            msgAdapter.addMessage(isAtBottom(messageList), sysMsg);
            msgAdapter.addMessage(isAtBottom(messageList), sysMsg2);
        } else {
            sysMsg.setContent("提倡文明用语，和平交流");
            sysMsg2.setContent("主播结束连麦后才可以成功抢麦哦~");
            msgAdapter.addMessage(isAtBottom(messageList), sysMsg);
            msgAdapter.addMessage(isAtBottom(messageList), sysMsg2);

        }


        if (isHost) {
            audienceBar.setVisibility(View.GONE);
            coinView.setVisibility(View.GONE);
            hostText.setVisibility(View.VISIBLE);
            connectText.setVisibility(View.GONE);
            // The hang-up button is shown to the host only in style 1.
            if (livePreEntity.getLikeCount() == 1) {
                liveBtnText.setVisibility(View.VISIBLE);
                liveBtnText.setOnClickListener(this::onHangUpClick);
            }
        } else {
            liveBtnText.setVisibility(View.GONE);
            audienceBar.setVisibility(View.VISIBLE);
            hostText.setVisibility(View.GONE);
            connectText.setVisibility(View.VISIBLE);
            giftNameText.getLayoutParams().width = DensityUtils.dp2px(getContext(), 100.0F);
            audienceBar.setOnClickListener(this::onHostClick);
            // The coin button is shown only when the app-wide feature flag is on; connectLayout
            // below is hidden by the same flag.
            if (MyApplication.getInstance().featureEnabled) {
                coinView.setVisibility(View.VISIBLE);
                coinView.setOnClickListener(this::onGiftClick);
            } else {
                coinView.setVisibility(View.GONE);
            }

        }


        endText.setOnClickListener(this::onExitClick);
        connectText.setOnClickListener(this::openImChat);
        hostText.setOnClickListener(this::toggleMicMute);
        backIcon.setOnClickListener(this::onBackClick);
        // Runs after the click handlers above are set; it does nothing for audience members or
        // when rootView is null.
        initLiveViews();

        ageView.setVisibility(TextUtils.isEmpty(livePreEntity.getDescription()) ? View.GONE : View.VISIBLE);
        ageView.setText(livePreEntity.getDescription());
        avatarView.setOnClickListener(this::openTalentDetail);
        giftIcon.setOnClickListener(this::onSpeakerClick);
        giftNameText.setOnClickListener(this::openChatActivity);
        giftEntryLayout.setOnClickListener(this::onSendJoinMsg);
        if (MyApplication.getInstance().featureEnabled) {
            connectLayout.setOnClickListener(this::openRewardList);

        } else {
            connectLayout.setVisibility(View.GONE);

        }


        // Resource or GIF decode failures are only logged, so the cover and icon stay as set in
        // the layout.
        try {

            Resources res = getActivity().getResources();

            GifDrawable gifDrawable = new GifDrawable(res, R.mipmap.bar_live);
            coverImage.setImageDrawable(gifDrawable);

            // A second GifDrawable is made for beautyIcon so the two views do not share one
            // animation.
            GifDrawable gifDrawable2 = new GifDrawable(res, R.mipmap.bar_live);
            beautyIcon.setImageDrawable(gifDrawable2);
            GifDrawableBuilder chatBarGif = new GifDrawableBuilder();
            chatBarGif.with(gifDrawable);
            chatBarGif.build().start();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zero free minutes clears the text instead of showing "0 minutes".
        if (AppPrefs.getFreeChatMinutes(getContext()) == 0) {
            freeTimeText.setText("");
        } else {
            freeTimeText.setText(String.format("免费畅聊%d分钟", AppPrefs.getFreeChatMinutes(getContext())));
        }

        if (!isHost) {
            followCountView.setVisibility(View.VISIBLE);
            followCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The report dialog opens only after the anchor's user data has loaded; before
                    // that, or when the uid is missing, taps do nothing.
                    if (liveUserResp2 != null && liveUserResp2.getLiveUser() != null && liveUserResp2.getLiveUser().getUid() != null) {


                        new ReportDialog("live", liveUserResp2.getLiveUser().getUid().toString(), R.style.dialog_center_update_style).show(getParentFragmentManager(), "");
                    }

                }
            });
        } else {
            followCountView.setVisibility(View.GONE);
        }


    }

    private LiveMsgAdapter msgAdapter;
    private LiveMsgAdapter2 chatCallback;
    private boolean hasSound, isHost;
    private SoundPool soundPool;
    private LiveChannelHelper channelHelper;


    /**
     * Counts in seconds and starts from 0.
     */
    private int baseSeconds = 0;
}
