/*
 * Shows search results for a keyword in a ViewPager whose pages depend on the style value: "cake"
 * or "flower" gives one goods page, "gift" or an empty style gives goods and strategy pages with
 * tabs, and "strategy" gives one strategy page. Parameters come from intent extras, and when the
 * intent carries a data URI, its "r" query parameter and a JSON "intent" query parameter override
 * them. initRtm fills the fragment list that the pager adapter reads, and the adapter builds its
 * titles with the same style branches, so the two must stay in step. The style button switches the
 * goods page between list and grid layouts.
 */
package com.health.liaoyu;

import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.fragement.NewSearchGoodsFragment;
import com.health.liaoyu.fragement.NewSearchStrategyFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSearchResultActivity extends BaseFragmentActivity {

    /**
     * All five views are filled by ButterKnife.bind in onCreate through the generated binding
     * class.
     */
    @BindView(com.health.liaoyu.R.id.iv_back)
    ImageView ivBack;
    @BindView(2131300723)
    TextView tvSearch;
    @BindView(R.id.iv_style)
    ImageView ivStyle;
    @BindView(R.id.tab_species)
    TabLayout tabSpecies;
    @BindView(R.id.page_species)
    ViewPager pageSpecies;

    private String route;
    private String keyword;
    private String from;
    private int cityId;
    private String cate;
    private String style;
    private String addr;
    private ArrayList<Fragment> fragments;
    private NewSearchGoodsFragment goodsFragment;
    private NewSearchStrategyFragment strategyFragment;
    /**
     * Starts true and is flipped by the style button, then passed to the goods fragment's
     * setGridMode.
     */
    private boolean listStyle = true;
    /**
     * Set only from the URI JSON; stays null for launches without a data URI and is passed on to
     * the goods fragment.
     */
    private String context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_result);
        ButterKnife.bind(this);
        // Default route, replaced by an "r" extra and then by the URI's "r" query parameter when
        // present.
        route = "shopnewfilter";
        fragments = new ArrayList<>();
        // Parameters must be read first, because setupListeners shows the keyword and initRtm
        // picks pages by style.
        readIntentParams();
        setupListeners();
        initRtm();
    }

    private void readIntentParams() {
        String extraRoute = getIntent().getStringExtra("r");
        if (extraRoute != null) {
            route = extraRoute;
        }
        from = getIntent().getStringExtra("from");
        cate = getIntent().getStringExtra("cate");
        style = getIntent().getStringExtra("style");
        addr = getIntent().getStringExtra("addr");
        keyword = getIntent().getStringExtra("keyword");
        cityId = getIntent().getIntExtra("cityId", 0);
        Uri uri = getIntent().getData();
        if (uri != null) {
            String intentJsonUrl = uri.getQueryParameter("intent");
            // Overwritten whenever a URI is present, so a URI without "r" leaves route null.
            route = uri.getQueryParameter("r");
            try {
                // Without an "intent" parameter the empty string fails to parse and the
                // JSONException is caught, so the extras' values are kept apart from route.
                JSONObject json = new JSONObject(intentJsonUrl != null ? intentJsonUrl : "");
                // optString returns "" for missing keys and optInt returns 0, so a JSON object
                // without "keyword" clears a keyword passed as an extra.
                keyword = json.optString("keyword");
                cate = json.optString("cate");
                style = json.optString("style");
                cityId = json.optInt("cityId");
                addr = json.optString("addr");
                from = json.optString("from");
                context = json.optString("context");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An empty category falls back to the style; for example cate "" with style "cake" gives
        // cate "cake".
        if (TextUtils.isEmpty(cate)) {
            cate = style;
        }

    }

    private void setupListeners() {
        tvSearch.setText(keyword);
        // Both the search text and the back icon close the screen with the slide-out animation.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parseIntentStatistics();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parseIntentStatistics();
            }
        });
        pageSpecies.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hides the layout toggle on the second page, which only exists in the two-page
                // goods-and-strategy layout.
                ivStyle.setVisibility(position == 1 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Acts only on page 0 and only when a goods fragment exists; in the strategy-only layout
        // page 0 is the strategy page and goodsFragment is null, so a tap does nothing.
        ivStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageSpecies.getCurrentItem() == 0) {
                    if (goodsFragment != null) {
                        listStyle = !listStyle;
                        ivStyle.setImageResource(listStyle ? R.drawable.e_birth_menu : R.drawable.e_search_menu);
                        goodsFragment.setGridMode(listStyle);
                    }
                }
            }
        });
    }

    /**
     * A style that matches no branch, such as "hotel", leaves the list empty, so the pager shows
     * no pages and the views keep their layout visibility.
     */
    private void initRtm() {
        fragments.clear();
        if ("cake".equals(style) || "flower".equals(style)) {
            ivStyle.setVisibility(View.VISIBLE);
            tabSpecies.setVisibility(View.GONE);
            goodsFragment = NewSearchGoodsFragment.newInstance(route, from, keyword, cityId, cate, addr,context);
            fragments.add(goodsFragment);
        } else if ("gift".equals(style) || TextUtils.isEmpty(style)) {
            ivStyle.setVisibility(View.VISIBLE);
            tabSpecies.setVisibility(View.VISIBLE);
            goodsFragment = NewSearchGoodsFragment.newInstance(route, from, keyword, cityId, cate, addr,context);
            strategyFragment = NewSearchStrategyFragment.newInstance(route, keyword, from, cityId, addr);
            fragments.add(goodsFragment);
            fragments.add(strategyFragment);
        } else if ("strategy".equals(style)) {
            ivStyle.setVisibility(View.INVISIBLE);
            tabSpecies.setVisibility(View.GONE);
            strategyFragment = NewSearchStrategyFragment.newInstance(route, keyword, from, cityId, addr);
            fragments.add(strategyFragment);
        }
        // The adapter is created only after the list is filled, and setupWithViewPager takes the
        // tab labels from getPageTitle.
        pageSpecies.setAdapter(new SearchResultPagerAdapter(getSupportFragmentManager()));
        tabSpecies.setupWithViewPager(pageSpecies);
    }

    /**
     * Only finishes the activity; the 0 enter animation means the activity underneath reappears
     * without an animation of its own.
     */
    private void parseIntentStatistics() {
        finish();
        overridePendingTransition(0, R.anim.search_push_top_out);
    }

    /**
     * Serves the shared fragment list by position, with titles at the same indexes.
     */
    public class SearchResultPagerAdapter extends FragmentPagerAdapter {

        ArrayList<String> titles;

        public SearchResultPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = new ArrayList<String>();
            buildTitles();
        }

        /**
         * Mirrors the branches of initRtm; if the title count ever differs from the fragment
         * count, getPageTitle throws IndexOutOfBoundsException for the extra positions.
         */
        public void buildTitles() {
            titles.clear();
            if ("cake".equals(style) || "flower".equals(style)) {
                titles.add("商品");
            } else if ("gift".equals(style) || TextUtils.isEmpty(style)) {
                titles.add("商品");
                titles.add("攻略");
            } else if ("strategy".equals(style)) {
                titles.add("攻略");
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
