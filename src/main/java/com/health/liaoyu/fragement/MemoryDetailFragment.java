/*
 * Shows one saved person's name with an anniversary count, the days until their next date and a
 * date text, looked up by the local id passed in the arguments.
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
import com.health.liaoyu.entity.Person;

public class MemoryDetailFragment extends Fragment {
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_fragment_memory_detail, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Bundle b = getArguments();
        // getLong gives 0 when "id" is missing; the person found is used directly, so the
        // arguments must carry a stored person's id.
        long id = b.getLong("id");
        Person p = PersonManager.getInstance().queryByLocalId(id);

        TextView age = (TextView) rootView.findViewById(R.id.age);
        TextView day = (TextView) rootView.findViewById(R.id.day);
        TextView data = (TextView) rootView.findViewById(R.id.data);

        int a = 0;
        // Lunar entries take the age from the lunar calendar, others from the solar one.
        if (p.isLunar()) {
            a = p.getLunarAge();
        } else {
            a = p.getSolarAge();
        }

        // The count is appended only from 1 up; for example, 3 gives the name followed by 3周年.
        age.setText(p.getName() + (a >= 1 ? a + "周年" : ""));

        // Days left: 0 today, 1 tomorrow, 2 the day after
        int d = p.getDaysUntil();
        String dd = "";
        // On the day itself the juli view is hidden; from 3 days on the number itself is shown.
        if (d == 0) {
            dd = "今";
            View juli = rootView.findViewById(R.id.juli);
            juli.setVisibility(View.INVISIBLE);
        } else if (d == 1) {
            dd = "明";
        } else if (d == 2) {
            dd = "后";
        } else {
            dd = d + "";
        }
        day.setText(dd);

        data.setText(p.getDateText());

    }

}
