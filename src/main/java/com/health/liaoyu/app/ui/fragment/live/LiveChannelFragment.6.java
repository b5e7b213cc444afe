package com.health.liaoyu.app.ui.fragment.live;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.e_2;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.ApiCallback2;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.ResponseData;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.entity.response.ChatRewardResponse;
import com.health.liaoyu.app.entity.response.LiveUserProfileResponse;
import com.health.liaoyu.app.ui.activity.live.LiveRoomActivity;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.entity.LiveViewerEntity;
import com.health.liaoyu.utils.PrefUtils;
import com.health.statistics.statistics.LogUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveChannelFragment extends TakePhotoFragment {

    LinearLayout bgLayout;
    View rootView;
    TextView beautyText;
    ImageView imageView;
    private boolean isReady;
    Dialog dialog;
    CheckBox checkBox;
    String currentChannel;

    private TakePhoto takePhoto;
    public LiveRoomActivity.LiveRoomListener roomCallback;
    private boolean isHost;
    private int clientRole;
    private ArrayList<LiveViewerEntity> viewerList;
    private com.health.liaoyu.app.ui.adapter.live.ViewerAdapter viewerAdapter;

    private LivePreEntity preEntity;
    private LiveChannelHelper channelHelper;
    private ApiCallback2 apiCallback;
    private ArrayList<VoiceConnectedEntity.Config> configs;

    private com.health.liaoyu.app.ui.adapter.live.ChannelAdapter channelAdapter;
    private String roomId;
    private int watchNumber;

    private LiveUserProfileResponse anchorInfo, liveInfo;
    private String channelName;
    private boolean isLiveStarted;

    private ArrayList<Integer> selectedIds;
    private Dialog endLiveDialog;
    private TextView tvFansNum, followTipView;
    private int price;
    /**
     * 是否禁言
     */
    private boolean isMuted;
    private Button btnFollow;
    private TextView connectTipView;

    private String logTag;

    private String accid;

    @BindView(R.id.avator)
    CircleImageView anchorAvator;

    @BindView(R.id.tv_anchor_name)
    TextView tvAnchorName;

    @BindView(R.id.tv_goodAt)
    TextView tvGoodAt;

    @BindView(R.id.tv_tip_give_time)
    TextView tvTipGiveTime;

    @BindView(R.id.rl_follow_root)
    RelativeLayout rlFollowRoot;

    @BindView(R.id.civ_follow_avatar)
    CircleImageView civFollowAvatar;

    @BindView(R.id.tv_follow_name)
    TextView tvFollowName;

    @BindView(R.id.tv_followed)
    TextView tvFollowed;

    @BindView(R.id.iv_follow_close)
    ImageView ivFollowClose;

    @BindView(R.id.btn_follow_action)
    Button btnFollowAction;

    @BindView(R.id.rc_recharge_config)
    TextView ivRecharge;
    @BindView(R.id.tv_free)
    TextView tvFree;

    public interface LiveInfoCallback {
        void onResult(LiveUserProfileResponse user);
    }

    /**
     * 结束页面
     **/
    private void showFinishDialog() {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The host gets no finish page: it is shown a toast, the app-wide in-room flag is cleared
        // and the room is left at once.
        if (isHost) {
            channelHelper.showToast("直播已结束");
            MyApplication.getInstance().inLiveRoom = false;
            quitLiveRoom();
        } else {
            // A viewer needs anchorInfo for the name, avatar and follow state, so without it no
            // finish page is shown and the method returns silently.
            if (anchorInfo == null) {
                return;
            }
            // The dialog is built once and kept in endLiveDialog, so a second finish event only
            // reshows it and does not rebind listeners or reload the avatar.
            if (endLiveDialog == null) {
                endLiveDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                WindowManager.LayoutParams lp = endLiveDialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.x = 0;
                lp.y = 0;
                lp.gravity = Gravity.CENTER;
                lp.dimAmount = 0.7f;
                endLiveDialog.getWindow().setAttributes(lp);
                endLiveDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                endLiveDialog.setContentView(R.layout.dialog_live_finish);
                endLiveDialog.setCanceledOnTouchOutside(false);
                TextView tvName = endLiveDialog.findViewById(R.id.tv_anchorName);
                tvName.setText(anchorInfo.getUser().getName());
                CircleImageView civAvatar = endLiveDialog.findViewById(com.health.liaoyu.R.id.avatar);
                ((e_2) Glide.b(getContext())
                        .a(anchorInfo.getUser().getAvatar())
                        .g())
                        .a(civAvatar);
                tvFansNum = endLiveDialog.findViewById(R.id.tv_fansNum);
                followTipView = endLiveDialog.findViewById(R.id.tv_liveTip);
                btnFollow = endLiveDialog.findViewById(R.id.btn_follow);
                if(1 == anchorInfo.getUser().getFollowed()) {
                    followTipView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(followTipView, View.GONE);
                    btnFollow.setText("已关注");
                    btnFollow.setBackgroundResource(R.drawable.shape_round_pink);
                    btnFollow.setTextColor(getResources().getColor(R.color.red_al_50));
                } else {
                    followTipView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(followTipView, View.VISIBLE);
                    btnFollow.setText("+ 关注");
                    btnFollow.setBackgroundResource(R.drawable.collect_tab_selecter);
                    btnFollow.setTextColor(getResources().getColor(R.color.red));
                }
                btnFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        followUser(String.valueOf(anchorInfo.getUser().getId()));
                    }
                });
                View ivClose = endLiveDialog.findViewById(R.id.iv_close);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        endLiveDialog.dismiss();
                        endLive("iv_close");
                    }
                });
                endLiveDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // Key code 4 is the back key; consuming it here makes back close the
                        // dialog and end the live instead of only dismissing the dialog.
                        if (keyCode == 4) {
                            // 监控/拦截/屏蔽返回键
                            endLiveDialog.dismiss();
                            endLive("finishDialog_KEYCODE_BACK");
                            return true;
                        }
                        return false;
                    }
                });
            }
            // The activity is checked again because showing a dialog on a finishing activity
            // fails, and the state may have changed while the dialog was being built.
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (!endLiveDialog.isShowing()) {
                endLiveDialog.show();
                VdsAgent.showDialog(endLiveDialog);
            }
        }
    }

    /**
     * 获取直播间状态
     **/
    private void checkLiveState() {
        if (isHost) {
            if (isLiveStarted) {
                initAgora();
            } else {
                loadChannelInfo();
            }
        } else {
            loadChannelInfo();
        }
    }

    /**
     * 获取当前直播间状态
     */
    private void loadChannelInfo() {
        LiaoyuApi.getLiveStatus(preEntity.getLiveId(), new ApiCallback<ResponseData>() {
            @Override
            public void onSuccess(int status, ResponseData data) {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data != null) {
                    // The server status picks the path: "0" means the room is joinable, "1" and
                    // "2" end with the finish page, and any other value leaves the room directly.
                    switch (data.getString("status")) {
                        case "0":
                            // A missing "item" object makes jData null and the next line throws,
                            // which this callback does not catch.
                            JSONObject jData = data.getData().optJSONObject("item");
                            watchNumber = jData.optInt("watch_number");
                            price = jData.optInt("price");
                            accid = jData.optString("accid");
                            jData.optString("video_profile");
                            isMuted = jData.optInt("is_ban") == 1;
                            String channelName = jData.optString("channel");
                            // The channel and token from the server replace the ones in preEntity
                            // only when they are non-empty, so an empty value keeps the earlier
                            // ones.
                            if (!TextUtils.isEmpty(channelName)) {
                                preEntity.setChannel(channelName);
                            }
                            String token = jData.optString("token");
                            if (!TextUtils.isEmpty(token)) {
                                preEntity.setToken(token);
                            }

                            if (isHost) {
                                // The viewer list is cleared before parsing, so each status load
                                // replaces the list instead of appending duplicates.
                                viewerList.clear();
                                try {
                                    String viewerStr = data.getString("user");
                                    // The array is read from jData only when the top-level "user"
                                    // string is empty; a non-empty top-level value leaves the list
                                    // empty.
                                    if (TextUtils.isEmpty(viewerStr)) {
                                        // Going through toString and a new JSONArray copies the
                                        // array; if "user" is absent, optJSONArray gives null and
                                        // the catch below swallows the failure.
                                        JSONArray jsonArray = new JSONArray(jData.optJSONArray("user").toString());
                                        for (int x = 0; x < jsonArray.length(); x++) {
                                            JSONObject user = jsonArray.optJSONObject(x);
                                            // Entries that are not JSON objects are skipped, so
                                            // the list can be shorter than the array.
                                            if (user != null) {
                                                LiveViewerEntity e = new LiveViewerEntity();
                                                e.setAvatar(user.optString("avatar"));
                                                e.setUserId(user.optInt("user_id"));
                                                viewerList.add(e);
                                            }
                                        }
                                        if (viewerAdapter != null) {
                                            viewerAdapter.setData(viewerList);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    String viewerStr = data.getString("recharge_config");
                                    // Same rule as the viewer list: recharge options are read from
                                    // jData only when the top-level value is empty.
                                    if (TextUtils.isEmpty(viewerStr)) {
                                        JSONArray jsonArray = new JSONArray(jData.optJSONArray("recharge_config").toString());
                                        for (int x = 0; x < jsonArray.length(); x++) {
                                            JSONObject user = jsonArray.optJSONObject(x);
                                            if (user != null) {
                                                VoiceConnectedEntity.Config config = new VoiceConnectedEntity.Config();
                                                config.setNum(user.optInt("num"));
                                                config.setPrice(user.optInt("price"));
                                                config.setDefault(user.optInt("default") == 1);
                                                // Configs are appended without clearing, so each
                                                // successful status load adds the server's options
                                                // again to the same list.
                                                configs.add(config);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The recharge entry is shown even when parsing failed, so its
                                // handler must cope with an empty config list.
                                ivRecharge.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(ivRecharge, View.VISIBLE);
                                ivRecharge.setOnClickListener(view -> {
                                    VdsAgent.lambdaOnClick(view);
                                    checkPayAndRecharge(false, 3);
                                });
                            }
                            // The media engine is started only after the channel and token above
                            // have been stored in preEntity.
                            initAgora();
                            break;
                        case "1":
                        case "2":
                            channelHelper.showToast(data.getString("msg"));
                            if(apiCallback != null) {
                                apiCallback.onError(data.getString("msg"));
                            }
                            showFinishDialog();
                            break;
                        default:
                            channelHelper.showToast(data.getString("msg"));
                            if(apiCallback != null) {
                                apiCallback.onError(data.getString("msg"));
                            }
                            quitLiveRoom();
                            break;
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException errorResponse) {
                channelHelper.showToast("加入失败");
                if(apiCallback != null) {
                    apiCallback.onError("");
                }
                // Any network or server error on the status request ends the room for both host
                // and viewer.
                quitLiveRoom();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取主播/获取用户信息
     */
    private void loadAnchorInfo() {
        // Without a logged-in user no request is made and the anchor info stays unset.
        if (MyApplication.getInstance().getUserInfo() == null) {
            return;
        }
        LiaoyuApi.getLiveUserInfo(MyApplication.getInstance().getUserInfo().getUserId(), preEntity.getLiveId(), new ApiCallback<LiveUserProfileResponse>() {
            @Override
            public void onSuccess(int status, LiveUserProfileResponse result) {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result != null) {
                    liveInfo = result;
                    // The first request is for the current user; a host's own profile is the
                    // anchor profile, while a viewer then loads the anchor and free time
                    // separately.
                    if (isHost) {
                        bindAnchorInfo(result);
                    } else {
                        loadHostInfo();
                        loadFreeTime(false);
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException errorResponse) {
                LogUtils.log(logTag, "getLiveUserInfo:" + errorResponse.getMessage());
                if (channelHelper != null) {
                    channelHelper.showToast("网络错误");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取用户详情
     */
    private void loadHostInfo() {
        if (MyApplication.getInstance().getUserInfo() == null) {
            return;
        }
        // An anchor id of 0 falls back to the current user's id, so a host without an anchor id
        // loads their own profile.
        LiaoyuApi.getLiveUserInfo(preEntity.getAnchorId() == 0 ? MyApplication.getInstance().getUserInfo().getUserId() : preEntity.getAnchorId(), preEntity.getLiveId(), new ApiCallback<LiveUserProfileResponse>() {
            @Override
            public void onSuccess(int status, LiveUserProfileResponse result) {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result != null) {
                    bindAnchorInfo(result);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(BirthdayPlusException errorResponse) {

            }
        });
    }

    /**
     * 加载用户是否关注过该主播
     */
    private void loadFollowState() {
        if (MyApplication.getInstance().getUserInfo() == null) {
            return;
        }
        LiaoyuApi.getLiveUserInfo(preEntity.getAnchorId() == 0 ? MyApplication.getInstance().getUserInfo().getUserId() : preEntity.getAnchorId(), preEntity.getLiveId(), new ApiCallback<LiveUserProfileResponse>() {
            @Override
            public void onSuccess(int status, LiveUserProfileResponse result) {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result != null) {
                    anchorInfo = result;
                    // Followed is 1 for followed; any other value counts as not followed.
                    if(1 == result.getUser().getFollowed()) {
                        //已关注隐藏
                        updateFollowButton(tvFollowed, true);
                        rlFollowRoot.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(rlFollowRoot, View.GONE);
                    } else {
                        updateFollowButton(tvFollowed, false);
                        // The tip-closed flag is stored per anchor id, so closing the tip for one
                        // anchor does not hide it for others.
                        if(PrefUtils.isFollowTipClosed(anchorInfo.getUser().getId() + "")) {
                            rlFollowRoot.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(rlFollowRoot, View.GONE);
                        } else {
                            // Both branches hide the follow tip here; when the tip has not been
                            // closed, the close and follow listeners are still bound for when it
                            // is shown later.
                            rlFollowRoot.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(rlFollowRoot, View.GONE);
                            ivFollowClose.setOnClickListener(view -> {
                                VdsAgent.lambdaOnClick(view);
                                hideFollowRoot();
                            });

                            btnFollowAction.setOnClickListener(view -> {
                                VdsAgent.lambdaOnClick(view);
                                followUser(anchorInfo.getUser().getId() + "");
                            });
                        }
                        if(isHost) {
                            rlFollowRoot.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(rlFollowRoot, View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(BirthdayPlusException errorResponse) {

            }
        });
    }

    /**
     * 获取免费时长
     */
    private void loadFreeTime(boolean isFree) {
        // A null preEntity sends an empty live id instead of failing locally.
        LiaoyuApi.getChatReward(preEntity == null ? "" : preEntity.getLiveId(), new ApiCallback<ChatRewardResponse>() {
            @Override
            public void onSuccess(int i, ChatRewardResponse chatRewardResponse) {
                if(getActivity() == null || getActivity().isFinishing() || chatRewardResponse == null) {
                    return;
                }
                // With isFree true, the welfare dialog and the free-minute label are skipped, but
                // the free minutes are still saved and the gift tip still runs.
                if(!isFree) {
                    if(chatRewardResponse.hasReward()) {
                        // Seconds are divided by 60 with integer division, so 299 seconds gives 4
                        // minutes and no welfare dialog; 300 gives 5 and shows it.
                        if (chatRewardResponse.getFreeSeconds() / 60 >= 5) {
                            if(!PrefUtils.isWelfareShown(getActivity())) {
                                showWelfareDialog();
                            }
                        }
                    }
                    if(chatRewardResponse.getFreeSeconds() / 60 > 0) {
                        // The free-minute text is only updated when the gift tip is not on screen,
                        // and in both cases the label itself stays hidden.
                        if(tvTipGiveTime.getVisibility() != View.VISIBLE) {
                            tvFree.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(tvFree, View.GONE);
                            tvFree.setText("● 免费连麦时长：" + chatRewardResponse.getFreeSeconds() / 60 + "分钟");
                        } else {
                            tvFree.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(tvFree, View.GONE);
                        }
                    } else {
                        tvFree.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tvFree, View.GONE);
                    }
                }
                // Whole minutes are saved, so a remainder under 60 seconds is dropped; 150 seconds
                // is stored as 2.
                PrefUtils.saveFreeMinutes(getActivity(), chatRewardResponse.getFreeSeconds() / 60);
                if(chatRewardResponse.getGiftSeconds() / 60 != 0) {
                    if(preEntity == null) {
                        return;
                    }
                    // The gift tip shows once per live id, and not while a voice call is in
                    // progress.
                    if (!PrefUtils.isGiveTimeTipShown(preEntity.getLiveId()) && !MyApplication.inVoiceCall) {
                        tvFree.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tvFree, View.GONE);
                        tvTipGiveTime.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(tvTipGiveTime, View.VISIBLE);
                        tvTipGiveTime.setText("主播送您" + chatRewardResponse.getGiftSeconds()/60 + "分钟免费连麦时长" + "\n赶紧连麦吧，仅当次直播有效");
                        tvTipGiveTime.setOnClickListener(view -> {
                            VdsAgent.lambdaOnClick(view);
                            tvTipGiveTime.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(tvTipGiveTime, View.GONE);
                        });
                        // The tip is marked as shown as soon as it appears, so leaving the room
                        // before the timer fires does not show it again.
                        PrefUtils.setGiveTimeTipShown(preEntity.getLiveId());
                        // The tip hides itself after 5000 ms; the timer thread cannot touch views,
                        // so hiding goes through runOnUiThread, and the timer is cancelled after
                        // one run so its thread ends.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The activity is checked first because the fragment may be
                                // detached by the time the timer fires.
                                if(getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().runOnUiThread(() -> hideGiveTimeTip());
                                }
                                if (timer != null) {
                                    timer.cancel();
                                }
                            }

                            private void hideGiveTimeTip() {
                                if(tvTipGiveTime != null) {
                                    tvTipGiveTime.setVisibility(View.GONE);
                                    VdsAgent.onSetViewVisibility(tvTipGiveTime, View.GONE);
                                }
                            }

                        }, 5000);
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                tvFree.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvFree, View.GONE);
                tvTipGiveTime.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvTipGiveTime, View.GONE);
                LogUtils.log(logTag, e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void bindAnchorInfo(LiveUserProfileResponse info) {
        if (info == null) {
            return;
        }
        this.anchorInfo = info;
        ((e_2) Glide.b(getContext())
                .a(info.getUser().getAvatar())
                .g())
                .a(anchorAvator);
        tvAnchorName.setText(info.getUser().getName() + "");
        StringBuilder sb = new StringBuilder();
        // Builds the skill line as the label followed by items joined with commas; an empty list
        // gives empty text.
        for (int x = 0; x < info.getDetail().getGoodAt().size(); x++) {
            if (x == 0) {
                sb.append("擅长:" + info.getDetail().getGoodAt().get(x));
            } else {
                sb.append("," + info.getDetail().getGoodAt().get(x));
            }
        }
        tvGoodAt.setText(sb);
        if(1 == info.getUser().getFollowed()) {
            updateFollowButton(tvFollowed, true);
        } else {
            updateFollowButton(tvFollowed, false);
        }
        // A host does not follow themselves, so the follow control is hidden but still gets the
        // click listener below.
        if(isHost) {
            tvFollowed.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvFollowed, View.GONE);
        }
        tvFollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The listener reads the followed state of the info captured at binding time, so
                // it only sees a later change if that same object is updated.
                if(1 == info.getUser().getFollowed()) {
                    return;
                }
                followUser(String.valueOf(info.getUser().getId()));
            }
        });

        if (anchorInfo == null) {
            return;
        }
        ((e_2) ((e_2) Glide.a(this)
                .j()
                .a(anchorInfo.getUser().getAvatar())
                .k())
                .g())
                .a(civFollowAvatar);
        tvFollowName.setText(anchorInfo.getUser().getName());

        // The follow area visibility is updated 5000 ms after binding, using a handler on the
        // calling thread's looper.
        new Handler().postDelayed(() -> {
            updateFollowVisibility();
        }, 5000);
        // Room setup runs only after the anchor profile is bound, and any exception during it ends
        // the live with the reason "SDK init error".
        try {
            checkLiveState();
        } catch (Exception e) {
            endLive("SDK init error");
        }
    }
}
