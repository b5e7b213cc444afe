/*
 * Shows one type of coupon in a list, fetched from BirthdayApi in pages of 20 under a channel
 * string. onActivityCreated picks the channel, installs the adapter and a scroll listener that
 * fetches the next page near the end of the list, then calls loadCoupons(0), which replaces the
 * rows. The loading and hasMore flags keep the scroll path to one request at a time and stop it
 * after an error, an empty page or a short page. For type 0 the coupon count is written into the
 * app's notice counts and a broadcast is sent. Each row is styled by its coupon's status, and its
 * use button opens the coupon's URL.
 */
package com.health.liaoyu.fragement;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.CouponsActivity;
import com.health.liaoyu.InviteActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.parser.CouponResp;
import com.health.liaoyu.entity.CouponItem;
import com.health.liaoyu.entity.Notice;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.ProgressInterpolator;
import com.health.liaoyu.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CouponFragment extends Fragment {

    private ListView listView;
    private TextView emptyView;
    /**
     * Read from the arguments; sent with every request, and the value 0 also turns on the
     * notice-count update.
     */
    private int type;
    private View rootView;
    private ImageView progressView;
    private CouponAdapter adapter;
    /**
     * Index of the last page loaded: loadCoupons sets it to 0, and the scroll path raises it only
     * after a non-empty page arrives.
     */
    private int page;
    /**
     * Starts as "coupon" and is rewritten in onActivityCreated before any request is made.
     */
    private String channel = "coupon";
    /**
     * True while a scroll-triggered request is outstanding, so further scroll events send no
     * duplicate request.
     */
    private boolean loading = false;
    /**
     * Cleared by errors, empty pages and short pages; only a loadCoupons result that has items
     * sets it back to true.
     */
    private boolean hasMore = true;

    public static CouponFragment newInstance(int type) {
        CouponFragment fragment = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.coupon_layout, null);
        listView = (ListView) rootView.findViewById(R.id.lv);
        progressView = (ImageView) rootView.findViewById(R.id.progress);
        emptyView = (TextView) rootView.findViewById(R.id.no);
        // The empty message is made clickable and opens the invite screen as a single-top
        // activity.
        emptyView.setFocusable(true);
        emptyView.setClickable(true);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(getActivity(), InviteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no referral code the channel is "coupons"; with one it becomes "coupon...coupons".
        // couponsChannel is already set, since field initialisers run before this callback.
        if (StringUtils.isEmpty(CouponsActivity.referralCode)) {
            channel = this.couponsChannel;
        } else {
            channel += "..." + this.couponsChannel;
        }

        // getArguments is used without a null check, so the fragment must be built through
        // newInstance.
        type = getArguments().getInt("type");
        adapter = new CouponAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires only when exactly one item lies below the visible ones, e.g. total 20,
                // first visible 9 and 10 visible, so 9 + 10 + 1 = 20.
                if (firstVisibleItem + visibleItemCount + 1 == totalItemCount && !loading && hasMore) {
                    loading = true;
                    // Asks for page + 1 while page itself is left alone; it advances only in
                    // onSuccess, so a failed or empty reply leaves it unchanged.
                    BirthdayApi.getCoupons(page + 1, 20, type, channel, new ApiCallback<CouponResp>() {
                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onError(BirthdayPlusException exception) {
                            hideLoading();
                            // An error stops scroll loading until a loadCoupons call brings back
                            // items.
                            hasMore = false;
                            loading = false;
                        }

                        @Override
                        public void onSuccess(int code, CouponResp couponResp) {
                            hideLoading();
                            loading = false;
                            // A null reply only clears the loading flag, so the next qualifying
                            // scroll asks for the same page again.
                            if (couponResp == null || couponResp.getCoupons() == null) {
                                return;
                            }
                            if (couponResp.getCoupons().size() == 0) {
                                hasMore = false;
                                return;
                            }
                            page++;
                            // A full page keeps loading open, while a short one ends it, e.g. 20
                            // items gives true and 13 gives false.
                            hasMore = couponResp.getCoupons().size() >= 20;
                            adapter.appendItems(couponResp.getCoupons());
                            // Type 0 list count feeds the TYPE_COUPONS notice, and the broadcast tells
                            // listeners the count changed.
                            if (type == 0) {
                                MyApplication.getInstance().setNoticeCount(Notice.TYPE_COUPONS, adapter.getCount());
                                Intent intent = new Intent("com.health.notice.changed");
                                if (getActivity() != null) {
                                    getActivity().sendBroadcast(intent);
                                }
                            }
                        }
                    });
                }
            }
        });
        // The first fetch goes through loadCoupons so the list starts with page 0's items
        // replacing anything held.
        this.loadCoupons(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("couponFragment");
    }

    /**
     * Replaces the list with the given page and resets page to 0, so later scroll loads continue
     * after the first page; it does not touch the loading flag.
     */
    public void loadCoupons(int startPage) {
        BirthdayApi.getCoupons(startPage, 20, type, channel, new ApiCallback<CouponResp>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                hideLoading();
                hasMore = false;
            }

            @Override
            public void onSuccess(int code, CouponResp couponResp) {
                hideLoading();
                if (couponResp == null || couponResp.getCoupons() == null) {
                    return;
                }
                // After the null check, a gone or finishing activity stops the update, so page and
                // hasMore stay as they were.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (couponResp.getCoupons().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(emptyView, View.GONE);
                    if (adapter == null) {
                        adapter = new CouponAdapter();
                    }
                    // The adapter keeps the response's own list object, and later appendItems
                    // calls add into that list.
                    adapter.setItems(couponResp.getCoupons());
                    listView.setSelection(0);

                    if (type == 0) {
                        MyApplication.getInstance().setNoticeCount(Notice.TYPE_COUPONS, adapter.getCount());
                        Intent intent = new Intent("com.health.notice.changed");
                        getActivity().sendBroadcast(intent);
                    }
                }

                page = 0;
                // hasMore follows whether this reply had any coupons, which re-opens scroll
                // loading after an earlier error.
                hasMore = couponResp.getCoupons().size() != 0;
            }
        });
    }

    public void showLoading() {
        if (getActivity() == null || progressView == null) {
            return;
        }
        // Any running spin is cleared first, so calling showLoading twice restarts the animation
        // rather than layering it.
        this.hideLoading();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_anim);
        animation.setInterpolator(new ProgressInterpolator(1));
        progressView.startAnimation(animation);
    }

    protected void hideLoading() {
        if (progressView != null) {
            progressView.clearAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("couponFragment");
    }

    class CouponAdapter extends BaseAdapter {

        ArrayList<CouponItem> items = new ArrayList<>();

        public void setItems(ArrayList<CouponItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void appendItems(ArrayList<CouponItem> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Items always go to the head of the list; the position argument is not used.
         */
        public void prependItems(int position, ArrayList<CouponItem> items) {
            this.items.addAll(0, items);
            notifyDataSetChanged();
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

        /**
         * Views are inflated only when there is no convertView; recycled rows get their holder
         * back from the view tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponViewHolder holder;
            View v = convertView;
            if (convertView == null) {
                holder = new CouponViewHolder();
                v = getActivity().getLayoutInflater().inflate(R.layout.coupon_item, null);
                holder.titleView = (TextView) v.findViewById(R.id.title);
                holder.lineTopView = (ImageView) v.findViewById(R.id.lineTop);
                holder.rmbView = (TextView) v.findViewById(R.id.rmb);
                holder.numView = (TextView) v.findViewById(R.id.num);
                holder.lineBottomView = (ImageView) v.findViewById(R.id.lineBottom);
                holder.infoView = (TextView) v.findViewById(R.id.info);
                holder.expiredView = (TextView) v.findViewById(R.id.expiredTitle);
                holder.timeView = (TextView) v.findViewById(R.id.time);
                holder.timeTwoView = (TextView) v.findViewById(R.id.timeTwo);
                holder.useButton = (TextView) v.findViewById(R.id.use);
                holder.leftPart = (RelativeLayout) v.findViewById(R.id.leftPart);
                holder.rightPart = (LinearLayout) v.findViewById(R.id.rightPart);
                v.setTag(holder);
            } else {
                holder = (CouponViewHolder) v.getTag();
            }
            CouponItem couponItem = items.get(position);
            holder.titleView.setText(couponItem.getTitle());
            holder.infoView.setText(couponItem.getInfo());
            int infoVisibility = StringUtils.isEmpty(couponItem.getInfo()) ? View.INVISIBLE : View.VISIBLE;
            holder.infoView.setVisibility(infoVisibility);
            VdsAgent.onSetViewVisibility(holder.infoView, infoVisibility);
            holder.numView.setText(couponItem.getNum() + "");
            // The time is split on spaces: "a b" gives "a" and "b", and a value with no space
            // gives the whole string and an empty second line.
            String[] times = couponItem.getTime().split(" ");
            String time = times.length > 0 ? times[0] : "";
            String timeTwo = times.length > 1 ? times[1] : "";
            holder.timeView.setText(time);
            holder.timeTwoView.setText(timeTwo);

            // Status 0 draws the row in white with a usable button; any other status turns it
            // grey, labelled used for 1 and expired for the rest.
            int status = couponItem.getStatus();

            holder.titleView.setTextColor(status == 0 ? Color.WHITE : Color.parseColor("#b8b8b8"));
            holder.lineTopView.setBackgroundColor(status == 0 ? Color.WHITE : Color.parseColor("#b8b8b8"));
            holder.rmbView.setTextColor(status == 0 ? Color.WHITE : Color.parseColor("#b8b8b8"));
            holder.numView.setTextColor(status == 0 ? Color.WHITE : Color.parseColor("#b8b8b8"));
            holder.lineBottomView.setBackgroundColor(status == 0 ? Color.WHITE : Color.parseColor("#b8b8b8"));
            holder.infoView.setTextColor(status == 0 ? Color.WHITE : Color.parseColor("#b8b8b8"));
            holder.expiredView.setTextColor(status == 0 ? Color.WHITE : Color.parseColor("#b8b8b8"));
            holder.timeView.setTextColor(status == 0 ? Color.WHITE : Color.parseColor("#b8b8b8"));
            holder.timeTwoView.setTextColor(status == 0 ? Color.WHITE : Color.parseColor("#b8b8b8"));
            holder.useButton.setBackgroundResource(status == 0 ? R.drawable.btn_white_selector : 0);
            holder.useButton.setTextColor(status == 0 ? Color.WHITE : Color.parseColor("#b8b8b8"));
            holder.useButton.setText(status == 0 ? "立即使用" : (status == 1 ? "已使用" : "已过期"));
            // The label is 11 sp for a usable coupon and 18 sp for the used or expired text.
            holder.useButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, status == 0 ? 11 : 18);

            if (status == 0) {
                // A usable coupon with discount 0 gets the yellow backgrounds; any other discount
                // gets the red ones.
                holder.leftPart.setBackgroundResource(couponItem.getDiscount() == 0 ? R.drawable.coupon_yellow_left : R.drawable.coupon_red_left);
                holder.rightPart.setBackgroundResource(couponItem.getDiscount() == 0 ? R.drawable.coupon_yellow_right : R.drawable.coupon_red_right);
            } else {
                holder.leftPart.setBackgroundResource(R.drawable.coupon_grey_left);
                holder.rightPart.setBackgroundResource(R.drawable.coupon_grey_right);
            }

            // A new listener is set on each bind, so a recycled row always acts on the coupon it
            // now shows.
            holder.useButton.setOnClickListener(new CouponClickListener(couponItem));
            return v;
        }
    }

    class CouponViewHolder {
        TextView titleView;
        TextView numView;
        TextView infoView;
        TextView expiredView;
        TextView timeView;
        TextView timeTwoView;
        ImageView lineTopView;
        ImageView lineBottomView;
        TextView rmbView;
        TextView useButton;
        LinearLayout rightPart;
        RelativeLayout leftPart;
    }

    class CouponClickListener implements View.OnClickListener {

        CouponItem item;

        public CouponClickListener(CouponItem item) {
            this.item = item;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            CommonUtils.onEvent(getActivity(), "coupon_action", "coupon_use");
            // The click event is logged first; then coupons with no URL, locked coupons and status
            // 2 coupons open nothing.
            if (StringUtils.isEmpty(item.getUrl()) || item.isLocked() || item.getStatus() == 2) {
                return;
            }
            try {
                Intent intent = new Intent();
                // The coupon's src is merged into its URL before parsing. Any exception from
                // building the Intent or starting the activity, such as having no activity to
                // handle the URI, is swallowed.
                intent.setData(Uri.parse(CommonUtils.bindSrcToUri(item.getUrl(), item.getSrc())));
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (Exception e) {
                return;
            }

        }
    }

    /**
     * Set when the instance is built, before onActivityCreated reads it to pick the channel.
     */
    private final String couponsChannel = "coupons";

    /**
     * Does nothing until the adapter exists; status is passed through as prependItems' position,
     * which is ignored, so the items always land at the top and the empty view is hidden.
     */
    public void prependCoupons(int status, ArrayList<CouponItem> items) {
        if (adapter != null) {
            adapter.prependItems(status, items);
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount());
            emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyView, View.GONE);
        }
    }
}
