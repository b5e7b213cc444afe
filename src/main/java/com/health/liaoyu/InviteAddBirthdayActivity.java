/*
 * Shows the invite page: it sets the layout and puts the same invite title on both the window and
 * the layout's own title view.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Invites friends to add their own birthday, opened from the add and find pages.
 */
public class InviteAddBirthdayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_add_birthday);
        setTitle("邀请好友添加生日");
        ((TextView) findViewById(R.id.tv_title)).setText("邀请好友添加生日");
    }
}
