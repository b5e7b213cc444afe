/** Stand-in for the GrowingIO 2.x autotrack SDK (not served): the hooks its Gradle plugin put
 *  after clicks, visibility changes, dialogs and the like. The real calls are made by the app
 *  itself; these only note the event in logcat. */
package com.growingio.android.sdk.autoburry;

import android.util.Log;

public final class VdsAgent {
    private static final String TAG = "VdsAgent";

    private VdsAgent() {}

    private static void track(String event, Object target) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, event + " " + (target == null ? "null" : target.getClass().getName()));
        }
    }

    public static void onClick(Object listener, Object view) { track("click", view); }

    public static void lambdaOnClick(Object view) { track("click", view); }

    public static void handleClickResult(Boolean handled) { track("clickResult", handled); }

    public static void onSetViewVisibility(Object view, int visibility) { track("visibility " + visibility, view); }

    public static void onCheckedChanged(Object listener, Object button, boolean checked) { track("checked " + checked, button); }

    public static void onCheckedChanged(Object listener, Object group, int checkedId) { track("checked " + checkedId, group); }

    public static void lambdaOnCheckedChangedCompoundButton(Object button, boolean checked) { track("checked " + checked, button); }

    public static void onItemClick(Object listener, Object parent, Object view, int position, long id) { track("itemClick " + position, view); }

    public static void onGroupClick(Object listener, Object parent, Object view, int groupPosition, long id) { track("groupClick " + groupPosition, view); }

    public static void onOptionsItemSelected(Object owner, Object item) { track("optionsItem", item); }

    public static void onNewIntent(Object activity, Object intent) { track("newIntent", activity); }

    public static void onBroadcastReceiver(Object receiver, Object context, Object intent) { track("broadcast", receiver); }

    public static void onServiceStartCommand(Object service, Object intent, int flags, int startId) { track("serviceStartCommand", service); }

    public static void onServiceStart(Object service, Object intent, int startId) { track("serviceStart", service); }

    public static void onStopTrackingTouch(Object listener, Object seekBar) { track("stopTrackingTouch", seekBar); }

    public static void onProgressChangedStart(Object webView, int progress) { track("progressStart " + progress, webView); }

    public static void onProgressChangedEnd(Object webView, int progress) { track("progressEnd " + progress, webView); }

    public static void loadUrl(Object webView, String url) { track("loadUrl " + url, webView); }

    public static void setWebChromeClient(Object webView, Object client) { track("webChromeClient", webView); }

    public static void showToast(Object toast) { track("toast", toast); }

    public static void showDialog(Object dialog) { track("dialog", dialog); }

    public static void showDialogFragment(Object fragment, Object manager, String tag) { track("dialogFragment " + tag, fragment); }

    public static void showAsDropDown(Object popup, Object anchor) { track("popup", popup); }

    public static void showAsDropDown(Object popup, Object anchor, int xOff, int yOff) { track("popup", popup); }

    public static void showAtLocation(Object popup, Object parent, int gravity, int x, int y) { track("popup", popup); }

    public static void onFragmentShow(Object transaction, Object fragment, Object result) { track("fragmentShow", fragment); }

    public static void onFragmentTransactionAdd(Object transaction, int containerId, Object fragment, Object result) { track("fragmentAdd", fragment); }

    public static void onNotify(Object manager, int id, Object notification) { track("notify " + id, notification); }

    public static void onPendingIntentGetActivityShortBefore(Object context, int requestCode, Object intent, int flags) { track("pendingActivity", intent); }

    public static void onPendingIntentGetActivityShortAfter(Object context, int requestCode, Object intent, int flags, Object pendingIntent) { track("pendingActivity", pendingIntent); }

    public static void onPendingIntentGetServiceBefore(Object context, int requestCode, Object intent, int flags) { track("pendingService", intent); }

    public static void onPendingIntentGetServiceAfter(Object context, int requestCode, Object intent, int flags, Object pendingIntent) { track("pendingService", pendingIntent); }
}
