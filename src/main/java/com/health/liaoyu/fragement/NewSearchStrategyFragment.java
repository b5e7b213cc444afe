/*
 * Lists strategy search results in a pull-to-refresh, load-more list and pages through them with
 * BirthdayApi.searchStrategy. The search parameters come from the fragment arguments.
 * onActivityCreated loads the first page, onRefresh restarts at page 0, and onLoadMore asks for
 * the next page while hasMore allows it. Each non-empty success appends rows to StrategyAdapter,
 * clearing it first on page 0, and sets hasMore from whether a full page came back. Each strategy
 * row shows an image, an optional title and a horizontal product list backed by its own
 * ProductAdapter.
 */
package com.health.liaoyu.fragement;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.CollectionEntity;
import com.health.liaoyu.entity.CollectionEntityResp;
import com.health.liaoyu.entity.ShopListItemEntity;
import com.health.liaoyu.utils.ShapeUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

public class NewSearchStrategyFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    private IRecyclerView recyclerView;
    /**
     * Footer whose status shows loading, error, end of list or nothing; its canLoadMore check also
     * gates onLoadMore.
     */
    private FavouriteLoadFooterView loadMoreFooter;

    private int cityId;
    private String address;

    private StrategyAdapter strategyAdapter;

    private String keyword;
    private String from;
    /**
     * This default survives only when the fragment has no arguments; otherwise it becomes the
     * "trace" argument, or "" when that key is absent.
     */
    private String trace = "StrategyResult";

    /**
     * Zero-based index of the next page to request. It advances only after a non-empty success and
     * is reset by onRefresh.
     */
    private int page = 0;
    private final int pageSize = 20;

    /**
     * True when the last page returned exactly pageSize items, so another page may exist. It
     * starts false, so a load-more before the first success sends nothing.
     */
    private boolean hasMore = false;

    /**
     * The form parameter is stored under the key "from"; onActivityCreated reads every value back
     * under these same keys.
     */
    public static NewSearchStrategyFragment newInstance(String trace, String keyword, String form, int cityId, String address) {
        NewSearchStrategyFragment fragment = new NewSearchStrategyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("trace", trace);
        bundle.putString("keyword", keyword);
        bundle.putString("from", form);
        bundle.putInt("cityId", cityId);
        bundle.putString("addr", address);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_search_strategy, null);

        recyclerView = (IRecyclerView) view.findViewById(R.id.list_strategy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getActivity());
        // The height is 80dp converted to pixels.
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(getActivity(), 80)));
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        // Cast to the footer type so the load callbacks can drive its status.
        loadMoreFooter=(FavouriteLoadFooterView)recyclerView.getLoadMoreFooterView();
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When keys are missing, the string values fall back to "", cityId falls back to 0, and
        // address falls back to null.
        Bundle arguments = getArguments();
        if(arguments != null) {
            trace = arguments.getString("trace", "");
            keyword = arguments.getString("keyword", "");
            from = arguments.getString("from", "");
            cityId = arguments.getInt("cityId");
            address = arguments.getString("addr");
        }
        // The first load requests page 0 while no adapter exists yet, so nothing is cleared.
        loadData();
    }

    @Override
    public void onRefresh() {
        // hasMore is forced true so load-more works again after the refresh. page 0 makes the next
        // success clear the old rows before adding new ones.
        loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
        hasMore = true;
        page = 0;

        loadData();
    }

    @Override
    public void onLoadMore() {
        // With no more pages, only the refresh indicator is stopped and no request is sent.
        if(!hasMore){
            recyclerView.setRefreshing(false);
            return;
        }

        if(loadMoreFooter.canLoadMore())
        loadData();
    }

    private void loadData() {
        // Requests the current page at pageSize rows. page is read when the request is built, and
        // the callbacks change it only on a non-empty success, so an error leaves it in place for
        // a retry of the same page.
        BirthdayApi.searchStrategy(address,page, pageSize, from, cityId, keyword, trace, new ApiCallback<CollectionEntityResp>() {
            @Override
            public void onStart() {
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.LOADING);
            }

            @Override
            public void onSuccess(int totalPages, CollectionEntityResp data) {
                // The indicators are reset before the activity check, so they stop even when the
                // result is then dropped.
                dismissLoading();
                recyclerView.setRefreshing(false);
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // An empty or missing list returns here, before page, hasMore or the adapter
                // change.
                if(data == null || data.getCollections() == null || data.getCollections().size() == 0) {
                    onNoData();
                    return;
                }

                // On page 0 (first load or refresh), the old rows are removed before the new ones
                // are appended.
                if (page == 0 && null != strategyAdapter) {
                    strategyAdapter.clear();
                    strategyAdapter.notifyDataSetChanged();
                }
                page++;
                // With pageSize 20, a result of 20 rows sets hasMore true, so the next page can be
                // requested. A result of 13 rows sets it false, and the footer then shows the end
                // state.
                hasMore = data.getCollections().size() == pageSize;
                // The adapter is created and attached on the first non-empty result, then reused
                // for all later pages.
                if(null == strategyAdapter){
                    strategyAdapter = new StrategyAdapter();
                    strategyAdapter.addItems(data.getCollections());
                    recyclerView.setIAdapter(strategyAdapter);
                }else {
                    strategyAdapter.addItems(data.getCollections());
                }

                if (!hasMore) {
                    loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.THE_END);
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                // page and hasMore keep their values, and the footer moves to its error state.
                dismissLoading();
                showToast(exception.getMessage());
                recyclerView.setRefreshing(false);
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.ERROR);
            }
        });
    }

    private void onNoData() {
    }

    /**
     * Holds every loaded strategy across pages in load order; clear and addItems each notify the
     * list of a full change.
     */
    class StrategyAdapter extends RecyclerView.Adapter<StrategyViewHolder> {
        private ArrayList<CollectionEntity> strategies = new ArrayList<>();

        public void clear() {
            strategies.clear();
            notifyDataSetChanged();
        }

        public void addItems(ArrayList<CollectionEntity> entities) {
            strategies.addAll(entities);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return strategies.size();
        }

        @Override
        public StrategyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStrategyHolder(parent, viewType);
        }

        /**
         * Each row gets its own horizontal LinearLayoutManager for its nested product list.
         */
        public StrategyViewHolder createStrategyHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(getActivity(), R.layout.item_strategy_list, null);
            StrategyViewHolder strategyViewHolder = new StrategyViewHolder(itemView);
            strategyViewHolder.image = (ImageView) itemView.findViewById(R.id.iv_img);
            strategyViewHolder.title = (TextView) itemView.findViewById(com.health.liaoyu.R.id.tv_title);
            strategyViewHolder.layer = itemView.findViewById(R.id.layer);
            strategyViewHolder.productList = (RecyclerView) itemView.findViewById(R.id.list_product);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            strategyViewHolder.productList.setLayoutManager(linearLayoutManager);
            return strategyViewHolder;
        }

        @Override
        public void onBindViewHolder(StrategyViewHolder holder, int position) {
            bindStrategy(holder, position);
        }

        /**
         * Binds one strategy: the image with a placeholder, the title only when non-empty, and the
         * product list only when it has items, with a new ProductAdapter on each bind. Each
         * visibility change is also passed to VdsAgent.
         */
        public void bindStrategy(StrategyViewHolder holder, int position) {
            final CollectionEntity entity = strategies.get(position);
            Glide.with(getActivity()).load(entity.getImageUrl()).placeholder(R.drawable.strategy_loading).into(holder.image);
            if(!TextUtils.isEmpty(entity.getTitle())) {
                holder.title.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.title, View.VISIBLE);
                holder.title.setText(entity.getTitle());
            } else {
                holder.title.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.title, View.GONE);
            }
            // View.setBackground exists only from API 16 (Jelly Bean), so below that the layer
            // keeps its layout background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.layer.setBackground(ShapeUtils.createShape(getActivity().getResources().getColor(R.color.shape_black), 8, 80));
            }

            if(null != entity.getProducts() && entity.getProducts().size() != 0) {
                holder.productList.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.productList, View.VISIBLE);
                holder.productList.setAdapter(new ProductAdapter(entity.getProducts()));
            } else {
                holder.productList.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.productList, View.GONE);
            }

            // The entity is captured as final, so the listener shows the link of the row it was
            // bound with.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showToast(entity.getLink());
                }
            });
        }
    }

    class StrategyViewHolder extends IViewHolder {
        ImageView image;
        TextView title;
        View layer;
        RecyclerView productList;

        StrategyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the list passed to its constructor itself rather than a copy; the initial empty list
     * is replaced at construction.
     */
    class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {
        private ArrayList<ShopListItemEntity> products = new ArrayList<>();

        ProductAdapter(ArrayList<ShopListItemEntity> items) {
            products = items;
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createProductHolder(parent, viewType);
        }

        public ProductViewHolder createProductHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(getActivity(), R.layout.item_product_list, null);
            ProductViewHolder vh = new ProductViewHolder(itemView);
            vh.image = (ImageView) itemView.findViewById(R.id.iv_img);
            vh.cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            vh.priceText = (TextView) itemView.findViewById(R.id.tv_price);
            return vh;
        }

        @Override
        public void onBindViewHolder(ProductViewHolder holder, int position) {
            bindProduct(holder, position);
        }

        /**
         * Loads the product image from the entity's desc value and a cover image from its tip
         * value, hiding the cover when tip is empty. The price text is built by formatPrice.
         */
        public void bindProduct(ProductViewHolder holder, int position) {
            final ShopListItemEntity entity = products.get(position);
            Glide.with(getActivity()).load(entity.getDesc()).placeholder(R.drawable.default_img).into(holder.image);
            if(!TextUtils.isEmpty(entity.getTip())) {
                holder.cover.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(entity.getTip()).placeholder(R.drawable.default_img).into(holder.cover);
            } else {
                holder.cover.setVisibility(View.GONE);
            }

            holder.priceText.setText(formatPrice(entity.getPrice()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showToast(entity.getRemark());
                }
            });
        }
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView cover;
        TextView priceText;

        ProductViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Any exception from CommonUtils.showToast is caught and ignored, so callers such as the load
     * error callback never see it.
     */
    protected void showToast(String message) {
        try {
            CommonUtils.showToast(getActivity(), message);
        } catch (Exception e) {
        }
    }

    /**
     * Prefixes the full-width yen sign to the StringUtils.formatDouble text of price.
     */
    public String formatPrice(double price) {
        return "￥" + StringUtils.formatDouble(price);
    }
}
