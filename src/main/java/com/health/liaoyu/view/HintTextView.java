/*
 * TextView that shows a hint string as its own text in a hint color, and switches to the normal
 * color once other text is set. A TextWatcher compares each new text with the hint to pick the
 * color. getText reports an empty string while the hint or nothing is shown, so callers read only
 * real input.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import com.health.liaoyu.R;
import com.health.liaoyu.utils.StringUtils;

public class HintTextView extends TextView {
    private String hint = "";
    private int hintColor = getResources().getColor(2131099803);
    private int textColor = getResources().getColor(2131099737);

    public HintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run before this body, so the colors are already loaded, and from here
        // on hint holds the styled attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HintTextView);
        hint = a.getString(1);
        a.recycle();
        initHint();
    }


    public HintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HintTextView);
        hint = a.getString(1);
        a.recycle();
        initHint();
    }

    public void initHint() {
         addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
                 setTextColor(s.toString().equals(hint) ? hintColor : textColor);
             }

             @Override
             public void afterTextChanged(Editable s) {

             }
         });
        // Setting the hint goes through the watcher, so it appears in the hint color.
        setText(hint);
    }


    @Override
    public CharSequence getText() {
        CharSequence fullText = super.getText();
        // The comparison is on the whole text, so text typed to equal the hint is also reported as
        // empty.
        if(StringUtils.isEmpty(fullText.toString())){
            return "";
        }
        if (fullText.toString().equals(hint)) {
            return "";
        }
        return fullText.toString();
    }
}
