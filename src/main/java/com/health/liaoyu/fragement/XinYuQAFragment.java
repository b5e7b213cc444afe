/*
 * Shows a paged, pull-to-refresh list of questions under one of two headers, picked from the
 * grab-info response: an expert header with a credit summary, grab tiles and link tabs, or a
 * normal header with game entrances. Startup runs through onActivityCreated and then, 500 ms
 * later, initData, which builds the list, registers IM status observers and loads the header data
 * and the first page. While resumed, a Timer polls for questions newer than the top one into
 * pendingQuestions. A second Timer then moves them into the list one at a time while the user is
 * near the top, or a count badge shows them once the user has scrolled away. Timer work is handed
 * to the main thread through mainHandler, and login, coupon and list-update broadcasts reload the
 * matching parts.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.DiceGameNewActivity;
import com.health.liaoyu.ForumAnswerActivity;
import com.health.liaoyu.LiveOpenActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.QuestionDetailActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.TarotDisabuseActivity;
import com.health.liaoyu.WebBrowserActivity;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.EntrancesResp;
import com.health.liaoyu.api.ForumInterlocutionResp;
import com.health.liaoyu.api.GrabInfoResp;
import com.health.liaoyu.api.HomePageResp;
import com.health.liaoyu.api.LiveCountResp;
import com.health.liaoyu.api.NotifyBannerResp;
import com.health.liaoyu.astro.ui.AstrolateDetailActivity;
import com.health.liaoyu.astro.ui.PerfectInformationActivity;
import com.health.liaoyu.entity.CertificationEntity;
import com.health.liaoyu.entity.QuestionEntity;
import com.health.liaoyu.homeComponents.SlideComponents;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.BannerController;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;
import com.health.liaoyu.view.MyAutoSwitchPager;
import com.health.liaoyu.view.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

/**
 * Implements the IRecyclerView refresh and load-more callbacks. Pulling down reloads the header
 * data and the first page, and reaching the end fetches the page after the last listed post.
 */
public class XinYuQAFragment extends BaseFragment
        implements OnLoadMoreListener,
        OnRefreshListener {
    /**
     * Null until initList runs, 500 ms after onActivityCreated, and replaced by a fresh instance
     * on the login broadcast. loadQuestions checks it for null, but the poll and ticker paths use
     * it directly.
     */
    private QuestionAdapter adapter;

    @BindView(R.id.list_question)
    IRecyclerView listQuestion;

    @BindView(R.id.iv_recurit_close)
    ImageView ivRecuritClose;
    /**
     * Count badge shown when new questions wait while the user is scrolled away; tapping it resets
     * scrollOffset, hides itself and jumps to the top.
     */
    @BindView(R.id.tv_count)
    TextView tvCount;
    /**
     * Floating recruit image; updateRecruitBanner gives it a click that opens recruitUrl in the
     * in-app browser.
     */
    @BindView(R.id.iv_img)
    ImageView floatingImg;


    /**
     * Running sum of vertical scroll deltas from onScrolled, set back to 0 when the badge is
     * tapped. It is compared with 220 dp to choose between feeding new questions in live and only
     * counting them.
     */
    private int scrollOffset = 0;

    /**
     * Set by the grab-info role check before the expert header is built; loadNotice returns at
     * once unless it is true.
     */
    private boolean isExpert;
    private static String recruitUrl = "https://m.app.example/forum/recruitPeople";

    /**
     * Recomputed in updateRecruitBanner, and false when the current uid is in the stored set of
     * closed ids.
     */
    private boolean recruitVisible = true;

    /**
     * Created in initList on the main looper. runOnMain posts through it, so Timer tasks, which
     * run on the Timer's own thread, touch views only on the main thread.
     */
    private Handler mainHandler;

    /**
     * Request code checked in onActivityResult; a RESULT_OK result with it makes the recruit
     * banner state be re-evaluated.
     */
    private static int loginRequestCode;

    /**
     * Told whether the grab-info check found an expert; set by newInstance or, failing that, taken
     * from the parent fragment in onActivityCreated.
     */
    private StateListener listener;

    /**
     * Set by onCommonGrabClick or onSeniorGrabClick just before grabQuestion sends it to
     * getSeniorStatus.
     */
    private int answerType; // 0 普通抢答; 1 高级抢答

    /**
     * Sent as the "r" extra to the dice, tarot, astrolabe and question-detail screens, and as the
     * argument to getHomePage.
     */
    private String source = "xinyuAsk";

    /**
     * Voice state from the certification. Values above 0 show the open icon, and -1 blocks
     * toggling. A toggle turns 1 into 0 and any other value into 1.
     */
    private int voiceState;


    /**
     * Modes for loadQuestions. MODE_NEW reloads from the top and empties pendingQuestions, and
     * MODE_MORE pages on from the last listed item. Any other value still fetches, but its result
     * changes nothing.
     */
    private final int MODE_NEW = 1;
    private final int MODE_MORE = 2;
    private final int MODE_ALL = 3;
    /**
     * Page size used both for the paged fetch and for each poll for newer questions.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Once the ticker has emptied pendingQuestions, the list is cut back to this many items, so 25
     * items become 20.
     */
    private final int MAX_VISIBLE = 20;

    /**
     * Questions found by polling but not yet shown. Each poll's batch goes to the front and the
     * ticker takes from the back, so earlier batches reach the list before later ones.
     */
    private LinkedList<QuestionEntity> pendingQuestions = new LinkedList<>();

    /**
     * Read only by onAgoraLoginResult: after a successful login the status tip is hidden only
     * while this is false.
     */
    private boolean isOnline = false;


    /**
     * Sets the listener directly. A fragment made any other way falls back in onActivityCreated to
     * its parent fragment, if that implements StateListener.
     */
    public static XinYuQAFragment newInstance(StateListener listener) {
        XinYuQAFragment fragment = new XinYuQAFragment();
        fragment.setListener(listener);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // ButterKnife fills the @BindView fields from this root, so they can be used from here on.
        // The EventBus registration below is undone in onDestroyView, and any error from it is
        // printed and ignored.
        View root = inflater.inflate(R.layout.fragment_forum_interlocution, container, false);
        ButterKnife.bind(this, root);
        try {
            de.greenrobot.event.EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A listener already given through newInstance takes precedence over the parent fragment.
        if (listener == null && getParentFragment() instanceof StateListener) {
            listener = (StateListener) getParentFragment();
        }

        // The receiver handles exactly these three actions. It is registered on the host activity
        // and unregistered in onDestroy.
        IntentFilter btnfilter = new IntentFilter();
        btnfilter.addAction("com.health.login");
        btnfilter.addAction("com.free.coupon");
        btnfilter.addAction("com.health.updatequestionlist");


        getActivity().registerReceiver(loginBtnReceiver, btnfilter);
        // initData is posted 500 ms later on this thread's looper, so onResume can run before it.
        // With pendingQuestions still empty, onResume's ticker call does nothing, and its refresh
        // schedule first fires only after the full interval.
        new Handler().postDelayed(this::initData, 500);
    }

    private void initData() {
        // initList must come first: it creates mainHandler and the adapter used by loadQuestions
        // and polling, and sets up the header container that loadGrabInfo's headers are added to.
        initList();
        // The IM status observers are registered only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            registerAgoraListeners();
        }
        // 检查专家认证
        loadGrabInfo();
        loadQuestions(MODE_NEW);
    }

    @Override
    public void onResume() {
        super.onResume();
        showNewQuestionsTicker();
        rescheduleRefresh(0);

        loadLiveCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateTickerCount();
        cancelRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == loginRequestCode && resultCode == Activity.RESULT_OK) {
            updateRecruitBanner();
        }
    }

    private void initList() {
        // When the host activity is gone, mainHandler and the adapter stay null.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mainHandler = new Handler(Looper.getMainLooper());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listQuestion.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) listQuestion.getItemAnimator()).setSupportsChangeAnimations(false);
        // Pull-to-refresh header, 80 dp tall.
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getActivity());
        headerView.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        CommonUtils.dpToPx(getContext(), 80)));
        listQuestion.setRefreshHeaderView(headerView);

        listQuestion.setOnRefreshListener(this);
        listQuestion.setOnLoadMoreListener(this);
        adapter = new QuestionAdapter();
        listQuestion.setIAdapter(adapter);

        tvCount.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Resetting the offset makes the next ticker check treat the user as near the top.
                // Errors thrown by the scroll are ignored.
                scrollOffset = 0;
                tvCount.setVisibility(View.GONE);
                try {
                    listQuestion.scrollToPosition(0);
                } catch (Exception ex) {

                }

            }
        });

        listQuestion.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down, so the sum grows as the user moves away from
                // the top. At density 3 the threshold is 660 px: below it the ticker may start
                // feeding pending items, and above it the ticker stops and the badge shows the
                // count.
                scrollOffset = scrollOffset + dy;
                if (scrollOffset <= CommonUtils.dpToPx(getContext(), 220)) {
                    showNewQuestionsTicker();
                } else {
                    updateTickerCount();
                }

            }
        });
    }

    private void updateRecruitBanner() {
        // String concatenation means userId is never null here, so the closed-id check below
        // always runs.
        String userId = MyApplication.getInstance().getUserAccount().getUid() + "";
        Set<String> closedIds = PrefUtils.getClosedIds();
        if (userId != null) {
            recruitVisible = !closedIds.contains(userId);
        }
        // When the banner is visible, the close icon clears the whole stored closed-id set and
        // runs this method again, and the floating image opens recruitUrl in the in-app browser.
        if (recruitVisible) {
            setRecruitVisible(false);
            ivRecuritClose.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {

                    PrefUtils.clearClosedIds();
                    updateRecruitBanner();
                }
            });

            floatingImg.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), WebBrowserActivity.class);
                    intent.putExtra("url", recruitUrl);
                    startActivity(intent);
                }
            });


        } else {
            setRecruitVisible(true);
        }
    }

    private void loadGrabInfo() {
        // When offline, only the normal header is attached and no role check is made. The expert
        // header can then appear only after a later call succeeds.
        if (!isNetworkAvailable()) {
            addNormalHeader();
            return;
        }
        BirthdayApi.fetchGrabInfo(new ApiCallback<GrabInfoResp>() {
            @Override
            public void onStart() {
                // The loading dialog is shown only while the activity is alive, but it is
                // dismissed on both success and error.
                if (getActivity() == null || getActivity().isFinishing()) return;
                showLoading("");
            }

            @Override
            public void onSuccess(int code, GrabInfoResp resp) {
                dismissLoading();
                if (getActivity() == null || getActivity().isFinishing() || resp == null)
                    return;

                CertificationEntity certificationEntity = resp.getCertification();

                // An expert needs role "expert" and a certification with at least one item. Any
                // other response, including one without a certification, takes the normal path.
                if ("expert".equals(resp.getRole()) && certificationEntity != null
                        && certificationEntity.getItems().size() > 0) {
                    isExpert = true;
                    // isExpert is set first because bindTalentHeader builds the header on first
                    // use, and the loadNotice call inside it returns early unless the flag is
                    // true.
                    bindTalentHeader(resp);
                    setRecruitVisible(true);
                    if (listener != null) {
                        listener.onExpertVerified();
                    }
                } else {
                    isExpert = false;
                    updateRecruitBanner();
                    addNormalHeader();
                    loadEntrances();
                    if (listener != null) {
                        listener.onExpertDenied();
                    }
                }
                // Both branches end by fetching the live count again, which is then posted on
                // EventBus.
                reloadLiveCount();
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                dismissLoading();
            }
        });
    }

    /**
     * 头部--娱乐入口
     */
    private View entranceHeader;
    /**
     * Entrance tile views, looked up once when the normal header is inflated. bindEntrances fills
     * them from the server's entrances.
     */
    private LinearLayout diceLayout;
    private LinearLayout tarotLayout;
    private LinearLayout astrolabeLayout;
    private ImageView diceImage;
    private TextView diceTitle;
    private TextView diceDesc;
    private TextView diceButton;
    private ImageView tarotImage;
    private TextView tarotTitle;
    private TextView tarotDesc;
    private TextView tarotButton;
    private ImageView astrolabeImage;
    private TextView astrolabeTitle;
    private TextView astrolabeDesc;
    private TextView astrolabeButton;
    LinearLayout liveBarLayout;
    TextView liveBarText;
    View liveBarLeft;
    FlexboxLayout liveBarFlex;
    View liveBarRight;
    MyHorizontalScrollView liveBarScroll;

    private void addNormalHeader() {
        // The entrance header is inflated and wired only once. Later calls just rebind the shared
        // banner and tip fields and reattach the header if the list has none.
        if (entranceHeader == null) {
            entranceHeader =
                    View.inflate(getContext(), R.layout.header_interlocution_normal_expand, null);
            diceLayout = entranceHeader.findViewById(R.id.diceLayout);
            tarotLayout = entranceHeader.findViewById(R.id.tarotLayout);
            astrolabeLayout = entranceHeader.findViewById(R.id.astrolabeLayout);
            diceImage = entranceHeader.findViewById(R.id.dice_image);
            diceTitle = entranceHeader.findViewById(R.id.dice_title);
            diceDesc = entranceHeader.findViewById(R.id.dice_desc);
            diceButton = entranceHeader.findViewById(R.id.dice_btn);
            tarotImage = entranceHeader.findViewById(R.id.tarot_image);
            tarotTitle = entranceHeader.findViewById(R.id.tarot_title);
            tarotDesc = entranceHeader.findViewById(R.id.tarot_desc);
            tarotButton = entranceHeader.findViewById(R.id.tarot_btn);
            astrolabeImage = entranceHeader.findViewById(R.id.astrolabe_image);
            astrolabeTitle = entranceHeader.findViewById(R.id.astrolabe_title);
            astrolabeDesc = entranceHeader.findViewById(R.id.astrolabe_desc);
            astrolabeButton = entranceHeader.findViewById(R.id.astrolabe_btn);
            View normal_bottom_item_title = entranceHeader.findViewById(R.id.normal_bottom_item_title);
            normal_bottom_item_title.setVisibility(View.GONE);
            liveBarLayout = entranceHeader.findViewById(R.id.ll_live_bar);
            liveBarText = entranceHeader.findViewById(R.id.tv_bar_live);

            liveBarLeft = entranceHeader.findViewById(R.id.view_livebar_left);
            liveBarFlex = entranceHeader.findViewById(R.id.fl_live_bar);
            liveBarRight = entranceHeader.findViewById(R.id.vew_livebar_right);
            liveBarScroll = entranceHeader.findViewById(R.id.hsv_can_click);

            // The left fade view is hidden at the left end and shown while scrolling or at the
            // right end.
            liveBarScroll.setMyHorizontalScrollOnScrollChangedListener(new MyHorizontalScrollView.HorizontalScrollListener() {
                @Override
                public void onScrollLeftEdge() {
                    liveBarLeft.setVisibility(View.GONE);
                }

                @Override
                public void onScrolling() {
                    liveBarLeft.setVisibility(View.VISIBLE);
                }

                @Override
                public void onScrollRightEdge() {
                    liveBarLeft.setVisibility(View.VISIBLE);
                }
            });

            // These default clicks log an event and open the built-in dice, tarot and astrolabe
            // screens. bindEntrances replaces them once the server sends entrances.
            diceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    CommonUtils.logEvent(getContext(), "ask_shaizi_enter", "normal");
                    openDiceGame();
                }
            });
            tarotLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {

                    CommonUtils.logEvent(getContext(), "ask_taro_enter", "normal");
                    openTarot();

                }
            });
            astrolabeLayout.setOnClickListener(this::onAstrolabeClick);
        }
        // Points the shared banner and IM tip fields at this header's views and starts a banner
        // fetch, on every call.
        bindHeaderViews(entranceHeader);
        // A header is added only when the container is empty, so once either header is in place,
        // later calls keep it. The login broadcast empties the container so a different header can
        // take its place. The view is first detached from any former parent, because an Android
        // view can have only one parent.
        if (listQuestion.getHeaderContainer().getChildCount() == 0) {
            if (entranceHeader.getParent() != null) {
                ((LinearLayout) entranceHeader.getParent()).removeAllViews();
            }
            listQuestion.getHeaderContainer().removeAllViews();
            listQuestion.addHeaderView(entranceHeader);
        }
    }

    private void onAstrolabeClick(View v) {
        CommonUtils.logEvent(getContext(), "ask_astrolabe_enter", "normal");
        openAstrolabe();
    }

    private EntrancesResp entrancesResp = null;

    /**
     * Called only on the non-expert path of loadGrabInfo; a failed fetch leaves the default tiles
     * as they are.
     */
    private void loadEntrances() {
        BirthdayApi.fetchEntrances(new ApiCallback<EntrancesResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, EntrancesResp resp) {
                if (getActivity() == null || getActivity().isFinishing() || resp == null)
                    return;
                if (resp == null) return;
                // An empty list keeps the default tiles and clicks. Otherwise the response is
                // kept, because the new click handlers index into it when tapped.
                if (resp.getEntrances().size() == 0) return;
                entrancesResp = resp;
                bindEntrances(resp.getEntrances().size());
            }

            @Override
            public void onError(BirthdayPlusException ex) {
            }
        });
    }

    /**
     * Entries fill the tiles in order. One entry shows only the dice tile, two show dice and
     * tarot, and three or more show all three and ignore the rest. For example, a two-entry
     * response hides the astrolabe tile and points dice and tarot at entries 0 and 1.
     */
    private void bindEntrances(int size) {
        if (size > 0) {
            tarotLayout.setVisibility(View.GONE);
            astrolabeLayout.setVisibility(View.GONE);
            diceLayout.setOnClickListener(this::onDiceEntranceClick);
            // This checks getTitle(), the same field used as the title, to decide whether the description
            // is visible.
            if (TextUtils.isEmpty(entrancesResp.getEntrances().get(0).getTitle())) {
                diceDesc.setVisibility(View.GONE);
            } else {
                diceDesc.setVisibility(View.VISIBLE);
            }
            // Icons load through Glide tied to the host activity, title and button text come from
            // the same entry, and the description view keeps its layout text.
            Glide.with(getActivity()).load(entrancesResp.getEntrances().get(0).getIcon()).into(diceImage);
            diceTitle.setText(entrancesResp.getEntrances().get(0).getTitle());
            diceButton.setText(entrancesResp.getEntrances().get(0).getButton());
            if (size > 1) {
                tarotLayout.setVisibility(View.VISIBLE);
                astrolabeLayout.setVisibility(View.GONE);
                tarotLayout.setOnClickListener(this::onTarotEntranceClick);
                if (TextUtils.isEmpty(entrancesResp.getEntrances().get(1).getTitle())) {
                    tarotDesc.setVisibility(View.GONE);
                } else {
                    tarotDesc.setVisibility(View.VISIBLE);
                }
                Glide.with(getActivity()).load(entrancesResp.getEntrances().get(1).getIcon()).into(tarotImage);
                tarotTitle.setText(entrancesResp.getEntrances().get(1).getTitle());
                tarotButton.setText(entrancesResp.getEntrances().get(1).getButton());
                if (size > 2) {
                    tarotLayout.setVisibility(View.VISIBLE);
                    astrolabeLayout.setVisibility(View.VISIBLE);
                    // The third tile's click still runs openAstrolabe rather than opening the
                    // entry's uri.
                    astrolabeLayout.setOnClickListener(this::onAstrolabeEntranceClick);
                    if (TextUtils.isEmpty(entrancesResp.getEntrances().get(2).getTitle())) {
                        astrolabeDesc.setVisibility(View.GONE);
                    } else {
                        astrolabeDesc.setVisibility(View.VISIBLE);
                    }
                    Glide.with(getActivity()).load(entrancesResp.getEntrances().get(2).getIcon()).into(astrolabeImage);
                    astrolabeTitle.setText(entrancesResp.getEntrances().get(2).getTitle());
                    astrolabeButton.setText(entrancesResp.getEntrances().get(2).getButton());
                }
            }
        }
    }

    /**
     * Reads entrancesResp when tapped, so it opens the uri from the most recently stored response.
     */
    private void onDiceEntranceClick(View v) {
        CommonUtils.openUrl(getActivity(), entrancesResp.getEntrances().get(0).getUri());

    }

    private void onTarotEntranceClick(View v) {
        CommonUtils.openUrl(getActivity(), entrancesResp.getEntrances().get(1).getUri());
    }

    private void onAstrolabeEntranceClick(View v) {
        openAstrolabe();
    }

    /**
     * 头部--公告提示
     */
    private View noticeView;
    private TextView noticeHint;

    /**
     * 头部--轮播
     */
    private RelativeLayout bannerLayout;
    private MyAutoSwitchPager bannerPager;
    private LinearLayout bannerIndicator;
    private BannerController bannerHelper;

    /**
     * 头部--IM状态
     */
    private LinearLayout tipLayout;
    private TextView tipText;
    private TextView reconnectText;


    /**
     * Used by both headers, so these fields refer to the views of whichever header was bound last.
     * Each rebinding is followed by a banner fetch.
     */
    private void bindHeaderViews(View root) {
        bannerLayout = root.findViewById(R.id.banner_layout);
        bannerPager = root.findViewById(R.id.banner);
        bannerIndicator = root.findViewById(R.id.indicator);
        tipLayout = root.findViewById(R.id.tipLayout);
        tipText = root.findViewById(R.id.tv_tip);
        reconnectText = root.findViewById(R.id.tv_AgoraAPI);
        loadBanner();
    }

    /**
     * Agora
     */
    private void registerAgoraListeners() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Status "false" shows the offline tip with an underlined reconnect link, and
        // "agora_is_logout" shows the signed-in-elsewhere tip without the link. Other statuses
        // change nothing, and only a successful login result hides the tip. The fields are null
        // until a header is bound, hence the checks. The lambdas return null to meet the Kotlin
        // Unit return type.
        AgoraMessenger.observeEvent("agora_is_online", this, status -> {
            if (Objects.equals(status, "false")) {
                if (tipLayout != null) {
                    tipLayout.setVisibility(View.VISIBLE);
                }
                if (tipText != null) {
                    tipText.setText("您已离线，请点击重连");
                }
                if (reconnectText != null) {
                    reconnectText.setVisibility(View.VISIBLE);
                    reconnectText.setText(Html.fromHtml("<u>点击重连</u>"));
                    reconnectText.setOnClickListener(XinYuQAFragment::onReconnectClick);
                }
            }

            if (Objects.equals(status, "agora_is_logout")) {
                if (tipLayout != null) {
                    tipLayout.setVisibility(View.VISIBLE);
                }
                if (tipText != null) {
                    tipText.setText("账号已在其他设备登录");
                }
                if (reconnectText != null) {
                    reconnectText.setVisibility(View.GONE);
                }
                return null;
            }
            return null;
        });
        AgoraMessenger.listen("agora_loging", this, this::onAgoraLoginResult);
    }

    private static void onReconnectClick(View v) {
        // Asks for a reconnect on the "agora_loging" channel; the outcome comes back on the same
        // channel to onAgoraLoginResult.
        AgoraMessenger.send("agora_loging", "agora_loging_todo");
    }

    /**
     * Only "agora_loging_success" acts, and only when both views are bound. It hides the reconnect
     * link and, while isOnline is false, the whole tip.
     */
    private Unit onAgoraLoginResult(String result) {
        if (result != null) {
            if (result.equals("agora_loging_success")) {
                if (reconnectText != null && tipLayout != null) {
                    reconnectText.setVisibility(View.GONE);
                    if (tipLayout != null && !isOnline) {
                        tipLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        return null;
    }


    /**
     * Runs on each bindHeaderViews call and on the coupon broadcast. A failed fetch leaves the
     * banner as it was.
     */
    private void loadBanner() {
        BirthdayApi.fetchNotifyBanner(new ApiCallback<NotifyBannerResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, NotifyBannerResp resp) {
                if (getActivity() == null || getActivity().isFinishing() || resp == null)
                    return;
                showBanner(resp);
            }

            @Override
            public void onError(BirthdayPlusException ex) {

            }
        });
    }

    /**
     * The banner controller is built once, on the first non-empty response. Later responses only
     * toggle visibility and do not replace the slides. The height is the screen width times the
     * ratio in resp.getRatio(), so a 0.4 ratio on a 1080 px screen gives 432.
     */
    private void showBanner(NotifyBannerResp resp) {
        if (resp == null || resp.getBanners().size() <= 0) {
            bannerLayout.setVisibility(View.GONE);
            return;
        }
        bannerLayout.setVisibility(View.VISIBLE);
        if (bannerHelper == null) {
            SlideComponents.SlideData bannerRoot = (new SlideComponents()).new SlideData();
            double height = getScreenWidth() * resp.getRatio();
            bannerRoot.setHeight(height);
            bannerRoot.setBanners(resp.getBanners());
            bannerHelper = new BannerController(getActivity(), false);
            bannerHelper.init(0, bannerLayout, bannerPager, bannerIndicator, bannerRoot);
        }
    }

    /**
     * 专家视图
     */
    private View talentHeader;

    /**
     * Expert header views, looked up once in bindTalentViews and refilled from the response on
     * every bindTalentHeader call.
     */
    private TextView levelDescText;
    private ImageView bgImage;
    private FlexboxLayout levelLayout;
    private FlexboxLayout tabLayout;
    private RelativeLayout grabCommonLayout;
    private ImageView grabCommonImage;
    private TextView grabCommonHint;
    private View commonDot;
    private RelativeLayout grabSeniorLayout;
    private ImageView grabSeniorImage;
    private TextView grabSeniorHint;
    private View seniorDot;
    private RelativeLayout goLiveLayout;
    private ImageView goLiveImage;
    private TextView goLiveText;
    private View liveDot;
    private TextView grabCountText;

    /**
     * Expects talentHeader to be assigned already, because the notice views are looked up on it
     * rather than on root; bindTalentHeader assigns it before calling.
     */
    private void bindTalentViews(View root) {
        levelDescText = root.findViewById(R.id.tv_z7z8_des);
        bgImage = root.findViewById(R.id.tv_bg);
        levelLayout = root.findViewById(R.id.fb_level);
        tabLayout = root.findViewById(R.id.fb_tab);
        grabCommonLayout = root.findViewById(R.id.rl_grab_common);
        grabCommonImage = root.findViewById(R.id.iv_grab_common);
        grabCommonHint = root.findViewById(R.id.tv_grab_common_hint);
        commonDot = root.findViewById(R.id.v_dot_common);
        grabSeniorLayout = root.findViewById(R.id.rl_grab_senior);
        grabSeniorImage = root.findViewById(R.id.iv_grab_senior);
        grabSeniorHint = root.findViewById(R.id.tv_grab_senior_hint);
        seniorDot = root.findViewById(R.id.v_dot_senior);
        goLiveLayout = root.findViewById(R.id.rl_go_live);
        goLiveImage = root.findViewById(R.id.iv_go_live);
        goLiveText = root.findViewById(R.id.tv_go_live);
        liveDot = root.findViewById(R.id.v_dot_live);
        grabCountText = root.findViewById(R.id.tv_grab_count);

        noticeView = talentHeader.findViewById(R.id.noticeView);
        noticeHint = talentHeader.findViewById(R.id.noticeHint);
        // Also rebinds the shared banner and tip fields to this header and loads the notice. Both
        // happen only when the header is first inflated.
        bindHeaderViews(talentHeader);
        loadNotice();
    }


    /**
     * Builds the expert header on first use and attaches it if the list has no header yet. Every
     * call then refreshes all parts from resp, clearing the level and tab rows before refilling
     * them.
     */
    private void bindTalentHeader(GrabInfoResp resp) {
        if (talentHeader == null) {
            talentHeader = View.inflate(getContext(), R.layout.header_interloction_talent_new, null);
            bindTalentViews(talentHeader);
        }
        if (listQuestion.getHeaderContainer().getChildCount() == 0) {
            if (talentHeader.getParent() != null) {
                ((LinearLayout) talentHeader.getParent()).removeAllViews();
            }
            listQuestion.getHeaderContainer().removeAllViews();
            listQuestion.addHeaderView(talentHeader);
        }
        // The credit score is the sum of the scores over all certification levels. For entries scoring
        // 40 and 35 the text reads "信用分 75".
        int totalScore = 0;
        for (int i = 0; i < resp.getCertification().getLevels().size(); i++) {
            totalScore += resp.getCertification().getLevels().get(i).getScore();
        }
        String goodRate = "";
        // The good rate is filled in only when at least one level exists; with no levels the text
        // reads "信用分 0  问答好评率% 被拉黑数" followed by the blocked count.
        if (resp.getCertification().getLevels().size() > 0) {
            goodRate = resp.getCertification().getGoodRate();
        }
        int bannedCount = resp.getCertification().getBlockedCount();
        levelDescText.setText("信用分 " + totalScore + "  问答好评率" + goodRate + "% 被拉黑数" + bannedCount);

        levelLayout.removeAllViews();
        for (int i = 0; i < resp.getCertification().getLevels().size(); i++) {
            View levelView = LayoutInflater.from(getContext()).inflate(R.layout.item_level, levelLayout, false);
            try {
                final ViewGroup.MarginLayoutParams lp =
                        (ViewGroup.MarginLayoutParams) levelView.getLayoutParams();
                // Only the first level view gets a 10 dp right margin; margin errors are logged
                // and the view is still added.
                if (i == 0 || i % 1 != 0) {
                    lp.rightMargin = CommonUtils.dpToPx(getContext(), 10);
                }
            } catch (Exception e) {
                Log.e("forumapp", e.toString());
            }
            TextView typeTextView = levelView.findViewById(R.id.tv_level_type);
            String typeText = resp.getCertification().getLevels().get(i).getType();
            if (TextUtils.isEmpty(typeText)) {
                typeText = "";
            }
            // The label joins type and level, so type "问答" with level 3 shows "问答lv3".
            String lavelText = ("lv"+resp.getCertification().getLevels().get(i).getLevel());
            if (TextUtils.isEmpty(lavelText)) {
                lavelText = "";
            }
            typeTextView.setText(typeText + lavelText);
            TextView ceLeftTextView = levelView.findViewById(R.id.tv_instance);

            ceLeftTextView.setText("距升级还差" + resp.getCertification().getLevels().get(i).getUpgradeScore() + "分");
            // Displays measuring at most 1920 by 480 px by CommonUtils' measure get 8 sp text for
            // the upgrade hint.
            if (CommonUtils.getDeviceWidth(getActivity()) <= 1920
                    && CommonUtils.getDeviceHeight(getActivity()) <= 480) {
                ceLeftTextView.setTextSize(8);
            }
            levelLayout.addView(levelView);
        }
        // Tile and tab width is a third of the screen width after 60 dp of margins. A 1080 px
        // screen at density 3 gives (1080 - 180) / 3 = 300 px.
        int w = (CommonUtils.getScreenWidth(getContext()) - CommonUtils.dpToPx(getContext(), 60))
                / 3;
        grabCommonLayout.getLayoutParams().width = w;
        grabSeniorLayout.getLayoutParams().width = w;
        goLiveLayout.getLayoutParams().width = w;

        grabCountText.setText(resp.getGrabCount());
        // The common-grab tile is enabled only when resp.getGrabStatus() is 0 and there is hint text. Its dot
        // colour follows getCommonGrab().getState(): 0 hides the dot, and 1 to 3 pick a colour. Any other value
        // leaves the dot as it was.
        if (resp.getGrabStatus() == 0 && !TextUtils.isEmpty(resp.getCertification().getCommonGrab().getText())) {
            grabCommonLayout.setBackgroundColor(Color.parseColor("#FFEFCE"));
            grabCommonImage.setImageResource(R.drawable.icon_common_open);
            grabCommonHint.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_light));
            grabCommonHint.setText(resp.getCertification().getCommonGrab().getText());
            switch (resp.getCertification().getCommonGrab().getState()) {
                case 0:
                    commonDot.setVisibility(View.GONE);
                    break;
                case 1:
                    commonDot.setVisibility(View.VISIBLE);
                    commonDot.setBackground(
                            ContextCompat.getDrawable(getContext(), R.drawable.circle_4ac2be_dot));
                    break;
                case 2:
                    commonDot.setVisibility(View.VISIBLE);
                    commonDot.setBackground(
                            ContextCompat.getDrawable(getContext(), R.drawable.circle_ffab53_dot));
                    break;
                case 3:
                    commonDot.setVisibility(View.VISIBLE);
                    commonDot.setBackground(
                            ContextCompat.getDrawable(getContext(), R.drawable.circle_red_dot));
                    break;
            }
            grabCommonLayout.setOnClickListener(this::onCommonGrabClick);
        } else {
            grabCommonLayout.setBackgroundColor(Color.parseColor("#F8F8F8"));
            grabCommonImage.setImageResource(R.drawable.icon_grab_common);
            grabCommonHint.setTextColor(Color.parseColor("#999999"));
            grabCommonLayout.setOnClickListener(this::onCommonDeniedClick);
        }
        // The senior-grab tile follows the same rule as the common tile, using getSeniorGrab() instead of getCommonGrab().
        if (resp.getGrabStatus() == 0 && !TextUtils.isEmpty(resp.getCertification().getSeniorGrab().getText())) {
            grabSeniorLayout.setBackgroundColor(Color.parseColor("#A7E0E0"));
            grabSeniorImage.setImageResource(R.drawable.icon_grab_senior_open);
            grabSeniorHint.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_light));
            grabSeniorHint.setText(resp.getCertification().getSeniorGrab().getText());
            switch (resp.getCertification().getSeniorGrab().getState()) {
                case 0:
                    seniorDot.setVisibility(View.GONE);
                    break;
                case 1:
                    seniorDot.setVisibility(View.VISIBLE);
                    seniorDot.setBackground(
                            ContextCompat.getDrawable(getContext(), R.drawable.circle_4ac2be_dot));
                    break;
                case 2:
                    seniorDot.setVisibility(View.VISIBLE);
                    seniorDot.setBackground(
                            ContextCompat.getDrawable(getContext(), R.drawable.circle_ffab53_dot));
                    break;
                case 3:
                    seniorDot.setVisibility(View.VISIBLE);
                    seniorDot.setBackground(
                            ContextCompat.getDrawable(getContext(), R.drawable.circle_red_dot));
                    break;
            }
            grabSeniorLayout.setOnClickListener(this::onSeniorGrabClick);
        } else {
            grabSeniorLayout.setOnClickListener(this::onSeniorDeniedClick);
            grabSeniorLayout.setBackgroundColor(Color.parseColor("#F8F8F8"));
            grabSeniorImage.setImageResource(R.drawable.icon_grab_senior);
            grabSeniorHint.setTextColor(Color.parseColor("#999999"));
        }

        // The live tile is enabled only when getLive().getText() has text, independent of resp.getGrabStatus().
        if (TextUtils.isEmpty(resp.getCertification().getLive().getText())) {
            goLiveLayout.setOnClickListener(this::onLiveDeniedClick);
            goLiveLayout.setBackgroundColor(Color.parseColor("#F8F8F8"));
            goLiveImage.setImageResource(R.drawable.icon_go_live);
            goLiveText.setTextColor(Color.parseColor("#999999"));
        } else {
            goLiveLayout.setBackgroundColor(Color.parseColor("#C7E5FF"));
            goLiveImage.setImageResource(R.drawable.icon_go_live_open);
            goLiveText.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_light));
            goLiveText.setText(resp.getCertification().getLive().getText());
            goLiveLayout.setOnClickListener(this::onGoLiveClick);
        }

        // The icon shows open for any state above 0. The same click handler is installed either
        // way, and it ignores taps while the state is -1.
        voiceState = resp.getCertification().getVoice().getState();
        if (voiceState > 0) {
            bgImage.setImageResource(R.drawable.icon_open_voice);
        } else {
            bgImage.setImageResource(R.drawable.icon_close_voice);
        }
        bgImage.setOnClickListener(this::onVoiceToggleClick);

        // Tabs are rebuilt on each call. Each click lambda captures this resp and its index, so it
        // opens the url from the response that created the tab.
        tabLayout.removeAllViews();
        for (int i = 0; i < resp.getCertification().getTabs().size(); i++) {
            final int which = i;
            TextView tabView = new TextView(getContext());
            tabView.setBackground(
                    ContextCompat.getDrawable(getContext(), R.drawable.shape_black_border_2));
            tabView.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_light));
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabView.setGravity(Gravity.CENTER);
            tabView.setText(resp.getCertification().getTabs().get(i).getTitle());
            tabView.setOnClickListener(v -> onTabClick(resp, which, v));
            tabLayout.addView(tabView);
            try {
                final ViewGroup.MarginLayoutParams lp =
                        (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                // The right margin goes to index 0 and to odd indices, so with five tabs, indices
                // 0, 1 and 3 get it and 2 and 4 do not. Every tab is w wide and 35 dp tall with a
                // 10 dp bottom margin.
                if (i == 0 || i % 2 != 0) {
                    lp.rightMargin = CommonUtils.dpToPx(getContext(), 10);
                }
                lp.bottomMargin = CommonUtils.dpToPx(getContext(), 10);
                lp.width = w;

                lp.height = CommonUtils.dpToPx(getContext(), 35);

            } catch (Exception e) {
                Log.e("forumapp", e.toString());
            }
        }

    }

    private void onLiveDeniedClick(View v) {
        showToast("无此权限");
    }

    private void onCommonGrabClick(View v) {
        answerType = 0;
        grabQuestion();
    }

    private void onCommonDeniedClick(View v) {
        showToast("无此权限");
    }

    private void onSeniorGrabClick(View v) {
        answerType = 1;
        grabQuestion();
    }

    private void onSeniorDeniedClick(View v) {
        showToast("无此权限");
    }

    private void onGoLiveClick(View v) {
        LiveOpenActivity.start(getActivity());
    }

    /**
     * With state -1 nothing happens. Otherwise the state flips, so 1 becomes 0 and anything else
     * becomes 1. The icon follows at once, and the new state goes to setStatus with no callback.
     */
    private void onVoiceToggleClick(View v) {
        if (voiceState == -1) return;

        if (voiceState == 1) voiceState = 0;
        else voiceState = 1;

        if (voiceState > 0) {
            bgImage.setImageResource(R.drawable.icon_open_voice);
        } else {
            bgImage.setImageResource(R.drawable.icon_close_voice);
        }
        BirthdayApi.setStatus(voiceState, null);
    }

    private void onTabClick(GrabInfoResp resp, int which, View v) {
        CommonUtils.openUrl(getActivity(), resp.getCertification().getTabs().get(which).getUrl());
    }

    private void loadNotice() {
        // Only experts fetch the notice. Because bindTalentViews calls this once, on inflation,
        // later grab-info loads do not refresh the notice.
        if (!isExpert)
            return;
        BirthdayApi.fetchNoticeHint(new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, BaseResp resp) {
                if (getActivity() == null || getActivity().isFinishing() || resp == null)
                    return;
                // Non-empty "tips" shows the notice with that text, and a non-empty "uri" also
                // makes it open that link. Empty tips or an error hide the notice.
                if (noticeView != null) {
                    if (!TextUtils.isEmpty(resp.get("tips"))) {
                        noticeView.setVisibility(View.VISIBLE);
                        if (noticeHint != null) {
                            noticeHint.setText(resp.get("tips"));
                        }
                        if (!TextUtils.isEmpty(resp.get("uri"))) {
                            noticeView.setOnClickListener(v -> CommonUtils.openUrl(getActivity(), resp.get("uri")));
                        }
                    } else {
                        noticeView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                if (noticeView != null) {
                    noticeView.setVisibility(View.GONE);
                }
            }
        });
    }

    //抢答题目
    volatile boolean requesting = false;

    private void grabQuestion() {
        // The volatile flag blocks a second grab until the first request's callback clears it;
        // both success and error clear it before any other check. A blocked tap gets a too-fast
        // toast.
        if (requesting) {
            Toast.makeText(getContext(), "点击过快", Toast.LENGTH_SHORT).show();
            return;
        }
        requesting = true;
        BirthdayApi.getSeniorStatus(answerType, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoading("抢答中...");
            }

            @Override
            public void onSuccess(int code, BaseResp resp) {
                requesting = false;
                dismissLoading();
                if (getActivity() == null || getActivity().isFinishing() || resp == null)
                    return;
                // Status "0" means the grab worked. The answer screen opens for the returned post,
                // and grab info is reloaded so the tiles show the new state. Any other status
                // shows the server's "msg".
                if ("0".equals(resp.get("status"))) {
                    showToast("抢答成功");
                    Intent intent = new Intent(getActivity(), ForumAnswerActivity.class);
                    intent.putExtra("postId", resp.get("post_id"));
                    startActivityForResult(intent, 1);
                    loadGrabInfo();
                } else {
                    showToast(resp.get("msg"));
                }
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                requesting = false;
                dismissLoading();
            }
        });
    }

    private void openDiceGame(){
        Intent intent = new Intent(getActivity(), DiceGameNewActivity.class);
        intent.putExtra("r", source);
        startActivity(intent);
    }

    private void openTarot(){
        Intent intent = new Intent(getActivity(), TarotDisabuseActivity.class);
        intent.putExtra("r", source);
        startActivity(intent);
    }
    private void openAstrolabe(){
        // Opens the chart detail when the home page has a sun sign, or the profile form when it
        // does not. A response without astro info opens nothing.
        BirthdayApi.getHomePage(source, new ApiCallback<HomePageResp>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(int code, HomePageResp resp) {
                dismissLoading();

                if (getActivity() == null || getActivity().isFinishing() || resp == null)
                    return;
                if (resp.getUserAstroInfo() != null) {
                    if (!TextUtils.isEmpty(resp.getUserAstroInfo().getSunSign())) {
                        Intent intent = new Intent(getActivity(), AstrolateDetailActivity.class);
                        intent.putExtra("astro_info",resp.getUserAstroInfo());
                        intent.putExtra("r", source);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), PerfectInformationActivity.class);
                        intent.putExtra("fromStart", false);
                        intent.putExtra("r", source);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                // Loading is dismissed before the activity check, so it is closed even when the
                // activity is finishing.
                dismissLoading();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                showToast(e.getMessage());
            }
        });
    }

    /**
     * 拉取提问列表，mode 为刷新或加载更多
     */
    private void loadQuestions(final int mode) {
        // MODE_MORE uses the last listed post id as its cursor, and MODE_NEW uses an empty cursor
        // and drops pending questions. With no adapter yet, the cursor stays empty and the pending
        // queue is kept.
        String from_post_id = "";
        if (adapter != null) {
            switch (mode) {
                case MODE_MORE:
                    from_post_id = adapter.getLastPostId();
                    break;
                case MODE_NEW:
                    from_post_id = "";
                    pendingQuestions.clear();
                    break;
            }
        }
        BirthdayApi.fetchQuestions(PAGE_SIZE, from_post_id, new ApiCallback<ForumInterlocutionResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ForumInterlocutionResp resp) {
                if (getActivity() == null || getActivity().isFinishing() || resp == null)
                    return;
                // The refresh indicator is stopped before the mode switch; the error path below
                // stops it too.
                listQuestion.setRefreshing(false);
                switch (mode) {
                    case MODE_NEW:
                        // setItems ignores an empty page, so a refresh that returns nothing keeps
                        // the old list.
                        adapter.setItems(resp.getItems());
                        // The interval arrives in seconds, so 30 becomes 30000 ms; zero or less
                        // keeps the previous value. The new value applies only at the next actual
                        // scheduling, because scheduleRefresh does nothing while a schedule is
                        // active.
                        if (resp.getInterval() > 0) {
                            refreshInterval = resp.getInterval() * 1000;
                        }
                        // reschedule incremental refresh
                        scheduleRefresh(1000);
                        break;

                    case MODE_MORE:
                        try {
                            adapter.appendItems(resp.getItems());
                        }catch (Exception e){
                            Log.e("footerView", e.getMessage());
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                // A failure only stops the refresh indicator; the list and the pending queue stay
                // as they were.
                listQuestion.setRefreshing(false);
            }
        });
    }

    /**
     * 轮询最新提问
     */
    private void pollNewQuestions() {
        // The cursor is the newest known post: the first pending item if there is one, otherwise
        // the top of the list. If both are empty, no poll is made.
        String from_post_id = adapter.getFirstPostId();
        if (TextUtils.isEmpty(from_post_id)) return;
        BirthdayApi.fetchNewQuestions(PAGE_SIZE, from_post_id, new ApiCallback<ForumInterlocutionResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ForumInterlocutionResp resp) {
                if (getActivity() == null || getActivity().isFinishing() || resp == null)
                    return;
                // The new batch goes in front of older pending items, then the ticker either feeds
                // them in or updates the badge.
                pendingQuestions.addAll(0, resp.getItems());
                showNewQuestionsTicker();
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                // A failed poll stops polling until scheduleRefresh runs again, on resume or after
                // a fresh first page.
                cancelRefresh();
            }
        });
    }

    /**
     * Polling period in ms. It starts at 60 s and takes the server's interval from each fresh
     * first page.
     */
    private int refreshInterval = 60 * 1000;

    private Timer refreshTimer;

    /**
     * True from scheduleRefresh until cancelRefresh; while it is true, scheduleRefresh returns at
     * once.
     */
    private boolean refreshScheduled;

    /**
     * The task first fires after delay ms and then every refreshInterval ms, handing each poll to
     * the main thread. The period is fixed when scheduling, so later interval changes wait for a
     * cancel and a new schedule.
     */
    private void scheduleRefresh(int delay) {
        if (refreshScheduled) return;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        pollNewQuestions();
                    }
                });
            }
        }, delay, refreshInterval);

        refreshScheduled = true;
    }

    /**
     * Clears the flag only when a timer exists, so the next scheduleRefresh can create a new one.
     */
    private void cancelRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshScheduled = false;
        }
    }

    private Timer tickerTimer;

    /**
     * True while tickerTimer is feeding items; it keeps a second ticker from starting alongside
     * the first.
     */
    private boolean tickerRunning;

    private void showNewQuestionsTicker() {
        // When the app-wide flag is off, nothing happens here; the scroll listener and onPause can
        // still show the badge through updateTickerCount.
        if(!MyApplication.getInstance().newQuestionTickerEnabled){
            return;
        }
        if (pendingQuestions.size() > 0) {
            // Near the top the ticker starts: after 1 s and then every 1.5 s, one item moves from
            // the back of the queue to position 0. With 3 pending, items land at 1 s, 2.5 s and 4
            // s. At 5.5 s the empty queue stops the timer and the list is trimmed.
            if (scrollOffset <= CommonUtils.dpToPx(getActivity(), 220)) {
                if (tickerRunning) return;

                tvCount.setVisibility(View.GONE);

                if (tickerTimer != null) {
                    tickerTimer.cancel();
                }
                tickerTimer = new Timer();
                tickerTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (pendingQuestions.size() > 0) {
                                    adapter.insertItem(0, pendingQuestions.removeLast());
                                } else {
                                    tickerTimer.cancel();
                                    // clear extra items still hanging
                                    adapter.trimItems();
                                    // trimItems notifies only when it removes items; this call
                                    // refreshes the list in the other case too.
                                    adapter.notifyDataSetChanged();
                                    tickerRunning = false;
                                }
                            }
                        });
                    }
                }, 1000, 1500);

                // Set right after scheduling. The first tick is 1 s away, so the flag is in place
                // before any tick can clear it.
                tickerRunning = true;
            } else {
                updateTickerCount();
            }
        }
    }

    /**
     * Brings the next poll 1.5 s earlier for each item still to be shown, with a floor of zero. At
     * 60000 ms, 4 items give 54000 and 50 items give 0. Like scheduleRefresh, it does nothing
     * while polling is already scheduled.
     */
    private void rescheduleRefresh(int newItems) {
        int delay = refreshInterval - newItems * 1500;
        scheduleRefresh(delay < 0 ? 0 : delay);
    }

    /**
     * Stops live feeding and shows the pending count instead, such as "有3条新提问" for three items;
     * with none, the badge is hidden.
     */
    private void updateTickerCount() {
        if (tickerTimer != null) {
            tickerTimer.cancel();
        }
        tickerRunning = false;
        if (pendingQuestions.size() > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText("有" + pendingQuestions.size() + "条新提问");
        } else {
            tvCount.setVisibility(View.GONE);
        }
    }

    /**
     * mainHandler exists only after initList, so timer tasks depend on it having run.
     */
    private void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    @Override
    public void onRefresh() {
        // Header data and the first page reload together, so a pull also re-checks the expert
        // role.
        loadGrabInfo();
        loadQuestions(MODE_NEW);
    }

    @Override
    public void onLoadMore() {
        loadQuestions(MODE_MORE);
    }

    /**
     * Caches the row views of item_question_game for bindQuestionHolder.
     */
    class QuestionViewHolder extends RecyclerView.ViewHolder {
        public ImageView titleImage;
        public TextView timeText;
        private TextView detailText;
        private TextView categoryText;
        public TextView answerCountText;
        public TextView priceText;

        public QuestionViewHolder(View itemView) {
            super(itemView);

            titleImage = itemView.findViewById(R.id.iv_title);
            timeText = itemView.findViewById(R.id.tv_time);
            answerCountText = itemView.findViewById(R.id.tv_answerr_num);
            priceText = itemView.findViewById(R.id.tv_price);
            detailText = itemView.findViewById(R.id.tv_content);
            categoryText = itemView.findViewById(R.id.tv_category);
        }
    }

    /**
     * Holds the shown questions. It reads the fragment's pendingQuestions for the poll cursor and
     * scrolls listQuestion on inserts, so it is an inner class of this fragment.
     */
    class QuestionAdapter extends RecyclerView.Adapter {

        private ArrayList<QuestionEntity> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindQuestionHolder((QuestionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createQuestionHolder(parent, viewType);
        }


        /**
         * A null or empty page is ignored, leaving the old list. Otherwise the contents are
         * replaced, and exceptions are logged, not thrown.
         */
        public void setItems(ArrayList<QuestionEntity> items) {
            try {
                if (items == null || items.size() == 0) return;
                this.items.clear();
                notifyDataSetChanged();
                this.items.addAll(items);
                notifyDataSetChanged();
            } catch (Exception ex) {
                Log.e("Foruninterlocution", ex.getMessage());
            }
        }

        /**
         * Inserts one row and scrolls to it. The ticker passes 0, so new questions appear at the
         * top. Errors are ignored.
         */
        public void insertItem(int pos, QuestionEntity item) {
            try {
                items.add(pos, item);
                notifyItemInserted(pos);
                listQuestion.scrollToPosition(pos);
            } catch (Exception e) {
            }
        }

        public String getFirstPostId() {
            String postId = "";
            if (pendingQuestions.size() > 0) {
                postId = pendingQuestions.get(0).getPostId();
            } else if (getItemCount() > 0) {
                postId = items.get(0).getPostId();
            }
            return postId;
        }

        /**
         * Cursor for MODE_MORE: the id of the last item, or an empty string when the list is
         * empty.
         */
        public String getLastPostId() {
            String posdtId = "";
            if (getItemCount() > 0) {
                posdtId = items.get(items.size() - 1).getPostId();
            }
            return posdtId;
        }

        /**
         * Adds a page after the current items; any exception, such as one from a null list, is
         * ignored.
         */
        public void appendItems(ArrayList<QuestionEntity> items) {
            try {
                this.items.addAll(items);
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        /**
         * Removes from the end until MAX_VISIBLE remain. With 25 items, indices 24 down to 20 are
         * removed.
         */
        public void trimItems() {
            try {
                if (items.size() > MAX_VISIBLE) {
                    for (int i = items.size(); i > MAX_VISIBLE; i--) {
                        items.remove(i - 1);
                    }
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public QuestionViewHolder createQuestionHolder(ViewGroup parent, int viewType) {
            // Rows are inflated with the application context rather than the parent's.
            View view = LayoutInflater.from(MyApplication.getInstance().getApplicationContext())
                    .inflate(R.layout.item_question_game, parent, false);
            return new QuestionViewHolder(view);
        }

        public void bindQuestionHolder(QuestionViewHolder holder, int position) {
            final QuestionEntity entity = items.get(position);
            Glide.with(XinYuQAFragment.this.getContext())
                    .load(entity.getIcon())
                    .dontAnimate()
                    .placeholder(R.drawable.icon_dice)
                    .into(holder.titleImage);
            holder.timeText.setText(entity.getTime());
            holder.detailText.setText(entity.getTitle());
            holder.categoryText.setText(entity.getCategory());

            // The answer count turns gold once at least one answer exists, and stays grey at zero.
            holder.answerCountText.setText(entity.getAnswerCount() + "人回答");
            holder.answerCountText.setTextColor(
                    getResources().getColor(entity.getAnswerCount() > 0 ? R.color.glod_answer : R.color.grey_main));
            // The price is divided by 100 before formatting, so 1990 becomes 19.9.
            holder.priceText.setText(CommonUtils.formatMoney(entity.getPrice()/(100d)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Opens the question detail for this row's post with a slide-in from the
                    // right.
                    Intent intent = new Intent(getContext(), QuestionDetailActivity.class);
                    intent.putExtra("postId", entity.getPostId());
                    intent.putExtra("r", source);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_right_in, 0);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled, so no new polls or ticks are scheduled. A failure to
        // unregister the receiver, such as when it was never registered, is ignored.
        if (tickerTimer != null) {
            tickerTimer.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        try {
            getActivity().unregisterReceiver(loginBtnReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Undoes the EventBus registration made in onCreateView, before the view is torn down.
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Public entry that fetches the live count again; loadGrabInfo calls it after each successful
     * role check.
     */
    public void reloadLiveCount() {
        loadLiveCount();
    }

    private void loadLiveCount() {
        BirthdayApi.fetchLiveCount(new ApiCallback<LiveCountResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, LiveCountResp resp) {
                // Only a finishing activity stops the post. With no activity attached, the result
                // is still posted to EventBus subscribers.
                if (getActivity() != null && getActivity().isFinishing()) return;
                de.greenrobot.event.EventBus.getDefault().post(resp);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                if (getActivity() != null && getActivity().isFinishing()) return;
            }
        });
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public void setRecruitVisible(boolean isVisible) {
    }

    /**
     * Receives the outcome of each successful grab-info check: verified for experts and denied
     * otherwise. Errors and offline runs call neither method.
     */
    public interface StateListener {
        void onExpertVerified();

        void onExpertDenied();
    }

    private BroadcastReceiver loginBtnReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On login with a network, the header container is emptied and a new adapter
            // installed. The header chosen by the new grab-info result can then attach, and the
            // list starts over.
            if (intent.getAction().equals("com.health.login")) {
                if (isNetworkAvailable()) {
                    listQuestion.getHeaderContainer().removeAllViews();
                    adapter = new QuestionAdapter();
                    listQuestion.setIAdapter(adapter);
                    loadGrabInfo();
                    loadQuestions(MODE_NEW);
                }
            } else if (intent.getAction().equals("com.free.coupon")) {
                // A coupon broadcast only fetches the banner again.
                loadBanner();
            }else if (intent.getAction().equals("com.health.updatequestionlist")) {
                // A list-update broadcast reloads the first page, which also drops pending
                // questions.
                loadQuestions(MODE_NEW);
            }
        }
    };

}
