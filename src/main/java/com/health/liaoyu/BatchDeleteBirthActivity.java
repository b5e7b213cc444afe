/*
 * Lets the user pick friends from an alphabetical sticky-header list and then delete them or set
 * their reminders in one step. Persons come from PersonLoader when listeners are bound, and
 * setupList builds the BirthListAdapter in select mode only for a non-empty list, so each handler
 * first checks that the adapter exists. Selections arrive from row taps, the select-all box, and a
 * search screen opened from the list header that returns either one person or a tag whose members
 * are fetched from BirthdayApi; the adapter reports each change back through onSelectionChanged. A
 * confirmed delete sets dataChanged, which makes onDestroy broadcast the change through
 * ActivityHelper.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.adapter.BirthListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.TagBuddieResp;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.AlarmSetting;
import com.health.liaoyu.utils.ActivityHelper;
import com.health.liaoyu.utils.ConfirmDialogs;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.view.BirthdayAlarmDialog;
import com.health.liaoyu.view.LetterListView;
import com.health.statistics.StatisticsManager;
import com.health.statistics.entity.ElogData;
import com.health.statistics.statistics.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BatchDeleteBirthActivity extends BaseActivity implements BirthListAdapter.SelectionListener {

    @BindView(R.id.listPerson)
    StickyListHeadersListView listPerson;
    @BindView(R.id.selectAll)
    CheckBox selectAll;
    @BindView(R.id.letter)
    LetterListView letter;
    @BindView(R.id.tvDel)
    TextView tvDel;
    @BindView(R.id.tvSelectCount)
    TextView tvSelectCount;
    private BirthListAdapter personAdapter;

    /**
     * Mirrors the select-all checkbox; it is flipped by the box and recomputed in
     * onSelectionChanged, so both paths keep it in step with the adapter.
     */
    private boolean allSelected;

    /**
     * Request code for the search screen; onActivityResult compares against this field through
     * this.requestCode because its parameter has the same name.
     */
    private final int requestCode = 10;

    ArrayList<Person> persons = new ArrayList<>();
	/**
	 * Set once a delete is confirmed and read only in onDestroy.
	 */
	private boolean dataChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_delete_birth);
        ButterKnife.bind(this);
        setTitle("批量管理");
        bindListeners();
    }
    @Override
	protected void onDestroy() {
		super.onDestroy();
		if(dataChanged) {
			ActivityHelper.notifyDataChanged(this);
		}
	}

    private void bindListeners() {
        selectAll.setOnClickListener(this::onSelectAllClick);

        tvDel.setOnClickListener(this::onDeleteClick);

        letter.setOnTouchingLetterChangedListener(this::onLetterChanged);
        PersonLoader.getInstance().loadPersons(new PersonLoader.LoadCallback() {
            @Override
            public void onStart() {
                BatchDeleteBirthActivity.this.showLoadingDialog();
            }

            @Override
            public void onLoaded(ArrayList<Person> persons) {
                // The loading dialog is dismissed before the finishing check so it does not
                // outlive the load.
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                BatchDeleteBirthActivity.this.persons = persons;
                setupList(BatchDeleteBirthActivity.this.persons);
            }
        });
        // The header row opens the search screen; as the list's first row it shifts every adapter
        // position by one, which onLetterChanged accounts for.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_batch_layout, null);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BatchDeleteBirthActivity.this, SearchForBatchManagerActivity.class);
                intent.putExtra("showTag", true);
                startActivityForResult(intent, requestCode);
            }
        });
        listPerson.addHeaderView(headerView);
    }

    /**
     * Flips the stored state rather than reading the checkbox, and does nothing until the adapter
     * exists.
     */
    private void onSelectAllClick(View view) {
        if (personAdapter != null) {
            allSelected = !allSelected;
            selectAll.setChecked(allSelected);
            personAdapter.setAllSelected(allSelected);
        }
    }
    private void onDeleteClick(View view) {
        if (personAdapter == null || personAdapter.getSelected() == null || personAdapter.getSelected().size() == 0) {
            return;
        }

        ElogData elogData = new ElogData();
        elogData.page = "batchManage";
        elogData.action = "delete_click";
        elogData.deviceInfo = DeviceInfo.get();
        HashMap<String,String> map = new HashMap<>();
        // Reports the click with the selection size as a string, e.g. 3 selected gives amount "3",
        // before the confirmation dialog, so the event is logged even if the user then backs out.
        map.put("amount",""+personAdapter.getSelected().size());
        elogData.extras = map;
        StatisticsManager.getInstance().report(MyApplication.getInstance().getApplicationContext(),elogData);
        // Only the delete button gets a listener; the second button is passed null.
        DialogUtils.showConfirmDialog(this,
                "批量删除",
                "删除后，\n" +
                        "1、选中的好友将不再出现在此app，会员可后续找回\n" +
                        "2、与这些好友关联的纪念日也将永久删除，不支持找回",
                "删除", (ConfirmDialogs.OnButtonClickListener) this::onConfirmDelete,
                "我再想想", null);
    }

    /**
     * The button index is ignored; dataChanged is set before the delete starts, so it stays true
     * even if the server call fails.
     */
    private void onConfirmDelete(int button) {
            dataChanged = true;
            deleteSelected();
    }
    /**
     * Jumps the list to the first person under the touched letter using the adapter's
     * letter-to-position map; positions above 0 get one added for the header row, e.g. a letter
     * mapped to 5 selects row 6, while position 0 selects the top of the list. Letters missing
     * from the map are ignored.
     */
    private void onLetterChanged(String s) {
        if (personAdapter == null || personAdapter.getAlphaIndexer() == null || personAdapter.getAlphaIndexer().size() == 0) {
            return;
        }
        HashMap<String, Integer> alphaIndexer = personAdapter.getAlphaIndexer();


        if (alphaIndexer != null && alphaIndexer.containsKey(s)) {
            int position = alphaIndexer.get(s);
            Log.e("test", "onTouchingLetterChanged: " + position);
            if (position == 0) {
                listPerson.setSelection(0);
            } else {
                listPerson.setSelection(position + 1);
            }
        }
    }

    /**
     * Fetches a session, then the members of the given tag, and adds them to the current
     * selection. The loading dialog appears when the session request starts and is closed on a
     * session error, an API error or API success.
     */
    private void deleteTagMembers(int tagId) {

        SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {

            @Override
            public void onStart() {
                BatchDeleteBirthActivity.this.showLoadingDialog();
            }

            @Override
            public void onSuccess(UserSession session) {
                BirthdayApi.getTagBuddies(session.getUid(), session.getToken(), String.valueOf(tagId), new ApiCallback<TagBuddieResp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(BirthdayPlusException e) {

                        BatchDeleteBirthActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int eStatus, TagBuddieResp response) {
                        BatchDeleteBirthActivity.this.dismissLoadingDialog();
                        if (BatchDeleteBirthActivity.this.isFinishing()) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        if(response.getBuddies() != null && response.getBuddies().size() > 0) {
                            if (personAdapter != null) {
                                // The fetched buddies are added to whatever is already selected.
                                personAdapter.addSelected(response.getBuddies());
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(BirthdayPlusException e) {
                BatchDeleteBirthActivity.this.dismissLoadingDialog();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this screen's own request is handled; a tag id of 0 means a single
        // person came back under the data extra instead.
        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
                if (data != null) {
                    int tagId = data.getIntExtra("tagId", 0);
                    if (tagId != 0) {
                        // 选中整个标签下的好友
                        deleteTagMembers(tagId);


                    } else {
                        Person person = (Person) data.getSerializableExtra("data");
                        if (person != null) {
                            ArrayList<Person> p = new ArrayList<>();
                            p.add(person);

                            if (personAdapter != null) {
                                personAdapter.addSelected(p);
                            }
                        }
                    }
                }
            }
            return;
        }
    }

    /**
     * Sends the selection to PersonLoader as a "del" batch operation. On success the same people
     * are removed from the adapter, PersonManager is told of the change and the count label goes
     * back to its plain text; on error only the loading dialog is closed.
     */
    private void deleteSelected() {
        if (personAdapter != null) {
            PersonLoader.getInstance().batchOperate(personAdapter.getSelected(), "del", new PersonLoader.DeleteCallback() {
                @Override
                public void onStart() {
                    BatchDeleteBirthActivity.this.showLoadingDialog();
                }

                @Override
                public void onSuccess() {
                    BatchDeleteBirthActivity.this.dismissLoadingDialog();
                    personAdapter.removePersons(personAdapter.getSelected());
                    PersonManager.getInstance().notifyChanged();
                    showToast("已完成");
                    if (personAdapter.getSelected() != null) {

                        tvSelectCount.setText("已选");
                    }
                }

                @Override
                public void onError(BirthdayPlusException e) {
                    BatchDeleteBirthActivity.this.dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Called by the adapter after each selection change. Select-all is checked only when the
     * selection size equals the adapter's count, e.g. 3 of 10 shows "已选 3" and leaves the box
     * unchecked; a null or empty selection clears the box and shows the select-all text.
     */
    @Override
    public void onSelectionChanged(ArrayList<Person> selected) {
        if (personAdapter != null && selected != null && selected.size() > 0) {
            allSelected = (personAdapter.getCount() == selected.size());
            selectAll.setChecked(allSelected);
            tvSelectCount.setText("已选 " + selected.size());
        } else {
            allSelected = false;
            selectAll.setChecked(allSelected);
            tvSelectCount.setText("全选");

        }
    }
    /**
     * Opens the reminder dialog for the current selection; ButterKnife wires this click when
     * onCreate calls bind.
     */
    @OnClick(R.id.tvSetRemind)
    public void setRemind() {
        if (personAdapter == null) {
            return;
        }
        final ArrayList<Person> selected = personAdapter.getSelected();
        if (selected == null || selected.size() == 0) {
            return;
        }
        Person person = new Person();
        // A single selection seeds the dialog with a copy of that person's record; the selected
        // people themselves change only once the user confirms (onOptionSelected below).
        if(selected.size() == 1) {
            person.copyFrom(selected.get(0));
        }
        else {
            person.setBirthYear(1990);
            person.setBirthMonth(10);
            person.setBirthDay(6);
        }
        // Whatever the seed, the dialog starts with no leap month, reminders on both calendars and
        // the three IN_ADVANCE flags combined.
        person.setLeapMonth(0);
        person.setRemindBoth(1);
        person.setRemindSet(AlarmSetting.IN_ADVANCE_0.getValue() | AlarmSetting.IN_ADVANCE_1.getValue() | AlarmSetting.IN_ADVANCE_7.getValue());

        BirthdayAlarmDialog dialog = new BirthdayAlarmDialog(BatchDeleteBirthActivity.this, person, true);
        dialog.setImportOptionListener(new BirthdayAlarmDialog.ImportOptionListener() {
            @Override
            public void onOptionSelected(int importOption, int remindData) {
                // Applies the chosen option to each selected person in memory before anything is
                // sent: option 2 keeps reminders on both calendars, while any other option clears
                // remindBoth and runs switchCalendar when a lunar person gets option 0 or a
                // non-lunar person gets option 1, e.g. a lunar person with option 1 keeps its
                // calendar.
                for(Person person : selected) {
                    if(importOption == 2) {
                        person.setRemindBoth(1);
                    }
                    else {
                        if(person.isLunar() && importOption == 0 ||
                                (!person.isLunar() && importOption == 1)) {
                            person.switchCalendar();
                        }
                        person.setRemindBoth(0);
                    }
                    person.setRemindSet(remindData);
                }

                // After the local edit, the whole selection is sent to BirthdayApi.updateBuddies
                // with the session's uid and token; the session callbacks other than success do
                // nothing.
                SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {

                    @Override
                    public void onSuccess(UserSession session) {
                        BirthdayApi.updateBuddies(selected, session.getUid(), session.getToken(), new ApiCallback<BaseResp>() {

                            @Override
                            public void onStart() {
                                // Each API callback returns early once the activity is finishing,
                                // so no dialog or toast is touched on a closing screen.
                                if(isFinishing()) {
                                    return;
                                }
                                BatchDeleteBirthActivity.this.showLoadingDialog();
                            }

                            @Override
                            public void onError(BirthdayPlusException e) {
                                if(isFinishing()) {
                                    return;
                                }
                                BatchDeleteBirthActivity.this.dismissLoadingDialog();
                                BatchDeleteBirthActivity.this.showToast(e.getMessage());
                            }

                            @Override
                            public void onSuccess(int eStatus, BaseResp response) {
                                if(isFinishing()) {
                                    return;
                                }
                                BatchDeleteBirthActivity.this.dismissLoadingDialog();
                                BatchDeleteBirthActivity.this.showToast("提醒设置成功");
                            }
                        });
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(BirthdayPlusException e) {

                    }
                });

            }
        });
    }

    /**
     * Synchronized on the activity. A null or empty list shows an alert whose button closes the
     * screen; otherwise a fresh adapter in select mode is built, given the list and this activity
     * as selection listener, and attached to the list.
     */
    private synchronized void setupList(ArrayList<Person> persons) {
    	
        if (persons == null || persons.size() == 0) {
            DialogUtils.showAlertDialog(this, "没有可以删除的好友",
                    "确定", new DialogCallbacks.DialogClickListener() {

                        @Override
                        public void onClick(int button) {
                            BatchDeleteBirthActivity.this.finish();
                        }
                    });
        } else {

            personAdapter = new BirthListAdapter(this);
            personAdapter.setSelectMode(true);

            personAdapter.setPersons(persons);
            personAdapter.setSelectionListener(this);

            listPerson.setAdapter(personAdapter);

        }
    }

}
