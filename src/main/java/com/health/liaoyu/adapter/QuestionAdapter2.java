package com.health.liaoyu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.entity.QuestionEntity;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's questions or answers in the community (the list named by setTitle or setQuestionType):
 * one row a question, its title and time.
 */
public class QuestionAdapter2 extends RecyclerView.Adapter<QuestionAdapter2.Holder> {

    private final Context context;
    private final ArrayList<QuestionEntity> items = new ArrayList<>();
    private String title;
    private String questionType;

    public QuestionAdapter2(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<QuestionEntity> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = CommonUtils.dp2px(context, 12f);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        QuestionEntity item = items.get(position);
        String label = TextUtils.isEmpty(title) ? "" : title + " · ";
        holder.text.setText(item.getTitle() + "\n" + label + item.getTime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
