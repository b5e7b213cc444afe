/*
 * Shows a paged list whose data source and adapter depend on the type string, and wires the
 * pull-to-refresh header, load-more and four retry views to one of three loaders. onRefresh
 * empties the adapter, resets pageOffset and loads the first page. onLoadMore and the retry views
 * load again and append. Each loader shows a loading dialog, appends rows and advances pageOffset
 * on success, and on failure picks between the no-internet and empty layouts. The firstLoad flag,
 * cleared by the first response of any kind, decides whether onStart refreshes, whether becoming
 * visible refreshes, and whether handleAnswers may flag new answers for the tab badge.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;
import com.health.liaoyu.TarotAudioReplyListActivity;
import com.health.liaoyu.adapter.LotListAdapter;
import com.health.liaoyu.adapter.AnswerListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.CommonArrayResp;
import com.health.liaoyu.entity.AnswerEntity;
import com.health.liaoyu.entity.PostItem;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows one of four list kinds picked by the type string: "" shows nothing, "待解" shows the pending
 * list, "向我提问" shows questions to me, and "我的解答" shows my answers as lot posts. The type must be
 * set before onActivityCreated, because the adapter is chosen only there. Pull-to-refresh comes in
 * through onRefresh() and load-more through onLoadMore().
 */
public class CommonListFragment extends BaseFragment  implements com.aspsine.irecyclerview.OnLoadMoreListener, OnRefreshListener {
    /**
     * Defaults to the empty string, which every switch below treats as a no-op case; a value
     * outside the four handled strings also leaves no adapter and makes refresh and load-more do
     * nothing.
     */
    private String type = "";

    /**
     * Counts successful loads since the last refresh, not rows: onRefresh sets it to 0, each
     * success adds 1, and that count is passed as the offset. After a refresh and one page of 10,
     * load-more asks for offset 1 with limit 10.
     */
    private int pageOffset = 0;
    /**
     * Passed as the limit by refresh, load-more and every retry view.
     */
    private int pageSize = 10;

    @BindView(R.id.recyclerview)
    public IRecyclerView recyclerView;

    /**
     * Used by both the pending and question types; both setups hand it the shared answers list.
     */
    private AnswerListAdapter answerAdapter;
   /**
    * Set only for the my-answers type; onRefresh checks it for null before clearing.
    */
   LotListAdapter lotAdapter ;
    private CommonArrayResp<AnswerEntity> answerResp;
    private CommonArrayResp<PostItem> lotResp;
    /**
     * True until the first load response, success or error, for whichever type is shown. While
     * true, onStart triggers a refresh, setUserVisibleHint skips refreshing, and handleAnswers may
     * raise hasNewAnswer.
     */
    private boolean firstLoad = true;
    @BindView(R.id.noInternetLayout)
    LinearLayout noInternetLayout;
    @BindView(R.id.rl_nothing)
    LinearLayout nothingLayout;
    /**
     * Found by id rather than bound, so the setup methods can attach retry listeners to the text
     * and button.
     */
    private TextView noInternetText;
    private Button refreshButton;
    /**
     * Raised by handleAnswers only during the first load and put back to false after each badge
     * update.
     */
    private boolean hasNewAnswer = false;


    /**
     * Set to 1 when the view is created and in onDestroy; passed as the first argument to
     * setTabBadge.
     */
    private int currentPage;

    /**
     * Changing the type after the adapter is set up changes how refresh and load-more route, but
     * not which adapter exists, so onRefresh may then find a null adapter and load nothing.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    private void resetPage() {
        currentPage = 1;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_common_list, container, false);
        // Fills recyclerView, noInternetLayout and nothingLayout; they must be bound before
        // setupAdapterByType runs in onActivityCreated.
        ButterKnife.bind(this, view);
        noInternetText = (TextView) view.findViewById(R.id.tv_nointernet);
        refreshButton = (Button) view.findViewById(R.id.btn_refresh);
        // Starts the tab-badge page at 1 for every new view.
        resetPage();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views and retry widgets exist when the setup
        // methods attach listeners.
        setupAdapterByType();

    }

    @Override
    public void onStart() {
        super.onStart();
        this.getType().equals("待解");

        // Only the first start loads data; later restarts keep the rows already shown, and
        // refreshes on later visits come from setUserVisibleHint.
        if (firstLoad) {
            onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.getType().equals("待解");

        // Before any response has arrived, visibility changes start no load; the first load comes
        // from onStart.
        if (firstLoad) {
            return;
        }

        if (isVisibleToUser) {
            onRefresh();
            // For the questions tab, showing the page also clears its badge by passing false.
            if (getType().equals("向我提问")) {
                ((TarotAudioReplyListActivity) getActivity()).setTabBadge(this.currentPage, false);

            }
        }

    }

    /**
     * Detects new answers by comparing response ids with the ids saved on the previous call, then
     * saves the current ids and updates the tab badge. Only the first load can raise the flag.
     * With stored {a, b} and a response of a, b, c the sizes differ; with stored {a, b, c} and a
     * response of a, b, d the sizes match but d is unseen. Either case sets the flag.
     */
    private void handleAnswers(CommonArrayResp<AnswerEntity> answerResp) {
        Set<String> persistSet = PrefUtils.getAnswerIds(getContext());
        Set<String> newAnswerSet = new HashSet<>();

        if (persistSet.size() != answerResp.getData().size()) {
            if (firstLoad) {
                hasNewAnswer = true;
            }

        }

        for (AnswerEntity answerEntity : answerResp.getData()) {
            newAnswerSet.add(answerEntity.getId());
            if (firstLoad && !persistSet.contains(answerEntity.getId())) {
                hasNewAnswer = true;
            }
        }

        // Overwrites the stored set with only this response's ids, so a load-more page replaces
        // the ids of earlier pages in storage.
        PrefUtils.saveAnswerIds(getContext(), newAnswerSet);
        ((TarotAudioReplyListActivity) getActivity()).setTabBadge(currentPage, hasNewAnswer);
        // Cleared so any later response, with firstLoad false, sends false to the badge.
        hasNewAnswer = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts the badge page back to 1 when the fragment is destroyed.
        resetPage();
    }


    /**
     * Switches on the hash of the type and confirms each case with equals, so a string with a
     * matching hash but different text keeps index -1 and sets up nothing. Index 0, the empty
     * type, also sets up nothing.
     */
    private void setupAdapterByType() {
        String type = this.getType();
        byte index = -1;
        switch (type.hashCode()) {
            case 0:
                if (type.equals("")) {
                    index = 0;
                }
                break;
            case 793342:
                if (type.equals("待解")) {
                    index = 1;
                }
                break;
            case 666088510:
                if (type.equals("向我提问")) {
                    index = 2;
                }
                break;
            case 778185636:
                if (type.equals("我的解答")) {
                    index = 3;
                }
        }
        switch (index) {
            case 0:

                break;
            case 1:
                setupPendingAdapter();
                break;
            case 2:
                setupQuestionAdapter();
                break;
            case 3:
                setupLotAdapter();
                break;
        }
    }

    /**
     * Installs a vertical layout manager and the refresh header, enables both pull-to-refresh and
     * load-more, and routes both gestures back to this fragment's onRefresh and onLoadMore.
     */
    private void setupRecyclerView(RecyclerView.Adapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getContext());
        // The header is 80dp tall, converted to pixels for this
        // activity's density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(getActivity(), 80));
        refreshHeaderView.setLayoutParams(layoutParams);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setRefreshHeaderView(refreshHeaderView);
        this.recyclerView.setRefreshEnabled(true);
        this.recyclerView.setLoadMoreEnabled(true);
        this.recyclerView.setOnRefreshListener(this);
        this.recyclerView.setOnLoadMoreListener(this);
        this.recyclerView.setIAdapter(adapter);
    }

    /**
     * Passed to the answer adapter in both the pending and question setups.
     */
    private List<AnswerEntity> answers = new ArrayList<>();

    /**
     * Builds the answer adapter for the questions type, lets it show and hide this fragment's
     * loading dialog, and makes all four retry views reload the first page of questions.
     */
    private void setupQuestionAdapter() {
        this.answerAdapter = new AnswerListAdapter(getActivity(), answers);
        this.answerAdapter.setAnswerListener(new AnswerListAdapter.AnswerListener() {
            @Override
            public void onShowLoading(String message) {
                CommonListFragment.super.showLoading(message);
            }

            @Override
            public void onHideLoading() {
                CommonListFragment.this.dismissLoading();
            }
        });
        setupRecyclerView(this.answerAdapter);
        // A retry loads offset 0 without clearing the adapter or resetting pageOffset.
        this.noInternetLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonListFragment.this.loadQuestionList(0, CommonListFragment.this.pageSize);

            }
        });
        this.noInternetText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonListFragment.this.loadQuestionList(0, CommonListFragment.this.pageSize);

            }
        });
        this.nothingLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonListFragment.this.loadQuestionList(0, CommonListFragment.this.pageSize);

            }
        });
        this.refreshButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonListFragment.this.loadQuestionList(0, CommonListFragment.this.pageSize);

            }
        });
    }


    /**
     * Builds the lot adapter in my-answers mode; unlike the answer setups it sets no loading
     * listener. Each retry view reloads the first page of lot posts.
     */
    private void setupLotAdapter() {
        this.lotAdapter = new LotListAdapter(getActivity(), LotListAdapter.TYPE_MY_ANSWERS);
        setupRecyclerView(lotAdapter);
        this.noInternetLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonListFragment.this.loadLotList(0, CommonListFragment.this.pageSize);

            }
        });
        this.noInternetText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonListFragment.this.loadLotList(0, CommonListFragment.this.pageSize);

            }
        });
        this.nothingLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonListFragment.this.loadLotList(0, CommonListFragment.this.pageSize);

            }
        });
        this.refreshButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonListFragment.this.loadLotList(0, CommonListFragment.this.pageSize);

            }
        });
    }


    /**
     * Same wiring as setupQuestionAdapter, but every retry view loads the pending list.
     */
    private void setupPendingAdapter() {
        this.answerAdapter = new AnswerListAdapter(getActivity(), this.answers);
        this.answerAdapter.setAnswerListener(new AnswerListAdapter.AnswerListener() {
            @Override
            public void onShowLoading(String message) {
                CommonListFragment.super.showLoading(message);
            }

            @Override
            public void onHideLoading() {
                CommonListFragment.this.dismissLoading();
            }
        });
        setupRecyclerView(this.answerAdapter);
        this.noInternetLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonListFragment.this.loadPendingList(0, CommonListFragment.this.pageSize);

            }
        });
        this.noInternetText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonListFragment.this.loadPendingList(0, CommonListFragment.this.pageSize);

            }
        });
        this.nothingLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonListFragment.this.loadPendingList(0, CommonListFragment.this.pageSize);

            }
        });
        this.refreshButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonListFragment.this.loadPendingList(0, CommonListFragment.this.pageSize);

            }
        });
    }


    /**
     * Fetches one page of pending answers. On success it appends, hides the no-internet view,
     * shows the empty view only when the adapter holds no rows, stops the refresh spinner and
     * advances pageOffset. On error it shows the message as a toast, then shows the no-internet
     * view when the network is down and the empty view otherwise.
     */
    private void loadPendingList(int offset, int limit) {
        BirthdayApi.getPendingList(offset, limit, new ApiCallback<CommonArrayResp<AnswerEntity>>() {
            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            @Override
            public void onSuccess(int code, CommonArrayResp<AnswerEntity> body) {
                dismissLoading();
                // Cleared on success and on error alike, so later visibility changes refresh the
                // list.
                firstLoad = false;
                // Appends the page. Only onRefresh() clears the adapter first, so the load-more and retry
                // paths keep the old rows.
                answerAdapter.addData(body.getData());
                answerAdapter.notifyDataSetChanged();
                noInternetLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noInternetLayout, View.GONE);
                // Checks the adapter total, not this page, so an empty load-more page after
                // earlier rows keeps the list visible.
                if (answerAdapter.getItemCount() == 0) {
                    nothingLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(nothingLayout, View.VISIBLE);
                } else {
                    nothingLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(nothingLayout, View.GONE);
                }
                recyclerView.setRefreshing(false);
                // Advanced only on success; after a failed page, the next load-more requests the
                // same offset again.
                ++pageOffset;
                if (answerResp != null) {
                    answerResp = body;
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoading();
                firstLoad = false;
                recyclerView.setRefreshing(false);
                showToast(exception.getMessage());
                // Exactly one of the two layouts ends up visible, chosen by network state.
                if (!isNetworkAvailable()) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(noInternetLayout, View.VISIBLE);
                    nothingLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(nothingLayout, View.GONE);
                } else {
                    nothingLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(nothingLayout, View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(noInternetLayout, View.GONE);
                }

            }


        });
    }


    /**
     * Loads lot posts for a fixed category string with a null second argument; result handling
     * matches loadPendingList but uses the lot adapter.
     */
    private void loadLotList(int offset, int limit) {
        BirthdayApi.getPostList("解签列表", null, offset, limit, new ApiCallback<CommonArrayResp<PostItem>>() {
            @Override
            public void onStart() {
               showLoading("加载中...");
            }

            @Override
            public void onSuccess(int code, CommonArrayResp<PostItem> body) {
                dismissLoading();
                firstLoad = false;
                lotAdapter.addData(body.getData());
                lotAdapter.notifyDataSetChanged();
                noInternetLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noInternetLayout, View.GONE);
                if (lotAdapter.getItemCount() == 0) {
                    nothingLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(nothingLayout, View.VISIBLE);
                } else {
                    nothingLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(nothingLayout, View.GONE);
                }
                recyclerView.setRefreshing(false);
                ++pageOffset;
                if (lotResp != null) {
                    lotResp = body;
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoading();
                firstLoad = false;
                recyclerView.setRefreshing(false);
                showToast(exception.getMessage());
                if (!isNetworkAvailable()) {
                    nothingLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(nothingLayout, View.GONE);
                    noInternetLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(noInternetLayout, View.VISIBLE);
                } else {
                    noInternetLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(noInternetLayout, View.GONE);
                    nothingLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(nothingLayout, View.VISIBLE);
                }

            }


        });
    }


    /**
     * Loads questions to the user. Unlike the other loaders, its success path first runs
     * handleAnswers for the tab badge.
     */
    private void loadQuestionList(int offset, int limit) {
        BirthdayApi.getQuestionList(offset, limit, new ApiCallback<CommonArrayResp<AnswerEntity>>() {
            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            @Override
            public void onSuccess(int code, CommonArrayResp<AnswerEntity> body) {
                // Must run before firstLoad is cleared, or the first response could never mark new
                // answers.
                handleAnswers(body);
                firstLoad = false;
                dismissLoading();
                answerAdapter.addData(body.getData());
                answerAdapter.notifyDataSetChanged();
                noInternetLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noInternetLayout, View.GONE);
                if (answerAdapter.getItemCount() == 0) {
                    nothingLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(nothingLayout, View.VISIBLE);
                } else {
                    nothingLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(nothingLayout, View.GONE);
                }
                recyclerView.setRefreshing(false);
                ++pageOffset;
                if (answerResp != null) {
                    answerResp = body;
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoading();
                firstLoad = false;
                recyclerView.setRefreshing(false);
                showToast(exception.getMessage());
                if (!isNetworkAvailable()) {
                    nothingLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(nothingLayout, View.GONE);
                    noInternetLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(noInternetLayout, View.VISIBLE);
                } else {
                    noInternetLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(noInternetLayout, View.GONE);
                    nothingLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(nothingLayout, View.VISIBLE);
                }
            }


        });
    }


    /**
     * Routes load-more by type with the same hash-then-equals check as setupAdapterByType; each
     * reload passes the current pageOffset, so it appends the next page. The empty or unknown type
     * does nothing.
     */
    @Override
    public void onLoadMore() {
        String type = this.getType();
        byte index = -1;
        switch (type.hashCode()) {
            case 0:
                if (type.equals("")) {
                    index = 0;
                }
                break;
            case 793342:
                if (type.equals("待解")) {
                    index = 1;
                }
                break;
            case 666088510:
                if (type.equals("向我提问")) {
                    index = 2;
                }
                break;
            case 778185636:
                if (type.equals("我的解答")) {
                    index = 3;
                }
        }

        switch (index) {
            case 0:

                break;
            case 1:
                reloadPending();
                break;
            case 2:
                reloadQuestions();
                break;
            case 3:
                reloadLot();
                break;

        }

    }

    /**
     * Resets pageOffset, empties the adapter and loads from offset 0. If the adapter for this type
     * is null, because the type was set after onActivityCreated, the offset is reset but nothing
     * loads.
     */
    @Override
    public void onRefresh() {
        switch (this.getType()) {
            case "":

                break;
            case "待解":
                this.pageOffset = 0;
                if (answerAdapter != null) {
                    this.answerAdapter.clear();
                    this.answerAdapter.notifyDataSetChanged();
                    this.loadPendingList(this.pageOffset, this.pageSize);
                }
                break;
            case "向我提问":
                this.pageOffset = 0;
                if (answerAdapter != null) {
                    this.answerAdapter.clear();
                    this.answerAdapter.notifyDataSetChanged();
                    this.loadQuestionList(this.pageOffset, this.pageSize);
                }
                break;
            case "我的解答":
                this.pageOffset = 0;
                if (lotAdapter != null) {
                    lotAdapter.clear();
                    lotAdapter.notifyDataSetChanged();
                    loadLotList(this.pageOffset, this.pageSize);
                }
                break;
        }
    }


    /**
     * Used by onLoadMore; unlike onRefresh, these helpers keep both the rows and the offset.
     */
    private void reloadPending() {
        this.loadPendingList(this.pageOffset, this.pageSize);
    }

    private void reloadLot() {
        this.loadLotList(this.pageOffset,this.pageSize );
    }

    private void reloadQuestions() {
        this.loadQuestionList(this.pageOffset, this.pageSize);
    }


}
