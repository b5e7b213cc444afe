/** Stand-in for Umeng's Huawei push bridge (not served): the Huawei push service is not on this device,
 *  so nothing is registered. */
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Context context) {
        Log.i("HuaWeiRegister", "no Huawei push service on this device");
    }
}
