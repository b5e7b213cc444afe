/*
 * Abstract base for screens with a title bar, a TabLayout and a ViewPager of list fragments.
 * Subclasses fill the action title, tab titles and fragments through the setters before this
 * onCreate runs, and they implement onBackClick and setupTabIndicator. onCreate inflates the
 * layout and binds views with ButterKnife. It then installs a FragmentPagerAdapter that reads the
 * shared fragments and tabTitles lists by position, and links the tabs to the pager.
 */
package com.health.liaoyu;

import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.fragement.CenterListFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class CenterListActivity extends BaseFragmentActivity {
    @BindView(com.health.liaoyu.R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_actionTitle)
    public TextView tvActionTitle;
    @BindView(R.id.rl_action_right)
    public RelativeLayout rlActionRight;
    @BindView(R.id.titleLayout)
    public RelativeLayout titleLayout;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(R.id.viewpager)
    public ViewPager viewPager;
    @BindView(R.id.tv_bg)
    TextView tvBg;
    @BindView(R.id.tv_switch)
    TextView tvSwitch;

    /**
     * Read directly by the pager adapter; the entry at index i is the page whose tab label is
     * tabTitles at index i.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    public String actionTitle;

    /**
     * Clears and refills the existing list instead of swapping the reference, recreating it only
     * if it was set to null.
     */
    public void setFragments(List<CenterListFragment> pageFragments) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        fragments.addAll(pageFragments);
    }

    public void setTabTitles(List<String> list) {
        if (tabTitles == null) {
            tabTitles = new ArrayList<>();
        }
        tabTitles.clear();
        tabTitles.addAll(list);
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_list_layout);
        // Binding must follow setContentView so the bound views exist; initRtm below dereferences
        // them.
        ButterKnife.bind(this);
        initRtm();
    }

    private void initRtm() {
        CenterPagerAdapter pagerAdapter = new CenterPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager takes tab labels from getPageTitle, so tabTitles needs an entry for
        // every fragment position.
        tabLayout.setupWithViewPager(viewPager);

        // An empty or null title keeps whatever text the layout gives tv_actionTitle.
        if (!TextUtils.isEmpty(actionTitle)) {
            tvActionTitle.setText(actionTitle);
        }

        // Runs after setupWithViewPager so the subclass hook can style tabs that already exist.
        setupTabIndicator();


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO SDK before delegating to the subclass.
                VdsAgent.onClick(this, v);
                onBackClick();
            }
        });
    }

    public abstract void onBackClick();

    public abstract void setupTabIndicator();

    private class CenterPagerAdapter extends FragmentPagerAdapter {

        public CenterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null) {
                // Position is always below getCount, so get stays in range as long as the list is
                // not shrunk without notifying the adapter.
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (tabTitles != null) {
                // Throws IndexOutOfBoundsException if there are fewer titles than fragments.
                return tabTitles.get(position);
            }

            return "";
        }

        @Override
        public long getItemId(int position) {
            if (tabTitles != null) {
                // Ids come from the title's hash instead of the position, so a fragment's identity
                // follows its title; two tabs with equal titles would get the same id.
                return tabTitles.get(position).hashCode();
            }
            return 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed on
            // notifyDataSetChanged and rebuild it.
            return POSITION_NONE;
        }
    }

}
