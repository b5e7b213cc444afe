/*
 * Shows one user's profile page. onCreate binds the layout's views, picks the user from the "uid"
 * extra or falls back to the signed-in user, and shows the edit button only on the user's own
 * page. It then requests the profile through BirthdayApi, and the callback fills the name,
 * signature and title image. doFinish closes the screen and gotoEdit opens ForumEditorActivity.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.ProfileEntity;

/**
 * A user's community homepage, opened with the user's "uid" (and the "r" it came from): shows the
 * user's name and picture; on the user's own page the edit button opens the profile editor.
 */
public class HomepageActivity extends BaseActivity {
    @BindView(R.id.review_list)
    IRecyclerView recyclerView;
    @BindView(R.id.iv_action)
    ImageView actionImg;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.editInfoBtn)
    TextView editInfoBtn;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.actionLayout)
    LinearLayout actionLayout;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_titleBG)
    ImageView ivTitleBG;

    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        // Binding has to come after setContentView, because the annotated fields are looked up in
        // the inflated layout and stay null until this call.
        ButterKnife.bind(this);
        uid = getIntent().getStringExtra("uid");
        // A missing or empty extra means the signed-in user's own page. getUid is converted to a
        // string so that both sources compare as text below.
        if (TextUtils.isEmpty(uid)) {
            uid = String.valueOf(MyApplication.getInstance().getUid());
        }
        // The ids are compared as strings: an extra of "42" with signed-in uid 42 gives
        // "42".equals("42"), so the edit button shows.
        boolean own = uid.equals(String.valueOf(MyApplication.getInstance().getUid()));
        editInfoBtn.setVisibility(own ? View.VISIBLE : View.GONE);
        BirthdayApi.fetchProfileByUid(uid, new ApiCallback<ProfileEntity>() {
            @Override
            public void onSuccess(int code, ProfileEntity profile) {
                // The response can arrive after the screen has closed, and Glide.with rejects a
                // destroyed activity, so late or empty results are dropped without touching the
                // views.
                if (isFinishing() || isDestroyed() || profile == null) {
                    return;
                }
                tvLeft.setText(profile.getNickname());
                tvRight.setText(profile.getSignature());
                Glide.with(HomepageActivity.this).load(profile.getAvatarUrl()).into(ivTitleBG);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                // The error only appears as a toast while the screen is still open, and the
                // request is not retried.
                if (!isFinishing()) {
                    showToast(e.getMessage());
                }
            }
        });
    }

    public void doFinish() {
        finish();
    }

    public void gotoEdit() {
        startActivity(new Intent(this, ForumEditorActivity.class));
    }
}
