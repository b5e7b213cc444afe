/*
 * Lists fixed country or region calling codes and returns the bare code of the picked row.
 */
package com.health.liaoyu;

import android.content.Intent;

/**
 * Picks the phone number's country or region code for the sign-in and register pages; returns
 * it as "areaCode" (digits only).
 */
public class ChooseCityCodeActivity extends ListPickerActivity {
    /**
     * Each row is {label, code}, and row order is the list order.
     */
    private static final String[][] CODES = {
            {"中国大陆", "86"}, {"中国香港", "852"}, {"中国澳门", "853"}, {"中国台湾", "886"},
            {"美国/加拿大", "1"}, {"英国", "44"}, {"日本", "81"}, {"韩国", "82"},
            {"新加坡", "65"}, {"澳大利亚", "61"}};

    @Override
    protected String getPickerTitle() {
        return "选择国家和地区";
    }

    @Override
    protected void load() {
        for (String[] code : CODES) {
            // For example, the first row shows "中国大陆 +86" and returns "86" without the plus.
            labels.add(code[0] + " +" + code[1]);
        }
        showLabels();
    }

    @Override
    protected void onPick(int position) {
        finishWith(new Intent().putExtra("areaCode", CODES[position][1]));
    }
}
