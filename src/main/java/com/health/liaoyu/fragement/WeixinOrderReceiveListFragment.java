/*
 * Shows the signed-in user's order list and, until a Weixin account is bound, a bind prompt
 * instead. onResume picks which view to show: with no network it hides everything, without a
 * Weixin binding it shows the prompt, otherwise it shows the list and runs the first load once.
 * The bind flow starts from the prompt button through sendWeixinAuth, then comes back as a
 * "com.health.weixin" broadcast carrying a code. That code goes through handleWeixinCode,
 * bindWeixin and loadWeixinInfo, and then onResume runs again. Orders load in pages: loadOrders
 * replaces the list, and the scroll listener appends pages one at a time.
 */
package com.health.liaoyu.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.OrderConfirmActivity;
import com.health.liaoyu.OrderListActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.OrderListResp;
import com.health.liaoyu.entity.OrderEntity;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.entity.SnsEntity;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.entity.WeixinInfo;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DateUtils2;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.MyListView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * Must be attached to an activity from onActivityCreated until onDestroy, because the receiver
 * registration, the dialogs and the adapters all go through getActivity().
 */
public class WeixinOrderReceiveListFragment extends BaseFragment {

	private ListView listView;
	private TextView emptyTextView;
	private TextView bondWeixinButton;
	private OrderAdapter orderAdapter;

	private LinearLayout bondLayout;

	/**
	 * Set as a side effect of every hasBoundWeixin call: the Weixin entry found in the user's sns
	 * list, or null.
	 */
	private SnsEntity snsEntity;
	private UserAccount userInfo;
	/**
	 * Set true each time the view is created and cleared only after a loadOrders success, so
	 * onResume fetches the first page once per view rather than on every resume.
	 */
	private boolean shouldReload;
	private IWXAPI wxApi;

	/**
	 * The last page number that was fetched. loadOrders resets it to 0, and each successful scroll
	 * load adds 1.
	 */
	private int pageIndex;
	private String orderType = "orderList";
	/**
	 * Lets scrolling request another page. Any non-empty page sets it true; an empty page or a
	 * failed request sets it false.
	 */
	private boolean hasMore = false;

	private View rootView;

	public static WeixinOrderReceiveListFragment newInstance() {
		WeixinOrderReceiveListFragment ret = null;
		ret = new WeixinOrderReceiveListFragment();
		return (ret);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_weixin_order_receive_list, container, false);
		this.listView = (ListView) rootView.findViewById(R.id.list);
		emptyTextView = (TextView) rootView.findViewById(R.id.emptyView);
		listView.setEmptyView(emptyTextView);
		this.bondLayout = (LinearLayout) rootView.findViewById(R.id.bondView);
		bondWeixinButton = (TextView) rootView.findViewById(R.id.bondWeixin);
		// A new view has no data yet, so the next onResume must call loadOrders.
		this.shouldReload = true;

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Registered here and removed in onDestroy. The receiver only forwards the Weixin auth
		// code, and it only matters while this fragment exists.
		IntentFilter weixinFilter = new IntentFilter("com.health.weixin");
		// RECEIVER_NOT_EXPORTED is available from API 33 and keeps outside apps from delivering
		// this action. Older platforms take the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(weixinResultReceiver, weixinFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(weixinResultReceiver, weixinFilter);
		}

		// orderType is the list key sent with every getOrderList call. It is fixed here, before
		// any request can run. For example, a routeParam of "x" gives "x...orderlist", and an
		// empty one gives plain "orderlist".
		if (StringUtils.isNotEmpty(OrderListActivity.routeParam)) {
			orderType = OrderListActivity.routeParam + "...orderlist";
		} else {
			orderType = "orderlist";
		}

		wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WEIXIN_APP_ID");
		wxApi.registerApp("YOUR_WEIXIN_APP_ID");

		this.userInfo = MyApplication.getInstance().getUserAccount();
		bondWeixinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// An account that is already bound skips the auth request.
				if (hasBoundWeixin()) {
					return;
				}

				sendWeixinAuth();
			}
		});
		listView.setDividerHeight(CommonUtils.dip2px(getActivity(), 0));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				VdsAgent.onItemClick(this, adapterView, view, position, l);
				openOrderConfirm(position);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Deletion goes through a confirmation dialog first.
				confirmDelete(position);
				// Returning true consumes the long press, so the item click that would open the
				// order does not also fire.
				return true;
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the end of the list comes into view. For example, firstVisibleItem 3
				// with 4 visible rows and 8 total gives 3+4+1 == 8. The loading flag blocks
				// duplicate requests while one is running, and hasMore stops requests after an
				// empty page.
				if (firstVisibleItem + visibleItemCount + 1 == totalItemCount && !loading && hasMore) {
					// Set before the request starts, because onScroll keeps firing while the
					// network call is running.
					loading = true;
					BirthdayApi.getOrderList(pageIndex + 1, 1, 8,
							orderType, new ApiCallback<OrderListResp>() {
								@Override
								public void onStart() {
									showLoading("正在加载...");
								}

								@Override
								public void onError(BirthdayPlusException ex) {
									dismissLoading();
									// Clearing hasMore stops paging after a failure. Paging
									// resumes only when loadOrders succeeds again.
									loading = false;
									hasMore = false;
									showToast("加载失败");
								}

								@Override
								public void onSuccess(int updated, OrderListResp result) {
									dismissLoading();
									loading = false;
									if (result == null || result.getOrders() == null) {
										showToast("出了点错，请重试。");
										return;
									}

									// pageIndex only advances after a non-null response, so a null
									// result leaves the same page number to be requested on the
									// next scroll.
									pageIndex++;
									if (result.getOrders().size() == 0) {
										hasMore = false;
									} else {
										hasMore = (result.getOrders().size() != 0);
										// Appends to the existing rows. addOrders already calls
										// notifyDataSetChanged, so the next line repeats that
										// refresh.
										orderAdapter.addOrders(result.getOrders());
										orderAdapter.notifyDataSetChanged();
									}
								}
							});
				}
			}
		});
	}

	/**
	 * position is the row index in orderAdapter. It passes the order id and uri on to
	 * OrderConfirmActivity.
	 */
	private void openOrderConfirm(int position) {
		OrderEntity orderEntity = orderAdapter.getOrder(position);

		Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("orderId", orderEntity.getOrderId());
		intent.putExtra("uri", orderEntity.getUri());
		startActivity(intent);
		getActivity().overridePendingTransition(CommonUtils.getEnterAnim(getActivity()),
				CommonUtils.getExitAnim(getActivity()));
	}

	private void sendWeixinAuth() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The state "bond" goes out with the request, and the response broadcast arrives at
		// weixinResultReceiver.
		req.state = "bond";
		wxApi.sendReq(req);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Network availability is checked first. Without a network, the list, the bind prompt and
		// the empty text are all hidden.
		if (BirthdayApi.isNetworkAvailable(MyApplication.getInstance().getApplicationContext()) == true) {
			// hasBoundWeixin also refreshes the snsEntity field each time the fragment resumes.
			if (hasBoundWeixin() == false) {
				listView.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(listView, View.GONE);
				bondLayout.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(bondLayout, View.VISIBLE);
				emptyTextView.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(emptyTextView, View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
				bondLayout.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(bondLayout, View.GONE);

				// The list becomes visible even when shouldReload is false, and then it keeps the
				// rows it already has.
				if (shouldReload) {
					loadOrders(0);
				}
			}
		} else {
			bondLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(bondLayout, View.GONE);
			emptyTextView.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(emptyTextView, View.GONE);
			listView.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(listView, View.GONE);

			showToast("网络连接失败，请检查网络设置");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onActivityCreated.
		getActivity().unregisterReceiver(weixinResultReceiver);
	}

	/**
	 * Only ever called with 0. It fetches the first page and replaces the adapter's rows. Callers
	 * need this fragment attached, because the success path checks getActivity() before it builds
	 * the adapter.
	 */
	private void loadOrders(int initPageIndex) {
		BirthdayApi.getOrderList(initPageIndex, 1, 8,
				orderType, new ApiCallback<OrderListResp>() {
					@Override
					public void onStart() {
						showLoading("正在加载...");
					}

					@Override
					public void onError(BirthdayPlusException ex) {
						dismissLoading();
						hasMore = false;
						showToast(ex.getMessage());
					}

					@Override
					public void onSuccess(int updated, OrderListResp result) {
						dismissLoading();
						if (result == null || result.getOrders() == null) {
							hasMore = false;
							showToast("出了点错，请重试。");
							return;
						}

						// With an empty first page, the adapter is not created or cleared, so the
						// list stays empty and the empty text is shown.
						if (result.getOrders().size() == 0) {
							emptyTextView.setVisibility(View.VISIBLE);
							VdsAgent.onSetViewVisibility(emptyTextView, View.VISIBLE);
						} else if (getActivity() != null) {
							// The adapter is created lazily on the first non-empty result and
							// reused after that, so replaceOrders only swaps its backing list.
							if (orderAdapter == null) {
								orderAdapter = new OrderAdapter();
								listView.setAdapter(orderAdapter);
							}
							orderAdapter.replaceOrders(result.getOrders());
							orderAdapter.notifyDataSetChanged();
							listView.setSelection(0);
						}

						// Resetting the page counter means the next scroll load asks for page 1.
						pageIndex = 0;
						hasMore = (result.getOrders().size() != 0);
						// Cleared only here, so a failed or null load is retried on the next
						// onResume.
						shouldReload = false;
					}
				});
	}

	/**
	 * The order is read when the long press happens. Whether it can be deleted is checked only
	 * after the user confirms the dialog.
	 */
	private void confirmDelete(int position) {
		final OrderEntity orderEntity = orderAdapter.getOrder(position);
		DialogUtils.showConfirmDialog(getActivity(), "确定删除订单吗?", new DialogCallbacks.DialogClickListener() {
			@Override
			public void onClick(int clickedId) {
				if (!orderEntity.isDeletable()) {
					showToast("此状态订单无法删除");
				} else {
					deleteOrder(orderEntity, position);
				}
			}
		});
	}

	/**
	 * The row at position is removed only after the server confirms the deletion. The position is
	 * the one captured at long-press time.
	 */
	private void deleteOrder(final OrderEntity orderEntity, final int position) {
		BirthdayApi.deleteOrder(orderEntity.getOrderId(), new ApiCallback<BaseResp>() {
			@Override
			public void onStart() {
				showLoading("请稍候...");
			}

			@Override
			public void onError(BirthdayPlusException ex) {
				dismissLoading();
				showToast(ex.getMessage());
			}

			@Override
			public void onSuccess(int updated, BaseResp result) {
				dismissLoading();

				orderAdapter.removeOrder(position);
				orderAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * A user counts as bound when the sns list has an entry of TYPE_WEIXIN. It also caches that
	 * entry in snsEntity.
	 */
	private boolean hasBoundWeixin() {
		ArrayList<SnsEntity> snsEntities = userInfo.getSnsList();
		this.snsEntity = findSnsEntity(SnsEntity.TYPE_WEIXIN, snsEntities);
		return (snsEntity != null);
	}

	/**
	 * Holds the order rows for the outer list. Each row shows a nested ProductAdapter with that
	 * order's products.
	 */
	class OrderAdapter extends BaseAdapter {
		private ArrayList<OrderEntity> orders = new ArrayList<OrderEntity>();

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int i) {
			return getOrder(i);
		}

		/**
		 * Removes by index, which shifts later rows down by one. The caller must follow with
		 * notifyDataSetChanged.
		 */
		public void removeOrder(int position) {
			orders.remove(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		public OrderEntity getOrder(int position) {
			return orders.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			View ret = convertView;

			if (ret == null) {
				viewHolder = new ViewHolder();
				ret = getActivity().getLayoutInflater().inflate(
						R.layout.order_product_row, null);

				viewHolder.statusView = (TextView) ret.findViewById(R.id.status);
				viewHolder.orderNoView = (TextView) ret.findViewById(R.id.order);
				viewHolder.leftButton = (TextView) ret.findViewById(R.id.btnLeft);
				viewHolder.rightButton = (TextView) ret.findViewById(R.id.btnRight);
				viewHolder.expiredHintView = (TextView) ret.findViewById(R.id.expiredHint);
				viewHolder.topMarginLayout = ret.findViewById(R.id.topMaginLayout);
				viewHolder.actionLine = ret.findViewById(R.id.actionLine);
				viewHolder.actionLayout = (RelativeLayout) ret.findViewById(R.id.actionLayout);
				viewHolder.productListView = (MyListView) ret.findViewById(R.id.listview);
				viewHolder.iconView = (ImageView) ret.findViewById(R.id.icon);
				ret.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) ret.getTag();
			}

			OrderEntity orderEntity = orders.get(position);
			// The expiry hint appears only for expirable orders with a non-zero expire time.
			// Otherwise it is hidden explicitly so a recycled row doesn't keep an old date.
			if (orderEntity.isExpirable() && orderEntity.getExpireTime() != 0) {
				String expiredHint = "有效期至：" + DateUtils2.formatDate(orderEntity.getExpireTime());
				viewHolder.expiredHintView.setText(expiredHint);
				viewHolder.expiredHintView.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(viewHolder.expiredHintView, View.VISIBLE);
			} else {
				viewHolder.expiredHintView.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(viewHolder.expiredHintView, View.GONE);
			}
			viewHolder.orderNoView.setText("订单号： " + orderEntity.getOrderId());
			// The order number text is filled in but always hidden.
			viewHolder.orderNoView.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(viewHolder.orderNoView, View.GONE);
			// The OR forces the alpha byte to opaque, so a color given without alpha still shows.
			// For example, 0x33AA55 becomes 0xFF33AA55.
			viewHolder.statusView.setTextColor(orderEntity.getStatusColor() | 0xFF000000);
			viewHolder.statusView.setText(orderEntity.getStatusText());
			// A new product adapter is built for every bind, so the nested list always reflects
			// this position's order.
			viewHolder.productListView.setAdapter(new ProductAdapter(orderEntity));

			// The icon is hidden when there is no URL, which stops a recycled row from showing the
			// previous order's image.
			if (StringUtils.isNotEmpty(orderEntity.getIconUrl())) {
				viewHolder.iconView.setVisibility(View.VISIBLE);
				Glide.with(WeixinOrderReceiveListFragment.this)
						.load(orderEntity.getIconUrl())
						.into(viewHolder.iconView);
			} else {
				viewHolder.iconView.setVisibility(View.GONE);
			}

			// The right button is always hidden and the left one always shown. Its click opens the
			// same confirm screen as tapping the row.
			viewHolder.rightButton.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(viewHolder.rightButton, View.GONE);
			viewHolder.leftButton.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(viewHolder.leftButton, View.VISIBLE);
			viewHolder.leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					openOrderConfirm(position);
				}
			});

			// The action bar and its divider are shown only if at least one button is visible.
			// With the fixed settings above, both end up visible.
			int actionLayoutVisibility = (viewHolder.leftButton.getVisibility() == View.VISIBLE || viewHolder.rightButton.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE;
			viewHolder.actionLayout.setVisibility(actionLayoutVisibility);
			VdsAgent.onSetViewVisibility(viewHolder.actionLayout, actionLayoutVisibility);
			int actionLineVisibility = (viewHolder.leftButton.getVisibility() == View.VISIBLE || viewHolder.rightButton.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE;
			viewHolder.actionLine.setVisibility(actionLineVisibility);
			VdsAgent.onSetViewVisibility(viewHolder.actionLine, actionLineVisibility);

			return ret;
		}

		public void addOrders(ArrayList<OrderEntity> orderEntities) {
			orders.addAll(orderEntities);
			notifyDataSetChanged();
		}

		/**
		 * Takes the caller's list object as its backing store instead of copying it, so later
		 * addOrders calls append to that same list.
		 */
		public void replaceOrders(ArrayList<OrderEntity> orderEntities) {
			this.orders = orderEntities;
			notifyDataSetChanged();
		}

		/**
		 * The strikethrough span covers the whole string, from 0 to its length. For example, "￥99"
		 * is struck out in full.
		 */
		private SpannableString buildStrikethrough(String priceOri) {
			StringBuilder builder = new StringBuilder();
			builder.append(priceOri);
			SpannableString ss = new SpannableString(builder.toString());
			ss.setSpan(new StrikethroughSpan(), 0, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return ss;
		}

		/**
		 * Opens the confirm screen for the order it was built with, the same way as
		 * openOrderConfirm. Any exception thrown while starting the activity is swallowed, so a
		 * failed launch does nothing visible.
		 */
		class OrderClickListener implements View.OnClickListener {
			OrderEntity order;

			OrderClickListener(OrderEntity order) {
				this.order = order;
			}

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				try {
					Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("orderId", order.getOrderId());
					intent.putExtra("uri", order.getUri());
					startActivity(intent);
					getActivity().overridePendingTransition(CommonUtils.getEnterAnim(getActivity()),
							CommonUtils.getExitAnim(getActivity()));
				} catch (Exception ex) {
				}
			}
		}

		/**
		 * Opens the product's link URL with ACTION_VIEW. It does nothing when the shop or its link
		 * is missing, and it swallows any launch exception.
		 */
		class ShopClickListener implements View.OnClickListener {
			ShopEntity shop;

			ShopClickListener(ShopEntity shop) {
				this.shop = shop;
			}

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				try {
					if (shop == null || StringUtils.isEmpty(shop.getLinkUrl())) {
						return;
					}

					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(shop.getLinkUrl());
					intent.setData(content_url);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
					getActivity().overridePendingTransition(CommonUtils.getEnterAnim(getActivity()),
							CommonUtils.getExitAnim(getActivity()));
				} catch (Exception ex) {
				}
			}
		}

		/**
		 * Lists the products of one order inside its row. Each product opens its link from the
		 * image and the whole order from anywhere else on the row.
		 */
		class ProductAdapter extends BaseAdapter {
			ArrayList<ShopEntity> shopEntities = new ArrayList<ShopEntity>();
			OrderEntity order;
			int productCount;

			public ProductAdapter(OrderEntity orderEntity) {
				// The list comes from getProducts, and getCount reads its size. productCount is
				// stored but never read here.
				this.shopEntities = orderEntity.getProducts();
				this.productCount = orderEntity.getProductCount();
				this.order = orderEntity;
			}

			@Override
			public int getCount() {
				return (shopEntities.size());
			}

			@Override
			public Object getItem(int position) {
				return shopEntities.get(position);
			}

			@Override
			public long getItemId(int position) {
				return (position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a new view on every call and ignores convertView, so nothing stale
				// carries over between products.
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View view = inflater.inflate(R.layout.orderlist_item_layout, null);

				final ShopEntity product = shopEntities.get(position);
				ImageView productImage = (ImageView) view.findViewById(R.id.producturl);
				TextView productName = (TextView) view.findViewById(R.id.productname);
				TextView productPrice = (TextView) view.findViewById(R.id.productprice);
				TextView productPriceOri = (TextView) view.findViewById(R.id.productpriceOri);
				TextView skuDesc = (TextView) view.findViewById(R.id.skuDesc);
				TextView countNum = (TextView) view.findViewById(R.id.countNum);

				skuDesc.setText(product.getSkuDesc());
				countNum.setText("x" + product.getQuantity());
				Glide.with(WeixinOrderReceiveListFragment.this)
						.load(product.getImageUrl())
						.placeholder(R.drawable.default_img)
						.into(productImage);
				productImage.setOnClickListener(new ShopClickListener(product));
				productName.setText(product.getName());
				productPrice.setText("￥" + product.getPrice());
				String priceOri = "￥" + product.getOriginalPrice();
				productPriceOri.setText(buildStrikethrough(priceOri));
				// Both prices must parse as decimal numbers, because Double.parseDouble throws on
				// anything else. The struck original price shows only when it is higher: "99.00"
				// against "79.00" shows it, and equal values hide it.
				int priceOriVisibility = Double.parseDouble(product.getOriginalPrice()) > Double.parseDouble(product.getPrice()) ? View.VISIBLE : View.GONE;
				productPriceOri.setVisibility(priceOriVisibility);
				VdsAgent.onSetViewVisibility(productPriceOri, priceOriVisibility);
				// Tapping anywhere on a product row outside the image opens the parent order.
				view.setOnClickListener(new OrderClickListener(order));

				return (view);
			}
		}
	}

	/**
	 * Caches one order row's child views. It is stored as the row's tag and read back when the row
	 * is recycled.
	 */
	static class ViewHolder {
		MyListView productListView;
		TextView statusView;
		ImageView iconView;
		TextView orderNoView;
		TextView leftButton;
		TextView rightButton;
		TextView expiredHintView;
		View topMarginLayout;
		RelativeLayout actionLayout;
		View actionLine;
	}

	/**
	 * Step two of binding: it trades the auth code for an access token and an openid. Errors and a
	 * null result end the flow without any message.
	 */
	public void handleWeixinCode(String code) {
		BirthdayApi.getWeixinAccessToken(code, new ApiCallback<BaseResp>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(BirthdayPlusException ex) {

			}

			@Override
			public void onSuccess(int updated, BaseResp result) {
				if (result == null) {
					return;
				}

				String token = result.getValue("access_token");
				final String openId = result.getValue("openid");
				// Both values are required. If either is empty, the bind is not attempted.
				if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(openId)) {
					bindWeixin(SnsEntity.TYPE_WEIXIN, openId, token, false);
				}
			}
		});
	}

	/**
	 * Step three of binding: it links the Weixin openid to the account on the server. isFource is
	 * false on the first try and true after the user agrees to override.
	 */
	public void bindWeixin(final int provider, final String openId, final String token, final boolean isFource) {
		BirthdayApi.bindSns(provider, openId, token, isFource, new ApiCallback<BaseResp>() {
			@Override
			public void onStart() {
				showLoading("请稍候...");
			}

			@Override
			public void onError(BirthdayPlusException ex) {
				dismissLoading();
				// Code 409 gets a dialog with the server's message. Its confirm button calls this
				// method again with isFource true. Other errors only close the loading indicator.
				if (ex.getCode() == 409) {
					DialogUtils.showDialog(getActivity(), "", ex.getMessage(), "修改", new DialogCallbacks.DialogClickListener() {
						@Override
						public void onClick(int clickedId) {
							// The retry keeps the same provider, openid and token and changes only
							// the force flag.
							bindWeixin(provider, openId, token, true);
						}
					}, "取消", null);
				}
			}

			@Override
			public void onSuccess(int updated, BaseResp result) {
				dismissLoading();
				// The binding is mirrored into the local account and saved right away, so
				// hasBoundWeixin sees it without another fetch.
				SnsEntity snsEntity = new SnsEntity();
				snsEntity.setType(provider);
				snsEntity.setOpenId("" + openId);
				userInfo.addSns(snsEntity);

				PrefUtils.saveUserAccount(getActivity(), userInfo);
				loadWeixinInfo(token, openId);
				// Running onResume again switches from the bind prompt to the list. Because
				// shouldReload is still true on a view that never loaded, it also fetches the
				// first page.
				onResume();
			}
		});
	}

	/**
	 * Step four of binding: it fetches the Weixin profile, copies its nickname onto the stored
	 * Weixin entry and saves the openid and unionid. Errors are ignored.
	 */
	public void loadWeixinInfo(String token, final String openId) {
		BirthdayApi.getWeixinUserInfo(token, openId, new ApiCallback<WeixinInfo>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(BirthdayPlusException ex) {
			}

			@Override
			public void onSuccess(int updated, WeixinInfo result) {
				// The response can arrive after the fragment has left its activity, and the saves
				// below need a live activity context.
				if (getActivity() == null || getActivity().isFinishing() || result == null) {
					return;
				}

				// The entry is looked up again instead of using the field, because bindWeixin
				// added a new SnsEntity to userInfo.
				SnsEntity snsEntity = findSnsEntity(SnsEntity.TYPE_WEIXIN, userInfo.getSnsList());
				if (snsEntity != null) {
					snsEntity.setNickname(result.getNickname());
					PrefUtils.saveUserAccount(getActivity(), userInfo);
				}

				PrefUtils.saveWeixinInfo(getActivity(), result.getOpenId(), result.getUnionId());
			}
		});
	}

	private final String listTag = "orderlist";
	/**
	 * Used only by the scroll listener to allow one page request at a time.
	 */
	private boolean loading = false;

	/**
	 * Returns the first entry whose type equals provider. A null or empty list, or no match, gives
	 * null.
	 */
	public SnsEntity findSnsEntity(int provider, ArrayList<SnsEntity> snsEntities) {
		if (snsEntities == null || snsEntities.size() == 0) {
			return null;
		}

		for (SnsEntity sns : snsEntities) {
			if (sns.getType() == provider) {
				return sns;
			}
		}

		return null;
	}

	/**
	 * Receives the Weixin auth result as a "com.health.weixin" broadcast and passes its "code"
	 * extra to handleWeixinCode, which starts the token exchange.
	 */
	private final BroadcastReceiver weixinResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
			if (intent == null) {
				return;
			}

			String code = intent.getStringExtra("code");
			handleWeixinCode(code);
			abortBroadcast(); // 这样其他的代码收不到了
		}
	};
}
