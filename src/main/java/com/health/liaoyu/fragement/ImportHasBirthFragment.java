/*
 * Shows a list of persons with birthdays for the user to pick and save, with a search box, a
 * letter index bar and select-all and batch-add actions. Lists arrive through showPersons, which
 * sorts them with PersonComparator2, records the first position of each index letter and hands
 * them to PersonListAdapter. Typing in the search box swaps the adapter's list for
 * PersonSearchTask results, and clearing it restores the full list. Selected and added flags live
 * on the shared Person objects, so the full list and search results see the same state. Everything
 * else needs onCreateView to have run first, because it creates the adapter.
 */
package com.health.liaoyu.fragement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.liaoyu.AddBirthActivity;
import com.health.liaoyu.ImportActivity;
import com.health.liaoyu.InviteAddBirthdayActivity;
import com.health.liaoyu.LoginActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.dao.PersonSearchTask;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.AlarmSetting;
import com.health.liaoyu.utils.ContactReader;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PersonComparator2;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.LetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The three empty or status panels (noBirthLayout, noPermissionLayout, birthLayout) are switched
 * by showNoPermission, showNoBirth and showPersons.
 */
public class ImportHasBirthFragment extends BaseFragment{

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.batchAdd)
    Button batchAdd;
    @BindView(R.id.inviteButton)
    Button inviteButton;
    @BindView(R.id.manuaddButton)
    Button manuaddButton;
    @BindView(R.id.noBirthLayout)
    LinearLayout noBirthLayout;
    @BindView(R.id.a)
    LinearLayout bodyLayout;
    @BindView(R.id.authButton)
    Button authButton;
    @BindView(R.id.noPermissionLayout)
    LinearLayout noPermissionLayout;
    @BindView(R.id.selectAll)
    ImageView selectAll;
    @BindView(R.id.letter)
    LetterListView letter;
    @BindView(R.id.hintIndex)
    TextView hintIndex;
    @BindView(R.id.birthLayout)
    LinearLayout birthLayout;

    LayoutInflater inflater;

    PersonListAdapter adapter;
    PersonSearchTask searchTask;
    ImportActivity.OnPermissionDeniedListener authListener;
    /**
     * Maps an index letter to the list position of the first person with that letter. It is filled
     * by buildIndex and read by the letter bar listener.
     */
    private HashMap<String, Integer> indexPositions = new HashMap<>();
    private String logTag = "Import";

    public static ImportHasBirthFragment newInstance() {
        return new ImportHasBirthFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The root is inflated without a parent, so the layout's own root layout params are not
        // applied against the container.
        View rootView = inflater.inflate(R.layout.import_hasbirth_layout, null);
        ButterKnife.bind(this, rootView);

        View headView = inflater.inflate(R.layout.import_header_layout, null);

        // The search box and cancel link live in a header view that is added to the ListView
        // below, so they scroll with the list.
        final EditText searchEdit = (EditText) headView.findViewById(R.id.search);
        final TextView cancelView = (TextView) headView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires onTextChanged, which hides this cancel link again
                // and restores the full list.
                searchEdit.setText("");
                InputMethodManager manager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
        });

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cancel link is visible only while there is search text.
                cancelView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                //搜索
                String name = s.toString();
                // An empty query shows the full sorted list again without running a search task.
                if (StringUtils.isEmpty(name)) {
                    adapter.setPersons(persons);
                    return;
                }

                // Only the latest query's task should report back, so any task still running for
                // an earlier keystroke is cancelled before a new one starts.
                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                searchTask = new PersonSearchTask(persons, s.toString(), new PersonSearchTask.PersonSearchCallback() {
                    @Override
                    public void onSearchResult(ArrayList<Person> result) {
                        // The result may arrive after the fragment's activity has gone away. In
                        // that case it is dropped instead of touching the adapter.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        adapter.setPersons(result);
                    }

                    @Override
                    public void onSearchFailed() {

                    }
                });
                searchTask.execute();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The header is added before setAdapter, which the ListView needs for it to show.
        listview.addHeaderView(headView);
        adapter = new PersonListAdapter();
        listview.setAdapter(adapter);

        letter.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The picked letter is shown in a large hint overlay and hidden again one second
                // later by the delayed runnable below.
                hintIndex.setVisibility(View.VISIBLE);
                hintIndex.setText(s);
                Log.e(logTag, "onTouchingLetterChanged: ");
                int position;
                // A letter with no person is ignored and the list does not move. Example: with
                // sorted letters A, A, B, the map holds A→0 and B→2, so touching "B" calls
                // setSelection(2).
                if (indexPositions != null && indexPositions.containsKey(s)) {
                    position = indexPositions.get(s);
                    Log.e(logTag, "onTouchingLetterChanged: " + position);
                    if (position == 0) {
                        listview.smoothScrollToPosition(0);
                    } else {
                        listview.setSelection(position);
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The hint view may have been cleared by unbinding during the one-second
                        // delay, so it is checked for null first.
                        if (hintIndex != null) {
                            hintIndex.setVisibility(View.GONE);
                        }
                    }
                }, 1000);
            }
        });

        return rootView;
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.batchAdd)
    public void batchAdd() {

        // The adapter is null until onCreateView has run.
        if (adapter == null) {
            return;
        }

        // The returned list never includes persons already marked added, so one person is not
        // saved twice.
        final ArrayList<Person> selectedPersons = adapter.getSelectedPersons();
        if (selectedPersons == null || selectedPersons.size() == 0) {
            return;
        }

        for (Person p : selectedPersons) {
            // Each selected person gets the bitwise OR of three AlarmSetting values as alarm flags
            // before saving.
            p.setAlarmFlags(AlarmSetting.IN_ADVANCE_0.getValue() | AlarmSetting.IN_ADVANCE_1.getValue() | AlarmSetting.IN_ADVANCE_7.getValue());
        }

        PersonLoader.getInstance().savePersons(selectedPersons, new PersonLoader.SaveCallback() {
            @Override
            public void onSuccess(ArrayList<String> savedIds) {
                // After a successful save, the persons are marked added and the list is redrawn,
                // so their checkboxes switch to the added icon. PersonManager listeners are also
                // told that data changed.
                dismissLoading();
                showToast("添加成功");
                PersonManager.getInstance().notifyChanged();

                for (Person p : selectedPersons) {
                    p.setAdded(true);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                // On failure the persons stay selected and not added, so the user can press the
                // button again.
                dismissLoading();
                showToast(exception.getMessage());
            }
        });
    }

    public void showEmptyView() {
        noBirthLayout.setVisibility(View.VISIBLE);
    }

    public void setAuthListener(ImportActivity.OnPermissionDeniedListener authListener) {
        this.authListener = authListener;
    }

    @OnClick(R.id.authButton)
    public void auth() {
        // Without a listener set by setAuthListener, the button does nothing.
        if (authListener != null) {
            authListener.onPermissionDenied();
        }
    }

    @OnClick(R.id.manuaddButton)
    public void manuAdd() {
        startActivity(new Intent(getContext(), AddBirthActivity.class));
    }

    @OnClick(R.id.inviteButton)
    public void invite() {
        // Inviting needs a logged-in user. Otherwise a dialog offers to open LoginActivity, and
        // its second button has no handler.
        if (isUserLoggedIn()) {
            startActivity(new Intent(getContext(), InviteAddBirthdayActivity.class));
        } else {
            DialogUtils.showDialog(getActivity(), "", "需要先登录哦", "登录", new DialogCallbacks.DialogClickListener() {
                @Override
                public void onClick(int buttonIndex) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }, "算了", null);
        }
    }

    @OnClick(R.id.selectAllLayout)
    public void setSelectAll() {

        if (adapter == null) {
            return;
        }
        // The select-all state is read before toggling, so the icon set below uses the opposite of
        // the old state. Example: if every row was selected, the rows are deselected and the
        // unselected icon is shown.
        boolean selectedAll = adapter.isAllSelected();
        if (selectedAll) {
            adapter.deselectAllItems();
        } else {
            adapter.selectAllItems();
        }
        selectAll.setBackgroundResource(selectedAll ? R.drawable.mind_service_unselected : R.drawable.mind_service_selected);
    }

    public void showNoPermission() {
        noBirthLayout.setVisibility(View.GONE);
        noPermissionLayout.setVisibility(View.VISIBLE);
    }

    public void showNoBirth() {
        noBirthLayout.setVisibility(View.VISIBLE);
        noPermissionLayout.setVisibility(View.GONE);
    }

    ArrayList<Person> persons = new ArrayList<>();

    /**
     * Returns early if called before onCreateView. The empty panel shows only when the incoming
     * list is empty.
     */
    public void showPersons(ArrayList<Person> list) {
        if (adapter == null) {
            return;
        }
        birthLayout.setVisibility(View.VISIBLE);
        noPermissionLayout.setVisibility(View.GONE);
        noBirthLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        // New persons are appended to the existing list rather than replacing it, and the combined
        // list is then re-sorted and re-indexed.
        persons.addAll(list);
        Collections.sort(persons, new PersonComparator2());
        buildIndex(persons);
        // The adapter is given this same list object, so selection changes made through it are
        // seen by the search code and by batchAdd.
        adapter.setPersons(persons);
        adapter.notifyDataSetChanged();
    }

    /**
     * Records the first position of each index letter in a sorted list. Example: letters A, A, B,
     * C, C give A→0, B→2 and C→3.
     */
    private void buildIndex(ArrayList<Person> persons) {
        if (persons == null) {
            return;
        }
        String key;
        for (int i = 0; i < persons.size(); i++) {
            key = persons.get(i).getIndexLetter();
            // Only the first occurrence of a letter is stored, and a letter already present from
            // an earlier call keeps its earlier position.
            if (!indexPositions.containsKey(key)) {
                indexPositions.put(key, i);
            }
        }
        // "#" is always set to -1, overwriting any position found for it in the loop.
        indexPositions.put("#", -1);
    }

    /**
     * Binds Person objects to rows with a checkbox, avatar, name, phone, birthday and a letter
     * header. Row state comes from each Person's selected and added flags.
     */
    class PersonListAdapter extends BaseAdapter {

        /**
         * This reference is replaced by setPersons, so it may point at the fragment's full list or
         * at a search result.
         */
        ArrayList<Person> persons = new ArrayList<>();
        /**
         * Caches loaded contact photos by contact id, including null results, for the adapter's
         * lifetime.
         */
        private HashMap<Long, Bitmap> avatarCache = new HashMap<>();
        Drawable iconDrawable;

        public PersonListAdapter() {
            // The adapter is built in onCreateView, while the fragment is attached, so getActivity
            // is non-null here.
            iconDrawable = getActivity().getResources().getDrawable(R.drawable.cloud);
            // Bounds must be set because setCompoundDrawables, used in getView, draws the drawable
            // at its bounds.
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
        }

        class ViewHolder {
            ImageView checkBox;
            TextView nameText;
            ImageView avatar;
            TextView phoneText;
            TextView indexText;
            TextView birthText;
        }

        public void setPersons(ArrayList<Person> list) {
            // A null list is ignored and the current list stays shown.
            if (list == null) {
                return;
            }
            persons = list;
            notifyDataSetChanged();
        }

        /**
         * These act on the list currently shown, so after a search only the matching persons are
         * changed.
         */
        public void selectAllItems() {
            if (persons == null) {
                return;
            }
            for (Person p : persons) {
                p.setSelected(true);
            }
            notifyDataSetChanged();
        }

        public void deselectAllItems() {
            if (persons == null) {
                return;
            }
            for (Person p : persons) {
                p.setSelected(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Persons already added count as selected. Example: with three persons, one added and two
         * selected, the result is true. An empty list also gives true.
         */
        public boolean isAllSelected() {
            if (persons == null) {
                return false;
            }

            boolean isAllSelected = true;
            for (Person person : persons) {
                if (person.isAdded() || person.isSelected()) {
                    continue;
                }
                isAllSelected = false;
            }
            return isAllSelected;
        }

        @Override
        public int getCount() {
            return persons.size();
        }

        @Override
        public Object getItem(int position) {
            return persons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            View view;
            // A recycled row keeps its ViewHolder in its tag, which saves the findViewById
            // lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.import_hasbirth_item_layout, null);
                viewHolder.checkBox = (ImageView) view.findViewById(R.id.checkBox);
                viewHolder.indexText = (TextView) view.findViewById(R.id.index);
                viewHolder.nameText = (TextView) view.findViewById(R.id.nameTv);
                viewHolder.avatar = (ImageView) view.findViewById(com.health.liaoyu.R.id.avatar);
                viewHolder.phoneText = (TextView) view.findViewById(R.id.phoneTv);
                viewHolder.birthText = (TextView) view.findViewById(R.id.birthTv);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Person p = persons.get(position);
            // Each bind starts a new photo task for the row's ImageView. The cloud icon is shown
            // only when the person's source is "yab".
            AvatarLoadTask avatarLoadTask = new AvatarLoadTask(p.getContactId(), viewHolder.avatar);
            avatarLoadTask.execute();
            viewHolder.nameText.setText(p.getName());
            viewHolder.nameText.setCompoundDrawables(null, null, "yab".equals(p.getSource()) ? iconDrawable : null, null);
            viewHolder.phoneText.setText(p.getPhone());
            viewHolder.indexText.setText(p.getIndexLetter());
            // A letter header shows only on the first row and where the letter differs from the
            // row above. Example: letters A, A, B show it on rows 0 and 2.
            if (position == 0) {
                viewHolder.indexText.setVisibility(View.VISIBLE);
            } else {
                String prev = persons.get(position - 1).getIndexLetter();
                String cur = p.getIndexLetter();
                viewHolder.indexText.setVisibility(prev.equals(cur) ? View.GONE : View.VISIBLE);
            }
            viewHolder.birthText.setText(p.getBirthdayText());
            // A new listener is attached on every bind, so a recycled row's checkbox always acts
            // on the person currently shown in it.
            viewHolder.checkBox.setOnClickListener(new CheckClickListener(p, viewHolder));
            // Added persons always show the added icon, whatever their selected flag.
            if (p.isAdded()) {
                viewHolder.checkBox.setImageResource(R.drawable.e_duigou);
            } else {
                viewHolder.checkBox.setImageResource(p.isSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
            }
            return view;
        }

        public ArrayList<Person> getSelectedPersons() {
            ArrayList<Person> selected = new ArrayList<>();
            for (Person p : persons) {
                if (p.isSelected() && !p.isAdded()) {
                    selected.add(p);
                }
            }
            return selected;
        }

        /**
         * Toggles one person's selection and keeps the select-all icon in step with isAllSelected.
         */
        class CheckClickListener implements View.OnClickListener {
            Person person;
            ViewHolder holder;

            public CheckClickListener(Person p, ViewHolder view) {
                person = p;
                holder = view;
            }


            @Override
            public void onClick(View v) {
                person.setSelected(!person.isSelected());
                selectAll.setBackgroundResource(isAllSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
                // The flag is toggled even for an added person, but the row icon is only changed
                // for persons not yet added.
                if (!person.isAdded()) {
                    holder.checkBox.setImageResource(person.isSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
                }
            }
        }

        /**
         * Loads one contact photo off the main thread and puts it into a row's avatar view,
         * placing the default avatar as the background until then.
         */
        class AvatarLoadTask extends AsyncTask<Void, Void, Bitmap> {
            long contactId;
            ImageView avatarView;

            AvatarLoadTask(long contactId, ImageView imageView) {
                this.contactId = contactId;
                this.avatarView = imageView;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                avatarView.setImageBitmap(null);
                avatarView.setBackgroundResource(R.drawable.default_avator);
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                // A cached entry is returned even when it is null, so a contact without a photo is
                // not read again.
                if (avatarCache.containsKey(contactId)) {
                    return avatarCache.get(contactId);
                }
                // Returns null without reading contacts when the fragment is detached, and that
                // null is then cached in onPostExecute.
                if (getActivity() == null) {
                    return null;
                }
                return new ContactReader().loadContactPhoto(getActivity().getContentResolver(), contactId);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Caching and showing happen on the main thread.
                avatarCache.put(contactId, bitmap);
                avatarView.setImageBitmap(bitmap);
            }
        }

    }

}
