/*
 * Shows a four-tab list of the user's consultations on top of CenterListActivity: in progress,
 * awaiting payment, awaiting review, and all. Before super.onCreate runs, it fills the inherited
 * title, tab-title and fragment lists, because the parent builds the pager from them. Each tab
 * gets a CenterListAdapter and a CenterListFragment that share one status key ("asking", "paying",
 * "masking", "all"), and a CenterListPresenter is started for each tab. The selected page index is
 * tracked so that a successful result for request 0x01 refreshes only the visible tab.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.health.liaoyu.adapter.CenterListAdapter;
import com.health.liaoyu.fragement.CenterListFragment;
import com.health.liaoyu.fragement.CenterListPresenter;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CenterAskOtherActivity extends CenterListActivity {
    private List<String> tabNames = new ArrayList<>();
    CenterListFragment askingFragment;
    CenterListFragment payingFragment;
    CenterListFragment maskingFragment;
    CenterListFragment allFragment;

    private List<CenterListFragment> pageFragments = new ArrayList<>();

    private CenterListAdapter payingAdapter, askingAdapter, maskingAdapter, allAdapter;

    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, which creates the pager adapter from fragments and
        // tabTitles; filling them afterwards would leave the pager built from empty lists.
        parseIntentStatistics();
        super.onCreate(savedInstanceState);
        // viewPager is only bound by ButterKnife inside super.onCreate, so the listener can only
        // be attached after that call.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Starts at 0, the first tab, and changes only here; initRtm uses it to pick which
                // fragment to refresh.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void setupTabIndicator() {
        // Called by the parent after the tabs have been linked to the pager; it passes 25dp,
        // converted to pixels, for both size arguments.
        CommonUtils.setIndicator(tabLayout, CommonUtils.dp2px(this, 25), CommonUtils.dp2px(this, 25));
    }

    @Override
    public void onBackClick() {
        finish();
    }

    private void parseIntentStatistics() {
        setActionTitle("我的咨询");
        tabNames.add("进行中");
        tabNames.add("待支付");
        tabNames.add("待评价");
        tabNames.add("全部");
        // Title order must match the order of pageFragments, because the pager adapter pairs a
        // title and a fragment by the same index.
        setTabTitles(tabNames);
        initAdapters();
        // initAdapters must come first, since each fragment and presenter receives its adapter
        // here; reversing the order would pass null adapters.
        initFragments();
        setFragments(pageFragments);
    }

    private void initAdapters() {
        askingAdapter = new CenterListAdapter(this, "asking");
        payingAdapter = new CenterListAdapter(this, "paying");
        maskingAdapter = new CenterListAdapter(this, "masking");
        allAdapter = new CenterListAdapter(this, "all");
    }
    private void initFragments() {
        askingFragment = CenterListFragment.newInstance(askingAdapter);
        new CenterListPresenter("asking", askingFragment, askingAdapter).start();
        payingFragment = CenterListFragment.newInstance(payingAdapter);
        new CenterListPresenter("paying", payingFragment, payingAdapter).start();
        maskingFragment = CenterListFragment.newInstance(maskingAdapter);
        new CenterListPresenter("masking", maskingFragment, maskingAdapter).start();
        allFragment = CenterListFragment.newInstance(allAdapter);
        new CenterListPresenter("all", allFragment, allAdapter).start();
        // The insertion order fixes page positions 0 to 3, which lines up with the four tab names
        // added earlier.
        pageFragments.add(askingFragment);
        pageFragments.add(payingFragment);
        pageFragments.add(maskingFragment);
        pageFragments.add(allFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0x01 with RESULT_OK triggers a refresh; every other result is just
        // passed to super.
        if (requestCode == 0x01 && resultCode == RESULT_OK) {
            initRtm();
        }
    }

    public void initRtm() {
        // Guards against a page slot without a fragment or a fragment whose refreshListener is not
        // set yet.
        if (pageFragments.get(currentPage) != null && pageFragments.get(currentPage).refreshListener != null) {
            pageFragments.get(currentPage).refreshListener.onRefresh();
        }
    }
}
