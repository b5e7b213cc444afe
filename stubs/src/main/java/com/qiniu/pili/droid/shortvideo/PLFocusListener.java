/** Stand-in for the Qiniu PLDroid short-video SDK (not served; vendor jar and native libraries): camera focus events. */
package com.qiniu.pili.droid.shortvideo;

public interface PLFocusListener {
    void onManualFocusStart(boolean result);

    void onManualFocusStop(boolean result);

    void onManualFocusCancel();

    void onAutoFocusStart();

    void onAutoFocusStop();
}
