package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the NetEase NIM UIKit (not served): a titled menu of items, each with its own click. */
public class CustomAlertDialog {
    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final Context context;
    private final List<String> items = new ArrayList<>();
    private final List<onSeparateItemClickListener> listeners = new ArrayList<>();
    private CharSequence title;

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void addItem(String item, onSeparateItemClickListener listener) {
        items.add(item);
        listeners.add(listener);
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items.toArray(new String[0]), (dialog, which) -> listeners.get(which).onClick())
                .show();
    }
}
