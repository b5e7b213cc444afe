/*
 * Collects a non-blank tag name and returns it to the opener. The launch type only changes the
 * title. Saving trims the input, refuses blank text, and finishes with the launching intent plus
 * "name".
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Names a tag of people, opened from the tag list to add one and from a tag's page with
 * "type" {@link #TYPE_EDIT}, its "id" and members' uuids ("data"); saving returns RESULT_OK with
 * the "name" (and the "id" and "data" it was given).
 */
public class AddTagActivity extends BaseActivity {
    public static final int TYPE_ADD = 0;
    public static final int TYPE_EDIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        // Any type but TYPE_EDIT shows the new-tag title.
        final int type = getIntent().getIntExtra("type", TYPE_ADD);
        ((TextView) findViewById(R.id.tv_title)).setText(type == TYPE_EDIT ? "编辑标签" : "新建标签");
        final EditText nameInput = findViewById(R.id.et_name);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a name made only of spaces counts as empty and is refused.
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    nameInput.setError("请输入标签名");
                    return;
                }
                // putExtra on getIntent() returns that same intent, so every extra it was opened
                // with goes back too.
                setResult(RESULT_OK, getIntent().putExtra("name", name));
                finish();
            }
        });
    }
}
