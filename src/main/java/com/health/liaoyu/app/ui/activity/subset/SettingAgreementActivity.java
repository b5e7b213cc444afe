/*
 * Agreement list in which each row opens a fixed page in WebBrowserActivity, passing the address
 * in the "url" extra. The user agreement and privacy rows are always shown and clickable. The
 * counselor agreement, counselor privacy and sharing economic partnership rows are shown and given
 * listeners only when the "isCounselor" extra is true. onClick chooses the page by the clicked
 * view's id.
 */
package com.health.liaoyu.app.ui.activity.subset;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.health.liaoyu.BaseActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.app.WebBrowserActivity;

/**
 * 协议页
 */
public class SettingAgreementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in onCreate, with false when the extra is absent.
     */
    private Boolean isCounselor = false;

    @Override
    public void onClick(View v) {
        // Every branch fills this single intent with the browser class and a page address before
        // starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_agreement:
                intent.setClass(this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.chatapp.example/agreement/user_agreement.html");
                startActivity(intent);
                break;
            case R.id.tv_privacy:
                intent.setClass(this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.chatapp.example/agreement/privacy_policy.html");
                startActivity(intent);
                break;
            // This case and the next two fire only for counselors, because only then do these rows
            // get this listener.
            case R.id.tv_counselor_agreement:
                intent.setClass(this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.chatapp.example/agreement/counselor_cooperation_agreement.html");
                startActivity(intent);
                break;
            case R.id.tv_counselor_privacy:
                intent.setClass(this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.chatapp.example/agreement/counselor_privacy_policy.html");
                startActivity(intent);
                break;
            case R.id.tv_sharing_economic_partnership_agreement:
                intent.setClass(this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.chatapp.example/agreement/sharing_economic_partnership_agreement.html");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_agreement);
        isCounselor = getIntent().getBooleanExtra("isCounselor", false);
        setTitle("协议");
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        // Counselor rows become visible and clickable together.
        if (isCounselor) {
            findViewById(R.id.tv_counselor_agreement).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_counselor_privacy).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_sharing_economic_partnership_agreement).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_counselor_agreement).setOnClickListener(this);
            findViewById(R.id.tv_counselor_privacy).setOnClickListener(this);
            findViewById(R.id.tv_sharing_economic_partnership_agreement).setOnClickListener(this);
        } else {
            // For everyone else the three rows are hidden and get no listener.
            findViewById(R.id.tv_counselor_agreement).setVisibility(View.GONE);
            findViewById(R.id.tv_counselor_privacy).setVisibility(View.GONE);
            findViewById(R.id.tv_sharing_economic_partnership_agreement).setVisibility(View.GONE);
        }
    }
}
