/*
 * Shows the newer dice game layout under a fixed title and keeps both entry tags.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Dice reading game, opened from the birthday/Xinyu homes and the free-coupon pages ("trace"/"r" name the entry).
 */
public class DiceGameNewActivity extends BaseActivity {
    String trace;
    String r;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dice_game_new);
        setTitle("骰子占卜");
        trace = getIntent().getStringExtra("trace");
        // Openers may send either tag; the one not sent stays null.
        r = getIntent().getStringExtra("r");
        ((TextView) findViewById(R.id.tv_title)).setText("骰子占卜");
    }
}
