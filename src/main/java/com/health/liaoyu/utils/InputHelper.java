/*
 * Keeps one helper per activity and returns a click listener for an emoji grid that edits
 * whichever EditText was attached last. A picked emoji replaces the current selection. The grid's
 * delete item is sent as a down and up key press, so the EditText deletes exactly as the
 * keyboard's delete key would.
 */
package com.health.liaoyu.utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.health.liaoyu.adapter.EmojiGridAdapter;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Types the emoji picked on a screen's emotion panel into the input box the screen attached last
 * (one helper per screen); the panel's delete key deletes before the cursor.
 */
public class InputHelper {

    /**
     * Weak keys let an activity and its helper be collected once the screen is gone; create is
     * synchronized because WeakHashMap is not thread-safe.
     */
    private static final Map<Activity, InputHelper> HELPERS = new WeakHashMap<>();

    /**
     * Held weakly so the helper does not keep a closed screen's view alive; once the view is
     * collected, clicks do nothing.
     */
    private WeakReference<EditText> editText;

    public static synchronized InputHelper create(Activity activity) {
        InputHelper helper = HELPERS.get(activity);
        if (helper == null) {
            helper = new InputHelper();
            HELPERS.put(activity, helper);
        }
        return helper;
    }

    public void attach(EditText editText) {
        this.editText = editText == null ? null : new WeakReference<>(editText);
    }

    public AdapterView.OnItemClickListener getOnItemClickListener(int emotionType) {
        return (parent, view, position, id) -> {
            EditText editText = this.editText == null ? null : this.editText.get();
            if (editText == null) {
                return;
            }
            // The grid adapter's items must be Strings, or this cast throws.
            String item = (String) parent.getAdapter().getItem(position);
            if (EmojiGridAdapter.DELETE.equals(item)) {
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                return;
            }
            // getSelectionStart gives -1 when the text has no cursor, so the emoji then goes in at
            // position 0. min and max handle a selection made backwards, where start lies past
            // end.
            int start = Math.max(editText.getSelectionStart(), 0);
            int end = Math.max(editText.getSelectionEnd(), 0);
            editText.getText().replace(Math.min(start, end), Math.max(start, end), item);
        };
    }
}
