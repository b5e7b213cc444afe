/*
 * Shows one user's gifts as a paged list with pull-to-refresh. init takes the user id from the
 * launch intent, then loadGifts fetches a page off the main thread and hands it to GiftAdapter on
 * the main thread. pageIndex is shared by refresh, load-more and the success callback. Refresh
 * resets it to 0 and each non-empty page advances it. A page-0 result replaces the adapter's data
 * and later pages are appended. A failure shows either a retry footer or an error view, depending
 * on network state.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.app.entity.response.ChatGiftEntity;
import com.health.liaoyu.entity.Notice.GiftAdapter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.health.liaoyu.new_liaoyu.net.ApiClient;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllGiftsActivity extends CommonListActivity {

    private int pageIndex = 0;
    private int pageSize = 10;
    private String userId;
    private GiftAdapter adapter;
    private List<ChatGiftEntity.Gift> gifts = new ArrayList<>();

    private void init() {
        showTitle("全部礼物");
        // The "uid" extra is read first; when the intent also carries JSON, that JSON's "uid"
        // value replaces it.
        userId = getIntent().getStringExtra("uid");
        JSONObject json = getIntentJson();
        if (json != null) {
            userId = json.optString("uid");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // createAdapter has already run inside super.onCreate, so the adapter exists before this
        // first request for page 0.
        loadGifts();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new GiftAdapter(this, gifts);
        return adapter;
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next success call setData instead of addData, so the list
        // restarts from the first page; this override replaces the base ListCallback routing.
        pageIndex = 0;
        loadGifts();
    }

    @Override
    public void onLoadMore() {
        loadGifts();
    }

    private void loadGifts() {
        new ApiClient()
                .api()
                .getGifts(userId, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ChatGiftEntity>() {
                    @Override
                    public void onRequestStart() {
                        if (isFinishing()) return;
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ChatGiftEntity data) {
                        if (isFinishing()) return;
                        dismissLoadingDialog();
                        recyclerView.setRefreshing(false);
                        if (data != null && data.getGifts() != null) {
                            // From here the field holds only the page just received, which is what
                            // setData or addData is given.
                            gifts = data.getGifts();

                            if (adapter != null) {
                                if (pageIndex == 0){
                                    adapter.setData(gifts);
                                }else {
                                    adapter.addData(gifts);
                                }
                            }
                            // An empty page leaves pageIndex unchanged, so the next load-more asks
                            // for the same page; e.g. after pages 0 and 1 (index now 2), an empty
                            // reply keeps the next request at page 2.
                            if (data.getGifts().size() > 0){
                                pageIndex++;
                            }
                            setLoadMoreVisible(false);
                            setErrorVisible(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e1) {
                        if (isFinishing()) return;
                        dismissLoadingDialog();
                        recyclerView.setRefreshing(false);
                        // With a network the load-more footer is left as a tap-to-retry; without
                        // one the full error view replaces it.
                        if (hasNetwork()) {
                            setErrorVisible(false);
                            setLoadMoreVisible(true);
                        } else {
                            setErrorVisible(true);
                            setLoadMoreVisible(false);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // All three retry targets call onLoadMore, which requests the current pageIndex; a failed
        // request never advanced it, so the same page is asked for again.
        switch (v.getId()) {
            case R.id.error_view:
            case R.id.load_more_view:
            case R.id.reload_button:
                onLoadMore();
                break;
        }
    }
}
