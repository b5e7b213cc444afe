/*
 * Shows a tarot detail card loaded from the server and lets the user share it as an image or jump
 * to the main screen. onCreate inflates the layout, wires share and close, and calls loadDetail.
 * loadDetail obtains the session and fetches the detail; the response is kept in detailResp, and
 * bindDetail fills the views and wires the action buttons. share builds one image from the card
 * bitmap, the two anyu texts and detailResp, caches its file path and sends it through
 * ACTION_SEND.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.TarotDetailResp;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.ShareImageUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.TalorTextView;
import com.health.liaoyu.view.TarotAnyuLayout;

import java.io.File;

public class TarotDetailActivity extends BaseActivity {

    private View contentView;
    /**
     * Null until the detail request succeeds; share passes it to createShareImage as it stands.
     */
    TarotDetailResp detailResp;
    /**
     * Path of the rendered share image; once set, later shares reuse the same file.
     */
    private String shareImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Kept as a field so share and the request callbacks can reach child views after
        // inflation.
        contentView = getLayoutInflater().inflate(R.layout.tarotdetail_layout, null, false);
        contentView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                share();
            }
        });
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        setContentView(contentView);
        loadDetail();
    }

    private void share() {

        Intent intent = new Intent(Intent.ACTION_SEND);
        // Render the share image only once and reuse its path afterwards
        if (StringUtils.isEmpty(shareImagePath)) {
            // Uses the drawing cache enabled in bindDetail; if sharing happens before the detail
            // has loaded, the cache may be null and nothing is shared.
            Bitmap cache = ((ImageView)contentView.findViewById(R.id.img)).getDrawingCache();
            if (cache == null) return;
            Bitmap bitmap = Bitmap.createBitmap(cache);
            TextView anyuView1 = (TextView) contentView.findViewById(R.id.anyu1);
            TextView anyuView2 = (TextView) contentView.findViewById(R.id.anyu2);
            // The texts default to empty strings when the views show nothing, so createShareImage
            // gets non-null text.
            String anyu1 = "";
            String anyu2 = "";
            if (!TextUtils.isEmpty(anyuView1.getText())) {
                anyu1 = anyuView1.getText().toString();
            }
            if (!TextUtils.isEmpty(anyuView2.getText())) {
                anyu2 = anyuView2.getText().toString();
            }
            shareImagePath = ShareImageUtils.createShareImage(this,bitmap,anyu1,anyu2,detailResp);
        }
        // FileProvider turns the file into a content URI under this authority, which has to match
        // the provider the app declares, or getUriForFile throws.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                this, "com.health.liaoyu.fileprovider", new File(shareImagePath)));
        intent.setType("image/*");
        startActivity(intent);
    }

    private void loadDetail() {
        // The session is fetched first because the detail request needs its user id and token; the
        // loading dialog shown in onStart is dismissed on success and on both error paths.
        SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {
            @Override
            public void onSuccess(UserSession session) {
                BirthdayApi.fetchTarotDetail(session.getUserId(), session.getToken(), null, new ApiCallback<TarotDetailResp>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, TarotDetailResp response) {
                        // Skips binding when the activity is already closing, since its views
                        // would no longer be shown.
                        if (isFinishing()) return;
                        detailResp = response;
                        dismissLoadingDialog();
                        bindDetail(response, contentView);
                    }

                    // Failure of the detail request hides the loading indicator and shows the error.
                    @Override
                    public void onError(BirthdayPlusException exception) {
                        dismissLoadingDialog();
                        showToast(exception.getMessage());
                    }
                });
            }

            @Override
            public void onStart() {
                TarotDetailActivity.this.showLoadingDialog();
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                // A session failure ends here and no detail request is made.
                dismissLoadingDialog();
                showToast(exception.getMessage());
            }
        });
    }

    private void bindDetail(TarotDetailResp data, View contentView) {

        TalorTextView yi = (TalorTextView) contentView.findViewById(R.id.yi);
        TalorTextView ji = (TalorTextView) contentView.findViewById(R.id.ji);
        TextView planetName = (TextView) contentView.findViewById(R.id.planetName);
        TextView name2 = (TextView) contentView.findViewById(R.id.name2);
        ImageView img = (ImageView) contentView.findViewById(R.id.img);
        // Enables the drawing cache that share reads; Glide loads the image asynchronously, so the
        // cache holds the picture only after it has been drawn.
        img.setDrawingCacheEnabled(true);
        Glide.with(getApplicationContext()).load(data.getImageUrl()).into(img);
        ((TextView) contentView.findViewById(R.id.positionStr)).setText(data.getPositionStr());
        name2.setText(data.getName());
        // For example, name "A" and position "B" are shown as "A/B".
        planetName.setText(data.getName()+"/"+data.getPositionStr());
        ((TextView) contentView.findViewById(R.id.lunarDate)).setText(data.getLunarDate());
        ((TextView) contentView.findViewById(R.id.mingyunzhilun)).setText(data.getMingyunzhilun());
        ((TextView) contentView.findViewById(R.id.solarMonth)).setText(data.getSolarMonth());
        ((TextView) contentView.findViewById(R.id.year)).setText( data.getYear());
        ((TextView) contentView.findViewById(R.id.day)).setText(data.getDay());


        ((TarotAnyuLayout) contentView.findViewById(R.id.anyuLayout)).setContent(data.getAnyu());

        yi.setContent(data.getYi());
        ji.setContent(data.getJi());
        // On this screen the erweima view is hidden and the action row is shown, and VdsAgent is
        // told of each visibility change.
        View erweima = contentView.findViewById(R.id.erweima);
        erweima.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(erweima, View.GONE);
        View actionLayout = contentView.findViewById(R.id.actionLayout);
        actionLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(actionLayout, View.VISIBLE);

        contentView.findViewById(R.id.jieLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The event is logged before the login check, so taps by logged-out users are
                // counted too.
                CommonUtils.onEvent(TarotDetailActivity.this,"jieqian_count");
                if (!MyApplication.getInstance().isLoggedIn()) {
                    promptLogin();
                    return;
                }
                openMainTab();
            }
        });
        contentView.findViewById(R.id.shareLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                share();
            }
        });

    }

    private void openMainTab() {
        Intent intent = new Intent();
        intent.setClass(this, MainFrameActivity.class);
        // SINGLE_TOP reuses a MainFrameActivity already on top instead of stacking a new one, and
        // the position extra 2 travels with the intent. NO_USER_ACTION keeps this switch from
        // counting as the user leaving.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("position", 2);
        startActivity(intent);
        // RESULT_OK is set before finish so that a caller waiting in onActivityResult sees
        // success.
        setResult(RESULT_OK);
        finish();
    }


    /**
     * This activity stays open beneath the login screen.
     */
    private void promptLogin() {
        showToast("请先登录");
        Intent login = new Intent();
        login.setClass(this, LoginActivity.class);
        startActivity(login);
    }
}
