/*
 * Lists people in a RecyclerView whose rows are built in code, each a padded vertical layout with
 * the name above the birth text. The adapter keeps its own copy of the people. The two flags
 * decide whether a tap returns the person as the activity's result or opens a detail page.
 */
package com.health.liaoyu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.BirthdayDetailActivity;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The people a birthday search found, each row its name over its birthday. A tap hands the person
 * back when a contact is being chosen (as "data"; as "person" to the wish text screen, the way its
 * contact pickers answer it), and otherwise opens the person's birthday page.
 */
public class PersonListAdapter extends RecyclerView.Adapter<PersonListAdapter.Holder> {

    private final Activity activity;
    private final ArrayList<Person> persons = new ArrayList<>();
    /**
     * Set by the owner and read at tap time, so changing either flag affects rows already bound.
     */
    private boolean chooseContact;
    private boolean fromWishSms;

    public PersonListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setChooseContact(boolean chooseContact) {
        this.chooseContact = chooseContact;
    }

    public void setFromWishSms(boolean fromWishSms) {
        this.fromWishSms = fromWishSms;
    }

    /**
     * Replaces the copy; null leaves the list empty, and every row is redrawn.
     */
    public void setPersons(List<Person> list) {
        persons.clear();
        if (list != null) {
            persons.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(activity);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Person person = persons.get(position);
        holder.name.setText(person.getName());
        holder.birth.setText(person.getBirthText());
        holder.itemView.setOnClickListener(v -> {
            if (chooseContact || fromWishSms) {
                // With fromWishSms set, the key is "person" whatever chooseContact is; otherwise
                // it is "data". The person goes into the result intent and the activity finishes.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra(fromWishSms ? "person" : "data", person));
                activity.finish();
            } else {
                // Only the uuid is passed, so the detail page receives an identifier rather than
                // the person.
                activity.startActivity(new Intent(activity, BirthdayDetailActivity.class).putExtra("uuid", person.getUuid()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView birth;

        /**
         * 10dp padding on every side, converted to pixels for this display.
         */
        Holder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            int padding = CommonUtils.dp2px(context, 10f);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            name = new TextView(context);
            root.addView(name);
            birth = new TextView(context);
            root.addView(birth);
        }
    }
}
