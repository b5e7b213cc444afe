/*
 * Shows a paged list of questions other users asked, grouped into sections by asker nickname, with
 * a header band drawn above each group. onCreateView binds the views, sets up the IRecyclerView,
 * creates the adapter and section decoration, then requests page 0. Pull-to-refresh, the retry
 * views and setFilter reset to the first page through onRefresh, and load-more asks for the next
 * one. Each successful response is flattened into the adapter and decides whether the empty view
 * shows. Failures show either the no-network view or the empty view.
 */
package com.health.liaoyu.fragement;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;
import com.health.liaoyu.UserQuestionActivity;
import com.health.liaoyu.adapter.AskToMeAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.AskTomeResp;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;
import com.health.liaoyu.view.SectionDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 别人问我们
 */
public class AskToMeFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.irv_common)
    IRecyclerView irvCommon;
    @BindView(R.id.noInternetLayout)
    LinearLayout noInternetLayout;
    @BindView(R.id.rl_nothing)
    RelativeLayout rlNothing;
    @BindView(R.id.btn_nothing_img_refresh)
    Button btnNothingImgRefresh;
    /**
     * Created in initListeners. The section callback and the title drawing both read its items, so
     * it must exist before the decoration draws or a response arrives.
     */
    private AskToMeAdapter adapter;
    private int pageSize = 10;
    /**
     * Zero-based page to request next: loadData sends it, each successful response increments it,
     * and onRefresh resets it to 0.
     */
    private int pageIndex = 0;
    /**
     * Sent with every request; setFilter replaces it and reloads.
     */
    private String filterType = "all";
    /**
     * Counts failed requests and is never lowered here. Once it is above zero, every onRefresh
     * also asks the host activity to reload its profile.
     */
    private int errorCount = 0;
    private SectionDecoration decoration;
    /**
     * Metrics of whichever paint drawGroupTitle set last; getTextHeight reads this field, so its
     * value depends on the order of those calls.
     */
    private Paint.FontMetrics fontMetrics;
    /**
     * Height of a section header band in pixels (53dp), used by the decoration and by both draw
     * paths.
     */
    private int headerHeight;
    private SectionDecoration.SectionTextProvider groupCallback;
    /**
     * True while the list cannot scroll further up. The scroll listener sets it and the sticky
     * header is skipped while it holds.
     */
    private boolean atTop = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views must be bound before the init methods touch them. initListeners creates the
        // adapter before loadData runs, because the response callbacks add items to it.
        View view = View.inflate(getActivity(), R.layout.fragment_myquestion, null);
        ButterKnife.bind(this, view);
        initRecyclerView();
        initListeners();
        loadData();
        return view;
    }

    /**
     * Points the three retry views at onRefresh, then creates the adapter and finishes list setup.
     * That setup applies the layout manager and refresh header again, then adds the refresh and
     * load-more listeners, the section decoration, the adapter and a scroll listener that tracks
     * atTop. initDecoration runs before addItemDecoration because it is what creates decoration.
     */
    private void initListeners() {
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onRefresh();
            }
        });
        rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onRefresh();
            }
        });		btnNothingImgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onRefresh();
            }
        });
        adapter = new AskToMeAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        irvCommon.setLayoutManager(manager);
        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getContext());
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(getActivity(), 80)));
        irvCommon.setRefreshHeaderView(refreshHeaderView);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
        initDecoration();
        irvCommon.addItemDecoration(decoration);
        irvCommon.setIAdapter(adapter);
        irvCommon.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false once the list is scrolled to its very top, so
                // atTop becomes true only there.
                if ( !recyclerView.canScrollVertically(-1)) atTop = true;
                else atTop = false;
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        irvCommon.setLayoutManager(manager);
        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getContext());
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(getContext(), 80)));
        irvCommon.setRefreshHeaderView(refreshHeaderView);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
    }

    /**
     * Builds the SectionDecoration that reserves a headerHeight band above rows starting a group.
     * The decoration asks groupCallback where groups begin and leaves all drawing to the
     * GroupDrawListener below.
     */
    private void initDecoration() {
        //创建 分组头部 Decoration
        decoration = new SectionDecoration(getContext());
        //设置分割线高度
        decoration.setDividerHeight(CommonUtils.dp2px(getContext(), 2));

        //设置 header 高度
        headerHeight = CommonUtils.dp2px(getContext(), 53);
        decoration.setHeaderHeight(headerHeight);
        // Two leading and two trailing adapter positions are not data rows, which is why the
        // callbacks subtract 2 before indexing adapter items.
        decoration.setHeaderCount(2);
        decoration.setFooterCount(2);

        //设置 头部分组文字
        groupCallback = new SectionDecoration.SectionTextProvider() {
            @Override
            public boolean isSectionStart(int position) {

                // With no loaded items no position starts a section, so nothing is drawn.
                if (adapter.getItems()!=null &&adapter.getItems().size()!=0){
                    // Adapter position 2 is the first data row (index 0), which always starts a
                    // section; positions 0 and 1 give negative indexes and return false.
                    int disPosition = position-2;
                   if (disPosition ==0){
                       return true; //  第一个
                   }  else if (disPosition >0){
                       String currentTitle = adapter.getItems().get(disPosition).getNickname();
                       String preTitle = adapter.getItems().get(disPosition-1).getNickname();
                       boolean substring1 = currentTitle.contains(preTitle.subSequence(0, preTitle.length()));
                       boolean substring2 = preTitle.contains(currentTitle.subSequence(0, currentTitle.length()));
                       boolean equal = substring1 || substring2;
                       // Returns false only when both nicknames are identical, since containment
                       // both ways with equal length means equal strings. For example "Ann" after
                       // "Anna" has a containment match but lengths 3 and 4, so a new section
                       // starts.
                       return (!equal || currentTitle.length() != preTitle.length());
                   } else {
                       return false;
                   }
                } else {
                    return false;
                }
            }

            @Override
            public String getSectionTitle(int position) {
                return null;
            }

        };
        decoration.setSectionTextProvider(groupCallback);

        //创建Paint,可以设置字体颜色等
        final Paint dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.bg_color));
        dividerPaint.setAntiAlias(true);

        decoration.setGroupDrawListener(new SectionDecoration.GroupDrawListener() {

            @Override
            public void onDrawGroups(Canvas canvas, RecyclerView parent,
                          RecyclerView.State state) {
                // For each visible child, the band runs from headerHeight above its top down to
                // its top, across the padded width.
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = parent.getChildAt(i);
                    final int left = parent.getPaddingLeft();
                    final int top = view.getTop() - headerHeight;
                    final int right = parent.getWidth() - parent.getPaddingRight();
                    final int bottom = view.getTop();
                    int position = parent.getChildAdapterPosition(view);
                    // Excludes the two trailing positions and only draws where a group starts.
                    if (position < state.getItemCount() - 2 && groupCallback.isSectionStart(position)) {
                        // The first visible child gets only the background here. Its title comes
                        // from onDrawStickyGroup, which paints over the top of the list.
                        if (i != 0)
                        {
                            //绘制 GroupTitle 的背景和文字
                            drawDivider(canvas, left, top, right, bottom, dividerPaint);
                            drawGroupTitle(canvas, left, top, right, bottom, position-2);
                        }   else{
                           drawDivider(canvas, left, top, right, bottom, dividerPaint);
                       }
                    }
                }
            }

            @Override
            public void onDrawStickyGroup(Canvas canvas, RecyclerView parent,
                          RecyclerView.State state) {
                // Keeps the band for the first visible row's group pinned at the top of the list.
                final int left = parent.getPaddingLeft();
                final int right = parent.getWidth() - parent.getPaddingRight();
                final View view = parent.getChildAt(0);
                int position = parent.getChildAdapterPosition(view);

                if (position+1 < state.getItemCount() - 2) {
                    final int bottom = view.getBottom();
                    // When the next row starts a group and the first row's bottom is at or above
                    // headerHeight, the band shrinks to end at that bottom so the next header
                    // pushes it up. For example, with headerHeight 159px and a bottom of 100, the
                    // band spans 0 to 100 and the title baseline rises by 59px.
                    if (view.getBottom() <= headerHeight && groupCallback.isSectionStart(position+1)) {
                        //绘制 GroupTitle 的背景和文字
                        drawDivider(canvas, left, 0, right, bottom, dividerPaint);
                        drawGroupTitle(canvas, left, 0, right, bottom, position-2);
                    } else {
                        final int top = view.getTop();
                       // At the very top the row's own header from onDrawGroups is already
                       // visible, so no sticky copy is drawn.
                       if (atTop){
                           return;
                       }
                       drawDivider(canvas, left, top, right, headerHeight, dividerPaint);
                        drawGroupTitle(canvas, left, top, right, headerHeight, position-2);
                    }
                }
            }

        });
    }

    private void drawDivider(Canvas canvas, int left, int top, int right, int bottom, Paint dividerPaint) {
        canvas.drawRect(left, top, right, bottom, dividerPaint);
    }

    /**
     * Draws the nickname in bold 18sp followed by a 12sp gold line of answer count, experience and
     * credit for the item at the given index. Both are vertically placed relative to bottom, so a
     * shrinking band moves the text with it.
     */
    private void drawGroupTitle(Canvas canvas, int left, int top, int right, int bottom, int position) {
        TextPaint name = new TextPaint();
        name.setColor(getResources().getColor(R.color.dark_light));
        name.setTextSize(CommonUtils.sp2px(getContext(), 18f));
        fontMetrics = name.getFontMetrics();
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        name.setTypeface(font);

        StringBuffer mCompanyStringB = new StringBuffer();
        List<AskTomeResp.ItemsBean.ListBean> items =  adapter.getItems();
        String nickname = "";
        // Positions just below the first data row come in negative and are clamped to the first
        // item.
        if (position<0){
            position = 0;
        }
        // If the index is past the loaded items, both strings stay empty and nothing visible is
        // drawn.
        if (items!=null && items.size() >position && position >=0){
            nickname = items.get(position).getNickname()+ "/ ";
            mCompanyStringB.append("答题：");
            mCompanyStringB.append(items.get(position).getAnswerCount()+ "  ");
            mCompanyStringB.append("经验：");
            mCompanyStringB.append(items.get(position).getExperience()+ "  ");
            mCompanyStringB.append("信用：");
            mCompanyStringB.append(items.get(position).getCredit()+"" );
        }
        float d = fontMetrics.descent;
        // headerHeight / 2 is integer division. For example, with bottom 159, headerHeight 159 and
        // a text height of 56, baseline = 159 - 79 + 14 = 94.
        float baseline = bottom- headerHeight /2 + ((float) getTextHeight())/4;
        canvas.drawText(nickname, left + CommonUtils.dp2px(getContext(), 20), baseline, name);

        TextPaint company = new TextPaint();
        company.setTextSize(CommonUtils.sp2px(getContext(), 12f));
        company.setColor(getResources().getColor(R.color.gold));
        // The stats text starts right after the measured nickname width, after the same 20dp left
        // inset.
        float offsetX = left  + CommonUtils.dp2px(getContext(), 20) + name.measureText(nickname);
        fontMetrics = company.getFontMetrics();
         d = fontMetrics.descent;
        // fontMetrics now holds the 12sp paint's metrics, so getTextHeight is smaller and this
        // baseline sits slightly higher than the nickname's.
        float offsetY = bottom- headerHeight /2 + ((float) getTextHeight())/4;
        canvas.drawText(mCompanyStringB.toString(), offsetX , offsetY, company);
    }

    private double getTextHeight() {
        // Full line height (bottom minus top) of the stored metrics, rounded up; fontMetrics must
        // be set by drawGroupTitle before this is called.
        return Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setFilter(String filter){
        // When the filter changes, the list restarts from the first page through onRefresh.
        if (filter!=filterType){
            filterType = filter;
            onRefresh();
        }
    }

    public void loadData() {
        // Requests page pageIndex with pageSize rows for filterType. The callbacks update the
        // paging state and the list.
        BirthdayApi.getAskToMeList(null, pageSize + "", pageIndex + "",filterType, new ApiCallback<AskTomeResp>() {

            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            @Override
            public void onSuccess(int statusCode, AskTomeResp userList) {
                // Stops here if the hosting activity is gone or finishing, so views of a detached
                // fragment are not touched.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                dismissLoading();
                noInternetLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noInternetLayout, View.GONE);
                rlNothing.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rlNothing, View.GONE);

                // On the first page the old rows are cleared before the new ones are appended.
                if (pageIndex == 0 && adapter!=null) {
                    adapter.clear();
                }
                // Advanced even when the response carries no items, so the next load-more asks for
                // the following page.
                pageIndex++;
                if (userList != null && userList.getItems() != null) {
                    irvCommon.setRefreshing(false);
                    updateEmptyState(userList);
                }
            }

            @Override
            public void onError(BirthdayPlusException error) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                errorCount++;
                dismissLoading();
                irvCommon.setRefreshing(false);
                // Without a network the no-network view is shown; otherwise the empty view is
                // shown, and both offer a retry through onRefresh.
                if(!isNetworkAvailable()){
                    if(noInternetLayout!=null){
                        noInternetLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(noInternetLayout, View.VISIBLE);
                    }
                    if(rlNothing!=null){
                        rlNothing.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(rlNothing, View.GONE);
                    }
                }else{
                    if(noInternetLayout!=null){
                        noInternetLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(noInternetLayout, View.GONE);
                    }
                    if(rlNothing!=null){
                        rlNothing.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(rlNothing, View.VISIBLE);
                    }
                }
                showToast(error.getMessage());
            }
        });

    }

    /**
     * Appends the response to the adapter through flattenItems, then shows the empty view only if
     * the adapter holds no rows at all.
     */
    private void updateEmptyState(AskTomeResp resp) {
        List<AskTomeResp.ItemsBean.ListBean> flattenItems = flattenItems(resp);
        if(flattenItems==null ||flattenItems.size() ==0){
            rlNothing.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rlNothing, View.VISIBLE);
        }   else{
            rlNothing.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rlNothing, View.GONE);
        }
    }

    /**
     * Concatenates the list of every non-null group, appends the result to the adapter and returns
     * the adapter's full list. For example, after a page of 10 rows, a second page with 0 rows
     * still returns 10 items, so the empty view stays hidden.
     */
    private List<AskTomeResp.ItemsBean.ListBean> flattenItems(AskTomeResp resp) {
        List<AskTomeResp.ItemsBean.ListBean> listBeans = new ArrayList<AskTomeResp.ItemsBean.ListBean>();
        for (int i = 0;i<resp.getItems().size();i++){
            if (resp.getItems().get(i)!=null){
                listBeans.addAll(resp.getItems().get(i).getList());
            }
        }
        adapter.addItems(listBeans);
        return adapter.getItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        // Uses the pageIndex left by the last successful response, so it fetches the next page.
        loadData();
    }

    @Override
    public void onRefresh() {
        // After any earlier failure the host activity is cast to UserQuestionActivity to reload
        // the profile. This requires that activity as host, or the cast throws ClassCastException.
        if (errorCount >0 ) {
            if (getActivity() != null) {
                UserQuestionActivity activity = (UserQuestionActivity) getActivity();
                activity.loadProfile() ;
            }
        }
        // Paging restarts at 0 and the rows are cleared before the reload so old rows do not
        // remain.
        pageIndex = 0;
        if(adapter!=null){
            adapter.clear() ;
        }
        loadData();
    }

}
