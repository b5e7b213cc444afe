/*
 * Three NumberPicker wheels show, level by level, the lists kept in shown. fill(level) refills
 * that wheel, starting it on its first entry, and then refills every level below it, finding each
 * parent from the list and wheel value one level up. Turning a wheel calls fill for the next
 * level. setData only stores the maps; onCreate, initData or refreshData put the data on screen,
 * and before onCreate has built the wheels fill does nothing.
 */
package com.health.liaoyu.astro.view.pickview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.health.liaoyu.astro.bean.CityInfo2;
import com.health.liaoyu.astro.bean.CityItem;
import com.health.liaoyu.astro.bean.CountryItem;
import com.health.liaoyu.astro.bean.RegionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Birth place picker of the astro screens: three wheels, country, province (the country's, by its
 * id) and city (the province's). Confirm hands the three names and the id and coordinates of the
 * deepest place picked to the listener; the dialog closes unless the listener answers true.
 */
public class PlacePickerDialog extends Dialog {

    public interface OnPlaceSelectedListener {
        boolean onPlaceSelected(View view, String country, String province, String city, String id, String lon, String lat);
    }

    private final NumberPicker[] wheels = new NumberPicker[3];
    /**
     * The list on each wheel, indexed by level; wheel values index into these lists.
     */
    private final List<List<? extends RegionItem>> shown = new ArrayList<>();
    private List<CountryItem> countries = Collections.emptyList();
    /**
     * Provinces are keyed by a country's id and cities by a province's id, as fill looks them up
     * with parent.getId().
     */
    private Map<String, List<CityInfo2>> provinces = Collections.emptyMap();
    private Map<String, List<CityItem>> cities = Collections.emptyMap();
    private OnPlaceSelectedListener listener;

    public PlacePickerDialog(Context context) {
        super(context);
        // Three empty lists, so that shown.set and shown.get work by level from the start and
        // picked() answers null before any fill.
        for (int i = 0; i < 3; i++) shown.add(Collections.<RegionItem>emptyList());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < 3; i++) {
            final int level = i;
            wheels[i] = new NumberPicker(getContext());
            // Turning level i refills level i+1 and, through fill's recursion, i+2; turning the
            // city wheel calls fill(3), which returns at once.
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> fill(level + 1));
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        Button confirm = new Button(getContext());
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            if (listener == null || !listener.onPlaceSelected(v, name(0), name(1), name(2), deepest("id"), deepest("lon"), deepest("lat"))) dismiss();
        });
        root.addView(row);
        root.addView(confirm);
        setContentView(root);
        fill(0);
    }

    public void setOnPlaceSelectedListener(OnPlaceSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(List<CountryItem> countries, Map<String, List<CityInfo2>> provinces, Map<String, List<CityItem>> cities) {
        this.countries = countries;
        this.provinces = provinces;
        this.cities = cities;
    }

    /** Fills the wheels from the data given to setData. */
    public void initData() {
        fill(0);
    }

    public void refreshData() {
        initData();
    }

    /** Shows the places of one level (those inside the place picked one level up) and below. */
    private void fill(int level) {
        // Level 3 ends the recursion. A null first wheel means onCreate has not run, so initData
        // before show does nothing and onCreate's own fill(0) shows the data later.
        if (level > 2 || wheels[0] == null) return;
        List<? extends RegionItem> items;
        if (level == 0) {
            items = countries;
        } else {
            RegionItem parent = picked(level - 1);
            // With no parent, or a parent id missing from the map, the level is empty.
            List<? extends RegionItem> found = parent == null ? null : (level == 1 ? provinces : cities).get(parent.getId());
            items = found == null ? Collections.<RegionItem>emptyList() : found;
        }
        shown.set(level, items);
        NumberPicker wheel = wheels[level];
        // The old names are cleared first, so the wheel never holds a names array that does not
        // match the new range while it is resized.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // An empty level still gets the range 0..0, showing the number 0 instead of a name;
        // picked() treats it as nothing picked because its list is empty.
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) {
            String[] names = new String[items.size()];
            for (int i = 0; i < names.length; i++) names[i] = items.get(i).getName();
            wheel.setDisplayedValues(names);
        }
        // Each refill starts on the first entry, so the levels below start from that entry's first
        // child.
        wheel.setValue(0);
        fill(level + 1);
    }

    private RegionItem picked(int level) {
        List<? extends RegionItem> items = shown.get(level);
        // The wheel value is always a valid index here, because fill set the maximum to the list
        // size minus one.
        return items.isEmpty() ? null : items.get(wheels[level].getValue());
    }

    private String name(int level) {
        RegionItem item = picked(level);
        return item == null ? "" : item.getName();
    }

    private String deepest(String what) {
        // Starts at the city level. For example, a province with no cities makes the id and
        // coordinates the province's; with no provinces either, they are the country's. The three
        // calls from confirm read the same wheels, so all three come from the same place.
        for (int level = 2; level >= 0; level--) {
            RegionItem item = picked(level);
            if (item == null) continue;
            if ("id".equals(what)) return item.getId();
            return "lon".equals(what) ? item.getLongitude() : item.getLatitude();
        }
        // An empty string when nothing is picked on any level.
        return "";
    }
}
