/*
 * Holds one address-resolution answer (address list, family, TTL, status code and error text) and
 * offers static helpers that pick one address from it. Both helpers apply the same check first: a
 * null result, or one that fails isSuccess, yields null. Any Throwable is logged through LogUtils
 * and also turned into null, so callers only ever get an address string or null.
 */
package com.netease.nim.highavailable;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class HighAvailableProtocolResult {
    private static final String TAG = "HighAvailableProtocolResult";
    public List<String> addresses = new ArrayList<>();
    public int family;
    public int ttl;
    public int aresStatus;
    public String errorMessage;

    public static String getAddressFirst(HighAvailableProtocolResult result) {
        try {
            if (result == null || !result.isSuccess()) return null;
            return result.getAddresses().get(0);
        } catch (Throwable t) {
            LogUtils.e(TAG, "getAddressFirst catch " + t + " " + result + " ", t);
            return null;
        }
    }

    public static String getAddressRandom(HighAvailableProtocolResult result) {
        try {
            if (result == null || !result.isSuccess()) return null;
            // isSuccess has already ensured at least one address, so nextInt gets a positive
            // bound; with three addresses the index is 0, 1 or 2.
            int index = new SecureRandom().nextInt(result.getAddresses().size());
            return result.getAddresses().get(index);
        } catch (Throwable t) {
            LogUtils.e(TAG, "getAddressRandom catch " + t + " " + result + " ", t);
            return null;
        }
    }

    public List<String> getAddresses() {
        // A null list is reported as a fresh empty list that is not stored, so anything added to
        // the returned list is lost.
        return addresses == null ? new ArrayList<>() : addresses;
    }

    public int getAresStatus() {
        return aresStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getFamily() {
        return family;
    }

    public int getTtl() {
        return ttl;
    }

    public final boolean isSuccess() {
        // Success needs status 0 and a non-empty list; a null list also fails, because
        // getAddresses turns it into an empty one.
        return getAresStatus() == 0 && !getAddresses().isEmpty();
    }

    public boolean isValid() {
        return aresStatus == 0 && addresses != null && !getAddresses().isEmpty();
    }

    public void setAddresses(List<String> addresses) {
        this.addresses = addresses;
    }

    public void setAresStatus(int aresStatus) {
        this.aresStatus = aresStatus;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFamily(int family) {
        this.family = family;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    @Override
    public String toString() {
        return "HighAvailableDnsResult{" +
                "family=" + family +
                ", addresses=" + addresses +
                ", ttl=" + ttl +
                ", aresStatus=" + aresStatus +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
