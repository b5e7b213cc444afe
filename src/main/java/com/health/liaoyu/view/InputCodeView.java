/*
 * Row of single-character number boxes for entering a code of codeLength digits. createViews
 * rebuilds the boxes on inflation and whenever setNums or setVisible is called, which discards any
 * digits already typed. Typing in a box moves focus to the next one. The last box, or the IME Done
 * action in any box, calls the completion listener. Delete in an empty box clears the previous box
 * and focuses it, and getCode joins the contents of the boxes.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.liaoyu.utils.DensityUtils;
import com.health.liaoyu.utils.StringUtils;

import java.util.ArrayList;

public class InputCodeView extends LinearLayout {
    private int codeLength = 4;
    private boolean visible = true;
    /**
     * Boxes in left-to-right order; each box's tag is its index in this list, which the listeners
     * use to find its neighbours.
     */
    ArrayList<EditText> codeViews = new ArrayList<>();
    /**
     * Read when an event fires, so it may be set after the boxes exist.
     */
    OnCompleteListener completeListener;

    public InputCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void createViews() {
        // Old boxes are removed from both the layout and the list, so indexes and tags match
        // again.
        this.removeAllViews();
        codeViews.clear();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 37), DensityUtils.dpToPx(getContext(), 56));
        for (int i = 0; i < codeLength; i++) {
            final EditText editText = new EditText(getContext());
            editText.setTag(i);
            editText.setLayoutParams(lp);
            editText.setGravity(Gravity.CENTER);
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            // LengthFilter(1) keeps each box to one character.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            editText.setTextColor(getResources().getColor(2131099736));
            editText.setTextSize(16);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setBackgroundResource(2131231171);
            editText.setCursorVisible(true);
            // When not visible, the digits are masked as a number password.
            if (!visible) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            }

            lp.leftMargin = i == 0 ? 0 : DensityUtils.dpToPx(getContext(), 5);

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_DONE:
                            if (completeListener != null) {
                                completeListener.onComplete();
                            }
                            break;
                    }
                    return false;
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // count is how many characters were inserted; any insert moves focus on, and the last box
                    // reports completion instead.
                    if (count != 0) {
                        int num = (int) editText.getTag();
                        // With 4 boxes, an insert in box 0, 1 or 2 focuses the next box, and an
                        // insert in box 3 calls onComplete.
                        if (num <= codeViews.size() - 2) {
                            codeViews.get(num + 1).requestFocus();
                        } else {
                            if (completeListener != null) {
                                completeListener.onComplete();
                            }
                        }
                    }
                    // A deletion gives count 0 and the empty background; an insert gives the
                    // filled one.
                    editText.setBackgroundResource(count != 0 ? 2131231170 : 2131231171);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            editText.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Only an empty box reacts, so in a box holding a digit Delete removes it
                        // normally. In the first box the key is consumed without effect.
                        if (editText.getText().toString().length() == 0) {
                            final int nextNum = (int) editText.getTag() - 1;
                            if (nextNum >= 0) {
                                // The previous box is cleared and focused after 50 ms; clearing it
                                // fires its watcher with count 0, so it also returns to the empty
                                // background.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        EditText nEditText = codeViews.get(nextNum);
                                        nEditText.setText("");
                                        nEditText.requestFocus();
                                    }
                                }, 50);
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
            codeViews.add(editText);
            this.addView(editText);
        }
    }

    private void initLayout() {
        this.setGravity(Gravity.CENTER);

    }

    /**
     * Empty boxes are skipped, so boxes holding "1", "", "3" and "4" give "134", shorter than
     * codeLength.
     */
    public String getCode() {
        StringBuilder stringBuilder = new StringBuilder();
        String char1 = "";
        for (EditText codeView : codeViews) {
            char1 = codeView.getText().toString();
            if (StringUtils.isNotEmpty(char1)) {
                stringBuilder.append(char1);
            }
        }
        return stringBuilder.toString();
    }

    public int getNums() {
        return this.codeLength;
    }

    /**
     * The boxes are first built here, after inflation, with a length of 4 and visible digits
     * unless changed later.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        createViews();
    }

    /**
     * Rebuilding clears any entered digits; 0 leaves no boxes, and getCode then returns "".
     */
    public void setNums(int num) {
        this.codeLength = num;
        createViews();

    }

    public void setOnListener(OnCompleteListener listener) {
        this.completeListener = listener;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        createViews();
    }

    public interface OnCompleteListener {
        void onComplete();
    }

}
