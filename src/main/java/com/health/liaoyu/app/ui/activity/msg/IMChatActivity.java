/*
 * Hosts a one-to-one instant-message conversation with another user, combined with a voice-call
 * screen backed by a bound VoiceService and the Agora RTC engine. Intent extras, a JSON blob in
 * the data URI's "intent" query parameter and the URI's "r" parameter are merged into
 * contactId/accid, orderId and sourceTag. Those values then feed the NIM MessageFragment arguments
 * and the call session. After NIM login, the peer's profile and follow state are fetched; the
 * follow response fills chatNumber, followNumber and noFollowNumber, which both the header tip
 * text and the fragment's send check read. For voice entries, or when the user confirms a call
 * from the header button, VoiceService is started and bound, and its connection callback builds a
 * CallSession, registers the RTC event handler and switches the header into call mode, after which
 * chatLimitReached freezes the message-quota updates.
 */
package com.health.liaoyu.app.ui.activity.msg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.growingio.android.sdk.utils.Util;
import com.health.floatview.FloatViewCallback;
import com.health.liaoyu.ChatBanLimitActivity;
import com.health.liaoyu.ImChatBaseActivity;
import com.health.liaoyu.LoginActivity;
import com.health.liaoyu.MVP.liveGift.Model.LiveGiftBean;
import com.health.liaoyu.MVP.liveGift.View.LiveGiftBottomActivity;
import com.health.liaoyu.MasterDivinationDetailActivity;
import com.health.liaoyu.MasterEvaluateActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.QuestionDetailActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.UserQuestionActivity;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.ResponseData;
import com.health.liaoyu.app.entity.response.ChatRewardResponse;
import com.health.liaoyu.app.entity.response.HomepageData;
import com.health.liaoyu.app.entity.response.UserByAccidResponse;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.features.mic.rtcwithrtm.CallController;
import com.health.liaoyu.app.features.mic.rtcwithrtm.RtcEngineManager;
import com.health.liaoyu.app.features.mic.rtcwithrtm.VoiceService;
import com.health.liaoyu.app.features.mic.rtcwithrtm.session.CallSession;
import com.health.liaoyu.app.utils.helper.MemoHelper;
import com.health.liaoyu.entity.AgoraStatusBean;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.new_liaoyu.activity.NewTalentDetailActivity;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.DialogUtils2;
import com.health.liaoyu.utils.FloatWindowManager;
import com.health.liaoyu.utils.Live.LiveBadges;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.view.popup.ActionPopup;
import com.health.statistics.info.ExperimentHelper;
import com.meetsl.scardview.SCardView;
import com.netease.nim.uikit.api.ChatCheckListener;
import com.netease.nim.uikit.api.IMChatCheckInter;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.netease.nim.uikit.common.ui.widget.view.TagTextView;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.agora.rtc.IRtcEngineEventHandler;

import java.net.URLDecoder;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Implements three callback roles. As View.OnClickListener, the call-screen buttons wired with
 * setOnClickListener(this) all land in the single onClick switch. As CallController, the bound
 * VoiceService reports a connected or finished call and asks for unbinding through it. As
 * IMChatCheckInter, the MessageFragment asks checkChatNumber before sending and calls
 * updateChatNumber afterwards.
 */
public class IMChatActivity extends ImChatBaseActivity implements View.OnClickListener, CallController, IMChatCheckInter {

    /**
     * NIM account of the peer. It is assigned alongside contactId from intent extras or the URI
     * JSON. It is also the fallback for the profile lookup, is copied into the CallSession, and is
     * compared with "immessage" values to light the chat dot.
     */
    private String accid;

    /**
     * Order identifier passed to the fragment and to the evaluation screen. initChatArgs
     * overwrites it with the "orderId" extra, and getStringExtra gives null when that extra is
     * absent. The mark button does nothing while it is empty.
     */
    private String orderId = "";

    private CircleImageView avatar;

    private CircleImageView titleAvatar;

    private TextView titleNameText;

    de.hdodenhof.circleimageview.CircleImageView appAvatar;
    RelativeLayout callLayout;

    private int followNumber;
    private int noFollowNumber;
    private boolean isFollowed;
    private ImageView vIcon;
    private TextView followButton;
    private Dialog reportDialog;
    private EditText reportEdit;
    private ImageView reportCloseButton;
    private Button reportSubmitButton;

    private LinearLayout bottomLayout;

    private RelativeLayout topBarLayout;

    LinearLayout nameLayout;

    private ConstraintLayout tipLayout;
    private ConstraintLayout tipContentLayout;

    private ImageView bgCover;

    private RelativeLayout rootLayout;
    /**
     * Sent to the fragment as "r" and stored in the call session. Each source found in the intent
     * is prepended with an underscore, so an "r" of "home" turns "chat" into "home_chat". The two
     * voice-session builders assign it outright instead of prefixing.
     */
    private String sourceTag = "chat";//im 来源
    RelativeLayout rv2Layout;

    Toolbar toolbar;
    private TextView followContentText;

    View overlayView;

    TextView askText;
    private ImageView backButton;
    //语音页面
    ImageView personalButton;
    ImageView micButton;

    TextView contentText;

    TagTextView tagsText;
    //常用联系人展示
    de.hdodenhof.circleimageview.CircleImageView civAvatar;
    private ImageView actionButton;
    private TextView commonNameText;

    private LinearLayout actionLayout;

    /**
     * Created on the first voice start; used to clear callAllowed after three seconds.
     */
    private Timer callTimer;
    private Button markButton;
    private Button consultButton;
    private UserByAccidResponse userInfo;
    AppBarLayout appBar;
    TextView btnGift;
    LinearLayout moneyLayout;
    ImageView minButton;
    TextView nameText;
    private TextView tipText;
    private TextView tipContentText;

    TextView playTypeButton;
    TextView speakTypeButton;

    private ImageView callIconImage;
    private TextView callContentText;

    private TextView callTitleText;
    private ConstraintLayout callButtonLayout;
    private TextView priceText;
    private TextView descText;
    private Button finishServerButton;
    /**
     * Peer uid as a string. It comes from the URI JSON "uid" or from the loaded profile in
     * bindUserInfoViews, and the consult button and the blacklist confirmation check it.
     */
    private String targetUid;
    ImageView moreButton;
    /**
     * Conversation id given to NIM: the fragment's "account" argument, the chatting account set in
     * onResume, and the key for the NIM blacklist calls.
     */
    private String contactId;

    /**
     * Most recent intent delivered through onNewIntent; fragment() prefers it over getIntent()
     * when contactId still has to be resolved.
     */
    private Intent newIntent;

    private MemoHelper remarkHelper;
    private TextView nickNameText;
    private TextView blackText;

    TextView timeText;
    private AudioManager audioManager;

    private PopupWindow morePopup;
    ImageView allLevelImage;
    TextView fansLevelText;

    /**
     * Current user's homepage from loadMyInfo. startVoiceCallFromIntent copies its name and avatar
     * into the session only if it has already arrived.
     */
    private HomepageData callInfo;

    /**
     * Starts as a locally constructed VoiceService, so session getters work before binding.
     * onServiceConnected replaces it with the running service taken from the binder, and later
     * calls go to that instance.
     */
    private VoiceService voiceService = new VoiceService();

    /**
     * Registers updateReceiver for the two app broadcasts, then resolves the conversation.
     * applyIntentExtras lets the URI JSON set contactId first, and initChatArgs only falls back to
     * plain extras for an empty or short id. onDestroy unregisters the receiver.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.health.updateaccompany");
        intentFilter.addAction("com.health.nimlogin");
        registerReceiver(updateReceiver, intentFilter);
        Intent intent = getIntent();
        applyIntentExtras(intent);
        initChatArgs(intent);
    }

    @Instrumented
    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses this activity for a new intent. The intent is kept in newIntent and re-parsed
        // through the same two steps as initToolBar. The message fragment is then rebuilt by
        // fragment() and swapped in with switchContent.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);

        this.newIntent = intent;
        applyIntentExtras(this.newIntent);
        initChatArgs(this.newIntent);
        setMessageFragment((MessageFragment) switchContent(fragment()));
        // The overlay removal has its own try, so a failure there is only printed and the new
        // fragment stays in place.
        try {
            rootLayout.removeView(overlayView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the peer id with a fixed precedence: "account", then "contactId", then "accid". The
     * first two only fill an empty contactId, so an id already set from the URI JSON by
     * applyIntentExtras wins. Example: account="a1" with accid="x1234567" ends with contactId
     * "x1234567", because "a1" is shorter than seven characters.
     */
    private void initChatArgs(Intent intent) {

        if (intent != null) {
            if (TextUtils.isEmpty(contactId)) {
                contactId = intent.getStringExtra("account");
                accid = intent.getStringExtra("account");
            }
            if (TextUtils.isEmpty(contactId)) {
                contactId = intent.getStringExtra("contactId");
                accid = intent.getStringExtra("contactId");
            }
            // Any id shorter than 7 characters is replaced by the "accid" extra. A null contactId
            // from both earlier lookups is replaced the same way.
            if (contactId == null || contactId.length() < 7) {
                contactId = intent.getStringExtra("accid");
                accid = intent.getStringExtra("accid");
            }
            orderId = intent.getStringExtra("orderId");

            // An explicit "r" extra takes priority: with r="push" the tag becomes "push_chat".
            // Only when that extra is empty are the URI JSON and then the URI's own "r" query
            // parameter consulted.
            if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
                sourceTag = intent.getStringExtra("r") + "_" + sourceTag;
            }
            if (TextUtils.isEmpty(intent.getStringExtra("r"))) {
                JSONObject jsonObject = parseIntentJson(intent);
                if (jsonObject != null && !jsonObject.has("r")) {
                    sourceTag = jsonObject.optString("r") + "_" + sourceTag;
                }
                if (jsonObject == null || !jsonObject.has("r")) {
                    Uri intentUri = intent.getData();
                    if (intentUri != null && null != intentUri.getQueryParameter("r")) {
                        sourceTag = intentUri.getQueryParameter("r") + "_" + sourceTag;
                    }
                }
            }

            Log.i("========s====", "====chat====:" + sourceTag);
        }

        // A still-empty id gets one more JSON pass. applyIntentExtras changes nothing when the URI
        // has no parseable "intent" parameter.
        if (TextUtils.isEmpty(contactId)) {
            applyIntentExtras(intent);
        }

        // Starts listening for NIM message status changes; onDestroy stops it with the same
        // observer instance.
        observeMessageStatus(true);

        initViews();

        // Profile data needs a logged-in NIM session. If not logged in yet, a login is requested
        // and nothing is loaded here; the receiver's "com.health.nimlogin" branch runs the same
        // two loads.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            MyApplication.getInstance().loginNim();
        } else {
            loadUserInfo();
            loadMyInfo();
        }

    }

    /**
     * Returns the JSON object carried URL-encoded in the data URI's "intent" query parameter. For
     * example, ?intent=%7B%22accid%22%3A%22abc%22%7D yields {"accid":"abc"}. Every failure returns
     * null: no intent, no data URI, a missing parameter (URLDecoder.decode throws on null) or
     * malformed JSON.
     */
    public JSONObject parseIntentJson(Intent intent) {
        if (intent == null) {
            return null;
        }
        JSONObject jsonObject = null;
        Uri intentUri = intent.getData();
        if (intentUri != null) {
            String jsonParamsString = intentUri.getQueryParameter("intent");
            try {
                String json = URLDecoder.decode(jsonParamsString, "utf-8");
                jsonObject = new JSONObject(json);
                return jsonObject;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Copies ids from the URI JSON into the fields. Inside the JSON, "accid" overrides
     * "contactId", and "account" is used only when "contactId" is empty. The resolved orderId,
     * account and a DefaultP2PSessionCustomization are written back into the intent, so code that
     * reads plain extras sees the same session. Without JSON nothing changes.
     */
    public void applyIntentExtras(Intent intent) {
        JSONObject jsonObject = parseIntentJson(intent);
        if (jsonObject != null) {
            accid = jsonObject.optString("contactId");
            contactId = jsonObject.optString("contactId");
            orderId = jsonObject.optString("orderId");
            if (contactId == null || TextUtils.isEmpty(contactId)) {
                contactId = jsonObject.optString("account");
            }
            if (!TextUtils.isEmpty(jsonObject.optString("accid"))) {
                contactId = jsonObject.optString("accid");
                accid = jsonObject.optString("accid");
            }
            // targetUid becomes "" when the JSON has no "uid", because optString returns an empty
            // string for a missing key.
            try {
                targetUid = jsonObject.optString("uid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A present "r" key is prepended to the tag. When its value is empty, the launch
            // intent's URI "r" parameter is prepended as well.
            if (jsonObject.has("r")) {
                sourceTag = jsonObject.optString("r") + "_" + sourceTag;

                if (TextUtils.isEmpty(jsonObject.optString("r"))) {
                    Uri intentUri = getIntent().getData();
                    if (intentUri != null && null != intentUri.getQueryParameter("r")) {
                        sourceTag = intentUri.getQueryParameter("r") + "_" + sourceTag;
                    }
                }
                Log.i("========s====", "====chat1====:" + sourceTag);
            }
            intent.putExtra("orderId", orderId);
            intent.putExtra("account", contactId);
            intent.putExtra("customization", new DefaultP2PSessionCustomization());
        }
    }

    /**
     * Builds the MessageFragment for the P2P session. contactId is first filled from newIntent or,
     * failing that, the launch intent. Null is returned only when the id is empty and no intent
     * exists. The arguments carry the current sourceTag, so the tag must be resolved before this
     * runs.
     */
    @Override
    protected MessageFragment fragment() {
        if (TextUtils.isEmpty(contactId)) {
            if (newIntent != null) {
                applyIntentExtras(newIntent);
            } else if (getIntent() != null) {
                applyIntentExtras(getIntent());
            } else {
                return null;
            }
        }
        if (getIntent() != null) {
            getIntent().getExtras();
        } else if (newIntent != null) {
            newIntent.getExtras();
        }

        Log.e("imchat", "arguments == null?");
        Log.e("imchat", "arguments == null!!!!");
        Bundle arguments = new Bundle();
        arguments.putString("orderId", orderId);
        arguments.putString("account", contactId);
        arguments.putSerializable("customization", new DefaultP2PSessionCustomization());
        Log.e("imchat", "contactId =" + contactId);

        arguments.putSerializable("type", SessionTypeEnum.P2P);
        arguments.putString("r", sourceTag);
        final MessageFragment fragment = new MessageFragment();

        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        // The activity is set as the fragment's quota checker half a second later on the main
        // thread. refreshFollowState sets it again whenever fresh quota data arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.setChatCheckInter(IMChatActivity.this);
            }
        }, 500);
        return fragment;
    }

    @Override
    protected void onResume() {
        // Each return to the foreground tells NIM which P2P conversation is on screen, then clears
        // app notices through CommonUtils.hideNotice.
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(contactId, SessionTypeEnum.P2P);
        CommonUtils.hideNotice(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors the setup. It removes the message-status observer and the broadcast
        // receiver; the receiver is wrapped because unregisterReceiver throws when nothing was
        // registered. It then dismisses any loading dialog and removes the RTC handler from the
        // shared engine manager, so engine callbacks no longer reach this activity.
        super.onDestroy();
        observeMessageStatus(false);
        try {
            if (updateReceiver != null)
                unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            Log.e("IMChatActivity", e.getMessage());
        }
        hideLoadingInternal();
        //移除rtc回调
        RtcEngineManager.getInstance().getHandlers().remove(rtcEventHandler);
    }

    /**
     * Quota state from getFollowInfo. A chatNumber of -1 means not loaded yet; lastNumber keeps
     * the previous value for the repeat check in refreshFollowState.
     */
    private int lastNumber = -1;
    private int chatNumber = -1;

    /**
     * Set once the call layout is shown. From then on checkChatNumber reports chatNumber without
     * evaluation, refreshFollowState stops after the follow flags, and refreshFollowUi returns
     * immediately.
     */
    private boolean chatLimitReached = false;

    /**
     * Answers the fragment's send check from cached counters. Both follow counters at -1 mean
     * there is no quota, so sending is allowed even with chatNumber 0. Examples: chatNumber 3
     * gives hasChatNumber(3). chatNumber -1 with counters still at their initial 0 gives
     * onException. After a failed fetch all three are 0, which gives noChatNumber.
     */
    @Override
    public void checkChatNumber(ChatCheckListener listener) {
        if (listener == null) {
            return;
        }

        if (chatLimitReached) {
            listener.hasChatNumber(chatNumber);
            return;
        }

        if (chatNumber > 0 || (followNumber == -1 && noFollowNumber == -1)) {
            listener.hasChatNumber(chatNumber);
        } else if (chatNumber == -1) {
            listener.onException();
        } else {
            listener.noChatNumber();
        }
    }

    /**
     * Reached through IMChatCheckInter after a send. It refetches the quota from the server
     * instead of adjusting counters locally.
     */
    @Override
    public void updateChatNumber() {
        refreshFollowState();
    }

    /**
     * Fires on NIM message status changes. Non-image messages outside a call trigger a server
     * refetch of the quota. Image messages, or any message during a call, only redraw the tip from
     * cached values, and refreshFollowUi skips even that during a call.
     */
    private final com.netease.nimlib.sdk.Observer<IMMessage> msgStatusObserver = new com.netease.nimlib.sdk.Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (message.getMsgType() != MsgTypeEnum.image && !chatLimitReached) {
                refreshFollowState();
            } else {
                refreshFollowUi();
            }
        }
    };

    /**
     * true registers and false unregisters, and both must pass the same observer instance, which
     * is why msgStatusObserver is a final field.
     */
    private void observeMessageStatus(boolean observe) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgStatusObserver, observe);
    }

    /**
     * Looks up the views and wires the header listeners. It runs from initChatArgs, from onCreate
     * and again after the service binds, so each pass replaces the listeners set by the previous
     * one. Names shown here come from the voice session and are overwritten by bindUserInfoViews
     * once the profile loads.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(com.health.liaoyu.R.id.iv_back);
        personalButton = (ImageView) findViewById(R.id.iv_min_personal);
        micButton = (ImageView) findViewById(R.id.iv_min_mic);
        vIcon = (ImageView) findViewById(R.id.iv_v);
        avatar = (CircleImageView) findViewById(com.health.liaoyu.R.id.avatar);
        bgCover = (ImageView) findViewById(R.id.cl_bg_cover);
        titleAvatar = (CircleImageView) findViewById(R.id.avatar_title);
        titleNameText = (TextView) findViewById(2131300560);
        priceText = (TextView) findViewById(R.id.tv_price);
        descText = (TextView) findViewById(R.id.tv_desc);
        callButtonLayout = (ConstraintLayout) findViewById(R.id.iv_call);
        callContentText = (TextView) findViewById(R.id.iv_call_content);
        callTitleText = (TextView) findViewById(R.id.iv_call_title);
        callIconImage = (ImageView) findViewById(R.id.iv_call_icon);

        actionButton = (ImageView) findViewById(R.id.iv_action);
        commonNameText = (TextView) findViewById(R.id.tv_commonName);
        tipLayout = (ConstraintLayout) findViewById(R.id.tipLayout);
        tipContentLayout = (ConstraintLayout) findViewById(R.id.tipLayout_content);
        tipText = (TextView) findViewById(R.id.tv_tip);
        tipContentText = (TextView) findViewById(R.id.tv_tip_content);
        followButton = (TextView) findViewById(R.id.tv_follow);
        followContentText = (TextView) findViewById(R.id.tv_follow_content);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        actionLayout = (LinearLayout) findViewById(R.id.actionLayout);
        markButton = (Button) findViewById(R.id.btn_mark);
        consultButton = (Button) findViewById(R.id.btn_consult);
        finishServerButton = (Button) findViewById(R.id.btn_finishServer);

        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        topBarLayout = (RelativeLayout) findViewById(R.id.rl_top_bar);

        contentText = (TextView) findViewById(R.id.tv_with_content);
        tagsText = (TagTextView) findViewById(R.id.tv_with_tags);

        civAvatar = (de.hdodenhof.circleimageview.CircleImageView) findViewById(R.id.civ);
        appAvatar = (de.hdodenhof.circleimageview.CircleImageView) findViewById(R.id.app_civ);
        rvLayout = (LinearLayout) findViewById(R.id.rv);
        blueBgImage = (ImageView) findViewById(R.id.iv_background_blue);
        rv2Layout = (RelativeLayout) findViewById(R.id.rv_2);

        titleNameText = (TextView) findViewById(2131300560);
        callOffButton = (TextView) findViewById(R.id.btn_call_off);
        callOnButton = (TextView) findViewById(R.id.btn_call_on);
        timeText = (TextView) findViewById(R.id.tv_time);
        hintText = (TextView) findViewById(com.health.liaoyu.R.id.tv_hint);
        callMeLayout = (ConstraintLayout) findViewById(R.id.rl_callme);
        callhOffButton = (TextView) findViewById(R.id.btn_callh_off);
        callhLayout = (ConstraintLayout) findViewById(R.id.rl_callh);
        speakTypeButton = (TextView) findViewById(R.id.btn_calling_speaktype);
        callingOffButton = (TextView) findViewById(R.id.btn_calling_off);
        callingLayout = (ConstraintLayout) findViewById(R.id.rl_calling);
        callLayout = (RelativeLayout) findViewById(R.id.ll_call);
        playTypeButton = (TextView) findViewById(R.id.btn_calling_playtype);
        payButton = (TextView) findViewById(com.health.liaoyu.R.id.btn_pay);
        callhPayButton = (TextView) findViewById(R.id.btn_callh_pay);
        askText = (TextView) findViewById(R.id.tv_ask);
        callingChatButton = (ImageView) findViewById(R.id.btn_calling_chat);
        dotView = findViewById(R.id.view_dot);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        fansLevelText = (TextView) findViewById(R.id.fans_level);
        allLevelImage = (ImageView) findViewById(R.id.all_level);
        nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        btnGift = (TextView) findViewById(R.id.btn_gift);
        moneyLayout = (LinearLayout) findViewById(R.id.ll_money);
        minButton = (ImageView) findViewById(R.id.iv_min);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);

        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        nameText = (TextView) findViewById(R.id.app_tv_name);
        micAlertText = (TextView) findViewById(R.id.app_mic_alert);
        userView = findView(R.id.cl_im_user);
        micView = findView(R.id.cl_im_mic);

        // The toolbar fades in as the app bar collapses: alpha is -offset / 150dp. At density 3
        // (450 px), an offset of -225 gives 0.5, and any offset at or past -450 is clamped to 1.
        final int toolBarHeight = dpToPx(150f);//滑动的背景的高度
        toolbar.setAlpha(0f);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset > -toolBarHeight) {
                    toolbar.setAlpha((float) (-verticalOffset) / toolBarHeight);
                } else {
                    toolbar.setAlpha(1.0f);
                }

                // Both terms of the bottom margin come from dpToPx(150f), so the message
                // container's bottom margin is set to 0 on every offset change.
                RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) findViewById(R.id.message_fragment_container).getLayoutParams();
                para.bottomMargin = (-toolBarHeight) + dpToPx(150f);
                findViewById(R.id.message_fragment_container).setLayoutParams(para);
            }
        });

        // The floating call button is draggable. onDragTouch consumes the gesture once it has
        // moved, so the button's click does not fire after a drag.
        callButtonLayout.setOnTouchListener((view, event) -> onDragTouch(view, event));
        if (minButton != null) {
            minButton.setVisibility(View.VISIBLE);
        }
        if (minButton != null) {
            minButton.setOnClickListener(view -> onMinClick(view));
        }
        if (personalButton != null) {
            personalButton.setVisibility(View.VISIBLE);
        }
        if (micButton != null) {
            micButton.setVisibility(View.VISIBLE);
        }
        if (personalButton != null) {
            personalButton.setOnClickListener(view -> onPersonalClick(view));
        }
        if (micButton != null) {
            micButton.setOnClickListener(view -> onMicClick(view));
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishOrExit();

            }
        });

        if (voiceService != null) {
            // Both avatars open the talent detail page for the loaded profile's uid. Taps before
            // loadUserInfo completes are ignored.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (userInfo == null) {
                        return;
                    }
                    openTalentDetail(String.valueOf(userInfo.getUser().getUid()), sourceTag);
                }
            });

            titleAvatar.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (userInfo == null) {
                        return;
                    }
                    openTalentDetail(String.valueOf(userInfo.getUser().getUid()), sourceTag);
                }
            });


            actionButton.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    try {
                        showMoreMenu();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the evaluation screen with request code 1 (requestCodeOne); onActivityResult
            // reloads both profiles when it returns, whatever result it carries.
            markButton.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (TextUtils.isEmpty(orderId)) {
                        return;
                    }
                    Intent intent = new Intent(IMChatActivity.this, MasterEvaluateActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.abc_fade_out);
                }
            });

            // Opens the divination detail for targetUid and finishes this chat, so going back does
            // not return here.
            consultButton.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (TextUtils.isEmpty(targetUid)) {
                        return;
                    }
                    Intent intent = new Intent(IMChatActivity.this, MasterDivinationDetailActivity.class);
                    intent.putExtra("uid", targetUid);
                    startActivity(intent);
                    finish();
                }
            });
            followContentText.setOnClickListener(view -> onFollowContentClick(view));
            followButton.setOnClickListener(view -> onFollowClick(view));
            titleNameText.setText(voiceService.getSession().getName());

            commonNameText.setText(voiceService.getSession().getName());
        }


    }

    /**
     * Drag state for onDragTouch: the last raw touch position, and whether the current gesture has
     * moved.
     */
    private int touchX = 0;
    private int touchY = 0;
    private boolean dragged = false;
    private boolean moved = false;

    /**
     * Moves the view by the finger delta since the last event and clamps it inside its parent.
     * Example: a parent 1080 px wide and a 200 px view at left 950, dragged dx +50, give right
     * 1200, which is clamped to right 1080 and left 880. ACTION_DOWN resets moved, so the press
     * starts normally. After any movement, later events including ACTION_UP return true and the
     * click is suppressed.
     */
    private boolean onDragTouch(View view, MotionEvent event) {
        int toRight = ((ViewGroup) view.getParent()).getWidth();
        int toBottom = ((ViewGroup) view.getParent()).getHeight();
        //getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                moved = false;
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int top = 0;
                int bottom = 0;
                int left = 0;
                int right = 0;
                int dx = ((int) event.getRawX()) - touchX;
                int dy = ((int) event.getRawY()) - touchY;
                if (dragged) {
                    moved = true;
                } else if (dx != 0 || dy != 0) {
                    dragged = true;
                    moved = true;
                } else {
                    dragged = false;
                }
                left = view.getLeft() + dx;
                top = view.getTop() + dy;

                right = view.getRight() + dx;
                bottom = view.getBottom() + dy;
                if (left < 0) {
                    left = 0;
                    right = left + view.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + view.getHeight();
                }
                if (right > toRight) {
                    right = toRight;
                    left = right - view.getWidth();
                }
                if (bottom > toBottom) {
                    bottom = toBottom;
                    top = bottom - view.getHeight();
                }
                // The reference point advances on every move, so dx and dy stay incremental rather
                // than being measured from the first touch.
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
                view.layout(left, top, right, bottom);
                view.postInvalidate();
                break;

        }
        // 返回true会截断事件
        return moved;
    }

    /**
     * Minimises the call into the floating window. The activity finishes only once the window
     * manager reports that the window opened.
     */
    private void onMinClick(View view) {
        VdsAgent.lambdaOnClick(view);
        showFloatWindow();
    }

    private void onPersonalClick(View view) {
        VdsAgent.lambdaOnClick(view);
        finishOrExit();
    }

    /**
     * Rejects any pending call on the current service before leaving. finishOrExit still refuses
     * to close while the mic view is visible.
     */
    private void onMicClick(View view) {
        VdsAgent.lambdaOnClick(view);
        if (voiceService != null) {
            voiceService.rejectCall();
        }
        finishOrExit();
    }

    /**
     * Both follow entry points send the same request for the loaded profile's uid and are ignored
     * until userInfo arrives.
     */
    private void onFollowContentClick(View view) {
        VdsAgent.lambdaOnClick(view);
        if (userInfo == null) {
            return;
        }
        followUser(String.valueOf(userInfo.getUser().getUid()), sourceTag);
    }

    private void onFollowClick(View view) {
        VdsAgent.lambdaOnClick(view);
        if (userInfo == null) {
            return;
        }
        followUser(String.valueOf(userInfo.getUser().getUid()), sourceTag);
    }

    /**
     * Switches the header to the call layout chosen by call direction. For an outgoing call it
     * shows the calling-out layout with its notice text, wires the cancel button and opens the
     * rules dialog. Otherwise it shows the incoming layout, with the question link only when the
     * session has a postId, and the level image and number only when present. Both paths end in
     * the same call mode: pay and mic views shown, chatLimitReached set, call button and user
     * panel hidden, and the app bar pinned.
     */
    private void updateCallState() {

        if (voiceService.isCallOut()) {
            showOnlyView(callhLayout);
            nameText.setVisibility(View.VISIBLE);
            micAlertText.setVisibility(View.VISIBLE);
            nameText.setText("呼叫中");
            micAlertText.setText("此功能严禁未成年人使用,严禁违法违规内容,如达人违规请及时举报");
            bindCancelClick();
            showRulesDialog();
            payButton.setVisibility(View.VISIBLE);
            micView.setVisibility(View.VISIBLE);
            chatLimitReached = true;
            callButtonLayout.setVisibility(View.GONE);
            setAppBarScroll(false);
            userView.setVisibility(View.GONE);
        } else {
            showOnlyView(callMeLayout);
            micAlertText.setVisibility(View.VISIBLE);
            micAlertText.setText("请耐心沟通,严谨违规内容");
            askText.setVisibility(TextUtils.isEmpty(voiceService.getSession().getPostId()) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(voiceService.getSession().getLevelImage())) {
                allLevelImage.setVisibility(View.VISIBLE);
                try {
                    Glide.with(IMChatActivity.this).asDrawable().load(voiceService.getSession().getLevelImage()).dontAnimate().into(allLevelImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (voiceService.getSession().getLevel() > 0) {
                fansLevelText.setVisibility(View.VISIBLE);
                fansLevelText.setText("" + voiceService.getSession().getLevel());
            }
        }

        // The session avatar is requested first. When the profile is loaded, it is replaced by the
        // profile avatar, because Glide cancels the earlier request on the same target view.
        Glide.with(IMChatActivity.this)
                .load(voiceService.getSession().getAvatar())
                .dontAnimate().centerCrop()
                .into(appAvatar);


        if (userInfo != null && userInfo.getUser() != null)
            Glide.with(IMChatActivity.this)
                    .load(userInfo.getUser().getAvatar())
                    .dontAnimate().centerCrop()
                    .into(appAvatar);

        // The current user's own avatar goes into civAvatar, with a gender-based placeholder while
        // it loads; gender 1 selects the woman icon.
        String avatarUrl = ExperimentHelper.getAvatar(IMChatActivity.this);//系统头像
        Glide.with(IMChatActivity.this)
                .load(avatarUrl)
                .dontAnimate().centerCrop()
                .placeholder(ExperimentHelper.getGender(IMChatActivity.this) == 1 ? R.drawable.app_icon_center_woman : R.drawable.app_icon_center_man).into(civAvatar);

        askText.setOnClickListener(v -> onAskClick(v));
        payButton.setVisibility(View.VISIBLE);
        micView.setVisibility(View.VISIBLE);
        chatLimitReached = true;
        callButtonLayout.setVisibility(View.GONE);
        setAppBarScroll(false);
        userView.setVisibility(View.GONE);
    }

    private void onAskClick(View view) {
        VdsAgent.lambdaOnClick(view);
        openQuestionDetail();
    }

    /**
     * Same values as KeyEvent.KEYCODE_VOLUME_UP and KeyEvent.KEYCODE_VOLUME_DOWN.
     */
    private static final int KEYCODE_VOLUME_UP = 24;
    private static final int KEYCODE_VOLUME_DOWN = 25;

    /**
     * The volume keys adjust the RTC playback volume in steps of 25 within 0..400 instead of the
     * media volume; from the starting 100, two up presses give 150. The key is consumed while the
     * value stays inside the range. Once it reaches 400 or 0, the event also goes to the default
     * handling, so the system volume changes too. Without an RTC engine only the counter moves.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KEYCODE_VOLUME_UP://增大音量
                volume += 25;
                if (volume >= 400) {
                    volume = 400;
                }
                if ((voiceService.getRtcEngine()) != null) {
                    (voiceService.getRtcEngine()).adjustPlaybackSignalVolume(volume); //音量调大
                    showToast("已调大音量：" + volume);
                }
                if (volume >= 400) {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            case KEYCODE_VOLUME_DOWN: //调低音量
                volume -= 25;
                if (volume <= 0) {
                    volume = 0;
                }
                if ((voiceService.getRtcEngine()) != null) {
                    (voiceService.getRtcEngine()).adjustPlaybackSignalVolume(volume);
                    showToast("已调小音量：" + volume);
                }
                if (volume <= 0) {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            default:
                break;
        }
        // Keys other than the two volume keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closing is blocked while the mic view is showing. Otherwise the activity finishes. RESULT_OK
     * is set first, except when there is no main activity and the profile is loaded.
     */
    private void finishOrExit() {
        if (micView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!PrefUtils.hasMainActivity(this) && userInfo != null) {
            finish();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Configures the header call button for a private voice call. Free seconds are shown in whole
     * minutes: 150 seconds reads as 2 minutes. With zero free seconds the layout's own labels
     * remain. The click listener is installed in both cases, and confirming the dialog starts and
     * binds the voice service.
     */
    private void loadPrivateCallInfo() {
        LiaoyuApi.getChatReward(new ApiCallback<ChatRewardResponse>() {
            @Override
            public void onSuccess(int code, ChatRewardResponse response) {
                if (response.getFreeSeconds() > 0) {
                    callTitleText.setText("私密沟通");
                    callContentText.setText("免费" + (response.getFreeSeconds() / 60) + "分钟");
                }
                callButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Instrumented
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        DialogUtils.showConfirmDialog(IMChatActivity.this, "提示", "确认呼叫陪伴师吗?", "确定", new DialogCallbacks.DialogClickListener() {
                            @Override
                            public void onClick(int position) {
                                startVoiceService();
                            }
                        }, "取消", new DialogCallbacks.DialogClickListener() {
                            @Override
                            public void onClick(int position) {
                            }
                        });
                    }
                });

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    /**
     * Fetches the peer profile by NIM accid: the session's accid, or the activity's accid when the
     * session value equals "". Responses that arrive after finishing, or null, are dropped.
     * Otherwise the profile is stored and the header views are bound. The call button becomes a
     * live-room link when the peer has a non-empty live URI, and is set up for a private call
     * otherwise.
     */
    private void loadUserInfo() {
        LiaoyuApi.getUserByAccid("".equals(voiceService.getSession().getAccid()) ? accid : voiceService.getSession().getAccid(),
                new ApiCallback<UserByAccidResponse>() {
                    @Override
                    public void onSuccess(int code, final UserByAccidResponse response) {

                        if (isFinishing() || response == null) {
                            return;
                        }

                        userInfo = response;
                        if (userInfo.getLive() != null) {
                            if (userInfo.getLive().getLiveUri() != null && userInfo.getLive().getLiveUri().length() > 0) {
                                callTitleText.setText("看直播");
                                callIconImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_live_call));
                                callContentText.setText("");
                                callButtonLayout.setOnClickListener(new View.OnClickListener() {
                                    @Instrumented
                                    @Override
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        // The live link carries sourceTag, added by
                                        // CommonUtils.bindSrcToUri.
                                        showToast("老师在直播,又是请留言或者去直播间与老师沟通.");
                                        CommonUtils.openUri(IMChatActivity.this,
                                                CommonUtils.bindSrcToUri(userInfo.getLive().getLiveUri(), sourceTag));
                                    }
                                });
                            } else {
                                loadPrivateCallInfo();
                            }
                        } else {
                            loadPrivateCallInfo();
                        }

                        bindUserInfoViews();
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {

                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }


    /**
     * Fills the header from userInfo. It stops early when the profile, its user or a non-zero uid
     * is missing. targetUid is set here and parsed as int for the remark lookups. The verified
     * badge appears only for uids in the verified list and only while the large avatar is visible.
     * A peer without live data gets a collapsed app bar and no call button or user panel. The
     * quota refresh runs last, once userInfo is known.
     */
    private void bindUserInfoViews() {
        if (userInfo == null) {
            return;
        }
        if (userInfo.getUser() == null) {
            return;
        }

        if (userInfo.getUser().getUid() == 0) {
            return;
        }


        targetUid = String.valueOf(userInfo.getUser().getUid());

        if (PrefUtils.getVerifiedUids().contains(String.valueOf(targetUid))) {
            if (avatar.getVisibility() == View.VISIBLE) {
                vIcon.setVisibility(View.VISIBLE);

            } else {
                vIcon.setVisibility(View.GONE);
            }
        } else {
            vIcon.setVisibility(View.GONE);
        }

        titleNameText.setText(userInfo.getUser().getName());
        commonNameText.setText(userInfo.getUser().getName());

        // LiveBadges draws the user's remark, if any, over the plain name on both name views.
        LiveBadges.Companion.get(this).showRemark(Integer.parseInt(targetUid), titleNameText);
        LiveBadges.Companion.get(this).showRemark(Integer.parseInt(targetUid), commonNameText);


        if (IMChatActivity.this.isFinishing()) {
            return;
        }

        Glide.with(IMChatActivity.this).load(userInfo.getUser().getAvatar()).centerCrop().into(avatar);
        Glide.with(IMChatActivity.this).load(userInfo.getUser().getAvatar()).centerCrop().into(titleAvatar);
        Glide.with(IMChatActivity.this).load(userInfo.getUser().getAvatar()).centerCrop().into(bgCover);

        bottomLayout.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        commonNameText.setVisibility(View.VISIBLE);
        commonNameText.setText(userInfo.getUser().getName());
        if (userInfo.getLive() != null) {
            if (userInfo.getLive().getTags() != null && userInfo.getLive().getTags().size() > 0) {
                tagsText.setTagStart(userInfo.getLive().getTags(), "");
            }
            if (!TextUtils.isEmpty(userInfo.getLive().getIntro())) {
                contentText.setText(userInfo.getLive().getIntro());
            }
        } else {
            appBar.setExpanded(false);
            callButtonLayout.setVisibility(View.GONE);
            userView.setVisibility(View.GONE);
        }
        refreshFollowState();
    }

    /**
     * Same start sequence as the voice branch of onCreate. It starts the service, binds it
     * (onServiceConnected then builds the session), arms the three-second cancel guard, registers
     * the messenger observers and requests NIM login.
     */
    private void startVoiceService() {
        VoiceService.start((Context) this);
        //服务连接
        bindService(new Intent(this, VoiceService.class), voiceConnection, BIND_AUTO_CREATE);
        enableCallButtonAfterDelay();
        registerObservers();
        MyApplication.getInstance().loginNim();
    }

    /**
     * Parses userCode as int and opens the talent detail; it does nothing until userInfo is
     * loaded.
     */
    private void openTalentDetail(String userCode, String source) {
        if (userInfo == null) {
            return;
        }
        NewTalentDetailActivity.Companion.start(this, Integer.parseInt(userCode));
    }

    /**
     * Follows the given uid. A logged-out user is sent to login instead. On status "0" a toast
     * confirms and the quota is refetched, since following changes the message counts; any other
     * status shows the server message. The forum-info broadcast goes out after every successful
     * response, whatever the status, but not on error.
     */
    public void followUser(String num, String source) {
        if (userInfo == null) {
            return;
        }
        if (!MyApplication.getInstance().isLogin()) {
            goToLogin();
            return;
        }
        LiaoyuApi.follow(num, new ApiCallback<ResponseData>() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                if ("0".equals(response.get("status"))) {
                    showTip("关注成功");
                    refreshFollowState();
                    try {
                        cleanupVoice();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showTip(response.get("message"));
                }
                IMChatActivity.this.sendBroadcast(new Intent("com.health.updateforuminfo"));
            }

            @Override
            public void onError(BirthdayPlusException e) {
                showTip(e.getMessage());
            }

            @Override
            public void onFinish() {

            }
        });
    }


    private synchronized void refreshFollowState() {
        // userInfo must already be loaded. This is reached from bindUserInfoViews, after a follow
        // succeeds, from the broadcast receiver and from the message observer. Until userInfo and
        // its user are loaded it does nothing.
        if (userInfo == null || userInfo.getUser() == null) {
            return;
        }
        LiaoyuApi.getFollowInfo(String.valueOf(userInfo.getUser().getUid()), new ApiCallback<ResponseData>() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                if (IMChatActivity.this.isFinishing() || response == null) {
                    return;
                }
                // is_follow "1" means followed; any other value, including a missing one, counts
                // as not followed.
                isFollowed = "1".equals(response.get("is_follow"));

                if (isFollowed) {
                    tipLayout.setVisibility(View.GONE);
                    tipContentLayout.setVisibility(View.GONE);
                } else {
                    tipLayout.setVisibility(View.VISIBLE);
                    tipContentLayout.setVisibility(View.VISIBLE);
                }
                // The toolbar grows to 130 dp when the tip row is visible and shrinks to 60 dp
                // otherwise.
                if (tipContentLayout.getVisibility() == View.VISIBLE) {
                    toolbar.getLayoutParams().height = CommonUtils.dp2px(IMChatActivity.this, 130);
                } else {
                    toolbar.getLayoutParams().height = CommonUtils.dp2px(IMChatActivity.this, 60);
                }
                // During a call only the follow flag, the tip visibility and the toolbar height
                // are updated; the counters and the input state stay frozen.
                if (chatLimitReached) {
                    return;
                }
                // When the server returns the same count as last time, one is subtracted locally.
                // Example: previous 5 and response 5 give chatNumber 4. On the first load the
                // previous value is -1, so a response of 5 stays 5.
                lastNumber = chatNumber;
                chatNumber = Integer.parseInt(response.get("number"));
                noFollowNumber = Integer.parseInt(response.get("no_follow_number"));
                followNumber = Integer.parseInt(response.get("follow_number"));
                if (lastNumber == chatNumber) {
                    chatNumber = chatNumber - 1;
                }
                // Input is enabled when messages remain or the quota is unlimited, meaning both
                // follow counters are -1.
                if (getMessageFragment() != null) {
                    getMessageFragment().setChatCheckInter(IMChatActivity.this);
                    getMessageFragment().setupInput(chatNumber > 0 || (noFollowNumber == -1 && followNumber == -1));
                }
                refreshFollowUi();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                if (IMChatActivity.this.isFinishing()) {
                    return;
                }
                // A failed fetch zeroes all three counters, so checkChatNumber then answers
                // noChatNumber.
                chatNumber = 0;
                noFollowNumber = 0;
                followNumber = 0;
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Renders the quota tip from the cached counters. Both follow counters at -1 hide the tip;
     * both at 0 give empty text. A followed peer with chatNumber 3 reads "today you can send Ta 3
     * private messages". Not followed, with chatNumber 2 and followNumber 5, it reads "can send 2
     * private messages, 5 more after following". Not followed, with chatNumber 0, followNumber 0
     * and noFollowNumber non-zero, it reads "today's private messages are used up".
     */
    private void refreshFollowUi() {
        if (chatLimitReached) {
            return;
        }
        tipLayout.setVisibility(noFollowNumber == -1 && followNumber == -1 ? View.GONE : View.VISIBLE);
        tipContentLayout.setVisibility(noFollowNumber == -1 && followNumber == -1 ? View.GONE : View.VISIBLE);
        followButton.setVisibility(isFollowed ? View.GONE : View.VISIBLE);
        if (tipContentLayout.getVisibility() == View.VISIBLE) {
            toolbar.getLayoutParams().height = CommonUtils.dp2px(IMChatActivity.this, 130);
        } else {
            toolbar.getLayoutParams().height = CommonUtils.dp2px(IMChatActivity.this, 60);
        }
        followContentText.setVisibility(isFollowed ? View.GONE : View.VISIBLE);
        StringBuilder sb = new StringBuilder();

        if (followNumber == 0 && noFollowNumber == 0) {
            sb.append("");
        } else if (isFollowed) {
            if (chatNumber > 0) {
                sb.append("今天您可以向Ta发送" + chatNumber + "条私信");
            } else {
                sb.append("今天私信次数已经用完");
            }
        } else {
            if (chatNumber > 0){
                sb.append("可以发送" + chatNumber + "条私信");
            }

            if (followNumber > 0) {
                if (sb.length() > 0) {
                    sb.append("，");
                }
                sb.append("关注后可再发" + followNumber + "条");
            } else {
                sb.append("今天私信次数已经用完");
            }
        }
        tipText.setText(sb.toString());
        tipContentText.setText(sb.toString());
    }

    private void goToLogin() {
        // Opens the login screen and asks the voice service to finish through notifyFinish; this
        // activity itself is not finished here.
        showTip("请先登录");
        final Intent intent = new Intent();
        intent.setClass(IMChatActivity.this,
                LoginActivity.class);

        IMChatActivity.this.startActivity(intent);
        notifyFinish();
    }

    public void showMoreMenu() {
        // Toggles the overflow popup under the action button. The popup and its manager, back-key
        // and report wiring are built once. The nickname and blacklist handlers are rebound on
        // every call, so they use the NIM blacklist state read just now. When both "chat" and
        // "divination" switches are present, the divination check runs second and hides the
        // blacklist entry.
        final boolean isInBlacklist = NIMClient.getService(FriendService.class).isInBlackList(contactId);
        if (morePopup==null){
            View view1 = View.inflate(this, R.layout.pop_action_im, null);
            morePopup = new PopupWindow(view1, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            morePopup.setOutsideTouchable(false);
            morePopup.setFocusable(true);
            view1.setFocusableInTouchMode(true);
            view1.setFocusable(true);
            blackText = (TextView) view1.findViewById(R.id.tv_black);
            nickNameText = (TextView) view1.findViewById(R.id.tv_nickName);
            view1.findViewById(R.id.tv_manager).setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    startActivity(new Intent(IMChatActivity.this, ChatBanLimitActivity.class));
                    if (morePopup != null) {
                        morePopup.dismiss();
                    }
                }
            });
            if (PrefUtils.getChatSwitches().contains("chat")) {
                blackText.setVisibility(View.VISIBLE);
            }
            if (PrefUtils.getChatSwitches().contains("divination")) {
                blackText.setVisibility(View.GONE);
            }
            view1.setOnKeyListener(new View.OnKeyListener() {


                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        //判断当窗口弹出时
                        if (morePopup != null) {
                            // 隐藏该popupwindow窗口
                            morePopup.dismiss();
                        }
                    }

                    return false;

                }

            });
            morePopup.setBackgroundDrawable(new BitmapDrawable());
            // Tapping the popup's root view opens the report dialog and closes the popup.
            view1.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showReportDialog();
                    morePopup.dismiss();
                }
            });
        }
        nickNameText.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (TextUtils.isEmpty(userInfo.getUser().getUid() + "")) {
                    return;
                }

                final LiveBadges badges = LiveBadges.Companion.get(IMChatActivity.this);

                // After the remark editor closes, both names are reset to the session name and the
                // remark, if any, is drawn over them.
                badges.editRemark(userInfo.getUser().getUid()).setOnDismissListener(dialog -> {
                    titleNameText.setText(voiceService.getSession().getName());
                    commonNameText.setText(voiceService.getSession().getName());
                    badges.showRemark(userInfo.getUser().getUid(), titleNameText);
                    badges.showRemark(userInfo.getUser().getUid(), commonNameText);
                }).show();
            }
        });

        // The label reflects the blacklist state read at the top of this call. Removal runs
        // directly, while adding asks for confirmation first and needs targetUid set. The popup
        // closes right after the tap, before either request completes.
        blackText.setText(isInBlacklist ? "移出黑名单" : "加入黑名单");
        blackText.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isInBlacklist) {
                    NIMClient.getService(FriendService.class).removeFromBlackList(contactId)
                            .setCallback(new RequestCallback<Void>() {
                                @Override
                                public void onSuccess(Void param) {
                                    showTip("移出黑名单成功");
                                }

                                @Override
                                public void onFailed(int code) {
                                }

                                @Override
                                public void onException(Throwable exception) {
                                }
                            });
                } else {
                    DialogUtils.showConfirmDialog(IMChatActivity.this, "提示", "拉黑后将收不到对方的私聊消息，是否要拉黑？", "拉黑", new DialogCallbacks.DialogClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (targetUid == null) {
                                return;
                            }
                            NIMClient.getService(FriendService.class).addToBlackList(contactId)
                                    .setCallback(new RequestCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void param) {
                                            showTip("拉黑成功");
                                        }

                                        @Override
                                        public void onFailed(int code) {

                                        }

                                        @Override
                                        public void onException(Throwable exception) {
                                        }
                                    });
                        }
                    }, "取消", null);
                }
                morePopup.dismiss();

            }


        });
        if (morePopup.isShowing()) {
            morePopup.dismiss();
        } else {
            // On API 24 exactly, the popup is placed with showAtLocation at the action button's
            // screen position plus its height; other versions use showAsDropDown.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] locations = new int[2];
                actionButton.getLocationOnScreen(locations);
                morePopup.showAtLocation(actionButton, 0, locations[0], locations[1] + actionButton.getHeight());
            } else {
                morePopup.showAsDropDown(actionButton,0,0);
            }
        }
    }

    //toast提示
    private void showTip(String tip) {
        // Short toast on the activity context, unlike showToast, which uses the application
        // context and a long duration.
        Toast toast = Toast.makeText(this, tip, Toast.LENGTH_SHORT);
        toast.show();
    }

    //显示举报框
    public void showReportDialog() {
        // Report flow. It needs a loaded profile and a logged-in user; otherwise a login screen
        // opens. The full-screen dimmed dialog is built once, and its text is cleared and its
        // handlers rebound on every show. Submitting empty text only shows a toast; otherwise the
        // text goes to reportEmpty with the peer uid and the dialog closes.
        if (userInfo == null) {
            return;
        }
        if (!MyApplication.getInstance().isLogin()) {
            Toast toast = Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT);
            toast.show();
            final Intent intent = new Intent();
            intent.setClass(IMChatActivity.this, LoginActivity.class);
            IMChatActivity.this.startActivity(intent);
            return;
        }
        if (reportDialog == null) {
            reportDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            android.view.WindowManager.LayoutParams lp = reportDialog.getWindow().getAttributes();
            lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT; //宽高可设置具体大小
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            reportDialog.getWindow().setAttributes(lp);
            reportDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            reportDialog.setContentView(R.layout.dialog_tip_off);
            reportDialog.setCanceledOnTouchOutside(false);
            reportEdit = (EditText) reportDialog.findViewById(R.id.edit_tip_off);
            reportCloseButton = (ImageView) reportDialog.findViewById(R.id.tv_close);
            reportSubmitButton = (Button) reportDialog.findViewById(R.id.btn_tip_off);
        }
        reportEdit.setText("");
        reportCloseButton.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                reportDialog.dismiss();
            }
        });
        reportSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (TextUtils.isEmpty(reportEdit.getText().toString())) {
                    Toast toast = Toast.makeText(IMChatActivity.this, "举报内容不可为空", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    reportEmpty(String.valueOf(userInfo.getUser().getUid()), reportEdit.getText().toString());

                    reportDialog.dismiss();
                }
            }
        });
        // The back key is consumed while the report dialog is active, closing the dialog rather
        // than the activity.
        reportDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (reportDialog != null && reportDialog.isShowing()) {
                        //隐藏
                        reportDialog.dismiss();
                    }

                    return true;

                } else {

                    return false;

                }

            }

        });
        if (IMChatActivity.this.isFinishing()) {
            return;
        }
        if (!this.reportDialog.isShowing()) {
            this.reportDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no data URI, getData().toString() throws and the catch takes over. There, voice
        // starts only for a non-empty "toToken" extra; a missing token throws again inside the
        // catch and is swallowed. Paths that reach the end init the views, adjust the header for
        // the source tag and fetch the audio manager.
        try {
            String url = getIntent().getData().toString();
            // 非语音陪伴入口时不再初始化后续视图
            if (!url.contains("voiceaccompany") && getIntent().getStringExtra("channelName") == null) {
                return;
            }
            VoiceService.start((Context) this);
            //服务连接
            bindService(new Intent(this, VoiceService.class), voiceConnection, BIND_AUTO_CREATE);
            enableCallButtonAfterDelay();
            registerObservers();
            MyApplication.getInstance().loginNim();

        } catch (Exception e) {
            try {
                String toToken = getIntent().getStringExtra("toToken");
                if (toToken.length() > 0) {
                    VoiceService.start((Context) this);
                    bindService(new Intent(this, VoiceService.class), voiceConnection, BIND_AUTO_CREATE);
                    enableCallButtonAfterDelay();
                    registerObservers();
                    MyApplication.getInstance().loginNim();
                }


            } catch (Exception t) {
                e.printStackTrace();
            }
        }
        //初始化view

        initViews();
        updateChatBarLayout();
        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
    }

    /**
     * Builds the CallSession for a call started from this chat, using the intent made in
     * onServiceConnected. Plain extras come first. If the launch URI carries JSON, its fields
     * override them, with "uid" as the account and "unitprice" as the price. parseCallIntent runs
     * after sourceTag is taken from the extra, so it can prefix that value before the JSON "r"
     * replaces it. Null account, postId and channel name become "" before they reach the session.
     */
    private void startVoiceCallFromIntent(Intent intent) {
        String getAccount = intent.getStringExtra("account");
        int calltype = intent.getIntExtra("calltype", 0);
        String channelName = intent.getStringExtra("channelName");
        intent.getStringExtra("avatar");
        String toToken = intent.getStringExtra("toToken");
        intent.getStringExtra("name");
        double unitprice = intent.getDoubleExtra("price", 1);
        String url = intent.getStringExtra("all_consumption_img");
        int level = intent.getIntExtra("user_consumption_level", 0);
        sourceTag = intent.getStringExtra("r");
        String postId = intent.getStringExtra("postId");
        JSONObject jsonObject = this.parseCallIntent();

        if (jsonObject != null) {
            getAccount = jsonObject.optString("uid");
            calltype = jsonObject.optInt("calltype");
            channelName = jsonObject.optString("channelName");
            jsonObject.optString("avatar");
            toToken = jsonObject.optString("toToken");
            jsonObject.optString("name");
            unitprice = jsonObject.optDouble("unitprice");
            url = jsonObject.optString("all_consumption_img");
            level = jsonObject.optInt("user_consumption_level");
            sourceTag = jsonObject.optString("r");
            if (!jsonObject.has("r")) {
                Uri intentUri = getIntent().getData();
                if (intentUri != null && null != intentUri.getQueryParameter("r")) {
                    sourceTag = intentUri.getQueryParameter("r");
                }
            }
            postId = jsonObject.optString("postId");
        }
        if (getAccount == null) {
            getAccount = "";
        }
        if (postId == null) {
            postId = "";
        }
        if (channelName == null) {
            channelName = "";
        }


        if (voiceService != null) {
            //session建立
            CallSession session = new CallSession();
            if (sourceTag != null) {
                session.setSource(sourceTag);
            }
            session.setChannelName(channelName);//频道名
            session.setUid(getAccount);
            // callInfo comes from loadMyInfo. The name and avatar are only set once it has arrived.
            if (this.callInfo != null && this.callInfo.getUser() != null) {
                session.setName(this.callInfo.getUser().getName());
                session.setAvatar(this.callInfo.getUser().getAvatar());
                session.setShowName(this.callInfo.getUser().getName());
            }
            session.setCallType(calltype);
            session.setPostId(postId);
            session.setToToken(toToken);//Token
            session.setPrice(unitprice);//单价
            session.setLevel(level);
            session.setLevelImage(url);
            session.setAccid(accid);
            session.setNotice("此功能严禁未成年人使用，严禁违法违规内容，如达人违规，请及时举报，我们会严肃处理");
            voiceService.setSession(session);
        }
        // Fetches that account's homepage and shows its avatar in the call header once it arrives.
        loadAvatarInto(getAccount);

    }

    /**
     * Builds the CallSession for a voice entry from the launch intent itself. contactId and accid
     * come from "accid", and the account from "accountaccount" or else "uid". URI JSON overrides
     * everything and fixes calltype to 1; its "uid" is read as an int, so a missing uid becomes
     * "0". Name, show name and avatar come from the intent, not from callInfo.
     */
    private void startVoiceFromIntent() {
        Intent intent = getIntent();
        contactId = intent.getStringExtra("accid");
        accid = intent.getStringExtra("accid");
        String getAccount = intent.getStringExtra("accountaccount");
        if (getAccount == null || getAccount.length() == 0 || "".equals(getAccount)) {
            getAccount = intent.getStringExtra("uid");
        }
        int calltype = intent.getIntExtra("calltype", 0);
        String channelName = intent.getStringExtra("channelName");
        String getAvatar = intent.getStringExtra("avatar");
        String toToken = intent.getStringExtra("toToken");
        String name = intent.getStringExtra("name");
        double unitprice = intent.getDoubleExtra("price", 1);
        String url = intent.getStringExtra("all_consumption_img");
        int level = intent.getIntExtra("user_consumption_level", 0);
        sourceTag = intent.getStringExtra("r");
        String postId = intent.getStringExtra("postId");
        JSONObject jsonObject = this.parseCallIntent();

        if (jsonObject != null) {
            contactId = jsonObject.optString("accid");
            accid = jsonObject.optString("accid");
            getAccount = "" + jsonObject.optInt("uid");
            calltype = 1;
            channelName = jsonObject.optString("channelName");
            getAvatar = jsonObject.optString("avatar");
            toToken = jsonObject.optString("toToken");
            name = jsonObject.optString("name");
            unitprice = jsonObject.optDouble("unitprice");
            url = jsonObject.optString("all_consumption_img");
            level = jsonObject.optInt("user_consumption_level");
            sourceTag = jsonObject.optString("r");
            if (!jsonObject.has("r")) {
                Uri intentUri = getIntent().getData();
                if (intentUri != null && null != intentUri.getQueryParameter("r")) {
                    sourceTag = intentUri.getQueryParameter("r");
                }
            }
            postId = jsonObject.optString("postId");
        }
        if (getAccount == null) {
            getAccount = "";
        }
        if (getAvatar == null) {
            getAvatar = "";
        }
        if (postId == null) {
            postId = "";
        }
        if (channelName == null) {
            channelName = "";
        }


        if (voiceService != null) {
            //session建立
            CallSession session = new CallSession();
            if (sourceTag != null) {
                session.setSource(sourceTag);
            }
            session.setChannelName(channelName);//频道名
            session.setUid(getAccount);
            session.setName(name);//对方名
            session.setShowName(name);//对方名
            session.setAvatar(getAvatar);//对方头像
            session.setCallType(calltype);
            session.setPostId(postId);
            session.setToToken(toToken);//Token
            session.setPrice(unitprice);//单价
            session.setLevel(level);
            session.setLevelImage(url);
            session.setAccid(accid);
            session.setNotice("此功能严禁未成年人使用，严禁违法违规内容，如达人违规，请及时举报，我们会严肃处理");
            voiceService.setSession(session);
        }

        loadAvatarInto(getAccount);

    }

    /**
     * Caches the current user's homepage in callInfo; an error leaves the previous value in place.
     */
    private void loadMyInfo() {
        LiaoyuApi.getMyHomepage(new ApiCallback<HomepageData>() {
            @Override
            public void onSuccess(int code, HomepageData response) {
                IMChatActivity.this.callInfo = response;
            }

            @Override
            public void onError(BirthdayPlusException e) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Loads the avatar from uid's homepage into appAvatar, replacing whatever updateCallState
     * placed there.
     */
    private void loadAvatarInto(String uid) {
        LiaoyuApi.getHomepage(uid, new ApiCallback<HomepageData>() {
            @Override
            public void onSuccess(int code, HomepageData response) {
                Glide.with(IMChatActivity.this).load(response.getUser().getAvatar()).into(appAvatar);
            }

            @Override
            public void onError(BirthdayPlusException e) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Reports to the service that the call rules were accepted. It is reached only through the
     * rules dialog's confirm button after the agree toggle is on.
     */
    private void confirmRules() {
        voiceService.acceptRules();
    }

    /**
     * Passes this class's simple name, "IMChatActivity", to the service's finish request.
     */
    public void notifyFinish() {
        voiceService.notifyFinish(this.getClass().getSimpleName());
    }

    /**
     * Request code 2 returns a chosen gift from LiveGiftBottomActivity; code 1 returns from the
     * evaluation screen. A gift without an image, a name or a non-zero id is not sent. Otherwise
     * it goes out through LiveChannelHelper as a type 16 LiveMsgEntity, under the stored live uid
     * or, when that is empty, the current user's uid, and a confirmation view is shown. Code 1
     * reloads both profiles.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCodeTwo && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                LiveGiftBean getGift = (LiveGiftBean) data.getSerializableExtra("liveGiftBean");
                if (getGift != null) {
                    LiveMsgEntity entity = new LiveMsgEntity();
                    entity.setType(16);
                    LiveMsgEntity.GiftPayload giftPayload = new LiveMsgEntity.GiftPayload();
                    giftPayload.setImage(getGift.getImage());
                    giftPayload.setName(getGift.getName());
                    giftPayload.setId(getGift.getId());
                    if (TextUtils.isEmpty(giftPayload.getImage()) || TextUtils.isEmpty(giftPayload.getName()) || giftPayload.getId() == 0) {
                        return;
                    }
                    entity.setGift(giftPayload);
                    if (TextUtils.isEmpty(PrefUtils.getLiveUid())) {
                        entity.setUid("" + MyApplication.getInstance().getUserInfo().getUid());
                    } else {
                        entity.setUid(PrefUtils.getLiveUid());
                    }
                    new LiveChannelHelper().sendMessage(entity);
                    DialogUtils.showViewDialog(this, null,
                            View.inflate(this, R.layout.layout_voice_gift_ok, null),
                            null, null, null);
                }
            }
        } else if (requestCode != requestCodeTwo && requestCode == requestCodeOne) {
            loadUserInfo();
            loadMyInfo();
        }
    }

    /**
     * Called for each connected-data update from the service. A logged-out user goes to login, and
     * a dialog already marked as showing is not shown again. Any active call is paused first. The
     * dialog is built once, and its message and handlers are refreshed on each show.
     * payDialogShowing is cleared only by the recharge observer.
     */
    public void showPayDialog(VoiceConnectedEntity entity) {
        if (!this.checkVoicePermission()) { // 未登录就跳转登录
            goToLogin();
            return;
        }

        if (payDialogShowing) {
            return;
        }

        pauseCall();

        if (payDialog == null) {
            payDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            if (payDialog.getWindow() != null) {
                android.view.WindowManager.LayoutParams lp = payDialog.getWindow().getAttributes();
                lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT; //宽高可设置具体大小
                lp.x = 0;
                lp.y = 0;
                lp.gravity = Gravity.CENTER;
                lp.dimAmount = 0.7f;
                payDialog.getWindow().setAttributes(lp);
                payDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            payDialog.setContentView(R.layout.dialog_pay_for_nomoney);
            payDialog.setCanceledOnTouchOutside(false);
            payDialog.setOnDismissListener(dialog -> onPayDismiss(dialog));
            payConfirmButton = (Button) payDialog.findViewById(com.health.liaoyu.R.id.btn_pay);
            payCloseButton = (ImageView) payDialog.findViewById(2131298038);
            payMoneyText = (TextView) payDialog.findViewById(2131300435);
        }
        payConfirmButton.setOnClickListener(view -> onPayClick(view));
        if (payMoneyText != null && entity != null) {
            payMoneyText.setText(entity.getMessage());
        }

        payCloseButton.setOnClickListener(view -> onPayCancelClick(view));
        // isBackKey returns true for back, so the back key cannot close the pay dialog.
        payDialog.setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));
        if (IMChatActivity.this.isFinishing()) {
            return;
        }
        if (!payDialog.isShowing()) {
            payDialogShowing = true;
            payDialog.show();
        }
    }

    private void onPayDismiss(DialogInterface dialog) {
        // Any dismissal of the pay dialog clears app notices.
        CommonUtils.hideNotice(this);
    }

    /**
     * Payment uses the latest connected data from the service; without it the user is asked to
     * retry later.
     */
    private void onPayClick(View view) {
        VdsAgent.lambdaOnClick(view);
        if (voiceService.getConnectedData().getValue() == null) {
            showToast("请稍候再试");
        } else {
            voiceService.getPayHelper().startPay(voiceService.getConnectedData().getValue());
        }
    }

    /**
     * Cancelling payment cancels it on the call helper and closes the dialog. If the calling
     * layout is not on screen, the service is also told to finish.
     */
    private void onPayCancelClick(View view) {
        VdsAgent.lambdaOnClick(view);
        if (payDialog != null && payDialog.isShowing()) {
            voiceService.getCallHelper().cancelPay();
            payDialog.dismiss();
            if (callingLayout.getVisibility() == View.GONE) {
                notifyFinish();
            }
        }
    }

    /**
     * Pauses only an active call whose calling layout is on screen; otherwise it does nothing.
     */
    private void pauseCall() {
        if (!voiceService.isInCall()) {
            return;
        }
        if (callingLayout.getVisibility() == View.GONE) {
            return;
        }
        voiceService.getCallHelper().pause();
    }

    /**
     * Rules dialog state: agreeRules is flipped by the check icon and gates the confirm button.
     */
    private Dialog rulesDialog;
    private boolean agreeRules = false;
    /**
     * XXX is a placeholder replaced by the peer's name the first time the dialog is built.
     */
    private String rulesText = "感谢您对XXX和本平台的信任！一次深入的分析解读，一个全新的视角，都有可能为我们提供更多线索，帮助我们梳理思路，更好的面对问题和考验。但是，我们不得不提醒您，任何个人的建议或推测均源于个人经验或直觉，不能100%准确，也不能令您100%满意，故XXX和本平台不对任何建议或推测提供承诺或担保。XXX的言论不代表平台立场，您支付的费用用于回报XXX付出的时间和精力，以及平台的各项成本。请您理性选择，切勿迷信。如主播违规，您可以向管理员进行举报和投诉。连麦过程中严禁出现谩骂行为，涉黄赌毒、封建迷信等违法国家法律法规的行为，严禁与主播发生咨询聊天之外的任何关系，严禁私下交易，由此产生的纠纷，平台不承担相关责任。";

    /**
     * The dialog is built once. The replacement rewrites rulesText itself, so the name taken at
     * the first build stays for later shows. A null session name falls back to a generic word.
     */
    private void showRulesDialog() {
        if (IMChatActivity.this.isFinishing()) {

            return;
        }
        if (rulesDialog == null) {
            rulesDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            if (rulesDialog.getWindow() != null) {
                android.view.WindowManager.LayoutParams lp = rulesDialog.getWindow().getAttributes();
                lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT; //宽高可设置具体大小
                lp.x = 0;
                lp.y = 0;
                lp.gravity = Gravity.CENTER;
                lp.dimAmount = 0.7f;
                rulesDialog.getWindow().setAttributes(lp);
                rulesDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            rulesDialog.setContentView(R.layout.dialog_lianmai_wugua);
            rulesDialog.setCanceledOnTouchOutside(false);

            TextView titleTv = (TextView) rulesDialog.findViewById(com.health.liaoyu.R.id.tv_title);
            ImageView closeBtn = (ImageView) rulesDialog.findViewById(2131298038);
            TextView descTv = (TextView) rulesDialog.findViewById(2131300306);
            ImageView agreeTv = (ImageView) rulesDialog.findViewById(2131299931);
            Button enterBtn = (Button) rulesDialog.findViewById(2131296702);

            agreeTv.setOnClickListener(view ->
                    onAgreeToggle(agreeTv, enterBtn, view));
            enterBtn.setOnClickListener(view -> onAgreeConfirm(view));
            closeBtn.setOnClickListener(view -> onRulesCloseClick(view));

            rulesText = rulesText.replaceAll("XXX", voiceService.getSession().getName() == null ?
                    "达人" : voiceService.getSession().getName());

            descTv.setText(rulesText);
        }

        if (!this.rulesDialog.isShowing()) {
            this.rulesDialog.show();
        }

    }

    /**
     * Reflects agreement with the filled icon and a fully opaque confirm button, or with the dot
     * icon and 0.4 opacity.
     */
    private void onAgreeToggle(ImageView agreeTv, Button enterBtn, View view) {
        VdsAgent.lambdaOnClick(view);
        agreeRules = !agreeRules;
        if (agreeRules) {
            agreeTv.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_blue_3cacdf));
            enterBtn.setAlpha(1f);
        } else {
            agreeTv.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_blue_dot));
            enterBtn.setAlpha(0.4f);
        }
    }

    /**
     * Confirm does nothing until the user agrees; after that it reports acceptance and closes the
     * dialog.
     */
    private void onAgreeConfirm(View view) {
        VdsAgent.lambdaOnClick(view);
        if (agreeRules) {
            confirmRules();
            rulesDialog.dismiss();
        }
    }

    /**
     * Closing the rules dialog without agreeing notifies the service to finish.
     */
    private void onRulesCloseClick(View view) {
        VdsAgent.lambdaOnClick(view);
        if (rulesDialog.isShowing()) {
            rulesDialog.dismiss();
            notifyFinish();
        }
    }

    @Override
    public void onCallConnected() {
        hideLoadingInternal();
        CommonUtils.hideNotice(this);
        showOnlyView(callingLayout);
        timeText.setVisibility(View.VISIBLE);
        observeSpeakerState();

        speakTypeButton.setOnClickListener(this);
        callingOffButton.setOnClickListener(this);
        playTypeButton.setOnClickListener(this);
        callingChatButton.setOnClickListener(this);
        if (MyApplication.getInstance().showGift) {
            btnGift.setVisibility(View.VISIBLE);
        } else {
            btnGift.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCallFinished() {
        // The service reports that the call ended, and the activity closes.
        this.finish();
    }

    @Override
    public void releaseService() {
        // unbindService throws IllegalArgumentException when nothing is bound, so a repeated
        // release is caught and printed.
        try {
            unbindService(voiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once the service binds. The binder's service replaces the placeholder instance and
     * takes this activity as its controller. An empty channel name means no session exists yet, so
     * one is built: from the launch intent for "voiceaccompany" URIs, otherwise from the loaded
     * profile with calltype 1 and price 1. Afterwards the audio device starts, views are rebound
     * to the real session, the RTC handler is added, and each connected-data update opens the pay
     * dialog on the UI thread.
     */
    private ServiceConnection voiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                voiceService = ((VoiceService.VoiceBinder) service).getService();
            } catch (Exception e) {
                e.printStackTrace();
            }
            voiceService.setCallController(IMChatActivity.this);

            if (TextUtils.isEmpty(voiceService.getSession().getChannelName())) {
                // The "com.health.exitlive" broadcast goes out before a new session is built.
                sendBroadcast(new Intent("com.health.exitlive"));
                try {
                    String url = getIntent().getData().toString();
                    if (url.contains("voiceaccompany")) {
                        startVoiceFromIntent();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("accid", accid);
                        // This branch needs userInfo from loadUserInfo. If it is still null, the
                        // exception falls through to the catch below, which then skips this fallback.
                        intent.putExtra("account", "" + userInfo.getUser().getUid());
                        intent.putExtra("avatar", userInfo.getUser().getAvatar());
                        intent.putExtra("price", 1d);
                        intent.putExtra("name", userInfo.getUser().getName());
                        intent.putExtra("calltype", 1);
                        intent.putExtra("r", sourceTag);
                        startVoiceCallFromIntent(intent);
                    }
                } catch (Exception e) {
                    // With no data URI, or when the profile branch threw, a call without a token
                    // is built from the profile if it has loaded, and a call with a token is built
                    // from the launch intent.
                    String toToken = getIntent().getStringExtra("toToken");
                    if ((toToken == null || toToken.length() == 0) && userInfo != null && userInfo.getUser() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("accid", accid);
                        intent.putExtra("account", "" + userInfo.getUser().getUid());
                        intent.putExtra("avatar", userInfo.getUser().getAvatar());
                        intent.putExtra("price", 1d);
                        intent.putExtra("name", userInfo.getUser().getName());
                        intent.putExtra("calltype", 1);
                        intent.putExtra("r", sourceTag);
                        startVoiceCallFromIntent(intent);
                    } else if (toToken != null && toToken.length() > 0) {
                        startVoiceFromIntent();
                    }
                }
            }

            voiceService.startVoiceDevice();
            initViews();

            RtcEngineManager.getInstance().getHandlers().add(rtcEventHandler);

            voiceService.getConnectedData().observe(IMChatActivity.this, entity -> {
                runOnUiThread(() -> showPayDialog(entity));
            });

            setupWindowAndViews();

            // A call already connected at bind time gets the in-call layout immediately instead of
            // waiting for the callback.
            if (voiceService.isConnected()) {
                onCallConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * "immessage" carries an accid. A match with this conversation's accid shows the unread dot on
     * the in-call chat button, and the chat button's click hides it again.
     */
    private Observer<String> messageObserver = new Observer<String>() {
        @Override
        public void onChanged(String value) {
            handleMessage(value);
        }

        public void handleMessage(String message) {
            if (IMChatActivity.this.isFinishing()) {
                return;
            }
            if (dotView == null || message == null || accid == null) {
                return;
            }
            if (message.equals(accid)) {
                runOnUiThread(() -> showDot());
            }
        }

        private void showDot() {
            dotView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * On "dismiss_notice", the value "dismiss_notice_dismiss" clears the app notice on the UI
     * thread; other values are ignored.
     */
    private Observer<String> dismissNoticeObserver = this::onDismissNotice;

    private void onDismissNotice(String action) {
        if (IMChatActivity.this.isFinishing()) {
            return;
        }

        if (action == null) {
            return;
        }
        if (action.equals("dismiss_notice_dismiss")) {
            runOnUiThread(() -> onDismissNoticeAction());
        }
    }


    private void onDismissNoticeAction() {
        CommonUtils.hideNotice(this);
    }

    /**
     * Any "RechargeActivity" result, true or false, closes the pay dialog and clears
     * payDialogShowing, so the dialog can be shown again.
     */
    private Observer<Boolean> rechargeObserver = this::onRechargeResult;

    private void onRechargeResult(Boolean success) {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
            payDialogShowing = false;
            Log.i(logTag, "onActivityResult:dismissdialog");
        }
    }

    private void registerObservers() {
        // All three observers take this activity as lifecycle owner.
        AgoraMessenger.observe(String.class, "immessage", this, messageObserver);
        AgoraMessenger.observe(String.class, "dismiss_notice", this, dismissNoticeObserver);
        AgoraMessenger.observe(Boolean.class, "RechargeActivity", this, rechargeObserver);
    }

    private void setupWindowAndViews() {
        // Final layout step after binding. On API 21 and above the status bar becomes transparent.
        // updateCallState picks the call layout. The outgoing case then adds the money row, the
        // pay buttons and the gift handler; the incoming case shows the more button, builds the
        // RTC status dialog and rebinds the minimise, personal, mic and back buttons. Both cases
        // end in call mode with the app bar pinned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        updateCallState();
        callOnButton.setOnClickListener(this);
        callOffButton.setOnClickListener(this);
        if (voiceService.isCallOut()) {
            micView.setVisibility(View.VISIBLE);
            chatLimitReached = true;
            callButtonLayout.setVisibility(View.GONE);
            setAppBarScroll(false);
            userView.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.VISIBLE);
            callhPayButton.setOnClickListener(view -> onCallOnClick(view));
            payButton.setOnClickListener(view -> onCallRecharge(view));
            if (voiceService.isCallOut()) {
                callhPayButton.setVisibility(View.VISIBLE);
                btnGift.setOnClickListener(view -> onGiftClick(view));
            } else {
                callhPayButton.setVisibility(View.GONE);
            }
        } else {
            payButton.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(view -> onRtcStatusClick(view));

            try {
                initRtcStatusDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (minButton != null) {
                minButton.setVisibility(View.VISIBLE);
            }
            if (minButton != null) {
                minButton.setOnClickListener(view -> onMinButtonClick(view));
            }
            if (personalButton != null) {
                personalButton.setVisibility(View.VISIBLE);
            }
            if (micButton != null) {
                micButton.setVisibility(View.VISIBLE);
            }
            if (personalButton != null) {
                personalButton.setOnClickListener(view -> onPersonalButtonClick(view));
            }

            if (micButton != null) {
                micButton.setOnClickListener(view -> onMicButtonClick(view));
            }

            backButton.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finishOrExit();

                }
            });

            micView.setVisibility(View.VISIBLE);
            chatLimitReached = true;
            callButtonLayout.setVisibility(View.GONE);
            setAppBarScroll(false);
            userView.setVisibility(View.GONE);
        }
    }

    private void onCallOnClick(View view) {
        // Both pay buttons mark the service as recharging before starting payment with the latest
        // connected data.
        VdsAgent.lambdaOnClick(view);
        voiceService.setRecharging(true);
        voiceService.getPayHelper().startPay(voiceService.getConnectedData().getValue());
    }


    private void onCallRecharge(View view) {
        VdsAgent.lambdaOnClick(view);
        voiceService.setRecharging(true);
        voiceService.getPayHelper().startPay(voiceService.getConnectedData().getValue());
    }

    private void onGiftClick(View view) {
        // Opens the gift sheet with result code 2. The target comes from the stored live entity
        // while the app is in a live room. Otherwise, or when that entity has uid 0, it comes from
        // the session uid parsed as int.
        VdsAgent.lambdaOnClick(view);
        if (TextUtils.isEmpty(voiceService.getSession().getUid())) {
            return;
        }
        Intent intent = new Intent(this, LiveGiftBottomActivity.class);
        intent.putExtra("r", sourceTag);
        intent.putExtra("position", "chat");
        LivePreEntity liveEntity = new LivePreEntity();
        if (MyApplication.getInstance().isInLive) {
            liveEntity = PrefUtils.getLiveEntity();
        }
        if (liveEntity == null || liveEntity.getUid() == 0) {
            liveEntity = new LivePreEntity();
            liveEntity.setUid(Integer.parseInt(voiceService.getSession().getUid()));
        }
        intent.putExtra("liveEntity", liveEntity);
        startActivityForResult(intent, requestCodeTwo);
    }

    private void onRtcStatusClick(View view) {
        VdsAgent.lambdaOnClick(view);
        showVoiceActionPopup();
    }

    private void onMinButtonClick(View view) {
        VdsAgent.lambdaOnClick(view);
        showFloatWindow();
    }

    private void onPersonalButtonClick(View view) {
        VdsAgent.lambdaOnClick(view);
        finishOrExit();
    }

    private void onMicButtonClick(View view) {
        // Unlike onMicClick, this variant leaves without rejecting the call.
        VdsAgent.lambdaOnClick(view);
        finishOrExit();
    }

    private void showFloatWindow() {
        // Asks FloatWindowManager to show the floating call window. When it opens, the call helper
        // switches to the floating view, the service is unbound and the activity finishes. When
        // permission is denied, a tip dialog asks for the overlay permission.
        FloatWindowManager.getInstance().requestShow(IMChatActivity.this, new FloatViewCallback() {
            @Override
            public void onOpened() {
                voiceService.getCallHelper().showFloat();
                releaseService();
                finish();
            }

            @Override
            public void onDenied() {
                DialogUtils.showTipDialog(IMChatActivity.this, "未能开启小窗", "请授予聊喻悬浮窗权限，允许聊喻显示在应用上层");
            }
        });
    }


    private void initRtcStatusDialog() {
        // Builds the RTC status dialog, binds its text views and subscribes them to quality
        // updates. The window attributes are edited to 220 × 326 dp, centred.
        View rtcStatusView = LayoutInflater.from(this).inflate(R.layout.layout_rtc_status, null, false);
        bindRtcStatusViews(rtcStatusView);
        rtcStatusDialog = DialogUtils2.Companion.create(this, rtcStatusView);
        if (rtcStatusDialog.getWindow() != null) {
            android.view.WindowManager.LayoutParams lp = rtcStatusDialog.getWindow().getAttributes();
            lp.width = CommonUtils.dp2px(this, 220);
            lp.height = CommonUtils.dp2px(this, 326);
            lp.gravity = Gravity.CENTER;
        }
    }

    private void showRtcStatusDialog() {
        // Shows the status dialog built by initRtcStatusDialog. It is reached only from the more
        // popup, which is wired only in the incoming-call setup.
        if (IMChatActivity.this.isFinishing()) {
            return;
        }

        rtcStatusDialog.show();
    }

    Dialog rtcStatusDialog;

    private ActionPopup voicePopup;

    private void showVoiceActionPopup() {
        // The popup is built once and shown below the more button, lifted by 10 dp.
        if (voicePopup == null) {
            View actionPopLayout = LayoutInflater.from(this).inflate(R.layout.pop_action_voice, null, false);
            voicePopup = ActionPopup.Companion.create(this, actionPopLayout);
            voicePopup.setOnViewListener((view1, popup) -> bindPopupActions(view1, popup)).apply();
        }
        voicePopup.showAsDropDown(moreButton, 0, -CommonUtils.dp2px(this, 10));
    }

    private void bindPopupActions(View view, com.zyyoona7.popup.b basePopup) {
        // Wires the four popup entries: memo, remark name, RTC check and server blacklist.
        view.findViewById(R.id.tv_beiwang).setOnClickListener(v -> onRemarkClick(v));
        LiveBadges badges = LiveBadges.Companion.get(this);
        view.findViewById(R.id.tv_beizhu).setOnClickListener(v -> onRemarkNameClick(badges, v));
        view.findViewById(R.id.tv_check_rtc).setOnClickListener(v -> onCheckRtcClick(v));
        view.findViewById(R.id.tv_black).setOnClickListener(v -> onBlackClick(v));
    }

    private void onRemarkClick(View view) {
        // The session uid is parsed as int for the memo helper, as in the other popup actions.
        VdsAgent.lambdaOnClick(view);
        remarkHelper = MemoHelper.Companion.get(IMChatActivity.this);
        remarkHelper.showMemo(Integer.parseInt(voiceService.getSession().getUid()));
    }

    private void onRemarkNameClick(LiveBadges badges, View view) {
        VdsAgent.lambdaOnClick(view);
        badges.editRemark(Integer.parseInt(voiceService.getSession().getUid())).setOnDismissListener(dialog -> refreshNameViews(badges, dialog)).show();
    }

    private void refreshNameViews(LiveBadges badges, DialogInterface dialog) {
        titleNameText.setText(voiceService.getSession().getName());
        commonNameText.setText(voiceService.getSession().getName());
        badges.showRemark(Integer.parseInt(voiceService.getSession().getUid()), titleNameText);
        badges.showRemark(Integer.parseInt(voiceService.getSession().getUid()), commonNameText);
    }

    private void onCheckRtcClick(View view) {
        VdsAgent.lambdaOnClick(view);
        showRtcStatusDialog();
    }

    private void onBlackClick(View view) {
        VdsAgent.lambdaOnClick(view);
        addToBlacklist();
    }

    private void addToBlacklist() {
        // Server-side blacklist request for the session uid, separate from the NIM blacklist
        // toggled in showMoreMenu. Status "0" toasts success; anything else shows the server's
        // "msg".
        LiaoyuApi.setBlack(true, voiceService.getSession().getUid(), new ApiCallback<ResponseData>() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                if (IMChatActivity.this.isFinishing()) {
                    return;
                }
                if ("0".equals(response.get("status"))) {
                    showToast("成功");
                } else {
                    showToast(response.get("msg"));
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                if (IMChatActivity.this.isFinishing()) {
                    return;
                }
                showToast(e.getMessage());
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Views of the RTC status dialog, assigned in bindRtcStatusViews.
     */
    private SCardView checkCallCard;
    private TextView disableStatusText, qualityText, netStatusText, audioFromText;
    private TextView localQualityText, localNetStatusText, localAudioFromText, rtcStatusText, netLinkText, rtcCloseButton;

    /**
     * Caches the status dialog views and subscribes updateRtcStatus to the "agora_check_quality"
     * codes posted by rtcEventHandler.
     */
    @SuppressLint("NewApi")
    private void bindRtcStatusViews(View view) {
        this.checkCallCard = (SCardView) view.findViewById(R.id.scard_check_call);
        this.disableStatusText = (TextView) view.findViewById(R.id.tv_disable_status);
        this.qualityText = (TextView) view.findViewById(R.id.tv_quality);
        this.netStatusText = (TextView) view.findViewById(R.id.tv_net_status);
        this.audioFromText = (TextView) view.findViewById(R.id.tv_audio_from);
        this.localQualityText = (TextView) view.findViewById(R.id.tv_quality_m);
        this.localNetStatusText = (TextView) view.findViewById(R.id.tv_net_status_m);
        this.localAudioFromText = (TextView) view.findViewById(R.id.tv_audio_from_m);
        this.rtcStatusText = (TextView) view.findViewById(R.id.tv_rtc_status);
        this.netLinkText = (TextView) view.findViewById(R.id.tv_net_link_m);
        this.rtcCloseButton = (TextView) view.findViewById(R.id.close);
        rtcCloseButton.setOnClickListener(v -> onRtcCloseClick(v));

        // Bound to this activity's lifecycle, so the observer is removed when the activity is
        // destroyed. It is guarded by isFinishing inside updateRtcStatus.
        AgoraMessenger.observe(Integer.class, "agora_check_quality", this, integer -> updateRtcStatus(integer));
    }

    private void onRtcCloseClick(View view) {
        VdsAgent.lambdaOnClick(view);
        if (IMChatActivity.this.isFinishing()) {
            return;
        }

        rtcStatusDialog.dismiss();
    }

    /**
     * Refreshes the single status row named by the posted code, reading from the shared status
     * beans. Codes 0 to 3 read remoteStatus into the plain rows; codes 4 to 8 read localStatus
     * into the "_m" rows plus the audio-state and link rows. The case labels compile because the
     * code fields are private final ints with constant initialisers. Returns null as the Kotlin
     * Unit result.
     */
    private Unit updateRtcStatus(Integer item) {
        if (item == null || IMChatActivity.this.isFinishing()) {
            return null;
        }
        switch (item) {
            case qualityCodeMute:
                disableStatusText.setVisibility(remoteStatus.isMuted() ? View.VISIBLE : View.GONE);
                break;
            case qualityCodeQuality:
                qualityText.setText("通话质量：" + remoteStatus.getQuality());
                break;
            case qualityCodeNet:
                String netStr = "上行：" + remoteStatus.getTxQuality() + "\n" + "下行：" + remoteStatus.getRxQuality();
                netStatusText.setText(netStr);
                break;
            case qualityCodeAudioFrom:
                audioFromText.setText("声源：" + remoteStatus.getAudioRoute());
                break;
            case qualityCodeRemoteQuality:
                localQualityText.setText("通话质量：" + localStatus.getQuality());
                break;
            case qualityCodeRemoteNet:
                String remoteNetStr = "上行：" + localStatus.getTxQuality() + "\n" + "下行：" + localStatus.getRxQuality();
                localNetStatusText.setText(remoteNetStr);
                break;
            case qualityCodeRemoteAudio:
                localAudioFromText.setText("声源：" + localStatus.getAudioRoute());
                break;
            case qualityCodeRtcStatus:
                rtcStatusText.setText(localStatus.getLocalAudioState() + "(" + localStatus.getLocalAudioError() + ")");
                break;
            case qualityCodeLink:
                netLinkText.setText(localStatus.getConnectionState() + "(" + localStatus.getConnectionReason() + ")");
                break;
            default:
                break;
        }
        return null;
    }

    private void openQuestionDetail() {
        // Opens the question detail for the session's postId; without one nothing happens.
        if (TextUtils.isEmpty(voiceService.getSession().getPostId())) {
            return;
        }
        Intent intent = new Intent(IMChatActivity.this, QuestionDetailActivity.class);
        intent.putExtra("postId", voiceService.getSession().getPostId());
        startActivity(intent);
        IMChatActivity.this.overridePendingTransition(R.anim.anim_right_in, 0);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // Handles every view registered with setOnClickListener(this). Accepting disables the
        // accept button against repeat taps and shows a loading dialog, which onCallConnected
        // hides.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_q_history:
                Intent questionIntent = new Intent(this, UserQuestionActivity.class);
                startActivity(questionIntent);
                break;
            case R.id.btn_call_on:
                voiceService.acceptCall();
                callOnButton.setEnabled(false);
                if (IMChatActivity.this.isFinishing()) {
                    return;
                }
                showLoading();
                break;
            case R.id.btn_call_off:
                Toast toast = Toast.makeText(this, "拒绝对方呼叫", Toast.LENGTH_SHORT);
                toast.show();
                voiceService.rejectCall();
                break;
            case R.id.btn_callh_off:
                Toast toastH = Toast.makeText(this, "取消呼叫对方", Toast.LENGTH_SHORT);
                toastH.show();
                // Cancelling an outgoing call is refused while callAllowed is still true, during
                // the first three seconds after a voice start. After that, the signaling cancel is
                // sent with code 1 and the call is ended locally.
                if (callAllowed) {
                    showToast("操作频繁 请稍后");
                    break;
                }
                voiceService.getSignaling().cancel(voiceService.getSession().getChannelName(), 1, "cancel", hangupCallback);
                voiceService.endCall();
                break;
            case R.id.btn_calling_speaktype:
                // muteLocalAudioStream(micOn) mutes while the mic is on, and only a return of 0
                // flips the flag and icon. Example: micOn true, mute(true) succeeds, micOn becomes
                // false and the mic-off icon and toast appear.
                if (voiceService.getRtcEngine().muteLocalAudioStream(micOn) == 0) {
                    micOn = !micOn;
                    if (micOn) {
                        Drawable micOnImg = getResources().getDrawable(R.drawable.icon_mic_on);
                        Toast toastViewOn = Toast.makeText(this, "开麦成功现在对方可听到您的声音", Toast.LENGTH_SHORT);
                        toastViewOn.show();
                        micOnImg.setBounds(0, 0, Util.dp2Px(this, 48), Util.dp2Px(this, 48));
                        speakTypeButton.setCompoundDrawables(null, micOnImg, null, null);
                    } else {
                        Toast toastViewOff = Toast.makeText(this, "闭麦成功，对方现在无法听到您的声音", Toast.LENGTH_SHORT);
                        toastViewOff.show();
                        Drawable micOffImg = getResources().getDrawable(R.drawable.icon_mic_off);
                        micOffImg.setBounds(0, 0, Util.dp2Px(this, 48), Util.dp2Px(this, 48));
                        speakTypeButton.setCompoundDrawables(null, micOffImg, null, null);
                    }
                } else {
                    showToast("操作失败，请重试");
                }
                break;
            case R.id.btn_calling_off:
                Toast toastOff = Toast.makeText(this, "挂断通话", Toast.LENGTH_SHORT);
                toastOff.show();
                // hangupByUser is set before hanging up, so the connection-lost handler neither
                // pauses the call nor shows its toast afterwards.
                hangupByUser = true;
                voiceService.getSignaling().hangup(voiceService.getSession().getChannelName(), 3, "callOutHangup", hangupCallback);
                voiceService.endCall();
                break;
            case R.id.btn_calling_playtype:
                // The speakerphone call receives the current flag before it is flipped.
                // soundErrorCode stays -1 if the engine throws, which leads to the failure toast.
                int soundErrorCode = -1;
                try {
                    if (voiceService != null) {
                        soundErrorCode = voiceService.getRtcEngine().setEnableSpeakerphone(speakerOn);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (soundErrorCode == 0) {
                    speakerOn = speakerOn ? false : true;
                    if (speakerOn) {
                        Toast toastSpeakON = Toast.makeText(this, "现使用听筒播放", Toast.LENGTH_SHORT);
                        toastSpeakON.show();
                        Drawable speakOnImg = getResources().getDrawable(R.drawable.icon_mic_ear_out);
                        speakOnImg.setBounds(0, 0, Util.dp2Px(this, 48), Util.dp2Px(this, 48));
                        playTypeButton.setCompoundDrawables(null, speakOnImg, null, null);
                    } else {
                        Toast toastSpeakOff = Toast.makeText(this, "现使用扬声器播放", Toast.LENGTH_SHORT);
                        toastSpeakOff.show();
                        Drawable speakOffImg = getResources().getDrawable(R.drawable.icon_mic_ear_off);
                        speakOffImg.setBounds(0, 0, Util.dp2Px(this, 48), Util.dp2Px(this, 48));
                        playTypeButton.setCompoundDrawables(null, speakOffImg, null, null);
                    }
                } else {
                    showToast("操作失败，请重试");
                }
                break;
            case R.id.btn_calling_chat:
                dotView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void bindCancelClick() {
        // Routes the outgoing layout's cancel button to onClick; updateCallState wires it when it
        // shows that layout.
        callhOffButton.setOnClickListener(this);
    }

    private void showOnlyView(View view) {
        // Hides the three call layouts and the time, name and alert texts, then shows the given
        // view. Callers re-show the texts they need afterwards.
        callhLayout.setVisibility(View.GONE);
        callingLayout.setVisibility(View.GONE);
        callMeLayout.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        nameText.setVisibility(View.GONE);
        micAlertText.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    private void enableCallButtonAfterDelay() {
        // Clears callAllowed three seconds after a voice start, ending the cancel guard in
        // onClick. The TimerTask runs on the timer's own thread and then cancels the timer.
        if (callTimer == null) {
            callTimer = new Timer();
        }
        callTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                callAllowed = false;
                callTimer.cancel();
            }
        }, 3000);
    }


    private void observeSpeakerState() {
        // Applies the initial speaker flag (false) and feeds call-time updates into the timer text
        // for this activity's lifecycle.
        voiceService.getRtcEngine().setEnableSpeakerphone(speakerOn);//外放
        voiceService.getCallTime().observe(this, time -> updateCallTime(time));
    }

    private void updateCallTime(Integer time) {
        timeText.setText(CommonUtils.formatTime(time.intValue()));
    }

    /**
     * Call toggles: micOn tracks the local mic, and speakerOn is the flag passed to
     * setEnableSpeakerphone.
     */
    private boolean micOn = true;
    private boolean speakerOn = false;
    // 是否用户手动挂断电话
    private boolean hangupByUser = false;
    /**
     * true during the three seconds after a voice start, while cancelling a call is refused.
     */
    private boolean callAllowed = true;//频繁点击操作

    private final String logTag = IMChatActivity.class.getName();
    /**
     * Request codes: 1 for the evaluation screen, 2 for the gift sheet.
     */
    private final int requestCodeOne = 1;
    private final int requestCodeTwo = 2;

    /**
     * Result callback for the signaling cancel and hangup; the message is ignored and the Kotlin
     * Unit result is returned as null.
     */
    private Function1<String, Unit> hangupCallback = msg -> onHangupResult(msg);

    private static Unit onHangupResult(String msg) {
        return null;
    }

    private Dialog loadingDialog;

    public void showLoadingDialog(final String text) {
        // Keeps at most one loading dialog by dismissing the previous one first. Failures while
        // creating or showing it are swallowed.
        hideLoadingInternal();
        try {
            loadingDialog = DialogUtils.createLoadingDialog(this, text);
            loadingDialog.show();
        } catch (Exception e) {

        }
    }

    public void showLoading() {
        showLoadingDialog("");
    }

    public void hideLoadingInternal() {
        // Dismisses and forgets the loading dialog; it does nothing when none exists.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception e) {

            }
        }
    }

    public void showToast(String text) {
        // Long toast on the application context.
        final Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
        toast.show();
    }

    //解析跳转过来的数据
    public JSONObject parseCallIntent() {

        // Like parseIntentJson, but also folds the source into sourceTag. Without an "intent"
        // parameter, the URI's "r" is prefixed and null is returned, because decoding null throws.
        // With JSON, its non-empty "r" is prefixed, so r="home" on "chat" gives "home_chat". If
        // the JSON has none, the URI's "r" is prefixed instead.
        if (getIntent() == null) {
            return null;
        }

        String source = "";
        Uri intentUri = getIntent().getData();
        if (intentUri != null) {
            String jsonParamsString = intentUri.getQueryParameter("intent");
            if (jsonParamsString == null) {
                if (TextUtils.isEmpty(sourceTag)) {
                    source = intentUri.getQueryParameter("r");
                } else {
                    source = intentUri.getQueryParameter("r") + "_" + sourceTag;
                }
                if (!TextUtils.isEmpty(source)) {
                    sourceTag = source;
                }
            }
            try {
                String json = URLDecoder.decode(jsonParamsString, "utf-8");
                JSONObject jsonObject = new JSONObject(json);

                if (!TextUtils.isEmpty(jsonObject.optString("r"))) {
                    if (TextUtils.isEmpty(sourceTag)) {
                        source = jsonObject.optString("r");
                    } else {
                        source = jsonObject.optString("r") + "_" + sourceTag;
                    }
                }

                if (TextUtils.isEmpty(source)) {
                    if (TextUtils.isEmpty(sourceTag)) {
                        source = intentUri.getQueryParameter("r");
                    } else {
                        source = intentUri.getQueryParameter("r") + "_" + sourceTag;
                    }
                }

                if (!TextUtils.isEmpty(source)) {
                    sourceTag = source;
                }

                return jsonObject;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public boolean checkVoicePermission() {
        // Checks only the stored login state.
        return PrefUtils.isLoggedIn(getApplicationContext());
    }

    /**
     * "com.health.updateaccompany" refetches the quota. "com.health.nimlogin" loads the peer
     * profile and the own homepage, the loads that initChatArgs skips before login.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.health.updateaccompany")) {
                refreshFollowState();
            } else if (intent.getAction().equals("com.health.nimlogin")) {
                loadUserInfo();
                loadMyInfo();
            }
        }
    };

    private Handler handler = new Handler();

    /**
     * Converts dp to px with the system display density, rounding to the nearest pixel: 150 dp at
     * density 2.75 is 412.5 + 0.5, which gives 413.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sets the scroll flags of the app bar's first child: scroll with exit-until-collapsed when
     * enabled, or 0 to pin the header in place.
     */
    private void setAppBarScroll(boolean canScroll) {
        View appBarLayout = appBar.getChildAt(0);
        AppBarLayout.LayoutParams appbarLayoutParams = (AppBarLayout.LayoutParams) appBarLayout.getLayoutParams();
        if (canScroll) {
            appbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            appBarLayout.setLayoutParams(appbarLayoutParams);
        } else {
            appbarLayoutParams.setScrollFlags(0);
            appBarLayout.setLayoutParams(appbarLayoutParams);
        }
    }

    /**
     * With the "chat" switch on and the source "msg_chat", the header collapses without animation
     * and the call button is hidden; otherwise the call button is shown.
     */
    private void updateChatBarLayout() {
        if (PrefUtils.getChatSwitches().contains("chat") && sourceTag.equals("msg_chat")) {
            appBar.setExpanded(false, false);
            callButtonLayout.setVisibility(View.GONE);
        } else {
            callButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true for back so the pay dialog consumes it; other keys pass through.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    private void reportEmpty(String taId, String contentStr) {
    }

    private void cleanupVoice() {
    }

    /**
     * Call-screen views shared by the layout helpers, assigned in initViews.
     */
    ConstraintLayout callhLayout;
    LinearLayout rvLayout;
    TextView callOnButton;
    TextView callOffButton;
    TextView callhOffButton;
    TextView callingOffButton;
    TextView callhPayButton;
    ImageView callingChatButton;
    ImageView blueBgImage;
    TextView hintText;
    ConstraintLayout callingLayout;
    ConstraintLayout callMeLayout;
    TextView payButton;
    TextView micAlertText;
    View userView, micView;
    View dotView;

    /**
     * Latest RTC figures for the peer (remoteStatus) and for this device (localStatus), written by
     * rtcEventHandler and read by updateRtcStatus.
     */
    private AgoraStatusBean remoteStatus = new AgoraStatusBean();
    private AgoraStatusBean localStatus = new AgoraStatusBean();

    /**
     * Codes posted on "agora_check_quality" to say which status row changed.
     */
    private final int qualityCodeMute = 0;
    private final int qualityCodeQuality = 1;
    private final int qualityCodeNet = 2;
    private final int qualityCodeAudioFrom = 3;
    private final int qualityCodeRemoteQuality = 4;
    private final int qualityCodeRemoteNet = 5;
    private final int qualityCodeRemoteAudio = 6;
    private final int qualityCodeRtcStatus = 7;
    private final int qualityCodeLink = 8;

    /**
     * Added to the shared RtcEngineManager when the service binds and removed in onDestroy. Each
     * callback stores the new figures and posts a quality code through AgoraMessenger instead of
     * touching views. The only direct UI action, the poor-network toast, goes through
     * runOnUiThread.
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @SuppressLint("NewApi")
        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            Log.i(logTag, "onUserMuteAudio:" + uid);
            // The current user's uid selects localStatus; any other uid selects remoteStatus.
            if (Objects.equals(uid, MyApplication.getInstance().getUserInfo().getUid())) {
                localStatus.setMuted(muted);
            } else {
                remoteStatus.setMuted(muted);
            }
            AgoraMessenger.post(Integer.class, "agora_check_quality", Integer.valueOf(qualityCodeMute));
        }

        @SuppressLint("NewApi")
        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            Log.i(logTag, "onRemoteAudioStats:" + stats.uid);
            if (Objects.equals(stats.uid, MyApplication.getInstance().getUserInfo().getUid())) {
                localStatus.setRemoteAudioStats(stats);
                AgoraMessenger.post(Integer.class, "agora_check_quality", Integer.valueOf(qualityCodeRemoteQuality));
            } else {
                remoteStatus.setRemoteAudioStats(stats);
                AgoraMessenger.post(Integer.class, "agora_check_quality", Integer.valueOf(qualityCodeQuality));
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            Log.i(logTag, "onNetworkQuality:" + uid);
            // uid 0 denotes this device in network-quality reports, so its figures go to
            // localStatus and may trigger the warning toast.
            if (uid == 0) {
                runOnUiThread(() -> showQualityWarning(txQuality, rxQuality));
                localStatus.setTxQuality(txQuality);
                localStatus.setRxQuality(rxQuality);
                AgoraMessenger.post(Integer.class, "agora_check_quality", Integer.valueOf(qualityCodeRemoteNet));
            } else {
                remoteStatus.setTxQuality(txQuality);
                remoteStatus.setRxQuality(rxQuality);
                AgoraMessenger.post(Integer.class, "agora_check_quality", Integer.valueOf(qualityCodeNet));
            }
        }

        private void showQualityWarning(int txQuality, int rxQuality) {
            // Uplink and downlink values 4 to 6 each raise the poor-network toast, so two toasts
            // can appear at once.
            if (txQuality == 4 || txQuality == 5 || txQuality == 6) {
                Toast.makeText(IMChatActivity.this, "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_SHORT).show();
            }
            if (rxQuality == 4 || rxQuality == 5 || rxQuality == 6) {
                Toast.makeText(IMChatActivity.this, "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            Log.i(logTag, "onAudioRouteChanged:" + routing);
            localStatus.setAudioRoute(routing);
            AgoraMessenger.post(Integer.class, "agora_check_quality", Integer.valueOf(qualityCodeRemoteAudio));
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            Log.i(logTag, "onLocalAudioStateChanged:" + state + "|error:" + error);
            localStatus.setLocalAudioState(state);
            localStatus.setLocalAudioError(error);
            AgoraMessenger.post(Integer.class, "agora_check_quality", Integer.valueOf(qualityCodeRtcStatus));
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            Log.i(logTag, "onConnectionStateChanged:" + state + "|reason:" + reason);
            // For reason code 5, the call is paused and a lost-connection toast is shown, unless
            // the activity is finishing or the user hung up. Those two early returns also skip
            // recording and posting the state.
            if (reason == 5) {

                if (isFinishing()) {
                    return;
                }

                if (hangupByUser) {
                    return;
                }

                pauseCall();

                showToast("失去网络连接");
            }
            localStatus.setConnectionState(state);
            localStatus.setConnectionReason(reason);
            AgoraMessenger.post(Integer.class, "agora_check_quality", Integer.valueOf(qualityCodeLink));
        }
    };

    /**
     * Pay dialog, built once in showPayDialog. payDialogShowing blocks a second show until the
     * recharge observer clears it.
     */
    private Dialog payDialog;
    private Button payConfirmButton;
    private ImageView payCloseButton;
    private TextView payMoneyText;
    private boolean payDialogShowing = false;

    /**
     * RTC playback volume driven by the volume keys, kept within 0 to 400 and starting at 100.
     */
    private int volume = 100;
}
