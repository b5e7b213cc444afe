/*
 * Builds a home feed screen whose two-column grid carries a header (banner, live heading,
 * login-retry strip) and a footer (a "see all live" link plus nested chat filter and
 * recommendation lists). On every resume it clears the page state, binds pull-to-refresh, builds a
 * new adapter with a freshly inflated header and footer, and fires four independent requests whose
 * callbacks fill those views. A separate welfare request stores the welfare time and may show a
 * dialog. Every load callback reads headerView and footerView, so setupAdapter must inflate them
 * before any load runs. Pausing or hiding the fragment releases the adapter's player.
 */
package com.health.liaoyu.app.ui.fragment.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.response.ListItem;
import com.health.liaoyu.app.entity.response.BannerListResponse;
import com.health.liaoyu.app.entity.response.ChatFiltersResponse;
import com.health.liaoyu.app.entity.response.ChatRecommendResponse;
import com.health.liaoyu.app.entity.response.LiveListResponse;
import com.health.liaoyu.app.entity.response.BannerItem;
import com.health.liaoyu.app.entity.response.RecommendItem;
import com.health.liaoyu.app.entity.response.ChatRewardResponse;
import com.health.liaoyu.app.entity.response.LiveItem;
import com.health.liaoyu.app.ui.activity.subset.LiveListActivity;
import com.health.liaoyu.app.ui.adapter.DiscoverListAdapter;
import com.health.liaoyu.app.utils.view.ExpandRefreshHeader;
import com.health.liaoyu.fragement.BaseHomeFragment;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;

import kotlin.Unit;

@Deprecated
public class DiscoverFragment extends BaseHomeFragment implements View.OnClickListener {


    /**
     * These three views are filled by ButterKnife.bind in onCreateView, so they are null before
     * that call.
     */
    @BindView(R.id.content_html)
    TextView tvContentHtml;
    @BindView(R.id.content_recycle)
    RecyclerView rvContentRecyclerview;
    @BindView(R.id.main_smartrefreshlayout)
    SmartRefreshLayout smartrefreshlayout;
    private View rootView;
    private Activity activity;
    private Dialog welfareDialog;

    /**
     * This is the backing list handed to the main adapter; onResume clears it before setupAdapter
     * wraps it in a new adapter.
     */
    private ArrayList<ListItem> dataList = new ArrayList<>();
    public DiscoverListAdapter adapter;
    /**
     * onResume resets this to 0 and each loadLive call increments it, but the live request itself
     * is always sent with the same fixed arguments.
     */
    int pageIndex = 0;
    int recommendCount = 0;
    int dialogShowCount = 0;
    int refreshCount = 0;
    View headerView;
    View footerView;
    int initialPage = 1;
    int bannerCount = 0;
    int startPage = 1;
    /**
     * This is incremented only in loadChatList, once for each filter response that reaches the
     * footer list.
     */
    int chatCount = 0;
    int liveCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.app_fragment_discover, null);
        // Binding must follow inflation so that the @BindView fields point into this root before
        // any lifecycle method touches them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, not only the first, so returning to the screen rebuilds the
        // adapter, header and footer and reloads every section from scratch.
        pageIndex = 0;
        dataList.clear();

        setupRefresh();
        setupAdapter();
        loadChatWelfare();
        observeLoginFail();
    }

    /**
     * The activity is captured before the request and checked again in the callback. All three
     * branches do the same work with whichever context is still available.
     */
    private void loadChatWelfare() {
        activity = getActivity();
        LiaoyuApi.getChatWelfare(new ApiCallback<ChatRewardResponse>() {
            @Override
            public void onSuccess(int status_code, ChatRewardResponse response) {
                // First branch: the captured activity is used, and nothing happens if it is
                // finishing or the response is null.
                if (activity != null) {
                    if (activity.isFinishing() || response == null) {
                        return;
                    }
                    // The dialog appears only when the server reports welfare and the stored flag
                    // is unset; the flag is set right after, so later resumes skip the dialog.
                    if (response.hasWelfare() && !PrefUtils.isWelfareDialogShown(activity)) {
                        showWelfareDialog();
                        PrefUtils.setWelfareDialogShown(getActivity(), true);
                    }

                    // The server sends seconds and minutes are stored, for example 180 seconds is
                    // stored as 3.
                    PrefUtils.setWelfareMinutes(activity, response.getWelfareTime() / 60);//礼物时间是以秒返回的
                    // The full response is broadcast under the key "ChatWelfareResp" so that other
                    // listeners receive it.
                    AgoraMessenger.postObject(ChatRewardResponse.class, "ChatWelfareResp", response);

                } else {
                    // Second branch: the captured activity was null, so the current activity is
                    // used instead.
                    if (getActivity() != null) {
                        if (getActivity().isFinishing() || response == null) {
                            return;
                        }
                        if (response.hasWelfare() && !PrefUtils.isWelfareDialogShown(getActivity())) {
                            showWelfareDialog();
                            PrefUtils.setWelfareDialogShown(getActivity(), true);
                        }
                        PrefUtils.setWelfareMinutes(getActivity(), response.getWelfareTime() / 60);//礼物时间是以秒返回的
                        AgoraMessenger.postObject(ChatRewardResponse.class, "ChatWelfareResp", response);
                    } else {
                        // Third branch: no activity is attached, so getContext is used for the
                        // flag check and the minutes.
                        if (response == null) {
                            return;
                        } else {
                            if (response.hasWelfare() && !PrefUtils.isWelfareDialogShown(getContext())) {
                                showWelfareDialog();
                                PrefUtils.setWelfareDialogShown(getActivity(), true);
                            }
                            PrefUtils.setWelfareMinutes(getContext(), response.getWelfareTime() / 60);//礼物时间是以秒返回的
                            AgoraMessenger.postObject(ChatRewardResponse.class, "ChatWelfareResp", response);

                        }
                    }
                }
            }

            // On failure nothing is stored and no dialog is shown.
            @Override
            public void onError(BirthdayPlusException e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The dialog is built once and reused. It fills the screen on a translucent theme, dims what
     * is behind it to 0.7, ignores touches outside it, and closes through btn_know.
     */
    private void showWelfareDialog() {
        if (welfareDialog == null) {
            welfareDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = welfareDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;// 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            welfareDialog.getWindow().setAttributes(lp);

            welfareDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            welfareDialog.setContentView(R.layout.dialog_chat_welfare);
            welfareDialog.setCanceledOnTouchOutside(false);

            welfareDialog.findViewById(R.id.btn_know).setOnClickListener(v -> welfareDialog.dismiss());
        }
        // This check stops a second welfare response from calling show on a dialog that is already
        // visible.
        if (!welfareDialog.isShowing()) {
            welfareDialog.show();
        }
    }

    private void setupRefresh() {

        smartrefreshlayout.setRefreshHeader(new ExpandRefreshHeader(getActivity()));
        smartrefreshlayout.setOnRefreshListener(refreshlayout -> {
            refreshAll(refreshlayout);

        });
    }

    /**
     * A pull to refresh requests the same four sections as the first load; only the live request
     * calls finishRefresh, so the spinner stops once the live list answers or fails.
     */
    private void refreshAll(RefreshLayout refreshlayout) {

        loadBanner();
        loadLive();
        loadChatList();
        loadRecommend();
    }

    /**
     * The main grid has two columns. Header and footer views are inflated here and stored in
     * fields, because the load callbacks look up their child views by id.
     */
    public void setupAdapter() {
        adapter = new DiscoverListAdapter(dataList, getActivity());

        rvContentRecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));


        rvContentRecyclerview.setAdapter(adapter);
        headerView = getLayoutInflater().inflate(R.layout.app_fragment_discover_header, null);
        adapter.setHeaderView(headerView);
        footerView = getLayoutInflater().inflate(R.layout.app_fragment_discover_footer, null);
        adapter.setFooterView(footerView);

        // These loads come last because their callbacks need the adapter, headerView and
        // footerView that were just set.
        loadBanner();
        loadLive();
        loadChatList();
        loadRecommend();
    }


    /**
     * A null, missing or empty filter list returns early, so the footer's chat list keeps whatever
     * it showed before.
     */
    private void loadChatList() {
        LiaoyuApi.getChatFilters(new ApiCallback<ChatFiltersResponse>() {
            @Override
            public void onSuccess(int status_code, ChatFiltersResponse response) {

                if (response == null) {
                    return;
                }
                if (response.getFilters() == null) {
                    return;
                }
                if (response.getFilters().size() == 0) {
                    return;
                }
                // The whole filter list becomes a single type 2 item inside its own adapter, shown
                // in a vertical list nested in the footer.
                RecyclerView recyclerView = footerView.findViewById(R.id.RecyclerView_chat);
                ArrayList<ListItem> newDataList = new ArrayList<>();
                newDataList.add(new ListItem(2, response.getFilters()));
                DiscoverListAdapter newAdapter = new DiscoverListAdapter(newDataList, getActivity());
                LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
                layoutmanager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(layoutmanager);
                recyclerView.setAdapter(newAdapter);
                newAdapter.notifyDataSetChanged();
                chatCount++;
            }

            @Override
            public void onError(BirthdayPlusException e) {
                e.printStackTrace();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Each recommendation becomes one type 3 item in a separate adapter for the footer's recommend
     * list.
     */
    private void loadRecommend() {


        LiaoyuApi.getChatRecommend(new ApiCallback<ChatRecommendResponse>() {
            @Override
            public void onSuccess(int status_code, ChatRecommendResponse response) {
                ArrayList<ListItem> newDataList = new ArrayList<>();
                RecyclerView recyclerView = footerView.findViewById(R.id.RecyclerView_recommend);

                if (response.getRecommends() == null) {
                    return;
                }
                // An empty list hides the recommend list. A null list returns without changing its
                // visibility.
                if (response.getRecommends().size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    return;
                }
                for (RecommendItem item : response.getRecommends()) {

                    newDataList.add(new ListItem(3, item));
                }
                DiscoverListAdapter newAdapter = new DiscoverListAdapter(newDataList, getActivity());
                LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
                layoutmanager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(layoutmanager);
                recyclerView.setAdapter(newAdapter);
                newAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                e.printStackTrace();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void loadBanner() {
        // The banners for position "app_index" go into the header. A null, missing or empty list
        // hides the banner.
        LiaoyuApi.getBanners("app_index", new ApiCallback<BannerListResponse>() {
            @Override
            public void onSuccess(int status_code, BannerListResponse bannerlistresponse) {


                Banner banner = headerView.findViewById(R.id.fragment_discover_banner);
                if (bannerlistresponse == null) {
                    banner.setVisibility(View.GONE);
                    return;
                }
                if (bannerlistresponse.getBanners() == null) {
                    banner.setVisibility(View.GONE);
                    return;
                }
                if (bannerlistresponse.getBanners().size() == 0) {
                    banner.setVisibility(View.GONE);
                    return;
                }
                // Each slide loads its image through Glide, and a tap opens the item's link with
                // pageName bound into it. The banner is tied to the activity's lifecycle and uses
                // a circle indicator.
                banner.setAdapter(new BannerImageAdapter<BannerItem>(bannerlistresponse.getBanners()) {
                    @Override
                    public void onBindView(BannerImageHolder holder, BannerItem data, int position, int size) {
                        //图片加载自己实现
                        Glide.with(getActivity())
                                .load(data.getImageUrl())
                                .into(holder.imageView);

                        holder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtils.openLink(getActivity(), CommonUtils.bindSrcToUri(data.getLink(), pageName));
                            }
                        });
                    }
                }).addBannerLifecycleObserver(getActivity()).setIndicator(new CircleIndicator(getActivity()));
            }


            // Banner load errors are ignored, and the banner keeps its current state.
            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    private void loadLive() {
        pageIndex++;
        LiaoyuApi.getLiveList("20", "0", "r", "home", new ApiCallback<LiveListResponse>() {

            @Override
            public void onSuccess(int status_code, LiveListResponse response) {
                // This is called before any content checks, so the spinner stops even when the
                // live list turns out empty.
                smartrefreshlayout.finishRefresh();

                // A null, missing or empty live list hides both the live heading and the footer
                // link.
                if (response == null) {
                    headerView.findViewById(R.id.live_header).setVisibility(View.GONE);
                    footerView.findViewById(R.id.item_live_footer).setVisibility(View.GONE);
                    return;
                }

                if (response.getLives() == null) {
                    headerView.findViewById(R.id.live_header).setVisibility(View.GONE);
                    footerView.findViewById(R.id.item_live_footer).setVisibility(View.GONE);
                    return;
                }

                if (response.getLives().size() == 0) {
                    headerView.findViewById(R.id.live_header).setVisibility(View.GONE);
                    footerView.findViewById(R.id.item_live_footer).setVisibility(View.GONE);
                    return;
                }

                // Both views are made visible again because an earlier load may have hidden them.
                headerView.findViewById(R.id.live_header).setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.item_live_footer).setVisibility(View.VISIBLE);

                // Each live entry is wrapped as a type 1 item and passed to the main adapter
                // through setNewInstance.
                ArrayList<ListItem> tempList = new ArrayList<>();
                for (LiveItem item : response.getLives()) {
                    tempList.add(new ListItem(1, item));
                }

                adapter.setNewInstance(tempList);
                adapter.notifyDataSetChanged();


                // The footer link gets its label and opens LiveListActivity when tapped.
                TextView tv = footerView.findViewById(R.id.item_live_footer);
                tv.setText("查看全部直播");

                footerView.findViewById(R.id.item_live_footer).setOnClickListener(v -> startActivity(new Intent(getActivity(), LiveListActivity.class)));

            }

            @Override
            public void onError(BirthdayPlusException e) {
                smartrefreshlayout.finishRefresh();
                e.printStackTrace();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The fragment is the lifecycle owner for this observer, and handleLoginFail receives each
     * string posted under "agora_login_fail".
     */
    private void observeLoginFail() {
        AgoraMessenger.observe("agora_login_fail", this, this::handleLoginFail);
    }

    /**
     * This returns Unit so it can serve as the observer's function, and null is returned on every
     * path. It does nothing without a live activity or for an empty message.
     */
    private Unit handleLoginFail(String s) {
        if (getActivity() == null) {
            return null;
        }
        if (getActivity().isFinishing()) {
            return null;
        }
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // Only "agora_is_logout" is handled. It shows a toast and the rtm_login strip, and the
        // retry button hides the strip again and posts "rtm_LOGIN".
        if (s.equals("agora_is_logout")) {
            //提示用户登录失败
            showToast("您的账号已在另一台设备登录");
            headerView.findViewById(R.id.rtm_login).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.retm_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerView.findViewById(R.id.rtm_login).setVisibility(View.GONE);
                    AgoraMessenger.post("rtm_LOGIN", "rtm_LOGIN");
                }
            });
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is null until the first onResume, so the check prevents a crash if pause
        // comes first.
        if (adapter != null) {
            adapter.releasePlayer();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The player is released on both hide and show, because the hidden flag is not checked.
        if (adapter != null) {
            adapter.releasePlayer();
        }
    }

    /**
     * This does nothing; every click in this screen is handled by listeners attached inside the
     * load callbacks.
     */
    @Override
    public void onClick(View v) {

    }
}
