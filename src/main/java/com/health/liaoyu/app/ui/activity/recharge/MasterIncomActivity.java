/*
 * Shows a master's income records with totals, filtered by a date chosen in ChooseDateActivity and
 * grouped by day under section headers. Every request goes through requestIncome, which turns the
 * first entry of birthDataList into year, month and day query values and the second entry, when
 * present, into p_name. A response appends records to the adapter, updates the totals and rebuilds
 * the section titles. loadType tells the shared callback which spinner to stop and whether an
 * empty result shows the empty-date caption, so onLoadMore and onRefresh set it before requesting.
 * The initial request uses the current year and month; returning from the date picker swaps
 * birthDataList and refreshes.
 */
package com.health.liaoyu.app.ui.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.BaseActivity;
import com.health.liaoyu.app.ChooseDateActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.adapter.IncomeDetailAdapter;
import com.health.liaoyu.app.entity.response.MasterIncomeEntity;
import com.health.liaoyu.app.entity.response.MasterIncomeResp;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.app.entity.BirthData;
import com.health.liaoyu.entity.MasterIncomeDetailEntity;
import com.health.liaoyu.new_liaoyu.bean.MasterIncomeRespBean;
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer;
import com.health.liaoyu.new_liaoyu.net.BaseObserver;
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;
import com.health.liaoyu.view.SectionDecoration;

import java.util.ArrayList;

public class MasterIncomActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener{

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_action_title)
    TextView tvActionTitle;
    @BindView(R.id.tv_action_right)
    TextView tvActionRight;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.tv_income)
    TextView tvIncome;
    @BindView(R.id.tv_income_count)
    TextView tvIncomeCount;
    @BindView(R.id.ircyv_income_detail)
    IRecyclerView ircyvIncomeDetail;
    @BindView(R.id.tv_nothing)
    TextView tvNothing;
    @BindView(R.id.tv_nothing_date)
    TextView tvNothingDate;
    @BindView(R.id.tv_tip)
    TextView tvTip;

    private IncomeDetailAdapter adapter;

    /**
     * 0 for load-more and the first load, 1 for refresh; stopLoading and the empty-result branch
     * read it.
     */
    private int loadType;
    /**
     * Next page number sent; advanced on every non-null response, including an empty one, and
     * reset to 0 by onRefresh.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * Taken from the list in initRecyclerView; its status shows or hides the load-more spinner.
     */
    private FavouriteLoadFooterView loadMoreFooter;
    private BirthData currentBirthData;
    /**
     * Date filter reused by every request: element 0 supplies year, month and day, and element 1,
     * when present, supplies p_name.
     */
    private ArrayList<BirthData> birthDataList = new ArrayList<>();
    /**
     * Latest non-empty response, kept for the totals and section titles.
     */
    private MasterIncomeResp incomeResp;
    /**
     * Section-header decoration; setupSectionTitles supplies its titles after each non-empty page.
     */
    private SectionDecoration divider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_layout_master_incom);
        ButterKnife.bind(this);
        // loadData runs after ButterKnife.bind because it configures the bound list; the tip check
        // afterwards only reads preferences and today's month.
        loadData();
        updateTipVisibility();
    }

    @OnClick(R.id.tv_action_right)
    public void gotoDate(){
        Intent intent = new Intent(this, ChooseDateActivity.class);
        // Request code 2 is the one onActivityResult checks to read back the chosen dates.
        startActivityForResult(intent,2);
    }

    @OnClick(R.id.iv_back)
    public void back(){
        finish();
    }

    private void loadData(){
        initRecyclerView();
        // The first request filters on today's year and month only; day stays 0, so it is sent as
        // null.
        SolarDate date = SolarDate.today();
        currentBirthData = new BirthData();
        currentBirthData.setYear(date.getYear());
        currentBirthData.setMonth(date.getMonth());
        birthDataList.add(currentBirthData);
        requestIncome(birthDataList);
    }

    private void updateTipVisibility() {
        // Example: if the saved month is 5 and today is in month 5, the tip is hidden, and any
        // other saved value shows it. Only the month number is compared, not the year.
        boolean hasConfirmed = PrefUtils.getSavedMonth(this) == SolarDate.today().getMonth();
        int visibility = hasConfirmed ? View.GONE : View.VISIBLE;
        tvTip.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(tvTip, visibility);
    }

    private void initRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ircyvIncomeDetail.setLayoutManager(linearLayoutManager);
        FavouriteRefreshHeaderView refreshHeader = new FavouriteRefreshHeaderView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(this, 80));
        refreshHeader.setLayoutParams(layoutParams);
        ircyvIncomeDetail.setRefreshHeaderView(refreshHeader);
        ircyvIncomeDetail.setRefreshEnabled(true);
        ircyvIncomeDetail.setLoadMoreEnabled(true);
        ircyvIncomeDetail.setOnRefreshListener(this);
        ircyvIncomeDetail.setOnLoadMoreListener(this);
        // The cast requires the list's load-more footer to be a FavouriteLoadFooterView.
        loadMoreFooter = (FavouriteLoadFooterView) ircyvIncomeDetail.getLoadMoreFooterView();
        adapter = new IncomeDetailAdapter(this);
        ircyvIncomeDetail.setIAdapter(adapter);
        divider = new SectionDecoration(this,CommonUtils.dip2px(this, 2), CommonUtils.dip2px(this, 40), CommonUtils.sp2px(this, 14.0F));
        divider.setTextOffset((float) CommonUtils.dip2px(this, 20));
        divider.setDividerDrawable(getResources().getDrawable(R.drawable.line_black));
        // Two header positions come before the first record; isSectionStart subtracts the same 2.
        divider.setHeaderCount(2);
        ircyvIncomeDetail.addItemDecoration(divider);
        ircyvIncomeDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only when the list cannot move further up, that
                // is, when it rests at its top.
                boolean canScrollVertically = recyclerView.canScrollVertically(-1);
                if(!canScrollVertically){
                    divider.setScrolledToTop(true);
                }else{
                    divider.setScrolledToTop(false);
                }
            }
        });
    }

    private void requestIncome(ArrayList<BirthData> dates){
        if(dates == null){
            return;
        }
        BirthData data = null;
        BirthData data1 = null;
        if(dates.size() > 1){
            data = dates.get(0);
            data1 = dates.get(1);
        }else {
            data = dates.get(0);
        }
        // A zero field is sent as null rather than "0"; the same strings are reused for the
        // empty-result caption.
        String year = data.getYear() == 0 ? null : "" + data.getYear();
        String month = data.getMonth() == 0 ? null :""+ data.getMonth();
        String day = data.getDay() == 0 ? null : "" + data.getDay();
        String p_name = data1 == null ? null : data1.getDateString();

        // settlement/payoff: the day range runs from the first date to the second date's text.
        new GsonApiHolder().getService().getMasterIncome(year, month, day, p_name, "" + pageIndex, "" + pageSize)
                .compose(new ActivityTransformer<>(this))
                .subscribe(new BaseObserver<MasterIncomeRespBean>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(MasterIncomeRespBean bean) {
                if(isFinishing() || bean == null || bean.getItem() == null){
                    return;
                }
                final MasterIncomeResp response = bean.getItem();
                dismissLoadingDialog();
                // Paging advances before the empty check, so the next load-more asks for the
                // following page even after an empty one.
                pageIndex++;
                stopLoading();
                if(response.getData() == null || response.getData().size() == 0){
                    // During load-more or the first load, an empty result only stops the spinner.
                    // Only a refresh (loadType 1) shows the toast, the empty caption and the
                    // totals. Example: year null, month "3" and day null give the caption
                    // "3月收益明细".
                    if(loadType != 0) {
                        CommonUtils.showToast(MasterIncomActivity.this, "筛选的时间还没有收益记录哦~", 3000);
                        tvNothing.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(tvNothing, View.VISIBLE);
                        tvNothingDate.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(tvNothingDate, View.VISIBLE);
                        String y = TextUtils.isEmpty(year) ? "" : year + "年";
                        String m = TextUtils.isEmpty(month) ? "" : month + "月";
                        String d = TextUtils.isEmpty(day) ? "" : day + "日";
                        tvNothingDate.setText(y + m + d + "收益明细");
                        showSummary(response);
                    }
                }else {
                    tvNothingDate.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tvNothingDate, View.GONE);
                    tvNothing.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tvNothing, View.GONE);
                    // Records are appended, so section titles are rebuilt over every loaded page,
                    // not just this one.
                    incomeResp = response;
                    adapter.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                    showSummary(incomeResp);
                    setupSectionTitles(incomeResp);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if(isFinishing()){
                    return;
                }
                dismissLoadingDialog();
                stopLoading();
                toastOnUiThread(e.getMessage());
            }
        });
    }

    private void stopLoading(){
        // Load-more hides the footer, refresh stops the pull spinner, and 2 has nothing to stop.
        switch (loadType) {
            case 0:
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
                break;

            case 1:
                ircyvIncomeDetail.setRefreshing(false);
                break;
            case 2:
                break;
        }
    }

    /**
     * One entry per listed record (all pages so far), in list order: the record's day, and what
     * the listed records of that day earned together. Records of one day share a section.
     */
    private ArrayList<MasterIncomeDetailEntity> extractDetails(MasterIncomeResp response){
        ArrayList<MasterIncomeDetailEntity> details = new ArrayList<>();
        // Two passes: the first sums amounts per day key, and the second emits an entry per record
        // carrying its day's sum. Example: two records keyed to the same day with amounts 300 and
        // 200 each get 500.
        java.util.Map<String, Integer> dayTotals = new java.util.HashMap<>();
        for (MasterIncomeEntity item : adapter.getItems()) {
            String day = day(item);
            Integer total = dayTotals.get(day);
            dayTotals.put(day, (total == null ? 0 : total) + item.getAmount());
        }
        for (MasterIncomeEntity item : adapter.getItems()) {
            details.add(new MasterIncomeDetailEntity(day(item), dayTotals.get(day(item))));
        }
        return details;
    }

    /**
     * The day key is the first 10 characters of the time text, the whole text when it is 10
     * characters or shorter, and an empty string for a null time.
     */
    private static String day(MasterIncomeEntity item) {
        String time = item.getTime() == null ? "" : item.getTime();
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    private void setupSectionTitles(MasterIncomeResp response){
        final ArrayList<MasterIncomeDetailEntity> details = extractDetails(response);
        if(details == null || details.size() == 0){
            return;
        }
        divider.setSectionTextProvider(new SectionDecoration.SectionTextProvider() {
            @Override
            public String getSectionTitle(int position) {
                if(details == null || details.size() == 0){
                    return null;
                }
                // A negative position is clamped to 0, and a position past the last record yields
                // an empty title.
                position = position < 0 ? 0 :position;
                String name = "";
                int price = 0;
                if(details != null && details.size() > position && position >= 0) {
                    name = details.get(position).getTitle() == null ? "" : details.get(position).getTitle();
                    price = details.get(position).getAmount();
                    // Amounts are in hundredths, so 500 becomes 5.0 before formatMoney.
                    return name + "收益明细:" + CommonUtils.formatMoney(price / 100.00);
                }
                return "";
            }

            @Override
            public boolean isSectionStart(int position) {
                if(details == null || details.size() == 0){
                    return false;
                }
                // Shifts past the two header positions, so adapter position 2 is the first record
                // and always starts a section; lower positions become negative and return false.
                position = position - 2;
                if(position == 0){
                    return true;
                }
                // A later record starts a section only when its day differs from the previous
                // record's.
                if(position > 0 && !details.get(position).getTitle().equals(details.get(position - 1).getTitle())){
                    return true;
                }
                return false;
            }
        });
    }

    private void showSummary(MasterIncomeResp response){
        // Totals come in hundredths and are divided by 100.00 before formatting; the count line
        // shows the total and settled record counts.
        tvIncome.setText(CommonUtils.formatMoney(response.getTotal_amount() / 100.00));
        tvIncomeCount.setText("共" + response.getTotal_num() + "笔，已结算" + response.getTotal_pay_num() + "笔");
    }

    @Override
    public void onLoadMore() {
        // The spinner is shown only if the footer allows it, but the request is sent either way.
        if(loadMoreFooter.canLoadMore()){
            loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.LOADING);
        }
        loadType = 0;
        requestIncome(birthDataList);
    }

    @Override
    public void onRefresh() {
        // Clears the list and restarts at page 0 with the current filter; loadType 1 makes
        // stopLoading end the pull spinner.
        pageIndex = 0;
        if(adapter != null){
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        loadType = 1;
        requestIncome(birthDataList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2 && resultCode == RESULT_OK){
            if(data != null) {
                // Replaces the whole filter with the chosen dates; without result data the
                // previous filter is kept, but the list still refreshes.
                birthDataList = (ArrayList<BirthData>) data.getSerializableExtra("dates");
            }
            onRefresh();
            updateTipVisibility();
        }
    }
}
