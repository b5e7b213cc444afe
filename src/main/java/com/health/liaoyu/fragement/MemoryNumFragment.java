/*
 * Shows one person's remembered date. The view is inflated and its three text fields are looked up
 * first. Once the activity exists, the person is loaded by the "id" argument, and their name, date
 * text and day count are filled in.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.health.liaoyu.R;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.Person;

public class MemoryNumFragment extends Fragment {

  TextView nameText;
  TextView dayText;
  TextView dataText;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.layout_memory_fragment, null);
    nameText = (TextView) root.findViewById(R.id.owner);
    dayText = (TextView) root.findViewById(R.id.day);
    dataText = (TextView) root.findViewById(R.id.data);
    return root;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    long personId = getArguments().getLong("id");

    Person person = PersonManager.getInstance().queryByLocalId(personId);

    // Taking the absolute value makes the count the same on both sides of today: a date 30 days
    // ago and one 30 days ahead both show 30.
    int day = Math.abs(person.getSolarDate().daysBetween(SolarDate.today()));

    dayText.setText(day+"");
    dataText.setText(person.getDateText());
    nameText.setText(person.getName());
  }
}
