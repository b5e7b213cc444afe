/*
 * Shows the Person list that setPersons hands in; the list is kept by reference and getPersons
 * returns that same list. updateBirthdays merges a query result into it by match id and stores the
 * birthday under the "show" extra, which getView prefers over the phone. Status text and tap
 * action depend on whether the person is added and, on the find page, whether a phone key exists.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.liaoyu.R;
import com.health.liaoyu.api.BrdbQueryResp;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rows of the phone contacts on the add (type 0) and find (type 1) birthday pages: name, the
 * phone and birthday line ("show", else the phone) and whether the contact is already in the
 * list. On the find page a contact not yet in the list is invited by text message on a tap.
 */
public class ContactAdapter extends BaseAdapter {

    private final Context context;
    private final int type;
    private ArrayList<Person> persons = new ArrayList<>();

    public ContactAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public ArrayList<Person> getPersons() {
        return persons;
    }

    public void setPersons(ArrayList<Person> persons) {
        // A null list becomes an empty one, so getCount and getView never see null.
        this.persons = persons == null ? new ArrayList<>() : persons;
        notifyDataSetChanged();
    }

    /** Copies the birthdays the query found onto the contacts with the same match id. */
    public void updateBirthdays(BrdbQueryResp resp) {
        Map<Long, Person> found = resp == null ? null : resp.getPersonMap();
        if (found == null) {
            return;
        }
        // Every found person is checked against every contact, so several contacts sharing a match
        // id all get the birthday.
        for (Person queried : found.values()) {
            for (Person person : persons) {
                if (person.getMatchId() == queried.getMatchId()) {
                    person.setBirthInfo(queried.getBirthInfo());
                    person.putExtra("show", queried.getBirthInfo());
                }
            }
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused, so every branch below sets the status text and click
        // listener again.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        final Person person = persons.get(position);
        ((TextView) view.findViewById(R.id.contact_name)).setText(person.getName());
        String show = person.getExtra("show");
        ((TextView) view.findViewById(R.id.contact_info)).setText(StringUtils.isEmpty(show) ? person.getPhone() : show);
        TextView status = view.findViewById(R.id.contact_status);
        if (person.isAdded()) {
            status.setText("已添加");
            // Clearing the listener stops a recycled row from keeping an earlier invite action.
            view.setOnClickListener(null);
        } else if (type == 1 && StringUtils.isNotEmpty(person.getPhoneKey())) {
            status.setText("邀请");
            view.setOnClickListener(v -> {
                // smsto with the phone key opens a messaging app addressed to that number with the
                // invite text filled in.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + person.getPhoneKey()));
                intent.putExtra("sms_body", "我在用聊喻记生日，把你的生日告诉我吧");
                try {
                    // With no app to handle the intent the start call throws; the tap then does
                    // nothing.
                    context.startActivity(intent);
                } catch (RuntimeException ignored) {
                }
            });
        } else {
            status.setText("");
            view.setOnClickListener(null);
        }
        return view;
    }
}
