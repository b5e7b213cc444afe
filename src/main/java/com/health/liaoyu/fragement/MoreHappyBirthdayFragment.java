/*
 * Shows a summary of friends with upcoming birthdays: up to three avatars, their names, and a
 * title saying whether the birthdays fall today or soon. Views are bound after inflation.
 * onActivityCreated then reads the serialized BuddiesEntity from the "data" argument and passes
 * its friend list to showBirthdayInfo; missing arguments, data or list leave the layout untouched.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.BuddiesEntity;
import com.health.liaoyu.entity.Person;
import com.kf5.sdk.im.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 展示更多好友生日信息
 */
public class MoreHappyBirthdayFragment extends BaseFragment {
  @BindView(R.id.leftAvatar)
  CircleImageView leftAvatar;
  @BindView(R.id.midAvatar)
  CircleImageView midAvatar;
  @BindView(R.id.rightAvatar)
  CircleImageView rightAvatar;
  @BindView(R.id.names) TextView names;
  @BindView(R.id.title) TextView title;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.morehappybirthday, null);
    ButterKnife.bind(this, root);
    return root;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle args = getArguments();
    if (args == null) return;

    BuddiesEntity data = (BuddiesEntity) args.getSerializable("data");
    if (data == null) return;

    showBirthdayInfo(data.getFriends());
  }


  private void showBirthdayInfo(ArrayList<Person> friends) {
    if (friends == null) return;

    StringBuilder nameBuilder = new StringBuilder();
    // At most three friends are used, and the array length decides how many avatar slots are
    // filled and shown.
    String[] urls = new String[(friends.size() <= 3) ? friends.size() : 3];
    int n = 0;
    for (int i = 0; i < friends.size(); ++i) {
      if (i < 3) {
        Person person = friends.get(i);
        // The shown friends' countdowns are summed, and the "today" title appears only when the
        // sum is 0; for example, countdowns 0 and 3 give 3 and the "recently" title.
        n += person.getBirthdayCountdown();
        urls[i] = person.getAvatarUrl();

        if (i != 0) nameBuilder.append(" ");
        nameBuilder.append(person.getName());
      }
    }

    title.setText(n == 0 ? "今天您还有" : "近期您还有");

    for (int i = 0; i < urls.length; ++i) {

      if (i == 0)
        Glide.with(this).load(urls[0]).into(leftAvatar);
      else if (i == 1)
        Glide.with(this).load(urls[1]).into(midAvatar);
      else
        Glide.with(this).load(urls[2]).into(rightAvatar);
    }

    // Unused slots are hidden; for example, two friends show the left and middle avatars and hide
    // the right.
    leftAvatar.setVisibility(urls.length > 0 ? View.VISIBLE : View.GONE);
    midAvatar.setVisibility(urls.length > 1 ? View.VISIBLE : View.GONE);
    rightAvatar.setVisibility(urls.length > 2 ? View.VISIBLE : View.GONE);

    // Names are joined with spaces, and the "and several more friends" suffix is added whatever
    // the count.
    names.setText(nameBuilder.toString() + "等多位好友");
  }
}
