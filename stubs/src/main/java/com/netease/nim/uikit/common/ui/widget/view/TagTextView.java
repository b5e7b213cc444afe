package com.netease.nim.uikit.common.ui.widget.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/** Stand-in for the NetEase NIM UIKit (not served): a text with tags marked in front of it. */
public class TagTextView extends AppCompatTextView {
    private static final int TAG_BACKGROUND = 0x33FF8A00;

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagStart(List<String> tags, String content) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                int start = text.length();
                text.append(' ').append(tag).append(' ');
                text.setSpan(new BackgroundColorSpan(TAG_BACKGROUND), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(' ');
            }
        }
        text.append(content == null ? "" : content);
        setText(text);
    }
}
