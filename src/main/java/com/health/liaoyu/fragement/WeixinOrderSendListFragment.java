/*
 * Shows a paged list of the user's orders, each row listing its products with a status link and an
 * action button. onResume starts a fresh load of page 0 through loadPage when needReload is set.
 * After that, the scroll listener appends later pages while hasMore is true and no request is in
 * flight. Both requests send orderTag, which onActivityCreated builds from
 * OrderListActivity.routeParam and listType, so it must run before any load. Row buttons go
 * through handleOrderAction, which opens other screens or calls the cancel, confirm-receipt and
 * delete requests. Flows that change an order set needReload so the next onResume fetches the list
 * again.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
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
import com.health.liaoyu.entity.OrderEntity;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DateUtils2;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class WeixinOrderSendListFragment extends BaseFragment {
    private View rootView;
    private ListView listView;
    /**
     * Index of the last page fetched. loadPage resets it to 0 and each usable append response
     * increments it, so the scroll listener always asks for pageIndex + 1.
     */
    private int pageIndex;
    /**
     * Gates paging. It becomes true only after a response that carried at least one order, and is
     * cleared by request errors, by a null order list in loadPage, or by an empty page.
     */
    private boolean hasMore = false;
    /**
     * Set by onCreateView, by the result receiver and by actions that change an order. onResume
     * only reloads while it is true, and only a successful loadPage clears it.
     */
    private boolean needReload;
    private OrderAdapter adapter;
    /**
     * Stops the scroll listener from firing a second page request while one is in flight. Both
     * callbacks of that request reset it.
     */
    private boolean loading = false;
    private LinearLayout emptyView;
    /**
     * Fixed to "orderlist" by the constructor. It becomes either the suffix of orderTag or the
     * whole of it.
     */
    private final String listType;
    /**
     * Filter value sent with every list request, derived in onActivityCreated.
     */
    private String orderTag;
    public WeixinOrderSendListFragment(){
        listType="orderlist";
    }
    // Detail screens report back through this receiver so the list reloads on resume.
    private final ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            needReload = true;
        }
    };

    /**
     * Implemented by the host activity. onAttach casts the activity to this type, so attaching to
     * an activity that does not implement it throws a ClassCastException. It receives the url from
     * each successful first-page response.
     */
    public interface OrderActionListener {
        void onAction(String url);
    }

    public static WeixinOrderSendListFragment newInstance() {
        WeixinOrderSendListFragment fragment = new WeixinOrderSendListFragment();
        return fragment;
    }

    private OrderActionListener actionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_weixin_order_send_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        emptyView = (LinearLayout) rootView.findViewById(R.id.emptyView);
        // The empty-state button posts a "main_gift" BaseResp on the default EventBus for any
        // subscriber, then finishes the host activity if the fragment is still attached.
        rootView.findViewById(R.id.goShop).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                EventBus.getDefault().post(new BaseResp("main_gift"));
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // Marking a reload here makes the first onResume after the view is created fetch page 0.
        needReload = true;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Example: a routeParam of "abc" gives orderTag "abc...orderlist", while a value
        // StringUtils.isNotEmpty rejects leaves orderTag as plain "orderlist".
        orderTag = OrderListActivity.routeParam;
        if(StringUtils.isNotEmpty(orderTag)){
            orderTag=orderTag+"..."+listType;
        }else{
            orderTag = listType;
        }
        // Zero dip converts to a zero pixel divider, so rows sit directly against each other.
        listView.setDividerHeight(CommonUtils.dip2px(getActivity(), 0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The detail screen is chosen by isWeixinOrder and receives the detail uri, the
                // order id and resultReceiver. Any result that screen sends back sets needReload
                // for the next onResume.
                OrderEntity order = adapter.getOrder(position);

                Intent intent;
                if (order.isWeixinOrder()) {
                    intent = new Intent(getActivity(), WeixinOrderConfirmActivity.class);
                } else {
                    intent = new Intent(getActivity(), OrderConfirmActivity.class);
                }
                intent.putExtra("DetailUri", order.getDetailUri());
                intent.putExtra("receiver", resultReceiver);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("orderId", order.getOrderId());
                startActivity(intent);
                getActivity().overridePendingTransition(CommonUtils.getEnterAnim(getActivity()), CommonUtils.getExitAnim(getActivity()));
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletion always goes through a confirmation dialog. Returning true consumes the
                // long press so no item click follows it.
                confirmDelete(position);
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fetch the next page once the list is scrolled to its end.
                if ((firstVisibleItem + visibleItemCount + 1 == totalItemCount)) {
                    if (!loading && hasMore) {
                        loading = true;
                        // Uses the same fixed arguments and orderTag as loadPage, but asks for the
                        // page after pageIndex.
                        BirthdayApi.getOrderList(pageIndex + 1, 0,8, orderTag, new ApiCallback<OrderListResp>() {
                            @Override
                            public void onStart() {
                                showLoading("正在加载...");
                            }

                            @Override
                            public void onError(BirthdayPlusException e) {
                                dismissLoading();
                                loading = false;
                                hasMore = false;
                                showToast("加载失败");
                            }
                            @Override
                            public void onSuccess(int statusCode, OrderListResp respObj) {
                                dismissLoading();
                                loading = false;
                                // A null response or order list leaves pageIndex and hasMore
                                // unchanged, so scrolling to the end again retries the same page.
                                if (respObj == null ||respObj.getOrders() == null) {
                                    showToast("出了点错，请重试。");
                                    return;
                                }
                                // pageIndex advances even for an empty page. An empty page then
                                // stops further paging through hasMore.
                                pageIndex++;
                                if (respObj.getOrders().size() == 0) {
                                    hasMore = false;
                                    return;
                                }
                                // The empty case returned above, so here the page has orders and
                                // paging stays open.
                                hasMore = respObj.getOrders().size() != 0;
                                adapter.addOrders(respObj.getOrders());
                                adapter.notifyDataSetChanged();
                            }

                        });
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without network it only shows a toast and leaves needReload set, so the reload happens
        // on a later resume.
        if (BirthdayApi.isNetworkAvailable(MyApplication.getInstance().getApplicationContext())) {
            if (needReload) {
                if (adapter != null) {
                    // Clearing the adapter before the request blanks the list while page 0 loads,
                    // so old rows are not mixed with the new first page.
                    adapter.clearOrders();
                    adapter.notifyDataSetChanged();
                }
                loadPage(0);
            }
        } else {
            showToast("网络连接失败，请检查网络设置");
        }
    }

    /**
     * Replaces the adapter contents with the first page and resets the paging state. Every call
     * here passes 0.
     */
    private void loadPage(int index) {
        BirthdayApi.getOrderList(index, 0,8, orderTag, new ApiCallback<OrderListResp>() {

            @Override
            public void onStart() {
                showLoading("正在加载...");
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoading();
                hasMore = false;
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, OrderListResp respObj) {
                dismissLoading();
                // The response url is stored in OrderListActivity.urlString whenever it is
                // non-empty, even when the order list itself is missing.
                if(respObj!=null&& StringUtils.isNotEmpty(respObj.getUrl())){
                    OrderListActivity.urlString = respObj.getUrl();
                }
                if (respObj == null || respObj.getOrders() == null) {
                    hasMore = false;
                    showToast("出了点错，请重试。");
                    return;
                }
                // An empty first page shows emptyView and leaves the adapter as onResume cleared
                // it.
                if (respObj.getOrders().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                } else {
                    if (getActivity() != null) {
                        // The adapter is created lazily on the first non-empty page and attached
                        // to the list only then. Until such a page arrives adapter stays null.
                        if (adapter == null) {
                            adapter = new OrderAdapter();
                            listView.setAdapter(adapter);
                        }
                        // setOrders adopts the response list itself as the backing list, so later
                        // addOrders calls append into it.
                        adapter.setOrders(respObj.getOrders());
                        adapter.notifyDataSetChanged();
                        listView.setSelection(0);
                    }
                }
                // The listener receives the response url, which may be null or empty here.
                if (actionListener != null) {
                    actionListener.onAction(respObj.getUrl());
                }
                pageIndex = 0;
                // hasMore is true only when page 0 had orders. needReload is cleared only on this
                // path, so failed loads leave it set and the next onResume tries again.
                hasMore = respObj.getOrders().size() != 0;
                needReload = false;

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            actionListener = (OrderActionListener) activity;
        }
    }

    /**
     * Holds the loaded orders for the outer list, with positions used as item ids. addOrders and
     * setOrders notify the list themselves; clearOrders and removeOrder do not, so their callers
     * call notifyDataSetChanged afterwards.
     */
    class OrderAdapter extends BaseAdapter {
        private ArrayList<OrderEntity> orders = new ArrayList<OrderEntity>();

        @Override
        public Object getItem(int position) {
            return getOrder(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void addOrders(ArrayList<OrderEntity> orders) {
            this.orders.addAll(orders);
            OrderAdapter.this.notifyDataSetChanged();
        }

        public void setOrders(ArrayList<OrderEntity> orders) {
            // Keeps a reference to the given list rather than copying its elements.
            this.orders = orders;
            OrderAdapter.this.notifyDataSetChanged();
        }

        public void clearOrders() {
            this.orders.clear();
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        public void removeOrder(int position) {
            this.orders.remove(position);
        }

        public OrderEntity getOrder(int position) {
            return orders.get(position);
        }

        /**
         * Handles the left button. Its tag is the order id set in getView, which is appended as
         * order_id to a fixed order-status address and opened in WebBrowserActivity.
         */
        private View.OnClickListener statusClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String orderId = (String) v.getTag();

                Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                intent.putExtra("url", "https://api.shopapp.example/order/status?order_id=" + orderId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        };

        /**
         * Handles the right button. getView stores the action type under tag_first and the order
         * under tag_second, and handleOrderAction dispatches on that pair.
         */
        private View.OnClickListener actionClickListener = new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int status = (Integer) v.getTag(R.id.tag_first);
                OrderEntity order = (OrderEntity) v.getTag(R.id.tag_second);
                handleOrderAction(status, order);
            }
        };

        /**
         * Rows are recycled through the ViewHolder kept as the row's tag. Every view that depends
         * on the order is therefore set on each call, and each visibility choice has both branches
         * so a reused row drops the previous order's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rowView;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = getActivity().getLayoutInflater();
                rowView = inflater.inflate(R.layout.order_product_row, null);
                holder.statusView = (TextView) rowView.findViewById(R.id.status);
                holder.orderNoView = (TextView) rowView.findViewById(R.id.order);
                holder.leftButton = (TextView) rowView.findViewById(R.id.btnLeft);
                holder.rightButton = (TextView) rowView.findViewById(R.id.btnRight);
                holder.expiredHint = (TextView) rowView.findViewById(R.id.expiredHint);
                holder.topMarginLayout=rowView.findViewById(R.id.topMaginLayout);
                holder.actionLine=rowView.findViewById(R.id.actionLine);
                holder.actionLayout=(RelativeLayout) rowView.findViewById(R.id.actionLayout);
                holder.productList=(MyListView) rowView.findViewById(R.id.listview);
                holder.icon=(ImageView) rowView.findViewById(R.id.icon);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolder) rowView.getTag();
            }
            OrderEntity order = orders.get(position);
            // The expiry hint appears only when isWeixinOrder is true and the expire time is
            // non-zero. Otherwise it is hidden.
            if (order.isWeixinOrder() && order.getExpireTime() != 0) {
                holder.expiredHint.setText("有效期至：" + DateUtils2.formatDate(order.getExpireTime()));
                holder.expiredHint.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.expiredHint, View.VISIBLE);
            } else {
                holder.expiredHint.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.expiredHint, View.GONE);
            }

            holder.orderNoView.setText("订单号： " + order.getOrderId());
            holder.orderNoView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.orderNoView, View.VISIBLE);
            // OR-ing in 0xff000000 forces full alpha. For example, a status color of 0x33AA00
            // becomes the opaque 0xFF33AA00.
            holder.statusView.setTextColor(0xff000000 | order.getStatusColor());
            holder.statusView.setText(order.getStatusText());
            // Each bind attaches a new ShopItemAdapter, so the nested product list always matches
            // the order at this position.
            holder.productList.setAdapter(new ShopItemAdapter(order));
            // Example: action type 0 hides the right button and shows the left status button only
            // for orders where isWeixinOrder is false. Type 8 shows the right button but hides the
            // left one, and so does any order where isWeixinOrder is true.
            if (order.getActionType() == 0) {
                holder.rightButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.rightButton, View.GONE);
                int leftVisibility = order.isWeixinOrder() ? View.GONE : View.VISIBLE;
                holder.leftButton.setVisibility(leftVisibility);
                VdsAgent.onSetViewVisibility(holder.leftButton, leftVisibility);
            } else {
                holder.rightButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.rightButton, View.VISIBLE);
                holder.rightButton.setText(order.getActionText());
                int leftVisibility = order.getActionType() == 8 || order.isWeixinOrder() ? View.GONE : View.VISIBLE;
                holder.leftButton.setVisibility(leftVisibility);
                VdsAgent.onSetViewVisibility(holder.leftButton, leftVisibility);
            }
            holder.leftButton.setTag(order.getOrderId());
            holder.rightButton.setTag(R.id.tag_first, order.getActionType());
            holder.rightButton.setTag(R.id.tag_second, order);
            holder.leftButton.setOnClickListener(statusClickListener);
            holder.rightButton.setOnClickListener(actionClickListener);
            // The action bar and its separator collapse together when both buttons are hidden. An
            // order with action type 0 where isWeixinOrder is true therefore shows no action row.
            int layoutVisibility = holder.leftButton.getVisibility()==View.VISIBLE ||holder.rightButton.getVisibility()==View.VISIBLE ? View.VISIBLE:View.GONE;
            holder.actionLayout.setVisibility(layoutVisibility);
            VdsAgent.onSetViewVisibility(holder.actionLayout, layoutVisibility);
            int lineVisibility = holder.leftButton.getVisibility()==View.VISIBLE ||holder.rightButton.getVisibility()==View.VISIBLE ? View.VISIBLE:View.GONE;
            holder.actionLine.setVisibility(lineVisibility);
            VdsAgent.onSetViewVisibility(holder.actionLine, lineVisibility);

            return rowView;
        }

        /**
         * Opens the same detail screen as the outer item click when a product row is tapped. Any
         * exception raised while starting it is swallowed.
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
                    Intent intent;
                    if (order.isWeixinOrder()) {
                        intent = new Intent(getActivity(), WeixinOrderConfirmActivity.class);
                    } else {
                        intent = new Intent(getActivity(), OrderConfirmActivity.class);
                    }
                    intent.putExtra("DetailUri", order.getDetailUri());
                    intent.putExtra("receiver", resultReceiver);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("orderId", order.getOrderId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(CommonUtils.getEnterAnim(getActivity()), CommonUtils.getExitAnim(getActivity()));
                } catch (Exception e) {
                }
            }
        }
        /**
         * Opens the product's link with an ACTION_VIEW intent. It does nothing for a null shop or
         * a link that StringUtils.isEmpty accepts, and swallows exceptions such as having no
         * activity to handle the link.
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
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(shop.getLinkUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    getActivity().overridePendingTransition(CommonUtils.getEnterAnim(getActivity()), CommonUtils.getExitAnim(getActivity()));
                } catch (Exception e) {
                }
            }
        }
        /**
         * Lists one order's products. items is the order's product list itself, and each row links
         * back to the order.
         */
        class ShopItemAdapter extends BaseAdapter{
            OrderEntity order;
            ArrayList<ShopEntity> items = new ArrayList<>();
            int status;
            public ShopItemAdapter( OrderEntity order) {
                this.items=order.getProducts();
                this.status=order.getActionType();
                this.order=order;
            }
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View rowView = getActivity().getLayoutInflater().inflate(R.layout.orderlist_item_layout, null);
                ShopEntity shop = items.get(position);
                ImageView icon = (ImageView) rowView.findViewById(R.id.producturl);
                TextView name = (TextView) rowView.findViewById(R.id.productname);
                TextView price = (TextView) rowView.findViewById(R.id.productprice);
                TextView priceOri = (TextView) rowView.findViewById(R.id.productpriceOri);
                TextView skuDesc = (TextView) rowView.findViewById(R.id.skuDesc);
                TextView count = (TextView)rowView.findViewById(R.id.countNum);
                skuDesc.setText(shop.getSkuDesc());
                count.setText("x"+shop.getCount());
                // Glide is bound to the fragment so the load follows its lifecycle. The default
                // image shows until the product image arrives.
                Glide.with(WeixinOrderSendListFragment.this).load(shop.getImageUrl()).placeholder(R.drawable.default_img).into(icon);
                icon.setOnClickListener(new ShopClickListener(shop));
                name.setText(shop.getName());
                price.setText("￥" + shop.getPrice());
                // Both prices are raw strings with a yuan sign prefixed. The original price is
                // wrapped in a strikethrough span.
                priceOri.setText(strikeThrough("￥" + shop.getOriginalPrice()));
                // The original price is only shown when it is higher than the current one.
                int priceOriVisibility = Double.parseDouble(shop.getOriginalPrice())>Double.parseDouble(shop.getPrice())?View.VISIBLE:View.GONE;
                priceOri.setVisibility(priceOriVisibility);
                VdsAgent.onSetViewVisibility(priceOri, priceOriVisibility);
                // Tapping the product row outside its image opens the order's detail screen, while
                // the image opens the product link.
                rowView.setOnClickListener(new OrderClickListener(order));
                return rowView;
            }
        }
        /**
         * Spans the whole text with a single StrikethroughSpan from index 0 to its length. For
         * example, "￥99" is struck across all three characters.
         */
        private SpannableString strikeThrough(String txt) {
            StringBuilder builder = new StringBuilder();
            builder.append(txt);
            SpannableString output = new SpannableString(builder.toString());
            output.setSpan(new StrikethroughSpan(), 0, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return output;
        }

    }

    /**
     * Dispatches on the order's action type. Cases 1 and 3 ask for confirmation before calling
     * cancelOrder or confirmReceipt. Cases 2, 4 and 5 start another screen and set needReload.
     * Cases 6 to 9 open screens without marking a reload, and any other value does nothing.
     */
    private void handleOrderAction(int status, OrderEntity order) {
        final String orderId = order.getOrderId();
        final int itemId = order.getItemId();
        switch (status) {
            case 1:
                DialogUtils.showConfirmDialog(getActivity(), "确定要取消吗？", "确定", new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        cancelOrder(orderId);
                    }
                });
                break;
            case 2:
                // The pay screen gets the order id, the isWeixinOrder flag, and the order's name
                // and price.
                Intent intent = new Intent(getActivity(), StorePayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("orderId", orderId);
                intent.putExtra("weixinOrder", order.isWeixinOrder());
                intent.putExtra("name", order.getName());
                intent.putExtra("price", order.getPrice());
                startActivity(intent);
                needReload = true;
                break;
            case 3:
                DialogUtils.showConfirmDialog(getActivity(), "是否确认收货?", new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        confirmReceipt(orderId);
                    }
                });
                break;
            case 4:
                // The evaluation screen gets the order and item ids along with the description,
                // name, image and cityId so it can show the order.
                Intent intentComment = new Intent(getActivity(), OrderEvaluteActivity.class);
                intentComment.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intentComment.putExtra("orderId", orderId);
                intentComment.putExtra("itemId", itemId);
                intentComment.putExtra("desc", order.getDesc());
                intentComment.putExtra("name", order.getName());
                intentComment.putExtra("image", order.getImage());
                intentComment.putExtra("cityId", order.getCityId());
                startActivity(intentComment);
                needReload = true;
                break;
            case 5:
                // Opens the same pay screen as case 2 but passes only the order id.
                Intent refundIntent = new Intent(getActivity(), StorePayActivity.class);
                refundIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                refundIntent.putExtra("orderId", orderId);
                startActivity(refundIntent);
                needReload = true;
                break;
            case 6:
                // Reopens the evaluation screen with update set to true. It omits cityId and the
                // no-user-action flag that case 4 passes.
                Intent finishIntent = new Intent(getActivity(), OrderEvaluteActivity.class);
                finishIntent.putExtra("update", true);
                finishIntent.putExtra("orderId", orderId);
                finishIntent.putExtra("itemId", itemId);
                finishIntent.putExtra("desc", order.getDesc());
                finishIntent.putExtra("name", order.getName());
                finishIntent.putExtra("image", order.getImage());
                startActivity(finishIntent);
                break;
            case 7:
                Intent hotelIntent = new Intent(getActivity(), OrderConfirmActivity.class);
                hotelIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                hotelIntent.putExtra("orderId", order.getOrderId());
                startActivity(hotelIntent);
                break;
            case 8:
                Intent verifyIntent = new Intent(getActivity(), WeixinOrderConfirmActivity.class);
                verifyIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                verifyIntent.putExtra("orderId", order.getOrderId());
                startActivity(verifyIntent);
                break;
            case 9:
                try {
                    // The intent carries only a data uri and no action. If no activity matches,
                    // the exception from startActivity is swallowed and nothing happens.
                    Intent buyIntent = new Intent();
                    buyIntent.setData(Uri.parse(order.getDetailUri()));
                    startActivity(buyIntent);
                } catch (Exception e) {
                }
                break;
            default:
                return;
        }
    }

    /**
     * On success it sets needReload and calls onResume directly. When the network is available,
     * that clears the list and loads page 0 again.
     */
    private void confirmReceipt(String orderId) {
        BirthdayApi.confirmOrderReceipt(orderId, new ApiCallback<BaseResp>() {

            @Override
            public void onStart() {
                showLoading("确认收货...");
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoading();
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, BaseResp respObj) {
                dismissLoading();
                showToast("订单已确认");
                needReload = true;
                onResume();
            }

        });
    }

    private void confirmDelete(final int position) {
        // The order is looked up when the dialog opens. deleteOrder later removes the same
        // position from the adapter once the server confirms.
        final OrderEntity order = adapter.getOrder(position);
        DialogUtils.showConfirmDialog(getActivity(), "确定删除订单吗?", new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int which) {
                deleteOrder(order, position);
            }
        });
    }

    private void deleteOrder(OrderEntity order, final int position) {
        // Orders that are not deletable are rejected locally with a toast, before any request is
        // made.
        if (!order.isDeletable()) {
            showToast("此状态订单无法删除");
            return;
        }
        BirthdayApi.deleteOrder(order.getOrderId(), new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoading("请稍候...");
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoading();
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, BaseResp respObj) {
                dismissLoading();
                // Only the local row is removed. The list is not fetched again, so pageIndex and
                // hasMore keep their values.
                adapter.removeOrder(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Follows the same pattern as confirmReceipt: a successful cancel sets needReload and calls
     * onResume to fetch page 0 again.
     */
    private void cancelOrder(final String orderId) {
        BirthdayApi.cancelOrder(orderId, new ApiCallback<BaseResp>() {

            @Override
            public void onStart() {
                showLoading("取消订单...");
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoading();
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, BaseResp respObj) {
                dismissLoading();
                showToast("取消订单成功");
                needReload = true;
                onResume();
            }

        });
    }

    /**
     * Caches the child views of one order row so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView orderNoView;
        TextView statusView;
        public ImageView icon;
        TextView rightButton;
        TextView leftButton;
        TextView expiredHint;
        View topMarginLayout;
        MyListView productList;
        View actionLine;
        RelativeLayout actionLayout;
    }


}
