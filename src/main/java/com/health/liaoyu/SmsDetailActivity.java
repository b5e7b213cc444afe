/*
 * Lists the greeting messages of one category. When online it pages them from BirthdayApi with a
 * load-more footer; when offline it shows the SmsDao cached list at once. Favourite state lives in
 * an in-memory id set loaded at start and mirrored to SmsDao on each heart toggle, and every row
 * draws its heart from that set. Tapping a row bumps the message's popularity on the server. It
 * then either returns the text and id to the caller, when started with "callback" true, or opens
 * NewSendSmsActivity with them.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.dao.SmsDao;
import com.health.liaoyu.entity.SmsResp;
import com.health.liaoyu.entity.SmsItem;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;
import java.util.HashSet;

public class SmsDetailActivity extends BaseActivity implements
		OnLoadMoreListener, OnRefreshListener {
	IRecyclerView recyclerView;
	SmsAdapter adapter;
	int smsType;
	private FavouriteLoadFooterView footerView;
	boolean returnResult;
	/**
	 * hasMore and loading together gate onLoadMore: no request is made when either says so.
	 */
	boolean hasMore = true;
	boolean loading = false;
	/**
	 * Zero-based index of the next page to request; it advances only after a successful non-null
	 * response.
	 */
	private int pageIndex = 0;
	/**
	 * Also the threshold for deciding whether more pages exist.
	 */
	private int pageSize = 20;
	private HashSet<String> favouriteIds;
	private TextView emptyHint;

	private int categoryId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtils.getThemeStyle(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smsdetail_layout);
		emptyHint = (TextView) findViewById(R.id.noHint);
		Intent data = getIntent();
		categoryId = data.getIntExtra("categoryId", 0);
		String name = data.getStringExtra("name");
		returnResult = data.getBooleanExtra("callback", false);
		smsType = data.getIntExtra("smsType", 0);

		setTitle(name);
		// Loaded before any row is bound, because bindItemHolder reads it to choose the heart
		// icon.
		favouriteIds = SmsDao.loadFavouriteIds(getApplicationContext());

		recyclerView = (IRecyclerView) findViewById(R.id.lv);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(
				this);
		headerView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				CommonUtils.dpToPx(this, 80)));
		recyclerView.setRefreshHeaderView(headerView);

		footerView = (FavouriteLoadFooterView) recyclerView
				.getLoadMoreFooterView();
		recyclerView.setOnRefreshListener(this);
		recyclerView.setOnLoadMoreListener(this);
		adapter = new SmsAdapter();
		recyclerView.setIAdapter(adapter);
		// Pull-to-refresh is turned off, which matches the empty onRefresh.
		recyclerView.setRefreshEnabled(false);

		// online: page through the server; offline: show the cached list only
		if (isNetworkConnected()) {
			recyclerView.setLoadMoreEnabled(true);
			loadPage();
		} else {
			SmsDao smsDao = new SmsDao();
			ArrayList<SmsItem> items = smsDao.loadItems(
					getApplicationContext(), categoryId + "");
			if (items != null && items.size() > 0) {
				adapter.appendItems(items);
				// With hasMore false and loading true, onLoadMore can never reach loadPage in
				// offline mode.
				hasMore=false;
				loading=true;
				recyclerView.setLoadMoreEnabled(false);
			} else {
				// An empty or missing cache hides the list and shows the empty hint instead.
				emptyHint.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(emptyHint, View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
			}
		}

	}

	/**
	 * Does nothing when offline. On success it adds one to the local count and redraws all rows;
	 * errors are ignored, so the displayed count stays unchanged.
	 */
	public void increasePopularity(final SmsItem item) {
		if (!isNetworkConnected()) {
			return;
		}
		BirthdayApi.increaseSmsPopularity(item.getId(),
				new ApiCallback<BaseResp>() {

					@Override
					public void onSuccess(int code, BaseResp resp) {
						item.setPopularity(item.getPopularity() + 1);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onError(BirthdayPlusException exception) {

					}

				});
	}

	public void loadPage() {
		// Set before the request so that load-more triggers arriving in the meantime return early.
		loading = true;
		BirthdayApi.getSmsList(pageIndex, pageSize, categoryId,
				new ApiCallback<SmsResp>() {

					@Override
					public void onSuccess(int code, SmsResp resp) {
						footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
						loading = false;
						emptyHint.setVisibility(View.GONE);
						VdsAgent.onSetViewVisibility(emptyHint, View.GONE);
						// A null response ends paging without advancing pageIndex.
						if (resp == null || resp.getItems() == null) {
							hasMore = false;
							return;
						}
						// A full page keeps paging open. For example, 20 items give true and 7
						// give false, after which the next onLoadMore disables loading and shows
						// THE_END. A final page of exactly 20 costs one extra request that returns
						// fewer items.
						hasMore = resp.getItems().size() >= pageSize ? true
								: false;
						pageIndex++;
						adapter.appendItems(resp.getItems());
					}

					@Override
					public void onError(BirthdayPlusException exception) {
						// An error ends paging; the footer is switched to THE_END on the next
						// onLoadMore call.
						hasMore = false;
						loading = false;
					}

					@Override
					public void onFinish() {

					}

				});
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// hasMore is checked before loading, so the end state is shown even if a request is still
		// marked as in progress.
		if (!hasMore) {
			recyclerView.setLoadMoreEnabled(false);
			footerView.setStatus(FavouriteLoadFooterView.Status.THE_END);
			return;
		}
		if (loading) {
			return;
		}
		loadPage();

	}

	class SmsAdapter extends RecyclerView.Adapter {
		ArrayList<SmsItem> items = new ArrayList<SmsItem>();

		public SmsAdapter() {
		}

		/**
		 * Appends to the adapter's own list and redraws every row.
		 */
		public void appendItems(ArrayList<SmsItem> items) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				int position) {
			// The cast holds because createItemHolder always builds an SmsHolder.
			bindItemHolder((IViewHolder) holder, position);
		}

		class SmsHolder extends IViewHolder {
			TextView contentView;
			TextView popularityView;
			View rootView;
			ImageView heartView;

			SmsHolder(View itemView) {
				super(itemView);
				this.rootView = itemView;
			}
		}

		public IViewHolder createItemHolder(
				ViewGroup parent, int viewType) {
			View item = getLayoutInflater().inflate(R.layout.sms_item, null);
			SmsHolder holder = new SmsHolder(item);

			holder.contentView = (TextView) item
					.findViewById(R.id.content);
			holder.popularityView = (TextView) item.findViewById(R.id.num);
			holder.heartView = (ImageView) item.findViewById(R.id.heart);
			return holder;
		}

		public void bindItemHolder(
				IViewHolder holder,
				int position) {
			SmsHolder itemHolder = (SmsHolder) holder;
			final SmsItem item = items.get(position);
			itemHolder.contentView.setText(item.getContent());
			itemHolder.popularityView.setText("人气：" + item.getPopularity());
			// A filled heart means the item's id is in favouriteIds; an outlined heart means it is
			// not.
			itemHolder.heartView
					.setBackgroundResource(favouriteIds.contains(item.getId()) ? R.drawable.icon_red_heart
							: R.drawable.icon_red_heart_e);
			itemHolder.heartView.setOnClickListener(new FavouriteClickListener(
					item));
			itemHolder.rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// The popularity bump is sent before the screen either finishes or starts the
					// send screen.
					increasePopularity(item);
					Intent intent = new Intent();
					intent.putExtra("sms_body", item.getContent());
					intent.putExtra("sms_id", item.getId());
					if (returnResult) {
						setResult(RESULT_OK, intent);
						finish();
					} else {
						intent.setClass(SmsDetailActivity.this,
								NewSendSmsActivity.class);
						startActivity(intent);
					}
				}
			});

		}

	}

	class FavouriteClickListener implements View.OnClickListener {
		SmsItem entity;

		FavouriteClickListener(SmsItem entity) {
			this.entity = entity;
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Users who are not logged in get a toast and the login screen; favourites stay
			// unchanged.
			if (!MyApplication.getInstance().isLoggedIn()) {
				showToast("请先登录");
				Intent loginIntent = new Intent(SmsDetailActivity.this,
						LoginActivity.class);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(loginIntent);
				return;
			}
			// The in-memory set and the SmsDao store are updated together, and the redraw then
			// refreshes every heart from the set.
			if (favouriteIds.contains(entity.getId())) {
				favouriteIds.remove(entity.getId());
				SmsDao.removeFavourite(entity, getApplicationContext());
			} else {
				favouriteIds.add(entity.getId());
				SmsDao.addFavourite(entity, getApplicationContext());
			}
			adapter.notifyDataSetChanged();
		}
	}
}
