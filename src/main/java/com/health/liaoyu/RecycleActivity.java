/*
 * Lists the birthdays the server reports as deleted and lets the user select some of them to
 * restore or discard. fetchData loads the records, SortBirthdaysTask buckets each one by the age
 * of its timestamp and sorts them off the main thread, and showResult swaps the result into
 * persons, which RecycleAdapter renders. Row taps and the select-all menu item flip each Person's
 * selected flag and keep selectedCount in step; the delete and restore buttons act only while that
 * count is above zero. deleteOrRestore drops the selected rows, uploads their local ids, and on
 * restore also has PersonLoader update them.
 */
package com.health.liaoyu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.GetBirthdaysResp;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.RecyclePersonComparator;
import com.health.liaoyu.utils.StringUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class RecycleActivity extends BaseActivity {

  /**
   * Backing list shared by the adapter and every handler; showResult replaces it wholesale and
   * deleteOrRestore removes entries from it in place.
   */
  ArrayList<Person> persons = new ArrayList<>();

  RecycleAdapter adapter = new RecycleAdapter();
  /**
   * Number of rows whose selected flag is set, kept in step by row taps, toggleSelectAll and
   * deleteOrRestore; both action buttons do nothing while it is zero.
   */
  private int selectedCount;
  /**
   * Current state of the select-all toggle; it flips on each use and also picks the menu label.
   */
  private boolean allSelected = false;
  /**
   * Captured in onCreateOptionsMenu so the select-all item can be added and relabelled later.
   */
  private Menu menu;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_recycle);
    setTitle("生日回收站");
    ListView listView = findViewById(R.id.lv);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that arrive before any data is loaded are ignored.
        if(persons == null ||persons.size() == 0){
          return;
        }
        Person person = persons.get(position);
        // Flip the tapped row and adjust the counter to match; the clamp keeps the count from
        // going below zero, and notifyDataSetChanged redraws the checkbox.
        person.setSelected(!person.isSelected());
        if(person.isSelected()){
          selectedCount++;
        }else{
          selectedCount--;
          if(selectedCount < 0){
            selectedCount = 0;
          }
        }
        adapter.notifyDataSetChanged();
      }
    });
    // Both buttons share deleteOrRestore; the flag picks restore (true) or delete (false).
    findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(selectedCount == 0){
          return;
        }
        deleteOrRestore(false);
      }
    });
    findViewById(R.id.reLife).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(selectedCount == 0){
          return;
        }
        deleteOrRestore(true);
      }
    });
    fetchData();
  }

  /**
   * Asks the server for deleted birthdays; a null or empty reply shows the no-result view,
   * otherwise the list goes to SortBirthdaysTask so sorting stays off the main thread. On error
   * the dialog is closed and the exception message shown.
   */
  private void fetchData() {
    BirthdayApi.getDeletedBirthdays(new ApiCallback<GetBirthdaysResp>() {
      @Override public void onStart() {
        showLoadingDialog();
      }

      @Override public void onSuccess(int statusCode, GetBirthdaysResp response) {
        dismissLoadingDialog();
        if (response == null || response.getBirthdays() == null
            || response.getBirthdays().size() == 0) {
          findViewById(R.id.noResult).setVisibility(View.VISIBLE);
          return;
        }
        new SortBirthdaysTask().execute(response.getBirthdays());
      }

      @Override public void onError(BirthdayPlusException exception) {
        dismissLoadingDialog();
        showToast(exception.getMessage());
      }
    });
  }

  /**
   * Removes every selected row from persons and uploads their local ids in both modes; only a
   * restore goes on to call PersonLoader.updatePersonsState with the removed Person objects, whose
   * callback shows the toast and refreshes.
   */
  public void deleteOrRestore(final boolean restore) {
    // Reset first, because every selected row is about to leave the list.
    selectedCount = 0;
    Iterator<Person>  iterator = persons.iterator();
    ArrayList<Long> ids = new ArrayList<>();
    ArrayList<Person> mPersons = new ArrayList<>();
    // Iterator.remove is what allows removal during the walk; removing through the list inside a
    // for-each loop would throw ConcurrentModificationException.
    while (iterator.hasNext()){
      Person person = iterator.next();
      if(person.isSelected()){
        mPersons.add(person);
        iterator.remove();
        ids.add(person.getLocalId());
      }
    }
    adapter.notifyDataSetChanged();
    // Sent before the restore call starts, so the ids are uploaded regardless of how the restore
    // turns out.
    sendDeleteRequest(ids);
    if(restore){
      PersonLoader.getInstance().updatePersonsState(mPersons, new PersonLoader.SaveCallback() {
        @Override public void onStart() {
          showLoadingDialog();
        }

        @Override public void onSaved(ArrayList<String> ids) {
          // Skips the UI work once the activity is closing.
          if(isFinishing()){
            return;
          }
          if(restore) {
            showToast("恢复成功！");
          }else {
            showToast("删除成功");
          }
          dismissLoadingDialog();
          adapter.notifyDataSetChanged();
          PersonManager.getInstance().notifyChanged();
        }

        @Override public void onError(BirthdayPlusException exception) {
          dismissLoadingDialog();
          showToast(exception.getMessage());
        }
      });
    }
  }

  /**
   * Renders persons, one row per Person with avatar, name, lunar or solar icon, birthday text,
   * checkbox, group header and grey mask.
   */
  class RecycleAdapter extends BaseAdapter{

    @Override public int getCount() {
      return persons.size();
    }

    @Override public Object getItem(int position) {
      return persons.get(position);
    }

    /**
     * Positions serve as ids, so an id changes when rows above it are removed.
     */
    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      // View-holder pattern: child views are looked up once per inflated row and reused through
      // the tag on recycled rows.
      if(convertView == null){
        viewHolder = new ViewHolder();
        convertView = getLayoutInflater().inflate(R.layout.layout_recycle_item, null);
        viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
        viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
        viewHolder.hintIcon = (ImageView) convertView.findViewById(R.id.hintIcon);
        viewHolder.birthView = (TextView) convertView.findViewById(R.id.birth);
        viewHolder.checkView = (ImageView) convertView.findViewById(R.id.checkImg);
        viewHolder.indexView = (TextView) convertView.findViewById(R.id.index);
        viewHolder.greyMaskView = (ImageView) convertView.findViewById(R.id.greyMask);
        convertView.setTag(viewHolder);
      }else{
        viewHolder = (ViewHolder) convertView.getTag();
      }
      Person person = persons.get(position);

      Glide.with(RecycleActivity.this)
          .load(
              person.getAvatarUrl()
          ).placeholder(
          R.drawable.default_avator
      ).into(viewHolder.avatarView);
      viewHolder.nameView.setText(person.getName());
      viewHolder.hintIcon.setBackgroundResource(person.isLunar() ? R.drawable.lunar_icon : R.drawable.solar_icon);
      viewHolder.hintIcon.setVisibility(person.hasBirthday() ? View.VISIBLE: View.GONE);
      viewHolder.birthView.setText(person.hasBirthday() ? person.getBirthdayText() : "未设置");
      viewHolder.checkView.setBackgroundResource(person.isSelected() ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);

      // The header text is always set but shown only on the first row and where the group key
      // differs from the row above, so headers only make sense when rows with equal keys sit next
      // to each other after the sort in processPersons.
      int groupKey = person.getGroupKey();
      viewHolder.indexView.setText(getRecentLabel(groupKey));
      if(position == 0){
        viewHolder.indexView.setVisibility(View.VISIBLE);
      }else {
        Person prevPerson = persons.get(position - 1);
        viewHolder.indexView.setVisibility(prevPerson.getGroupKey() != groupKey ? View.VISIBLE : View.GONE);
      }
      // The grey mask is hidden only for type 10 and shown for every other type.
      viewHolder.greyMaskView.setVisibility(person.getType() == 10 ? View.GONE: View.VISIBLE);
      return convertView;
    }

    /**
     * Keys 7 and 14 get the one-week and two-weeks labels; any other key gets the long-ago
     * fallback.
     */
    private String getRecentLabel(int groupKey) {
        if(groupKey == 7){
          return "一周前";
        }else if(groupKey == 14){
          return "两周前";
        }
        return "很久很久";
    }

    class ViewHolder{
      ImageView avatarView;
      TextView nameView;
      ImageView hintIcon;
      TextView birthView;
      TextView indexView;
      ImageView greyMaskView;
      ImageView checkView;
    }

  }

  /**
   * Only stores the menu; showResult adds the select-all item only if the menu is stored by then.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    this.menu = menu;
    return super.onCreateOptionsMenu(menu);
  }



  /**
   * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
   * so only processPersons runs off the UI thread.
   */
  class SortBirthdaysTask extends AsyncTask<ArrayList<Person>, Void, ArrayList<Person>> {

    @Override protected void onPreExecute() {
      super.onPreExecute();
      showLoadingDialog();
    }

    @Override protected ArrayList<Person> doInBackground(ArrayList<Person>... params) {
      return processPersons(params);
    }

    @Override protected void onPostExecute(ArrayList<Person> persons) {
      showResult(persons);
    }

    /**
     * Mutates and sorts the passed list in place and returns that same list; only the first
     * argument is used, and null or empty input yields a new empty list.
     */
    protected ArrayList<Person> processPersons(ArrayList<Person>... args){
      ArrayList<Person> persons = args[0];
      if(persons == null || persons.size() == 0){
        return new ArrayList<>();
      }
      // Now in seconds, to match the timestamp converted below.
      long currTime = System.currentTimeMillis()/1000;
      for(Person person : persons){

        String timeStr = person.getTimestampStr();
        if(StringUtils.isNotEmpty(timeStr)) {
          // Timestamp.valueOf needs the JDBC form yyyy-mm-dd hh:mm:ss[.f] and throws
          // IllegalArgumentException otherwise; it is read in the device's default time zone.
          Timestamp t = Timestamp.valueOf(timeStr);
          long time = t.getTime()/1000;
          long dis = currTime - time;
          // whole days elapsed since the stored timestamp
          int offset = (int) dis / 86400;
          // Example: a timestamp 10 days old gives dis = 864000, offset = 10, so recentDays 14; 3
          // days gives 7 and 20 days gives 30. Records without a timestamp also get 30.
          if(offset <= 7){
            person.setRecentDays(7);
          }else if(offset > 7 && offset <= 14){
            person.setRecentDays(14);
          }else{
            person.setRecentDays(30);
          }
        }else {
          person.setRecentDays(30);
        }
      }
      Collections.sort(persons,new RecyclePersonComparator());
      return persons;
    }

    /**
     * Runs on the main thread; an empty result only shows the no-result view and keeps the old
     * list, otherwise the list is swapped in and the select-all item with id 0 is added.
     */
    protected void showResult(ArrayList<Person> persons) {
      super.onPostExecute(RecycleActivity.this.persons);
      dismissLoadingDialog();
      if(persons == null || persons.size() == 0){
        findViewById(R.id.noResult).setVisibility(View.VISIBLE);
      }else {
        RecycleActivity.this.persons = persons;
        adapter.notifyDataSetChanged();
        if(menu != null) {
          menu.add(0, 0, 0, "全选").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        findViewById(R.id.noResult).setVisibility(View.GONE);
      }
    }
  }
  /**
   * send the ids of the selected birthdays to the server
   * **/
  private void sendDeleteRequest(ArrayList<Long> ids) {
    // All three callbacks are empty, so the outcome of the upload is not shown to the user.
    BirthdayApi.uploadLocalIds(ids, new ApiCallback<BaseResp>() {
      @Override public void onError(BirthdayPlusException exception) {

      }

      @Override public void onStart() {

      }

      @Override public void onSuccess(int statusCode, BaseResp response) {

      }
    });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Id 0 is the select-all item added in showResult and toggleSelectAll.
    if(item.getItemId() == 0){
      toggleSelectAll();
    }
    return super.onOptionsItemSelected(item);
  }

  private void toggleSelectAll(){
    if(persons == null){
      return;
    }
    // The menu is cleared and the item re-added so it reads deselect-all while everything is
    // selected and select-all otherwise.
    menu.clear();
    allSelected = !allSelected;
    menu.add(0, 0, 0, allSelected ? "全不选" : "全选").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    for(Person person : persons){
      person.setSelected(allSelected);
    }
    // The count is set directly rather than counted, which matches because every row was just
    // given the same flag.
    selectedCount = allSelected ? persons.size() : 0;
    adapter.notifyDataSetChanged();
  }
}
