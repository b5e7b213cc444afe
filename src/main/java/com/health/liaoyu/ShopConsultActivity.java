/*
 * Shows the consultation questions posted about one goods item in one city and lets the user post
 * a new question. The goods and city ids come from intent extras. A JSON "intent" query parameter
 * on the data URI overrides them when it can be decoded and parsed. loadConsults fetches pages of
 * 20 using the page counter and appends them to consultList, which the adapter reads directly.
 * onLoadMore uses the loading and hasMore flags to decide whether to request another page. A
 * successful post inserts a local entry with an empty reply at the top of the list.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.ShopItemConsultEntity;
import com.health.liaoyu.entity.ShopItemConsultItem;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements both listener interfaces, but only load-more is registered on the list and onRefresh
 * is empty.
 */
public class ShopConsultActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    private ConsultAdapter adapter;
    EditText inputEditText;
    private IRecyclerView recyclerView;
    private FavouriteLoadFooterView loadMoreFooter;
    /**
     * Backing list shared with ConsultAdapter: server pages are appended at the end, and questions
     * posted from this screen are inserted at index 0.
     */
    private ArrayList<ShopItemConsultItem> consultList = new ArrayList<>();
    /**
     * Page number sent with each list request; it starts at 0 and is incremented only after a page
     * that returned items.
     */
    private int page;
    /**
     * Set to true in onLoadMore before a request and cleared in both the success and error
     * callbacks, so scrolling cannot start overlapping requests.
     */
    private boolean loading = false;
    private int goodsId;
    private int cityId;
    private boolean hasMore = true;
    private String orderId;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cake_ask);
        recyclerView = (IRecyclerView) findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.empty);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Pull-to-refresh is turned off, so the header view set below is never pulled into view.
        recyclerView.setRefreshEnabled(false);

        FavouriteRefreshHeaderView header = new FavouriteRefreshHeaderView(this);
        int headerSize = CommonUtils.dip2px(this, 80);
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerSize));
        recyclerView.setRefreshHeaderView(header);

        loadMoreFooter = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(this);
        inputEditText = (EditText) findViewById(R.id.input);

        setTitle("留言");
        Intent in = getIntent();

        // Each missing extra defaults to 0, and orderId stays null unless the extra is present.
        goodsId = in.getIntExtra("goodsId", 0);
        cityId = in.getIntExtra("cityId", 0);
        orderId = in.getStringExtra("orderId");

        // 从intent参数中拿参数
        Uri data = in.getData();
        // The deep-link value is URL-decoded and then parsed as JSON; optInt yields 0 for an
        // absent key, so a JSON without goodsId resets it to 0, and any decode or parse exception
        // is only printed, keeping the extras' values.
        if (data != null) {
            String str_intent = data.getQueryParameter("intent");

            try {
                str_intent = URLDecoder.decode(str_intent, "utf-8");
                JSONObject json_intent = new JSONObject(str_intent);

                goodsId = json_intent.optInt("goodsId");
                cityId = json_intent.optInt("cityId");

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        adapter = new ConsultAdapter();
        recyclerView.setIAdapter(adapter);

        ((Button)findViewById(R.id.send)).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                String text = inputEditText.getText().toString().trim();
                // Input is trimmed first, so whitespace-only text counts as empty.
                if (StringUtils.isEmpty(text)) {
                    showToast("请输入要咨询的内容");
                    return;
                }

                // Four characters or fewer are rejected, so a five-character question is the
                // shortest accepted.
                if (text.length() <= 4) {
                    showToast("这么点字描述不清吧？说的详细点吧");
                    return;
                }

                final Person currentUser = MyApplication.getInstance().getCurrentUser();

                // 拼接orderId
                String content = text;
                // The order id is appended directly after the text with no separator: text "need
                // help" and orderId "88" give "need helporderId:88".
                if (StringUtils.isNotEmpty(orderId)) {
                    content = text + "orderId:" + orderId;
                }

                BirthdayApi.postShopConsult(goodsId, cityId, content, currentUser.getUid(), new ApiCallback<BaseResp>() {
                    @Override
                    public void onSuccess(int rc, BaseResp result) {
                        dismissLoadingDialog();
                        showToast("您的咨询我们已经收到，我们的客服会尽快处理。谢谢");

                        ShopItemConsultItem consult = new ShopItemConsultItem();
                        consult.setUserId(currentUser.getUid());
                        // The local entry stores the text without the order suffix, and its empty
                        // reply keeps the reply area hidden when bound.
                        consult.setContent(text);
                        consult.setReply("");
                        consultList.add(0, consult);

                        inputEditText.setText("");
                        adapter.notifyDataSetChanged();
                        // Makes the list visible again in case an earlier empty first page set it
                        // to INVISIBLE.
                        recyclerView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
                    }

                    @Override
                    public void onStart() {
                        showLoadingDialog("请稍候...");
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        dismissLoadingDialog();
                        showToast(e.getMessage());
                    }
                });

            }
        });

        // The first request goes out with page 0 and does not set the loading flag.
        loadConsults();
    }

    /**
     * 加载咨询列表
     */
    public void loadConsults() {
        // 请求咨询列表
        BirthdayApi.getShopConsultList(goodsId, cityId, page, 20, new ApiCallback<ShopItemConsultEntity>() {

            @Override
            public void onSuccess(int rc, ShopItemConsultEntity result) {
                loading = false;
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
                // An empty or null page shows the empty text only when nothing is listed yet; in
                // every case the page counter is left unchanged.
                if (result == null || result.getItems() == null || result.getItems().size() == 0) {
                    if (consultList.size() == 0) {
                        recyclerView.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(recyclerView, View.INVISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                    }

                    return;
                }

                hasMore = result.getItems().size() != 0;

                consultList.addAll(result.getItems());
                adapter.notifyDataSetChanged();

                page++;
            }

            @Override
            public void onStart() {
                // The footer shows its loading state until either outcome sets it back to GONE.
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.LOADING);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                loading = false;
                showToast(e.getMessage());
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the page counter when the activity is destroyed.
        page = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart here and to onPageEnd in onPause, so the two
        // calls pair up.
        MobclickAgent.onPageStart("shopItemDetail_askFragment"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("shopItemDetail_askFragment");
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        if (!hasMore) {
            // With no more pages, the footer shows its end state instead of starting a request.
            loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.THE_END);
            return;
        }

        if (!loading && hasMore) {
            loading = true;
            loadConsults();
        }
    }

    /**
     * Shows one row per entry in consultList; callers must call notifyDataSetChanged after
     * changing that list.
     */
    class ConsultAdapter extends RecyclerView.Adapter<IViewHolder> {

        @Override
        public int getItemCount() {
            return consultList.size();
        }

        @Override
        public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.cake_ask_item, null);
            ConsultHolder holder = new ConsultHolder(view);
            holder.askView = (TextView) view.findViewById(R.id.ask);
            holder.replyView = (TextView) view.findViewById(R.id.reply);
            holder.replyLayout = (LinearLayout) view.findViewById(R.id.reply_layout);
            return holder;
        }

        @Override
        public void onBindViewHolder(IViewHolder holderView, int position) {
            ConsultHolder holder = (ConsultHolder) holderView;

            ShopItemConsultItem consult = consultList.get(position);
            holder.askView.setText("咨询："+consult.getContent());

            // 没有回复，则隐藏回复布局
            if (TextUtils.isEmpty(consult.getReply().trim())) {
                holder.replyLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.replyLayout, View.GONE);
            }
            else {
                holder.replyLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.replyLayout, View.VISIBLE);
                holder.replyView.setText(consult.getReply());
            }

        }

        class ConsultHolder extends IViewHolder {

            TextView askView, replyView;
            LinearLayout replyLayout;
            View itemView;

            ConsultHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;

            }
        }
    }
}
