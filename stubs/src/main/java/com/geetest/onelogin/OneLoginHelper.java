/** Stand-in for Geetest OneLogin (not served): one-tap carrier login cannot be reached from here,
 *  so no pre-fetched token is ever valid and the app falls back to phone login. */
package com.geetest.onelogin;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public boolean isPreGetTokenResultValidate() {
        return false;
    }
}
