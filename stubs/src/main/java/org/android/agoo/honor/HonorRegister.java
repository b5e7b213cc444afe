/** Stand-in for Umeng's Honor push bridge (not served): the Honor push service is not on this device,
 *  so nothing is registered. */
package org.android.agoo.honor;

import android.content.Context;
import android.util.Log;

public class HonorRegister {
    public static void register(Context context) {
        Log.i("HonorRegister", "no Honor push service on this device");
    }
}
