/*
 * Shows a vertical list of recommended users for one category, with the category name and a
 * free-call-minutes line above it. onCreate takes the audio player from PlayAudioUtils, finds the
 * views and calls init. init resolves typeId, first from the "type_id" extra and then from the
 * JSON carried in the launch URI, before wiring refresh, adapter callbacks and the back button and
 * starting the loads. Every refresh reloads both the user list and the free minutes; both requests
 * run on an IO thread and update views on the main thread. parseIntentJson also builds referrerTag
 * by joining referrer values with "_". The audio player is released in onDestroy.
 */
package com.health.liaoyu.app.ui.activity.subset;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.R;
import com.health.liaoyu.app.utils.view.ExpandRefreshHeader;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.health.liaoyu.new_liaoyu.adapter.HomeDiscoverRecommendAdapter;
import com.health.liaoyu.new_liaoyu.bean.AppAudioBean;
import com.health.liaoyu.new_liaoyu.bean.ChatWelfareResp;
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBean;
import com.health.liaoyu.new_liaoyu.net.ApiClient;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;
import com.health.liaoyu.new_liaoyu.utils.PlayAudioUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.DensityUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.net.URLDecoder;

import org.json.JSONObject;

public class RecommendListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView typeNameView;
    TextView freeTimeView;
    ImageView backButton;
    SmartRefreshLayout refreshLayout;

    public HomeDiscoverRecommendAdapter adapter;
    /**
     * Plays a row's audio clip while animating the tapped image; released in onDestroy.
     */
    private PlayAudioUtils audioPlayer;
    /**
     * Stays 0 until init runs; it is the first argument of the recommended-users request.
     */
    private int typeId = 0;
    /**
     * Starts as "chatTopRecommend". parseIntentJson puts referrer values in front of it, so r=home
     * gives "home_chatTopRecommend".
     */
    private String referrerTag = "chatTopRecommend";

    private void init() {
        typeId = getIntent().getIntExtra("type_id", 0);
        JSONObject json = parseIntentJson();
        // optInt returns 0 for a missing key, so a parsed JSON without "type_id" overrides the
        // extra with 0. For example, extra type_id=5 with intent JSON {"r":"x"} gives typeId 0.
        if (json != null) {
            typeId = json.optInt("type_id");
        }
        refreshLayout.setRefreshHeader(new ExpandRefreshHeader(this));
        refreshLayout.setOnRefreshListener(event -> {
            onRefresh(event);
        });
        adapter = new HomeDiscoverRecommendAdapter(this, false);
        adapter.setListener(new HomeDiscoverRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String intent) {
                DensityUtils.openUri(RecommendListActivity.this, intent);
            }

            @Override
            public void onCallClick(AppAudioBean audio, ImageView imageViews) {
                // The application's base context and the row's ImageView go to the player, and the
                // completion callback only returns null.
                audioPlayer.playWithAnimation(getBaseContext(), audio, imageViews, () -> null);
            }

            @Override
            public void onButtonClick(String targetIntentJson) {
                // The button's JSON string is opened the same way as an item tap.
                DensityUtils.openUri(RecommendListActivity.this, targetIntentJson);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(this::onBackClicked);
        loadRecommendTalents();
        loadWelfare();
    }

    private void loadWelfare() {
        new ApiClient().getApi().getChatWelfare().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<ChatWelfareResp>() {
                    @Override
                    public void onFailure(Throwable e) {
                        freeTimeView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(ChatWelfareResp response) {
                        // Skips view and preference updates once the activity is closing; the
                        // failure branch has no such check.
                        if (isFinishing()) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        // The time divided by 60 is shown as minutes only when that quotient is
                        // above zero; otherwise the line is hidden.
                        if (response.getTime() / 60 > 0) {
                            freeTimeView.setVisibility(View.VISIBLE);
                            freeTimeView.setText("免费连麦时长：" + response.getTime() / 60 + "分钟");
                        } else {
                            freeTimeView.setVisibility(View.GONE);
                        }
                        // Saved even when the quotient is zero, so the stored value always follows
                        // the latest successful response.
                        PrefUtils.saveFreeMinutes(RecommendListActivity.this, response.getTime() / 60);
                    }
                });
    }

    /**
     * The refresh event is not used; it repeats the two loads that init starts.
     */
    private void onRefresh(RefreshLayout event) {
        loadRecommendTalents();
        loadWelfare();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void loadRecommendTalents() {
        // Requests users for typeId with the fixed arguments 0 and 50.
        new ApiClient().getApi().getRecommendedUserFilters(typeId, 0, 50).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<HomeRecommendTalentBean>() {
            @Override
            public void onSuccess(HomeRecommendTalentBean responseBody) {
                // Success and failure both end the refresh animation.
                refreshLayout.finishRefresh();
                // The header title comes from the response's type_name rather than from the launch
                // data.
                typeNameView.setText(responseBody.getType_name());
                adapter.setTalentBean(responseBody);
            }


            @Override
            public void onFailure(Throwable e) {
                // Ends the refresh without a failure flag, so the header finishes the same way as
                // on success and the list keeps its old data.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_list);
        // Must be set before init, because the adapter's call callback uses it.
        audioPlayer = PlayAudioUtils.Companion.getInstance();
        recyclerView = findViewById(2131296522);
        typeNameView = findViewById(2131297361);
        freeTimeView = findViewById(2131297006);
        backButton = findViewById(2131296886);
        refreshLayout = findViewById(2131296998);
        init();
        loadWelfare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player after the normal teardown so no clip keeps playing once the screen
        // is gone.
        audioPlayer.release();
    }

    /**
     * Returns the JSON object from the URI's "intent" parameter, or null when there is no intent,
     * no data URI, or decoding or parsing throws. It may update referrerTag along the way.
     */
    public JSONObject parseIntentJson() {
        if (getIntent() == null) {
            return null;
        }
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Without an "intent" parameter, the referrer comes from the "r" parameter. With tag
            // "chatTopRecommend" and r=home, referrerTag becomes "home_chatTopRecommend".
            String intentParam = uri.getQueryParameter("intent");
            String referrer = "";
            if (intentParam == null) {
                if (TextUtils.isEmpty(referrerTag)) {
                    referrer = uri.getQueryParameter("r");
                } else {
                    referrer = uri.getQueryParameter("r") + "_" + referrerTag;
                }
                if (!TextUtils.isEmpty(referrer)) {
                    referrerTag = referrer;
                }
            }
            try {
                // The parameter is URL-decoded as UTF-8 before parsing, and any exception here
                // makes the method return null.
                String decode = URLDecoder.decode(intentParam, "utf-8");
                JSONObject intentJson = new JSONObject(decode);
                // A non-empty "r" inside the JSON takes precedence. With r "feed", the referrer
                // becomes "feed_" followed by the current tag.
                if (!TextUtils.isEmpty(intentJson.optString("r"))) {
                    if (TextUtils.isEmpty(referrerTag)) {
                        referrer = intentJson.optString("r");
                    } else {
                        referrer = intentJson.optString("r") + "_" + referrerTag;
                    }
                }
                // If the JSON carried no "r", it falls back to the URI's "r" parameter, joined the
                // same way.
                if (TextUtils.isEmpty(referrer)) {
                    if (TextUtils.isEmpty(referrerTag)) {
                        referrer = uri.getQueryParameter("r");
                    } else {
                        referrer = uri.getQueryParameter("r") + "_" + referrerTag;
                    }
                }
                if (!TextUtils.isEmpty(referrer)) {
                    referrerTag = referrer;
                }
                // init reads only "type_id" from the returned object.
                return intentJson;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
