/*
 * Shows a paged list of complaint entries for one state value, with pull-to-refresh and load-more.
 * onActivityCreated reads the state from the arguments, installs the adapter and asks for the
 * first page. onRefresh resets the page and clears the rows, and onLoadMore advances the page;
 * both, like the retry button, go through loadData. Its callback appends rows, sets the footer
 * status and shows the empty view when no rows are held. The page counter is shared by these paths
 * and the callback, which steps it back when a request fails.
 */
package com.health.liaoyu.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.QuestionDetailActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.ForumInterlocutionResp;
import com.health.liaoyu.entity.QuestionEntity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

/**
 * 投诉状态
 */
public class ComplainStateFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Sent as the filter to getComplainList and also read in bindItem: 1 hides each row's time, 0
     * shows it, and any other value leaves the time view as the recycled row had it.
     */
    private int state;

    @BindView(R.id.list)
    IRecyclerView list;
    @BindView(R.id.rl_nothing)
    RelativeLayout rlNothing;
    @BindView(R.id.btn_nothing_img_refresh)
    Button btnRefresh;


    private ComplainAdapter adapter;
    private FavouriteLoadFooterView footerView;

    /**
     * Zero-based page index sent with each request; starts at 0 by field default and is changed
     * only by onRefresh, onLoadMore and the error path.
     */
    private int page;
    private final int pageSize = 20;


    /**
     * The state travels in the arguments Bundle, so onActivityCreated can read it back when the
     * fragment is recreated.
     */
    public static ComplainStateFragment newInstance(int state) {
        ComplainStateFragment fragment = new ComplainStateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complain_state, null);
        ButterKnife.bind(this, view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayout.VERTICAL);
        list.setLayoutManager(manager);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getActivity());
        // The refresh header is 80 dp tall, converted to pixels for the layout params.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(getActivity(), 80)));
        list.setRefreshHeaderView(headerView);
        // The cast needs the list's load-more footer to be a FavouriteLoadFooterView, or it throws
        // ClassCastException here.
        footerView = (FavouriteLoadFooterView) list.getLoadMoreFooterView();
        list.setOnRefreshListener(this);
        list.setOnLoadMoreListener(this);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Retry reloads the current page number without resetting it or clearing rows.
                loadData();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            state = bundle.getInt("state");
        }
        // The adapter is created only here, after onCreateView, so loadData's callback and
        // onRefresh rely on onActivityCreated having run first.
        adapter = new ComplainAdapter();
        list.setIAdapter(adapter);
        loadData();
    }


    private void loadData() {

        BirthdayApi.getComplainList(state, page, pageSize, new ApiCallback<ForumInterlocutionResp>() {

            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoading();
                list.setRefreshing(false);
                // A failure steps page back, so the next load-more asks for the page that failed
                // again.
                if (page > 0) {
                    page -= 1;
                }
                footerView.setStatus(FavouriteLoadFooterView.Status.ERROR);

            }

            @Override
            public void onSuccess(int responseCode, ForumInterlocutionResp forumTarotResp) {
                dismissLoading();
                // When the activity is gone or finishing, nothing else in the view is touched,
                // including the refresh indicator.
                if (getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                if (forumTarotResp != null){
                    list.setRefreshing(false);
                    footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
                    // A non-empty page is appended to what is held; an empty page marks the footer
                    // THE_END, so load-more has nothing further to fetch.
                    if (forumTarotResp.getItems().size() > 0){
                        adapter.appendItems(forumTarotResp.getItems());
                    }else {
                        footerView.setStatus(FavouriteLoadFooterView.Status.THE_END);
                    }
                    // The empty view shows only when the adapter holds no rows, for example when
                    // page 0 comes back with no items after a refresh.
                    int visibility = adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE;
                    rlNothing.setVisibility(visibility);
                    VdsAgent.onSetViewVisibility(rlNothing, visibility);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to page 0 and clearing rows before loading makes the first page replace the
        // list rather than append to it.
        page = 0;
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; if it fails, onError steps it back, e.g. 2 becomes
        // 3, then returns to 2.
        page += 1;
        loadData();
    }

    /**
     * Holds every row fetched since the last refresh, in the order the pages arrived.
     */
    class ComplainAdapter extends RecyclerView.Adapter {

        private ArrayList<QuestionEntity> items = new ArrayList<>();


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((ComplainViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            return createItemHolder(viewGroup, type);
        }

        /**
         * @param dataSet 要添加的items
         */
        public void appendItems(ArrayList<QuestionEntity> dataSet) {
            items.addAll(dataSet);
            notifyDataSetChanged();
        }

        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ComplainViewHolder createItemHolder(final ViewGroup parent, final int viewType) {
            View itemView = View.inflate(getActivity(), R.layout.item_complain_list, null);
            ComplainViewHolder viewHolder = new ComplainViewHolder(itemView);
            return viewHolder;
        }

        public void bindItem(ComplainViewHolder holder, int position) {
            final QuestionEntity item = items.get(position);
            Glide.with(getActivity()).load(item.getIcon()).placeholder(R.drawable.icon_tarot).into(holder.icon);
            holder.titleView.setText(item.getTitle());
            if (state == 1) {
                holder.timeView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.timeView, View.GONE);
            } else if (state == 0) {
                holder.timeView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.timeView, View.VISIBLE);
                // The time is shown with a leading slash, e.g. a time "x" displays as "/x".
                holder.timeView.setText("/" + item.getTime());
            }

            // Status 0, 1 and 2 each get a label and colour; any other status leaves the label a
            // recycled row already had.
            switch (item.getStatus()){
                case 0:
                    holder.stateView.setText("待审核");
                    holder.stateView.setTextColor(getResources().getColor(R.color.red));
                    break;
                case 1:
                    holder.stateView.setText("通过");
                    holder.stateView.setTextColor(getResources().getColor(R.color.grey_main));
                    break;
                case 2:
                    holder.stateView.setText("驳回");
                    holder.stateView.setTextColor(getResources().getColor(R.color.gold));
                    break;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(getActivity(),QuestionDetailActivity.class);
                    // The row's postId is the only extra passed to the detail screen.
                    intent.putExtra("postId",item.getPostId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_right_in,0);
                }
            });
        }
    }

    /**
     * Caches the four row views found once per inflated item, so binding does no lookups.
     */
    class ComplainViewHolder extends IViewHolder {
        private ImageView icon;
        private TextView titleView;
        private TextView timeView;
        private TextView stateView;

        ComplainViewHolder(final View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            stateView = (TextView) itemView.findViewById(R.id.tv_state);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
