/*
 * Shows the user's wallet transactions as a paged list that loads the next page when the user
 * reaches the end. onCreate sets up the recycler with load-more enabled and refresh disabled, then
 * requests the first page. loadWallet fetches a page of 20 items on an IO thread and handles the
 * result on the main thread. The loading and reachedEnd flags gate further requests, and the
 * footer reflects loading, error and end states. WalletAdapter appends each page and formats each
 * amount with its color.
 */
package com.health.liaoyu.app.ui.activity.recharge;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.health.liaoyu.R;
import com.health.liaoyu.BaseActivity;
import com.health.liaoyu.app.entity.response.WalletDetailResp;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.health.liaoyu.new_liaoyu.net.AnswerHistoryApi;
import com.health.liaoyu.new_liaoyu.net.ServiceCreator;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;
import com.health.liaoyu.utils.DensityUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

public class WalletDetailActivity extends BaseActivity {
    IRecyclerView recyclerView;
    FavouriteLoadFooterView footer;
    private ImageView backButton;
    WalletAdapter adapter;
    /**
     * Zero-based page index for the next request; it advances after each onNext, including one
     * that returns no items.
     */
    private int page = 0;
    /**
     * True while a request is running, so load-more events that arrive during a request are
     * dropped.
     */
    private boolean loading = false;
    /**
     * Set after a response with no items; after that, load-more never triggers another request.
     */
    private boolean reachedEnd = false;

    OnLoadMoreListener loadMoreListener = () -> onLoadMore();

    private void onLoadMore() {
        if (loading || reachedEnd) {
            return;
        }
        loadWallet();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Requests the current page with a page size of 20. On error the flag is cleared and the
     * footer shows ERROR, and page is unchanged, so the next load-more retries the same page.
     */
    public void loadWallet() {
        ServiceCreator.INSTANCE.createGsonService(AnswerHistoryApi.class).getWalletDetail(page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<WalletDetailResp>() {
                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        WalletDetailActivity.this.showToast(e.getMessage());
                        footer.setStatus(FavouriteLoadFooterView.Status.ERROR);
                    }

                    @Override
                    public void onStart() {
                        loading = true;
                        footer.setStatus(FavouriteLoadFooterView.Status.LOADING);
                    }

                    @Override
                    public void onNext(WalletDetailResp response) {
                        loading = false;
                        page++;
                        // A null response, a missing item list or an empty item list all mark the
                        // end; otherwise the items are appended to those already shown.
                        if (response != null && response.getItems() != null && response.getItems().size() != 0) {
                            footer.setStatus(FavouriteLoadFooterView.Status.GONE);
                            adapter.setItems(response.getItems());
                        } else {
                            reachedEnd = true;
                            footer.setStatus(FavouriteLoadFooterView.Status.THE_END);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wallet_detail);
        recyclerView = findViewById(R.id.recyclerView);
        backButton = (ImageView) findViewById(R.id.backButton);
        // Refresh is disabled, so the header view set below is attached but is never used to
        // reload.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        RelativeLayout headerView = new FavouriteRefreshHeaderView(this);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 80)));
        recyclerView.setRefreshHeaderView(headerView);
        footer = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        this.setTitle("明细");
        adapter = new WalletAdapter();
        recyclerView.setIAdapter(adapter);
        // The first page is requested directly, without checking loading or reachedEnd, since both
        // are still false at this point.
        loadWallet();
        backButton.setOnClickListener(v -> onBackClick(v));
    }

    class WalletItemHolder extends IViewHolder {
        TextView title;
        TextView desc;
        TextView time;
        TextView amount;

        public WalletItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(2131297046);
            desc = (TextView) itemView.findViewById(R.id.desc);
            time = (TextView) itemView.findViewById(R.id.time);
            amount = (TextView) itemView.findViewById(R.id.amount);
        }
    }

    class WalletAdapter extends RecyclerView.Adapter<IViewHolder> {
        ArrayList<WalletDetailResp.WalletItem> items = new ArrayList<>();

        /**
         * Appends instead of replacing, so each page is added after the earlier ones.
         */
        public void setItems(ArrayList<WalletDetailResp.WalletItem> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(IViewHolder holder, int position) {
            WalletDetailResp.WalletItem walletItem = items.get(position);
            WalletItemHolder walletItemHolder = (WalletItemHolder) holder;
            walletItemHolder.title.setText(walletItem.getTitle());
            walletItemHolder.desc.setText(walletItem.getDesc());
            walletItemHolder.time.setText(walletItem.getCreateTime());
            // The amount string is divided by 100 before formatting, so "1250" becomes 12.5 and
            // "-300" becomes -3.0.
            walletItemHolder.amount.setText(DensityUtils.formatMoney(Double.valueOf(walletItem.getAmount()) / 100));
            // A leading minus sign selects the dark gray color; every other amount is shown in the
            // orange-red color.
            walletItemHolder.amount.setTextColor(Color.parseColor(walletItem.getAmount().startsWith("-") ? "#333333" : "#ff7551"));
        }

        @Override
        public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WalletItemHolder(getLayoutInflater().inflate(R.layout.activity_wallet_detail_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
