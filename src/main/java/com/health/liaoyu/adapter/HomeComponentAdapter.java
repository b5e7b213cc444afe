/*
 * Drives a RecyclerView whose rows are HomeComponent objects: each component reports its view
 * type, builds the holder for that type and binds it at its own position. To make a holder, the
 * adapter asks the components in list order and uses the first one whose type matches.
 */
package com.health.liaoyu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.homeComponents.HomeComponent;

import java.util.ArrayList;

/**
 * The shop home feed: one row per block, each made and bound by its own component.
 */
public class HomeComponentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<HomeComponent> components;
    private final Activity activity;

    public HomeComponentAdapter(ArrayList<HomeComponent> components, Activity activity) {
        this.components = components;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        return components.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Several components may share a type, and the first whose createViewHolder returns
        // non-null wins. For example, with types [3, 5, 3] and the first returning null, the third
        // builds the holder.
        for (HomeComponent component : components) {
            if (component.getViewType() == viewType) {
                RecyclerView.ViewHolder holder = component.createViewHolder(activity, parent);
                if (holder != null) {
                    return holder;
                }
            }
        }
        // An empty placeholder row keeps the non-null return contract when no component can build
        // a holder.
        return new RecyclerView.ViewHolder(new View(activity)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only IViewHolder holders are bound, so the placeholder row stays blank.
        if (holder instanceof com.aspsine.irecyclerview.IViewHolder) {
            components.get(position).bindViewHolder(activity, (com.aspsine.irecyclerview.IViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return components.size();
    }
}
