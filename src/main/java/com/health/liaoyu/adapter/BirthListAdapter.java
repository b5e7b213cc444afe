/*
 * Keeps its own copy of the people list, a list of the selected Person objects, and alphaIndexer,
 * which maps each index letter to the first row with that letter. setData rebuilds both the list
 * and the index. The selection methods change the selected list and report it through
 * selectionChanged or directly from the check box. Rows are built in code as a check box next to a
 * name. Sticky headers group rows by the first character of each index letter, so the list must
 * arrive sorted by letter for each group to sit together.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.LetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The saved birthdays, grouped under their index letters (a sticky letter header over each group
 * when setShowHeader is on). In select mode each row has a check box and the choice goes to the
 * SelectionListener.
 */
public class BirthListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    public interface SelectionListener {
        /**
         * Receives the live selected list, not a copy, after each change.
         */
        void onSelectionChanged(ArrayList<Person> selected);
    }

    private final Context context;
    private final ArrayList<Person> persons = new ArrayList<>();
    /**
     * Holds the same instances found in persons, so contains and remove depend on Person's
     * equality.
     */
    private final ArrayList<Person> selected = new ArrayList<>();
    /**
     * Only the first position of each letter is kept. For example, letters A, A, B give {A=0,
     * B=2}.
     */
    private final HashMap<String, Integer> alphaIndexer = new HashMap<>();
    private boolean selectMode;
    private boolean showHeader;
    private boolean singleChoice;
    private LetterListView letterView;
    private SelectionListener selectionListener;

    public BirthListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list leaves the adapter empty. The selected list is not cleared here.
     */
    public void setData(List<Person> list) {
        persons.clear();
        if (list != null) {
            persons.addAll(list);
        }
        alphaIndexer.clear();
        // Walks the rows in order, so the first occurrence of each letter is the one that sticks.
        for (int i = 0; i < persons.size(); i++) {
            String letter = persons.get(i).getIndexLetter();
            if (!alphaIndexer.containsKey(letter)) {
                alphaIndexer.put(letter, i);
            }
        }
        notifyDataSetChanged();
    }

    public void setPersons(List<Person> list) {
        setData(list);
    }

    public void setLetterView(LetterListView letterView) {
        this.letterView = letterView;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /** One person at a time: a check replaces the earlier one. */
    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
        // Turning single choice on also turns select mode on; turning it off leaves select mode as
        // it was.
        selectMode |= singleChoice;
    }

    /** Shows the people with these ids as already checked. */
    public void setPickedIds(List<String> ids) {
        for (Person item : persons) {
            // Ids are compared as strings, so callers pass String.valueOf of each id. This only
            // adds checks, never removes them, and it does not call the listener.
            if (ids != null && ids.contains(String.valueOf(item.getId())) && !selected.contains(item)) {
                selected.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public HashMap<String, Integer> getAlphaIndexer() {
        return alphaIndexer;
    }

    /**
     * The live list; changing it bypasses the listener and the redraw.
     */
    public ArrayList<Person> getSelected() {
        return selected;
    }

    public void setAllSelected(boolean all) {
        // Selecting all copies every current row; clearing empties the list. Either way the
        // listener is told.
        selected.clear();
        if (all) {
            selected.addAll(persons);
        }
        selectionChanged();
    }

    /** Selects the listed people that are in the list (matched by id). */
    public void addSelected(List<Person> list) {
        for (Person p : list) {
            for (Person item : persons) {
                // People are matched by id as strings, and the adapter's own instances are added
                // rather than those passed in, which keeps the selection consistent with persons.
                if (String.valueOf(item.getId()).equals(String.valueOf(p.getId())) && !selected.contains(item)) {
                    selected.add(item);
                }
            }
        }
        selectionChanged();
    }

    public void removePersons(List<Person> list) {
        ArrayList<Person> gone = new ArrayList<>(list);
        persons.removeAll(gone);
        selected.removeAll(gone);
        // The copy is needed because setData clears persons before adding from its argument;
        // passing persons itself would leave the list empty. setData also rebuilds alphaIndexer
        // from the rows that remain.
        setData(new ArrayList<>(persons));
        // setData has already redrawn the list; this call redraws again and tells the listener
        // about the shrunken selection.
        selectionChanged();
    }

    private void selectionChanged() {
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selected);
        }
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Person getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id does not follow a person across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViews row;
        if (convertView == null) {
            row = new RowViews(context);
            convertView = row.root;
            convertView.setTag(row);
        } else {
            row = (RowViews) convertView.getTag();
        }
        final Person person = persons.get(position);
        int days = person.getDaysLeft();
        // A non-negative count is added with "天"; a negative one shows the name alone. For
        // example, "Ann" with 5 days shows as "Ann  5天".
        row.name.setText(days >= 0 ? person.getName() + "  " + days + "天" : person.getName());
        row.check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // The old listener is removed before setChecked. Otherwise restoring a recycled row's
        // state would fire the listener for the person that row showed before and change the
        // selection.
        row.check.setOnCheckedChangeListener(null);
        row.check.setChecked(selected.contains(person));
        row.check.setOnCheckedChangeListener((button, checked) -> {
            // The contains check stops the same person from being added twice when a redraw
            // re-checks a box.
            if (checked && !selected.contains(person)) {
                if (singleChoice) {
                    // In single choice the earlier pick is dropped and the list redrawn so its box
                    // shows unchecked, before the new person is added.
                    selected.clear();
                    notifyDataSetChanged();
                }
                selected.add(person);
            } else if (!checked) {
                selected.remove(person);
            }
            // No redraw is needed here, because the tapped box already shows its new state; only
            // the listener is told.
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selected);
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header arrives as convertView and is reused as a TextView; only a new one is
        // created and padded.
        TextView header = (TextView) convertView;
        if (header == null) {
            header = new TextView(context);
            int padding = CommonUtils.dp2px(context, 10f);
            // 10 dp across and half that, 5 dp, above and below.
            header.setPadding(padding, padding / 2, padding, padding / 2);
        }
        header.setText(persons.get(position).getIndexLetter());
        // With headers off the view is still returned, but hidden.
        header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // The character code of the first letter serves as the group id, so all rows under "A"
        // share id 65 and form one group.
        return persons.get(position).getIndexLetter().charAt(0);
    }

    private static class RowViews {
        final LinearLayout root;
        final CheckBox check;
        final TextView name;

        RowViews(Context context) {
            int padding = CommonUtils.dp2px(context, 10f);
            root = new LinearLayout(context);
            root.setPadding(padding, padding, padding, padding);
            check = new CheckBox(context);
            // The check box is not focusable, so a tap on the rest of the row still reaches the
            // list as an item click.
            check.setFocusable(false);
            root.addView(check);
            name = new TextView(context);
            root.addView(name);
        }
    }
}
