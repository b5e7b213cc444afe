/*
 * Shows a paged list of one type of the user's orders, fetched through BirthdayApi.getOrderList
 * twenty at a time, with pull-to-refresh and load-more on an IRecyclerView. The fields page,
 * loading, hasMore and the orders list are shared state: onRefresh, the ResultReceiver and
 * cancel/return paths reset page to 0 before calling loadOrders, and each non-empty response
 * appends to orders and advances page. OrderAdapter reads orders directly and binds per-row
 * buttons whose view tags carry the action code and order, so shared listeners can route taps to
 * handleAction. handleAction dispatches on action codes 1 to 9 to confirm dialogs, API calls or
 * other screens, and results coming back through onActivityResult or resultReceiver trigger a
 * reload from the first page.
 */
package com.health.liaoyu.fragement;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.RequestBuilder;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.OrderConfirmActivity;
import com.health.liaoyu.OrderEvaluteActivity;
import com.health.liaoyu.OrderListActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.StorePayActivity;
import com.health.liaoyu.WebBrowserActivity;
import com.health.liaoyu.WeixinOrderConfirmActivity;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.OrderListResp;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.entity.OrderEntity;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DateUtils2;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;
import com.health.liaoyu.view.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Host fragment for one order type; also acts as the list's refresh and load-more listener so
 * paging state stays in one place.
 */
public class OrderListFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    private IRecyclerView orderList;
    private LinearLayout hintLayout;

    private OrderAdapter adapter;

    private TextView goButton;

    /**
     * Checked by onLoadMore to avoid overlapping requests; cleared whenever a response arrives or
     * a reload is started.
     */
    private boolean loading = false;
    /**
     * Becomes false after an empty page, a page shorter than 20, or an error; onLoadMore then
     * stops requesting until onRefresh or resultReceiver sets it back to true.
     */
    private boolean hasMore = true;

    /**
     * Appended to the route parameter in onActivityCreated to build the source tag sent with every
     * list request.
     */
    private final String listName = "orderlist";
    private FavouriteLoadFooterView footerView;

    /**
     * Zero-based index of the next page to request; it only advances after a non-empty response,
     * so page 0 means nothing has loaded since the last reset.
     */
    private int page = 0;
    private int type;
    /**
     * Backing data for OrderAdapter, which has no copy of its own; replaced when page 0 returns
     * rows and appended to for later pages.
     */
    private ArrayList<OrderEntity> orders = new ArrayList<OrderEntity>();

    /**
     * Handed to the order detail screens as the "receiver" extra; any result they send resets
     * paging and reloads from page 0. The Handler is bound to the looper of the thread that
     * constructs the fragment, so onReceiveResult runs there and may touch views.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(
            new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle result) {
            page = 0;
            hasMore = true;
            loading = false;
            loadOrders();
        }

    };

    /**
     * Built once in onActivityCreated and reused for every page request.
     */
    private String source = "";
    /**
     * Decides whether each row's delete area is shown in bindViewHolder.
     */
    private boolean showDelete = false;

    /**
     * Puts the order type into the arguments Bundle so it survives fragment re-creation;
     * onActivityCreated reads it back under the same "type" key.
     */
    public static OrderListFragment newInstance(int type) {
        OrderListFragment instance = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);

        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.order_layout, null);


        orderList = (IRecyclerView) layout.findViewById(R.id.lv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderList.setLayoutManager(layoutManager);
        // Refresh header is given a fixed 80dp height converted to pixels for the current screen
        // density.
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getActivity());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, CommonUtils.dipToPx(
                getActivity(), 80)));
        orderList.setRefreshHeaderView(headerView);
        // The footer comes from the list's own layout configuration and is cast to
        // FavouriteLoadFooterView; its status drives the loading, end and error states shown at
        // the bottom.
        footerView = (FavouriteLoadFooterView) orderList.getLoadMoreFooterView();


        // Both gestures are handled by this fragment; see onRefresh and onLoadMore.
        orderList.setOnRefreshListener(this);
        orderList.setOnLoadMoreListener(this);


        hintLayout = (LinearLayout) layout.findViewById(R.id.hint_layout);
        goButton = (TextView) layout.findViewById(R.id.go);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // getArguments is expected to be non-null here, which holds when the fragment is made
        // through newInstance.
        type = bundle.getInt("type");

        // Example: a route parameter of "home" gives the source "home...orderlist"; an empty one
        // gives just "orderlist".
        source = OrderListActivity.routeParam;
        if (StringUtils.isNotEmpty(source)) {
            source = source + "..." + listName;
        } else {
            source = listName;
        }

        // The adapter is created here rather than in onCreateView, after orderList exists, and it
        // reads the fragment's orders list.
        adapter = new OrderAdapter();
        orderList.setIAdapter(adapter);

        // The hint layout's button posts a "main_gift" event on the EventBus and closes the
        // hosting activity, so another screen can react to the event.
        goButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                EventBus.getDefault().post(new com.health.liaoyu.api.BaseResp("main_gift"));
                if (getActivity() != null)
                    getActivity().finish();
            }
        });

        // The first page is only requested when the network is reachable; otherwise a toast is
        // shown and the list stays empty until the user pulls to refresh.
        if (BirthdayApi.isNetworkAvailable(MyApplication.getInstance()
                .getApplicationContext())) {
            loadOrders();
        } else {
            showToast("网络连接失败，请检查网络设置");

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reached from a long press on a row or a product; the deletability check runs only after the
     * user confirms, and the order object is captured when the dialog opens.
     */
    private void confirmDelete(final int position) {
        final OrderEntity order = adapter.getOrder(position);
        DialogUtils.showConfirmDialog(getActivity(), "确定删除订单吗?", new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int which) {
                if (!order.canDelete()) {
                    showToast("此状态订单无法删除");
                } else {
                    deleteOrder(order, position);
                }
            }
        });
    }

    /**
     * On success the row is removed by the position captured at bind time and the whole list is
     * redrawn; on error the list is left unchanged and the server message is toasted.
     */
    private void deleteOrder(OrderEntity order, final int position) {
        BirthdayApi.deleteOrderById(order.getOrderId(), new ApiCallback<BaseResp>() {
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
            public void onSuccess(int statusCode, BaseResp response) {
                dismissLoading();
                adapter.removeOrder(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requests the page held in page with a fixed page size of 20, the same number used in
     * onSuccess to decide whether more pages exist.
     */
    private void loadOrders() {
        BirthdayApi.getOrderList(page, type, 20, source,
                new ApiCallback<OrderListResp>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, OrderListResp woResponse) {
                        // A null activity means the fragment is no longer attached, so the
                        // response is dropped without touching views.
                        if (getActivity() == null) {
                            return;
                        }
                        orderList.setRefreshing(false);
                        loading = false;
                        // A null response or an empty page both end paging: the footer shows the
                        // end state and hasMore is cleared.
                        if (woResponse == null
                                || woResponse.getOrders().size() == 0) {
                            footerView
                                    .setStatus(FavouriteLoadFooterView.Status.THE_END);
                            hasMore = false;
                            // An empty first page means the user has no orders of this type, so
                            // the list is hidden and the hint layout shown instead.
                            if (page == 0) {
                                //暂无订单
                                orderList.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(orderList, View.GONE);
                                hintLayout.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(hintLayout, View.VISIBLE);
                            }
                        } else {
                            footerView
                                    .setStatus(FavouriteLoadFooterView.Status.GONE);

                            // On page 0 the old rows are cleared only now, after new data arrived,
                            // so a refresh keeps showing the previous rows while the request is in
                            // flight.
                            if (page == 0) {
                                orders.clear();
                            }

                            // Example: page 0 returns 20 orders, so page becomes 1 and hasMore
                            // stays true; the next call returns 7, page becomes 2 and hasMore
                            // turns false.
                            page = page + 1;
                            orders.addAll(woResponse.getOrders());
                            adapter.notifyDataSetChanged();
                            hintLayout.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(hintLayout, View.GONE);
                            orderList.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(orderList, View.VISIBLE);
                            hasMore = woResponse.getOrders().size() >= 20;

                        }
                    }

                    @Override
                    public void onError(BirthdayPlusException ex) {
                        // Any error stops further load-more calls until a refresh resets hasMore,
                        // and the footer switches to its error state.
                        hasMore = false;
                        loading = false;
                        showToast(ex.getMessage());
                        orderList.setRefreshing(false);
                        footerView.setStatus(FavouriteLoadFooterView.Status.ERROR);
                    }
                });


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
        loading = false;
        hasMore = true;
        page = 0;
        loadOrders();
    }

    @Override
    public void onLoadMore() {
        // When no pages remain, any refresh indicator is stopped and no request is made.
        if (!hasMore) {
            orderList.setRefreshing(false);
            return;
        }

        // A load-more request starts only when none is marked in progress, the footer allows it
        // and at least one order is already shown, so an empty list never pages ahead of page 0.
        if (!loading && footerView.canLoadMore() && adapter.getItemCount() > 0) {
            footerView.setStatus(FavouriteLoadFooterView.Status.LOADING);
            loadOrders();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3, the evaluation screen, refreshes whatever result it returns; other
        // screens such as payment (2) or order detail (1) refresh only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK || requestCode == 3) {
            onRefresh();
        }
    }

    /**
     * Opens the evaluation screen with the order's details; request code 3 ensures
     * onActivityResult reloads the list on return.
     */
    public void openEvaluate(String orderId, OrderEntity order) {
        Intent intent = new Intent(getActivity(), OrderEvaluteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("orderId", orderId);
        intent.putExtra("itemId", order.getItemId());
        intent.putExtra("name", order.getName());
        intent.putExtra("desc", order.getDesc());
        intent.putExtra("image", order.getImage());
        intent.putExtra("cityId", order.getCityId());

        startActivityForResult(intent, 3);
        getActivity().overridePendingTransition(
                CommonUtils.getEnterAnimation(getActivity()),
                CommonUtils.getExitAnimation(getActivity()));
    }

    /**
     * After the server confirms receipt, the evaluation screen is opened at once, and its return
     * triggers a refresh through request code 3.
     */
    private void confirmReceipt(final String orderId, final OrderEntity order) {
        BirthdayApi.confirmReceiptById(orderId,
                new ApiCallback<BaseResp>() {

                    @Override
                    public void onStart() {
                        showLoading("确认收货...");
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResp response) {
                        dismissLoading();
                        showToast("订单已确认");
                        openEvaluate(orderId, order);
                        onResume();
                    }

                    @Override
                    public void onError(BirthdayPlusException ex) {
                        dismissLoading();
                        showToast(ex.getMessage());
                    }
                });
    }

    /**
     * RecyclerView adapter over the fragment's orders list; the cast to IViewHolder in
     * onBindViewHolder relies on createOrderViewHolder always returning an OrderViewHolder.
     */
    class OrderAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((IViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createOrderViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        /**
         * Inflates one order row and caches its child views in the holder so bindViewHolder does
         * no lookups.
         */
        public IViewHolder createOrderViewHolder(ViewGroup parent, int viewType) {

            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.order_product_row, null);
            OrderViewHolder holder = new OrderViewHolder(view);
            holder.statusText = (TextView) view.findViewById(R.id.status);
            holder.orderText = (TextView) view.findViewById(R.id.order);
            holder.leftButton = (TextView) view.findViewById(R.id.btnLeft);
            holder.rightButton = (TextView) view.findViewById(R.id.btnRight);
            holder.expiredText = (TextView) view
                    .findViewById(R.id.expiredHint);
            holder.deleteLayout = (LinearLayout) view
                    .findViewById(R.id.delete);
            holder.topMarginLayout = view
                    .findViewById(R.id.topMaginLayout);
            holder.actionLine = view.findViewById(R.id.actionLine);
            holder.actionLayout = (RelativeLayout) view
                    .findViewById(R.id.actionLayout);
            holder.productList = (MyListView) view
                    .findViewById(R.id.listview);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            return holder;
        }

        /**
         * Fills a row from orders at the given position and wires its listeners; position is
         * captured by the delete and long-press handlers, so they act on the index the row had
         * when last bound.
         */
        public void bindViewHolder(IViewHolder viewHolder,
                                   final int position) {
            OrderViewHolder holder = (OrderViewHolder) viewHolder;
            OrderEntity order = orders.get(position);

            // The expiry line appears only for Weixin orders that carry a nonzero expire time;
            // every other row hides it, which also clears it on recycled views.
            if (order.isWeixinOrder()
                    && order.getExpireTime() != 0) {
                holder.expiredText.setText("有效期至："
                        + DateUtils2.formatDate(order
                        .getExpireTime()));
                holder.expiredText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.expiredText, View.VISIBLE);
            } else {
                holder.expiredText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.expiredText, View.GONE);
            }

            holder.orderText.setText("订单号： " + order.getOrderId());
            // force an opaque alpha channel on the status color
            holder.statusText
                    .setTextColor(0xff000000 | order.getStatusColor());
            holder.statusText.setText(order.getStatusText());

            // The order icon is loaded with Glide when a URL is present and hidden otherwise, so
            // recycled rows never keep a stale icon visible.
            if (StringUtils.isNotEmpty(order
                    .getIcon())) {
                holder
                        .icon
                        .setVisibility(View.VISIBLE);
                Glide.with(OrderListFragment.this)
                        .load(order
                                .getIcon())
                        .into(holder.icon);
            } else {
                holder.icon
                        .setVisibility(View.GONE);
            }

            // The delete area follows showDelete and gets a fresh listener bound to this order and
            // position.
            int deleteVisibility = showDelete ? View.VISIBLE
                    : View.GONE;
            holder.deleteLayout
                    .setVisibility(deleteVisibility);
            VdsAgent.onSetViewVisibility(holder.deleteLayout, deleteVisibility);
            holder.deleteLayout
                    .setOnClickListener(new DeleteClickListener(
                            order, position));

            // Action type 0 means no action button; the left status button still shows unless the
            // order is a Weixin order.
            if (order.getActionType() == 0) {
                // no action
                holder.rightButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.rightButton, View.GONE);
                int leftVisibility = order.isWeixinOrder() ? View.GONE
                        : View.VISIBLE;
                holder.leftButton
                        .setVisibility(leftVisibility);
                VdsAgent.onSetViewVisibility(holder.leftButton, leftVisibility);
            } else {
                // Any other action type shows the right button with the server-supplied label; the
                // left button is hidden for action 8 and for Weixin orders.
                holder.rightButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.rightButton, View.VISIBLE);
                holder.rightButton
                        .setText(order.getActionText());
                int leftVisibility = order.getActionType() == 8
                        || order.isWeixinOrder() ? View.GONE
                        : View.VISIBLE;
                holder.leftButton
                        .setVisibility(leftVisibility);
                VdsAgent.onSetViewVisibility(holder.leftButton, leftVisibility);
            }

            // The shared click listeners read row data from tags: the left button carries the
            // order id, and the right button carries the action code and order under two separate
            // keys.
            holder.leftButton.setTag(order.getOrderId());


            holder.rightButton.setTag(R.id.tag_first,
                    order.getActionType());
            holder.rightButton.setTag(R.id.tag_second,
                    order);

            holder.leftButton
                    .setOnClickListener(statusClickListener);
            holder.rightButton
                    .setOnClickListener(actionClickListener);

            // Computed after both buttons are set, so the divider and action bar appear only when
            // at least one button is visible.
            int lineVisibility = holder.leftButton
                    .getVisibility() == View.VISIBLE
                    || holder.rightButton.getVisibility() == View.VISIBLE ? View.VISIBLE
                    : View.GONE;
            holder.actionLine
                    .setVisibility(lineVisibility);
            VdsAgent.onSetViewVisibility(holder.actionLine, lineVisibility);

            int layoutVisibility = holder.leftButton
                    .getVisibility() == View.VISIBLE
                    || holder.rightButton.getVisibility() == View.VISIBLE ? View.VISIBLE
                    : View.GONE;
            holder.actionLayout
                    .setVisibility(layoutVisibility);
            VdsAgent.onSetViewVisibility(holder.actionLayout, layoutVisibility);

            // Tapping anywhere on the row opens the order detail, or the order's uri for action 9.
            holder.itemView.setOnClickListener(new OrderClickListener(order));

            // A new product adapter is made on each bind because the nested list shows the
            // products of this particular order.
            holder.productList
                    .setAdapter(new ProductAdapter(order, position));


            // Long press asks to delete the order at this row's bound position.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(position);
                    return true;
                }
            });

        }

        public OrderEntity getOrder(int position) {
            return orders.get(position);
        }

        public void removeOrder(int position) {
            orders.remove(position);
        }

        /**
         * Opens an in-app web page for the order status, with the order id taken from the button's
         * tag appended as the order_id query value.
         */
        private OnClickListener statusClickListener = new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String orderId = (String) v.getTag();

                Intent intent = new Intent(getActivity(),
                        WebBrowserActivity.class);
                intent.putExtra(
                        "url",
                        "https://api.shop.example/order/status?order_id="
                                + orderId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);

            }
        };

        /**
         * Unpacks the action code and order stored on the right button by bindViewHolder and
         * passes them to handleAction.
         */
        private OnClickListener actionClickListener = new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int action = (Integer) v.getTag(R.id.tag_first);
                OrderEntity order = (OrderEntity) v
                        .getTag(R.id.tag_second);
                handleAction(action, order);
            }
        };

        /**
         * Row click handler. Action 9 orders with a uri are opened through an implicit Intent
         * carrying only that uri, and any failure such as no matching activity is ignored; all
         * other orders open a confirm screen chosen by order type, 1 for Weixin, with request code
         * 1 and resultReceiver so the list reloads afterwards.
         */
        class OrderClickListener implements OnClickListener {

            OrderEntity order;

            OrderClickListener(OrderEntity order) {
                this.order = order;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (order != null && order.getActionType() == 9 && StringUtils.isNotEmpty(order.getUri())) {
                    Intent intent;
                    try {
                        intent = new Intent();
                        intent.setData(Uri.parse(order.getUri()));
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                } else {
                    Intent intent;
                    if (order.getOrderType() == 1) {
                        intent = new Intent(getActivity(),
                                WeixinOrderConfirmActivity.class);
                    } else {
                        intent = new Intent(getActivity(),
                                OrderConfirmActivity.class);
                    }

                    intent.putExtra("uri", order.getUri());
                    intent.putExtra("receiver", resultReceiver);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("orderId", order.getOrderId());
                    intent.putExtra("cityId", order.getCityId());
                    intent.putExtra("canDelete", order.canDelete());

                    startActivityForResult(intent, 1);
                    getActivity().overridePendingTransition(
                            CommonUtils.getEnterAnimation(getActivity()),
                            CommonUtils.getExitAnimation(getActivity()));
                }

            }
        }

        /**
         * Delete-area click handler; unlike the long-press path it deletes without a confirmation
         * dialog, but still refuses orders that cannot be deleted.
         */
        class DeleteClickListener implements OnClickListener {

            OrderEntity order;
            int position;

            DeleteClickListener(OrderEntity order, int position) {
                this.order = order;
                this.position = position;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                if (!order.canDelete()) {
                    showToast("此状态订单无法删除");
                } else {
                    deleteOrder(order, position);
                }
            }
        }

        /**
         * Wraps the whole text in a strikethrough span, used for the original price shown next to
         * a discounted price.
         */
        private SpannableString strikeText(String text) {
            StringBuilder sb = new StringBuilder();
            sb.append(text);
            SpannableString ss = new SpannableString(sb.toString());
            ss.setSpan(new StrikethroughSpan(), 0, sb.toString().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return ss;
        }

        /**
         * Caches the views of one product row, stored as the convertView tag so recycled rows skip
         * lookups.
         */
        class ItemViewHolder {
            ImageView image;
            TextView title;
            TextView price;
            TextView originalPrice;
            TextView skuDesc;
            TextView countNum;
        }

        /**
         * Adapter for the nested product list inside one order row; position here is the order's
         * row index, not a product index, and is used for the long-press delete.
         */
        class ProductAdapter extends BaseAdapter {
            ArrayList<ShopEntity> products = new ArrayList<ShopEntity>();
            int status;
            OrderEntity order;
            int position;

            public ProductAdapter(OrderEntity order, int position) {
                // The order's own product list replaces the initial empty list, so getCount
                // reflects that order's products.
                products = order.getProducts();
                status = order.getActionType();
                this.order = order;
                this.position = position;
            }

            @Override
            public int getCount() {
                return products.size();
            }

            @Override
            public Object getItem(int position) {
                return products.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {

                // A recycled convertView reuses its tagged holder; only a new view is inflated and
                // has its children looked up.
                ItemViewHolder holder = null;
                if (convertView == null) {
                    holder = new ItemViewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(
                            R.layout.orderlist_item_layout, null);

                    holder.image = (ImageView) convertView
                            .findViewById(R.id.producturl);

                    holder.title = (TextView) convertView
                            .findViewById(R.id.productname);

                    holder.price = (TextView) convertView
                            .findViewById(R.id.productprice);

                    holder.originalPrice = (TextView) convertView
                            .findViewById(R.id.productpriceOri);

                    holder.skuDesc = (TextView) convertView
                            .findViewById(R.id.skuDesc);

                    holder.countNum = (TextView) convertView
                            .findViewById(R.id.countNum);

                    convertView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) convertView.getTag();
                }

                ShopEntity product = products.get(position);

                holder.skuDesc.setText(product.getSkuDesc());
                holder.countNum.setText("x" + product.getCount());

                // Product images load through Glide with a default placeholder while loading or
                // when the URL is empty.
                RequestBuilder<Drawable> glideRequest = Glide.with(OrderListFragment.this).load(product.getImageUrl())
                        .placeholder(R.drawable.default_img);

                glideRequest.into(holder.image);
                // Tapping the image opens the product's link, if any, rather than the order.
                holder.image.setOnClickListener(new ShopLinkListener(product));

                holder.title.setText(product.getName());
                // Prices are stored as strings and shown with a fullwidth currency sign prefix.
                holder.price.setText("\uffe5" + product.getPrice());
                holder.originalPrice.setText(strikeText("\uffe5"
                        + product.getOriginalPrice()));

                // Both prices are parsed as doubles and the struck-through original price is shown
                // only when strictly higher; for example 99.00 against 79.00 shows it, while equal
                // prices hide it.
                int originalVisibility = Double.parseDouble(product.getOriginalPrice()) > Double.parseDouble(product.getPrice()) ? View.VISIBLE
                        : View.GONE;
                holder.originalPrice
                        .setVisibility(originalVisibility);
                VdsAgent.onSetViewVisibility(holder.originalPrice, originalVisibility);

                // Tapping elsewhere on a product row behaves like tapping the order row itself.
                convertView.setOnClickListener(new OrderClickListener(order));

                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Long press uses the enclosing order's position, so it deletes the whole
                        // order, not a single product.
                        confirmDelete(ProductAdapter.this.position);
                        return true;
                    }
                });

                return convertView;
            }

        }

        /**
         * Opens a product's link URL with ACTION_VIEW; it does nothing for a missing product or
         * empty link, and any failure in launching is ignored.
         */
        class ShopLinkListener implements OnClickListener {
            ShopEntity shop;

            ShopLinkListener(ShopEntity shop) {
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
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(shop.getLinkUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                    startActivity(intent);
                    getActivity().overridePendingTransition(
                            CommonUtils.getEnterAnimation(getActivity()),
                            CommonUtils.getExitAnimation(getActivity()));
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Holds the views of one order row as found in createOrderViewHolder.
     */
    class OrderViewHolder extends IViewHolder {
        TextView statusText;
        TextView orderText;
        TextView leftButton;
        TextView rightButton;
        TextView expiredText;
        LinearLayout deleteLayout;
        View topMarginLayout, actionLine;
        RelativeLayout actionLayout;
        MyListView productList;
        ImageView icon;

        public OrderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Dispatches a right-button action code to the matching flow; codes outside 1 to 9 do nothing.
     */
    private void handleAction(int action, final OrderEntity order) {
        final String orderId = order.getOrderId();
        final int itemId = order.getItemId();

        // Action 1 cancels the order after confirmation; cancelOrder then reloads the list on
        // success.
        if (action == 1) {
            //取消订单
            DialogUtils.showConfirmDialog(getActivity(),
                    "确定要取消吗？", "确定", new DialogCallbacks.DialogClickListener() {

                        @Override
                        public void onClick(int which) {
                            cancelOrder(orderId);
                        }
                    });
        } else if (action == 2) {
            //付款
            Intent intent = new Intent(getActivity(), StorePayActivity.class);
            // Action 2 opens payment with name and price; request code 2 reloads the list when
            // payment returns RESULT_OK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("orderId", orderId);
            intent.putExtra("weixinOrder", order.isWeixinOrder());
            intent.putExtra("name", order.getName());
            intent.putExtra("price", order.getPrice());

            startActivityForResult(intent, 2);
        } else if (action == 3) {
            //确认收货
            DialogUtils.showConfirmDialog(
                    getActivity(),
                    "是否确认收货?",
                    new DialogCallbacks.DialogClickListener() {

                        @Override
                        public void onClick(int which) {
                            // Action 3 runs only after the user confirms receipt; on success
                            // confirmReceipt opens the evaluation screen.
                            confirmReceipt(orderId, order);

                        }
                    });
        } else if (action == 4) {
            //发表评论
            Intent intent = new Intent(getActivity(),
                    OrderEvaluteActivity.class);
            // Action 4 opens a new evaluation with request code 3, so returning always refreshes
            // the list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("orderId", orderId);
            intent.putExtra("itemId", itemId);
            intent.putExtra("desc", order.getDesc());
            intent.putExtra("name", order.getName());
            intent.putExtra("image", order.getImage());
            intent.putExtra("cityId", order.getCityId());

            startActivityForResult(intent, 3);
        } else if (action == 5) {
            Intent intent = new Intent(getActivity(),
                    StorePayActivity.class);
            // Action 5 opens payment with only the order id, also under request code 2.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("orderId", orderId);

            startActivityForResult(intent, 2);
        } else if (action == 6) {
            //修改评价
            Intent intent = new Intent(getActivity(),
                    OrderEvaluteActivity.class);
            // Action 6 edits an existing evaluation; it uses plain startActivity, so returning
            // does not reload the list.
            intent.putExtra("update", true);
            intent.putExtra("orderId", orderId);
            intent.putExtra("itemId", itemId);
            intent.putExtra("desc", order.getDesc());
            intent.putExtra("name", order.getName());
            intent.putExtra("image", order.getImage());

            startActivity(intent);
        } else if (action == 7) {
            // Action 7 opens the regular confirm screen without a result callback.
            Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("orderId", order.getOrderId());
            intent.putExtra("cityId", order.getCityId());

            startActivity(intent);
        } else if (action == 8) {
            // Action 8 opens the confirm screen matching the order type and passes resultReceiver,
            // which is the only way this path reloads the list.
            Intent orderIntent;
            if (order.getOrderType() == 1) {
                orderIntent = new Intent(getActivity(), WeixinOrderConfirmActivity.class);
            } else {
                orderIntent = new Intent(getActivity(), OrderConfirmActivity.class);
            }
            orderIntent.putExtra("receiver", resultReceiver);
            orderIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            orderIntent.putExtra("orderId", order.getOrderId());
            orderIntent.putExtra("cityId", order.getCityId());

            startActivity(orderIntent);
            getActivity().overridePendingTransition(
                    CommonUtils.getEnterAnimation(getActivity()),
                    CommonUtils.getExitAnimation(getActivity()));

        } else if (action == 9) {

            // Action 9 opens the order's uri through an implicit Intent; a parse or launch failure
            // is ignored.
            try {
                Intent intent;
                intent = new Intent();
                intent.setData(Uri.parse(order.getUri()));
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Cancels on the server, showing a loading dialog meanwhile; on success the list reloads from
     * page 0 so the order's new status appears.
     */
    private void cancelOrder(String orderId) {
        BirthdayApi.cancelOrderById(orderId,
                new ApiCallback<BaseResp>() {

                    @Override
                    public void onStart() {
                        showLoading("取消订单...");
                    }

                    @Override
                    public void onError(BirthdayPlusException ex) {
                        dismissLoading();
                        showToast(ex.getMessage());
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResp response) {
                        dismissLoading();
                        showToast("取消订单成功");
                        onRefresh();
                    }

                });
    }
}
