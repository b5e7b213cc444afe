/*
 * Turns the fragment's pull-to-refresh and load-more gestures into paged requests: start wires
 * both listeners, and each answer's groups are flattened into one row list. Page 0 replaces the
 * adapter's rows and later pages are appended to them. pageIndex holds the last page that loaded,
 * so the next load-more asks for the page after it.
 */
package com.health.liaoyu.fragement;

import com.health.liaoyu.adapter.CenterListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.AskTomeResp;

import java.util.ArrayList;

/**
 * Feeds one tab of the personal centre's question lists: pulling the list reloads the tab's
 * questions ("type" is the server's filter) from the first page, scrolling to its end loads the
 * next page into the adapter.
 */
public class CenterListPresenter {
    private static final int PAGE_SIZE = 10;
    private final String type;
    private final CenterListFragment fragment;
    private final CenterListAdapter adapter;
    /**
     * Set only after a successful load, so a failed load-more asks for the same page again next
     * time.
     */
    private int pageIndex;

    public CenterListPresenter(String type, CenterListFragment fragment, CenterListAdapter adapter) {
        this.type = type;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    public void start() {
        // start makes no request itself; nothing loads until the fragment fires one of these
        // listeners.
        fragment.setRefreshListener(() -> load(0));
        fragment.setLoadMoreListener(() -> load(pageIndex + 1));
    }

    private void load(final int page) {
        BirthdayApi.getAskToMeList(null, String.valueOf(PAGE_SIZE), String.valueOf(page), type, new ApiCallback<AskTomeResp>() {
            @Override
            public void onSuccess(int code, AskTomeResp resp) {
                fragment.setRefreshing(false);
                // Groups are merged in order: groups of 3 and 7 rows give 10 rows. A null
                // response, null items or a group with a null list adds nothing.
                ArrayList<AskTomeResp.ItemsBean.ListBean> rows = new ArrayList<>();
                if (resp != null && resp.getItems() != null) {
                    for (AskTomeResp.ItemsBean group : resp.getItems()) {
                        if (group.getList() != null) {
                            rows.addAll(group.getList());
                        }
                    }
                }
                pageIndex = page;
                if (page == 0) {
                    adapter.setItems(rows);
                } else {
                    adapter.addItems(rows);
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                fragment.setRefreshing(false);
            }
        });
    }
}
