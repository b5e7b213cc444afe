/*
 * Lists the birthdays passed in as recently added and opens one person's detail screen on tap.
 * loadRecentlyAdded reads uuids from the launching intent, looks each up through PersonManager,
 * sorts the results with PersonComparator3 and installs a RecentlyAddedAdapter over the shared
 * recentPersons list. A tap starts BirthdayDetailActivity for a result with request code 1, and
 * that result triggers a full reload.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.dao.AvatarLookup;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.PersonComparator3;
import com.health.liaoyu.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

public class BirthRecentlyAddedActivity extends BaseActivity {

  @BindView(R.id.list_added) ListView listAdded;
  /**
   * The adapter reads this list directly; loadRecentlyAdded clears and refills it before
   * installing a new adapter.
   */
  private ArrayList<Person> recentPersons = new ArrayList<Person>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recently_added);
    ButterKnife.bind(this);
    setTitle("最近添加的生日");
    loadRecentlyAdded();
  }

  private void loadRecentlyAdded() {
    ArrayList<String> uuids = (ArrayList<String>) getIntent().getSerializableExtra("recentlyAddeds");
    // When the extra is missing or empty, only a toast is shown and nothing is loaded.
    if (uuids == null || uuids.size() == 0) {
      showToast("没有最近添加的生日");
      return;
    }

    recentPersons.clear();
    PersonManager pm = PersonManager.getInstance();
    for (String uuid : uuids) {
      Person person = pm.queryByUuid(uuid);
      // Uuids that no longer resolve to a person are skipped, so the list can be shorter than the
      // extra.
      if (person != null) {
        // Resets the count on every entry, so each row displays 0.
        person.setCount(0);
        recentPersons.add(person);
      }
    }

    Collections.sort(recentPersons, new PersonComparator3());
    listAdded.setAdapter(new RecentlyAddedAdapter());
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is the one used to open a detail screen, so returning from it reloads the
    // list; the result code is not checked.
    if (requestCode == 1) {
      loadRecentlyAdded();
    }
  }

  class ViewHolder {
    ImageView avatar;
    TextView name;
    TextView date;
    TextView count;
    LinearLayout container;
  }

  /**
   * 最近添加
   */
  class RecentlyAddedAdapter extends BaseAdapter {

    @Override public int getCount() {
      return recentPersons.size();
    }

    @Override public Object getItem(int position) {
      return recentPersons.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only when
      // there is no convertView to reuse.
      if (convertView == null) {
        convertView = View.inflate(BirthRecentlyAddedActivity.this, R.layout.news_birth_future, null);
        holder = new ViewHolder();
        holder.avatar = (ImageView) convertView.findViewById(com.health.liaoyu.R.id.avatar);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.date = (TextView) convertView.findViewById(R.id.date);
        holder.count = (TextView) convertView.findViewById(R.id.count);
        holder.container = (LinearLayout) convertView.findViewById(R.id.layout);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      final Person person = recentPersons.get(position);

      String avatarUrl = person.getAvatar();
      // Falls back to AvatarLookup by uuid when the person has no avatar of their own, and the
      // placeholder covers any gap while loading.
      if (StringUtils.isEmpty(avatarUrl)) {
        avatarUrl = AvatarLookup.getInstance().getAvatarUrl(person.getUuid());
      }

      Glide.with(BirthRecentlyAddedActivity.this)
          .load(avatarUrl)
          .centerCrop()
          .placeholder(R.drawable.default_avator)
          .into(holder.avatar);

      holder.name.setText(person.getName());

      //日期
      if (person.isLunar()) {
        // Lunar birthdays show lunar text and others show solar text, but either one is set only
        // when the birthday converts to a solar date.
        if (person.getBirthday() != null && person.getBirthday().toSolarDate() != null) {
          holder.date.setText(person.getBirthday().getLunarText());
        }
      } else {
        if (person.getBirthday() != null && person.getBirthday().toSolarDate() != null) {
          holder.date.setText(person.getBirthday().getSolarText());
        }
      }

      int count = person.getCount();
      holder.count.setText("" + count);
      // Replaced on every bind so a recycled row opens the person now at its position.
      holder.container.setOnClickListener(new View.OnClickListener() {
        @Override @Instrumented public void onClick(View v) {
          VdsAgent.onClick(this, v);
          try {
            Intent intent = new Intent();
            intent.setClass(BirthRecentlyAddedActivity.this, BirthdayDetailActivity.class);
            intent.putExtra("uuid", person.getUuid());
            startActivityForResult(intent, 1);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });

      return convertView;
    }
  }
}
