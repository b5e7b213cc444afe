/*
 * Base of the accessory rows. Subclasses build the row in createView and usually set item,
 * paidCount and input there, while this class prices the row, checks its text length and passes
 * text changes on to the listener. The view is built lazily and only once, so these fields stay
 * unset until getView is first called.
 */
package com.health.liaoyu.view.accessory;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.health.liaoyu.entity.AdditionItem;
import com.health.liaoyu.entity.AdditionWithLengthItem;
import com.health.liaoyu.entity.CakeAccessoryEntity;
import com.health.liaoyu.entity.ShopEntity;

/**
 * One accessory row of a cart item on the accessories screen. Its view is built from the item's
 * accessory data when first asked for; an item that does not offer this accessory has no view.
 * Priced rows tell the listener when their price changes.
 */
public abstract class AccessoryItem {

    public interface AccessoryListener {
        void onPriceChanged();
    }

    protected final ShopEntity shop;
    protected final Activity activity;
    protected final AccessoryListener listener;
    private View view;
    /**
     * built is tracked apart from view, so a null result is remembered too and createView is not
     * tried again.
     */
    private boolean built;

    protected AccessoryItem(ShopEntity shop, Activity activity, AccessoryListener listener) {
        this.shop = shop;
        this.activity = activity;
        this.listener = listener;
    }

    /** The row, or null when the item has no such accessory. */
    public View getView() {
        if (!built) {
            built = true;
            view = shop.getAccessory() == null ? null : createView(shop.getAccessory());
        }
        return view;
    }

    protected abstract View createView(CakeAccessoryEntity accessory);

    /** The add-on this row sells, and how many of it the user pays for. */
    protected AdditionItem item;
    protected int paidCount;
    /** The row's text field, when it takes text. */
    protected EditText input;

    /** What this row adds to the order: the add-on's price for each one paid for. */
    public double getPrice() {
        // For example, a price of 5.0 with two paid gives 10.0; with no item the price is 0.
        return item == null ? 0 : item.getPrice() * paidCount;
    }

    /** False (after telling the user why) when the row's text is longer than its add-on allows. */
    public boolean validate() {
        // Only an AdditionWithLengthItem sets a limit. A length of 0 or less, or a row without a
        // text field, lets any text pass.
        int max = item instanceof AdditionWithLengthItem ? ((AdditionWithLengthItem) item).getLength() : 0;
        if (input == null || max <= 0 || input.length() <= max) {
            return true;
        }
        Toast.makeText(activity, "定制语最多" + max + "个字", Toast.LENGTH_SHORT).show();
        return false;
    }

    /** A text field showing text; the text goes to onText now and after each change. */
    protected EditText input(String hint, String text) {
        input = new EditText(activity);
        input.setHint(hint);
        input.setText(text);
        // onText runs once with the starting text before the watcher is added, so this first call
        // does not notify the listener.
        onText(input.getText().toString());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onText(s.toString());
                // Every edit calls onText before notifying the listener, so a subclass can update
                // paidCount in onText and the listener then reads the new price.
                listener.onPriceChanged();
            }
        });
        return input;
    }

    /** Takes the text of the row's field. */
    protected void onText(String text) {
    }

    protected TextView label(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        // These paddings are raw pixels, not dp.
        view.setPadding(24, 16, 24, 16);
        return view;
    }
}
