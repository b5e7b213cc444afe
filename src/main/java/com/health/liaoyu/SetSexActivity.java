/*
 * Shows a gender choice and returns it to the caller under "gender": 1 for male, 0 for female.
 * Save requires one of the two buttons to be checked, otherwise it shows a toast. Back finishes
 * without a result, so the caller gets RESULT_CANCELED.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SetSexActivity extends BaseActivity {

    @BindView(com.health.liaoyu.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.male)
    RadioButton male;
    @BindView(R.id.female)
    RadioButton female;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sex);
        ButterKnife.bind(this);

        initListeners();
    }

    private void initListeners() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With neither button checked nothing is returned and the screen stays open.
                if (male.isChecked() || female.isChecked()) {
                    submitGender();
                } else {
                    showToast("请设置性别");
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SetSexActivity.this.finish();
            }
        });
    }

    /**
     * save gender
     */
    private void submitGender() {
        Intent data = new Intent();
        // The checks run one after the other. If both buttons were checked, the second putExtra
        // would overwrite the first and leave 0.
        if (male.isChecked()) {
            data.putExtra("gender", 1);
        }
        if (female.isChecked()) {
            data.putExtra("gender", 0);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
