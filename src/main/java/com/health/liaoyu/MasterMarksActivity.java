/*
 * Shows a paged list of marks for one master, with a header of three star scores above it.
 * onCreate reads the master uid, builds the list and its header, then fires two independent
 * requests: one for the star summary that fills the header, and one for the first page of marks.
 * The pull-to-refresh and load-more callbacks move pageIndex and reuse loadMarks, whose callbacks
 * read pageIndex back to choose between replacing and appending data and to undo a failed page
 * step.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.adapter.MarkListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.MasterInfo;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;
import com.willy.ratingbar.ScaleRatingBar;

import org.json.JSONObject;

public class MasterMarksActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.ircv_mark)
    IRecyclerView ircvMark;

    private View headerView;
    private MarkListAdapter marksAdapter;
    /**
     * Set once in onCreate and sent with every star and mark request.
     */
    private String masterUid;
    private TextView tvAnswerQuality;
    private ScaleRatingBar srbAnswerQuality;
    private TextView tvAnswerQualityNum;
    private RelativeLayout llAnswerQuality;
    private TextView tvAnswerAttitude;
    private ScaleRatingBar srbAnswerAttitude;
    private TextView tvAnswerAttitudeNum;
    private RelativeLayout llAnswerAttitude;
    private TextView tvAnswerSpeed;
    private ScaleRatingBar srbAnswerSpeed;
    private TextView tvAnswerSpeedNum;
    private RelativeLayout llAnswerSpeed;
    private LinearLayout rootLayout;
    private FavouriteLoadFooterView loadFooterView;
    /**
     * Zero-based page number shared by onRefresh, onLoadMore and the loadMarks callbacks; it is
     * changed before a request is sent.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_marks);
        ButterKnife.bind(this);
        setTitle("全部评价");

        // When the intent carries JSON, its uid replaces the plain extra.
        masterUid = getIntent().getStringExtra("uid");
        JSONObject json = getIntentJson();
        if (json != null) {
            masterUid = json.optString("uid");
        }

        // Order matters: initHeader reads ircvMark's header container, and the two loads use
        // loadFooterView, marksAdapter and rootLayout, which initList and initHeader assign first.
        initList();
        initHeader();
        loadStarInfo();
        loadMarks();

    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ircvMark.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView favouriteHeader = new FavouriteRefreshHeaderView(this);
        favouriteHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(this, 80)));
        ircvMark.setRefreshHeaderView(favouriteHeader);
        // The cast requires the list's load-more footer to be a FavouriteLoadFooterView; loadMarks
        // drives its status.
        loadFooterView = (FavouriteLoadFooterView) ircvMark.getLoadMoreFooterView();
        ircvMark.setOnRefreshListener(this);
        ircvMark.setOnLoadMoreListener(this);
        marksAdapter = new MarkListAdapter(this);
        ircvMark.setIAdapter(marksAdapter);
    }

    private void initHeader() {
        // The header is inflated only once and added only while the header container is empty, so
        // a second call neither re-inflates nor adds another copy.
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.header_master_marks,null);
            rootLayout = headerView.findViewById(R.id.rootLayout);
            tvAnswerQuality = headerView.findViewById(R.id.tv_answer_quality);
            srbAnswerQuality = headerView.findViewById(R.id.srb_answer_auality);
            tvAnswerQualityNum = headerView.findViewById(R.id.tv_answer_quality_num);
            llAnswerQuality = headerView.findViewById(R.id.ll_answer_quality);

            tvAnswerAttitude = headerView.findViewById(R.id.tv_answer_attitude);
            srbAnswerAttitude = headerView.findViewById(R.id.srb_answer_attitude);
            tvAnswerAttitudeNum = headerView.findViewById(R.id.tv_answer_attitude_num);
            llAnswerAttitude = headerView.findViewById(R.id.ll_answer_attitude);

            tvAnswerSpeed = headerView.findViewById(R.id.tv_answer_speed);
            srbAnswerSpeed = headerView.findViewById(R.id.srb_answer_speed);
            tvAnswerSpeedNum = headerView.findViewById(R.id.tv_answer_speed_num);
            llAnswerSpeed = headerView.findViewById(R.id.ll_answer_speed);
        }
        if (ircvMark.getHeaderContainer().getChildCount() == 0) {
            ircvMark.addHeaderView(headerView);
        }
    }

    private void loadStarInfo() {
        BirthdayApi.getMasterStar(masterUid, new ApiCallback<MasterInfo.Star>() {
            @Override
            public void onSuccess(int code, final MasterInfo.Star star) {
                // A response that arrives once the activity is finishing, or that carries no star,
                // leaves the header as it is.
                if (MasterMarksActivity.this.isFinishing() || star == null) {
                    return;
                }
                rootLayout.setVisibility(View.VISIBLE);
                // Each visibility change is also reported to VdsAgent with the same value.
                VdsAgent.onSetViewVisibility(rootLayout, View.VISIBLE);
                bindStar(star);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                // On failure the whole star header is hidden.
                rootLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rootLayout, View.GONE);
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void loadMarks() {
        // Requests ten marks for the current pageIndex.
        BirthdayApi.getMasterMarks(masterUid, pageIndex, 10, new ApiCallback<MasterInfo.Mark>() {
            @Override
            public void onStart() {
                showLoadingDialog();
                loadFooterView.setStatus(FavouriteLoadFooterView.Status.LOADING);
            }

            @Override
            public void onSuccess(int code, final MasterInfo.Mark marks) {
                dismissLoadingDialog();
                // An empty page ends paging: the footer shows THE_END and pageIndex keeps the
                // value that produced the empty page.
                if (MasterMarksActivity.this.isFinishing() || marks == null || marks.getMarkList() == null || marks.getMarkList().size() == 0) {
                    ircvMark.setRefreshing(false);
                    loadFooterView.setStatus(FavouriteLoadFooterView.Status.THE_END);
                    return;
                }
                // Page 0 comes from onCreate or onRefresh and replaces the list; any later page is
                // appended.
                if (pageIndex == 0) {
                    marksAdapter.setData(marks.getMarkList());
                } else {
                    marksAdapter.addData(marks.getMarkList());
                }
                ircvMark.setRefreshing(false);
                // The list is non-empty here, so the footer becomes GONE; a short page of 3 still
                // does, and only a later empty page sets THE_END.
                loadFooterView.setStatus(marks.getMarkList().size() > 0 ? FavouriteLoadFooterView.Status.GONE : FavouriteLoadFooterView.Status.THE_END);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                ircvMark.setRefreshing(false);
                // pageIndex is rolled back after a failed load-more, so the next load-more asks
                // for the page that failed again.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                // ERROR covers both a failed refresh and a failed load-more; after a failed page
                // 0, pageIndex stays 0.
                loadFooterView.setStatus(FavouriteLoadFooterView.Status.ERROR);
            }
        });
    }

    private void bindStar(MasterInfo.Star star) {
        if (star == null) {
            return;
        }
        // The bar gets the score rounded up while the label shows it unrounded; a fractional
        // quality such as 4.2 gives a 5-star bar beside the text 4.2.
        srbAnswerQuality.setRating((float) Math.ceil(star.getQuality()));
        tvAnswerQualityNum.setText(star.getQuality() + "");

        srbAnswerAttitude.setRating((float) Math.ceil(star.getAttitude()));
        tvAnswerAttitudeNum.setText(star.getAttitude() + "");

        srbAnswerSpeed.setRating((float) Math.ceil(star.getSpeed()));
        tvAnswerSpeedNum.setText(star.getSpeed() + "");
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes onSuccess replace the adapter's data instead of appending.
        pageIndex = 0;
        loadMarks();
    }

    @Override
    public void onLoadMore() {
        // The index moves before the request so loadMarks asks for the next page.
        pageIndex++;
        loadMarks();
    }
}
