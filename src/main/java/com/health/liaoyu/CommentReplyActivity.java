/*
 * Edits a comment draft and returns it on every close.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Comment editor over a post ("postId") or a comment ("commentId", replying to "name"); opens
 * with the draft "comment" and always hands the current text back as "comment", so the page
 * keeps the draft for the next time.
 */
public class CommentReplyActivity extends BaseActivity {
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply_input);
        input = findViewById(R.id.et_content);
        String name = getIntent().getStringExtra("name");
        // The hint names the person replied to only when a name was sent.
        if (!TextUtils.isEmpty(name)) {
            input.setHint("回复 " + name);
        }
        String draft = getIntent().getStringExtra("comment");
        if (!TextUtils.isEmpty(draft)) {
            input.setText(draft);
            // Puts the cursor after the restored draft so typing continues it.
            input.setSelection(draft.length());
        }
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending just closes; the text goes back through finish like any other close.
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // RESULT_OK is set even on back, so the opener gets the draft, possibly empty, every time;
        // input is bound in onCreate before this can run.
        setResult(RESULT_OK, new Intent().putExtra("comment", input.getText().toString()));
        super.finish();
    }
}
