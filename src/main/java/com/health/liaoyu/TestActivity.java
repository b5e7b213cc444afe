/*
 * Shows layout_test; changeImg is marked as the click handler for R.id.img and has an empty body.
 */
package com.health.liaoyu;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import butterknife.OnClick;

public class TestActivity extends FragmentActivity {
    private String tag = "TestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_test);
    }

    @OnClick(R.id.img)
    public void changeImg() {
    }

}
