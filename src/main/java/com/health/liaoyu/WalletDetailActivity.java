/*
 * Shows the wallet's income and expense history as a paged list, using the same layout and paging
 * scheme as the withdrawal code screen. loadDetails requests pages of pageSize items, advancing
 * page only on success and stopping for good once a page comes back empty or missing.
 * loadMoreListener calls it only while no request is running and the end has not been reached.
 * DetailAdapter keeps every loaded item and colours each row's remark by its leading sign.
 */
package com.health.liaoyu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.WalletDetailResp;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

public class WalletDetailActivity extends BaseActivity {
	IRecyclerView recyclerView;
	FavouriteLoadFooterView footerView;
	DetailAdapter adapter;

	/**
	 * page advances only in onSuccess, so after an error the next load-more asks for the same page
	 * again.
	 */
	private int page = 0;
	private final int pageSize = 20;
	/**
	 * loading is set before each request and cleared by both callbacks; reachedEnd is never
	 * cleared once set.
	 */
	private boolean loading = false;
	private boolean reachedEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_detail_layout);

		recyclerView = (IRecyclerView) findViewById(R.id.xlv);
		recyclerView.setRefreshEnabled(false);
		recyclerView.setLoadMoreEnabled(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		layoutManager.setRecycleChildrenOnDetach(true);
		recyclerView.setLayoutManager(layoutManager);

		FavouriteRefreshHeaderView header = new FavouriteRefreshHeaderView(this);
		header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(this, 80)));
		recyclerView.setRefreshHeaderView(header);

		footerView = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
		recyclerView.setOnLoadMoreListener(loadMoreListener);

		setTitle("收支明细");
		adapter = new DetailAdapter();
		recyclerView.setIAdapter(adapter);

		// Direct call for the first page; the listener's loading/reachedEnd guard applies only to
		// later pages.
		loadDetails();
	}

	OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			if (loading || reachedEnd) {
				return;
			}
			loadDetails();
		}
	};

	public void loadDetails() {
		loading = true;
		BirthdayApi.getWalletDetails(page, pageSize, new ApiCallback<WalletDetailResp>() {
			@Override
			public void onStart() {
				footerView.setStatus(FavouriteLoadFooterView.Status.LOADING);
			}

			@Override
			public void onSuccess(int id, WalletDetailResp result) {
				loading = false;
				page++;
				// A short page does not end paging. With 25 entries, page 0 returns 20 and page 1
				// returns 5, and only the empty page 2 sets reachedEnd and shows THE_END.
				if (result == null || result.getDetails() == null || result.getDetails().size() == 0) {
					reachedEnd = true;
					footerView.setStatus(FavouriteLoadFooterView.Status.THE_END);
				} else {
					footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
					adapter.addItems(result.getDetails());
				}
			}
			@Override
			public void onError(BirthdayPlusException e) {
				loading = false;
				showToast(e.getMessage());
				footerView.setStatus(FavouriteLoadFooterView.Status.ERROR);
			}
		});
	}

	class DetailViewHolder extends IViewHolder {
		TextView titleText;
		TextView descText;
		TextView timeText;
		TextView priceText;

		public DetailViewHolder(View itemView) {
			super(itemView);
			titleText = (TextView) itemView.findViewById(R.id.title);
			descText = (TextView) itemView.findViewById(R.id.desc);
			timeText = (TextView) itemView.findViewById(com.health.liaoyu.R.id.time);
			priceText = (TextView) itemView.findViewById(R.id.price);
		}
	}

	class DetailAdapter extends RecyclerView.Adapter {
		ArrayList<WalletDetailResp.WalletDetailItem> items = new ArrayList<>();

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((IViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		public IViewHolder createHolder(ViewGroup parent, int viewType) {
			return new DetailViewHolder(getLayoutInflater().inflate(R.layout.detail_item, parent, false));
		}

		public void bindHolder(IViewHolder holder, int position) {
			WalletDetailResp.WalletDetailItem item = items.get(position);
			DetailViewHolder h = (DetailViewHolder) holder;
			// Each field goes to a view with a different name: the time into descText, the amount
			// into timeText and the remark into priceText.
			h.titleText.setText(item.getTitle());
			h.descText.setText(item.getTime());
			h.timeText.setText(item.getAmount());
			h.priceText.setText(item.getRemark());
			// A remark starting with "+", such as "+5.00", is drawn in #f44236; any other, such as
			// "-3.00" or an empty one, is drawn in #60a563.
			h.priceText.setTextColor(Color.parseColor(item.getRemark().startsWith("+") ? "#f44236" : "#60a563"));
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public void addItems(ArrayList<WalletDetailResp.WalletDetailItem> its) {
			// Appends the new page after those already loaded and rebinds every visible row.
			items.addAll(its);
			notifyDataSetChanged();
		}
	}
}
