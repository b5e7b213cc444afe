/*
 * Shows a paged, searchable list of users in an IRecyclerView, with a search box and a count line
 * in a header row. The isFollowing argument picks the header label and which of two BirthdayApi
 * search calls is used. onActivityCreated reads that argument, builds the views and loads page 0.
 * Pull-to-refresh, load-more and each keystroke all go through loadData, which wraps the shared
 * callback so that successful replies from an earlier search are dropped. The page counter moves
 * forward only when a reply is accepted, and the adapter keeps adding rows until a refresh or a
 * new search clears it.
 */
package com.health.liaoyu.fragement;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.health.liaoyu.HomepageActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.FollowerEntity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.Live.LiveBadgeHelper;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;
import com.kf5.sdk.im.widget.CircleImageView;

import java.util.ArrayList;

public class FollowingFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener {
    IRecyclerView recyclerView;
    FollowerAdapter adapter;
    /**
     * Read from the arguments in onActivityCreated. True uses searchFollowers and the "全部关注"
     * label; false uses searchFollowersPage and the "全部粉丝" label.
     */
    boolean isFollowing;
    View headerView;
    TextView countText;
    /**
     * Index of the next page to request. It is reset to 0 on refresh and on search, and raised
     * only in callback.onSuccess when the result is non-null, so a failed or empty reply leaves
     * the same page to be requested again.
     */
    private int page;
    private final int pageSize = 20;
    /**
     * Search counter. onTextChanged raises it, and each loadData call captures the value it had
     * when the request was sent.
     */
    private int generation;

    /**
     * Shared result handler. It is reached only through the per-request wrapper built in loadData,
     * never passed to the API directly.
     */
    ApiCallback<FollowerEntity> callback = new ApiCallback<FollowerEntity>() {
        @Override
        public void onSuccess(int code, FollowerEntity result) {
            // Stops here if the host activity is gone or finishing, so no views are touched after
            // teardown.
            if (getActivity() == null || getActivity().isFinishing())
                return;
            recyclerView.setRefreshing(false);
            if (result != null) {
                // Appends the new page to what is already shown. A page is never replaced.
                adapter.addItems(result.getFollowers());
                page++;
                // With no keyword the header shows the total label chosen by isFollowing; with a
                // keyword it shows "搜索结果". Either way the number comes from result.getVipLevel().
                if (TextUtils.isEmpty(keyword))
                    countText.setText((isFollowing ? "全部关注：(" : "全部粉丝：( ") + result.getVipLevel() + ")");
                else
                    countText.setText("搜索结果" + "(" + result.getVipLevel() + ")");
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError(BirthdayPlusException e) {
            // Errors stop the refresh spinner and toast while the fragment is attached.
            if (getContext() == null)
                return;
            recyclerView.setRefreshing(false);
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Sent as the search term on every request. The empty initial value is what the first load and
     * a cleared search box send.
     */
    String keyword = "";

    /**
     * Holds the avatar, name, count text and clickable row of one following_list_item_layout row.
     */
    class FollowerViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nameText, fansText;
        LinearLayout itemLayout;

        public FollowerViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(com.health.liaoyu.R.id.avatar);
            nameText = itemView.findViewById(R.id.nameTv);
            fansText = itemView.findViewById(R.id.num);
            itemLayout = itemView.findViewById(R.id.layout_item);
        }
    }

    /**
     * Backs the list with one growing ArrayList. Each change calls notifyDataSetChanged, so the
     * whole list is rebound.
     */
    class FollowerAdapter extends RecyclerView.Adapter {
        ArrayList<FollowerEntity> items = new ArrayList<>();

        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * Appends without removing duplicates, so the same page delivered twice appears twice.
         */
        public void addItems(ArrayList<FollowerEntity> data) {
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it; RecyclerView attaches it later.
            return new FollowerViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.following_list_item_layout, parent,
                    false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FollowerViewHolder viewHolder = (FollowerViewHolder) holder;
            final FollowerEntity entity = items.get(position);
            // The placeholder drawable shows until the avatar loads, and also stays when the
            // avatar URL is missing.
            Glide.with(getActivity()).load(entity.getAvatar()).placeholder(R.drawable.default_avator).into(viewHolder.avatar);
            viewHolder.nameText.setText(entity.getNickname());
            // The live badge is added only on KitKat or newer, only for a user id that CommonUtils
            // accepts, and only while the activity is alive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    CommonUtils.isValid(entity.getUserId()) &&
                    getActivity() != null && !getActivity().isFinishing()) {
                LiveBadgeHelper.Companion.getInstance(getActivity()).showBadge(entity.getUserId(), viewHolder.nameText);
            }
            viewHolder.fansText.setText("粉丝：" + entity.getGender());
            // entity is final and captured per bind, so a recycled row always opens the user it
            // currently shows.
            viewHolder.itemLayout.setOnClickListener(v -> openHomepage(entity, v));
        }

        private void openHomepage(FollowerEntity entity, View v) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), HomepageActivity.class);
            // The user id is passed as a String, built by concatenating it onto an empty string.
            intent.putExtra("uid", "" + entity.getUserId());
            startActivity(intent);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @java.lang.Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.following_list_layout, null);
        // The header is inflated here but added to the list only in initViews. initViews runs
        // after onCreateView and needs both this view and recyclerView.
        headerView = inflater.inflate(R.layout.following_header_layout, null);
        recyclerView = view.findViewById(R.id.rview_common);
        return view;
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getActivity());
        // The refresh header is full width and 80dp tall.
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(getActivity(), 80)));
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        adapter = new FollowerAdapter();
        recyclerView.setIAdapter(adapter);
        // The search header goes in as a list header, so it scrolls with the rows and is not part
        // of the adapter's items.
        recyclerView.addHeaderView(headerView);
        EditText text = headerView.findViewById(R.id.etKeyword);
        ImageView clearIcon = headerView.findViewById(R.id.iv_clear);
        countText = headerView.findViewById(R.id.numTv);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke resets to page 0, clears the list and fires a new request.
                // Earlier requests are not cancelled; loadData drops their successful responses
                // once the keyword has changed.
                generation++;
                keyword = s.toString();
                page = 0;
                adapter.clearItems();
                adapter.notifyDataSetChanged();
                loadData();
                // The clear icon is hidden while the box is empty.
                clearIcon.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setting empty text fires onTextChanged, which reloads the unfiltered list from page 0.
        clearIcon.setOnClickListener(v -> text.setText(""));
    }

    /**
     * The flag is kept in the fragment arguments rather than a field, so it is still there when
     * the fragment is recreated. onActivityCreated reads it back.
     */
    public static FollowingFragment newInstance(boolean isFollowing) {
        FollowingFragment fragment = new FollowingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFollowing", isFollowing);
        fragment.setArguments(bundle);
        return fragment;
    }

    @java.lang.Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Expects the arguments set by newInstance; a fragment made any other way has none to
        // read.
        isFollowing = getArguments().getBoolean("isFollowing");
        initViews();
        loadData();
    }

    @java.lang.Override
    public void onLoadMore() {
        // Requests whatever page the last accepted reply moved the counter to.
        loadData();
    }

    private void loadData() {
        // Example: typing "a" then "ab" raises generation to 1 and then 2. A late success for "a"
        // carries requestGeneration 1, does not equal 2, and is ignored. Errors and onFinish are
        // passed on whatever the generation.
        final int requestGeneration = generation;
        ApiCallback<FollowerEntity> requestCallback = new ApiCallback<FollowerEntity>() {
            @Override
            public void onSuccess(int code, FollowerEntity result) {
                if (requestGeneration == generation)
                    callback.onSuccess(code, result);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                callback.onError(e);
            }
        };
        // Both calls get the same arguments: a null first argument, the keyword, the page and a
        // page size of 20.
        if (isFollowing)
            BirthdayApi.searchFollowers(null, keyword, page, pageSize, requestCallback);
        else
            BirthdayApi.searchFollowersPage(null, keyword, page, pageSize, requestCallback);
    }

    @java.lang.Override
    public void onRefresh() {
        // Refresh clears the rows and restarts at page 0 with the current keyword. It does not
        // raise generation.
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
        page = 0;
        loadData();
    }
}
