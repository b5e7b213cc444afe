/*
 * Every show method ends in build, or in buildList for item lists; both assemble an AlertDialog,
 * show it at once and return it. The many overloads differ only in which texts are fixed and which
 * listeners are passed, so most are one-line delegations. The permission forms add a shortcut to
 * settings, and the location prompt answers a WebView request. Callers that keep the returned
 * dialog must allow for null, which comes back when the host activity is finishing.
 */
package com.health.liaoyu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;

import com.health.liaoyu.utils.DialogCallbacks.DialogClickListener;
import com.health.liaoyu.utils.DialogCallbacks.DismissListener;

import java.util.List;

/**
 * The legacy screens' alert dialogs. Every form ends in {@link #build}: an optional title,
 * message or view, a positive button (index 0) and a negative one (index 1), each shown when
 * its text is given; list dialogs report the index of the chosen item.
 */
public class DialogUtils {

    /**
     * Shows the dialog; an activity that is finishing shows nothing (null is returned).
     */
    public static Dialog build(Context context, String title, CharSequence message, View view,
                               String positive, final DialogClickListener onPositive,
                               String negative, final DialogClickListener onNegative,
                               DismissListener onDismiss) {
        // A finishing activity gets no dialog; a context that is not an activity is not checked
        // and always gets one.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // TextUtils.isEmpty treats null and empty alike, so either one leaves the title out; the
        // same holds for the message and the button texts below.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // The message and the view are set independently, so one dialog may carry both.
        if (view != null) {
            builder.setView(view);
        }
        // With no positive text the button is left out entirely, so a listener passed with it is
        // never called.
        if (!TextUtils.isEmpty(positive)) {
            // The framework passes -1 for a positive click, so which is ignored and 0 is reported;
            // a button with no listener still closes the dialog.
            builder.setPositiveButton(positive, (d, w) -> {
                if (onPositive != null) {
                    onPositive.onClick(0);
                }
            });
        }
        if (!TextUtils.isEmpty(negative)) {
            // In the same way, the framework's -2 for the negative button is reported as 1.
            builder.setNegativeButton(negative, (d, w) -> {
                if (onNegative != null) {
                    onNegative.onClick(1);
                }
            });
        }
        if (onDismiss != null) {
            // The dismiss listener runs after any close: a button click, a cancel, or an explicit
            // dismiss.
            builder.setOnDismissListener(onDismiss);
        }
        AlertDialog dialog = builder.create();
        // The dialog is already showing on return, so callers only change flags such as cancelable
        // afterwards.
        dialog.show();
        return dialog;
    }

    /**
     * Asks whether a web page may have the location; with no context the page is refused.
     */
    public static void askLocation(Context context, final String origin, final GeolocationPermissions.Callback callback) {
        // Without a context no prompt can be shown, so the request is refused and not remembered
        // (the last argument is false).
        if (context == null) {
            callback.invoke(origin, false, false);
            return;
        }
        // Uses the two-button confirm with allow and deny labels; both choices pass false for
        // retaining, so the page asks again next time.
        Dialog prompt = showConfirmDialog(context, origin + " 请求获取您的位置信息", "允许",
                which -> callback.invoke(origin, true, false), "拒绝", which -> callback.invoke(origin, false, false));
        if (prompt != null) {
            // Not cancelable, so only the two buttons close it, and each one answers the callback.
            prompt.setCancelable(false);
        }
    }

    /**
     * A list dialog; the chosen item's index goes to the listener.
     */
    public static Dialog buildList(Context context, String title, String[] items, final DialogClickListener listener,
                                   DismissListener onDismiss) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        // No buttons are added, so the dialog ends either on an item tap, which closes it, or on a
        // cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Here which is the item position and is passed on unchanged: the third item gives 2.
        builder.setItems(items, (d, which) -> {
            if (listener != null) {
                listener.onClick(which);
            }
        });
        if (onDismiss != null) {
            builder.setOnDismissListener(onDismiss);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static Dialog createLoadingDialog(Context context, String text) {
        // Returned without being shown; the caller must call show and later dismiss, because
        // setCancelable(false) stops the back key from closing it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(text);
        dialog.setCancelable(false);
        return dialog;
    }

    public static void openAppSettings(Context context) {
        // The package: uri selects this app's own details page in system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            // Outside an activity, the intent needs a new task to start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // A device without that settings screen throws; the failure is swallowed so the dialog
            // click returns normally.
            context.startActivity(intent);
        } catch (RuntimeException ignored) {
        }
    }

    // ---- message dialogs

    public static Dialog showMessageDialog(Context context, String message) {
        // One fixed OK label with no listener; the click only closes the dialog.
        return build(context, null, message, null, "确定", null, null, null, null);
    }

    public static Dialog showMessageDialog(Context context, String title, String message) {
        // Adds a title; there is still one button and no listener.
        return build(context, title, message, null, "确定", null, null, null, null);
    }

    public static Dialog showMessageDialog(Context context, String message, String button, DialogClickListener listener) {
        // The caller names the only button and hears its click as index 0.
        return build(context, null, message, null, button, listener, null, null, null);
    }

    public static Dialog showMessageDialog(Context context, String message, String button, DialogClickListener listener,
                                           DismissListener onDismiss) {
        // Also takes a dismiss listener, which fires however the dialog closes.
        return build(context, null, message, null, button, listener, null, null, onDismiss);
    }

    public static Dialog showTipDialog(Context context, String message) {
        // Another name for the one-argument message dialog.
        return showMessageDialog(context, message);
    }

    public static Dialog showAlert(Context context, String message, String button, DialogClickListener listener) {
        // showAlert, showNoticeDialog and showSingleButtonDialog all map to the same single-button
        // form with a caller-named button.
        return showMessageDialog(context, message, button, listener);
    }

    public static Dialog showNoticeDialog(Context context, String message, String button, DialogClickListener listener) {
        return showMessageDialog(context, message, button, listener);
    }

    public static Dialog showSingleButtonDialog(Context context, String message, String button, DialogClickListener listener) {
        return showMessageDialog(context, message, button, listener);
    }

    public static Dialog showAlertDialog(Context context, String title, String message, DialogClickListener listener) {
        // Fixed OK label and a custom title, with the listener on that one button.
        return build(context, title, message, null, "确定", listener, null, null, null);
    }

    public static Dialog showAlertDialog(Context context, String title, String message, String positive,
                                         DialogClickListener onPositive, String negative, DialogClickListener onNegative) {
        // Full two-button form with both listeners; it gives the same result as the seven-argument
        // showConfirmDialog.
        return build(context, title, message, null, positive, onPositive, negative, onNegative, null);
    }

    // ---- two-button dialogs

    public static Dialog showConfirm(Context context, String message, DialogClickListener listener) {
        // Alias of the three-argument showConfirmDialog.
        return showConfirmDialog(context, message, listener);
    }

    public static Dialog showConfirmDialog(Context context, String message, DialogClickListener listener) {
        // Fixed OK and cancel labels; only the positive click is reported, and cancel just closes.
        return build(context, null, message, null, "确定", listener, "取消", null, null);
    }

    public static Dialog showConfirmDialog(Context context, String message, final ConfirmDialog.OnConfirmListener listener) {
        // Adapts ConfirmDialog.OnConfirmListener, so onConfirm receives 0 on the positive click; a
        // null listener fails only when that button is pressed.
        return build(context, null, message, null, "确定", which -> listener.onConfirm(which), "取消", null, null);
    }

    public static Dialog showConfirmDialog(Context context, String message, String positive, DialogClickListener listener) {
        // Custom positive label, with a fixed cancel label that only closes.
        return build(context, null, message, null, positive, listener, "取消", null, null);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, DialogClickListener onPositive,
                                           DialogClickListener onNegative) {
        // Fixed labels with a title, and listeners on both buttons.
        return build(context, title, message, null, "确定", onPositive, "取消", onNegative, null);
    }

    public static Dialog showConfirmDialog(Context context, String message, String positive, DialogClickListener onPositive,
                                           String negative, DialogClickListener onNegative) {
        // Both labels and both listeners given, with no title.
        return build(context, null, message, null, positive, onPositive, negative, onNegative, null);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String positive,
                                           DialogClickListener onPositive, String negative, DialogClickListener onNegative) {
        // Title plus both labels and both listeners: the most general two-button form, which many
        // aliases below delegate to.
        return build(context, title, message, null, positive, onPositive, negative, onNegative, null);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String positive, String negative,
                                           DialogClickListener onPositive, DialogClickListener onNegative) {
        // Same result as the previous overload; only the argument order differs, with labels first
        // and listeners last.
        return build(context, title, message, null, positive, onPositive, negative, onNegative, null);
    }

    public static Dialog showConfirmDialog(Context context, boolean cancelable, String title, String message, String positive,
                                           DialogClickListener onPositive) {
        // The fixed cancel label gets no listener; the cancelable flag is applied after build, to
        // a dialog that is already showing.
        Dialog dialog = build(context, title, message, null, positive, onPositive, "取消", null, null);
        if (dialog != null) {
            // Null means the activity was finishing and nothing is shown, so there is nothing to
            // change.
            dialog.setCancelable(cancelable);
        }
        return dialog;
    }

    public static Dialog showConfirmWithButton(Context context, String message, String positive, DialogClickListener listener) {
        // Alias of showConfirmDialog with a custom positive label.
        return showConfirmDialog(context, message, positive, listener);
    }

    public static Dialog showTwoButtonDialog(Context context, String message, String positive, DialogClickListener onPositive,
                                             String negative, DialogClickListener onNegative) {
        // Alias of the untitled form that takes both labels and both listeners.
        return showConfirmDialog(context, message, positive, onPositive, negative, onNegative);
    }

    public static Dialog showTitledTwoButtonDialog(Context context, String title, String message, String positive,
                                                   DialogClickListener onPositive, String negative, DialogClickListener onNegative) {
        // showTitledTwoButtonDialog, showOptionDialog, showHelpDialog and showActionDialog all
        // delegate unchanged to the titled general form.
        return showConfirmDialog(context, title, message, positive, onPositive, negative, onNegative);
    }

    public static Dialog showOptionDialog(Context context, String title, String message, String positive,
                                          DialogClickListener onPositive, String negative, DialogClickListener onNegative) {
        return showConfirmDialog(context, title, message, positive, onPositive, negative, onNegative);
    }

    public static Dialog showHelpDialog(Context context, String title, String message, String positive,
                                        DialogClickListener onPositive, String negative, DialogClickListener onNegative) {
        return showConfirmDialog(context, title, message, positive, onPositive, negative, onNegative);
    }

    public static Dialog showActionDialog(Context context, String title, String message, String positive,
                                          DialogClickListener onPositive, String negative, DialogClickListener onNegative) {
        return showConfirmDialog(context, title, message, positive, onPositive, negative, onNegative);
    }

    public static Dialog showDialog(Context context, String title, String message) {
        // Two strings here mean title and message, giving one fixed OK button.
        return showMessageDialog(context, title, message);
    }

    public static Dialog showDialog(Context context, String message, String positive, DialogClickListener listener) {
        // Here the second string is the button label, not the message as in the two-string form.
        return showMessageDialog(context, message, positive, listener);
    }

    public static Dialog showDialog(Context context, String message, String positive, DialogClickListener onPositive,
                                    String negative, DialogClickListener onNegative) {
        // Delegates to the untitled general two-button form.
        return showConfirmDialog(context, message, positive, onPositive, negative, onNegative);
    }

    public static Dialog showDialog(Context context, String title, String message, String positive,
                                    DialogClickListener onPositive, String negative, DialogClickListener onNegative) {
        // Titled two-button form, taking the same arguments as the seven-argument
        // showConfirmDialog.
        return showConfirmDialog(context, title, message, positive, onPositive, negative, onNegative);
    }

    public static Dialog showDialog(Context context, String title, String message, String positive,
                                    DialogClickListener onPositive, DismissListener onDismiss) {
        // One button and a dismiss listener, with no negative button.
        return build(context, title, message, null, positive, onPositive, null, null, onDismiss);
    }

    public static Dialog showDialog(Context context, String title, View view, String positive,
                                    DialogClickListener onPositive, String negative, DialogClickListener onNegative) {
        // A view replaces the message; both buttons keep their listeners.
        return build(context, title, null, view, positive, onPositive, negative, onNegative, null);
    }

    public static Dialog showChoiceDialog(Context context, String title, String message, String positive,
                                          DialogClickListener onPositive, String negative, DialogClickListener onNegative) {
        // Titled alias of the general two-button form.
        return showConfirmDialog(context, title, message, positive, onPositive, negative, onNegative);
    }

    public static Dialog showChoiceDialog(Context context, String message, String positive, DialogClickListener onPositive,
                                          String negative, DialogClickListener onNegative) {
        // Untitled alias.
        return showConfirmDialog(context, message, positive, onPositive, negative, onNegative);
    }

    public static Dialog showChoiceDialog(Context context, String title, String message, String positive,
                                          DialogClickListener onPositive, String negative, DialogClickListener onNegative,
                                          DismissListener onDismiss) {
        // The only two-button form with both a title and a dismiss listener; it goes straight to
        // build.
        return build(context, title, message, null, positive, onPositive, negative, onNegative, onDismiss);
    }

    public static Dialog showDismissableDialog(Context context, String title, String message, String positive,
                                               DialogClickListener onPositive, String negative, DialogClickListener onNegative,
                                               DismissListener onDismiss) {
        // Same as the showChoiceDialog overload that takes a dismiss listener.
        return showChoiceDialog(context, title, message, positive, onPositive, negative, onNegative, onDismiss);
    }

    // ---- dialogs with a view

    public static Dialog showCustomDialog(Context context, String title, View view, String positive,
                                          DialogClickListener onPositive, String negative, DialogClickListener onNegative) {
        // Same as the view form of showDialog: a title, a view and two buttons, with no message.
        return build(context, title, null, view, positive, onPositive, negative, onNegative, null);
    }

    public static Dialog showViewDialog(Context context, String title, View view, String positive, DialogClickListener listener) {
        // One-button view dialog; the listener hears the positive click.
        return build(context, title, null, view, positive, listener, null, null, null);
    }

    public static Dialog showViewDialog(Context context, String title, View view, String positive, DialogClickListener onPositive,
                                        String negative, DialogClickListener onNegative, DismissListener onDismiss) {
        // View dialog with both buttons and a dismiss listener.
        return build(context, title, null, view, positive, onPositive, negative, onNegative, onDismiss);
    }

    // ---- list dialogs

    public static Dialog showListDialog(Context context, String title, String[] items, DialogClickListener listener) {
        // Plain item list with no dismiss listener.
        return buildList(context, title, items, listener, null);
    }

    /**
     * The ids are the items' styles in the original list; every item is shown the same way.
     */
    public static Dialog showListDialog(Context context, String title, String[] items, int[] ids, DialogClickListener listener) {
        return buildList(context, title, items, listener, null);
    }

    public static Dialog show(Context context, String title, String[] items, DialogClickListener listener) {
        // show, showChoice and showItemsDialog are further names for the same plain list dialog.
        return buildList(context, title, items, listener, null);
    }

    public static Dialog showChoice(Context context, String title, String[] items, DialogClickListener listener) {
        return buildList(context, title, items, listener, null);
    }

    public static Dialog showChoice(Context context, String title, String[] items, final ConfirmDialog.OnChoiceListener listener) {
        // Adapts ConfirmDialog.OnChoiceListener so onChoice gets the tapped position; a null
        // listener fails only on a tap.
        return buildList(context, title, items, which -> listener.onChoice(which), null);
    }

    public static Dialog showItemsDialog(Context context, String title, String[] items, DialogClickListener listener) {
        return buildList(context, title, items, listener, null);
    }

    public static Dialog showChoiceDialog(Context context, String title, String[] items, int[] ids, DialogClickListener listener) {
        // The array arguments, items plus ids, select this list overload of showChoiceDialog
        // rather than a message dialog.
        return buildList(context, title, items, listener, null);
    }

    public static Dialog showBottomMenu(Context context, String title, String[] items, DialogClickListener listener,
                                        DismissListener onDismiss) {
        // The only list form that takes a dismiss listener, which fires whether an item was tapped
        // or the menu was cancelled.
        return buildList(context, title, items, listener, onDismiss);
    }

    // ---- permission dialogs

    /**
     * Explains a permission; the positive button asks again through the listener.
     */
    public static Dialog showPermissionDialog(Context context, String title, String message, DialogClickListener retry) {
        // The allow button calls retry with 0; the fixed cancel label just closes, so a refusal is
        // not reported.
        return build(context, title, message, null, "允许", retry, "取消", null, null);
    }

    public static Dialog showPermissionDialog(Context context, String title, String message) {
        // Without a retry listener, this form sends the user to the app settings instead of asking
        // again.
        return showPermissionSettingDialog(context, title, message, null);
    }

    public static Dialog showPermissionDialog(Context context, String title, String message, List<String> permissions) {
        // Settings form, routed the same way as the three-string overload.
        return showPermissionSettingDialog(context, title, message, permissions);
    }

    public static Dialog showPermissionRationale(Context context, String title, String message, DialogClickListener retry) {
        // showPermissionRationale, showPermissionRationaleDialog, showRationaleDialog and
        // showPermissionRetryDialog all end in the allow and cancel form above.
        return showPermissionDialog(context, title, message, retry);
    }

    public static Dialog showPermissionRationaleDialog(Context context, String title, String message, DialogClickListener retry) {
        return showPermissionDialog(context, title, message, retry);
    }

    public static Dialog showRationaleDialog(Context context, String title, String message, DialogClickListener retry) {
        return showPermissionDialog(context, title, message, retry);
    }

    public static Dialog showPermissionRetryDialog(Context context, String title, String message, DialogClickListener retry) {
        return showPermissionDialog(context, title, message, retry);
    }

    public static Dialog showRetryDialog(Context context, String title, String message, DialogClickListener retry) {
        // Same layout as the permission prompt, but with a retry label on the positive button.
        return build(context, title, message, null, "重试", retry, "取消", null, null);
    }

    public static Dialog showPermissionHint(Context context, String title, String message) {
        // Another name for the settings form without a permission list.
        return showPermissionSettingDialog(context, title, message, null);
    }

    /**
     * Says a permission was refused for good; the positive button opens the app's settings.
     */
    public static Dialog showPermissionSettingDialog(final Context context, String title, String message, List<String> permissions) {
        // The click ignores its index and opens this app's details page from the same context the
        // dialog was built with.
        return build(context, title, message, null, "去设置", which -> openAppSettings(context), "取消", null, null);
    }

    public static Dialog showPermissionSettingDialog(Context context) {
        // Fixed title and message for callers that have no text of their own.
        return showPermissionSettingDialog(context, "需要权限", "请在系统设置中允许所需的权限。", null);
    }

    public static Dialog showSettingDialog(Context context, String title, String message, List<String> permissions) {
        // showSettingDialog, showAlwaysDeniedDialog and showPermissionDeniedDialog all lead to the
        // settings form.
        return showPermissionSettingDialog(context, title, message, permissions);
    }

    public static Dialog showAlwaysDeniedDialog(Context context, String title, String message, List<String> permissions) {
        return showPermissionSettingDialog(context, title, message, permissions);
    }

    public static Dialog showPermissionDeniedDialog(Context context, String title, String message, List<String> permissions) {
        return showPermissionSettingDialog(context, title, message, permissions);
    }
}
