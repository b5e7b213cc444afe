/*
 * Fills the shared list picker with the names of all saved people and returns the tapped one's
 * Person in the result intent.
 */
package com.health.liaoyu;

import android.content.Intent;

import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.Person;

import java.util.ArrayList;

/**
 * Picks one of the saved birthdays' people (for a consignee, a memory day, an SMS or a greeting);
 * returns it as "person".
 */
public class ImportFromContactActivity extends ListPickerActivity {
    private ArrayList<Person> persons = new ArrayList<>();

    @Override
    protected String getPickerTitle() {
        return "选择联系人";
    }

    @Override
    protected void load() {
        // Labels are added in the same order as persons, so a tapped row's position indexes both
        // lists.
        persons = PersonManager.getInstance().queryAllPersons(0, 0);
        for (Person person : persons) {
            labels.add(person.getName());
        }
        showLabels();
    }

    @Override
    protected void onPick(int position) {
        // The tapped Person goes back as the "person" extra, and finishWith closes the picker with
        // RESULT_OK.
        finishWith(new Intent().putExtra("person", persons.get(position)));
    }
}
