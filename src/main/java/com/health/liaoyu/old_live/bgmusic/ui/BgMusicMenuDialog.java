/*
 * Shows a bottom-aligned dialog that reports whether Wi-Fi is connected and, when it is, fills a
 * detail string with the device IP and the number 12345. The constructor captures the display and
 * the connectivity service. build inflates the layout, shows the checking state and starts a Timer
 * that polls Wi-Fi status and posts view updates to the UI thread. setCancelable,
 * setCanceledOnTouchOutside and show use the dialog that build creates, so they must be called
 * after it. Dismissing the dialog cancels the timer and posts a LiveEventHelper event.
 */
package com.health.liaoyu.old_live.bgmusic.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;

import com.health.liaoyu.R;
import com.health.liaoyu.utils.LiveEventHelper;
import com.health.liaoyu.utils.WifiHelper;

import java.util.Timer;
import java.util.TimerTask;

// 背景音乐弹窗
public class BgMusicMenuDialog {
    private Context context;
    /**
     * 屏幕的宽高
     */
    private Display display;
    private Dialog dialog;

    private ConnectivityManager connectivityManager;

    /**
     * Reassigned on each poll from the Timer thread; it stays null while the connectivity service
     * is absent or returns no Wi-Fi info.
     */
    private NetworkInfo networkInfo;

    Button confirmButton;

    TextView titleView;
    TextView hintView;
    AppCompatImageView statusIcon;
    TextView statusText;
    TextView detailText;

    private Timer timer;
    /**
     * Written on the Timer thread and read by refreshView on the UI thread, hence volatile.
     */
    private volatile boolean connected = false;

    // Allows vector drawables to be loaded from resources in AppCompat views
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Looks up the Wi-Fi network info; the timer looks it up again on every poll. If the
     * connectivity service is missing, networkInfo stays null and the timer never updates the view.
     */
    public BgMusicMenuDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
    }

    public BgMusicMenuDialog build() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.v2_bg_music_dialog, null);
        titleView = view.findViewById(R.id.title_label);
        hintView = view.findViewById(R.id.hint_label);
        statusIcon = view.findViewById(R.id.status_icon);
        statusText = view.findViewById(R.id.status_text);
        detailText = view.findViewById(R.id.detail_text);
        confirmButton = view.findViewById(R.id.confirm_button);

        Point screenSize = new Point();
        display.getSize(screenSize);
        // Sets the minimum width to the screen width so the dialog content spans the display.
        view.setMinimumWidth(screenSize.x);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setOnDismissListener((it) -> onDismissed(it));

        // Shown until the first poll's UI post arrives, and for as long as polls find no Wi-Fi
        // info.
        showCheckingState();

        timer = new Timer();
        // Polls immediately, then every 10 seconds, on the Timer background thread. onDismissed
        // stops it, and so does a finishing or destroyed Activity.
        timer.schedule(new TimerTask() {
            private void refreshView(String ip) {
                // The connected view needs both a connected Wi-Fi network and a non-empty IP;
                // failing either shows the no-network state.
                if (!connected || TextUtils.isEmpty(ip)) {
                    showNoNetworkState();
                } else {
                    updateConnectedView(ip);
                }
            }

            @Override
            public void run() {
                if (connectivityManager != null) {
                    networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                }
                // Without Wi-Fi info the poll returns before touching the views, so the last shown
                // state stays in place.
                if (networkInfo == null) {
                    return;
                }

                connected = networkInfo.isConnected();
                String ip = WifiHelper.getInstance(context).getIpAddress2();
                if (context == null) {
                    return;
                }

                // Only an Activity context can post to the UI thread here, so other context types
                // never get updates. A finishing or destroyed Activity stops the timer so its views
                // are not touched.
                if (context instanceof Activity) {
                    if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                        timer.cancel();
                        return;
                    }
                    ((Activity) context).runOnUiThread(() -> refreshView(ip));
                }
            }
        }, 0, 10 * 1000);

        Window window = dialog.getWindow();
        if (window != null) {
            // Anchors the window at the bottom-start corner with zero offsets.
            window.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.x = 0;
            layoutParams.y = 0;
            window.setAttributes(layoutParams);
        }

        confirmButton.setOnClickListener(this::onConfirmClicked);

        return this;
    }

    public BgMusicMenuDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public BgMusicMenuDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void onConfirmClicked(View view) {
        if (view.getId() == R.id.confirm_button) {
            dialog.dismiss();
        }
    }

    private void onDismissed(DialogInterface dialog) {
        // Stops the polling so no further UI updates are queued after the dialog closes.
        if (timer != null) {
            timer.cancel();
        }

        // Tells LiveEventHelper subscribers that this menu dialog closed; the key and the value
        // are the same string.
        LiveEventHelper.postString("poup_menu_dialog_show_dismiss", "poup_menu_dialog_show_dismiss");
    }

    private void updateConnectedView(String ip) {
        titleView.setText(R.string.control_device_title);
        titleView.setTextColor(context.getResources().getColor(R.color.color_00CB85));
        hintView.setVisibility(View.GONE);
        statusIcon.setImageResource(R.drawable.ic_record_status_connected);
        statusText.setText(R.string.record_status_connected_title);
        detailText.setVisibility(View.VISIBLE);
        // Fills the string resource's two format arguments with the IP and the fixed number 12345.
        detailText.setText(String.format(context.getString(R.string.record_status_connected_detail), ip, 12345));
    }

    private void showCheckingState() {
        titleView.setText(R.string.control_device_title);
        titleView.setTextColor(context.getResources().getColor(R.color.color_50C7C5));
        hintView.setVisibility(View.GONE);
        statusIcon.setImageResource(R.drawable.ic_record_status_connected);
        statusText.setText(R.string.record_status_checking);
        detailText.setVisibility(View.GONE);
    }

    /**
     * Swaps the title to the second variant, shows the hint, uses the offline icon and hides the
     * detail line.
     */
    private void showNoNetworkState() {
        titleView.setText(R.string.control_device_title_2);
        titleView.setTextColor(context.getResources().getColor(android.R.color.black));
        hintView.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.ic_record_status_offline);
        statusText.setText(R.string.record_status_no_network);
        detailText.setVisibility(View.GONE);
    }
}
