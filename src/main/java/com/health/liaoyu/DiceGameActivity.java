package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The older dice reading game, opened from the forum's dice answer.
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
}
