/*
 * Shows the user's saved shop items in a two-column pull-to-refresh grid, filtered by tab, with
 * paging, multi-select deletion and a path into item details. View setup and the first load run in
 * onCreateView and onActivityCreated. After that, the tab, refresh and load-more paths all go
 * through requestFavourites, whose callback fills the shared favourites list that ShopAdapter
 * renders. The paging flags pageIndex, hasMore, loading and reloadPending are shared by those
 * paths and the callback. The host activity drives edit mode and must implement SelectionListener,
 * which is told whether every item is selected.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.ChooseCityActivity;
import com.health.liaoyu.MainFrameActivity;
import com.health.liaoyu.NewShopItemDetailActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.CityEntity;
import com.health.liaoyu.entity.ShopListEntity;
import com.health.liaoyu.entity.ShopListItemEntity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.CountDownText;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;
import java.util.Iterator;

public class MyFavouriteFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
	View fragmentView;
	CityEntity city;
	ShopAdapter adapter;
	IRecyclerView recyclerView;
	/**
	 * Backing list for ShopAdapter. The first successful response replaces it with the returned
	 * list, and later pages are appended to it.
	 */
	ArrayList<ShopListItemEntity> favourites = new ArrayList<>();
	/**
	 * Items ticked in edit mode. Membership tests go through the list's contains and remove, so
	 * they use the entity's equality.
	 */
	ArrayList<ShopListItemEntity> selectedItems = new ArrayList<>();
	/**
	 * Set true by onRefresh and onLoadMore and cleared by either callback outcome, so onLoadMore
	 * cannot start a second request while one is running.
	 */
	boolean loading;
	/**
	 * Turned false by an error or a null response, which blocks requestFavourites until a refresh
	 * or tab change sets it back to true.
	 */
	boolean hasMore = true;
	String pageTag = "ShopFavourListActivity";
	private int screenWidth;
	/**
	 * Zero-based page sent to the API. It is incremented after each successful page and reset to 0
	 * on refresh, and 0 also marks the request that shows the loading dialog.
	 */
	private int pageIndex = 0;

	private boolean editMode = false;
	private SelectionListener selectionListener;
	private int pageSize = 20;
	/**
	 * Collection kind sent with every request. A non-empty ref argument to requestFavourites
	 * replaces it.
	 */
	private String collectionType = "shopCollection";
	private LinearLayout noFavourLayout;
	private TextView emptyHintView;
	private TextView goShoppingView;
	/**
	 * Current filter, where 0 is all, 1 is tab_cake, 2 is tab_flower and 3 is tab_gift, matching
	 * the click mapping below.
	 */
	private int tabType;
	LinearLayout tabContainer;
	private View tabHeaderView;
	private TextView allTab;
	private TextView cakeTab;
	private TextView flowerTab;
	private TextView giftTab;
	private FavouriteLoadFooterView footerView;
	private final int initialPage = 1;
	/**
	 * Tells the next successful response to clear the adapter before appending, so a refresh or
	 * tab switch replaces the list instead of extending it.
	 */
	private boolean reloadPending = false;

	public interface SelectionListener {
		/**
		 * Called after every edit-mode toggle with true only when the selection size equals the
		 * list size.
		 */
		public void onSelectAllChanged(boolean selectedAll);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.myfavourite_fragment_layout, null);
		noFavourLayout = (LinearLayout) fragmentView.findViewById(R.id.no_favour);
		emptyHintView = (TextView) fragmentView.findViewById(R.id.emptyHint);
		goShoppingView = (TextView) fragmentView.findViewById(R.id.goShopping);
		goShoppingView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent newIntent = new Intent(getActivity(), MainFrameActivity.class);
				startActivity(newIntent);
			}
		});
		recyclerView = (IRecyclerView) fragmentView.findViewById(R.id.xlv);
		// Two columns, which is why getItemWidth halves the usable screen width.
		GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
		recyclerView.setLayoutManager(manager);

		FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getActivity());
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(getActivity(), 80));
		headerView.setLayoutParams(params1);
		recyclerView.setRefreshHeaderView(headerView);

		// The cast assumes the footer created by the layout is a FavouriteLoadFooterView, because
		// its status drives the load-more logic.
		footerView = (FavouriteLoadFooterView)recyclerView.getLoadMoreFooterView();

		// Runs after the layout manager and refresh header are set and before the listeners, so
		// the tab header is already in place when loading starts.
		initTabs();

		recyclerView.setOnRefreshListener(this);
		recyclerView.setOnLoadMoreListener(this);

		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be read before the adapter is built, because ShopAdapter sizes its images from
		// screenWidth when it is constructed.
		screenWidth = CommonUtils.getScreenWidth(getActivity());
		// init selected city
		city = PrefUtils.getCity(getActivity());
		// A sort order of 0 sends the user to pick a city under request code 1. onActivityResult
		// only handles code 0, and the load below still runs with the city already read.
		if (city.getSortOrder() == 0) {
			Intent cityIntent = new Intent();
			cityIntent.setClass(getActivity(), ChooseCityActivity.class);
			cityIntent.putExtra("save", true);
			cityIntent.putExtra("just", true);
			startActivityForResult(cityIntent, 1);
		}
		// A recreated view reattaches the existing adapter and keeps its data instead of loading
		// again.
		if (adapter == null) {
			loadFavourites(false, "", "");
		} else {
			recyclerView.setIAdapter(adapter);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one ItemClickListener uses to open the detail screen.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
			// Matched against getQuantity in removeById, the same value sent as itemId when the
			// detail screen was opened.
			int itemId = data.getIntExtra("itemId", 0);
			boolean isFavor = data.getBooleanExtra("isFavor", true);
			if (!isFavor) { // 在详情页将其取消收藏
				adapter.removeById(itemId);
			}
		}
	}

	/**
	 * Resets paging by hand and calls loadFavourites with refresh false. reloadPending makes the
	 * next success clear the old items, so the pull reloads the current tab from page 0.
	 */
	@Override
	public void onRefresh() {
		footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
		hasMore = true;
		loading = true;
		pageIndex = 0;
		reloadPending = true;
		loadFavourites(false, "", String.valueOf(tabType));
	}



	@Override
	public void onLoadMore() {
		// No paging while a request is in flight or while items are being selected.
		if (loading || editMode) {
			return;
		}
		if (!hasMore) {
			recyclerView.setRefreshing(false);
		} else {
			// The footer must report that it can load, and the list must already hold items, so an
			// empty list never asks for page two.
			if (footerView.canLoadMore() && adapter.getItemCount() > 0) {
				footerView.setStatus(FavouriteLoadFooterView.Status.LOADING);
				loading = true;
				loadFavourites(false, "", String.valueOf(tabType));
			}
		}
	}

	public void initTabs() {
		// The inflated header is kept across view recreation, so its tab views and listeners are
		// looked up again on each call.
		if (tabHeaderView == null) {
			tabHeaderView = View.inflate(getActivity(), R.layout.header_tab_favourite, null);
		}

		allTab = (TextView) tabHeaderView.findViewById(R.id.tab_all);
		giftTab = (TextView) tabHeaderView.findViewById(R.id.tab_gift);
		cakeTab = (TextView) tabHeaderView.findViewById(R.id.tab_cake);
		flowerTab = (TextView) tabHeaderView.findViewById(R.id.tab_flower);
		allTab.setOnClickListener(tabClickListener);
		giftTab.setOnClickListener(tabClickListener);
		cakeTab.setOnClickListener(tabClickListener);
		flowerTab.setOnClickListener(tabClickListener);
		// The header is added only when the list has none yet. The old container is emptied first
		// so tabHeaderView has no parent, because Android's addView throws if a view is already
		// attached elsewhere.
		if (recyclerView.getHeaderContainer().getChildCount() == 0) { // init add header view
			if (tabContainer != null) {
				tabContainer.removeAllViews();
			}

			tabContainer = new LinearLayout(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tabContainer.setLayoutParams(params);
			tabContainer.setBackgroundColor(Color.WHITE);
			tabContainer.addView(tabHeaderView);
			recyclerView.addHeaderView(tabContainer);

		}
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Maps each tab id to the type code sent to the server, for example tab_flower gives
			// selectTab(2), which then requests with tabType "2".
			switch (v.getId()) {
				case R.id.tab_all:
					selectTab(0);
					break;
				case R.id.tab_cake:
					selectTab(1);
					break;
				case R.id.tab_flower:
					selectTab(2);
					break;
				case R.id.tab_gift:
					selectTab(3);
					break;
				default:

			}
		}
	};

	public void selectTab(int type){
		// Ignored until onCreateView has created the list.
		if (recyclerView == null) {
			return;
		}
		tabType = type;

		recyclerView.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
		// Every tab is reset to the normal background before the chosen one is highlighted, so
		// only one looks selected.
		allTab.setBackgroundResource(R.drawable.collect_tab_normal);
		giftTab.setBackgroundResource(R.drawable.collect_tab_normal);
		cakeTab.setBackgroundResource(R.drawable.collect_tab_normal);
		flowerTab.setBackgroundResource(R.drawable.collect_tab_normal);
		switch (type){
			case 0:
				allTab.setBackgroundResource(R.drawable.collect_tab_selecter);
				break;
			case 1:
				cakeTab.setBackgroundResource(R.drawable.collect_tab_selecter);
				break;
			case 2:
				flowerTab.setBackgroundResource(R.drawable.collect_tab_selecter);
				break;
			case 3:
				giftTab.setBackgroundResource(R.drawable.collect_tab_selecter);
				break;
			default:
		}
		// Passing true resets paging and marks the list for clearing. The current collectionType
		// is passed back in, so it stays unchanged.
		requestFavourites(true, "", String.valueOf(type), collectionType);
	}



	public void loadFavourites(boolean isPullOrScroll, String key, String tabType) {
		// An empty tab string resets the stored filter to 0 (all). The empty ref keeps the current
		// collectionType.
		if (TextUtils.isEmpty(tabType)) {
			this.tabType = 0;
		}
		requestFavourites(isPullOrScroll, key, tabType, "");
	}

	public void requestFavourites(boolean refresh, String key, String tabType, String ref) {
		// A refresh resets paging before the hasMore check so that a list stopped by an error can
		// load again.
		if (refresh) {
			hasMore = true;
			reloadPending = true;
			pageIndex = 0;
		}
		if (!hasMore) {
			return;
		}
		// With no city there is no request and no callback, so the loading flag set by the caller
		// stays true.
		if (city == null) {
			return;
		} else {
			if (!TextUtils.isEmpty(ref)) {
				this.collectionType = ref;
			}
			BirthdayApi.getFavouriteList(city.getSortOrder(), pageIndex, pageSize, key, tabType, this.collectionType, new ApiCallback<ShopListEntity>() {
				@Override
				public void onStart() {
					// The loading dialog only covers first-page loads. Later pages rely on the
					// footer status.
					if (pageIndex == 0) {
						showLoading("");
					}
					LinearLayout layout = noFavourLayout;
					// The empty-state view stays hidden while a request runs and onSuccess decides
					// it again.
					layout.setVisibility(View.GONE);
					VdsAgent.onSetViewVisibility(layout, View.GONE);
				}

				@Override
				public void onError(BirthdayPlusException exception) {
					recyclerView.setRefreshing(false);
					// After an error, load-more stops until a refresh or tab change resets
					// hasMore.
					hasMore = false;
					loading = false;
					dismissLoading();
					footerView.setStatus(FavouriteLoadFooterView.Status.ERROR);
				}

				@Override
				public void onSuccess(int code, ShopListEntity shopEntity) {
					dismissLoading();
					loading = false;
					recyclerView.setRefreshing(false);
					// A null response or item list ends paging and shows the end footer, and the
					// list keeps its current contents.
					if (shopEntity == null || shopEntity.getItems() == null) {
						hasMore = false;
						recyclerView.setRefreshing(false);
						footerView.setStatus(FavouriteLoadFooterView.Status.THE_END);
						return;
					}

					footerView.setStatus(FavouriteLoadFooterView.Status.GONE);

					// The clear happens here, inside the success path, so the old items stay on
					// screen until new data has arrived.
					if (reloadPending && adapter != null) {
						reloadPending = false;
						adapter.clear();
						adapter.notifyDataSetChanged();
					}

					hasMore = shopEntity.getItems().size() >= 0;
					// First response: its list becomes favourites, so the adapter reads the
					// server's list directly. Later responses are appended.
					if (adapter == null) {
						favourites = shopEntity.getItems();
						adapter = new ShopAdapter();
						recyclerView.setIAdapter(adapter);
					} else{
						adapter.appendItems(shopEntity.getItems());
					}
					pageIndex++; // add the count of page
					LinearLayout layout = noFavourLayout;
					// The empty layout and the list swap visibility based on the total number of
					// items held. The go-shopping link is shown again here and hidden below only
					// for a search.
					int visibility = favourites.size() == 0 ? View.VISIBLE : View.GONE;
					layout.setVisibility(visibility);
					VdsAgent.onSetViewVisibility(layout, visibility);
					IRecyclerView recycler = recyclerView;
					recycler.setVisibility(favourites.size() == 0 ? View.GONE : View.VISIBLE);
					VdsAgent.onSetViewVisibility(recycler, favourites.size() == 0 ? View.GONE : View.VISIBLE);
					TextView goShopping = goShoppingView;
					goShopping.setVisibility(View.VISIBLE);
					VdsAgent.onSetViewVisibility(goShopping, View.VISIBLE);

					if (tabHeaderView != null) {
						View tabs = tabHeaderView;
						// A non-empty key marks a search, which hides the tab header.
						tabs.setVisibility(TextUtils.isEmpty(key) ? View.VISIBLE : View.GONE);
						VdsAgent.onSetViewVisibility(tabs, TextUtils.isEmpty(key) ? View.VISIBLE : View.GONE);
					}

					// Picks the empty-state message from the filter code, with a separate message
					// for searches on the all tab. Unknown codes keep the previous text.
					if (TextUtils.isEmpty(tabType) || "0".equals(tabType)) {
						if (!TextUtils.isEmpty(key)) {
							TextView goShoppingButton = goShoppingView;
							goShoppingButton.setVisibility(View.GONE);
							VdsAgent.onSetViewVisibility(goShoppingButton, View.GONE);
							emptyHintView.setText("没有搜索到相关商品哦");
						} else {
							emptyHintView.setText("您暂时没有收藏商品哦");
						}
					} else if ("1".equals(tabType)) {
						emptyHintView.setText("您暂时没有收藏蛋糕哦");
					} else if ("2".equals(tabType)) {
						emptyHintView.setText("您暂时没有收藏鲜花哦");
					} else if ("3".equals(tabType)) {
						emptyHintView.setText("您暂时没有收藏礼品哦");
					}
				}
			});
		}
	}

	/**
	 * Copies every loaded item into the selection and redraws so each checkbox shows as checked.
	 */
	public void selectAll() {
		selectedItems.clear();
		selectedItems.addAll(favourites);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void clearSelection() {
		selectedItems.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void deleteSelected() {
		if (selectedItems != null) {
			ArrayList<String> selectedId = new ArrayList<String>();
			// The id sent for deletion is the item's quantity value, the same value used as itemId
			// elsewhere. Items are removed from the local list as they are collected.
			for (ShopListItemEntity item : selectedItems) {
				selectedId.add(item.getQuantity() + "");
				favourites.remove(item);
			}
			// The request gets no callback, so the local removal above stays whatever the server
			// answers.
			BirthdayApi.deleteFavourites(selectedId, null);
		}
		selectedItems.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	class ShopAdapter extends RecyclerView.Adapter {
		/**
		 * The item width is reused as the image height, making images square. For example, with
		 * screenWidth 1080 and 30dp at 90px, (1080 - 90) / 2 gives 495.
		 */
		private int itemHeight = getItemWidth();

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			// The cast matches createItemHolder, which only builds FavourViewHolder instances.
			bindItem((com.aspsine.irecyclerview.IViewHolder) viewHolder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		public com.aspsine.irecyclerview.IViewHolder createItemHolder(ViewGroup parent, int viewType) {
			// Every row uses the same layout, so viewType is ignored. Inflating with a null parent
			// means the layout's root layout params are not applied from the parent.
			View view = getActivity().getLayoutInflater().inflate(R.layout.shop_favour_item, null);
			FavourViewHolder holder = new FavourViewHolder(view);
			holder.contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
			holder.imageLayout = (FrameLayout) view.findViewById(R.id.imgLayout);
			holder.image = (ImageView) view.findViewById(R.id.img);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.priceView = (TextView) view.findViewById(R.id.priceNow);
			holder.originalPriceView = (TextView) view.findViewById(R.id.priceOri);
			holder.maskView = (ImageView) view.findViewById(R.id.mask);
			holder.label1 = (TextView) view.findViewById(R.id.labelOne);
			holder.label2 = (TextView) view.findViewById(R.id.labelTwo);
			holder.tipLabel = (TextView) view.findViewById(R.id.tv_labelTip);
			holder.labelLayout = (RelativeLayout) view.findViewById(R.id.labelLayout);
			holder.selectCheck = (CheckBox) view.findViewById(R.id.selectHint);
			holder.infoText = (CountDownText) view.findViewById(R.id.tv_info);
			holder.infoLayout = (RelativeLayout) view.findViewById(R.id.rl_info);
			// Only the image frame gets the fixed height, and the rest of the card wraps its
			// content.
			LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) holder.imageLayout.getLayoutParams();
			contentParams.height = itemHeight;
			int pos = holder.getIAdapterPosition();
			((LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams()).topMargin =
					pos == 0 || pos == 1
							? CommonUtils.dpToPx(getActivity(),10)
							: 0;
			return holder;
		}

		public void bindItem(com.aspsine.irecyclerview.IViewHolder viewHolder, int position) {
			FavourViewHolder holder = (FavourViewHolder) viewHolder;
			final ShopListItemEntity itemData = favourites.get(position);
			// In edit mode the checkbox reflects selection membership. Otherwise it is hidden and
			// the card background is reset, because holders are reused between modes.
			if (editMode) {
				holder.selectCheck.setChecked(selectedItems.contains(itemData) ? true : false);
				CheckBox checkBox = holder.selectCheck;
				checkBox.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(checkBox, View.VISIBLE);
			} else {
				CheckBox checkBox = holder.selectCheck;
				checkBox.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(checkBox, View.GONE);
				holder.contentLayout.setBackgroundColor(Color.WHITE);
				holder.contentLayout.setBackgroundResource(R.drawable.more_item_border_selector);
			}
			holder.contentLayout.setOnClickListener(new ItemClickListener(itemData, holder.selectCheck));

			Glide.with(MyFavouriteFragment.this).load(CommonUtils.getImageUrl(itemData.getDesc(), CommonUtils.THUMB_SIZE))
					.placeholder(R.drawable.default_img)
					.into(holder.image);
			holder.title.setText(itemData.getName());
			holder.priceView.setText("￥" + itemData.getPrice());
			holder.originalPriceView.setText("￥" + itemData.getOriginalPrice());
			// The old price is struck through and shown only when it is a valid number above the
			// current price. For example, price 88 and original 128 show "￥128" crossed out, while
			// an original of 88 hides it.
			if (StringUtils.isValidNumber(itemData.getOriginalPrice() + "") && itemData.getOriginalPrice() > itemData.getPrice()) {
				SpannableString msp = new SpannableString("￥" + itemData.getOriginalPrice());
				msp.setSpan(new StrikethroughSpan(), 0, ("￥" + itemData.getOriginalPrice()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.originalPriceView.setText(msp);
				TextView originalPrice = holder.originalPriceView;
				originalPrice.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(originalPrice, View.VISIBLE);
			} else {
				TextView originalPrice = holder.originalPriceView;
				originalPrice.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(originalPrice, View.GONE);
			}
			// The info badge needs both an order number and a user id. The user id must parse as a
			// long to derive its text and border color, or parseLong throws NumberFormatException.
			if (TextUtils.isEmpty(itemData.getOrderNo()) || TextUtils.isEmpty(itemData.getUserId())) {
				RelativeLayout infoLayout = holder.infoLayout;
				infoLayout.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(infoLayout, View.GONE);
			} else {
				RelativeLayout infoLayout = holder.infoLayout;
				infoLayout.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(infoLayout, View.VISIBLE);
				holder.infoText.setText(itemData.getOrderNo());
				int color = CommonUtils.toColor(Long.parseLong(itemData.getUserId()));
				holder.infoText.setTextColor(color);
				holder.infoText.setBorderColor(color);
				holder.infoText.setBorderWidth((int) CommonUtils.dpToPxFloat(getActivity(), 0.5f));
				holder.infoText.setBGBackgroundColor(getResources().getColor(R.color.transparent));

			}
			holder.label1.setText(itemData.getUnit());
			holder.label2.setText(itemData.getTime());
			// The label row hides when the joined unit and time text is empty. Otherwise each
			// label shows only when its own value is non-empty.
			if(StringUtils.isEmpty(itemData.getUnit() + itemData.getTime())) {
				RelativeLayout labelLayout = holder.labelLayout;
				labelLayout.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(labelLayout, View.GONE);
			} else {
				RelativeLayout labelLayout = holder.labelLayout;
				labelLayout.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(labelLayout, View.VISIBLE);
				TextView label1 = holder.label1;
				label1.setVisibility(StringUtils.isEmpty(itemData.getUnit()) ? View.GONE : View.VISIBLE);
				VdsAgent.onSetViewVisibility(label1, StringUtils.isEmpty(itemData.getUnit()) ? View.GONE : View.VISIBLE);
				holder.label1.setText(StringUtils.isEmpty(itemData.getUnit()) ? "" : itemData.getUnit());
				TextView label2 = holder.label2;
				label2.setVisibility(StringUtils.isEmpty(itemData.getTime()) ? View.GONE : View.VISIBLE);
				VdsAgent.onSetViewVisibility(label2, StringUtils.isEmpty(itemData.getTime()) ? View.GONE : View.VISIBLE);
				holder.label2.setText(itemData.getTime());
			}
			// Levels 2 and 3 replace the first label with a tip label holding a fixed store name.
			// Other levels hide the tip label, which reused holders need.
			if (itemData.getLevel() == 2) {
				TextView label1 = holder.label1;
				label1.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(label1, View.GONE);
				TextView tipLabel = holder.tipLabel;
				tipLabel.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(tipLabel, View.VISIBLE);
				holder.tipLabel.setText("淘宝");
			} else if (itemData.getLevel() == 3) {
				TextView label1 = holder.label1;
				label1.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(label1, View.GONE);
				TextView tipLabel = holder.tipLabel;
				tipLabel.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(tipLabel, View.VISIBLE);
				holder.tipLabel.setText("天猫");
			} else {
				TextView tipLabel = holder.tipLabel;
				tipLabel.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(tipLabel, View.GONE);
			}

		}

		@Override
		public int getItemCount() {
			return favourites.size();
		}

		/**
		 * The whole list is redrawn instead of notifying only the inserted range.
		 */
		public void appendItems(ArrayList<ShopListItemEntity> result) {
			favourites.addAll(result);
			notifyDataSetChanged();
		}

		public void clear() {
			favourites.clear();
			notifyDataSetChanged();
		}

		/**
		 * Removes every entry whose quantity equals the id through the iterator, so removing while
		 * looping does not throw ConcurrentModificationException.
		 */
		public void removeById(int itemId) {
			Iterator<ShopListItemEntity> iterator = favourites.iterator();
			while(iterator.hasNext()) {
				ShopListItemEntity entity = iterator.next();
				if(entity.getQuantity() == itemId) {
					iterator.remove();
				}
			}
			notifyDataSetChanged();
		}

		class FavourViewHolder extends com.aspsine.irecyclerview.IViewHolder {
			LinearLayout contentLayout;
			ImageView image;
			TextView title;
			TextView priceView;
			TextView originalPriceView;
			ImageView maskView;
			TextView label1;
			TextView label2;
			TextView tipLabel;
			RelativeLayout labelLayout;
			FrameLayout imageLayout;
			CheckBox selectCheck;
			CountDownText infoText;
			RelativeLayout infoLayout;



			public FavourViewHolder(View itemView) {
				super(itemView);
			}
		}
		// 列表商品的点击事件
		class ItemClickListener implements View.OnClickListener {
			ShopListItemEntity item;
			CheckBox checkBox;

			ItemClickListener(ShopListItemEntity item, CheckBox checkBox) {
				this.item = item;
				this.checkBox = checkBox;
			}

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// In edit mode a tap toggles the item in the selection and then tells the host
				// whether all items are now selected.
				if (editMode) {
					if (selectedItems.contains(item)) {
						selectedItems.remove(item);
						checkBox.setChecked(false);
					} else {
						selectedItems.add(item);
						checkBox.setChecked(true);
					}
					// Redraws all rows even though only this item changed.
					adapter.notifyDataSetChanged();
					if (selectedItems.size() == favourites.size()) {
						selectionListener.onSelectAllChanged(true);
					} else {
						selectionListener.onSelectAllChanged(false);
					}
				} else {
					// Outside edit mode the detail screen opens under request code 0. If the item
					// is no longer a favourite there, onActivityResult removes it. The "r" extra
					// is the item's category, or collectionType when the category is empty.
					Intent intent = new Intent();
					intent.setClass(getActivity(), NewShopItemDetailActivity.class);
					intent.putExtra("itemId", item.getQuantity());
					intent.putExtra("unitId", item.getSubtitle());
					intent.putExtra("r", StringUtils.isEmpty(item.getCategory()) ? collectionType : item.getCategory());
					startActivityForResult(intent, 0);
				}

			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement SelectionListener, or this cast throws
		// ClassCastException when the fragment attaches.
		selectionListener = (SelectionListener) activity;
	}

	public int getItemWidth() {
		// Returns 0 when the fragment is not attached to an activity, which would give the adapter
		// a zero image height.
		if (getActivity() == null) {
			return 0;
		}
		int itemWidth = (screenWidth - CommonUtils.dpToPx(getActivity(), 30)) / 2;
		return itemWidth;
	}

	public void enterEditMode() {
		if (recyclerView == null) {
			return;
		}
		editMode = true;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
		// Leaves 53.3dp free at the bottom of the list while editing. Pull-to-refresh is turned
		// off below, and onLoadMore also refuses to run in edit mode.
		params.bottomMargin = (int) CommonUtils.dpToPxFloat(getActivity(), 53.3f);

		recyclerView.setLayoutParams(params);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		recyclerView.setRefreshEnabled(false);
	}

	public void exitEditMode() {
		// The selection is cleared even when the view is gone, so a later edit session starts
		// empty.
		selectedItems.clear();
		if (recyclerView == null) {
			return;
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
		params.bottomMargin = 0;
		recyclerView.setLayoutParams(params);
		editMode = false;
		recyclerView.setRefreshEnabled(true);
		// Redraws only when items exist, because the adapter exists only once a load has
		// succeeded.
		if (favourites.size() > 0) {
			adapter.notifyDataSetChanged();
		}

	}

}
