/*
 * init fills a map from name to person using PersonManager's persons, keeping the first person for
 * each non-empty name in load order, and hands the names to a dropdown adapter. A picked
 * suggestion is looked up by its text in that map and passed to whichever listener was set last.
 * No suggestions appear until init or setupSuggestions has run.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.Person;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A name field that suggests the names of the saved persons as one types; picking one hands
 * that person to the listener.
 */
public class AutoCompleteNameEdit extends AppCompatAutoCompleteTextView {

    public interface PersonSelectListener {
        void onPersonSelected(Person person);
    }

    public interface OnPersonSelectedListener extends PersonSelectListener {
    }

    /**
     * Insertion order is kept, so suggestions follow the order PersonManager returned them in.
     */
    private final LinkedHashMap<String, Person> persons = new LinkedHashMap<>();
    private PersonSelectListener listener;

    public AutoCompleteNameEdit(Context context) {
        super(context);
    }

    public AutoCompleteNameEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteNameEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads the saved persons' names as suggestions. */
    public void init() {
        // Cleared first, so running init again drops persons that are no longer saved.
        persons.clear();
        for (Person person : PersonManager.getInstance().getAllPersons()) {
            // Persons with an empty name are skipped, and for a repeated name only the first
            // person found is kept and offered.
            if (!TextUtils.isEmpty(person.getName()) && !persons.containsKey(person.getName())) {
                persons.put(person.getName(), person);
            }
        }
        // Suggestions start after a single typed character.
        setThreshold(1);
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line,
                new ArrayList<>(persons.keySet())));
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // Looks the person up by the clicked item's text, not its position, because the
                // filtered dropdown's positions don't match the map's order.
                listener.onPersonSelected(persons.get((String) parent.getItemAtPosition(position)));
            }
        });
    }

    public void setupSuggestions() {
        init();
    }

    public void setPersonSelectListener(PersonSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Both setters write the same field, so the later call wins whichever interface it used.
     */
    public void setOnPersonSelectedListener(OnPersonSelectedListener listener) {
        this.listener = listener;
    }
}
