/*
 * Both helpers are stateless: parseUrl merges query and fragment pairs into one Bundle, and sign
 * hashes text with MD5 and spells each digest byte as two hex digits.
 */
package com.health.liaoyu.sns;

import android.net.Uri;
import android.os.Bundle;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the OAuth pages: reading the parameters of a redirect url and signing requests.
 */
public class UrlParser {

    /**
     * The query and fragment parameters of a url (the fragment wins), e.g. the access_token of
     * "https://cb.example/#access_token=abc&expires_in=3600".
     */
    public static Bundle parseUrl(String url) {
        Bundle bundle = new Bundle();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        String fragment = uri.getEncodedFragment();
        if (fragment != null) {
            // Fragment pairs are put after the query ones, so a name found in both keeps the
            // fragment value. A pair with no '=' or with an empty name, such as "b" or "=x" in
            // "#a=1&b&=x", is dropped.
            for (String pair : fragment.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    bundle.putString(Uri.decode(pair.substring(0, i)), Uri.decode(pair.substring(i + 1)));
                }
            }
        }
        return bundle;
    }

    /**
     * The lower-case hex MD5 of the text, the form request signatures take.
     */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255 so it prints as two
                // digits: -1 gives "ff" and 10 gives "0a", so a 16-byte digest yields 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
