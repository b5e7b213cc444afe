/*
 * Renders AnswerEntity items as text rows through TextRowListAdapter, supplying only how each
 * row's text is built. It also holds an AnswerListener for the page's loading dialog.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.health.liaoyu.entity.AnswerEntity;

import java.util.List;

/**
 * The questions waiting for the user's answer (pending list, my questions): one row a question,
 * its title or text and its state.
 */
public class AnswerListAdapter extends TextRowListAdapter<AnswerEntity> {

    /** Lets the page show its loading dialog while a row's request runs. */
    public interface AnswerListener {
        void onShowLoading(String message);

        void onHideLoading();
    }

    private AnswerListener answerListener;

    public AnswerListAdapter(Context context, List<AnswerEntity> items) {
        super(context, items);
    }

    public void setAnswerListener(AnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    @Override
    protected CharSequence rowText(AnswerEntity item) {
        // A non-empty title wins over the content.
        String text = TextUtils.isEmpty(item.getTitle()) ? item.getContent() : item.getTitle();
        // The status text goes on its own line only when present. For example, title "Q" with
        // status "pending" gives "Q\npending", and an empty status gives just "Q".
        return TextUtils.isEmpty(item.getStatusText()) ? text : text + "\n" + item.getStatusText();
    }
}
