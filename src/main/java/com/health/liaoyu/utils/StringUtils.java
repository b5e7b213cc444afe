package com.health.liaoyu.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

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


    /** Whether the text is a whole number, e.g. "42" (not empty, digits only). */
    public static boolean isNumber(String str) {
        return str != null && str.matches("\\d+");
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Text that is neither empty nor the word "null".
     */
    public static boolean isValid(String str) {
        return isNotEmpty(str) && !"null".equalsIgnoreCase(str.trim());
    }

    public static boolean check(String str) {
        return isValid(str);
    }

    public static String asString(int value) {
        return String.valueOf(value);
    }

    public static String valueOf(int value) {
        return String.valueOf(value);
    }

    public static String toUserKey(int userId) {
        return String.valueOf(userId);
    }

    /**
     * "yyyy-MM-dd" in the default time zone.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * Up to two decimals without trailing zeros, e.g. 0.35f gives "0.35" and 1.0f gives "1".
     */
    public static String format(float value) {
        return new DecimalFormat("#0.##").format(value);
    }

    public static String formatDecimal(double value) {
        return new DecimalFormat("#0.##").format(value);
    }

    public static String formatDouble(double value) {
        return formatDecimal(value);
    }

    /**
     * HTML text (links, line breaks) as styled text; plain text stays as it is.
     */
    public static CharSequence formatContent(String content) {
        if (isEmpty(content)) {
            return "";
        }
        return Html.fromHtml(content.replace("\n", "<br/>"));
    }

    /**
     * Text whose web addresses become clickable links.
     */
    public static CharSequence toLinkText(String content) {
        SpannableString text = new SpannableString(content == null ? "" : content);
        Linkify.addLinks(text, Linkify.WEB_URLS);
        return text;
    }

    /**
     * Digits only, without a leading +86 or 86 country code, e.g. "+86 138-0013-8000" gives
     * "13800138000".
     */
    public static String normalizePhone(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    public static String formatPhone(String phone) {
        return normalizePhone(phone);
    }

    public static String formatPhoneNumber(String phone) {
        return normalizePhone(phone);
    }

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isPhoneNumber(String phone) {
        return isMobile(phone);
    }

    public static boolean isValidPhone(String phone) {
        return isMobile(phone);
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isEmailFormat(String email) {
        return isEmail(email);
    }

    /**
     * A plain decimal number, e.g. "12" or "-3.5".
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }

    public static boolean isValidNumber(String str) {
        return isNumeric(str);
    }

    /**
     * Trimmed text; null becomes "".
     */
    public static String normalize(String str) {
        return str == null ? "" : str.trim();
    }

    public static String join(ArrayList<String> parts, String separator) {
        return TextUtils.join(separator, parts);
    }

    /**
     * True if the text holds a character outside the Basic Multilingual Plane or a symbol in the
     * common emoji blocks.
     */
    public static boolean containsEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }

}
