/** Stand-in for Umeng's vivo push bridge (not served): the vivo push service is not on this device,
 *  so nothing is registered. */
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "no vivo push service on this device");
    }
}
