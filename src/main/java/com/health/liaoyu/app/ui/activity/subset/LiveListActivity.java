/*
 * Shows a two-column grid of live entries beneath a banner carousel, both fetched from the API
 * with the argument "live". onCreate finds the views, wires the back button and then calls init,
 * which sets up pull-to-refresh, inserts the banner header into the screen layout, creates the
 * adapter and starts the first two loads. loadBanners and loadLives each run their request on an
 * IO thread and handle the result on the main thread, where they touch headerView, adapter and
 * refreshLayout. init must therefore run after those views are found and before any load. Taps on
 * grid items and on banner images both end in DensityUtils.openUri.
 */
package com.health.liaoyu.app.ui.activity.subset;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.R;
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverBannerBeanItem;
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverBannerBean;
import com.health.liaoyu.app.utils.view.ExpandRefreshHeader;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.health.liaoyu.new_liaoyu.adapter.HomeDiscoverLiveAdapter;
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverLiveBean;
import com.health.liaoyu.new_liaoyu.net.ApiClient;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;
import com.health.liaoyu.utils.DensityUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

public class LiveListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ImageView backButton;
    SmartRefreshLayout refreshLayout;

    /**
     * Created in init. loadLives fills it on success, so it must exist before the first load
     * returns.
     */
    public HomeDiscoverLiveAdapter adapter;
    /**
     * Assigned in init before the first loadBanners call. The banner success callback searches
     * inside it for the Banner view, so it must be set before any banner response arrives.
     */
    View headerView;

    private void init() {
        refreshLayout.setRefreshHeader(new ExpandRefreshHeader(this));
        // Each pull re-requests both the banners and the live list. Only the live-list load,
        // whether it succeeds or fails, ends the refresh animation in loadLives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshEvent) {

                loadBanners();
                loadLives();
            }
        });
        // headerView sits in the screen's layout just above the refresh layout, at the size the
        // banner layout gives it. The banner code only looks up views inside it.
        ViewGroup content = (ViewGroup) refreshLayout.getParent();
        // Inflating with the parent but attachToRoot false gives the header layout params for that
        // parent's type. The view is then added by hand at a chosen index.
        headerView = getLayoutInflater().inflate(R.layout.banner, content, false);
        content.addView(headerView, content.indexOfChild(refreshLayout));
        // The click listener below hands each tapped item's uri string to openUrl.
        adapter = new HomeDiscoverLiveAdapter(this, 2131558607);
        adapter.setOnItemClickListener(uri->{
            openUrl(uri);
        });
        // Span count 2 with default one-span items, so entries fill rows of two, left to right.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        loadBanners();
        loadLives();
    }

    private void loadBanners() {
        new ApiClient().getApi().getBannerList("live").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<HomeDiscoverBannerBean>() {
            @Override
            public void onSuccess(HomeDiscoverBannerBean responseBody) {
                // The Banner is looked up again on every response rather than kept in a field.
                Banner banner = headerView.findViewById(R.id.banner);
                // A null body, a null item list and an empty list each hide the banner and return
                // before any adapter is set.
                if (responseBody == null) {
                    banner.setVisibility(View.GONE);
                    return;
                }
                if (responseBody.getItems() == null) {
                    banner.setVisibility(View.GONE);
                    return;
                }
                if (responseBody.getItems().size() == 0) {
                    banner.setVisibility(View.GONE);
                    return;
                }
                // Each bound page loads the item's image with Glide, scoped to this activity, and
                // makes the image open the item's uri when tapped.
                banner.setAdapter(new BannerImageAdapter<HomeDiscoverBannerBeanItem>(responseBody.getItems()) {
                    @Override
                    public void onBindView(BannerImageHolder holder, HomeDiscoverBannerBeanItem item, int position, int size) {
                        //图片加载自己实现
                        Glide.with(LiveListActivity.this)
                                .load(item.getImage())
                                .into(holder.imageView);
                        holder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DensityUtils.openUri(LiveListActivity.this,item.getUri());
                            }
                        });
                    }
                })//添加生命周期自动处理解除订阅
                        .addBannerLifecycleObserver(LiveListActivity.this)
                        .setIndicator(new CircleIndicator(LiveListActivity.this));

            }

            // Banner errors are ignored: the banner keeps its previous state, and ending the
            // refresh is left to loadLives.
            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Used as the grid item click target.
     */
    private void openUrl(String url) {
        DensityUtils.openUri(this,url);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void loadLives() {
        new ApiClient().getApi().getLiveListByType("live").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<HomeDiscoverLiveBean>() {
            @Override
            public void onSuccess(HomeDiscoverLiveBean responseBody) {
                // This and onFailure below are the places that end the refresh indicator.
                refreshLayout.finishRefresh();
                // The whole data set is replaced and the grid fully redrawn rather than updated
                // item by item.
                adapter.setData(responseBody);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e) {
                // Passing false ends the refresh as unsuccessful. The grid keeps whatever data it
                // showed before.
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        // Views are looked up by the ids in activity_recommend that LiveListActivity_ViewBinding names.
        recyclerView = findViewById(R.id.content_recycle);
        backButton = findViewById(R.id.iv_back);
        refreshLayout = findViewById(R.id.main_smartrefreshlayout);
        // Back is delegated through onBackClicked to the normal back handling.
        backButton.setOnClickListener(view -> onBackClicked(view));
        init();
    }
}
