package com.health.liaoyu.app.ui.fragment.live;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.MVP.FansContributionList.Model.FansContributionList;
import com.health.liaoyu.MVP.FansContributionList.Model.FansContributionModel;
import com.health.liaoyu.MVP.liveGift.P.GiftPresenter;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.ApiCallback2;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.entity.response.LiveUserProfileResponse;
import com.health.liaoyu.app.ui.adapter.live.ChannelAdapter;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.AgoraStatusBean;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogUtils2;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.meetsl.scardview.SCardView;

import de.hdodenhof.circleimageview.CircleImageView;
import io.agora.rtm.RtmChannelListener;
import java.util.LinkedList;

import kotlin.Unit;

public class LiveChannelFragment extends TakePhotoFragment {

    private LiveUserProfileResponse liveInfo;
    private BroadcastReceiver actionReceiver;
    private ApiCallback2 apiCallback;
    private ChannelAdapter channelAdapter;

    private SCardView cardView;
    private TextView connectTipView;
    private TextView qualityText;
    private TextView netStatusText;
    private TextView audioFromText;

    private TextView qualityMText;
    private TextView netStatusMText;
    private TextView audioFromMText;

    private TextView rtcStatusText;
    private TextView netLinkMText;
    private TextView closeView;
    @BindView(R.id.civ_rank)
    CircleImageView civRank;

    LinearLayout bgLayout;

    private LiveChannelHelper channelHelper;
    private int clientRole;
    private String channelId;
    private boolean isMuted;
    private boolean isHeadsetOut;
    private boolean isHost;
    CheckBox checkBox;

    /*
   *送礼物
   * */
    private GiftPresenter giftPresenter;


    private AgoraStatusBean agoraStatus;
    private AgoraStatusBean agoraPrevStatus;
    @BindView(R.id.iv_rank_king)
    ImageView ivRankKing;
    Dialog dialog;
    private boolean autoEnabled = true;
    private com.jph.takephoto.app.TakePhoto takePhoto;
    private LivePreEntity preEntity;
    private LinkedList<LiveMsgEntity> messageQueue;
    String extraText;
    final RtmChannelListener rtmChannelListener;

    public interface LiveInfoCallback {
        void onResult(LiveUserProfileResponse info);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.channelId = arguments.getString("r");
            this.preEntity = (LivePreEntity) arguments.getSerializable("liveEntity");
        }
        // Without a LivePreEntity the role is unknown, so nothing below is set up: no presenter,
        // helper, receivers or views.
        if (this.preEntity == null) {
            return;
        }
        // Role 1 marks the host. clientRole mirrors it as 1 for host and 0 otherwise, and the gift
        // presenter and channel helper are told the same.
        this.isHost = this.preEntity.getRole() == 1;

        // The gift presenter must exist before setHost is called on it in the host branch.
        initGiftPresenter();

        if (this.isHost) {
            this.clientRole = 1;
            giftPresenter.setHost(true);
        } else {
            this.clientRole = 0;
        }
        takePhoto = getTakePhoto();
        this.channelHelper = new LiveChannelHelper();
        this.channelHelper.setHost(this.isHost);
        // Receivers are registered before the views and data loads. This step needs a non-null
        // activity.
        this.registerReceivers();
        this.getTakePhoto();
        this.initViews();
        this.loadAnchorInfo();
        loadFansRank();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    private void registerGiftListener() {
        AgoraMessenger.subscribe(LiveMsgEntity.class, "live_gift", this, (entity) -> {
            return onGiftMessage(entity);
        });
    }

    /**
     * Handler for "live_gift" messages. It drops the message when the activity is gone, the helper
     * was never set up, or the message is null.
     */
    private Unit onGiftMessage(LiveMsgEntity entity) {
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return null;
        }
        if (this.channelHelper == null) {
            return null;
        }
        if (entity == null) {
            return null;
        }
        // Overwrites the sender id with the anchor's id on every gift message, while the nickname
        // is filled in only when the message has none. liveInfo must already be loaded, or this
        // throws.
        entity.setUserId(liveInfo.getUser().getUserId());
        if (TextUtils.isEmpty(entity.getNickname())) {
            entity.setNickname(liveInfo.getUser().getNickname());
        }
        channelHelper.handleMessage(entity);
        // The helper handles the message on the calling thread; only the gift display is posted to
        // the UI thread.
        runOnUi(() -> dispatchGiftMessage(entity));
        return null;
    }

    /*
    *展示礼物
    * */
    private void dispatchGiftMessage(LiveMsgEntity entity) {
        this.showGift(entity);
    }

    private void registerGiveSuccessListener() {
        AgoraMessenger.subscribe(LiveMsgEntity.class, "live_give_success", this, (entity) -> {
            return onGiveSuccessMessage(entity);
        });
    }

    /**
     * Handler for "live_give_success" messages. It uses the same guards as onGiftMessage but
     * passes the message to the helper unchanged and shows nothing.
     */
    private Unit onGiveSuccessMessage(LiveMsgEntity entity) {

        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return null;
        }
        if (this.channelHelper == null) {
            return null;
        }
        if (entity == null) {
            return null;
        }

        channelHelper.handleMessage(entity);
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Re-grabs the mic only if the app-wide flag says this user was on mic, so a listener is not
     * put on mic by resuming.
     */
    public void refreshOnResume() {
        if (MyApplication.isOnMic) {
            this.grabMic();
        }
    }


    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.health.exitlive");
        intentFilter.addAction("com.health.updateaccompany");
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Listens for the exit-live and accompaniment broadcasts plus headset plug changes. It
        // registers on the activity, so that context must also be used to unregister.
        this.getActivity().registerReceiver(this.actionReceiver, intentFilter);
    }

    private void showRtcStatusDialog() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_rtc_status, null, false);
        this.bindStatusViews(dialogView);
        // The dialog is kept in a field so the close button handler can dismiss it;
        // bindStatusViews must run first so the close listener exists before the dialog is shown.
        this.dialog = DialogUtils2.Companion.createDialog(getActivity(), dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = CommonUtils.dp2px((Context) getActivity(), 220);
        params.height = CommonUtils.dp2px((Context) getActivity(), 326);
        // 17 is Gravity.CENTER, so the 220 by 326 dp dialog is centred on screen.
        params.gravity = 17;
    }

    @SuppressLint("NewApi")
    private void bindStatusViews(View dialogView) {
        this.cardView = dialogView.findViewById(R.id.scard_check_call);
        this.connectTipView = dialogView.findViewById(R.id.tv_disable_status);
        this.qualityText = dialogView.findViewById(R.id.tv_quality);
        this.netStatusText = dialogView.findViewById(R.id.tv_net_status);
        this.audioFromText = dialogView.findViewById(R.id.tv_audio_from);

        this.qualityMText = dialogView.findViewById(R.id.tv_quality_m);
        this.netStatusMText = dialogView.findViewById(R.id.tv_net_status_m);
        this.audioFromMText = dialogView.findViewById(R.id.tv_audio_from_m);

        this.rtcStatusText = dialogView.findViewById(R.id.tv_rtc_status);
        this.netLinkMText = dialogView.findViewById(R.id.tv_net_link_m);
        this.closeView = dialogView.findViewById(R.id.close);
        this.closeView.setOnClickListener((v) -> {
            onCloseClicked(v);
        });
        // Subscribed each time the dialog views are bound, with this fragment as owner, so the
        // status text fields it writes are the ones from the latest dialog.
        AgoraMessenger.subscribe(Integer.class, "agora_check_quality", this, (code) -> {
            return updateStatusByCode(code);
        });
    }

    private void onCloseClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        // Dismisses only while the activity is alive, to avoid dismissing a dialog whose window is
        // being torn down.
        if (!this.getActivity().isFinishing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Handler for "agora_check_quality" messages. A null code or a finishing activity is ignored;
     * the Unit return only satisfies the subscriber signature and is always null.
     */
    private Unit updateStatusByCode(Integer code) {
        if (code == null) {
            return null;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        // Codes 0 to 3 refresh the current status fields from agoraStatus; codes 4 to 8 refresh
        // the "M" fields from agoraPrevStatus. Any other code changes nothing. Both beans must be
        // non-null before a matching code arrives.
        switch (code) {
            case 0: {
                View tipView = this.connectTipView;
                // 0 and 8 are View.VISIBLE and View.GONE: the tip shows only while the current
                // status reports the connection as disabled.
                int visibility = this.agoraStatus.isDisabled() ? 0 : 8;
                tipView.setVisibility(visibility);
                VdsAgent.onSetViewVisibility(tipView, visibility);
                break;
            }
            case 1: {
                this.qualityText.setText("" + "通话质量：" + this.agoraStatus.getQuality());
                break;
            }
            case 2: {
                String text = "上行：" + this.agoraStatus.getUplink() + '\n' + ("下行：" + this.agoraStatus.getDownlink());
                this.netStatusText.setText(text);
                break;
            }
            case 3: {
                this.audioFromText.setText("" + "声源：" + this.agoraStatus.getAudioSource());
                break;
            }
            case 4: {
                this.qualityMText.setText("" + "通话质量：" + this.agoraPrevStatus.getQuality());
                break;
            }
            case 5: {
                String text = "上行：" + this.agoraPrevStatus.getUplink() + '\n' + ("下行：" + this.agoraPrevStatus.getDownlink());
                this.netStatusMText.setText(text);
                break;
            }
            case 6: {
                this.audioFromMText.setText("" + "声源：" + this.agoraPrevStatus.getAudioSource());
                break;
            }
            case 7: {
                this.rtcStatusText.setText(this.agoraPrevStatus.getRtcStatus() + "(" + this.agoraPrevStatus.getRtcStatusCode() + ")");
                break;
            }
            case 8: {
                this.netLinkMText.setText(this.agoraPrevStatus.getNetLink() + "(" + this.agoraPrevStatus.getNetLinkCode() + ")");
                break;
            }
        }

        return null;
    }

    private void loadFansRank() {
        final FansContributionModel model = new FansContributionModel();
        // The anchor id is turned into a string by concatenation, so a numeric id of 42 is sent as
        // "42".
        model.getContributionList(preEntity.getAnchorId() + "", new ApiCallback<FansContributionList>() {
            @Override
            public void onSuccess(int code, FansContributionList bean) {
                // The callback may arrive after the screen has closed, so it bails out before
                // touching views.
                if (getActivity() == null || getActivity().isFinishing() || bean == null) {
                    return;
                }
                try {
                    // The king badge is shown only when the monthly list has at least one item.
                    if (bean.getMonthData() == null || bean.getMonthData().getItems() == null || bean.getMonthData().getItems().size() == 0) {
                        ivRankKing.setVisibility(View.GONE);
                    } else {
                        ivRankKing.setVisibility(View.VISIBLE);
                    }
                    // Runs even when the month list is empty or null; the resulting exception is
                    // swallowed by the catch below, so the avatar is simply left unloaded. Only a
                    // non-empty list reaches into.
                    Glide.with(getActivity()).j().load(bean.getMonthData().getItems().get(0).getName()).k().g().into(civRank);
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(BirthdayPlusException error) {
            }

            @Override
            public void onComplete() {
            }

        });

    }

}
