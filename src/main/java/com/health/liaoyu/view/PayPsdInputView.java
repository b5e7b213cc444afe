/*
 * A numeric password EditText with one text watcher that reports every edit to the listener set
 * through setComparePassword. The watcher keeps the previous text so that each change can be
 * reported as a before/after pair. A length filter caps the input at six characters.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The six-digit pay password field: tells its listener each change, and the whole password once
 * six digits are in.
 */
public class PayPsdInputView extends AppCompatEditText {

    /**
     * Serves both as the input cap and as the length that counts as complete.
     */
    public static final int PASSWORD_LENGTH = 6;

    public interface PasswordListener {
        void onComplete(String password);

        void onInput(String password);

        /**
         * Called for every edit, before onComplete or onInput.
         */
        void onChange(String before, String after);
    }

    private PasswordListener listener;
    /**
     * The text as of the last change; it starts empty to match the empty field.
     */
    private String lastText = "";

    public PayPsdInputView(Context context) {
        this(context, null);
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Typing or pasting past six characters is cut off by the filter, so the watcher never
        // sees a longer text.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (listener != null) {
                    listener.onChange(lastText, text);
                    // Exactly one of onComplete and onInput follows each onChange. Typing the
                    // sixth digit gives onComplete with the full text; deleting one digit then
                    // gives onInput with five.
                    if (text.length() == PASSWORD_LENGTH) {
                        listener.onComplete(text);
                    } else {
                        listener.onInput(text);
                    }
                }
                // Updated even when no listener is set, so a listener set later still gets the
                // true previous text.
                lastText = text;
            }
        });
    }

    public void setComparePassword(PasswordListener listener) {
        this.listener = listener;
    }

    public String getPasswordString() {
        // An EditText's getText can be null; an empty string is returned in that case.
        return getText() == null ? "" : getText().toString();
    }

    public void clearPassword() {
        // Passes through the watcher just as typing does, so the listener hears onChange and then
        // onInput with an empty string.
        setText("");
    }
}
