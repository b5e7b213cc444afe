/*
 * Shows the user's saved collection items as a paged, pull-to-refresh list and lets them select
 * and batch-delete items in an edit mode. Refresh and load-more both go through loadData, which
 * asks BirthdayApi.loadCollections for one page. Its callbacks then create or extend the adapter
 * and update the footer, the empty hint and the paging flags (pageIndex, hasMore, isLoading,
 * needsReset). The adapter reads the fragment's entities, selectedEntities and editMode fields
 * directly rather than keeping its own copies. In edit mode, row clicks toggle membership in
 * selectedEntities and report the all-selected state to the host activity. onAttach must supply
 * that listener before any row is clicked.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.CollectionEntity;
import com.health.liaoyu.entity.CollectionEntityResp;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFavouriteCollectionFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    View rootView;
    IRecyclerView recyclerView;

    /**
     * Backing list for the adapter. The first successful page replaces it with the response's own
     * list, later pages are appended to it, and deletions remove from it.
     */
    ArrayList<CollectionEntity> entities = new ArrayList<>();
    /**
     * Rows chosen in edit mode. contains and remove compare with CollectionEntity.equals, so row
     * identity depends on that method.
     */
    ArrayList<CollectionEntity> selectedEntities = new ArrayList<>();
    /**
     * Cleared by an empty page or a failed request; only onRefresh sets it back to true, so until
     * then loadData returns without a request.
     */
    boolean hasMore = true;
    CollectionAdapter adapter;
    String pageName = "ShopFavourListActivity";
    private TextView emptyHintView;
    /**
     * Zero-based page number sent to the server. It goes up by one after each non-empty page and
     * is reset to 0 by onRefresh; a value of 0 also selects the full-screen loading indicator.
     */
    private int pageIndex = 0;
    /**
     * Blocks overlapping load-more requests. Callers set it before loadData, and both result
     * callbacks clear it.
     */
    boolean isLoading;
    private FavouriteLoadFooterView loadMoreFooter;
    private boolean editMode = false;
    /**
     * Pixel height given to every row's image wrapper when its holder is created.
     */
    private int itemImageHeight;
    private int deviceWidthDp;
    private MyFavouriteFragment.SelectionListener selectionListener;
    /**
     * Set by onRefresh so the old rows are cleared only when a fresh non-empty page arrives, which
     * keeps them on screen while the request runs.
     */
    private boolean needsReset = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.myfavourite_collection_fragment_layout, null);
        emptyHintView = rootView.findViewById(R.id.emptyHint);

        recyclerView = rootView.findViewById(R.id.xlv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getActivity());
        // The refresh header is 80 dp tall, converted to pixels for the current density.
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(getActivity(), 80)));

        recyclerView.setRefreshHeaderView(refreshHeaderView);
        // The footer is taken from the IRecyclerView rather than built here, so the cast relies on
        // the layout giving it a FavouriteLoadFooterView.
        loadMoreFooter = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();

        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Item images keep a 330:176 aspect ratio across the screen width
        itemImageHeight = getScreenWidth() * 176 / 330;
        // The height above multiplies before dividing, so integer truncation happens only once: a
        // 1080 px wide screen gives 1080 * 176 / 330 = 576 px.
        deviceWidthDp = CommonUtils.getDeviceWidthDp(getActivity());
        // When the view is rebuilt while the fragment keeps its adapter and rows, the existing
        // adapter is reattached instead of fetching page 0 again.
        if (adapter == null)
            loadData();
        else
            recyclerView.setIAdapter(adapter);
    }

    @Override
    public int getScreenWidth() {
        // With no activity there are no display metrics, so a fixed 720 px width is returned.
        if (getActivity() == null) {
            return 720;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        }
    }

    private int pageSize = 20;
    private String collectionType = "shopCollection";

    public void loadData() {
        if (!hasMore) {
            return;
        }
        // Requests page pageIndex of pageSize items of the "shopCollection" type. All list and
        // flag updates happen in the callbacks below.
        BirthdayApi.loadCollections(pageIndex, pageSize, collectionType, new ApiCallback<CollectionEntityResp>() {
            @Override
            public void onStart() {
                // The list stays hidden until it has rows, and the empty hint stays hidden until a
                // response decides whether it is needed.
                int listVisibility = entities.size() == 0 ? View.GONE : View.VISIBLE;
                recyclerView.setVisibility(listVisibility);
                VdsAgent.onSetViewVisibility(recyclerView, listVisibility);
                emptyHintView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyHintView, View.GONE);
                // Only the first page shows the blocking indicator; later pages rely on the
                // footer's LOADING state.
                if (pageIndex == 0) {
                    showLoading("");
                }
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.LOADING);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                // A failure also stops paging: hasMore is false, so load-more shows THE_END until
                // a pull-to-refresh.
                recyclerView.setRefreshing(false);
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.ERROR);
                hasMore = false;
                isLoading = false;
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, CollectionEntityResp resp) {
                dismissLoading();
                isLoading = false;
                recyclerView.setRefreshing(false);
                // A null response, a null list and an empty list all end paging. The empty hint
                // appears only if no rows were loaded at all.
                if (resp == null || resp.getCollections() == null || resp.getCollections().size() == 0) {
                    hasMore = false;
                    int emptyVisibility = entities.size() == 0 ? View.VISIBLE : View.GONE;
                    emptyHintView.setVisibility(emptyVisibility);
                    VdsAgent.onSetViewVisibility(emptyHintView, emptyVisibility);
                    loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.THE_END);
                } else {
                    // The clear that onRefresh deferred happens here, before the new page is
                    // added, so a refresh replaces the old rows instead of duplicating them.
                    if (needsReset && adapter != null) {
                        needsReset = false;
                        adapter.clearEntities();
                        adapter.notifyDataSetChanged();
                    }
                    hasMore = resp.getCollections().size() >= 0;
                    loadMoreFooter.setStatus(hasMore ? FavouriteLoadFooterView.Status.GONE : FavouriteLoadFooterView.Status.THE_END);
                    if (adapter == null) {
                        // The first page's list object itself becomes entities, so later appends
                        // and deletions change that same list.
                        entities = resp.getCollections();
                        adapter = new CollectionAdapter();
                        recyclerView.setIAdapter(adapter);
                    } else {
                        adapter.appendEntities(resp.getCollections());
                    }
                    // For example, after pages 0 and 1 have both returned items, the next request
                    // asks for page 2.
                    pageIndex++;
                    int listVisibility = entities.size() == 0 ? View.GONE : View.VISIBLE;
                    recyclerView.setVisibility(listVisibility);
                    VdsAgent.onSetViewVisibility(recyclerView, listVisibility);
                }
            }
        });
    }


    public void selectAll() {
        // Copies only the rows loaded so far; pages loaded afterwards are not added to the
        // selection.
        selectedEntities.clear();
        selectedEntities.addAll(entities);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    public void clearSelection() {
        selectedEntities.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void deleteSelected() {
        if (selectedEntities != null && selectedEntities.size() > 0) {
            // Ids are collected in selection order, and one batch request carries all of them.
            ArrayList<String> batchDeleteIds = new ArrayList<>();
            for (CollectionEntity selected : selectedEntities) {
                batchDeleteIds.add(selected.getId());
            }
            BirthdayApi.deleteCollections(batchDeleteIds, new ApiCallback<BaseResp>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(BirthdayPlusException e) {

                }

                @Override
                public void onSuccess(int statusCode, BaseResp baseResp) {
                    // Rows are removed locally only when the response's "msg" contains "OK";
                    // otherwise the list and the selection are left as they were.
                    if (baseResp.getString("msg").contains("OK")) {
                        for (CollectionEntity item : selectedEntities) {
                            entities.remove(item);
                        }
                        selectedEntities.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging to page 0. Setting isLoading makes onLoadMore ignore scroll events until
        // this request finishes.
        hasMore = true;
        isLoading = true;
        pageIndex = 0;
        needsReset = true;
        recyclerView.setRefreshing(true);
        loadData();
    }

    @Override
    public void onLoadMore() {
        // A scroll that reaches the end while a page is in flight is ignored. With no more pages,
        // it only re-shows the end marker.
        if (isLoading)
            return;
        if (!hasMore) {
            loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.THE_END);
        } else {
            isLoading = true;
            loadData();
        }
    }

    public void enterEditMode() {
        // Adds 53.3 dp of bottom padding while editing; exitEditMode removes it. Refresh is
        // disabled only once an adapter exists.
        recyclerView.setPadding(0, 0, 0, CommonUtils.dpToPx(getActivity(), 53.3f));
        editMode = true;

        if (adapter == null)
            return;
        recyclerView.setRefreshEnabled(false);
        adapter.notifyDataSetChanged();
    }

    public void exitEditMode() {
        selectedEntities.clear();
        editMode = false;
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setRefreshEnabled(true);
        // When no rows remain, for example after everything was deleted, the list is reloaded from
        // the first page instead of just redrawn.
        if (entities.size() > 0)
            adapter.notifyDataSetChanged();
        else
            onRefresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement SelectionListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        selectionListener = (MyFavouriteFragment.SelectionListener) activity;
    }

    /**
     * Keeps no state of its own. Item count, selection and mode are read from the enclosing
     * fragment each time a row is bound.
     */
    class CollectionAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemHolder always returns an ItemViewHolder.
            bindItem((com.aspsine.irecyclerview.IViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }


        public void clearEntities() {
            entities.clear();
            notifyDataSetChanged();
        }

        /**
         * The parameter shadows the fragment's field, so the qualified this is needed to append to
         * the fragment's list.
         */
        public void appendEntities(ArrayList<CollectionEntity> entities) {
            MyFavouriteCollectionFragment.this.entities.addAll(entities);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return entities.size();
        }

        public com.aspsine.irecyclerview.IViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.collections_layout, null);
            ItemViewHolder holder = new ItemViewHolder(view);
            holder.image = view.findViewById(R.id.img);
            holder.wrapper = view.findViewById(R.id.wrapper);
            holder.selectBox = view.findViewById(R.id.selectHint);
            holder.wordsText = view.findViewById(R.id.words);

            holder.bottomBar = view.findViewById(R.id.ll_bottom);
            holder.leftIcon = view.findViewById(R.id.leftIcon);
            holder.leftText = view.findViewById(R.id.leftText);
            holder.rightIcon = view.findViewById(R.id.rightIcon);
            holder.rightText = view.findViewById(R.id.rightText);
            holder.divider = view.findViewById(R.id.divider);


            // Every row's image area gets the same computed height. The cast assumes the wrapper's
            // parent in collections_layout is a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.wrapper.getLayoutParams();
            params.height = itemImageHeight;
            holder.wrapper.setLayoutParams(params);
            return holder;
        }

        public void bindItem(com.aspsine.irecyclerview.IViewHolder viewHolder, int position) {
            CollectionEntity entity = entities.get(position);
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.wordsText.setText(entity.getWords());
            int wordsVisibility = StringUtils.isEmpty(entity.getWords()) ? View.GONE : View.VISIBLE;
            holder.wordsText.setVisibility(wordsVisibility);
            VdsAgent.onSetViewVisibility(holder.wordsText, wordsVisibility);

            // Holders are recycled, so the checkbox state and the click listener are set again on
            // every bind to match the current mode and selection.
            if (editMode) {
                if (selectedEntities.contains(entity)) {
                    holder.selectBox.setChecked(true);
                } else {
                    holder.selectBox.setChecked(false);
                }
                holder.selectBox.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.selectBox, View.VISIBLE);
                holder.rootView.setOnClickListener(new CheckClickListener(entity, holder.selectBox));
            } else {
                holder.selectBox.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.selectBox, View.GONE);
                holder.rootView.setOnClickListener(new LinkClickListener(entity.getLink()));
            }
            // Glide is tied to the fragment here, so this request follows the fragment's
            // lifecycle.
            Glide.with(MyFavouriteCollectionFragment.this).load(entity.getImageUrl()).into(holder.image);

            bindInfoRow(holder, entity);
        }

        public void bindInfoRow(ItemViewHolder holder, CollectionEntity entity) {
            // The bottom bar is hidden when both labels are empty, and the icons are then not
            // loaded at all.
            if (TextUtils.isEmpty(entity.getLeftText()) && TextUtils.isEmpty(entity.getRightText())) {
                holder.bottomBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.bottomBar, View.GONE);
            } else {
                holder.bottomBar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.bottomBar, View.VISIBLE);
                loadImage(holder.leftIcon, entity.getLeftIcon());
                bindLabel(holder.leftText, entity.getLeftText(), entity.getLeftTextColor());

                bindLabel(holder.rightText, entity.getRightText(), entity.getRightTextColor());
                loadImage(holder.rightIcon, entity.getRightIcon());

                // The divider appears only when both the left and the right label have text.
                if (!TextUtils.isEmpty(entity.getLeftText()) && !TextUtils.isEmpty(entity.getRightText())) {
                    holder.divider.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.divider, View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.divider, View.GONE);
                }
            }
        }

        public void loadImage(ImageView target, String imageUrl) {
            if (!TextUtils.isEmpty(imageUrl)) {
                target.setVisibility(View.VISIBLE);
                // Unlike the main image, the icons load through the activity's Glide context.
                Glide.with(getActivity()).load(imageUrl).into(target);
            } else {
                target.setVisibility(View.GONE);
            }
        }

        public void bindLabel(TextView textView, String word, String wordsColor) {
            if (!TextUtils.isEmpty(word)) {
                textView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(textView, View.VISIBLE);
                // A color is applied only when the string is numeric. It is parsed as a long and
                // converted by CommonUtils.toColor.
                if (StringUtils.isNumeric(wordsColor)) {
                    textView.setTextColor(CommonUtils.toColor(Long.parseLong(wordsColor)));
                }
                textView.setText(word);
            } else {
                textView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(textView, View.GONE);
            }
        }

        class ItemViewHolder extends com.aspsine.irecyclerview.IViewHolder {
            ImageView image;
            CheckBox selectBox;
            /**
             * The row's itemView, used as the click target for both listener kinds.
             */
            View rootView;
            FrameLayout wrapper;
            TextView wordsText;

            LinearLayout bottomBar;
            ImageView leftIcon;
            TextView leftText;
            ImageView rightIcon;
            TextView rightText;
            View divider;

            ItemViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
            }
        }

        class LinkClickListener implements View.OnClickListener {
            /**
             * Sent as the "r" parameter when the link is opened.
             */
            String retUrl;
            String link;

            LinkClickListener(String link) {
                this.link = link;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A row without a link does nothing when clicked.
                if (StringUtils.isEmpty(link)) {
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("r", retUrl);
                CommonUtils.openLink(getActivity(), link, params);

            }
        }

        class CheckClickListener implements View.OnClickListener {
            CollectionEntity entity;
            CheckBox checkBox;

            CheckClickListener(CollectionEntity entity, CheckBox checkBox) {
                this.entity = entity;
                this.checkBox = checkBox;
            }

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Each click toggles the row's selection and keeps the checkbox in step with it.
                if (selectedEntities.contains(entity)) {
                    selectedEntities.remove(entity);
                    checkBox.setChecked(false);
                } else {
                    selectedEntities.add(entity);
                    checkBox.setChecked(true);
                }

                // The all-selected state is decided by count: with 3 rows loaded and 3 selected,
                // the listener gets true; deselecting one sends false.
                if (selectedEntities.size() == entities.size()) {
                    selectionListener.onSelectAllChanged(true);
                } else {
                    selectionListener.onSelectAllChanged(false);
                }
            }
        }
    }
}
