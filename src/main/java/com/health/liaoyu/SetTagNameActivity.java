/*
 * Edits a tag name and returns it under "data". The "name" extra, if given, is put in the field
 * first, and the soft keyboard is opened 500 ms after creation. The confirm menu item (id 0)
 * rejects empty text and text with emoji, showing a toast each time. Valid text is returned and
 * the screen finishes.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.utils.StringUtils;
import com.kf5.sdk.system.utils.Utils;

public class SetTagNameActivity extends BaseActivity {

    EditText inputField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settagname_layout);
        setTitle("设置标签名称");
        inputField = (EditText) findViewById(R.id.input);
        String arg = getIntent().getStringExtra("name");
        if (StringUtils.isNotEmpty(arg)) {
            inputField.setText(arg);
        }
        // The Handler is created in onCreate on the main thread, so the delayed call runs there
        // once the 500 ms have passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftInput(SetTagNameActivity.this, inputField);
            }
        }, 500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 0 here is the value onOptionsItemSelected checks to recognise the confirm action.
        menu.add(0, 0, 0, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == 0) {
            String v = inputField.getText().toString();
            if (StringUtils.isEmpty(v)) {
                showToast("标签名称");
                // Returns true so the menu event counts as handled and the screen stays open for
                // correction.
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }
            if (StringUtils.containsEmoji(v)) {
                showToast("标签名称不可以包含表情");
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }
            Intent intent = new Intent();
            intent.putExtra("data", v);
            setResult(RESULT_OK, intent);
            // There is no return after finish, so the call still reaches super and returns its
            // result.
            finish();
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }
}
