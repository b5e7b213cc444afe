/*
 * Shows a paged, vertically scrolling list of posts fetched from BirthdayApi, with pull-to-refresh
 * and load-more. onCreateView binds the views and configures the list, then onActivityCreated
 * starts the first load. Each load sends the cursor lastId and a page size of 20. A non-empty page
 * goes to the adapter and moves the cursor to its last post's id. Refresh clears the adapter and
 * resets the cursor to empty so loading starts over, and the "no favour" placeholder appears only
 * when a load yields nothing while the cursor is still empty.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.health.liaoyu.R;
import com.health.liaoyu.adapter.LotListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.PostResp;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

public class CollectPostFragment extends BaseFragment implements  OnLoadMoreListener, OnRefreshListener{
    @BindView(R.id.recycleview)
    IRecyclerView recyclerView;

    @BindView(R.id.no_favour)
    LinearLayout noFavour;

    LotListAdapter adapter;
    // id of the last loaded post, used as the paging cursor
    private String lastId = "";
    /**
     * Sent unchanged with every request, whether first page, refresh or load-more.
     */
    private final int pageSize = 20;

    public static CollectPostFragment newInstance() {
        CollectPostFragment fragment = new CollectPostFragment();


        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle b) {

        View v = inflater.inflate(R.layout.collect_post_layout, null);
        // Binding has to happen before setupRecyclerView, which dereferences recyclerView right
        // away.
        ButterKnife.bind(this, v);
        setupRecyclerView();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);

        // The first load runs here, after the views exist, with lastId still empty.
        loadData();
    }


    private void setupRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The header height is 80dp converted to pixels for the device density.
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getActivity());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(getActivity(), 80)));
        recyclerView.setRefreshHeaderView(headerView);

        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);

        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

        // When the view is rebuilt for the same fragment instance, the adapter is reused, so its
        // loaded items stay consistent with the current lastId.
        if(adapter == null){
            adapter = new LotListAdapter(getActivity(), LotListAdapter.TYPE_COLLECT);
            adapter.setPlaySource("video_play_collect");
        }

        recyclerView.setIAdapter(adapter);
    }

    private void loadData(){
        BirthdayApi.fetchPostsLatest(lastId, pageSize, new ApiCallback<PostResp>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, PostResp resp) {
                // The callback can arrive after the fragment has left its activity; returning here
                // keeps it from touching detached views.
                if(getActivity()==null) return;

                // A page counts as data only when the response and its list are non-null and the
                // list is non-empty.
                if(resp != null && resp.getPosts() != null && resp.getPosts().size() != 0){

                    noFavour.setVisibility(View.GONE);

                    adapter.addData(resp.getPosts());
                    // For example, if a page of 20 ends with a post whose id is X, the next
                    // onLoadMore call sends X as its cursor.
                    lastId = resp.getPosts().get(resp.getPosts().size()-1).getId();
                }else{
                    // An empty page keeps the placeholder hidden once any page has loaded since
                    // the last reset, and shows it only when nothing has loaded at all.
                    noFavour.setVisibility(TextUtils.isEmpty(lastId) ? View.VISIBLE : View.GONE);
                }


                // The refresh indicator is stopped here and in onError.
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                if(getActivity()==null) return;

                // Failure follows the same placeholder rule as an empty page.
                noFavour.setVisibility(TextUtils.isEmpty(lastId) ? View.VISIBLE : View.GONE);
                recyclerView.setRefreshing(false);
            }
        });
    }


    @Override
    public void onLoadMore() {
        // Reuses the current cursor, so the request continues from the last post already shown.
        loadData();
    }

    @Override
    public void onRefresh() {
        // Items are cleared before the cursor is reset, so the fresh first page is not appended
        // after stale entries.
        if(adapter!=null){
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }

        // An empty cursor marks the start and makes the placeholder logic treat the list as empty
        // until a page arrives.
        lastId = "";
        loadData();
    }
}
