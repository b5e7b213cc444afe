/*
 * Loads people through ContactLoader on a background task, asks the user to pick one of two
 * calendar types for all birthdays, preselects those with a complete birthday, and shows them in a
 * checklist. The import menu item runs SaveBirthdayTask. That task fills missing phones from the
 * device phone book read in onCreate, sets alarm flags, uploads some birthdays, saves through
 * PersonLoader and waits for it, then reports and finishes with result code 255. persons and
 * selectedIndexes are shared by the tasks, the adapter and the click listeners, and entries in
 * selectedIndexes are positions in persons.
 */
package com.health.liaoyu;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.AlarmSetting;
import com.health.liaoyu.accounts.ContactLoader;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ImportFromCSVActivity extends BaseActivity {


  private ListView contactList;
  private ContactAdapter contactAdapter;
  String pageName = "ImportFromCSVActivity";
  private int mode = 3;
  /**
   * Replaced by the loader's result on the load task's worker thread; null there means loading
   * failed.
   */
  private ArrayList<Person> persons = new ArrayList<Person>();
  /**
   * A HashSet, so saving visits selected positions in hash order, not list order.
   */
  private HashSet<Integer> selectedIndexes = new HashSet<>();
  /**
   * Maps display name to phone number; when two rows share a name, the later row in cursor order
   * wins.
   */
  private Map<String, String> phoneByName;
  /**
   * Holds persons whose phone was filled from the phone book and who have a birthday; only these
   * are uploaded.
   */
  private  ArrayList<Person> birthdayPersons = new ArrayList<>();
  /**
   * Reset on the save worker thread and set in the save callback, then read in onSaveDone;
   * volatile keeps those writes visible across threads.
   */
  private volatile boolean saveFailed;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // The theme must be set before super.onCreate and setContentView so inflated views use it.
    setTheme(ThemeUtils.getThemeRes(getApplicationContext()));

    super.onCreate(savedInstanceState);
    setContentView(R.layout.sns_import_layout);

    setTitle("CSV导入");

    loadPhoneBook();
    findViews();

    new LoadContactsTask().execute();
  }

  @SuppressLint("NewApi")
  public void findViews() {
    contactList = (ListView) findViewById(R.id.lv_friends);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }


  @Override
  public void onResume() {
    super.onResume();


  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(pageName);

  }

  /**
   * Queries phone rows from the contacts provider. Column indexes follow the projection, 1 being
   * the display name and 2 the number, so reordering it breaks the reads. A null cursor or no rows
   * leaves an empty map, so later lookups just miss, and rows with an empty number are skipped.
   */
  public void loadPhoneBook() {
    String CONTACTS_URI = "content://com.android.contacts/data/phones";
    String[] CONTACTS_PROJECTION = new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY,
      Phone.RAW_CONTACT_ID };

    phoneByName = new HashMap<String, String>();
    String phone = "";
    String DISPLAY_NAME = "";
    ContentResolver resolver = getContentResolver();
    Cursor phoneCursor = resolver.query(Uri.parse(CONTACTS_URI), CONTACTS_PROJECTION, null, null, null);

    if (phoneCursor != null && phoneCursor.getCount() > 0) {

      while (phoneCursor.moveToNext()) {

        phone = phoneCursor.getString(2);// 手机号码
        if (StringUtils.isEmpty(phone)) {
          continue;
        }
        DISPLAY_NAME = phoneCursor.getString(1);// 联系人

        phoneByName.put(DISPLAY_NAME, phone);

      }
    }
  }

  /**
   * Runs on the save task's worker thread. Each selected person gets an update time counting up
   * from now (three people at T get T, T+1 and T+2 in set order), status 0, and the same three
   * advance alarm flags OR-ed together. A phone is filled only when the person has none and the
   * name is in the phone book.
   */
  public void saveImportedPersons() {
    ArrayList<Person> importPersons = new ArrayList<Person>();
    saveFailed = false;
    long refreshTimestamp = System.currentTimeMillis();

    for (Integer index : selectedIndexes) {
      Person p = persons.get(index);
      p.setUpdateTime(refreshTimestamp++);
      p.setStatus(0);
      int alarmOn = 0;
      alarmOn |= AlarmSetting.IN_ADVANCE_0.getValue();
      alarmOn |= AlarmSetting.IN_ADVANCE_1.getValue();
      alarmOn |= AlarmSetting.IN_ADVANCE_7.getValue();

      p.setAlarmFlags(alarmOn);

      // 查询电话本中用户的phone
      if (TextUtils.isEmpty(p.getPhone()) && phoneByName.containsKey(p.getName())) {
        String phone = phoneByName.get(p.getName());
        p.setPhone(phone);
        // Only persons whose phone was filled here can be queued for upload.
        if(p.hasBirthday()){
          birthdayPersons.add(p);
        }
      }

      importPersons.add(p);

    }

    // Skipped when nothing qualifies or the network is down; with a null callback, its outcome
    // never touches saveFailed.
    if(birthdayPersons.size() > 0 && BirthdayApi.isNetworkAvailable(getApplicationContext())){
            BirthdayApi.uploadBirthdays(birthdayPersons, null);
    }


    // This method runs on SaveBirthdayTask's background thread; the save answers on the main
    // thread, so the task waits for that answer before it reports the result.
    final CountDownLatch saved = new CountDownLatch(1);
    PersonLoader.getInstance().save(importPersons, new PersonLoader.SaveCallback() {

      @Override
      public void onSuccess(ArrayList<String> results) {
        PersonManager.getInstance().notifyChanged();

      }

      @Override
      public void onStart() {

      }

      @Override
      public void onError(BirthdayPlusException exception) {
        saveFailed = true;
      }

      @Override
      public void onComplete() {
        saved.countDown();
      }

    });
    try {
      // If interrupted, the method returns without waiting and onSaveDone reads saveFailed as it
      // stands.
      saved.await();
    } catch (InterruptedException e) {
    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    menu.add(0, 0, 0, "导入").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

    return super.onCreateOptionsMenu(menu);
  }

  @Instrumented
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    VdsAgent.onOptionsItemSelected(this, item);
    if (item.getItemId() == 0) {
      new SaveBirthdayTask().execute();
    }

    boolean handled = super.onOptionsItemSelected(item);
    VdsAgent.handleClickResult(new Boolean(handled));
    return handled;

  }

  /**
   * Rows map one-to-one to positions in persons, which is also what selectedIndexes stores.
   */
  class ContactAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return persons.size();
    }

    @Override
    public Object getItem(int index) {
      return persons.get(index);
    }

    @Override
    public long getItemId(int id) {
      return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder holder = null;
      if (convertView == null) {
        convertView = getLayoutInflater().inflate(R.layout.sns_item, null);
        holder = new ViewHolder();
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.sns_item_checkbox);
        holder.nameView = (TextView) convertView.findViewById(R.id.sns_item_name);
        holder.avatar = (ImageView) convertView.findViewById(R.id.sns_item_avator);
        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.sns_item);
        holder.indexLayout = (LinearLayout) convertView.findViewById(R.id.sns_index_layout);
        holder.birthView = (TextView) convertView.findViewById(R.id.userbirth);
        holder.alreadyView = (TextView) convertView.findViewById(R.id.sns_already);
        holder.checkArea = (LinearLayout) convertView.findViewById(R.id.check_area);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // Reset on every bind because recycled rows keep settings from earlier positions.
      holder.checkArea.setGravity(Gravity.RIGHT);
      holder.indexLayout.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(holder.indexLayout, View.GONE);
      holder.alreadyView.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(holder.alreadyView, View.GONE);

      Person item = persons.get(position);

      holder.nameView.setText(item.getName());
      if (item.hasBirthday()) {
        holder.birthView.setText(item.getBirthdayText());
      } else {
        holder.birthView.setText("未设置或者生日数据格式错误");
      }

      // Set from selectedIndexes each time, since a recycled checkbox may still show another row's
      // state.
      holder.checkBox.setChecked(selectedIndexes.contains(position));

      Glide.with(ImportFromCSVActivity.this).load(item.getAvatarUrl())
        .placeholder(R.drawable.default_avator).into(holder.avatar);
      holder.itemLayout.setOnClickListener(new ItemClickListener(holder, position));
      return convertView;
    }

    class ViewHolder {
      public CheckBox checkBox;
      public TextView nameView;
      public ImageView avatar;
      public TextView birthView;
      public LinearLayout itemLayout;
      LinearLayout checkArea;
      private LinearLayout indexLayout;
      private TextView alreadyView;

    }

    /**
     * Toggles its position in selectedIndexes and the checkbox directly, without reloading the
     * list, then retitles with the count: with two selected, tapping a third row makes it three.
     */
    class ItemClickListener implements View.OnClickListener {

      private ViewHolder holder = null;
      private int position;

      public ItemClickListener(ViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;

      }

      @SuppressLint("NewApi")
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (selectedIndexes.contains(position)) {
          holder.checkBox.setChecked(false);
          // The int autoboxes to Integer, so this removes the position value from the set.
          selectedIndexes.remove(position);

        } else {
          holder.checkBox.setChecked(true);
          selectedIndexes.add(position);

        }
        int selectedCount = selectedIndexes.size();
        if (selectedCount > 0) {
          setTitle("已选择了" + selectedCount + "位好友");
        } else {
          setTitle("选择需要添加的好友");
        }
      }

    }
  }

  class LoadContactsTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected void onPreExecute() {

      showLoadingDialog("正在导入联系人.....");
    }

    @Override
    protected Void doInBackground(Void... arg0) {
      ContactLoader loader = new ContactLoader();
      persons = loader.load();
      return null;
    }

    /**
     * Runs on the UI thread from onPostExecute. A null list ends with a toast. Otherwise the
     * dialog returns the chosen type code, and -99 returns without selecting anything or setting
     * an adapter, leaving the list blank.
     */
    protected void onLoadDone(Void result) {

      dismissLoadingDialog();

      if (persons == null) {
        showToast("导入CSV文件出现异常");
      } else {

        DialogUtils.showChoiceDialog(ImportFromCSVActivity.this, "", new String[] { "按照公历生日导入", "按照农历生日导入" }, new int[] { -2, -1 },
          new DialogCallbacks.DialogClickListener() {

            @Override
            public void onClick(int nalBirthDateType) {
              if (nalBirthDateType == -99) return;

              // Each person gets the chosen type; a complete birthday preselects its position and
              // anything less is cleared. With five persons of whom three are complete, three
              // positions start selected, though the title only updates on a tap.
              for (int i = 0; i < persons.size(); i++) {
                Person person = persons.get(i);
                person.setCalendarType(nalBirthDateType);
                if (person.getBirthday() != null && person.getBirthday().isComplete()) {
                  selectedIndexes.add(i);
                } else {

                  person.clearBirthday();

                }
              }
              // The adapter is set only here, so the list stays empty until a type is chosen.
              contactAdapter = new ContactAdapter();
              ImportFromCSVActivity.this.contactList.setAdapter(contactAdapter);

            }
          });

      }
    }

    @Override
    protected void onPostExecute(Void result) {

      onLoadDone(result);
    }

  }

  class SaveBirthdayTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected void onPreExecute() {

      showLoadingDialog("正在导入数据.....");
    }

    @Override
    protected Void doInBackground(Void... arg0) {
      // The latch wait inside blocks this worker thread, not the UI.
      saveImportedPersons();
      return null;
    }

    protected void onSaveDone(Void arg0) {

      // On failure the activity stays open and no result is set.
      dismissLoadingDialog();
      if (saveFailed) {
        showToast("导入生日失败");
        return;
      }
      // The toast counts the selected rows, not how many were actually saved; a failed save
      // shows an error instead.
      Toast toast = Toast.makeText(getApplicationContext(), "成功导入" + selectedIndexes.size() + " 条生日", Toast.LENGTH_SHORT);
      toast.show();
      VdsAgent.showToast(toast);
      // The caller gets result code 255 with the selected count under the renren extra.
      Intent data = new Intent();
      data.putExtra("renren", selectedIndexes.size());
      setResult(255, data);
      finish();
    }

    @Override
    protected void onPostExecute(Void arg0) {

      onSaveDone(arg0);
    }

  }

}
