/*
 * Runs the home screen's tab pager, whose "forum", "chat" and "ask" tabs come from the server, and
 * changes the top-bar buttons to suit the selected tab. Creation calls loadHomeData, which fetches
 * the user's role, sets up the expert or user top bar and then requests the tab list. setupTabs
 * builds one child fragment per known tab type into tabFragments, which the pager adapter reads,
 * while forumTabs holds the tab descriptions. Broadcasts, EventBus events and child-fragment
 * callbacks trigger reloads or refreshes. Posting runs from a popup through the Matisse picker and
 * onActivityResult into PostingForumActivity.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.ChatMessageActivity;
import com.health.liaoyu.DiceGameNewActivity;
import com.health.liaoyu.LoginActivity;
import com.health.liaoyu.MessageCenterActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.PostingForumActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.RegisterByPhoneActivity;
import com.health.liaoyu.TarotDisabuseActivity;
import com.health.liaoyu.UserQuestionActivity;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.ForumTabResp;
import com.health.liaoyu.api.GrabInfoResp;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.entity.ForumEntity;
import com.health.liaoyu.entity.ForumTabItem;
import com.health.liaoyu.entity.EventHelper;
import com.health.liaoyu.entity.Notice;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.statistics.core.ExperimentHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 新语主Tab，联麦/社区/（我的）提问
 */
public class XinyuHomeFragment extends BaseHomeFragment implements XinYuMyQAFragment.ExpertStateListener, XinYuQAFragment.StateListener {

    /**
     * Anchor for the posting popup; switchTab shows it only on the forum tab.
     */
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    /**
     * Created on the first showMoreMenu call and reused after that, together with popupView and
     * the three option views.
     */
    private PopupWindow morePopup;
    private View popupView;
    private TextView imgOption, videoOption, textOption;

    /**
     * Each child stays null until a tab of its type arrives, and setupTabs replaces it with a new
     * instance on every rebuild.
     */
    private HotPostFragment hotPostFragment;
    private XinYuAdvisoryFragment advisoryFragment;
    private XinYuQAFragment qaFragment;
    private XinYuMyQAFragment myQaFragment;

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.no_internet_layout)
    LinearLayout noInternetLayout;     // 无网络布局
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    /**
     * Backing list for HomePagerAdapter's getItem and getCount; setupTabs clears it and refills it
     * with one fragment per recognised tab type.
     */
    ArrayList<BaseFragment> tabFragments = new ArrayList<>();

    @BindView(R.id.chat_action)
    ImageView chatAction;
    @BindView(R.id.msg_hint)
    TextView msgHint;
    @BindView(R.id.message)
    RelativeLayout message;
    @BindView(R.id.iv_message)
    ImageView ivMessage;

    @BindView(R.id.tv_myquestion)
    TextView tvMyQuestion;

    @BindView(R.id.iv_lingdang)
    ImageView ivLingdang;

    @BindView(R.id.rl_mq)
    RelativeLayout rlMq;

    @BindView(R.id.tv_reddot)
    TextView tvReddot;

    /**
     * Built on the first showAskGameDialog call and kept for reuse.
     */
    private Dialog askDialog;
    /**
     * Set from the role response or from the child fragments' expert callbacks; when true,
     * gotoUserQuestion and updateRedDot return early.
     */
    private boolean isExpert = false;
    private boolean pendingLoad = false;

    /**
     * 页面统计标识
     */
    private String pageTag = "xinyuHome";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_forum, null);
        ButterKnife.bind(this, view);
        /***** 页面统计*********/
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The caller's "r" argument prefixes the tag, so r = "main" gives "main_xinyuHome".
            pageTag = bundle.getString("r") + "_" + pageTag;
        }
        if (TextUtils.isEmpty(pageTag)) {
            pageTag = "xinyuHome";
        }
        /***** 页面统计*********/

        updateMsgHint();
        // Starts the role request, which chains into the tab request on success.
        loadHomeData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The role request drives the whole page: onStart shows loading, and both outcomes dismiss it.
     * On success, "expert" selects the expert top bar and any other role selects the user top bar,
     * then the tabs load. On error the no-internet layout appears, and its retry button calls this
     * method again.
     */
    private void loadHomeData() {
        BirthdayApi.getGrabInfo(new ApiCallback<GrabInfoResp>() {
            @Override
            public void onSuccess(int httpCode, GrabInfoResp resp) {
                dismissLoading();
                // The response can arrive after the fragment has left its activity, and touching
                // views at that point would fail.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (resp == null) {
                    return;
                }
                noInternetLayout.setVisibility(View.GONE);
                if (resp.getRole().equals("expert")) {
                    isExpert = true;
                    setupExpertView();
                } else {
                    isExpert = false;
                    setupUserView();
                }
                // Tabs load only after the role is known, so isExpert is already set when the ask
                // tab is built.
                loadForumTabs();
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                dismissLoading();
                showToast(ex.getMessage());
                noInternetLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                showLoading("");
            }
        });
    }

    private void setupExpertView() {
        tvMyQuestion.setText("提问");
        ivLingdang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), UserQuestionActivity.class);
                startActivity(intent);
            }
        });
        rlMq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAskGameDialog();
            }
        });
    }

    /**
     * Whether the current user gets the question entry depends on ExperimentHelper for their user
     * id. When it is enabled, rlMq's listener is replaced with one that calls gotoUserQuestion.
     * When it is disabled, the label is hidden and the listener is left as it was.
     */
    private void setupUserView() {
        boolean hasPeoplePosting = ExperimentHelper.isEnabled(getActivity(), PrefUtils.getUserId(getActivity()));
        if (hasPeoplePosting) {
            tvMyQuestion.setVisibility(View.VISIBLE);
            tvMyQuestion.setText("我的提问");
            rlMq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoUserQuestion();
                }
            });
        } else {
            tvMyQuestion.setVisibility(View.GONE);
        }
    }

    private void showAskGameDialog() {
        if (askDialog == null) {
            // A full-screen translucent dialog dimmed to 0.7 behind; the layout params must be set
            // on its window before content is added.
            askDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = askDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            askDialog.getWindow().setAttributes(params);
            askDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            askDialog.setContentView(R.layout.dialog_ask_game);
            // Touching outside does not cancel it, so only the close image or one of the two
            // choices dismisses it.
            askDialog.setCanceledOnTouchOutside(false);
            View close = askDialog.findViewById(R.id.close_img);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askDialog.dismiss();
                }
            });
            askDialog.findViewById(R.id.tarotLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    askDialog.dismiss();
                    Intent intent = new Intent(getActivity(), TarotDisabuseActivity.class);
                    // Each choice dismisses the dialog first and passes a "trace" value that tells
                    // the target which entry was used.
                    intent.putExtra("trace", "master_tarot");
                    startActivity(intent);
                }
            });

            askDialog.findViewById(R.id.diceLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    askDialog.dismiss();
                    Intent intent = new Intent(getActivity(), DiceGameNewActivity.class);
                    intent.putExtra("trace", "master_dice");
                    startActivity(intent);
                }
            });
        }
        // The same instance is reused, so show it only when it is not already visible.
        if (!askDialog.isShowing()) {
            askDialog.show();
        }
    }

    /**
     * Runs each time the page becomes visible. It may prompt once for the power whitelist, then
     * refreshes the hint and the visible children, and finally jumps to a pending target tab.
     */
    @Override
    public void onShow() {
        super.onShow();

        if (getContext() != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !PrefUtils.isWhitelistTipShown()) {
            if (CommonUtils.isWhitelistSupported()
                    && !CommonUtils.isInWhitelist(getContext())) {

                // The flag is saved before the dialog appears, so choosing "否" never brings the
                // prompt back. The flag is set only when the prompt is actually shown, so
                // unsupported devices repeat the check on every show.
                PrefUtils.setWhitelistTipShown();
                DialogUtils.showConfirmDialog(getContext(), "", "将聊喻加入白名单可以提高连麦接通率，是否添加？", "是",
                        which -> onWhitelistConfirm(which), "否", null);
            }
        }

        updateMsgHint();
        // 刷新当前可见 Tab
        if (forumTabs != null && viewPager != null && viewPager.getCurrentItem() <= forumTabs.size()) {
            if (advisoryFragment != null &&
                    "chat".equals(forumTabs.get(viewPager.getCurrentItem()).getType())) {
                // The argument tells the chat child whether the page was entered with a target
                // tab.
                advisoryFragment.fetchProfileAndChatMark(getPendingPosition() != -1);
            }
            if (myQaFragment != null) {
                myQaFragment.refresh();
            }
            if (qaFragment != null) {
                qaFragment.onRefresh();
            }
        }

        // 处理带目标 Tab 参数跳入的情况
        if (viewPager != null && getPendingPosition() != -1 && getPendingPosition() < forumTabs.size()) {
            viewPager.setCurrentItem(getPendingPosition());
        }
    }

    /**
     * Any confirmation leads to the whitelist request; the button index is not used.
     */
    private void onWhitelistConfirm(int which) {
        CommonUtils.requestWhitelist(getContext());
    }


    /**
     * 弹出发帖选项
     */
    private void showMoreMenu() {
        // The popup is built lazily, and the option handlers are attached once.
        if (morePopup == null) {
            popupView = View.inflate(getActivity(), R.layout.pop_action_more, null);
            morePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            morePopup.setOutsideTouchable(false);//设置是否允许在外点击使其消失，
            morePopup.setFocusable(true);
            popupView.setFocusableInTouchMode(true);
            popupView.setFocusable(true);
            // Back dismisses the popup. The listener returns false, so the key event still passes
            // on.
            popupView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (morePopup != null) {
                            morePopup.dismiss();
                        }
                    }
                    return false;
                }
            });
            // The popup gets a background drawable, with no image, before it is shown.
            morePopup.setBackgroundDrawable(new BitmapDrawable());
            imgOption = (TextView) popupView.findViewById(R.id.tv_img);
            videoOption = (TextView) popupView.findViewById(R.id.tv_video);
            textOption = (TextView) popupView.findViewById(R.id.tv_text);
            imgOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each option closes the popup before starting its own flow.
                    morePopup.dismiss();

                    //跳到发帖页面，传入图片数据
                    pickImages();
                }
            });
            videoOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    morePopup.dismiss();
                    pickVideo();
                }
            });
            textOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    morePopup.dismiss();

                    //跳到发帖页面，不传内容
                    startTextPost();
                }
            });
        }
        // Tapping the add button again toggles the popup closed.
        if (morePopup.isShowing()) {
            morePopup.dismiss();
        } else {
            // On API 24 alone, the position is computed by hand. It is left-aligned with ivAdd and
            // placed at its bottom edge: ivAdd at screen (600, 80) with height 48 puts the popup
            // at (600, 128).
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int location[] = new int[2];
                ivAdd.getLocationOnScreen(location);
                int y = location[1];
                morePopup.showAtLocation(ivAdd, Gravity.NO_GRAVITY, location[0], y + ivAdd.getHeight());
            } else {
                morePopup.showAsDropDown(ivAdd, 0, 0);
            }
        }
    }

    /**
     * Decides the unread hint from the current tab. The chat tab counts IM notices, the forum tab
     * uses the stored forum message count, and other tabs count 0, which hides the hint.
     */
    private void updateMsgHint() {
        if (getActivity() == null || viewPager == null || forumTabs==null) {
            return;
        }
        int currItem = viewPager.getCurrentItem();
        // Guards against a pager index beyond the loaded tabs, including the empty list before the
        // first response.
        if (currItem >= forumTabs.size()) {
            return;
        }

        int unreadCount = 0;
        if ("chat".equals(forumTabs.get(currItem).getType())) {
            unreadCount = MyApplication.getInstance().getNoticeCount(Notice.TYPE_IM);
        } else if ("forum".equals(forumTabs.get(currItem).getType())) {
            unreadCount = PrefUtils.getForumMsgCount(getActivity());
        }
        if (msgHint != null) {
            msgHint.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows the "my question" red dot from the stored answered count. It is called on BE_ANSWERED
     * events and is skipped for experts or when no live activity is attached.
     */
    private void updateRedDot() {
        if (getActivity() == null || getActivity().isFinishing() || isExpert) {
            return;
        }
        int unreadCount = 0 ;
        unreadCount = PrefUtils.getAnsweredCount(getActivity());
        tvReddot.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the message screen for the current tab. The forum tab clears message notices and opens
     * MessageCenterActivity; the chat tab clears IM notices and opens the chat list. The hint is
     * hidden at once, before the new screen starts.
     */
    @OnClick(R.id.message)
    public void gotoMessage() {
        final int currItem = viewPager.getCurrentItem();
        if (currItem >= forumTabs.size()) {
            return;
        }
        msgHint.setVisibility(View.GONE);

        if ("forum".equals(forumTabs.get(currItem).getType())) {
            MyApplication.getInstance().clearNotice(Notice.TYPE_MESSAGE);
            Intent intent = new Intent();
            intent.setClass(getActivity(), MessageCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("from", "XinyuHomeFragment");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        } else if ("chat".equals(forumTabs.get(currItem).getType())) {
            MyApplication.getInstance().clearNotice(Notice.TYPE_IM);
            Intent intent = new Intent(getActivity(), ChatMessageActivity.class);
            intent.putExtra("r", "xinyuAsk");
            startActivity(intent);
        }
    }


    /**
     * Experts return at once. A logged-in user has the red dot hidden and the answered count reset
     * to 0 before the question list opens, so the dot stays off until the next BE_ANSWERED. Anyone
     * else is sent to login.
     */
    @OnClick(R.id.rl_mq)
    public void gotoUserQuestion() {
        if (isExpert) {
            return;
        }
        if (isUserLoggedIn()) {
            tvReddot.setVisibility(View.GONE);
            PrefUtils.setAnsweredCount(getActivity(), 0);
            Intent intent = new Intent(getContext(), UserQuestionActivity.class);
            intent.putExtra("r", "xinyuAsk");
            getContext().startActivity(intent);
        } else {
            gotoLogin();
        }
    }

    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(getContext(), LoginActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Posting needs two checks first: the user must be logged in, and the account must have a
     * bound phone. Failing either shows a toast and opens login or phone binding instead of the
     * menu.
     */
    @OnClick(R.id.iv_add)
    public void showAction() {
        if (!isUserLoggedIn()) {
            showToast("请先登录");
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }

        if (TextUtils.isEmpty(MyApplication.getInstance().getUserAccount().getPhone())) {
            showToast("根据国家规定，发帖需实名，请先绑定手机号");
            Intent intent = new Intent();
            intent.setClass(getActivity(), RegisterByPhoneActivity.class);
            intent.putExtra("type", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            return;
        }
        showMoreMenu();
    }

    /**
     * Needs a login. It then hands the chatAction view to the chat child as an anchor, and does
     * nothing when no chat tab exists.
     */
    @OnClick(R.id.chat_action)
    public void chatAction() {
        if (!isUserLoggedIn()) {
            showToast("请先登录");
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }

        if (advisoryFragment != null) {
            advisoryFragment.attachToActivity(getActivity(), chatAction);
        }
    }

    @OnClick(R.id.retry_btn)
    public void retryInternet() {
        loadHomeData();
    }

    /**
     * A text post is type 1 with no media attached.
     */
    private void startTextPost() {
        ForumEntity data = new ForumEntity();
        data.setType(1);
        startPosting(data);
    }

    /**
     * Picks up to 9 images with camera capture through the app's file provider. Request code 1
     * routes the result to the image branch of onActivityResult.
     */
    private void pickImages() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .a(true)
                .b(false)
                .c(true)
                .maxSelectable(9)
                .captureStrategy(new CaptureStrategy(true, "com.health.liaoyu.fileprovider"))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .forResult(1);
    }

    /**
     * The same picker limited to one video; request code 2 routes it to the video branch.
     */
    private void pickVideo() {
        Matisse.from(this)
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

    private void startPosting(ForumEntity data) {
        startPostingWithAlbum(data, null, null);
    }

    /**
     * 带上选图结果跳转到发帖页面
     */
    private void startPostingWithAlbum(ForumEntity data, Bundle extraBundle, Album album) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PostingForumActivity.class);
        intent.putExtra("ForumEntity", data);
        if (album != null) {
            intent.putExtra("extra_album", album);
        }
        if (extraBundle != null) {
            intent.putExtra("extra_result_bundle", extraBundle);
        }
        startActivity(intent);
    }

    /**
     * Results other than RESULT_OK, such as a cancelled picker, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Images become a type 2 post. Each picked local path is wrapped in a
                // QiniuUploadResp whose url is that path, so two images give a two-item list.
                ForumEntity forum = new ForumEntity();
                forum.setType(2);
                ArrayList<QiniuUploadResp> files = new ArrayList<>();
                for (String file : Matisse.obtainPathResult(data)) {
                    QiniuUploadResp qn = new QiniuUploadResp();
                    qn.setUrl(file);
                    files.add(qn);
                }
                forum.setImages(files);
                startPostingWithAlbum(forum,
                        data.getBundleExtra("extra_result_bundle"),
                        (Album) data.getParcelableExtra("extra_album"));
            } else if (requestCode == 2) {
                // A video becomes a type 3 post. It takes the first path and the first content URI
                // from the result, and no album is passed on.
                ForumEntity forum = new ForumEntity();
                forum.setType(3);
                List<String> videoList = Matisse.obtainPathResult(data);
                if (videoList != null && videoList.size() > 0) {
                    forum.setVideo(videoList.get(0));
                }
                List<Uri> videoUrlList = Matisse.obtainResult(data);
                if (videoUrlList != null && videoUrlList.size() > 0) {
                    forum.setVideoUri(videoUrlList.get(0).toString());
                }
                startPosting(forum);
            }
        }
    }

    /**
     * Tag used for the EventBus log line in onEvent.
     */
    String logTag = "forum";

    /**
     * The receiver is registered on the host activity here, and both registrations are undone in
     * onDestroy. Any exception from registering with EventBus is swallowed, so a failed
     * registration only means no events arrive.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /***** 注册一个广播接收者*********/
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.health.login");
        mFilter.addAction("com.free.coupon");
        mFilter.addAction("com.health.updateredbag");
        getActivity().registerReceiver(loginReceiver, mFilter);

        try {
            de.greenrobot.event.EventBus.getDefault().register(this);
        } catch (Exception ignored) {
        }

    }

    /**
     * A login or red-bag update reloads the role and tabs. A login also refreshes the unread hint,
     * using the tabs that exist at that moment.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.health.login")) {
                loadHomeData();
                updateMsgHint();
            } else if (intent.getAction().equals("com.health.updateredbag")) {
                loadHomeData();
            }
        }
    };

    /**
     * Replaced as a whole in setupTabs. Until the first response it is empty, and the size checks
     * elsewhere rely on that.
     */
    private ArrayList<ForumTabItem> forumTabs = new ArrayList<>();

    /**
     * Has no loading indicator of its own. A failure shows the no-internet layout and keeps
     * whatever tabs existed before.
     */
    private void loadForumTabs() {
        BirthdayApi.getForumTabs(new ApiCallback<ForumTabResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int httpCode, ForumTabResp resp) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (resp == null) {
                    return;
                }
                noInternetLayout.setVisibility(View.GONE);
                setupTabs(resp);
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds the pager from the server's tab list. Old pages are torn down first, then one child
     * is created per known type, the adapter and tab strip are attached, and the top bar is set up
     * for the first tab.
     */
    private void setupTabs(ForumTabResp resp) {
        if (resp == null) {
            return;
        }

        // FragmentPagerAdapter tags child fragments by item id, and the ids here come from title
        // hashes. Without removing the old fragments first, a rebuild with the same titles would
        // reattach the old instances instead of calling getItem. The commit runs at once, so the
        // removal finishes before the new adapter is set, even if state has already been saved.
        if (viewPager.getAdapter() != null) {
            viewPager.setAdapter(null);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (BaseFragment f : tabFragments) {
                ft.remove(f);
            }
            ft.commitNowAllowingStateLoss();
        }
        tabFragments.clear();

        forumTabs = resp.getTabs();
        ArrayList<String> tabTitles = new ArrayList<>();
        // A tab with an unrecognised type still adds a title but no fragment.
        for (ForumTabItem tab : resp.getTabs()) {
            tabTitles.add(tab.getTitle());
            switch (tab.getType()) {
                case "forum":
                    hotPostFragment = HotPostFragment.newInstance();
                    hotPostFragment.setViewPager(viewPager);
                    tabFragments.add(hotPostFragment);
                    break;

                case "chat":
                    advisoryFragment = XinYuAdvisoryFragment.newInstance();
                    tabFragments.add(advisoryFragment);
                    break;

                // The ask tab picks one of two children by the same experiment check as
                // setupUserView, and both report expert state back to this fragment.
                case "ask":
                    boolean hasPeoplePosting = ExperimentHelper.isEnabled(getActivity(), PrefUtils.getUserId(getActivity()));
                    if (hasPeoplePosting) {
                        qaFragment = XinYuQAFragment.newInstance(this);
                        tabFragments.add(qaFragment);
                    } else {
                        myQaFragment = XinYuMyQAFragment.newInstance(this);
                        tabFragments.add(myQaFragment);
                    }
                    break;

            }
        }

        // Keeps up to four pages on each side alive, so a tab list of up to five keeps every child
        // created while switching.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), tabTitles));
        tabLayout.setupWithViewPager(viewPager);
        CommonUtils.setIndicatorMargin(tabLayout, CommonUtils.dp2px(getContext(), 18), CommonUtils.dp2px(getContext(), 18));

        // 切换页面时更新顶部按钮和消息提示
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // On every selection, the top bar switches to the new tab's type and the hint updates.
            // If the new tab is chat or ask, its child is refreshed.
            @Override
            public void onPageSelected(int position) {
                switchTab(forumTabs.get(position).getType());
                updateMsgHint();
                if (advisoryFragment != null &&
                        "chat".equals(forumTabs.get(position).getType())) {
                    advisoryFragment.fetchProfileAndChatMark(getPendingPosition() != -1);
                }
                if (advisoryFragment != null &&
                        "ask".equals(forumTabs.get(position).getType())) {
                    boolean hasPeoplePosting = ExperimentHelper.isEnabled(getActivity(), PrefUtils.getUserId(getActivity()));
                    if (hasPeoplePosting) {
                        if (qaFragment != null) {
                            qaFragment.onRefresh();
                        }
                    } else {
                        if (myQaFragment != null) {
                            myQaFragment.refresh();
                        }
                    }
                }
                // The outside target tab is used only once, so it is cleared after any tab change.
                setPendingPosition(-1); // 切换Tab后清除外部跳转参数
            }
        });
        // The top bar starts out for the first tab.
        switchTab(forumTabs.get(0).getType());
    }


    /**
     * Called by a child once the user turns out to be an expert. It updates the flag and the top
     * bar, then reapplies the ask-tab buttons if that tab is showing.
     */
    @Override
    public void onExpertReady() {
        isExpert = true;
        setupExpertView();
        refreshAskTab();
    }

    @Override
    public void onNonExpert() {
        isExpert = false;
        setupUserView();
        refreshAskTab();
    }

    /** 刷新UI以反映专家状态；恢复的子页面可能在标签加载前回调 */
    private void refreshAskTab() {
        if (viewPager.getCurrentItem() < forumTabs.size() && "ask".equals(forumTabs.get(viewPager.getCurrentItem()).getType())){
            switchTab("ask");
        }
    }

    /**
     * Maps the other listener's callbacks onto the same handlers, so both ask-tab variants change
     * the top bar the same way.
     */
    @Override
    public void onExpertVerified() {
        onExpertReady();
    }

    @Override
    public void onExpertDenied() {
        onNonExpert();
    }

    /**
     * Sets the top-bar buttons for a tab type. The ask case leaves ivLingdang and the message icon
     * as the previous tab set them, and an unknown type changes nothing.
     */
    private void switchTab(String tabType) {
        switch (tabType) {
            case "forum":
                message.setVisibility(View.GONE);
                chatAction.setVisibility(View.GONE);
                ivLingdang.setVisibility(View.GONE);
                rlMq.setVisibility(View.GONE);
                ivAdd.setVisibility(View.VISIBLE);
                ivMessage.setImageResource(R.drawable.icon_message);

                break;

            case "chat":
                message.setVisibility(View.VISIBLE);
                chatAction.setVisibility(View.VISIBLE);
                ivLingdang.setVisibility(View.GONE);
                rlMq.setVisibility(View.GONE);
                ivAdd.setVisibility(View.GONE);
                ivMessage.setImageResource(R.drawable.message_new);
                break;

            case "ask":
                message.setVisibility(View.GONE);
                ivAdd.setVisibility(View.GONE);
                chatAction.setVisibility(View.GONE);
                rlMq.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Undoes the EventBus and receiver registrations from onActivityCreated, and any exception
     * they raise is swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
            getActivity().unregisterReceiver(loginReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * EventBus delivers to this method by its onEvent name once the fragment is registered.
     * EventHelper.isEvent picks the branch by the event's key.
     */
    public void onEvent(BaseResp event) {
        Log.e(logTag, "onEvent: " + event.getData());
        if (EventHelper.isEvent(event, "POST_COUNT_UPDATE")) {
            try {
                // The event payload goes to the hot-post child, and any exception, including a
                // missing child, is ignored.
                hotPostFragment.updatePostState(event.getData());
            } catch (Exception e) {
            }
        } else if (EventHelper.isEvent(event, "updatepost")) {
            // Both a finished post and a failed post reload the forum list.
            if (hotPostFragment != null) {
                hotPostFragment.onRefresh();
            }
        } else if (EventHelper.isEvent(event, "UPDATEPOST_FAIL")) {
            if (hotPostFragment != null) {
                hotPostFragment.onRefresh();
            }
        } else if (EventHelper.isEvent(event, "BE_ANSWERED")){
            updateRedDot();

        }
    }


    /**
     * Serves pages straight from the outer tabFragments list, so the page count follows that list,
     * while the titles are copied when the adapter is built.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {

        private ArrayList<String> titles = new ArrayList<>();

        public HomePagerAdapter(FragmentManager fragmentManager, ArrayList<String> list) {
            super(fragmentManager);
            titles.clear();
            notifyDataSetChanged();
            titles.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An index with no title yields an empty string instead of an exception.
            String title = "";
            try {
                title = titles.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return title;
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public long getItemId(int position) {
            long id = 0;
            try {
                id = titles.get(position).hashCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return id;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
