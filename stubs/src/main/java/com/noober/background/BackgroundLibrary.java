/** Stand-in for BackgroundLibrary (com.noober.background, not served): the library would read its
 *  bl_* layout attributes into backgrounds; layouts here do not use them, so the activity's inflater
 *  is returned as it is. */
package com.noober.background;

import android.content.Context;
import android.view.LayoutInflater;

public class BackgroundLibrary {
    public static LayoutInflater inject(Context context) {
        return LayoutInflater.from(context);
    }
}
