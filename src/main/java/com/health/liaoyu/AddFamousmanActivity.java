/*
 * Lets the user browse a server-supplied list of famous people and save any of them as a local
 * birthday entry. onCreate builds a ListView with a header and a FamousAdapter over famousMen,
 * starts loadFamous, and wires a search box whose edits schedule searchFamous through handler
 * after a pause. Both network calls show a loading dialog in onStart and hand non-empty results to
 * ImportTask, which marks people already stored through PersonManager off the main thread and then
 * pushes the list into the adapter. famousMen holds the last full list, which clearing the search
 * restores; a tap on a row goes to AddClickListener, which saves through PersonLoader.
 */
package com.health.liaoyu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.FamousResp;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.FamousMan;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.utils.AlarmSetting;
import com.health.liaoyu.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class AddFamousmanActivity extends BaseActivity {
    FamousAdapter adapter;
    private View headerView;
    private ListView listView;
    EditText searchEt;
    /**
     * Full list from loadFamous; it starts empty so the adapter has a list to count before data
     * arrives, and search results never replace it.
     */
    ArrayList<FamousMan> famousMen = new ArrayList<>();
    /**
     * Messages are ignored; the handler serves only to post and cancel searchRunnable on the
     * looper of the thread that created the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
        }
    };
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // The text is read when the runnable fires, not when it was posted, so the search uses
            // whatever the box holds after the delay; blank text is skipped.
            String keyword = AddFamousmanActivity.this.searchEt.getText().toString();
            if (StringUtils.isNotEmpty(keyword)) {
                AddFamousmanActivity.this.searchFamous(keyword);
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_addfamousman);
        setTitle("从名人列表导入");
        this.listView = (ListView) findViewById(R.id.listview);
        // Inflated with no parent and added as a list header, so ListView positions are shifted by
        // one while the adapter's own positions are not.
        this.headerView = getLayoutInflater().inflate(R.layout.layout_addfamout_header, (ViewGroup) null);
        this.listView.addHeaderView(this.headerView);
        this.adapter = new FamousAdapter(this.famousMen);
        this.listView.setAdapter(this.adapter);
        // Loading starts before searchEt is looked up; the load callbacks touch only the dialog,
        // toast, famousMen and adapter, not searchEt.
        loadFamous();
        this.searchEt = (EditText) findViewById(R.id.birth_search_et);
        final ImageView imageView = (ImageView) findViewById(R.id.birth_search_clear);
        this.searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence != null && StringUtils.isNotEmpty(charSequence.toString())) {
                    imageView.setVisibility(View.VISIBLE);
                    // search only once typing has paused
                    AddFamousmanActivity.this.handler.removeCallbacks(AddFamousmanActivity.this.searchRunnable);
                    // Each keystroke cancels the pending search and reposts it for 2000 ms, so
                    // typing "abc" quickly runs one search for "abc" two seconds after the last
                    // key.
                    AddFamousmanActivity.this.handler.postDelayed(AddFamousmanActivity.this.searchRunnable, 2000L);
                    return;
                }
                // Empty text cancels any pending search, hides the clear icon and shows the full
                // list again.
                AddFamousmanActivity.this.handler.removeCallbacks(AddFamousmanActivity.this.searchRunnable);
                imageView.setVisibility(View.GONE);
                AddFamousmanActivity.this.adapter.setData(AddFamousmanActivity.this.famousMen);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Setting empty text also fires onTextChanged, which restores the full list; the
                // click then sets the data and reattaches the adapter as well.
                AddFamousmanActivity.this.searchEt.setText("");
                AddFamousmanActivity.this.adapter.setData(AddFamousmanActivity.this.famousMen);
                AddFamousmanActivity.this.listView.setAdapter(AddFamousmanActivity.this.adapter);
            }
        });
    }

    /**
     * Results are shown but not kept: ImportTask(false) leaves famousMen untouched, so clearing
     * the search returns to the full list.
     */
    public void searchFamous(String str) {
        BirthdayApi.searchFamous(str, new ApiCallback<FamousResp>() {
            @Override
            public void onSuccess(int i, FamousResp famousResp) {
                // Checks for a null response or list, unlike loadFamous. An error reaching onError
                // closes the loading indicator and shows the message.
                if (famousResp == null || famousResp.getList() == null || famousResp.getList().size() == 0) {
                    AddFamousmanActivity.this.dismissLoadingDialog();
                    AddFamousmanActivity.this.showToast("没有搜索到");
                    return;
                }
                // The response list is passed as the single element of the task's varargs array.
                new ImportTask(false).execute(new ArrayList[]{famousResp.getList()});
            }

            @Override
            public void onError(BirthdayPlusException birthdayPlusException) {
                AddFamousmanActivity.this.dismissLoadingDialog();
                AddFamousmanActivity.this.showToast(birthdayPlusException.getMessage());
            }

            @Override
            public void onStart() {
                AddFamousmanActivity.this.showLoadingDialog("");
            }
        });
    }

    /**
     * onStart shows the dialog, and each outcome dismisses it: the error and empty branches here,
     * or ImportTask when it finishes or is cancelled.
     */
    public void loadFamous() {
        BirthdayApi.getFamousList(new ApiCallback<FamousResp>() {
            @Override
            public void onError(BirthdayPlusException birthdayPlusException) {
                AddFamousmanActivity.this.dismissLoadingDialog();
                AddFamousmanActivity.this.showToast(birthdayPlusException.getMessage());
            }

            @Override
            public void onSuccess(int i, FamousResp famousResp) {
                if (famousResp.getList() != null && famousResp.getList().size() > 0) {
                    // true makes ImportTask store the list as famousMen, the list restored when
                    // the search box is cleared.
                    new ImportTask(true).execute(new ArrayList[]{famousResp.getList()});
                    return;
                }
                AddFamousmanActivity.this.dismissLoadingDialog();
                AddFamousmanActivity.this.showToast("今天没有记录呢...");
            }

            @Override
            public void onStart() {
                AddFamousmanActivity.this.showLoadingDialog("正在加载数据...");
            }
        });
    }

    /**
     * Holds the list reference it is given, not a copy; setData swaps the reference and redraws.
     */
    class FamousAdapter extends BaseAdapter {
        ArrayList<FamousMan> items;

        @Override
        public long getItemId(int i) {
            // Row ids are simply adapter positions.
            return i;
        }

        public FamousAdapter(ArrayList<FamousMan> arrayList) {
            this.items = arrayList;
        }

        public void setData(ArrayList<FamousMan> arrayList) {
            this.items = arrayList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        class ViewHolder {
            ImageView avatar;
            ImageView line;
            TextView nameText;
            RelativeLayout rootLayout;
            TextView actionText;
            TextView infoText;

            ViewHolder() {
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its children cached in a ViewHolder tag
            // only when no old view is passed in.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = AddFamousmanActivity.this.getLayoutInflater().inflate(R.layout.add_famousman_item, (ViewGroup) null);
                viewHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
                viewHolder.avatar = (ImageView) view.findViewById(com.health.liaoyu.R.id.avatar);
                viewHolder.nameText = (TextView) view.findViewById(R.id.nameTv);
                viewHolder.infoText = (TextView) view.findViewById(R.id.infoTv);
                viewHolder.line = (ImageView) view.findViewById(R.id.line);
                viewHolder.actionText = (TextView) view.findViewById(R.id.actionTv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The divider is hidden on the last row only; with 5 items, position 4 gets no line.
            viewHolder.line.setVisibility(i == this.items.size() + (-1) ? View.GONE : View.VISIBLE);
            FamousMan famousMan = this.items.get(i);
            Glide.with(AddFamousmanActivity.this).load(famousMan.getAvatarUrl()).placeholder(R.drawable.default_avator).into(viewHolder.avatar);
            viewHolder.nameText.setText(famousMan.getName());
            // People with no birthday show a fixed placeholder text instead of a date.
            viewHolder.infoText.setText(famousMan.hasBirthday() ? famousMan.getBirthdayText() : "未知");
            // Added people get grey text and a grey oval background, others red; the row stays
            // clickable either way and AddClickListener decides what happens.
            viewHolder.actionText.setText(famousMan.isAdded() ? "已添加" : "+添加生日");
            viewHolder.actionText.setTextColor(AddFamousmanActivity.this.getResources().getColor(famousMan.isAdded() ? R.color.grey : R.color.red));
            viewHolder.actionText.setBackgroundResource(famousMan.isAdded() ? R.drawable.btn_oval_grey_selector : R.drawable.btn_red_border_selector);
            // A fresh listener per bind is needed because a recycled row may now show a different
            // person.
            viewHolder.rootLayout.setOnClickListener(new AddClickListener(famousMan));
            return view;
        }
    }

    /**
     * Keeps the person of the row it was attached to, and changes that object directly.
     */
    class AddClickListener implements View.OnClickListener {
        FamousMan famousMan;

        public AddClickListener(FamousMan famousMan) {
            this.famousMan = famousMan;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // A tap on a person already added only shows a toast; nothing is saved again.
            if (this.famousMan.isAdded()) {
                AddFamousmanActivity.this.showToast("已经添加");
                return;
            }
            // Before saving, the person gets type 10000, a uid built from its numeric id, a remind
            // set that ORs three AlarmSetting bit values together, and the current time as
            // creation time.
            this.famousMan.setPersonType(10000);
            this.famousMan.setUid("" + this.famousMan.getId());
            this.famousMan.setRemindSet(AlarmSetting.IN_ADVANCE_0.getValue() | AlarmSetting.IN_ADVANCE_1.getValue() | AlarmSetting.IN_ADVANCE_7.getValue());
            this.famousMan.setCreateTime(System.currentTimeMillis());
            // The person is marked added before the save result comes back, so the row turns grey
            // at once. A failed save undoes this.
            this.famousMan.setAdded(true);
            PersonLoader.getInstance().addPerson(this.famousMan, new PersonLoader.SaveCallback() {
                @Override
                public void onSuccess(ArrayList<String> arrayList) {
                    // Only PersonManager is notified here; this screen's row already shows the
                    // added state.
                    PersonManager.getInstance().notifyChanged();
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onError(final BirthdayPlusException birthdayPlusException) {
                    // The reset runs on the UI thread because it changes the adapter's view and
                    // shows a toast.
                    AddFamousmanActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AddClickListener.this.famousMan.setAdded(false);
                            AddFamousmanActivity.this.adapter.notifyDataSetChanged();
                            AddFamousmanActivity.this.showToast(birthdayPlusException.getMessage());
                        }
                    });
                }
            });
            // Redraws so the row shows the added state set above.
            AddFamousmanActivity.this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Raw AsyncTask: doInBackground gets the list inside an Object array, and onPostExecute
     * receives whatever markAdded returns.
     */
    class ImportTask extends AsyncTask {
        /**
         * True only for the full list from loadFamous; controls whether showResult overwrites
         * famousMen.
         */
        boolean replaceList;

        @Override
        protected Object doInBackground(Object[] objArr) {
            // Runs on a background thread, so the existsPerson lookup for each person stays off
            // the main thread.
            return markAdded((ArrayList[]) objArr);
        }

        @Override
        protected void onPostExecute(Object obj) {
            showResult((ArrayList) obj);
        }

        ImportTask(boolean replaceList) {
            this.replaceList = replaceList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // flags the people that are already saved locally
        protected ArrayList<FamousMan> markAdded(ArrayList<FamousMan>... arrayListArr) {
            // Only the first list is used; it is changed in place and returned, so the caller's
            // list gains the added flags too.
            ArrayList<FamousMan> arrayList = arrayListArr[0];
            Iterator<FamousMan> it = arrayList.iterator();
            while (it.hasNext()) {
                FamousMan next = it.next();
                if (PersonManager.getInstance().existsPerson(next)) {
                    next.setAdded(true);
                }
            }
            return arrayList;
        }

        protected void showResult(ArrayList<FamousMan> arrayList) {
            // Runs on the main thread through onPostExecute, so it may touch the dialog and the
            // adapter.
            super.onPostExecute(arrayList);
            AddFamousmanActivity.this.dismissLoadingDialog();
            if (this.replaceList) {
                AddFamousmanActivity.this.famousMen = arrayList;
            }
            // setData already redraws; the list shown is the result, whether or not it replaced
            // famousMen.
            AddFamousmanActivity.this.adapter.setData(arrayList);
            AddFamousmanActivity.this.adapter.notifyDataSetChanged();
        }

        @Override
        protected void onCancelled() {
            // A cancelled task never reaches showResult, so the loading dialog is closed here
            // instead.
            super.onCancelled();
            AddFamousmanActivity.this.dismissLoadingDialog();
        }
    }
}
