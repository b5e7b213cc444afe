/*
 * Shows the dice game layout and can pass a dice question on to PostingForumActivity.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.health.liaoyu.entity.ForumEntity;

/**
 * The older dice reading game ("trace" names the entry). Its resolve dialog hands back whether
 * the user wants an answer to the thrown question; the question then goes to the community
 * editor.
 */
public class DiceGameActivity extends BaseActivity {
    String trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dice_game);
        setTitle("骰子");
        trace = getIntent().getStringExtra("trace");
        ((TextView) findViewById(R.id.tv_title)).setText("骰子");
    }

    /**
     * Opens the community editor for the dice question; with {@code answer} the post asks the
     * community to answer it.
     */
    public void submitQuestion(boolean answer) {
        Intent intent = new Intent(this, PostingForumActivity.class);
        // A new empty ForumEntity each time, so no earlier draft is reused.
        intent.putExtra("ForumEntity", new ForumEntity());
        // The answer flag travels under the "isShowAnonymous" key.
        intent.putExtra("isShowAnonymous", answer);
        // Started without a result, so the game is not told whether the post was made.
        startActivity(intent);
    }
}
