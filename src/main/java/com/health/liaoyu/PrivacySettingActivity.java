/*
 * Privacy settings screen. It shows a section only to signed-in users, binds a cloud-birthday
 * toggle that saves each change through PrefUtils, and routes row taps to other activities. Most
 * rows open WebBrowserActivity with a url extra. The policy and agreement rows also add
 * FLAG_ACTIVITY_SINGLE_TOP and a forceClose extra. All wiring happens once, in initViews, called
 * from onCreate.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.ThemeUtils;

public class PrivacySettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and inflation so that the layout picks it
        // up.
        this.setTheme(ThemeUtils.getThemeRes(this.getApplicationContext()));
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.privacy_setting_layout);
        this.setTitle("隐私");
        this.initViews();
    }

    /**
     * This only calls super, so nothing is refreshed on return. Visibility and toggle state stay
     * as onCreate set them, even if the sign-in state changed while another screen was open.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The rows about the user's own birthday show only to a signed-in user.
     */
    private boolean isUserVisible() {
        return MyApplication.getInstance().isLoggedIn();
    }

    private void initViews() {
        View userVisibleLayout = this.findViewById(R.id.userVisibleLayout);
        // The row is removed from layout, not just hidden,
        // when isUserVisible is false.
        int visibility = this.isUserVisible() ? View.VISIBLE : View.GONE;
        userVisibleLayout.setVisibility(visibility);
        // VdsAgent is told about the visibility change after the change has been applied.
        VdsAgent.onSetViewVisibility(userVisibleLayout, visibility);
        ToggleButton cloudBirthToggle = (ToggleButton)this.findViewById(R.id.cloud_birth);
        // The stored state is set before the listener is attached, so the initial value is neither
        // tracked nor written back.
        cloudBirthToggle.setChecked(PrefUtils.isCloudBirth(this.getApplicationContext()));
        cloudBirthToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override  // android.widget.CompoundButton$OnCheckedChangeListener
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // The event is tracked on every change, whether the toggle is switched on or off.
                CommonUtils.trackEvent(PrivacySettingActivity.this, "find_settings", "p2p");
                // The new state is saved at once, with no confirmation step in either direction.
                PrefUtils.setCloudBirth(PrivacySettingActivity.this.getApplicationContext(), isChecked);
            }
        });
        this.findViewById(R.id.whoRememberMeLayout).setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Opens SetWhoRememberMeActivity with no extras. The row stays tappable whatever
                // isUserVisible returns.
                PrivacySettingActivity.this.startActivity(new Intent(PrivacySettingActivity.this, SetWhoRememberMeActivity.class));
            }
        });
        this.findViewById(R.id.mybirthdayLayout).setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                PrivacySettingActivity.this.startActivity(new Intent(PrivacySettingActivity.this, SetMybirthdayActivity.class));
            }
        });
        this.findViewById(R.id.reportLayout).setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent();
                intent.setClass(PrivacySettingActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.app.example/guide/privacy");
                // Unlike the other links, this one leaves out FLAG_ACTIVITY_SINGLE_TOP and the forceClose
                // extra.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                PrivacySettingActivity.this.startActivity(intent);
            }
        });
        // Each lambda delegates to a private handler, and that handler calls
        // VdsAgent.lambdaOnClick itself, matching the VdsAgent.onClick calls in the anonymous
        // listeners above.
        this.findViewById(R.id.ll_policy).setOnClickListener(view -> this.onPolicyClick(view));
        this.findViewById(R.id.ll_user).setOnClickListener(view -> this.onUserAgreementClick(view));
        this.findViewById(R.id.ll_xinyu_user).setOnClickListener(view -> this.onXinyuUserClick(view));
        this.findViewById(R.id.ll_xinyu_policy).setOnClickListener(view -> this.onXinyuPolicyClick(view));
        this.findViewById(R.id.ll_xinyu_mic).setOnClickListener(view -> this.onXinyuMicClick(view));
        this.findViewById(R.id.ll_xinyu_live).setOnClickListener(view -> this.onXinyuLiveClick(view));
    }

    private void onPolicyClick(View view) {
        VdsAgent.lambdaOnClick(view);
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "https://short.example/pnaUi");
        // A browser already on top of the stack is reused instead of stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_ACTIVITY_NO_USER_ACTION stops this screen from receiving onUserLeaveHint when the
        // browser is opened.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Passes forceClose true to WebBrowserActivity, as every agreement handler below does.
        intent.putExtra("forceClose", true);
        this.startActivity(intent);
    }

    private void onUserAgreementClick(View view) {
        VdsAgent.lambdaOnClick(view);
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        // Unlike the other handlers, this one passes a style extra of 0 and no url extra.
        intent.putExtra("style", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("forceClose", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.startActivity(intent);
    }

    /**
     * This handler and the three after it differ only in the url extra. addFlags ORs bits
     * together, so the order of the two flag calls has no effect.
     */
    private void onXinyuLiveClick(View view) {
        VdsAgent.lambdaOnClick(view);
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "https://partner.example/agreement/live_rule.html");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forceClose", true);
        this.startActivity(intent);
    }

    private void onXinyuMicClick(View view) {
        VdsAgent.lambdaOnClick(view);
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "https://partner.example/agreement/voice_rule.html");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forceClose", true);
        this.startActivity(intent);
    }

    private void onXinyuPolicyClick(View view) {
        VdsAgent.lambdaOnClick(view);
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "https://partner.example/agreement/xy_privacy.html");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forceClose", true);
        this.startActivity(intent);
    }

    private void onXinyuUserClick(View view) {
        VdsAgent.lambdaOnClick(view);
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "https://partner.example/agreement/xy_user.html");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forceClose", true);
        this.startActivity(intent);
    }
}
