/*
 * Hosts the accompany history screen: it binds its views, builds a history tag from the launching
 * intent, then shows a pager with one AccompanyHistoryFragment of type 1 that receives that tag.
 * The tag starts as accompanyHistory and gains a prefix for each source that supplies r. The first
 * source is the string extra; the second is either the JSON carried in the data URI's intent
 * parameter or, failing that, an r query parameter on the URI. The pager adapter reads the
 * activity's fragments list, so setupViews fills that list before the adapter is set.
 */
package com.health.liaoyu.app.ui.activity.history;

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

import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.BaseActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.utils.ConfirmDialog;
import com.health.liaoyu.utils.DialogUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class AccompanyHistoryActivity extends BaseActivity {
    TabLayout tabLayout;
    ImageView backButton;
    ViewPager viewPager;

    TextView clearButton;
    /**
     * Backing list for HistoryPagerAdapter; its size is the page count.
     */
    private ArrayList<AccompanyHistoryFragment> fragments=new ArrayList<>();

    /**
     * Default tag; onCreate may prefix it before init hands it to the fragment.
     */
    private String historyTag = "accompanyHistory";
    private void init() {
        setupViews();
    }
    private void setupViews() {
        // Cleared first so a repeat call cannot leave duplicate pages in the list the adapter
        // reads.
        fragments.clear();
        fragments.add(AccompanyHistoryFragment.newInstance(1,historyTag));
        viewPager.setOffscreenPageLimit(4);

        viewPager.setAdapter(new HistoryPagerAdapter(getSupportFragmentManager()));
        // With a single page there is nothing to switch between, so the tabs are hidden.
        tabLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirmDialog(AccompanyHistoryActivity.this, "提示", "确认清除历史记录?", "确认", new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(int index) {

                    }
                }, "取消", null);
            }
        });
        clearButton.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompany_history);
        tabLayout=findViewById(R.id.tabs);
        backButton=findViewById(R.id.button_back);
        viewPager=findViewById(R.id.view_pager);
        clearButton=findViewById(R.id.button_clear);
        if(getIntent()!=null) {
            if(!TextUtils.isEmpty(getIntent().getStringExtra("r"))){
                // Both this step and the JSON step prefix the tag: with extra r=a and URI JSON
                // {"r":"b"} the result is b_a_accompanyHistory.
                historyTag=getIntent().getStringExtra("r")+"_"+historyTag;
            }
            JSONObject json = getIntentJson();
            if (json != null && json.has("r")) {
                historyTag=json.optString("r")+"_"+historyTag;
            }else{
                // The plain query parameter is consulted only when the JSON is absent or has no r
                // key.
                Uri uri = getIntent().getData();
                if(uri!=null) {
                    if (uri.getQueryParameter("r") != null) {
                        historyTag=uri.getQueryParameter("r")+"_"+historyTag;
                    }
                }
            }
        }
        // Runs after the views are found and the tag is final, because setupViews uses both.
        init();

    }

    @Override
    public JSONObject getIntentJson() {
        // Returns the JSON decoded from the intent query parameter, or null when there is no data
        // URI. A missing parameter or a malformed value throws inside the try block and also
        // yields null.
        Uri uri = getIntent().getData();
        if(uri!=null) {
            String intentStr = uri.getQueryParameter("intent");
            try {
                String jsonStr = URLDecoder.decode(intentStr, "utf-8");
                JSONObject jsonObject = new JSONObject(jsonStr);
                return jsonObject;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public class HistoryPagerAdapter extends FragmentPagerAdapter {
         private ArrayList<String> titles=new ArrayList<>();
        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
            // Two titles are loaded, one per possible page, independent of how many fragments
            // exist.
            loadTitles();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        public void loadTitles(){
            titles.clear();
            titles.add("我的陪伴");
            titles.add("陪伴我的");
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
