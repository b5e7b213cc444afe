/*
 * Runs the screen for composing a forum post, in one of two flows that share a single ForumEntity
 * draft. Launch extras, or an intent JSON payload that overrides them, fill the draft; the title
 * and content watchers, media pickers, anonymous toggle, location lookup and setPermission keep
 * writing user input into it. In the ordinary flow, tapping next validates, then confirms a known
 * circle or opens a circle chooser before PostForumService starts and the post detail opens. In
 * tarot mode, the service's "updatepost" EventBus reply supplies an order, pay items are fetched
 * and a pay dialog drives payment. contentDirty records edits since the last successful post, so
 * an existing order is reused only when nothing changed.
 */
package com.health.liaoyu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.health.liaoyu.adapter.EmotionPagerAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.new_liaoyu.activity.NewRechargeActivity;
import com.health.liaoyu.entity.CityEntity;
import com.health.liaoyu.entity.EventHelper;
import com.health.liaoyu.entity.ForumEntity;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.fragement.EmotionFragmentFactory;
import com.health.liaoyu.fragement.EmotiomComplateFragment;
import com.health.liaoyu.service.PostForumService;
import com.health.liaoyu.utils.AppConstants;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.InputHelper;
import com.health.liaoyu.utils.KeyboardDetector;
import com.health.liaoyu.utils.LocationHelper;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.TimeUtils;
import com.health.liaoyu.view.EmotionKeyboard;
import com.health.liaoyu.view.MyGridView;
import com.health.liaoyu.view.MyListView;
import com.health.liaoyu.view.NoHorizontalScrollerViewPager;
import com.health.statistics.entity.StatisticsHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.checker.StandardChecker;
import com.yanzhenjie.permission.checker.DoubleChecker;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布帖子
 */

public class PostingForumActivity extends BasePayActivity {

    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.contentLayout)
    LinearLayout contentLayout;
    @BindView(R.id.titleDivider)
    View titleDivider;
    @BindView(R.id.chooseMediaLayout)
    LinearLayout chooseMediaLayout;
    @BindView(R.id.mediaDivider)
    View mediaDivider;
    @BindView(R.id.anonymousLayout)
    LinearLayout anonymousLayout;
    @BindView(R.id.anonymousToggle)
    ToggleButton anonymousToggle;
    @BindView(R.id.mediaLayout)
    LinearLayout mediaLayout;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.locationLayout)
    LinearLayout locationLayout;
    @BindView(R.id.tv_permisson_hint)
    TextView tvPermissonHint;
    @BindView(R.id.setViewPermissionView)
    LinearLayout setViewPermissionView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.ll_emotion_layout)
    LinearLayout ll_emotion_layout;
    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    /**
     * Pages the emoji fragments supplied through EmotionPagerAdapter in initViews.
     */
    @BindView(R.id.viewPager)
    NoHorizontalScrollerViewPager viewPager;

    /**
     * 0：他人可付费查看解答
     * 1：保密，仅自己可查看解答
     * 2：他人可免费查看解答
     */
    private int permissionType;
    /**
     * Selects the paid ask flow. It comes from the isFromTarot extra, or is recomputed as
     * postStyle 1, 2 or 3 when an intent JSON payload is present. It gates onEvent, the
     * next-button rules, the picker limit and the index shift used when deleting grid images.
     */
    private boolean fromTarot;
    /**
     * The draft being edited. Watchers and handlers copy input into it as it changes, so submit
     * code reads the entity rather than the views. When neither the extras nor the JSON payload
     * supply one, onCreate only shows the exit prompt.
     */
    private ForumEntity forumEntity;
    /**
     * Controls only whether the anonymous row is visible; the toggle's checked state comes from
     * forumEntity.getIsAnonymous().
     */
    private boolean showAnonymous;
    /**
     * Built lazily on the first showCircleConfirm call and reused by later calls.
     */
    private Dialog circleDialog;
    /**
     * Built lazily by showPayDialog and reused; wallet payment, recharge return and payment
     * success dismiss it if it is showing.
     */
    private Dialog payDialog;
    /**
     * Shown in the header and the confirm dialog; together with a circle id on the entity it lets
     * chooseCircle skip ChooseCircleActivity.
     */
    private String circleName;
    /**
     * Copy of the entity type taken once in initViews; the next-button checks test it alongside
     * the live forumEntity.getType().
     */
    private int postType;

    /**
     * Order id from the latest "updatepost" event; PayClickListener refuses to pay and closes the
     * screen while it is empty.
     */
    private String orderId;
    /**
     * Id of the created post from the "updatepost" event; only set in tarot mode, and when set
     * openPostDetail opens the post by id.
     */
    private String postId;
    /**
     * Price divided from cents, e.g. a "payValue" of "1990" becomes 19.9; it is passed to the pay
     * dialog as the value each pay item is compared against.
     */
    private double payValue;
    /**
     * Price remembered by each PayClickListener constructor, so wallet payment can resume with it
     * after the recharge screen returns under request code 5.
     */
    private double pendingPayValue;
    /**
     * Defaults to 1 in tarot mode and 0 otherwise, may be overridden by the JSON payload, picks
     * the header in setTarotTitle, and with value 3 makes onPaySuccess return to the caller
     * instead of opening the post.
     */
    private int postStyle;
    /**
     * City last shown in the address line, read from PrefUtils or delivered by LocationHelper.
     */
    private CityEntity city;
    /**
     * Placeholder for the content box; when non-empty it replaces any type-specific hint set in
     * initViews.
     */
    private String hintContent;
    /**
     * Album and selection bundle returned by the image picker, kept so the next pick reopens with
     * the same selection.
     */
    private Album album;
    private Bundle selectionBundle;
    /**
     * Attached to whichever edit text currently has focus, starting with the content box.
     */
    private InputHelper inputHelper;
    private EmotionKeyboard emotionPanel;
    /**
     * Prefix that startPostService prepends to the content a single time, after which it is
     * cleared.
     */
    private String configText;
    /**
     * Starts checked; the check icon in the video block toggles it, and next is refused while
     * postType is 3 and it is false.
     */
    private boolean agreementChecked = true;
    /**
     * True once the draft changed after the last successful tarot post; content edits, anonymity,
     * permission, media picks and deletions set it, and "updatepost" clears it.
     */
    private boolean contentDirty;
    /**
     * Wallet amount of the tapped wallet pay item, its cent value divided by 100, compared against
     * the price before paying.
     */
    private double payAmount;
    /**
     * The user's choice to attach a location; tapping the address flips it and refreshLocation
     * then fills or clears the entity's location.
     */
    private boolean locationEnabled = true;
    /**
     * Lets the "give up?" prompt appear only on the first cancel of the pay dialog.
     */
    private boolean payWarningShown = true;

    /**
     * Acts only while the screen is alive and in tarot mode. On "updatepost" the post is saved, so
     * ids and price are stored and pay items are fetched; on "UPDATEPOST_FAIL" the server message,
     * or a default prompt when that is empty, is offered with a resubmit button.
     */
    public void onEvent(final BaseResp resp) {
        if (isFinishing() || !fromTarot) {
            return;
        }
        if (EventHelper.isEvent(resp, "updatepost")) {
            // Cleared before the order request so a later tap on next reuses this orderId instead
            // of posting again, unless the user edits first.
            contentDirty = false;
            orderId = resp.getString("orderId");
            postId = resp.getString("postId");
            try {
                // Parses a cent string, e.g. "990" gives 9.9; any failure, a null string included,
                // is swallowed and payValue keeps its earlier value, 0.0 at first.
                payValue = Integer.parseInt(resp.getString("payValue")) / 100.0;
            } catch (Exception e) {
            }
            dismissLoadingDialog();
            requestAskOrder();
        } else if (EventHelper.isEvent(resp, "UPDATEPOST_FAIL")) {
            dismissLoadingDialog();
            String alert = "发帖失败，是否重新提交?";
            if (!TextUtils.isEmpty(resp.getString("message"))) {
                alert = resp.getString("message");
            }
            // Resubmit runs the post service again with the current draft; cancel leaves the draft
            // as it is for further editing.
            DialogUtils.showDialog(this, "提示", alert, "重新提交", new DialogCallbacks.DialogClickListener() {
                @Override
                public void onClick(int index) {
                    retryPost(index);
                }
            }, "取消", null);
        }
    }

    /**
     * Restarts the post service with the current draft, including any edits made since the
     * failure.
     */
    private void retryPost(int index) {
        startPostService();
    }

    /**
     * Reads launch extras into fields, lets an intent JSON payload override them, then registers
     * for EventBus and builds the views. Registration and setup are skipped when no draft exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_forum);

        ButterKnife.bind(this);

        forumEntity = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
        fromTarot = getIntent().getBooleanExtra("isFromTarot", false);
        showAnonymous = getIntent().getBooleanExtra("isShowAnonymous", false);
        circleName = getIntent().getStringExtra("circleTitle");
        hintContent = getIntent().getStringExtra("hintContent");
        configText = getIntent().getStringExtra("configText");

        // A tarot launch without the postStyle extra gets style 1, any other launch 0.
        postStyle = getIntent().getIntExtra("postStyle", fromTarot ? 1 : 0);

        // Previous picker state passed in by the caller, so the first picker open can restore that
        // selection.
        selectionBundle = getIntent().getBundleExtra("extra_result_bundle");
        album = getIntent().getParcelableExtra("extra_album");

        // When a JSON payload is present it supplies type, circle, question post id, operator,
        // images, style, circle name, prefix, placeholder and anonymity, creating the draft if the
        // extras gave none.
        JSONObject obj = getIntentJson();
        if (obj != null) {
            if (forumEntity == null) {
                forumEntity = new ForumEntity();
            }
            forumEntity.setType(obj.optInt("type"));
            forumEntity.setCircleId(obj.optString("circleId"));
            forumEntity.setQuestionPostId(obj.optString("postId"));
            forumEntity.setQuestionOperator(obj.optString("operator"));

            if (obj.has("images")) {
                JSONArray images = obj.optJSONArray("images");
                ArrayList<QiniuUploadResp> banners = new ArrayList<>();
                for (int i = 0; i < images.length(); i++) {
                    JSONObject jo = images.optJSONObject(i);
                    QiniuUploadResp banner = new QiniuUploadResp();
                    // The payload's first image is marked undeletable; the grid hides its delete
                    // button and tarot deletion shifts the picker index past it.
                    if (i == 0) {
                        banner.setCanDel(false);
                    }
                    banner.setUrl(jo.optString("url"));
                    banner.setWidth(jo.optInt("width"));
                    banner.setHeight(jo.optInt("height"));
                    banner.setOrientation(jo.optString("orientation"));
                    banners.add(banner);
                }
                forumEntity.setImages(banners);
            }

            postStyle = obj.optInt("postStyle");
            // Recomputed from the payload style, e.g. postStyle 2 yields true and 0 yields false,
            // overriding the isFromTarot extra.
            fromTarot = postStyle == 1 || postStyle == 2 || postStyle == 3;
            circleName = obj.optString("circleName");
            configText = obj.optString("prefix");
            hintContent = obj.optString("placeholder");
            // Only the value 1 shows the anonymous row; a missing key reads as 0 and hides it.
            showAnonymous = obj.optInt("isShowAnonymous") == 1;
            forumEntity.setIsAnonymous(obj.optInt("isAnonymous"));

            if (fromTarot) {
                // Tarot drafts carry the "taluo" source marker into the post service.
                forumEntity.setFromSrc("taluo");
            }

        }

        // Nothing to edit: only the exit prompt is shown and the rest of setup does not run.
        if (forumEntity == null) {
            confirmExit();
            return;
        }

        // Registered only after a draft exists, so onEvent never runs without one; registration
        // errors are swallowed.
        try {
            EventBus.getDefault().register(PostingForumActivity.this);
        } catch (Exception e) {
        }

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CommonUtils.skipPermissionRequest() && AndPermission.hasPermissions(PostingForumActivity.this,
                new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})) {
            refreshLocation();
        }
    }

    /**
     * Fills the editors from the draft, sets up the emoji panel, visibility and hints for the
     * draft type, sizes the content box per mode and wires every listener that keeps forumEntity
     * in step with the views.
     */
    private void initViews() {
        if (!TextUtils.isEmpty(forumEntity.getTitle())) {
            etTitle.setText(forumEntity.getTitle());
        }
        if (!TextUtils.isEmpty(forumEntity.getContent())) {
            etContent.setText(forumEntity.getContent());
        }
        // The emotion keyboard starts targeting the content box; the focus listeners below
        // retarget it.
        emotionPanel = EmotionKeyboard.with(this)
                .bindEmotionView(ll_emotion_layout)
                .bindContentView(contentLayout)
                .bindEditText(etContent)
                .bindEmotionButton(ivEmoji)
                .build();

        inputHelper = InputHelper.create(this);
        inputHelper.attach(etContent);

        EmotionFragmentFactory factory = EmotionFragmentFactory.getInstance();
        // Only the fragment from factory slot 1 is paged, so the pager has a single page.
        EmotiomComplateFragment emotiomComplateFragment = (EmotiomComplateFragment) factory.getFragment(1);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(emotiomComplateFragment);
        EmotionPagerAdapter adapter = new EmotionPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);

        // Runs after the text is loaded so the visibility and colour rules see the initial title
        // and content.
        updateTitleVisibility();
        updateMediaVisibility();
        updateNextButtonColor();

        anonymousLayout.setVisibility(showAnonymous ? View.VISIBLE : View.GONE);
        anonymousToggle.setChecked(forumEntity.getIsAnonymous() == 1 ? true : false);
        postType = forumEntity.getType();
        // Type 2 shows the image grid and type 3 the video block, both with a shorter hint; type 1
        // needs no media view.
        switch (forumEntity.getType()) {
            case 2:
                etContent.setHint("说点什么");
                showImageGrid();
                break;
            case 3:
                etContent.setHint("说点什么");
                showVideo();
                break;
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) etContent.getLayoutParams();

        // Tarot mode uses a 115dp content box and the tarot header; otherwise 65dp with the circle
        // header and, if a circle id is set, the alternative next label. Both modes start the
        // location check.
        if (fromTarot) {
            params.height = CommonUtils.dip2px(this, 115);
            setTarotTitle();
            checkLocationPermission();
        } else {
            params.height = CommonUtils.dip2px(this, 65);
            if (!TextUtils.isEmpty(circleName)) {
                tvTitle.setText("发布到" + circleName + "社区");
            }
            if (!TextUtils.isEmpty(forumEntity.getCircleId())) {
                tvNext.setText(getResources().getString(R.string.forum_text_next));
            }
            checkLocationPermission();
        }

        // Applied after the type hints so a caller placeholder wins over them.
        if (!TextUtils.isEmpty(hintContent)) {
            etContent.setHint(hintContent);
        }
        etContent.setLayoutParams(params);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tarot posts need at least 10 characters of trimmed content; empty content fails
                // too, e.g. 9 characters toasts and focuses the content box.
                if (fromTarot && (
                        TextUtils.isEmpty(forumEntity.getContent()) ||
                                (!TextUtils.isEmpty(forumEntity.getContent()) && forumEntity.getContent().length() < 10))) {
                    showToast("帖子内容不得少于10字");
                    etContent.requestFocus();
                    return;
                }

                // Text posts are checked in this order: content present, visible title present,
                // content at least 20, visible title at least 4. The first failure toasts and
                // focuses its field, so a 15-character tarot text post passes the check above but
                // stops here.
                if (postType == 1 || forumEntity.getType() == 1) {
                    if (TextUtils.isEmpty(forumEntity.getContent())) {
                        showToast("请输入内容");
                        etContent.requestFocus();
                        return;
                    }
                    if (etTitle.getVisibility() == View.VISIBLE && TextUtils.isEmpty(forumEntity.getTitle())) {
                        showToast("请输入标题");
                        etTitle.requestFocus();
                        return;
                    }
                    if (forumEntity.getContent().length() < 20) {
                        showToast("帖子内容不得少于20字");
                        etContent.requestFocus();
                        return;
                    }
                    if (etTitle.getVisibility() == View.VISIBLE && forumEntity.getTitle().length() < 4) {
                        showToast("标题不得少于4个字");
                        etTitle.requestFocus();
                        return;
                    }
                }

                // A video post must have the upload agreement checked.
                if (postType == 3 && !agreementChecked) {
                    showToast("发布前三思而后行请阅读上传须知");
                    return;
                }

                // Tarot mode reuses the existing order when nothing changed since the last
                // successful post; otherwise it shows loading and posts again, with the reply
                // arriving through onEvent. Other modes move on to circle selection.
                if (fromTarot) {
                    CommonUtils.logEvent(PostingForumActivity.this, "taluo_ask");
                    if (!contentDirty && !TextUtils.isEmpty(orderId)) {
                        requestAskOrder();
                    } else {
                        showLoadingDialog();
                        startPostService();
                    }
                } else {
                    chooseCircle();
                }
            }
        });

        // When the soft keyboard closes and the emoji panel is not open, resets the emoji button
        // to its plain icon.
        new KeyboardDetector(rootView).setListener(new KeyboardDetector.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardClosed() {
                if (!emotionPanel.isEmotionShown()) {
                    ivEmoji.setImageResource(R.drawable.icon_emoji_black);
                }
            }

            @Override
            public void onKeyboardOpened(int keyboardHeight) {

            }
        });

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Warns on every change while the title is 30 characters or longer; it does not
                // shorten the text.
                if (etTitle.getText().length() >= 30) {
                    showToast("标题不能超过30字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The entity stores the trimmed title, so leading or trailing spaces do not count
                // toward the length rules.
                if (forumEntity != null) {
                    forumEntity.setTitle(s.toString().trim());
                }
                updateNextButtonColor();
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Warns on every change while the content is 4000 characters or longer, without
                // cutting it.
                if (etContent.getText().length() >= 4000) {
                    showToast("内容不能超过4000字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (forumEntity != null) {
                    // Any content edit forces the next tarot submit to post again instead of
                    // reusing orderId.
                    contentDirty = true;
                    forumEntity.setContent(s.toString().trim());
                }
                updateNextButtonColor();
            }
        });

        etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focused box becomes the target of the emoji panel and input helper; title
                // focus also switches the panel into title mode.
                if (hasFocus && emotionPanel != null) {
                    emotionPanel.bindEditText(etTitle);
                    inputHelper.attach(etTitle);
                    emotionPanel.setTitleMode(true);
                }
            }
        });

        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && emotionPanel != null) {
                    emotionPanel.bindEditText(etContent);
                    inputHelper.attach(etContent);
                }
            }
        });

        anonymousToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Anonymity is part of the post, so changing it forces a new tarot post.
                contentDirty = true;
                forumEntity.setIsAnonymous(isChecked ? 1 : 0);
            }
        });

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideoPicker();
            }
        });
    }

    /**
     * Sets the header for postStyle 1, 2 or 3, leaving it unchanged for other values, and switches
     * the anonymous label and next button to their ask wording.
     */
    private void setTarotTitle() {
        switch (postStyle) {
            case 1:
                tvTitle.setText(getResources().getString(R.string.forum_title_tarot));
                break;
            case 2:
                tvTitle.setText("追问");
                break;
            case 3:
                tvTitle.setText("向TA提问");
                break;
        }
        tvHideName.setText(getResources().getString(R.string.hidename_text_ask));
        tvNext.setText(getResources().getString(R.string.forum_text_next_tarot));
    }

    @BindView(R.id.tv_hide_name)
    TextView tvHideName;

    /**
     * Maps a permission type to the entity's charge and listen flags and shows its hint: 0 gives
     * charge 1 and listen 1, 1 gives charge 1 and listen 0, 2 gives charge 0 and listen 1. Other
     * values leave the flags untouched and set an empty hint. It always marks the draft changed.
     */
    public void setPermission(int permission) {
        contentDirty = true;
        permissionType = permission;
        StringBuilder permissionHint = new StringBuilder();
        switch (permissionType) {
            case 0:
                forumEntity.setIsCharge(1);
                forumEntity.setIsListen(1);
                permissionHint.append("他人可以付费查看解答");
                break;
            case 1:
                forumEntity.setIsCharge(1);
                forumEntity.setIsListen(0);
                permissionHint.append("保密，仅我能查看解答");
                break;
            case 2:
                forumEntity.setIsCharge(0);
                forumEntity.setIsListen(1);
                permissionHint.append("他人可以免费查看解答");
                break;
        }
        tvPermissonHint.setText(permissionHint.toString());
    }

    /**
     * The title and its divider show only for type 1 and hide for types 2 and 3; other types keep
     * the current visibility.
     */
    private void updateTitleVisibility() {
        if (forumEntity == null) {
            return;
        }
        switch (forumEntity.getType()) {
            case 1:
                etTitle.setVisibility(View.VISIBLE);
                titleDivider.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                etTitle.setVisibility(View.GONE);
                titleDivider.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the picker buttons allowed by the current media. Type 1 offers image and video; type 2
     * with no images falls back to type 1; with 1 to 8 images only image adding remains; at 9 both
     * buttons hide; type 3 hides both because a video is already attached.
     */
    private void updateMediaVisibility() {
        if (forumEntity == null) {
            return;
        }
        switch (forumEntity.getType()) {
            case 1:
                mediaDivider.setVisibility(View.VISIBLE);
                chooseMediaLayout.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.VISIBLE);
                ivVideo.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (forumEntity.getImages().size() == 0) {
                    // Removing the last image turns the draft back into a text post, so the type 1
                    // rules for the next button apply again.
                    forumEntity.setType(1);
                    mediaDivider.setVisibility(View.VISIBLE);
                    chooseMediaLayout.setVisibility(View.VISIBLE);
                    ivImage.setVisibility(View.VISIBLE);
                    ivVideo.setVisibility(View.VISIBLE);
                    updateNextButtonColor();
                } else if (forumEntity.getImages().size() < 9) {
                    mediaDivider.setVisibility(View.VISIBLE);
                    chooseMediaLayout.setVisibility(View.VISIBLE);
                    ivImage.setVisibility(View.VISIBLE);
                    ivVideo.setVisibility(View.GONE);
                } else {
                    ivImage.setVisibility(View.GONE);
                    ivVideo.setVisibility(View.GONE);
                }
                break;
            case 3:
                updateNextButtonColor();
                ivImage.setVisibility(View.GONE);
                ivVideo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Created on the first showImageGrid call and kept, so later picks only refresh the adapter's
     * data.
     */
    private MyGridView imageGrid;
    private PostImageAdapter imageAdapter;

    /**
     * Binds the draft's image list to the grid and makes the grid the only child of mediaLayout,
     * replacing a video block if one was there.
     */
    private void showImageGrid() {
        if (forumEntity == null) {
            return;
        }
        if (imageGrid == null) {
            imageGrid = new MyGridView(this);
            imageGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            imageGrid.setHorizontalSpacing(CommonUtils.dip2px(this, 10));
            imageGrid.setVerticalSpacing(CommonUtils.dip2px(this, 10));
            // Five columns with 10dp gaps.
            imageGrid.setNumColumns(5);
        }
        if (imageAdapter == null) {
            imageAdapter = new PostImageAdapter();
            imageGrid.setAdapter(imageAdapter);
        }
        imageAdapter.setImages(forumEntity.getImages());
        mediaLayout.removeAllViews();
        mediaLayout.addView(imageGrid);
    }

    /**
     * Views of the video block, looked up once when item_forum_video is first inflated and reused
     * by later showVideo calls.
     */
    private ImageView videoCoverView;
    private ImageView videoDeleteView;
    private TextView videoTimeView;
    private ImageView agreeCheckView;
    private TextView agreementView;
    private RelativeLayout videoLayout;
    private View videoView;

    /**
     * Shows the draft's video with a cover frame and duration, records duration and a saved cover
     * snapshot on the entity, and wires delete, preview, agreement and check handlers. Without a
     * video path it does nothing.
     */
    private void showVideo() {
        if (forumEntity == null || TextUtils.isEmpty(forumEntity.getVideo())) {
            return;
        }

        if (videoView == null) {
            videoView = View.inflate(this, R.layout.item_forum_video, null);
            videoCoverView = (ImageView) videoView.findViewById(R.id.iv_img);
            videoDeleteView = (ImageView) videoView.findViewById(R.id.iv_close);
            videoTimeView = (TextView) videoView.findViewById(R.id.tv_time);
            agreeCheckView = (ImageView) videoView.findViewById(R.id.iv_check);
            agreementView = (TextView) videoView.findViewById(R.id.tv_agreement);
            videoLayout = (RelativeLayout) videoView.findViewById(R.id.videoLayout);

            // The agreement label is HTML so that part of it renders in red.
            agreementView.setText(Html.fromHtml("已阅读<font color='#ff3939'>用户上传须知</font>"));
        }

        // 获取视频的封面
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(forumEntity.getVideo());
        Bitmap picture = media.getFrameAtTime();
        videoCoverView.setImageBitmap(picture);
        //播放时长单位为毫秒
        String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        // Any failure here, such as missing duration metadata or a snapshot save error, silently
        // stops the remaining steps.
        try {
            // Duration metadata is in milliseconds and is cut to whole seconds: 75500 ms becomes
            // 75 s, shown as "01:15" and stored as videoMins.
            videoTimeView.setText(DateUtils.formatElapsedTime(Long.parseLong(duration) / 1000));
            forumEntity.setVideoMins(Long.parseLong(duration) / 1000);
            String snap = CommonUtils.saveBitmap(picture);
            QiniuUploadResp snapImg = new QiniuUploadResp();
            snapImg.setUrl(snap);

            // 获取视频截图的宽高
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding bounds only reads the saved snapshot's width and height without loading its
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(snap, options);
            snapImg.setWidth(options.outWidth);
            snapImg.setHeight(options.outHeight);
            forumEntity.setVideoSnap(snapImg);

        } catch (Exception e) {
        }

        videoDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the video empties the media area and turns the draft back into a type 1
                // post, restoring both picker buttons.
                contentDirty = true;
                mediaLayout.removeAllViews();
                forumEntity.setType(1);
                updateNextButtonColor();
                updateMediaVisibility();
            }
        });

        // Tapping the block previews the local video file in the player screen.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PostingForumActivity.this, PLMediaPlayerActivity.class);
                intent.putExtra("videoPath", forumEntity.getVideo());
                intent.putExtra("path", "video_preview");
                startActivity(intent);
            }
        });

        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PostingForumActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.forum-app.example/hd/video/agreement");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });

        // Flips the agreement flag and its icon; the next button checks this flag for video posts.
        agreeCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementChecked = !agreementChecked;
                agreeCheckView.setBackgroundResource(agreementChecked ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
            }
        });

        // The video block replaces whatever mediaLayout held, such as an image grid.
        mediaLayout.removeAllViews();
        mediaLayout.addView(videoView);
    }

    /**
     * Only colours the next button, red when it looks ready and grey otherwise; the real checks
     * run on tap. Type 1 is grey while content or a visible title is empty; media types are always
     * red.
     */
    private void updateNextButtonColor() {
        if (forumEntity.getType() == 1) {
            if (TextUtils.isEmpty(forumEntity.getContent()) || (etTitle.getVisibility() == View.VISIBLE && TextUtils.isEmpty(forumEntity.getTitle()))) {
                tvNext.setTextColor(getResources().getColor(R.color.grey_main));
            } else {
                tvNext.setTextColor(getResources().getColor(R.color.red));
            }
        } else {
            tvNext.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * 权限相关，获取定位权限
     */
    private void checkLocationPermission() {
        // Hides the permission row, then reads location directly when runtime requests are
        // skipped, or asks for coarse and fine location through AndPermission.
        setViewPermissionView.setVisibility(View.GONE);
        if (CommonUtils.skipPermissionRequest()) {
            refreshLocation();
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                    .onDenied(permissions -> {
                        // Denied: the address line becomes a prompt link. If the user chose never
                        // to be asked again, the permission dialog shows when StandardChecker
                        // reports granted but DoubleChecker does not, and tapping the prompt opens
                        // the settings dialog; otherwise tapping asks again.
                        locationLayout.setBackground(null);
                        tvAddress.setText(Html.fromHtml("有定位，输入地址更快捷" + "    <u><b>去授权</b></u>"));
                        if (AndPermission.hasAlwaysDeniedPermission(PostingForumActivity.this,
                                new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})) {

                            if (new StandardChecker().hasPermission(PostingForumActivity.this, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION") &&
                                    !new DoubleChecker().hasPermission(PostingForumActivity.this, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
                                List<String> permissions1 = new ArrayList<>();
                                permissions1.add("android.permission.ACCESS_COARSE_LOCATION");
                                permissions1.add("android.permission.ACCESS_FINE_LOCATION");
                                DialogUtils.showPermissionDialog(PostingForumActivity.this, "地理位置权限", "请授予聊喻地理位置权限", permissions1);
                            }
                            tvAddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.showPermissionSettingDialog(PostingForumActivity.this);
                                }
                            });
                        } else {
                            tvAddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkLocationPermission();
                                }
                            });
                        }
                    })
                    .onGranted(permissions -> {
                        // Granted: the address line toggles location on tap and gets its framed
                        // background back before the first lookup.
                        tvAddress.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                locationEnabled = !locationEnabled;
                                refreshLocation();
                            }
                        });
                        locationLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(PostingForumActivity.this, R.drawable.circle_news_bg));
                        refreshLocation();
                    })
                    .start();
        }
    }

    /**
     * With location enabled, uses the cached city, or locates afresh through LocationHelper when
     * none is cached or its id is 0, and caches the result. The address then reads the city name
     * followed by " x ", tapping toggles. Disabled clears the entity location and shows a grey
     * placeholder.
     */
    private void refreshLocation() {
        if (locationEnabled) {
            city = PrefUtils.getCity(this);
            tvAddress.setTextColor(getResources().getColor(R.color.dark_light));
            if (city == null || city.getCityId() == 0) {
                LocationHelper locationHelper = new LocationHelper(PostingForumActivity.this);
                locationHelper.setLocationCallback(new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocated(CityEntity city) {
                        // The lookup is asynchronous, so results arriving after the screen started
                        // finishing are dropped.
                        if (isFinishing()) {
                            return;
                        }
                        if (city != null && StringUtils.isNotEmpty(city.getCityName())) {
                            tvAddress.setText(city.getCityName() + " x ");
                            tvAddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    locationEnabled = !locationEnabled;
                                    refreshLocation();
                                }
                            });
                            // Stored as "longitude,latitude", e.g. 120.5 and 30.2 give
                            // "120.5,30.2".
                            forumEntity.setLocation(city.getLongitude() + "," + city.getLatitude());
                            PrefUtils.saveCity(PostingForumActivity.this, city);
                        } else {
                            // A result without a city name is treated like a failure: the prompt
                            // opens app settings when runtime requests are skipped and retries the
                            // check otherwise.
                            locationLayout.setBackground(null);
                            tvAddress.setText(Html.fromHtml("有定位，输入地址更快捷" + "    <u><b>去授权</b></u>"));
                            if (CommonUtils.skipPermissionRequest()) {
                                tvAddress.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openAppSettings();
                                    }
                                });
                            } else {
                                tvAddress.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        checkLocationPermission();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailed() {
                        // Failure picks the prompt's action: app settings when requests are
                        // skipped, the settings dialog when the permission was permanently denied,
                        // otherwise a new check.
                        locationLayout.setBackground(null);
                        tvAddress.setText(Html.fromHtml("有定位，输入地址更快捷" + "    <u><b>去授权</b></u>"));
                        if (CommonUtils.skipPermissionRequest()) {
                            tvAddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAppSettings();
                                }
                            });
                        } else if (AndPermission.hasAlwaysDeniedPermission(PostingForumActivity.this,
                                new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})) {
                            tvAddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.showPermissionSettingDialog(PostingForumActivity.this);
                                }
                            });
                        } else {
                            tvAddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkLocationPermission();
                                }
                            });
                        }
                    }
                });
                // The callback above must be set before starting, as the result is delivered only
                // through it.
                locationHelper.start();
            } else {
                // Cached city path: no lookup, the stored coordinates go straight onto the draft.
                tvAddress.setText(city.getCityName() + " x ");
                tvAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        locationEnabled = !locationEnabled;
                        refreshLocation();
                    }
                });
                forumEntity.setLocation(city.getLongitude() + "," + city.getLatitude());
            }
        } else {
            // An empty string marks the post as having no position.
            forumEntity.setLocation("");
            tvAddress.setText("所在位置");
            tvAddress.setTextColor(getResources().getColor(R.color.grey_main));
        }
    }

    /**
     * Opens this app's details page in system settings: the standard action from API 9 on, the
     * legacy InstalledAppDetails component on API 8 and below.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * With both a circle name and id known, confirms in place; otherwise hands the draft to
     * ChooseCircleActivity under request code 4, whose OK result finishes this screen.
     */
    private void chooseCircle() {
        if (StringUtils.isNotEmpty(circleName) && StringUtils.isNotEmpty(forumEntity.getCircleId())) {
            showCircleConfirm(circleName);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ChooseCircleActivity.class);
            intent.putExtra("ForumEntity", forumEntity);
            startActivityForResult(intent, 4);
        }
    }

    private void showCircleConfirm(String circleName) {
        if (circleDialog == null) {
            circleDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams layoutParams = circleDialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.7f;
            circleDialog.getWindow().setAttributes(layoutParams);
            circleDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            circleDialog.setContentView(R.layout.dialog_post_forum);
            circleDialog.setCanceledOnTouchOutside(false);
        }
        TextView tvCircle = (TextView) circleDialog.findViewById(R.id.tv_circle);
        tvCircle.setText(circleName);

        // Listeners are reattached on every call, replacing the previous ones.
        circleDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                circleDialog.dismiss();
            }
        });
        circleDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within 500 ms is refused, so the service is not started twice.
                if (CommonUtils.isFastClick(500)) {
                    showToast("请不要重复点击");
                    return;
                }
                circleDialog.dismiss();
                // The service must start before openPostDetail finishes this screen; outside tarot
                // mode postId is never set, so the detail screen gets the local entity.
                startPostService();
                openPostDetail();
            }
        });
        if (!circleDialog.isShowing()) {
            circleDialog.show();
        }
    }

    /**
     * Hands the mode flag and the draft to PostForumService. The prefix is applied here once, e.g.
     * "P:" and "abc" become "P:abc", and configText is then emptied so a retry does not prefix
     * again.
     */
    private void startPostService() {
        Intent intent = new Intent(this, PostForumService.class);
        if (!TextUtils.isEmpty(configText)) {
            forumEntity.setContent(configText + forumEntity.getContent());
            configText = "";
        }
        intent.putExtra("fromTarot", fromTarot);
        intent.putExtra("ForumEntity", forumEntity);
        startService(intent);
    }

    /**
     * Opens the post by id when the server returned one, else by the local draft, then returns OK
     * to the caller and finishes.
     */
    private void openPostDetail() {
        Intent intent = new Intent();
        intent.setClass(this, PostsDetailActivity.class);
        if (!TextUtils.isEmpty(postId)) {
            intent.putExtra("postId", postId);
        } else {
            intent.putExtra("ForumEntity", forumEntity);
        }
        startActivity(intent);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Fetches the "ask" pay items for this page and opens the pay dialog priced at payValue;
     * errors toast and offer a retry that calls this method again. Nothing happens once the screen
     * is finishing.
     */
    private void requestAskOrder() {
        if (isFinishing()) {
            return;
        }

        BirthdayApi.getPayItems(getPageKey(), "ask", new ApiCallback<BaseResp>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(final int code, final BaseResp resp) {
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }

                // optJSONArray gives null when "items" is missing; PayListAdapter then keeps its
                // empty array and the dialog lists nothing.
                showPayDialog(payValue, resp.getData().optJSONArray("items"));

            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast(e.getMessage());
                showPostFailDialog(e.getMessage());
            }
        });
    }

    /**
     * Any non-null message, even an empty one, replaces the default prompt here, unlike the event
     * handler which checks for emptiness.
     */
    private void showPostFailDialog(String msg) {
        String alert = "发帖失败，是否重新提交?";
        if (msg != null) {
            alert = msg;
        }
        DialogUtils.showDialog(this, "提示", alert, "重新提交", new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int index) {
                retrySubmit(index);
            }
        }, "取消", null);
    }

    /**
     * Retries only the order fetch; the post itself is not sent again.
     */
    private void retrySubmit(int index) {
        requestAskOrder();
    }

    /**
     * Lists pay items from a JSONArray, each row with name, icon and, for payType 28, the item's
     * amount labelled against the price. balance holds the price passed to showPayDialog.
     */
    class PayListAdapter extends BaseAdapter {

        private JSONArray payItems = new JSONArray();
        private double balance;

        public PayListAdapter(double balance, JSONArray items) {
            this.balance = balance;
            if (items != null) {
                this.payItems = items;
            }
        }

        @Override
        public int getCount() {
            Log.e("hongbao", "getCount: " + payItems.length());
            return payItems.length();
        }

        @Override
        public Object getItem(int position) {
            return payItems.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated fresh on every call; convertView is not reused.
            convertView = getLayoutInflater().inflate(R.layout.pay_item_fragment, null);
            JSONObject item = payItems.optJSONObject(position);
            TextView title = convertView.findViewById(R.id.title);
            TextView subTitle = convertView.findViewById(R.id.subTitle);
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            ImageView check = (ImageView) convertView.findViewById(R.id.check);
            ImageView max = (ImageView) convertView.findViewById(R.id.line_long);
            LinearLayout icons = (LinearLayout) convertView.findViewById(R.id.icons);

            // Zeroes the icon's left margin and swaps the check mark for a divider line, adapting
            // the shared row layout to this dialog.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
            layoutParams.leftMargin = 0;
            img.setLayoutParams(layoutParams);
            check.setVisibility(View.GONE);
            max.setVisibility(View.VISIBLE);

            title.setText(item.optString("name"));
            if (item.optInt("payType") == 28) {
                // Amount is in cents: 2500 gives 25.0, which against a price of 19.9 reads as the
                // plain balance label, while 1500 gives 15.0 and reads as insufficient.
                double sum = item.optDouble("amount") / 100;
                if (sum >= balance) {
                    subTitle.setText("余额：" + "\u00A5" + sum);
                } else {
                    subTitle.setText("余额不足：" + "\u00A5" + sum);
                }
            } else {
                subTitle.setText("");
            }
            Glide.with(PostingForumActivity.this).load(item.optString("icon")).dontAnimate().into(img);

            // Each row builds a PayClickListener, whose constructor also stores the price in
            // pendingPayValue.
            convertView.setOnClickListener(new PayClickListener(balance, item));

            return convertView;
        }
    }

    /**
     * Routes a tap on a pay item by payType: 9 calls payByWechat and 12 payByAlipay with the order
     * id, while 28 compares the item's amount with the price and opens recharge or wallet pay.
     * Other types do nothing.
     */
    class PayClickListener implements View.OnClickListener {
        private JSONObject payItem;
        private double payAmount;

        public PayClickListener(double payAmount, JSONObject payItem) {
            PostingForumActivity.this.pendingPayValue = payAmount;
            this.payAmount = payAmount;
            this.payItem = payItem;
        }

        @Override
        public void onClick(View view) {
            // Without an order there is nothing to pay, so the screen closes.
            if (TextUtils.isEmpty(orderId)) {
                showToast("发帖失败,订单id为空");
                finish();
                return;
            }

            switch (payItem.optInt("payType")) {
                case 9:
                    CommonUtils.logEvent(PostingForumActivity.this, "taluo_show_pay", "weixin");
                    payByWechat(getPageKey(), orderId);
                    break;
                case 12:
                    CommonUtils.logEvent(PostingForumActivity.this, "taluo_show_pay", "zhifubao");
                    payByAlipay(getPageKey(), orderId);
                    break;
                case 28:
                    CommonUtils.logEvent(PostingForumActivity.this, "taluo_show_pay", "wallet");
                    PostingForumActivity.this.payAmount = payItem.optDouble("amount") / 100;

                    // An amount below the price, e.g. 15.0 against 19.9, sends the user to
                    // recharge; when that returns, wallet pay starts with pendingPayValue.
                    if (PostingForumActivity.this.payAmount < this.payAmount) {
                        openRecharge();
                    } else {
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                        openWalletPay(this.payAmount);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the dialog once, full-screen and translucent with 0.7 dim and no outside-touch
     * cancel; every call sets a fresh adapter for the given items and shows the dialog if hidden.
     */
    private void showPayDialog(final double balance, final JSONArray payItems) {
        if (payDialog == null) {
            payDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams layoutParams = payDialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.7f;
            payDialog.getWindow().setAttributes(layoutParams);
            payDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            payDialog.setContentView(R.layout.dialog_forum_pay);
            payDialog.setCanceledOnTouchOutside(false);

            ImageView cancelView = (ImageView) payDialog.findViewById(R.id.iv_close);
            TextView explainView = (TextView) payDialog.findViewById(R.id.tv_explain);

            // The back key is consumed and treated as a cancel, so it cannot dismiss the dialog
            // without the prompt.
            payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onPayDialogCancel(balance, payItems);
                        return true;
                    }
                    return false;
                }
            });

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPayDialogCancel(balance, payItems);
                }
            });

            explainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the explain line replaces it with the full explanation and removes
                    // its icon.
                    explainView.setText("为了更好的提供服务，针对您的问题及时给出参考建议，我们组建了塔罗达人团队，通过塔罗牌牌意的暗示，他们会给出线索，有问必答，有求必应。");
                    explainView.setTextColor(getResources().getColor(R.color.dark_light));
                    explainView.setCompoundDrawables(null, null, null, null);
                }
            });

        }
        MyListView listView = (MyListView) payDialog.findViewById(R.id.list_pay);
        listView.setAdapter(new PayListAdapter(balance, payItems));

        if (!payDialog.isShowing()) {
            payDialog.show();
        }

    }

    /**
     * Dismisses the pay dialog; on the first cancel only, asks whether to give up, and the keep
     * option reopens the dialog with the same items.
     */
    private void onPayDialogCancel(double balance, JSONArray payItems) {
        payDialog.dismiss();
        if (!payWarningShown) {
            return;
        }
        payWarningShown = false;
        DialogUtils.showDialog(this,
                "提示", "您与答案只有一步之遥，真的要放弃吗?", "想知道答案", new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onClick(int index) {
                        showPayDialog(balance, payItems);
                    }
                }, "放弃", null);
    }

    /**
     * Opens recharge under request code 5 with value 30 and this page key; onActivityResult
     * proceeds to wallet pay whatever the result code.
     */
    private void openRecharge() {
        Intent intent = new Intent(this, NewRechargeActivity.class);
        intent.putExtra("value", 30);
        intent.putExtra("r", getPageKey());
        startActivityForResult(intent, 5);
    }

    /**
     * Opens wallet payment for the current order under request code 6; its payResult extra later
     * picks onPaySuccess or onPayFailure.
     */
    public void openWalletPay(double payValue) {
        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", payValue);
        startActivityForResult(intent, 6);
    }

    @Override
    public void onPaySuccess() {
        CommonUtils.logEvent(this, "taluopaysuccess");
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        showToast("支付成功");

        if (postStyle == 3) {
            setResult(RESULT_OK);
            finish();
        } else {
            openPostDetail();
        }
    }

    @Override
    public void onPayFailure() {
        showToast("支付失败请重试");
    }

    /**
     * Child views of one grid cell, stored in the cell's tag so recycled cells skip the lookups.
     */
    class ViewHolder {
        RelativeLayout addLayout;
        RelativeLayout imgLayout;
        ImageView imageView;
        ImageView deleteView;
    }

    /**
     * Shows the draft's images plus one trailing add cell while there are fewer than 9, e.g. 3
     * images give 4 cells and 9 give exactly 9 with no add cell.
     */
    class PostImageAdapter extends BaseAdapter {

        private List<QiniuUploadResp> images = new ArrayList<>();

        /**
         * A null list is ignored; otherwise the given list object itself is kept and deletions
         * below remove from it.
         */
        public void setImages(List<QiniuUploadResp> imgs) {
            if (imgs == null) {
                return;
            }
            images = imgs;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return images.size() < 9 ? images.size() + 1 : 9;
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(PostingForumActivity.this, R.layout.grid_forum_img, null);
                holder = new ViewHolder();
                holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.addLayout);
                holder.imgLayout = (RelativeLayout) convertView.findViewById(R.id.imgLayout);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cells before images.size() are images; the extra cell is the add button that opens
            // the picker.
            if (position < images.size()) {
                holder.addLayout.setVisibility(View.GONE);
                holder.imgLayout.setVisibility(View.VISIBLE);

                String url = images.get(position).getUrl();
                Glide.with(PostingForumActivity.this)
                        .load(url)
                        .placeholder(R.drawable.default_img)
                        .centerCrop()
                        .into(holder.imageView);
                // Undeletable images, such as the payload's first image, hide their delete button.
                holder.deleteView.setVisibility(images.get(position).isCanDel() ? View.VISIBLE : View.GONE);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImagePreview(position);
                    }
                });

                holder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards the tap anyway, telling the user a screenshot is needed.
                        if (!images.get(position).isCanDel()) {
                            showToast("需要截图才能获得大神解读哦");
                            return;
                        }
                        contentDirty = true;
                        // The picker's saved selection is trimmed too, so reopening the picker
                        // does not reselect the removed image.
                        if (selectionBundle != null) {
                            ArrayList<Parcelable> uris = selectionBundle.getParcelableArrayList("state_selection");
                            if (fromTarot) {
                                // In tarot mode the grid index is shifted down by one before
                                // indexing the picker selection when the grid's first image is
                                // the undeletable route image, which the picker does not hold.
                                int index = images.get(0).isCanDel() ? position : position - 1;
                                if (index >= 0 && index < uris.size()) {
                                    uris.remove(index);
                                }
                            } else {
                                // Outside tarot mode grid and picker positions line up one to one.
                                if (position < uris.size()) {
                                    uris.remove(position);
                                }
                            }
                        }
                        // Removal comes after the selection update because the tarot index check
                        // reads images.get(0) before the list shifts.
                        images.remove(position);
                        // May revert the draft to type 1 when this was the last image, before the
                        // grid redraws.
                        updateMediaVisibility();
                        notifyDataSetChanged();
                    }
                });
            } else {
                holder.addLayout.setVisibility(View.VISIBLE);
                holder.imgLayout.setVisibility(View.GONE);
                holder.addLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImagePicker();
                    }
                });
            }

            return convertView;
        }

    }

    /**
     * Opens the preview at the tapped index with the entity's image paths, then reports a preview
     * event.
     */
    private void openImagePreview(int position) {
        Intent intent = new Intent();
        intent.setClass(this, ForumPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("imgs", forumEntity.getImgs());
        startActivity(intent);

        reportPreviewEvent();
    }

    /**
     * Builds one "viewImg" community event of type 3 with common params, account uid, formatted
     * time and a params object holding the platform and, if cached, the city id. With no person,
     * or a JSONException before the final put, an empty array is reported.
     */
    private void reportPreviewEvent() {
        Person person = MyApplication.getInstance().getPerson();
        JSONArray eventArray = new JSONArray();
        if (person != null) {
            try {
                JSONObject webObject = new JSONObject();
                webObject.put("type", 3);
                JSONObject dataObj = new JSONObject();
                StatisticsHelper.putCommonParams(dataObj);
                dataObj.put("uid", MyApplication.getInstance().getAccount().getUid());
                // Current time is converted from milliseconds to seconds before formatting.
                dataObj.put("time", TimeUtils.formatTime(System.currentTimeMillis() / 1000));
                dataObj.put("category", "community_event");
                dataObj.put("name", "viewImg");
                JSONObject params = new JSONObject();
                params.put("p", AppConstants.PLATFORM);
                webObject.put("path", "img_preview");
                // The city id is only added when a city is cached.
                CityEntity cachedCity = PrefUtils.getCity(getApplicationContext());
                if (cachedCity != null) {
                    params.put("cityId", cachedCity.getCityId());
                }
                dataObj.put("params", params);
                webObject.put("data", dataObj);
                eventArray.put(webObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        BirthdayApi.reportEvents(eventArray, null);
    }

    /**
     * Opening the image picker counts as a change, even if the pick is cancelled.
     */
    private void openImagePicker() {
        contentDirty = true;
        requestPickMedia(1);
    }

    /**
     * Asks for the camera permission before opening the picker; pickType 1 picks images and 2 a
     * video. Denial goes to onCameraPermissionResult, whose rationale retry calls back here.
     */
    private void requestPickMedia(final int pickType) {
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.CAMERA")
                .onGranted(permissions -> launchMatisse(pickType, permissions))
                .onDenied(permissions -> onCameraPermissionResult(pickType, permissions))
                .start();
    }

    /**
     * Image picks allow up to 8 in tarot mode and 9 otherwise and reopen with the saved selection
     * bundle, ending with .a(1, selectionBundle); onActivityResult handles images under request
     * code 1. Video picks allow one and return under code 2.
     */
    private void launchMatisse(int pickType, List<String> permissions) {
        if (pickType == 1) {
            Matisse.from(PostingForumActivity.this)
                    .choose(MimeType.ofImage(), false)
                    .a(true)
                    .b(false)
                    .c(true)
                    .maxSelectable(fromTarot ? 8 : 9)
                    .captureStrategy(new CaptureStrategy(true, "com.health.liaoyu.fileprovider"))
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                    .a(1, selectionBundle);
        } else {
            Matisse.from(PostingForumActivity.this)
                    .choose(MimeType.ofVideo(), false)
                    .a(true)
                    .b(false)
                    .c(true)
                    .maxSelectable(1)
                    .captureStrategy(new CaptureStrategy(true, "com.health.liaoyu.fileprovider"))
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                    .forResult(2);
        }
    }

    /**
     * A permanently denied camera permission shows the permission dialog; otherwise a rationale
     * dialog lets the user request it again.
     */
    private void onCameraPermissionResult(final int pickType, List<String> permissions) {
        if (AndPermission.hasAlwaysDeniedPermission(PostingForumActivity.this, new String[]{"android.permission.CAMERA"})) {
            DialogUtils.showPermissionDialog(this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", permissions);
        } else {
            DialogUtils.showRationaleDialog(PostingForumActivity.this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来",
                    which -> onCameraRetry(pickType, which));
        }
    }

    /**
     * Re-runs the permission request for the same pick type; the dialog's button index does not
     * change the action.
     */
    private void onCameraRetry(int pickType, int which) {
        requestPickMedia(pickType);
    }

    @Override
    public String getPageName() {
        return "postingforum";
    }

    /**
     * Unlike images, the draft is marked changed only once a video actually comes back.
     */
    private void openVideoPicker() {
        requestPickMedia(2);
    }

    /**
     * Finishes the screen only after the user confirms; the draft is not saved.
     */
    private void confirmExit() {
        DialogUtils.showConfirmDialog(this, "<br/>退出此次编辑？<br/>", new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int index) {
                PostingForumActivity.this.finish();
            }
        });
    }

    /**
     * Back is consumed and routed to the exit confirmation; other keys keep default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Pairs with the registration in onCreate; errors, including when no registration happened,
     * are swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(PostingForumActivity.this);
        } catch (Exception e) {
        }
    }

    /**
     * Handles picker, circle chooser, recharge and wallet results. Codes 5 and 9 act whatever the
     * result code; codes 1, 2, 4 and 6 act only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
            // Returning from recharge goes straight to wallet pay with the price kept by
            // PayClickListener.
            openWalletPay(pendingPayValue);
        }

        // Re-runs the location check when request code 9 returns and runtime requests are skipped.
        if (requestCode == 9 && CommonUtils.skipPermissionRequest()) {
            checkLocationPermission();
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // An image pick makes the draft an image post and appends each returned path not
                // already in the list according to contains().
                forumEntity.setType(2);
                ArrayList<QiniuUploadResp> banners = forumEntity.getImages();
                if (banners == null) {
                    banners = new ArrayList<>();
                }
                List<String> images = Matisse.obtainPathResult(data);
                for (String image : images) {
                    QiniuUploadResp banner = new QiniuUploadResp();
                    banner.setUrl(image);
                    if (!banners.contains(banner)) {
                        banners.add(banner);
                    }
                }
                forumEntity.setImages(banners);
                // Keeps the picker's album and selection so the next open and later deletions work
                // against this selection.
                album = data.getParcelableExtra("extra_album");
                selectionBundle = data.getBundleExtra("extra_result_bundle");
                showImageGrid();
                updateMediaVisibility();
            } else if (requestCode == 2) {
                // A video pick marks the draft changed, makes it a video post and stores the first
                // path and URI before building the video block.
                contentDirty = true;
                forumEntity.setType(3);
                List<String> video = Matisse.obtainPathResult(data);
                if (video != null && video.size() > 0) {
                    forumEntity.setVideo(video.get(0));
                }
                List<Uri> uris = Matisse.obtainResult(data);
                if (uris != null && uris.size() > 0) {
                    forumEntity.setVideoUri(uris.get(0).toString());
                }
                showVideo();
                updateMediaVisibility();
            } else if (requestCode == 4) {
                // The circle chooser completed the post, so this screen closes.
                finish();
            } else if (requestCode == 6) {
                // A missing payResult extra counts as failure.
                boolean result = data.getBooleanExtra("payResult", false);
                if (result) {
                    onPaySuccess();
                } else {
                    onPayFailure();
                }
            }
        }
    }

}
