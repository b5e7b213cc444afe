/** Stand-in for the Xiaomi push SDK (not served; no Xiaomi push service on this device): the SDK's notification activity, named by the app's checks. */
package com.xiaomi.mipush.sdk;

import android.app.Activity;

public class NotificationClickedActivity extends Activity {
}
