/*
 * Forwards to another screen and closes itself: onCreate starts an implicit intent whose
 * custom-scheme URI carries a JSON type parameter, then calls finish right away.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ForumMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);

        Intent intent = new Intent();
        intent.setData(Uri.parse("birthdayplus://forummsg?intent={\"type\":\"1\"}"));
        // FLAG_ACTIVITY_NO_USER_ACTION tells the system this launch was not caused by the user, so
        // the user-leave-hint callback is suppressed for the activity being left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);

        // Finishing here leaves only the launched screen on the back stack.
        finish();
    }
}
