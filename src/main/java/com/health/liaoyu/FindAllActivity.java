/*
 * Hosts a LatestPostFragment in a themed, transparent, title-less screen with a back button.
 * onCreate configures the window before super.onCreate and binds the views with ButterKnife.
 * parseIntentStatistics then adds the fragment and wires the back button, and onDestroy
 * unregisters from EventBus.
 */
package com.health.liaoyu;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.fragement.LatestPostFragment;
import com.health.liaoyu.utils.ThemeUtils;

import de.greenrobot.event.EventBus;

public class FindAllActivity extends BaseMainActivity {
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        // The window feature and pixel format must be set before the content view is installed.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_all_activity_layout);
        ButterKnife.bind(this);

        this.parseIntentStatistics();
    }


    private void parseIntentStatistics() {
        // After recreation the FragmentManager restores the fragment itself. A new one is added
        // only when the container is empty, which avoids stacking duplicate fragments.
        if (this.getSupportFragmentManager().findFragmentById(R.id.root) == null) {
            FragmentTransaction tran = this.getSupportFragmentManager().beginTransaction();
            LatestPostFragment fragment = LatestPostFragment.newInstance();
            VdsAgent.onFragmentTransactionAdd(tran, R.id.root, fragment, tran.add(R.id.root, fragment));
            tran.commit();
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from EventBus here is ignored, so teardown continues.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }


}
