/*
 * Edits a signature of up to 48 characters and returns the trimmed text under "signature". The
 * text from the "signature" extra, if any, is put in the field first. A text watcher then keeps a
 * countdown of the characters left. Save refuses empty or whitespace-only input, and Back finishes
 * without a result.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SetSignatureActivity extends BaseActivity {

    @BindView(com.health.liaoyu.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_limit)
    TextView tvLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_signature);
        ButterKnife.bind(this);

        initListeners();
    }

    private void initListeners() {
        String content = getIntent().getStringExtra("signature");
        // The watcher is added after this prefill, so setting the saved text does not update the
        // counter.
        if (!TextUtils.isEmpty(content)) {
            etContent.setText(content);
        }

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count uses the trimmed text. For example, "abc  " counts as 3 and shows
                // "45/48".
                String inputText = etContent.getText().toString().trim();
                if (inputText.length() <= 48) {
                    int left = 48 - inputText.length();
                    tvLimit.setText(left + "/" + 48);
                } else {
                    showToast("字数不能超过48");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The same trim is applied as in submitSignature, so text made only of spaces
                // counts as empty.
                if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    submitSignature();
                } else {
                    showToast("请输入个性签名");
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SetSignatureActivity.this.finish();
            }
        });
    }

    /**
     * submit signature text
     */
    private void submitSignature() {
        String text = etContent.getText().toString().trim();
        Intent data = new Intent();
        // The saved value is the trimmed text, not the raw field contents.
        data.putExtra("signature", text);
        setResult(RESULT_OK, data);
        finish();
    }
}
