/*
 * Keeps at most one notice on screen through the singleton's dialog field. show dismisses any
 * earlier notice, builds a row of an optional icon and two texts on the current activity, shows it
 * and may schedule an automatic close. A tap, the timer and the next show all close it through
 * dismiss, which always clears the field. Each timer compares the field with the dialog it
 * captured, so a timer only closes its own notice.
 */
package com.health.liaoyu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.entity.AppNoticeMessage;
import com.health.liaoyu.new_liaoyu.utils.ActivityManager;
import com.health.liaoyu.utils.CommonUtils;

/**
 * The notice a push message asks for: icon, title and body over the screen on top; a tap opens the
 * notice's uri, and it closes by itself after its duration (milliseconds, when above 0).
 */
public class AppNoticeDialog {

    /**
     * One shared instance, so every caller works on the same dialog field and a new notice
     * replaces the old one.
     */
    private static final AppNoticeDialog instance = new AppNoticeDialog();
    private Dialog dialog;

    public static AppNoticeDialog getInstance() {
        return instance;
    }

    public void show(final AppNoticeMessage message) {
        final Activity activity = ActivityManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing() || message == null) {
            return;
        }
        // Closes the previous notice first, so two notices never stack and the field only ever
        // points at the newest dialog.
        dismiss();
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int pad = CommonUtils.dp2px(activity, 12);
        layout.setPadding(pad, pad, pad, pad);
        // The icon is added only when the notice has one; the texts then sit alone, with their
        // left padding still applied.
        if (!TextUtils.isEmpty(message.getIcon())) {
            ImageView icon = new ImageView(activity);
            int size = CommonUtils.dp2px(activity, 40);
            layout.addView(icon, new LinearLayout.LayoutParams(size, size));
            Glide.with(activity).load(message.getIcon()).into(icon);
        }
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        texts.addView(text(activity, message.getTitle(), message.getTitleColor(), Color.BLACK));
        texts.addView(text(activity, message.getBody(), message.getBodyColor(), Color.DKGRAY));
        layout.addView(texts);
        // A tap closes the notice before opening its uri. A uri that no app can handle, or one
        // that fails to parse, throws inside the try and is only printed, so a tap can't crash the
        // screen.
        layout.setOnClickListener(v -> {
            dismiss();
            if (!TextUtils.isEmpty(message.getUri())) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message.getUri())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog = new Dialog(activity);
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            // The window is pulled to the top of the screen, like a banner.
            dialog.getWindow().setGravity(Gravity.TOP);
        }
        dialog.show();
        if (message.getDuration() > 0) {
            // Captures this dialog for the check below. Example: notice A has a duration of 3000
            // and notice B is shown at 1000. At 3000, A's timer finds the field holding B, not A,
            // and leaves B open.
            final Dialog shown = dialog;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (dialog == shown) {
                    dismiss();
                }
            }, message.getDuration());
        }
    }

    /**
     * Sets the text and picks its color. The color string is used when Color.parseColor accepts
     * it; an empty string, or one it rejects with IllegalArgumentException, keeps the given
     * default.
     */
    private TextView text(Activity activity, String value, String color, int defaultColor) {
        TextView view = new TextView(activity);
        view.setText(value);
        int c = defaultColor;
        try {
            if (!TextUtils.isEmpty(color)) {
                c = Color.parseColor(color);
            }
        } catch (IllegalArgumentException ignored) {
        }
        view.setTextColor(c);
        return view;
    }

    /**
     * Tolerates a dialog that was already closed or whose window has gone, since any exception
     * from dismiss is swallowed. The field is set to null in every case, which also makes any
     * pending timer's identity check fail.
     */
    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        dialog = null;
    }
}
