/** Stand-in for Huawei HMS push (not served; no HMS Core on this device): the SDK's bridge activity, named by the app's checks. */
package com.huawei.hms.activity;

import android.app.Activity;

public class BridgeActivity extends Activity {
}
