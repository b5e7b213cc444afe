/*
 * Lists the reminder ringtones through TextRowAdapter. The row whose name equals the name in use
 * gets a tick after two spaces.
 */
package com.health.liaoyu.adapter;

import android.content.Context;

import com.health.liaoyu.utils.RingtoneHelper;

import java.util.List;

/**
 * The reminder ringtones, one a row; the one in use is ticked.
 */
public class RingtoneAdapter extends TextRowAdapter<RingtoneHelper.RingtoneItem> {

    private final String currentName;

    public RingtoneAdapter(Context context, List<RingtoneHelper.RingtoneItem> ringtones, String currentName) {
        super(context, ringtones);
        this.currentName = currentName;
    }

    @Override
    protected CharSequence rowText(RingtoneHelper.RingtoneItem item) {
        // An exact, case-sensitive match: with currentName "Bell" the row reads "Bell  ✓". A null
        // currentName ticks no row.
        return item.getName().equals(currentName) ? item.getName() + "  ✓" : item.getName();
    }
}
