package com.health.liaoyu.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches a screen's input between the soft keyboard and its emotion panel: the emotion button
 * opens the panel in place of the keyboard, and back; a tap into the input box closes the panel.
 * In title mode (the bound box takes no emoji) the button only brings up the keyboard.
 */
public class EmotionKeyboard {

    private final Activity activity;
    private final InputMethodManager inputManager;
    private View emotionView;
    private View contentView;
    private EditText editText;
    private View emotionButton;
    private boolean titleMode;

    private EmotionKeyboard(Activity activity) {
        this.activity = activity;
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Activity activity) {
        return new EmotionKeyboard(activity);
    }

    public EmotionKeyboard bindEmotionView(View emotionView) {
        this.emotionView = emotionView;
        return this;
    }

    public EmotionKeyboard bindContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public EmotionKeyboard bindEditText(EditText editText) {
        this.editText = editText;
        editText.requestFocus();
        editText.setOnTouchListener((v, event) -> {
            if (isEmotionShown()) {
                hideEmotionLayout();
                showSoftInput();
            }
            return false;
        });
        return this;
    }

    public EmotionKeyboard bindEmotionButton(View emotionButton) {
        this.emotionButton = emotionButton;
        emotionButton.setOnClickListener(v -> {
            if (titleMode || isEmotionShown()) {
                hideEmotionLayout();
                showSoftInput();
            } else {
                hideSoftInput();
                emotionView.setVisibility(View.VISIBLE);
            }
        });
        return this;
    }

    public EmotionKeyboard build() {
        activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    public void setTitleMode(boolean titleMode) {
        this.titleMode = titleMode;
        if (titleMode) {
            hideEmotionLayout();
        }
    }

    public boolean isEmotionShown() {
        return emotionView != null && emotionView.getVisibility() == View.VISIBLE;
    }

    public void showSoftInput() {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        inputManager.showSoftInput(editText, 0);
    }

    private void hideSoftInput() {
        if (editText != null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void hideEmotionLayout() {
        if (emotionView != null) {
            emotionView.setVisibility(View.GONE);
        }
    }
}
