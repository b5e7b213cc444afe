/*
 * Offers three memory-day kinds and writes the picked one onto the day passed in.
 */
package com.health.liaoyu;

import android.content.Intent;

import com.health.liaoyu.entity.AnniversaryType;
import com.health.liaoyu.entity.Person;

/**
 * Picks the kind of memory day for the memory-day editor: gets the day as "data" ({@link Person})
 * and returns it as "data" with the picked type and its name (type 8 remembers a person).
 */
public class ChooseAnniversaryTypeActivity extends ListPickerActivity {
    /**
     * Type codes by list position; load must add labels in the same order, so position 2 yields
     * type 8.
     */
    private static final int[] TYPES = {1, 2, 8};

    @Override
    protected String getPickerTitle() {
        return "纪念日类型";
    }

    @Override
    protected void load() {
        labels.add(new AnniversaryType(1).getLabel());
        labels.add(new AnniversaryType(2).getLabel());
        labels.add("纪念某人");
        showLabels();
    }

    @Override
    protected void onPick(int position) {
        Person person = (Person) getIntent().getSerializableExtra("data");
        // With no day passed in, a blank Person gets the type instead.
        if (person == null) {
            person = new Person();
        }
        person.setType(TYPES[position]);
        // The label replaces the name, so row 2 names the day "纪念某人".
        person.setName(labels.get(position));
        finishWith(new Intent().putExtra("data", person));
    }
}
