/*
 * RecyclerView list of the user's questions or answers, one text row each. It builds on
 * TextRowListAdapter. clear and addItems add the redraw that the base methods leave out, so the
 * list updates as soon as a page is cleared or appended.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.health.liaoyu.entity.QuestionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's questions or answers in the community (the list named by setTitle or setQuestionType):
 * one row a question, its title and time.
 */
public class QuestionAdapter2 extends TextRowListAdapter<QuestionEntity> {

    private String title;
    private String questionType;

    public QuestionAdapter2(Context context) {
        super(context, new ArrayList<>());
    }

    /**
     * Put before each time as "title · time"; a null or empty title leaves only the time.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    @Override
    public void clear() {
        super.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<QuestionEntity> list) {
        // A null list adds nothing, but the list is still redrawn.
        addData(list);
        notifyDataSetChanged();
    }

    @Override
    protected CharSequence rowText(QuestionEntity item) {
        // With title "Mine", a row reads its question title, a line break, then "Mine · " and the
        // time.
        String label = TextUtils.isEmpty(title) ? "" : title + " · ";
        return item.getTitle() + "\n" + label + item.getTime();
    }
}
