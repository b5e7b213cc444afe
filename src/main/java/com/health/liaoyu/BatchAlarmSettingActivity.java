/*
 * Shows every stored person who has a birthday in a selectable list and applies one reminder value
 * to all chosen people at once. LoadPersonsTask fetches and labels the people off the main thread
 * and hands them to PersonAdapter. Row taps and the check-all icon edit the shared selectedPersons
 * list, which the adapter reads to draw check marks and refreshButtons reads to colour the two
 * action buttons. Either button ends in SetAlarmTask, which writes the value into each selected
 * Person, persists it through PersonManager, then redraws the rows so their reminder text updates.
 */
package com.health.liaoyu;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.AlarmSetting;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.BirthdayAlarmDialog;

import java.util.ArrayList;

/**
 * 批量提醒设置
 */
public class BatchAlarmSettingActivity extends BaseActivity {

    ListView listView;
    ImageView checkAll;
    /**
     * Shared selection read by the adapter, the buttons and SetAlarmTask; membership is tested
     * with contains, so it depends on how Person compares, and row taps keep it free of duplicates
     * by toggling.
     */
    private ArrayList<Person> selectedPersons = new ArrayList<Person>();
    /**
     * Created at field initialisation so the listeners set up in onCreate and the tasks can
     * reference it before any data arrives; it stays empty until LoadPersonsTask fills it.
     */
    PersonAdapter adapter = new PersonAdapter();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batchalarm_layout);
        checkAll = (ImageView) findViewById(R.id.checkall);
        setTitle("批量提醒设置");
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A tap toggles the tapped person in or out of the selection; the check-all icon
                // turns enabled only when the selection size equals the row count, e.g. 5 of 5
                // selected.
                Person person = (Person) adapter.getItem(position);
                if(selectedPersons.contains(person))
                {
                    selectedPersons.remove(person);
                }
                else
                {
                    selectedPersons.add(person);
                }
                refreshButtons();
                checkAll.setBackgroundResource(selectedPersons.size() == adapter.getCount() ? R.drawable.icon_choose_enable : R.drawable.icon_choose_disable);
                adapter.notifyDataSetChanged();
            }
        });
        checkAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Selects everything only when the selection is incomplete; pressing it with
                // everything already selected leaves the selection as it is.
                if(selectedPersons.size() != adapter.getCount())
                {
                    adapter.selectAllPersons();
                }
                refreshButtons();
                checkAll.setBackgroundResource(selectedPersons.size() == adapter.getCount() ? R.drawable.icon_choose_enable : R.drawable.icon_choose_disable);
            }
        });
        // Loading runs asynchronously, so refreshButtons below first sees an empty selection and
        // draws both buttons grey.
        new LoadPersonsTask().execute();
        refreshButtons();
    }
    
    /**
     * Buckets the days remaining into a label: 3 days gives the one-week label, 20 gives the
     * one-month label, and 30 or more gives the far-off label; any value below 7, including a
     * negative one, lands in the first bucket.
     */
    public String remindRangeText(Person person) {
        int day = person.getDaysLeft();
        if (day < 7) {
            return "一周内";
        } else if (day < 30) {
            return "一个月内";
        } else {
            return "很久";
        }
    }

    /**
     * Restyles both action buttons from the current selection and reattaches their click handlers;
     * it runs once at start and after every selection change. Each handler checks the selection
     * again because it stays attached while the button is drawn grey.
     */
    private void refreshButtons()
    {
        TextView textView = (TextView) findViewById(R.id.remindSet);
        TextView btnDelete = (TextView) findViewById(R.id.dontremind);

        // Red when at least one person is selected, grey when none.
        boolean enabled = selectedPersons.size() != 0;
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundResource(
        		enabled? R.drawable.btn_red_selector : R.drawable.btn_grey_selector);

        btnDelete.setTextColor(getResources().getColor(R.color.white));
        btnDelete.setBackgroundResource(
        		enabled? R.drawable.btn_red_selector : R.drawable.btn_grey_selector);
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(selectedPersons.size() == 0)
                {
                    return;
                }
                applyRemind(false);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if(selectedPersons.size() == 0)
                {
                    return;
                }
                applyRemind(true);
            }
        });
    }

    /**
     * Builds a template person with a fixed birth date and the combined IN_ADVANCE_0, IN_ADVANCE_1
     * and IN_ADVANCE_7 flags as the dialog's starting state. Cancelling skips the dialog and
     * stores ALARM_NONE's ordinal as the reminder value; otherwise the value chosen in
     * BirthdayAlarmDialog is passed to SetAlarmTask.
     */
    private void applyRemind(boolean isCancel) {
        Person person = new Person();
        
        person.setBirthYear(2011);
        person.setBirthMonth(10);
        person.setBirthDay(6);
        person.setRemindSet(AlarmSetting.IN_ADVANCE_0.getValue() | AlarmSetting.IN_ADVANCE_1.getValue() | AlarmSetting.IN_ADVANCE_7.getValue());
        if(isCancel) {
            new SetAlarmTask(AlarmSetting.ALARM_NONE.ordinal(), true).execute();
        }
        else
        {
            BirthdayAlarmDialog dialog = new BirthdayAlarmDialog(BatchAlarmSettingActivity.this, person, false);
            dialog.setImportOptionListener(new BirthdayAlarmDialog.ImportOptionListener() {
                @Override
                public void onOptionSelected(int importOption, int remindData) {
                    new SetAlarmTask(remindData, false).execute();
                }
            });
        }
    }
    
    class PersonAdapter extends BaseAdapter
    {
        ArrayList<Person> persons = new ArrayList<Person>();
        /**
         * Replaces the list reference without touching selectedPersons; callers must call
         * notifyDataSetChanged afterwards, as onPostExecute does.
         */
        public void setPersons(ArrayList<Person> persons)
        {
            this.persons = persons;
        }
        @Override
        public int getCount()
        {
            return persons.size();
        }

        @Override
        public Object getItem(int position)
        {
            return persons.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Reuses recycled row views: a new row is inflated and its child views cached in a
            // ViewHolder tag, so later binds skip findViewById.
            if(convertView == null)
            {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.batchalarm_item, null);
                holder.indexView = (TextView) convertView.findViewById(R.id.index);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.check);
                holder.avatar = (ImageView) convertView.findViewById(com.health.liaoyu.R.id.avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.birthView = (TextView) convertView.findViewById(R.id.birth);
                holder.infoView = (TextView) convertView.findViewById(R.id.info);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            Person person = persons.get(position);
            holder.checkIcon.setBackgroundResource(selectedPersons.contains(person) ? R.drawable.icon_choose_enable : R.drawable.icon_choose_disable);
            // Glide loads the avatar through the application context, showing default_img until
            // the image arrives.
            Glide.with(getApplicationContext())
                    .load(person.getAvatarUrl()).placeholder(R.drawable.default_img).fitCenter().dontAnimate().into(holder.avatar);
            holder.nameView.setText(person.getName());
            holder.birthView.setText(person.getBirthText());
            
            Drawable drawable = getResources().getDrawable(
                    person.isLunar() ? R.drawable.lunar_icon : R.drawable.solar_icon);
            int w = drawable.getMinimumWidth();
            int h = drawable.getMinimumHeight();
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first; without this the calendar icon would not appear.
            drawable.setBounds(0, 0, w, h);
            holder.birthView.setCompoundDrawables(drawable, null, null, null);
            holder.infoView.setText(describeAlarm(person));
            
            holder.indexView.setText(person.getSection());
            // 只在每个分组的第一项显示索引
            if(position == 0)
            {
                holder.indexView.setVisibility(View.VISIBLE);
            }
            else
            {
                // Compares with the previous row's section, e.g. sections A, A, B give visible,
                // hidden, visible headers.
                String lastSection = persons.get(position - 1).getSection();
                holder.indexView.setVisibility(lastSection.equals(person.getSection()) ? View.GONE : View.VISIBLE);
            }

            return convertView;
        }
        
        /**
         * Turns the remind bit mask into text: 0 returns the no-reminder label, otherwise each
         * AlarmSetting whose value shares a bit with the mask contributes its description, joined
         * with commas in enum order, e.g. a mask holding the IN_ADVANCE_0 and IN_ADVANCE_7 bits
         * gives those two descriptions.
         */
        public String describeAlarm(Person person) {
            StringBuilder b = new StringBuilder();
            if(person.getRemindSet() == 0) {
                return "不提醒";
            }
            ArrayList<String> parts = new ArrayList<String>();
            for(AlarmSetting setting : AlarmSetting.values()) {
                if((person.getRemindSet() & setting.getValue()) != 0) {
                    parts.add(setting.getDesc());
                }
            }
            b.append(StringUtils.join(parts, ","));
            return b.toString();
        }
        
        class ViewHolder
        {
            TextView indexView;
            ImageView checkIcon;
            ImageView avatar;
            TextView nameView;
            TextView birthView;
            TextView infoView;
        }
        /**
         * Clears before adding so the selection ends as exactly the loaded persons, with no
         * duplicates.
         */
        public void selectAllPersons()
        {
            selectedPersons.clear();
            selectedPersons.addAll(persons);
            this.notifyDataSetChanged();
        }
    }
    class LoadPersonsTask extends AsyncTask<Void, Void, ArrayList<Person>>
    {

        @Override
        protected ArrayList<Person> doInBackground(Void... params)
        {
            // Runs on a background thread; only persons with a birthday are kept, and each gets
            // its range label from remindRangeText before the list is returned.
            ArrayList<Person> lunarPersons = PersonManager.getInstance().getAllPersons();
            ArrayList<Person> list = new ArrayList<Person>();
            for(Person person : lunarPersons) {
                if(person.hasBirthday()) {
                    person.setRangeLabel(remindRangeText(person));
                    list.add(person);
                }
            }
            return list;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ArrayList<Person> result)
        {
            super.onPostExecute(result);
            // If the activity is finishing, the result is dropped and the loading dialog is left
            // as is.
            if(isFinishing())
            {
                return;
            }
            dismissLoadingDialog();
            adapter.setPersons(result);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Applies one reminder value to every selected person: onPreExecute shows the loading dialog,
     * doInBackground updates memory and storage, and onPostExecute dismisses it, shows a message
     * chosen by isCancel and redraws the rows.
     */
    class SetAlarmTask extends AsyncTask<Void, Void, Void> {
        int remindValue;
        boolean isCancel;
        public SetAlarmTask(int remindValue, boolean isCancel) {
            this.remindValue = remindValue;
            this.isCancel = isCancel;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showLoadingDialog();
        }
        
        @Override
        protected Void doInBackground(Void... params)
        {
            // The in-memory objects are updated first so the rows drawn by describeAlarm show the
            // new value; the ContentValues carry the same value to the REMINDSET column for all
            // selected persons in one call.
            for(Person p : selectedPersons)
            {
                p.setRemindSet(remindValue);
            }
            ContentValues cv = new ContentValues();
            cv.put("REMINDSET", remindValue);
            //更新数据
            PersonManager.getInstance().updatePersons(selectedPersons, cv, true, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            dismissLoadingDialog();
            if(isCancel)
            {
                showToast("所选生日已取消提醒！");
            }
            else
            {
                showToast("所选生日提醒更改成功");
            }
            adapter.notifyDataSetChanged();
        }
    }
}
