/*
 * Rows of activity on a wish page, built by TextRowAdapter. Each row is the nickname and the
 * content, with "为你" after the nickname on the user's own page.
 */
package com.health.liaoyu.adapter;

import android.content.Context;

import com.health.liaoyu.entity.WishDynamicEntity;

import java.util.List;

/**
 * The activity on a birthday wish page (who sent, saw or shared a wish): one row an entry. On the
 * user's own page the rows read as things done for the user.
 */
public class WishDynamicAdapter extends TextRowAdapter<WishDynamicEntity> {

    private final boolean selfWish;

    public WishDynamicAdapter(Context context, boolean selfWish, List<WishDynamicEntity> items) {
        super(context, items);
        this.selfWish = selfWish;
    }

    @Override
    protected CharSequence rowText(WishDynamicEntity item) {
        // With nickname "A" and content "c", the user's own page reads "A 为你 c"; otherwise it
        // reads "A c".
        String who = selfWish ? item.getNickname() + " 为你" : item.getNickname();
        return who + " " + item.getContent();
    }
}
