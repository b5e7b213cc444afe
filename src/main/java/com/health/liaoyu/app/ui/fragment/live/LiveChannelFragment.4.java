package com.health.liaoyu.app.ui.fragment.live;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.health.liaoyu.MVP.FansContributionList.View.FansRewardListActivity;
import com.health.liaoyu.MVP.giveFreeTime.presenter.GiveTimePresenter;
import com.health.liaoyu.MVP.liveGift.P.GiftPresenter;
import com.health.liaoyu.MVP.liveGift.View.LiveGiftBottomActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.ApiListener;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.ResponseData;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.entity.response.LiveUserProfileResponse;
import com.health.liaoyu.app.ui.activity.live.LiveChatActivity;
import com.health.liaoyu.app.ui.adapter.live.ChannelAdapter;
import com.health.liaoyu.app.ui.adapter.live.ViewerAdapter;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.new_liaoyu.activity.NewTalentDetailActivity;
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import de.hdodenhof.circleimageview.CircleImageView;
import io.agora.rtm.RtmChannelListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

public class LiveChannelFragment extends TakePhotoFragment {

    public interface LiveInfoCallback {
        void onResult(LiveUserProfileResponse liveUserProfileResponse);
    }

    /**
     * Gives nightValue of time to uid in the current live room. On success it always dismisses the
     * give-time dialog before reacting to the response.
     */
    private void sendGift(int uid, LiveUserProfileResponse info, int nightValue) {
        LiaoyuApi.giveLiveTime("" + uid, preEntity.getLiveId(), nightValue, new ApiCallback<ResponseData>() {

            @Override
            public void onSuccess(int id, ResponseData response) {
                // Drops the result when the response is null or the host activity is gone or
                // finishing, so no dialog, message or toast is touched on a dead screen.
                if (response == null || getActivity() == null || getActivity().isFinishing()) return;
                GiveTimePresenter.Companion.dismissDialog();
                String message = response.getValue("message");
                if (!TextUtils.isEmpty(message)) {
                    channelHelper.showMessage(response.getValue("message"));
                    Toast toast = Toast.makeText(getActivity(), "赠送失败", Toast.LENGTH_LONG);
                    toast.show();
                }
                // Only a status of exactly "0" sends the type 14 chat message carrying the target
                // uid and the given time, and shows the success toast.
                if (response.getValue("status").equals("0")) {
                    LiveMsgEntity entity = new LiveMsgEntity();
                    entity.setTargetUid(info.getUid());
                    entity.setGiveTime(nightValue);
                    entity.setType(14);
                    channelHelper.sendMessage(entity);
                    Toast toast = Toast.makeText(getActivity(), "赠送成功", Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {
                // The dialog is dismissed only while the activity is alive, after the same guard
                // used in onSuccess.
                if (getActivity() == null || getActivity().isFinishing()) return;
                channelHelper.showMessage(exception.getMessage());
                GiveTimePresenter.Companion.dismissDialog();
                Toast toast = Toast.makeText(getActivity(), "赠送失败", Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    private void initGiftPresenter() {
        // Rebuilds the gift presenter when none exists or when the existing one has lost its
        // container, the container's context, or its gift list. A presenter that is still fully
        // wired is reused, and init() runs only on a fresh instance.
        if (null == giftPresenter || (null != giftPresenter && (null == giftPresenter.getContainer() || null == giftPresenter.getContainer().getContext() || null == giftPresenter.getGiftList()))) {
            giftPresenter = new GiftPresenter(llGift);
            giftPresenter.init();
        }
    }

    @BindView(R.id.iv_media_controller)
    ImageView ivImgAction;

    @BindView(R.id.hl_heart_light)
    TCHeartLayout heartLayout;

    @BindView(R.id.rtv_rank)
    RelativeLayout rlRank;

    @BindView(R.id.tv_lian_mai)
    ConstraintLayout tvLianMai;

    //底部赠送
    @BindView(R.id.tv_gift)
    TextView ivGift;

    @BindView(R.id.tv_im_chat)
    TextView ivIMChat;

    @BindView(R.id.tv_mic)
    TextView ivMic;

    @BindView(R.id.tv_rtc_check)
    TextView tvRtcCheck;

    @BindView(R.id.tv_chat)
    TextView tvChat;

    @BindView(R.id.iv_switch)
    TextView ivSwitch;

    @BindView(R.id.room_close)
    ImageView ivClose;

    @BindView(R.id.live_min)
    TextView ivMin;

    @BindView(R.id.ll_gift)
    LinearLayout llGift;

    //主播资料
    @BindView(R.id.avator_anchor)
    CircleImageView anchorAvator;

    @BindView(R.id.rtv_unread_count)
    TextView tvUnread;

    //左上角公告
    @BindView(R.id.live_name)
    TextView tvNotice;

    @BindView(R.id.live_room)
    RelativeLayout rootLayout;

    @BindView(R.id.ll_masters)
    LinearLayout lmLayout;

    //观众数据列表
    @BindView(R.id.list_view)
    RecyclerView listViewer;

    //聊天区域列表
    @BindView(R.id.list_chat)
    RecyclerView listChannel;

    @BindView(R.id.live_gift)
    ImageView ivFuckingUser;

    @BindView(R.id.live_gift_fr)
    ImageView ivFuckingMaster;

    @BindView(R.id.live_tv_lian_mai)
    TextView tvLianMaiContent;

    @BindView(R.id.live_tv_time)
    TextView tvTipGiveTime;

    @BindView(R.id.room_broadcast)
    ViewStub vsBroadcastAction;

    TextView accessText;
    TextView beautyText, switchText;
    LinearLayout bgLayout;
    ImageView ivPlaceholder;
    LinearLayout accessLayout;
    CheckBox checkBox;
    View rootView;
    Dialog dialog;

    private int broadcastState;

    private LiveUserProfileResponse liveInfo;
    private LiveUserProfileResponse anchorInfo;

    private TakePhoto takePhoto;

    private ViewerAdapter viewerAdapter;

    private ChannelAdapter channelAdapter;

    private String channelId;
    private String roomId;
    private String accid;

    private int clientRole;

    private boolean isHost;

    private LiveChannelHelper channelHelper;

    private GiftPresenter giftPresenter;

    private boolean isMicMuted;

    private LinkedList<LiveMsgEntity> giftMsgs;

    private boolean shouldRefresh;

    private LinkedList<LiveMsgEntity> channelMessages;

    private LiveChannelFragment.LiveInfoCallback giftListener;

    private LinkedList<LiveMsgEntity> messageQueue;
    private int balance;
    private boolean isMicOpened;
    private LivePreEntity preEntity;
    private ApiListener apiCallback;

    private String channelName;
    private boolean autoEnabled = true;

    private Timer countdownTimer;
    private ArrayList<VoiceConnectedEntity.Config> configs;
    private ArrayList<Integer> idList;

    final RtmChannelListener channelListener;

    /**
     * Requires preEntity, channelId, isHost and the bound views to be set before it runs, since
     * every adapter and listener below reads them.
     */
    private void initViews() {
        showRtcStatusDialog();

        lmLayout.setVisibility(View.GONE);
        adjustTextForSmallScreen();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listViewer.setLayoutManager(linearLayoutManager);


        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(getActivity());
        linearLayoutManagers.setOrientation(LinearLayoutManager.VERTICAL);
        listChannel.setLayoutManager(linearLayoutManagers);

        viewerAdapter = new ViewerAdapter(getActivity(), listViewer);
        viewerAdapter.setLiveId(preEntity.getLiveId());
        viewerAdapter.setChannelId(channelId);
        viewerAdapter.setHost(Boolean.valueOf(isHost));
        viewerAdapter.setItemActionListener(new ViewerAdapter.ItemActionListener() {

            @Override
            public void onItemAction(int uid, int role, boolean act) {
                LiveMsgEntity entity = new LiveMsgEntity();
                entity.setTargetUid(uid);
                // Role 1 maps to type 11 when act is true and to type 13 when it is false, and
                // role 2 maps to type 12. Any other role sends the message with no type set. The
                // channel adapter below repeats this same mapping.
                switch (role) {
                    case 1:
                        if (act) {
                            entity.setType(11);
                        } else {
                            entity.setType(13);
                        }
                        break;
                    case 2:
                        entity.setType(12);
                        break;
                }
                channelHelper.sendMessage(entity);
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                channelHelper.showMessage(exception.getMessage());
            }
        });
        viewerAdapter.setLiveInfoCallback(giftListener);
        listViewer.setAdapter(viewerAdapter);

        channelAdapter = new ChannelAdapter(getActivity(), listChannel);
        channelAdapter.setLiveId(preEntity.getLiveId());
        channelAdapter.setChannelId(channelId);
        channelAdapter.setHost(isHost);
        channelAdapter.setItemActionListener(new ViewerAdapter.ItemActionListener() {

            @Override
            public void onItemAction(int uid, int role, boolean act) {
                LiveMsgEntity entity = new LiveMsgEntity();
                entity.setTargetUid(uid);
                switch (role) {
                    case 1:
                        if (act) {
                            entity.setType(11);
                        } else {
                            entity.setType(13);
                        }
                        break;
                    case 2:
                        entity.setType(12);
                        break;
                }
                channelHelper.sendMessage(entity);
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                channelHelper.showMessage(exception.getMessage());
            }
        });
        channelAdapter.setLiveInfoCallback(giftListener);
        listChannel.setAdapter(channelAdapter);

        tvUnread.setOnClickListener(view -> onUnreadClick(view));
        channelAdapter.setUnreadCountListener((count) -> updateUnreadCount(count));

        listChannel.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps following new messages only while the list is already at the bottom, so a
                // user reading older messages is not pulled down.
                if (isAtBottom(recyclerView)) {
                    channelAdapter.scrollToBottom();
                }
            }
        });

        //添加公告
        LiveMsgEntity entity = new LiveMsgEntity();
        LiveMsgEntity entity2 = new LiveMsgEntity();
        entity.setNickName("系统消息");
        entity2.setNickName("系统消息");
        // The two system notices differ for host and viewer. Each is added with the current bottom
        // state, so the list scrolls only if the user was already at the end.
        if (isHost) {
            entity.setContent("用户发的图片点击即可打开");
            entity2.setContent("右滑屏幕隐藏聊天消息，左滑返回");
            channelAdapter.addMessage(isAtBottom(listChannel), entity);
            channelAdapter.addMessage(isAtBottom(listChannel), entity2);
        } else {
            entity.setContent("提倡文明用语，和平交流");
            entity2.setContent("主播结束连麦后才可以成功抢麦哦~");
            channelAdapter.addMessage(isAtBottom(listChannel), entity);
            channelAdapter.addMessage(isAtBottom(listChannel), entity2);
        }

        //加载底部的操作图标
        //假如当前用户是主播
        if (isHost) {
            tvLianMai.setVisibility(View.GONE);//直播连接
            ivGift.setVisibility(View.GONE);//赠送
            ivMic.setVisibility(View.VISIBLE);//麦克风
            ivIMChat.setVisibility(View.GONE);//IM聊天
            //主持人 显示切换摄像头
            if (preEntity.getLiveMode() == 1) {
                ivSwitch.setVisibility(View.VISIBLE);
                ivSwitch.setOnClickListener(view -> onSwitchClick(view));
            }
        } else {
            //假如用户不是主播
            ivSwitch.setVisibility(View.GONE);//切换摄像头

            tvLianMai.setVisibility(View.VISIBLE);//直播连接
            ivMic.setVisibility(View.GONE);//麦克风
            ivIMChat.setVisibility(View.VISIBLE);//IM聊天
            // Viewers get a fixed 100dp chat entry, converted to pixels for the screen density.
            tvChat.getLayoutParams().width = CommonUtils.dp2px(getContext(), 100.0F);

            tvLianMai.setOnClickListener(view -> onLianMaiClick(view));

            // Gifting is shown only to logged-in viewers. Hosts never see it.
            if (MyApplication.getInstance().isLoggedIn) {
                ivGift.setVisibility(View.VISIBLE);//赠送
                ivGift.setOnClickListener(view -> onGiftClick(view));
            } else {
                ivGift.setVisibility(View.GONE);//赠送
            }
        }

        ivMin.setOnClickListener(view -> onMinClick(view));
        ivIMChat.setOnClickListener(view -> onImChatClick(view));
        ivMic.setOnClickListener(view -> onMicClick(view));
        ivClose.setOnClickListener(view -> onCloseClick(view));

        initBroadcastViews();

        tvNotice.setVisibility(TextUtils.isEmpty(preEntity.getNotice()) ? View.GONE : View.VISIBLE);
        tvNotice.setText(preEntity.getNotice());

        //主播资料
        anchorAvator.setOnClickListener(view -> onAnchorAvatarClick(view));
        //聊天区域
        ivImgAction.setOnClickListener(view -> onImgActionClick(view));
        tvChat.setOnClickListener(view -> onChatClick(view));
        rootLayout.setOnClickListener(view -> onRootClick(view));

        // The fan rank opens only for logged-in users and is hidden otherwise.
        if (MyApplication.getInstance().isLoggedIn) {
            rlRank.setOnClickListener(view -> onRankClick(view));
        } else {
            rlRank.setVisibility(View.GONE);
        }

        //初始化房间内部的礼物飘动
        try {
            Resources resources = getActivity().getResources();
            GifDrawable drawable1 = new GifDrawable(resources, R.drawable.chating);
            ivFuckingUser.setImageDrawable(drawable1);

            GifDrawable drawable2 = new GifDrawable(resources, R.drawable.chating);
            ivFuckingMaster.setImageDrawable(drawable2);
            GifDrawableBuilder controller = new GifDrawableBuilder();
            controller.with(drawable1).build().start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A zero free-chat value clears the label. Otherwise it is formatted, for example 5 gives
        // "免费畅聊5分钟".
        if (PrefUtils.getFreeChatMinutes(getContext()) == 0) {
            tvLianMaiContent.setText("");
        } else {
            tvLianMaiContent.setText(String.format("免费畅聊%d分钟", PrefUtils.getFreeChatMinutes(getContext())));
        }
    }

    private void onUnreadClick(View view) {
        channelAdapter.scrollToBottom();
    }

    private void updateUnreadCount(int count) {
        if (count == 0) {
            tvUnread.setVisibility(View.GONE);
        } else {
            tvUnread.setVisibility(View.VISIBLE);
            // Counts above 99 are capped as "99+", for example 150 shows "● 99+条新消息". A count of 0
            // hides the badge entirely.
            tvUnread.setText("● " + (count > 99 ? "99+" : count) + "条新消息");
        }
    }

    private void onSwitchClick(View view) {
        channelHelper.switchCamera();
    }

    private void onLianMaiClick(View view) {
        // The mic wait dialog needs both the anchor's and the current user's profiles. Until both
        // have loaded, the click does nothing.
        if (anchorInfo != null && liveInfo != null) {
            tvTipGiveTime.setVisibility(View.GONE);
            showMicWaitDialog(anchorInfo.getUserInfo().getUserId(), liveInfo.getUserInfo().getUserId(), balance);
        }
    }

    private void onGiftClick(View view) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent(getActivity(), LiveGiftBottomActivity.class);
        intent.putExtra("r", channelId);
        intent.putExtra("position", "live");
        intent.putExtra("liveEntity", preEntity);
        // Request code 5 marks the gift screen's result. The chat input below uses request code 1.
        startActivityForResult(intent, 5);
    }

    private void onMinClick(View v1) {
        dispatchIntent(null);
    }

    private void onImChatClick(View v1) {
        // 启动单聊界面
        Intent intent = new Intent();
        intent.setClass(getActivity(), NewImChatActivity.class);
        intent.putExtra("SessionId", accid);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        // CLEAR_TOP together with SINGLE_TOP reuses an existing chat screen already in the task
        // instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        dispatchIntent(intent);
    }

    private void onMicClick(View v1) {
        // Flips the flag first and then asks the engine to apply it. A negative return flips the
        // flag back, so isMicMuted keeps matching the engine's state and the icon is only redrawn
        // after a successful change.
        isMicMuted = !isMicMuted;
        if (channelHelper.muteLocalAudio(isMicMuted) < 0) {
            channelHelper.showMessage("切换是否静音失败");
            isMicMuted = !isMicMuted;
        } else {
            updateMicIcon();
        }
        // This toast reads the flag after any rollback, so after a failure it reports the state
        // that was kept.
        if (isMicMuted) {
            Toast toast = Toast.makeText(getActivity(), "您已关闭麦克风", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getActivity(), "您已打开麦克风", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private void onCloseClick(View v1) {
        onExitRequested();
    }

    private void onAnchorAvatarClick(View v1) {
        if (viewerAdapter == null) {
            return;
        }
        // Opens the anchor's detail page only when the anchor is not the current user, so a host
        // tapping their own avatar stays in the room.
        if (anchorInfo != null && anchorInfo.getUserInfo().getUid().intValue() != MyApplication.getInstance().getUserInfo().getUid()) {
            NewTalentDetailActivity.Companion.start(getActivity(), anchorInfo.getUserInfo().getUid());
        }
    }

    private void onImgActionClick(View v1) {
        showImageChooser(false);
    }

    private void onChatClick(View v1) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LiveChatActivity.class);
        intent.putExtra("content", roomId);
        startActivityForResult(intent, 1);
    }

    private void onRootClick(View v1) {
        // A tap before the user's profile has loaded is ignored, because the like message needs
        // that profile's uid and nickname.
        if (liveInfo == null) {
            return;
        }
        if (!isHost) {
            // A viewer's tap sends a type 2 message carrying their uid, role and nickname, and
            // shows the heart animation locally.
            LiveMsgEntity entity = new LiveMsgEntity();
            entity.setType(2);
            entity.setUid(liveInfo.getUserInfo().getUid().intValue());
            entity.setRole(clientRole);
            entity.setNickName(liveInfo.getUserInfo().getNickName());
            attachUserInfo(entity);
            channelHelper.sendMessage(entity);
            showHeartAnimation(entity);
        } else {
            heartLayout.b();
        }
    }

    private void onRankClick(View v1) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        loadFansRank();
        Intent intent = new Intent(getActivity(), FansRewardListActivity.class);
        intent.putExtra("uid", preEntity.getAnchorUid() + "");
        intent.putExtra("r", channelId);
        intent.putExtra("form", "live");
        startActivity(intent);
    }


    private void initBroadcastViews() {
        // Broadcast controls exist only for the host, and they need rootView to look up the views
        // inflated from the stub. A viewer, or a call before rootView is set, leaves every one of
        // those fields null.
        if (!isHost || rootView == null) {
            return;
        }
        tvRtcCheck.setVisibility(View.VISIBLE);
        tvRtcCheck.setOnClickListener(v -> onExitClick(v));

        // A ViewStub can be inflated only once, so this method must run a single time per view.
        // The findViewById lookups below depend on this inflation happening first.
        vsBroadcastAction.inflate();
        accessLayout = rootView.findViewById(R.id.ll_access);
        accessText = rootView.findViewById(R.id.tv_exchange);
        switchText = rootView.findViewById(R.id.tv_image);
        beautyText = rootView.findViewById(R.id.tv_beauty);
        bgLayout = rootView.findViewById(R.id.ll_bg);
        ivPlaceholder = rootView.findViewById(R.id.iv_playing);
        checkBox = rootView.findViewById(R.id.cbVisitorRemind);
        // The same "bg_state" key is observed twice. Boolean values drive the cover visibility,
        // and the string "bg_state_stop" hides the playing placeholder.
        AgoraMessenger.observe(Boolean.class, "bg_state", this, state -> {
            postCoverVisibility(state);
        });
        AgoraMessenger.observeString("bg_state", this, state -> {
            if ("bg_state_stop".equals(state)) {
                ivPlaceholder.setVisibility(View.GONE);
            }
            return null;
        });

        bgLayout.setOnClickListener(v -> onBgMusicClick(v));
        accessText.setOnClickListener(v -> onGiveTimeClick(v));
        checkBox.setChecked(autoEnabled);
        accessLayout.setOnClickListener(v -> onCheckToggle(v));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the checkbox into autoEnabled, which also seeded its initial checked
                // state above, so the two stay equal.
                autoEnabled = checkBox.isChecked();
            }
        });

        //是不是背景播放
        switch (preEntity.getLiveMode()) {
            case 1:
                switchText.setText("切换摄像头");
                beautyText.setVisibility(View.VISIBLE);
                switchText.setVisibility(View.GONE);
                beautyText.setOnClickListener(view -> onBeautyClick(view));
                break;
            case 2:
                switchText.setText("切换背景图片");
                switchText.setVisibility(View.VISIBLE);
                beautyText.setVisibility(View.GONE);
                break;
            default:
                break;
        }


        switchText.setOnClickListener(view -> onModeClick(view));
    }

}
