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
     * Opens the community editor for the dice question (a text post); with {@code answer} it is
     * a help post that asks for an answer, offered anonymously as the tarot question is.
     */
    public void submitQuestion(boolean answer) {
        Intent intent = new Intent(this, PostingForumActivity.class);
        ForumEntity entity = new ForumEntity();
        entity.setType(1);
        intent.putExtra("ForumEntity", entity);
        intent.putExtra("isShowAnonymous", answer);
        intent.putExtra("isFromTarot", answer);
        startActivity(intent);
    }
}
