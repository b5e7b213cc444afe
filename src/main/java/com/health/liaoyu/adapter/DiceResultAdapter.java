/*
 * Builds the text of each die's row for the base adapter: the title on the first line, its meaning
 * on the second.
 */
package com.health.liaoyu.adapter;

import android.content.Context;

import com.health.liaoyu.entity.DiceDetailEntity;

import java.util.List;

/**
 * The reading of a dice throw: one row a die, its title and what it means.
 */
public class DiceResultAdapter extends TextRowAdapter<DiceDetailEntity> {

    public DiceResultAdapter(Context context, List<DiceDetailEntity> items) {
        super(context, items);
    }

    @Override
    protected CharSequence rowText(DiceDetailEntity item) {
        // A null part prints as "null".
        return item.getDiceTitle() + "\n" + item.getDiceDescription();
    }
}
