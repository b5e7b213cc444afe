/*
 * Base screen for a full-page list with pull-to-refresh, load-more, a title bar and error and
 * load-more footers. onCreate inflates the shared list layout and wires it in initView, which
 * calls the subclass's createAdapter during super.onCreate. Refresh and load-more events go to an
 * optional ListCallback unless a subclass overrides onRefresh and onLoadMore. Clicks on the error
 * view, load-more view and reload button reach this activity's onClick, which subclasses override
 * to retry.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.health.liaoyu.utils.DensityUtils;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

public abstract class CommonListActivity extends BaseActivity
        implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    public IRecyclerView recyclerView;
    private TextView titleView;
    private View loadMoreView, errorView;
    private ImageView backButton;

    /**
     * Every view field is set here, so showTitle, setLoadMoreVisible and setErrorVisible work only
     * after super.onCreate has returned.
     */
    private void initView() {
        recyclerView = this.findViewById(R.id.list_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        RelativeLayout refreshHeader = new FavouriteRefreshHeaderView(this);
        refreshHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 80)));
        recyclerView.setRefreshHeaderView(refreshHeader);

        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);

        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

        // createAdapter runs once, after the subclass's field initialisers but before the rest of
        // its onCreate, so the adapter can rely on initialised fields but not on state set later.
        recyclerView.setIAdapter(createAdapter());
        backButton = this.findViewById(R.id.backButton);
        titleView = this.findViewById(R.id.page_title);
        TextView customView = this.findViewById(R.id.titleCustomView);
        errorView = this.findViewById(R.id.error_view);
        loadMoreView = this.findViewById(R.id.load_more_view);

        // This activity listens for clicks on both footers and the reload button; the default
        // onClick ignores them.
        errorView.setOnClickListener(this);
        loadMoreView.setOnClickListener(this);

        View reloadButton = findViewById(R.id.reload_button);
        reloadButton.setOnClickListener(this);
    }

    public void showBackButton() {
        this.findViewById(R.id.title_bar_layout).setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Also shows the title bar and a back button that finishes the activity.
     */
    public void showTitle(String title) {
        showBackButton();
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setLoadMoreVisible(boolean isVisible) {
        if (isVisible) {
            loadMoreView.setVisibility(View.VISIBLE);
        } else {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    public void setErrorVisible(boolean isVisible) {
        if (isVisible) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_common_list_layout);
        initView();
    }

    public abstract RecyclerView.Adapter createAdapter();

    /**
     * What the list does when it is pulled (reload from the first page) or scrolled to its end.
     */
    public interface ListCallback {
        void onLoadMore();

        void onReload();
    }

    /**
     * Optional; with no callback set, pull-to-refresh and load-more reach no loading code through
     * these defaults.
     */
    private ListCallback listCallback;

    public void setListCallback(ListCallback listCallback) {
        this.listCallback = listCallback;
    }

    public void loadMore() {
        if (listCallback != null) {
            listCallback.onLoadMore();
        }
    }

    public void reload() {
        if (listCallback != null) {
            listCallback.onReload();
        }
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    @Override
    public void onRefresh() {
        reload();
    }

    public void showEmptyView(boolean isVisible) {
        // The view is looked up on every call, so the layout must contain empty_view.
        findViewById(R.id.empty_view).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
    }
}
