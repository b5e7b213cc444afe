/*
 * Settings screen whose rows open the account screen, agreement pages in WebBrowserActivity, or
 * the agreement list. onCreate reads the "isCounselor" extra, shows the counselor agreement row
 * only for counselors, and registers the activity as the click listener of its rows. onClick then
 * dispatches on the clicked view's id, and isCounselor is forwarded to SettingAgreementActivity.
 */
package com.health.liaoyu.app.ui.activity.subset;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.health.liaoyu.BaseActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.app.WebBrowserActivity;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set from the "isCounselor" extra, which defaults to false when absent.
     */
    private Boolean isCounselor = false;

    @Override
    public void onClick(View view) {
        // Only the two web-page branches fill in this intent; the other branches build their own.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_account:
                startActivity(new Intent(this, AccountActivity.class));
                break;
            case R.id.tv_agreement:
                intent.setClass(this, WebBrowserActivity.class);
                // The browser activity takes the page address from the "url" extra.
                intent.putExtra("url", "https://m.chatapp.example/agreement/user_agreement.html");
                startActivity(intent);
                break;
            case R.id.tv_counselor_agreement:
                intent.setClass(this, WebBrowserActivity.class);
                intent.putExtra("url", "https://link.example/aBcDe");
                startActivity(intent);
                break;
            case R.id.tv_agreement_utils:
                // Forwards the flag so the agreement list shows the same counselor-only rows.
                startActivity(new Intent(this, SettingAgreementActivity.class).putExtra("isCounselor", isCounselor));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        isCounselor = getIntent().getBooleanExtra("isCounselor", false);
        // The row also gets a listener below, but it stays hidden unless the flag is true.
        if (isCounselor) {
            findViewById(R.id.tv_counselor_agreement).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_counselor_agreement).setVisibility(View.GONE);
        }
        setTitle("设置");
        findViewById(R.id.tv_account).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_sharing_economic_partnership_agreement).setOnClickListener(this);
        findViewById(R.id.tv_agreement_utils).setOnClickListener(this);
        findViewById(R.id.tv_counselor_agreement).setOnClickListener(this);
    }
}
