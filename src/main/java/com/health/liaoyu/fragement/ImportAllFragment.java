/*
 * Lists the phone contacts that are neither added nor have a known birthday, and lets the user ask
 * about each one. Loading is a chain of callbacks: PersonLoader loads people, the contacts
 * permission is requested, and ContactSyncTask syncs the contacts. BirthdayQueryTask then merges
 * birthdays when birth data comes back. The remaining contacts are filtered, sorted and listed,
 * and their phones are submitted to fetch "want to know" counts. The fragment and its inner
 * ContactAdapter share persons, wantKnowCounts, currentPerson and inflater, and inflater is set in
 * onCreateView before the adapter is built.
 */
package com.health.liaoyu.fragement;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.ImportActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.BrdbQueryResp;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.BirthdayQueryTask;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.ContactReader;
import com.health.liaoyu.utils.ContactSyncTask;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PersonComparator;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * showLoading, dismissLoading and showToast, used throughout, are inherited from BaseFragment.
 */
public class ImportAllFragment extends BaseFragment {
    private String tag = "Import";

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.authButton)
    Button authButton;
    @BindView(R.id.noPermissionLayout)
    LinearLayout noPermissionLayout;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    ImportActivity.OnPermissionDeniedListener importCallback;

    LayoutInflater inflater;


    /**
     * Row that markCurrentAdded flags as added when a result with request code 0 returns OK.
     */
    Person currentPerson;

    ContactAdapter adapter;

    ArrayList<Person> persons = new ArrayList<>();
    /**
     * Maps a phone string to the number of people who want that contact's birthday. It is filled
     * only by queryWantKnow and read by getView to pick the button text.
     */
    private HashMap<String, Integer> wantKnowCounts = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.import_all_layout, null);
        // Fills the @BindView fields and wires authButton to auth() through
        // ImportAllFragment_ViewBinding, so it must run before listview is used on the next lines.
        ButterKnife.bind(this, v);
        adapter = new ContactAdapter();
        listview.setAdapter(adapter);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only once the view exists, because every callback in the chain touches
        // the bound views.
        loadContacts();
    }

    public void setImportCallback(ImportActivity.OnPermissionDeniedListener importCallback) {
        this.importCallback = importCallback;
    }

    /**
     * The retry button in the no-permission layout re-runs the whole chain, including the
     * permission request.
     */
    @OnClick(R.id.authButton)
    public void auth() {
        loadContacts();
    }

    /**
     * Only redraws the rows from the data already held; it does nothing before onCreateView has
     * created the adapter.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static ImportAllFragment newInstance() {
        ImportAllFragment instance = new ImportAllFragment();
        return instance;
    }


    public void showNoPermission() {
        noPermissionLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(noPermissionLayout, View.VISIBLE);
    }

    public void showNoPermissionView() {
        noPermissionLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(noPermissionLayout, View.VISIBLE);
    }

    /**
     * Reached from showUnmatched when no contact survives the filter.
     */
    public void showEmptyView() {
        tvEmpty.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvEmpty, View.VISIBLE);
    }

    private void loadContacts() {
        PersonLoader.getInstance().load(new PersonLoader.LoadCallback() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onLoaded(final ArrayList<Person> persons) {
                dismissLoading();
                // The load can finish after the user has left, so the permission request is
                // skipped when there is no live activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The permission is asked only after PersonLoader delivers. The granted path
                // continues into syncContacts with the loaded persons, and the denied path ends
                // the chain.
                AndPermission.with(getActivity())
                        .runtime()
                        .permission(Manifest.permission.READ_CONTACTS)
                        .onGranted(permissions -> onPermissionGranted(persons, permissions))
                        .onDenied(permissions -> onPermissionDenied(permissions))
                        .start();
            }

            private void onPermissionGranted(ArrayList<Person> persons, List<String> permissions) {
                syncContacts(persons);
            }

            private void onPermissionDenied(List<String> permissions) {
            }
        });
    }


    /**
     * ContactSyncTask runs asynchronously. Its onComplete supplies the synced contacts and the
     * birth data that decides whether a birthday query is needed.
     */
    private void syncContacts(ArrayList<Person> persons) {
        ContactSyncTask task = new ContactSyncTask(getActivity(), true, persons, new ContactSyncTask.ContactSyncCallback() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onComplete(final ArrayList<Person> contactPhones, HashMap<String, Integer> wantKnowCounts, final ArrayList<Person> birthDataInfo) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                dismissLoading();
                // An empty contact list is treated as a missing permission. A toast asks the user
                // to enable the contacts permission in settings, and the layout holding the retry
                // button is shown.
                if (contactPhones == null || contactPhones.size() == 0) {
                    showToast("请您前往设置开启聊喻通讯录权限");
                    showNoPermissionView();
                } else {
                    // Without birth data there is nothing to merge, so the contacts are filtered
                    // at once.
                    if (birthDataInfo == null || birthDataInfo.size() == 0) {
                        showUnmatched(contactPhones);
                    } else {
                        matchBirthdays(contactPhones, birthDataInfo);
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * Queries birthdays for birthDataInfo and merges the results into contactPhones in place, then
     * lists whatever is still unmatched.
     */
    private void matchBirthdays(final ArrayList<Person> contactPhones, ArrayList<Person> birthDataInfo) {
        BirthdayQueryTask birthdayQueryTask = new BirthdayQueryTask(birthDataInfo);
        birthdayQueryTask.query(new BirthdayQueryTask.BrdbQueryCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException be) {

            }

            @Override
            public void onSuccess(BrdbQueryResp brdbQueryResp) {
                if (getActivity() == null || getActivity().isFinishing() || brdbQueryResp == null || brdbQueryResp.getPersonMap() == null) {
                    return;
                }
                // Copy the queried birthday data onto the matching local contacts
                Map<Long, Person> data = brdbQueryResp.getPersonMap();
                // Each queried entry is compared with every contact, so every contact with an
                // equal match id receives that entry's birth info, and several contacts can share
                // one entry.
                for (Long userId : data.keySet()) {
                    Person brdbPerson = data.get(userId);
                    for (Person person : contactPhones) {
                        if (person.getMatchId() == brdbPerson.getMatchId()) {
                            person.setSource("yab");
                            person.setBirthInfo(brdbPerson.getBirthInfo());
                            // The "show" extra is the phone followed by the birthday text. For
                            // example, phone "555" with no birthday gives "555 ", and an empty
                            // phone with a birthday gives the birthday text alone.
                            String sName = person.getPhone();
                            String bName = "";
                            if (person.hasBirthday()) {
                                bName = person.getBirthdayText();
                            }
                            if (!StringUtils.isEmpty(sName)) {
                                bName = sName + " " + bName;
                            }
                            person.putExtra("show", bName);

                            // The avatar is copied only when the local contact has no avatar URL
                            // and the queried one has a non-empty URL.
                            if (StringUtils.isEmpty(person.getAvatarUrl()) && StringUtils.isNotEmpty(brdbPerson.getAvatarUrl())) {
                                person.setAvatar(brdbPerson.getAvatar());
                            }
                        }
                    }
                }
                // Filtering after the merge drops the contacts that just gained a birthday from
                // the list.
                showUnmatched(contactPhones);
            }
        });
    }

    /**
     * Keeps the contacts that are neither added nor dated, shows them sorted, and asks the server
     * for their want-know counts.
     */
    private void showUnmatched(ArrayList<Person> contactPhones) {
        // Keep only contacts that are neither added nor have a known birthday
        ArrayList<Person> unmatcheds = new ArrayList<>();
        // Phones are collected in the same pass; only unmatcheds is sorted afterwards, so the
        // phones go out in contact order.
        ArrayList<String> unmatchedPhones = new ArrayList<>();
        for (Person p : contactPhones) {
            if (!p.isAdded() && !p.hasBirthday()) {
                unmatcheds.add(p);
                unmatchedPhones.add(p.getPhone());
            }
        }
        if (unmatcheds.size() > 0) {
            Collections.sort(unmatcheds, new PersonComparator(1));
            showPersons(unmatcheds);
            queryWantKnow(unmatchedPhones);
        } else {
            showEmptyView();
        }
    }

    /**
     * Gets a session and submits the phones; the response's counts are stored in wantKnowCounts
     * and drive the button text of each row.
     */
    private void queryWantKnow(final ArrayList<String> phones) {
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException be) {

            }

            @Override
            public void onSuccess(UserSession session) {
                if (getActivity() == null || getActivity().isFinishing() || session == null) {
                    return;
                }
                BirthdayApi.submitPhones(session.getUserId(), session.getToken(), phones, new ApiCallback<BaseResp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int status, BaseResp baseResp) {
                        if (getActivity() == null || getActivity().isFinishing() || baseResp == null) {
                            return;
                        }
                        // The data is read as {"items": {phone: count}}. For example, {"items":
                        // {"555": 3}} makes wantKnowCounts map "555" to 3. optInt yields 0 for a
                        // value that is not a number.
                        JSONObject data = baseResp.getData();
                        if (data.has("items")) {
                            JSONObject itemObj = data.optJSONObject("items");
                            Iterator<String> keys = itemObj.keys();
                            if (keys != null) {
                                // The old counts are cleared before filling, so each response
                                // replaces them rather than merging with them.
                                wantKnowCounts.clear();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    int count = itemObj.optInt(key);
                                    wantKnowCounts.put(key, count);
                                }
                                // Redraws the rows so getView picks up the new counts.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(BirthdayPlusException be) {

                    }
                });
            }
        });
    }


    /**
     * Hides the no-permission layout and hands the same list reference to the adapter, so the
     * field and the adapter see one list. setData ignores a null list.
     */
    public void showPersons(ArrayList<Person> result) {
        noPermissionLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(noPermissionLayout, View.GONE);
        this.persons = result;
        adapter.setData(persons);
        listview.setAdapter(adapter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK marks currentPerson as added.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (adapter != null) {
                adapter.markCurrentAdded();
            }
        }
    }


    /**
     * Draws one row per person with an avatar, a name, an optional count hint and an action
     * button. It also sends the bind request when the button is tapped.
     */
    class ContactAdapter extends BaseAdapter {

        /**
         * This field shadows the fragment's persons; setData replaces it.
         */
        private ArrayList<Person> persons = new ArrayList<>();

        public void setData(ArrayList<Person> persons) {
            if (persons == null) {
                return;
            }
            this.persons = persons;
            notifyDataSetChanged();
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

        public void markCurrentAdded() {
            if (currentPerson != null) {
                currentPerson.setAdded(true);
                notifyDataSetChanged();
            }
        }

        /**
         * Keyed by contact id. A null bitmap is stored too, so a contact without a photo returns
         * null from the cache without reading the contacts again.
         */
        private HashMap<Long, Bitmap> avatarCache = new HashMap<>();

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row inflates the layout and keeps its views in a ViewHolder set as the tag. A
            // recycled row reads that holder back instead of searching for the views again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.import_allbirth_item_layout, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameTv);
                viewHolder.hintView = (TextView) convertView.findViewById(R.id.msgTv);
                viewHolder.avatar = (ImageView) convertView.findViewById(com.health.liaoyu.R.id.avatar);
                viewHolder.actionButton = (Button) convertView.findViewById(R.id.btn_ask);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Person person = persons.get(position);
            // A load task starts on every bind. Its onPreExecute resets the image to the default
            // first, so a recycled row drops the previous person's avatar while the new one loads.
            new AvatarLoadTask(person.getContactId(), viewHolder.avatar).execute();
            viewHolder.nameView.setText(person.getName());

            // The added state comes from PrefUtils by phone, not from Person.isAdded. Every branch
            // sets the text, colour, background and hint visibility, because a recycled row keeps
            // whatever the last bind left.
            if (PrefUtils.isPhoneAdded(getActivity(), person.getPhone())) {
                viewHolder.actionButton.setText("已添加");
                viewHolder.actionButton.setTextColor(getResources().getColor(R.color.grey_main));
                viewHolder.actionButton.setBackgroundResource(R.drawable.border_angle_white);
                viewHolder.hintView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.hintView, View.GONE);
            } else {
                Integer count = wantKnowCounts.get(person.getPhone());
                if (count != null && count > 0) {
                    viewHolder.actionButton.setText("我也想知道");
                    viewHolder.hintView.setText(count + "人想知道他的生日");
                    viewHolder.hintView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(viewHolder.hintView, View.VISIBLE);
                } else {
                    viewHolder.actionButton.setText("想知道");
                    viewHolder.hintView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(viewHolder.hintView, View.GONE);
                }
                viewHolder.actionButton.setTextColor(getResources().getColor(R.color.dark_light));
                viewHolder.actionButton.setBackgroundResource(R.drawable.border_log_border);
            }
            // A final copy is needed so the click listener can reach the holder of the row being
            // bound.
            final ViewHolder clickHolder = viewHolder;
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The explanatory dialog appears only until the user accepts it once. After
                    // that, a tap binds the phone directly.
                    if (PrefUtils.isWantKnowConfirmed(getActivity())) {
                        addContact(clickHolder, person.getPhone());
                    } else {
                        DialogUtils.showConfirmDialog(getActivity(), "提示", "我们会替您发送一条询问短信，如果对方回应，您将知道对方的生日", "好的",
                                new DialogCallbacks.DialogClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        CommonUtils.trackEvent(getActivity(), "wantknow", "key");
                                        addContact(clickHolder, person.getPhone());
                                        // The confirmation is stored right after the asynchronous
                                        // request starts, so it is kept even if that request later
                                        // fails.
                                        PrefUtils.setWantKnowConfirmed(getActivity(), true);
                                    }
                                }, "算了", new DialogCallbacks.DialogClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        CommonUtils.trackEvent(getActivity(), "wantknow", "refuse");
                                    }
                                });
                    }

                }
            });
            return convertView;
        }

        /**
         * Gets a session, then binds the phone. On success the row switches to the added style and
         * the phone is recorded as added.
         */
        private void addContact(final ViewHolder holder, final String phone) {
            SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
                @Override
                public void onStart() {
                    showLoading("");
                }

                @Override
                public void onError(BirthdayPlusException be) {
                    dismissLoading();
                }

                @Override
                public void onSuccess(UserSession session) {
                    if (getActivity() == null || getActivity().isFinishing() || session == null) {
                        return;
                    }
                    BirthdayApi.bindPhone(session.getUserId(), session.getToken(), phone, new ApiCallback<BaseResp>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int status, BaseResp baseResp) {
                            // Loading is dismissed before the activity check, so the spinner
                            // closes even when the user has left.
                            dismissLoading();
                            if (getActivity() == null || getActivity().isFinishing() || baseResp == null) {
                                return;
                            }
                            holder.actionButton.setText("已添加");
                            holder.actionButton.setTextColor(getResources().getColor(R.color.grey_main));
                            holder.actionButton.setBackgroundResource(R.drawable.border_angle_white);
                            // Persisting the phone makes later getView calls render this row as
                            // added. The broadcast that follows lets receivers of that action
                            // refresh.
                            PrefUtils.setPhoneAdded(getActivity(), phone, true);
                            getActivity().sendBroadcast(new Intent("com.health.updaterecommmodule"));
                        }

                        @Override
                        public void onError(BirthdayPlusException be) {
                            dismissLoading();
                        }
                    });
                }
            });
        }

        class ViewHolder {
            TextView nameView;
            TextView hintView;
            ImageView avatar;
            Button actionButton;
        }

        /**
         * Loads one contact photo off the main thread and shows it on the given ImageView.
         */
        class AvatarLoadTask extends AsyncTask<Void, Void, Bitmap> {
            long userId;
            ImageView imageView;

            AvatarLoadTask(long userId, ImageView imageView) {
                this.userId = userId;
                this.imageView = imageView;
            }

            protected void onPreExecute() {
                super.onPreExecute();
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.default_avator);
            }

            /**
             * Runs on the background thread through doInBackground. It answers from the cache
             * first, returns null once the fragment is detached, and otherwise reads the photo
             * through ContactReader.
             */
            protected Bitmap loadAvatar(Void... params) {
                if (avatarCache.containsKey(userId)) {
                    return avatarCache.get(userId);
                }
                if (getActivity() == null) {
                    return null;
                }
                ContactReader reader = new ContactReader();
                return reader.loadContactPhoto(getActivity().getContentResolver(), userId);
            }

            /**
             * Runs on the main thread through onPostExecute and caches the result, even a null
             * one, before displaying it.
             */
            protected void showAvatar(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                avatarCache.put(userId, bitmap);
                imageView.setImageBitmap(bitmap);
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                return loadAvatar(params);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showAvatar(bitmap);
            }
        }
    }
}
