package com.health.liaoyu.app.ui.fragment.live;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.health.liaoyu.MVP.giveFreeTime.View.GiveTimeUserListActivity;
import com.health.liaoyu.MVP.liveGift.Model.LiveGiftBean;
import com.health.liaoyu.MVP.liveGift.P.GiftPresenter;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback2;
import com.health.liaoyu.api.parser.LiveMsgParser;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.model.GiftQueueItemBean;
import com.health.liaoyu.app.entity.response.LiveUserProfileResponse;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.ui.activity.live.LiveRoomActivity;
import com.health.liaoyu.app.ui.dialog.LiveBeautyDialog;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.entity.LiveViewerEntity;
import com.health.liaoyu.entity.MarkNickName;
import com.health.liaoyu.mvvm.bgmusic.ui.BgBottomDialog;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.view.SixTextView;
import com.health.statistics.log.LogUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.opensource.svgaplayer.SVGAImageView;
import com.wapchief.likestarlibrary.like.TCHeartLayout;
import io.agora.rtm.RtmChannelListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.LitePal;

public class LiveChannelFragment extends TakePhotoFragment {
    View rootView;
    TextView nameText;
    ImageView ivAvatar;
    @BindView(R.id.iv_img_action)
    ImageView ivImgAction;
    @BindView(R.id.listChannel)
    RecyclerView listChannel;
    @BindView(R.id.svgIv)
    SVGAImageView svgIv;
    @BindView(R.id.heart_layout)
    TCHeartLayout heartLayout;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_chat)
    TextView tvChat;
    @BindView(R.id.tvFree)
    TextView tvFree;
    CheckBox checkBox;
    LinearLayout bgLayout;
    ImageView ivPlaceholder;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_tip_give_time)
    TextView tvTipGiveTime;
    Dialog dialog;
    @BindView(R.id.vFansLevelEnter)
    SixTextView vFansLevelEnter;
    private TakePhoto takePhoto;
    private LiveBeautyDialog beautyDialog;
    public LiveRoomActivity.LiveRoomListener roomCallback;

    private LivePreEntity preEntity;
    private boolean isHost;
    private int anchorId;
    private int durationSeconds;
    private String roomId;
    private int broadcastState;
    private boolean isMuted;
    private ArrayList<LiveViewerEntity> viewerList;
    private boolean autoEnabled = true;
    private String anchorName;
    private String channelName;
    private boolean isLiveStarted;
    private ApiCallback2 apiCallback;
    private LiveUserProfileResponse liveInfo;
    private LiveChannelHelper channelHelper;
    private com.health.liaoyu.app.ui.adapter.live.ChannelAdapter channelAdapter;
    private com.health.liaoyu.app.ui.adapter.live.ViewerAdapter viewerAdapter;
    private boolean beautyOn;
    private ArrayList<Integer> selectedIds;
    private String channelId2;
    String channelName2;
    private String anchorAvatar;
    private ArrayList<VoiceConnectedEntity.Config> configs;
    private LinkedList<LiveMsgEntity> channelMessages;
    private LinkedList<LiveMsgEntity> giftMsgs;
    private LinkedList<LiveMsgEntity> messageQueue;
    private GiftPresenter giftPresenter;
    private String logTag;
    long lastTimestamp;
    final RtmChannelListener channelListener;

    public interface UserInfoListener {
        void onUserInfo(LiveUserProfileResponse info);
    }

    private void onExitClick(View view) {
        showDialog();
    }

    private void postCoverVisibility(Boolean visible) {
        runOnUi(() -> setCoverVisible(visible));
    }

    private void setCoverVisible(Boolean visible) {
        if (visible) {
            ivPlaceholder.setVisibility(View.GONE);
        } else {
            ivPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    private void onBgMusicClick(View view) {
        BgBottomDialog dialog = channelHelper.getBgDialog();
        dialog.setFileList((ArrayList) preEntity.getMusicFiles());
        if (getActivity() != null) {
            dialog.show(getActivity().getSupportFragmentManager());
        }
    }

    private void onGiveTimeClick(View view) {
        if (getActivity() == null || getActivity().isFinishing() || preEntity == null) return;
        GiveTimeUserListActivity.Companion.start(getActivity(),preEntity);
    }

    private void onCheckToggle(View view) {
        checkBox.setChecked(!checkBox.isChecked());
    }

    private void onBeautyClick(View view) {
        if (beautyDialog == null) {
            beautyDialog = LiveBeautyDialog.newInstance();
            beautyDialog.setBeautyListener(new LiveBeautyDialog.BeautyListener() {
                @Override
                public void onBeautyInt(int index, int value) {
                    channelHelper.setBeautyLevel(beautyOn, value);
                }

                @Override
                public void onBeautyFloat(int index, float value) {
                    channelHelper.setBeautyValue(beautyOn, value, index);
                }

                @Override
                public void onBeautySwitch(boolean isOpen) {
                    beautyOn = isOpen;
                    channelHelper.setBeautyEnabled(beautyOn);
                }
            });
        }
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (getActivity().getSupportFragmentManager() != null) {
            beautyDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    private void onModeClick(View view) {
        switch (preEntity.getLiveMode()) {
            case 1:
                channelHelper.switchCamera();
                break;
            case 2:
                showImageChooser(true);
                break;
        }
    }

    private void adjustTextForSmallScreen() {
        if (CommonUtils.getScreenWidth((Context) this.getActivity()) <= 1920 && CommonUtils.getScreenHeight(getActivity()) <= 480) {
            tvChat.setTextSize(10);
            ivImgAction.getLayoutParams().width = CommonUtils.dpToPx((Context) this.getActivity(), 33);
            ivImgAction.getLayoutParams().height = CommonUtils.dpToPx((Context) this.getActivity(), 33);
            tvChat.getLayoutParams().height = CommonUtils.dpToPx((Context) this.getActivity(), 33);
        }
    }

    private void showDialog() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialog.show();
    }

    private boolean isAtBottom(RecyclerView recyclerView) {
        return !recyclerView.canScrollVertically(1);
    }

    private void sendRefreshMsg() {
        if (liveInfo == null) return;
        LiveMsgEntity liveMsg = new LiveMsgEntity();
        liveMsg.setType(7);
        liveMsg.setTargetId(liveInfo.getUserInfo().getUid());
        if (channelHelper != null) {
            channelHelper.sendMessage(liveMsg);
        }
        endCall();
    }

    private boolean isSelfMsg(LiveMsgEntity messageBean) {
        return liveInfo != null && messageBean.getTargetId() == liveInfo.getUserInfo().getUid();
    }

    private void dispatchMessage(String v) {
        try {
            LiveMsgEntity messageBean = new LiveMsgParser().parse(v);
            switch (messageBean.getType()) {
                case 0:
                case 1:
                    showChatMessage(messageBean);
                    break;
                case 2:
                    showHeartAnimation(messageBean);
                    break;
                case 3:
                    if (isSelfMsg(messageBean)) {
                        channelAdapter.addMessage(isAtBottom(listChannel), messageBean);
                    }
                    break;
                case 4:
                    updateTopic(messageBean);
                    break;
                case 5:
                    updateNotice(messageBean);
                    break;
                case 6:
                    handleLiveStart(messageBean);
                    break;
                case 7:
                    endCall();
                    break;
                case 9:
                    handleJoinEvent(messageBean);
                    break;
                case 10:
                    updateViewerList(messageBean);
                    break;
                case 11:
                    if (isSelfMsg(messageBean)) isMuted = true;
                    break;
                case 12:
                    if (isSelfMsg(messageBean)) {
                        channelHelper.showHint("您已被主播踢出直播间");
                        endLive("TYPE_LIVE_LIMIT");
                    }
                    break;
                case 13:
                    if (isSelfMsg(messageBean)) isMuted = false;
                    break;
                case 14:
                    if (isSelfMsg(messageBean)) {
                        showGiveTimeTip(messageBean);
                        loadFreeTime(true);
                        if (MyApplication.isVoiceMode) {
                            fetchCallConfig();
                        }
                    }
                    break;
                case 15: {
                    LogUtils.print(logTag, "doChannelMessage error in");
                    updateStageView(messageBean);
                }
                break;
                case 16: {
                    showGift(messageBean);
                    break;
                }
                case 17:
                    addViewer(messageBean);
                    break;
            }
        } catch (Exception e) {
        }
    }


    private void updateViewerList(LiveMsgEntity messageBean) {
        if (!isSelfMsg(messageBean)) return;
        viewerAdapter.setItems(messageBean.getViewers());
    }

    private void updateNotice(LiveMsgEntity messageBean) {
        if (!isSelfMsg(messageBean)) return;
        if (!TextUtils.isEmpty(messageBean.getNotice())) {
            tvNotice.setVisibility(View.VISIBLE);
            tvNotice.setText(messageBean.getNotice());
        } else {
            tvNotice.setVisibility(View.GONE);
        }
    }

    private void showHeartAnimation(LiveMsgEntity v) {
        heartLayout.b();
        if (!selectedIds.contains(v.getUserId())) {
            selectedIds.add(v.getUserId());
            showStarMessage(v);
            if (apiCallback != null) {
                apiCallback.onMessage(v);
            }
        }
    }

    private void updateTopic(LiveMsgEntity v) {
        roomId = v.getChannelName();
        if (apiCallback != null && !isHost) {
            apiCallback.onTopic(v.getChannelName());
        }
    }

    private void showChatMessage(LiveMsgEntity v) {
        if (!CommonUtils.isNickNameEnabled() || isCurrentUser(v)) {
            channelAdapter.addMessage(isAtBottom(listChannel), v);
        } else {
            LiveChannelFragment that = this;
            LitePal.where("useId = ?", "" + v.getUserId()).findAsync(MarkNickName.class)
                    .listen(t -> that.appendNickName(v, t));
        }
        if (apiCallback != null) {
            apiCallback.onMessage(v);
        }
    }

    private void appendNickName(LiveMsgEntity v, List t) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (t != null && t.size() > 0) {
            MarkNickName markNickName = (MarkNickName) t.get(0);
            if (!TextUtils.isEmpty(markNickName.getNickname())) {
                v.setNickname(markNickName.getNickname());
                channelAdapter.addMessage(isAtBottom(listChannel), v);
                return;
            }
        }
        channelAdapter.addMessage(isAtBottom(listChannel), v);
    }

    private void handleLiveStart(LiveMsgEntity v) {
        anchorId = v.getAnchorId();
        anchorName = v.getNickname();
        anchorAvatar = v.getAnchorAvatar();
        if (!TextUtils.isEmpty(v.getChannelId())) {
            channelId2 = v.getChannelId();
        }
        if (apiCallback != null) {
            apiCallback.onMessage(v);
        }
        if (v.getTargetId() == 0) {
            LogUtils.print(logTag, "doChannelMsgLMSTART else error in");
            updateStageView(v);
        } else if (isSelfMsg(v)) {
            LogUtils.print(logTag, "doChannelMsgLMSTART error in");
            updateStageView(v);
        }
    }

    private void showGift(LiveMsgEntity v) {
        if (v.getGift() == null || getActivity() == null || getActivity().isFinishing()) return;
        try {
            if (!CommonUtils.isNickNameEnabled() || isSelfMsg(v)) {
                channelAdapter.addMessage(isAtBottom(listChannel), v);
            } else {
                LiveChannelFragment that = this;
                LitePal.where("useId = ?", "" + v.getTargetId())
                        .findAsync(MarkNickName.class).listen(t -> that.applyEnterNickName(v, t));
            }
            svgIv.setVisibility(View.VISIBLE);
            LiveGiftBean liveGift = new LiveGiftBean();
            liveGift.setLabel(v.getGift().getLabel());
            liveGift.setImageUrl(v.getGift().getImageUrl());
            liveGift.setQuantity(v.getGift().getQuantity());

            initGiftPresenter();
            giftPresenter.bindView(svgIv);
            GiftQueueItemBean giftQueueItemBean = new GiftQueueItemBean();
            try {
                giftQueueItemBean.setGift(liveGift);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LiveUserProfileResponse sender = new LiveUserProfileResponse();
            sender.getUserInfo().setUid(v.getTargetId());
            sender.getUserInfo().setNickname(v.getNickname());
            sender.getUserInfo().setAvatar(v.getSenderAvatar());
            try {
                giftQueueItemBean.setSender(sender);
            } catch (Exception e) {
                e.printStackTrace();
            }
            giftPresenter.addGift(giftQueueItemBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyEnterNickName(LiveMsgEntity v, List t) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (t == null) {
            channelAdapter.addMessage(isAtBottom(listChannel), v);
            return;
        }
        if (t.size() > 0) {
            MarkNickName markNickName = (MarkNickName) t.get(0);
            if (markNickName != null && !TextUtils.isEmpty(markNickName.getNickname())) {
                v.setNickname(markNickName.getNickname());
            }
        }
        channelAdapter.addMessage(isAtBottom(listChannel), v);
    }

    //handle message event
    private void handleJoinEvent(LiveMsgEntity a) {
        handleEnterRoom(a);
        if (isHost) {
            sendViewerListMsg(a);
            sendLmMsg(a);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUi(() -> notifyEnter(a));
                }

                private void notifyEnter(LiveMsgEntity a) {
                    sendTopicMsg();
                    sendTimeMsg(a);
                    cancel();
                }
            }, 500);
        }
    }

    //update viewerList
    private void addViewer(LiveMsgEntity a) {
        if (a.getType() == 17) return;
        LiveViewerEntity viewer = new LiveViewerEntity();
        viewer.setUserId(a.getUserId());
        viewer.setAvatar(a.getSenderAvatar());
        viewer.setGuest(a.getRole() == 3);
        boolean containUser = false;
        for (int i = 0; i < viewerList.size(); i++) {
            if (viewerList.get(i).getUserId() == a.getUserId() || viewer.getUserId() == preEntity.getAnchorId()) {
                containUser = true;
                break;
            }
        }
        if (!containUser) {
            viewerList.add(viewer);
            viewerAdapter.addItem(viewer);
        }
    }

    private void handleEnterRoom(LiveMsgEntity a) {
        addViewer(a);
        broadcastState = broadcastState + 1;
        tvNum.setText("热度 " + broadcastState);
        LiveMsgEntity messageBean = new LiveMsgEntity();
        messageBean.setFans(a.getFans());
        messageBean.setRole(a.getRole());
        if (a.getTag() != null) {
            channelName2 = a.getTag();
            messageBean.setTag(a.getTag());
        }
        messageBean.setContent("<font color='#FFF2A8'>" + htmlText(a.getNickname()) + "</font>&nbsp;&nbsp;进入直播间\uD83D\uDC4F" + htmlText(channelName2));
        if (a.getRole() == 3) {
            messageBean.setContent("<font color='#FF4C4C'>" + "巡查" + "</font>&nbsp;&nbsp;进入直播间\uD83D\uDC4F" + htmlText(channelName2));
        } else {
            if (!CommonUtils.isNickNameEnabled() || isCurrentUser(a)) {
                channelAdapter.addMessage(isAtBottom(listChannel), messageBean);
            } else {
                LiveChannelFragment that = this;
                LitePal.where("useId = ?", "" + a.getUserId())
                        .findAsync(MarkNickName.class).listen(t -> that.showEnterNickName(messageBean, t));
            }
        }
        if (apiCallback != null) {
            apiCallback.onMessage(a);
        }
        showFansLevel(a, vFansLevelEnter);
        showEnterMsg(a);
        //visitor remind
        if (!MyApplication.isVoiceMode && autoEnabled) {
            playVisitorRemind();
        }
    }

    private void showEnterNickName(LiveMsgEntity enterMsg, List t) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (t == null) return;
        if (t.size() > 0) {
            MarkNickName markNickName = (MarkNickName) t.get(0);
            if (!TextUtils.isEmpty(markNickName.getNickname())) {
                getActivity().runOnUiThread(() -> showEnterMessage(enterMsg, markNickName));
            }
        }
    }

    private void showEnterMessage(LiveMsgEntity enterMsg, MarkNickName markNickName) {
        enterMsg.setContent("<font color='#FFF2A8'>" + htmlText(markNickName.getNickname()) + "</font>&nbsp;&nbsp;进入直播间\uD83D\uDC4F" + htmlText(channelName2));
        channelAdapter.addMessage(isAtBottom(listChannel), enterMsg);
    }

    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    private boolean isCurrentUser(LiveMsgEntity a) {
        if (a == null) {
            return false;
        }
        return a.getUserId() == MyApplication.getInstance().getUserInfo().getUid();
    }

    private void showFansLevel(LiveMsgEntity a, TextView textView) {
        if (a == null || textView == null) return;
        if (isHost && a.getFans() != null && a.getFans().getLevel() > 0 && a.getRole() != 3) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("" + a.getFans().getLevel());
        }
    }

    //viewer list message
    private void sendViewerListMsg(LiveMsgEntity a) {
        LiveMsgEntity viewerList = new LiveMsgEntity();
        viewerList.setType(10);
        viewerList.setTargetId(liveInfo.getUserInfo().getUid());
        viewerList.setUid(a.getUserId());
        viewerList.setViewers(this.viewerList);
        channelHelper.sendMessage(viewerList);
        updateViewerList(a);
    }

    private void sendTimeMsg(LiveMsgEntity a) {
        LiveMsgEntity timeMsg = new LiveMsgEntity();
        timeMsg.setUid(a.getUserId());
        timeMsg.setType(5);
        timeMsg.setTargetId(liveInfo.getUserInfo().getUid());
        timeMsg.setContent(preEntity.getRoomName());
        channelHelper.sendMessage(timeMsg);
        updateNotice(a);
    }

    //broadcast topic message
    private void sendTopicMsg() {
        if (TextUtils.isEmpty(roomId)) return;
        LiveMsgEntity desc = new LiveMsgEntity();
        desc.setType(4);
        desc.setTargetId(liveInfo.getUserInfo().getUid());
        desc.setNotice(roomId);
        channelHelper.sendMessage(desc);
    }

    private void sendLmMsg(LiveMsgEntity a) {
        LogUtils.print(logTag, "lmtime:" + durationSeconds);
        if (MyApplication.isVoiceMode) {
            LiveMsgEntity stageInfo = new LiveMsgEntity();
            stageInfo.setType(6);
            stageInfo.setTargetId(liveInfo.getUserInfo().getUid());
            stageInfo.setUid(a.getUserId());
            stageInfo.setNickname(anchorName);
            stageInfo.setAnchorId(anchorId);
            stageInfo.setAvatar(anchorAvatar);
            stageInfo.setChannelId(channelId2);
            attachUserInfo(stageInfo);
            channelHelper.sendMessage(stageInfo);
        }
    }

    private void showGiveTimeTip(LiveMsgEntity messageBean) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService("vibrator");
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(1000);
            }
            new Handler().postDelayed(() -> postStopVibrate(vibrator), 1000);
        }
        tvFree.setVisibility(View.GONE);
        tvTipGiveTime.setVisibility(View.VISIBLE);
        tvTipGiveTime.setText("主播送您" + messageBean.getGiveMinutes()
                + "分钟免费连麦时长\n赶紧连麦吧，仅当次直播有效");
        tvTipGiveTime.setOnClickListener(view -> onTipClick(view));
        if (preEntity != null) {
            PrefUtils.markGiveTime(preEntity.getLiveId());
        }
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(() -> hideTip());
                }
                if (timer != null) {
                    timer.cancel();
                }
            }

            private void hideTip() {
                if (tvTipGiveTime != null) {
                    tvTipGiveTime.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }

    private void postStopVibrate(Vibrator vibrator) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> stopVibrate(vibrator));
    }

    private void stopVibrate(Vibrator vibrator) {
        if (getActivity() != null && !getActivity().isFinishing() && vibrator != null) {
            vibrator.cancel();
        }
    }

    private void onTipClick(View v) {
        tvTipGiveTime.setVisibility(View.GONE);
    }

    private void removeViewer(int uid) {
        if (liveInfo == null) return;
        LiveViewerEntity viewer = new LiveViewerEntity();
        viewer.setUserId(uid);
        viewerList.remove(viewer);
        viewerAdapter.removeItem(viewer);
        if (uid == anchorId && isHost) {
            endCall();
            LiaoyuApi.voiceDisconnect(channelId2, 3, null);
        } else if (uid == MyApplication.getInstance().getUserInfo().getUid()) {
            endCall();
            LiaoyuApi.voiceDisconnect(channelId2, 5, null);
            endLive("connect_lost");
        }
    }

    private void onUserOffline2(int uid, int reason) {
        LogUtils.write(logTag, "onUserOffline:" + uid);
        if (uid == preEntity.getAnchorId()) { //anchor leave the room or offline
            if (reason == 1 && channelHelper != null) {
                channelHelper.showHint("主播掉线了～");
            }
            endLive("doOffline");
            return;
        }
        runOnUi(() -> removeUser(uid));
    }

    private void removeUser(int uid) {
        removeViewer(uid);
    }

    private void onNetworkError() {
        if (channelHelper != null)
            channelHelper.showHint("网络连接失败，请检查网络设置");
        removeViewer(MyApplication.getInstance().getUserInfo().getUid());
    }

    private void onError2(int errorId) {
        LogUtils.write(logTag, "err:" + errorId);
        String errorCode = "yuyin_" + errorId;
        if (getActivity() == null || getActivity().isFinishing()) return;
        switch (errorId) {
            case 0:
            case 5:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
                break;
            case 123:
                showFinishDialog();
                break;
            default:
                endLive(errorCode);
                break;
        }
    }


}
