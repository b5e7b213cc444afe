/*
 * Shows the community "hot posts" feed: a pull-to-refresh list of posts with a scrolling header
 * that holds a notice bar, locally stored forums, a horizontal row of circles and a banner, plus a
 * "find all" footer. Setup runs onCreateView, then onActivityCreated, then initViews, which wires
 * the lists and starts every load. Each remote call fills its own part of the header through a
 * callback that first checks the activity is still alive. Posts are paged by pageIndex, which
 * onRefresh resets to 0 before reloading everything except the local forums.
 */
package com.health.liaoyu.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.health.liaoyu.FindAllActivity;
import com.health.liaoyu.PostCircleActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.adapter.ForumListAdapter;
import com.health.liaoyu.adapter.LotListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BannerResp;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.CirclesResp;
import com.health.liaoyu.api.PostResp;
import com.health.liaoyu.entity.CirclesEntity;
import com.health.liaoyu.entity.ForumEntity;
import com.health.liaoyu.entity.PostItem;
import com.health.liaoyu.homeComponents.SlideComponents;
import com.health.liaoyu.utils.BannerController;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;
import com.health.liaoyu.view.MyAutoSwitchPager;
import com.health.liaoyu.view.MyListView;
import com.health.liaoyu.view.MyRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePal;

public class HotPostFragment extends BaseFragment implements OnRefreshListener {

    /**
     * Header view inflated apart from the fragment layout; the fields below are found in it by
     * hand because ButterKnife binds only the main layout.
     */
    View noticeView;

    RelativeLayout headLayout;
    MyListView listView;
    MyRecyclerView circleRecyclerView;

    LinearLayout bannerLayout;
    RelativeLayout itemLayout;
    MyAutoSwitchPager bannerPager;
    LinearLayout indicatorLayout;
    View divider;
    View dividerLine;

    /**
     * Only stored here; nothing in this class reads it.
     */
    ViewPager viewPager;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;

    @BindView(R.id.topLayout)
    LinearLayout topLayout;

    private View findAllView;

    private Button findAllButton;

    public static HotPostFragment newInstance() {
        return new HotPostFragment();
    }

    private BannerController bannerHelper;

    /**
     * Next page to request, starting at 0. It advances only after a non-empty page and goes back
     * to 0 on refresh.
     */
    private int pageIndex = 0;

    private final int pageSize = 10;

    /**
     * Scratch list reused for each page; it is cleared before every fill.
     */
    private ArrayList<PostItem> posts = new ArrayList<>();

    /**
     * Null until initViews runs, which is why updatePostState checks it.
     */
    LotListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts are inflated without a parent; noticeView and findAllView are attached
        // later as the list's header and footer.
        View view = inflater.inflate(R.layout.hot_post_layout, null);
        noticeView = inflater.inflate(R.layout.community_notice_layout, null);
        headLayout = noticeView.findViewById(R.id.headLayout);
        listView = noticeView.findViewById(R.id.list_fail);
        circleRecyclerView = noticeView.findViewById(R.id.lv_circle);
        bannerLayout = noticeView.findViewById(R.id.bannerLayout);
        itemLayout = noticeView.findViewById(R.id.itemView);
        bannerPager = noticeView.findViewById(R.id.banner);
        indicatorLayout = noticeView.findViewById(R.id.indicator);
        divider = noticeView.findViewById(R.id.divider);
        dividerLine = noticeView.findViewById(R.id.dividerLine);
        findAllView = View.inflate(getContext(), R.layout.find_all_btn, null);
        // Binds recyclerView and topLayout from the main layout only; the lookups above must come
        // from noticeView, since it is not in this hierarchy.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views exist by now, so initViews can use the bound and looked-up fields.
        initViews();
    }

    /**
     * Applies a state change from an event to the adapter. A method of "add" adds the state; any
     * other value, even a missing one, removes it. The type falls back to PostItem.DEFAULT_TYPE.
     */
    public void updatePostState(final JSONObject eventData) {
        if (eventData == null || adapter == null)
            return;
        String method = eventData.optString("method");
        if ("add".equals(method))
            adapter.addState(eventData.optInt("type", PostItem.DEFAULT_TYPE), eventData.optString("postId"));
        else
            adapter.removeState(eventData.optInt("type", PostItem.DEFAULT_TYPE), eventData.optString("postId"));
    }

    /**
     * Sets up both lists, the header and footer, and the click and scroll handlers, then starts
     * all loads. Header and footer must be added after setIAdapter.
     */
    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        circleRecyclerView.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager2);

        // Refresh header fixed at 80 dp tall, converted to pixels for the layout params.
        FavouriteRefreshHeaderView mRefreshHeaderView = new FavouriteRefreshHeaderView(getActivity());
        LinearLayout.LayoutParams headParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dip2px(getActivity(), 80));
        mRefreshHeaderView.setLayoutParams(headParam);
        recyclerView.setRefreshHeaderView(mRefreshHeaderView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnRefreshListener(this);
        adapter = new LotListAdapter(getActivity(),
                LotListAdapter.TYPE_HOT);
        adapter.setSource("community");
        adapter.setVideoTag("video_play_hot");
        recyclerView.setIAdapter(adapter);
        // Notice, forums, circles and banner all scroll as one header above the posts.
        recyclerView.addHeaderView(noticeView);
        recyclerView.addFooterView(findAllView);

        findAllButton = findAllView.findViewById(R.id.btn_all);
        findAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(
                        new Intent(getContext(), FindAllActivity.class));
            }
        });

        // Tapping the back-to-top bar jumps to the first item and hides the bar.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                topLayout.setVisibility(View.GONE);
            }
        });

        // Shows the back-to-top bar only after a real downward scroll. It is hidden at the very
        // top or on an upward scroll faster than 10 px. A dy between -10 and 20 (for example 15)
        // leaves it as it was.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(-1)) {
                    topLayout.setVisibility(View.GONE);
                } else if (dy < -10) {
                    topLayout.setVisibility(View.GONE);
                } else if (dy > 20) {
                    topLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        // All five loads start at once; the remote ones finish in any order and each touches only
        // its own views.
        loadPosts();
        loadNotice();
        loadLocalForums();
        loadCircles();
        loadBanner();
    }

    /**
     * Reads every stored ForumEntity from LitePal, loading associations eagerly. With none stored,
     * the forum list is hidden. It returns early if the view has not been created yet.
     */
    public void loadLocalForums() {
        if (listView == null)
            return;
        List<ForumEntity> forums = LitePal.findAll(
                ForumEntity.class, true);
        if (forums != null && forums.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new ForumListAdapter(getActivity(), forums));
        } else
            listView.setVisibility(View.GONE);
    }

    /**
     * Fetches circles for the horizontal row. An empty list hides the row. A null response or an
     * error leaves the row as it was.
     */
    private void loadCircles() {
        BirthdayApi.getCircles(true, new ApiCallback<CirclesResp>() {

            @Override
            public void onSuccess(int resultCode, CirclesResp respObj) {
                // Skips view updates once the activity is gone or closing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (respObj != null) {
                    if (respObj.getCircles() != null
                            && respObj.getCircles().size() > 0) {
                        circleRecyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is made on each successful load, replacing the old one.
                        circleRecyclerView.setAdapter(new CircleAdapter(respObj.getCircles()));
                    } else {
                        circleRecyclerView.setVisibility(View.GONE);
                    }
                }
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
     * Fetches banners and shows them in the header. An empty list hides bannerLayout.
     */
    private void loadBanner() {
        BirthdayApi.getBanners(53, "", new ApiCallback<BannerResp>() {

            @Override
            public void onSuccess(int resultCode, BannerResp respObj) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (respObj != null) {
                    if (respObj.getBanners() != null
                            && respObj.getBanners().size() > 0) {
                        // The controller is made once and reused on every refresh.
                        if (bannerHelper == null) {
                            bannerHelper = new BannerController(
                                    getActivity(), false);
                            bannerHelper.setBannerType(1);
                        }
                        bannerLayout.setVisibility(View.VISIBLE);
                        itemLayout.setVisibility(View.VISIBLE);
                        // With a banner showing, the plain divider is hidden.
                        divider.setVisibility(View.GONE);
                        SlideComponents slideComponents = new SlideComponents();
                        SlideComponents.SlideData data = slideComponents.new SlideData();
                        // banner keeps a 335:142 aspect ratio inside the screen width minus margins
                        float s = (getScreenWidth() - CommonUtils
                                .dip2px(getActivity(), 40)) / 335f * 142;
                        // The height is computed in pixels and converted back to dp for SlideData.
                        // Example: width 1080 px, with 40 dp equal to 120 px at density 3, gives
                        // 960 / 335 * 142 ≈ 406.9 px before conversion.
                        data.setHeight(CommonUtils.px2dip(
                                getActivity(), s));
                        data.setBanners(respObj.getBanners());
                        bannerHelper.showBanner(0, itemLayout,
                                bannerPager, indicatorLayout, data);
                    } else {
                        bannerLayout.setVisibility(View.GONE);
                    }
                }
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
     * Fetches the notice list and shows only its first item in the header bar.
     */
    private void loadNotice() {
        BirthdayApi.getNotice(new ApiCallback<BaseResp>() {

            @Override
            public void onSuccess(int resultCode, BaseResp respObj) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                JSONObject json = respObj.toJsonObject();
                // With no JSON or no items, the bar is hidden and dividerLine is left unchanged.
                if (json == null) {
                    headLayout.setVisibility(View.GONE);
                    return;
                }
                JSONArray list = json.optJSONArray("items");
                if (list == null || list.length() == 0) {
                    headLayout.setVisibility(View.GONE);
                    return;
                }
                JSONObject notice = list.optJSONObject(0);
                String noticeText = notice.optString("content");
                final String updatedAt = notice.optString("updated_at", "");
                final String uri = notice.optString("uri");
                // Shown only when it has text and PrefUtils.shouldShowNotice approves this
                // notice's updated_at; otherwise the bar is hidden and dividerLine shown.
                if (StringUtils.isNotEmpty(noticeText)
                        && PrefUtils.shouldShowNotice(updatedAt)) {
                    TextView textView = noticeView.findViewById(R.id.content);
                    headLayout.findViewById(R.id.close).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Stores this notice's updated_at, the same value
                                    // shouldShowNotice is asked about on later loads.
                                    PrefUtils.saveClosedNotice(updatedAt);
                                    headLayout.setVisibility(View.GONE);
                                    dividerLine.setVisibility(View.VISIBLE);
                                }
                            });
                    textView.setText(noticeText);
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A notice without a uri is not clickable in effect.
                            if (StringUtils.isEmpty(uri))
                                return;
                            CommonUtils.openUri(getActivity(),
                                    uri);
                        }
                    });
                    headLayout.setVisibility(View.VISIBLE);
                } else {
                    headLayout.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.VISIBLE);
                }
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
     * Hides the footer, resets to page 0 and empties the adapter before reloading, so the new
     * first page replaces the old posts. Local forums are not reloaded here.
     */
    @Override
    public void onRefresh() {
        findAllView.setVisibility(View.GONE);
        pageIndex = 0;
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        loadPosts();
        loadNotice();
        loadCircles();
        loadBanner();
    }


    /**
     * Requests page pageIndex of hot posts and appends it to the adapter.
     */
    private void loadPosts() {
        BirthdayApi.getHotPosts(pageIndex, pageSize, new ApiCallback<PostResp>() {

            @Override
            public void onSuccess(int resultCode, PostResp respObj) {
                // The refresh spinner is stopped on both success and error.
                recyclerView.setRefreshing(false);
                // The footer shows after any successful reply, even an empty one; an empty page
                // leaves pageIndex unchanged.
                findAllView.setVisibility(View.VISIBLE);
                if (respObj == null || respObj.getPosts() == null
                        || respObj.getPosts().size() == 0) {
                    return;
                }
                pageIndex++;
                posts.clear();
                // At most pageSize posts are kept. Example: 12 returned gives the first 10 added
                // and pageIndex going from 0 to 1.
                for (int i = 0; i < respObj.getPosts().size() && i < pageSize; i++) {
                    posts.add(respObj.getPosts().get(i));
                }
                adapter.addPosts(posts);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                // On failure the error message is shown as a toast and the footer is hidden.
                recyclerView.setRefreshing(false);
                showToast(e.getMessage());
                findAllView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Adapter for the horizontal circle row; it holds the list passed in from the response.
     */
    class CircleAdapter extends RecyclerView.Adapter<CircleHolder> {
        private ArrayList<CirclesEntity> circles = new ArrayList<>();

        CircleAdapter(ArrayList<CirclesEntity> circles) {
            this.circles = circles;
        }

        @Override
        public int getItemCount() {

            return circles.size();
        }

        @Override
        public CircleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.item_circle_list, null);
            CircleHolder viewHolder = new CircleHolder(view);
            return viewHolder;
        }

        /**
         * Binds one circle: its name, a center-cropped avatar through Glide, and a click that
         * opens the circle.
         */
        @Override
        public void onBindViewHolder(CircleHolder holder, int position) {
            final CirclesEntity circle = circles.get(position);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
            // Only the first item gets a 20 dp left margin. Others are set back to 0 because
            // holders are recycled and may carry the first item's margin.
            if (position == 0) {
                params.leftMargin = CommonUtils.dip2px(getActivity(), 20);
            } else {
                params.leftMargin = 0;
            }
            holder.container.setLayoutParams(params);
            holder.nameView.setText(circle.getName());
            Glide.with(getActivity()).load(circle.getAvatar()).centerCrop()
                    .into(holder.avatar);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCircle(circle.getId());
                }
            });
        }
    }

    /**
     * Opens the circle screen with the id as the "id" extra. An empty or null id does nothing.
     */
    private void openCircle(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Intent intent = new Intent(getActivity(), PostCircleActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Holds the avatar, name and container views of one circle item.
     */
    class CircleHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nameView;
        LinearLayout container;

        CircleHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.tv_circle);
            container = itemView.findViewById(R.id.ll_circle);
        }
    }
}
