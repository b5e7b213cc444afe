/*
 * Lists income entries in a RecyclerView, each row inflated from item_income_detail and showing
 * the entry's time and amount. Entries live in the adapter's own list, and addAll and clear change
 * it without notifying the RecyclerView.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.R;
import com.health.liaoyu.app.entity.response.MasterIncomeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a consultant's income list: when each income came in and how much it was (in cents,
 * shown in yuan). Pages are appended; a refresh clears the list first.
 */
public class IncomeDetailAdapter extends RecyclerView.Adapter<IncomeDetailAdapter.Holder> {
    private final Context context;
    private final List<MasterIncomeEntity> items = new ArrayList<>();

    public IncomeDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change the adapter's data.
     */
    public List<MasterIncomeEntity> getItems() {
        return items;
    }

    public void addAll(List<MasterIncomeEntity> list) {
        if (list != null) items.addAll(list);
    }

    public void clear() {
        items.clear();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_income_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MasterIncomeEntity item = items.get(position);
        holder.time.setText(item.getTime());
        // Divides the cents by 100.0 and prints two decimals after a plus sign, e.g. 1250 becomes
        // "+12.50". Locale.US keeps the decimal point a dot whatever the device locale.
        holder.amount.setText(String.format(java.util.Locale.US, "+%.2f", item.getAmount() / 100.0));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the two text views once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView amount;

        Holder(View view) {
            super(view);
            time = view.findViewById(R.id.income_time);
            amount = view.findViewById(R.id.income_amount);
        }
    }
}
