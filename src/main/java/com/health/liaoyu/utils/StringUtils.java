package com.health.liaoyu.utils;

import java.text.DecimalFormat;

public class StringUtils {

    public static boolean isBlank(String str) {

        // Whitespace-only strings count as blank.
        return str == null || (str.trim().equals(""));
    }

    public static boolean isNotBlank(String str) {

        return !isBlank(str);
    }

    public static String formatMoney(double rate) {
        // Zero short-circuits to the same text the format would give.
        if (rate == 0.0) {
            return "0.00";
        } else {
            // Example: 3.456 formats as "3.46" and 5 as "5.00", using the default locale's decimal
            // symbol and HALF_EVEN rounding.
            DecimalFormat df = new DecimalFormat("#0.00");
            String money = df.format(rate);
            return money;
        }
    }

}
