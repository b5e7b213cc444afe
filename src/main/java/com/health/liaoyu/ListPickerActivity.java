/*
 * Gives picker screens a shared flow. onCreate sets the layout and the title from getPickerTitle,
 * backs the list with an adapter over labels, and routes taps to onPick with the row position, and
 * only then calls load. Subclasses fill labels and call showLabels to refresh the rows, then end
 * with finishWith to return RESULT_OK and close.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Base of the small legacy pickers: a titled list of labels; tapping one hands the picked row to
 * the subclass, which returns it to the opener.
 */
public abstract class ListPickerActivity extends BaseActivity {
    /**
     * The adapter wraps this very list, so subclasses add to it in place; being final, the
     * reference the adapter holds never goes stale.
     */
    protected final ArrayList<String> labels = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_picker);
        ((TextView) findViewById(R.id.tv_title)).setText(getPickerTitle());
        ListView listView = findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(position);
            }
        });
        // load runs after the adapter exists, so showLabels can reach it even when load fills
        // labels at once.
        load();
    }

    protected abstract String getPickerTitle();

    /** Fills {@link #labels} (now or when an answer arrives), then calls {@link #showLabels()}. */
    protected abstract void load();

    protected abstract void onPick(int position);

    protected void showLabels() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The result is set before finish so the opener receives it with the data intent.
     */
    protected void finishWith(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }
}
