/*
 * Holds the payload keys carried by the SDK's own pushes, here only "nim"; callers receive the
 * shared mutable set.
 */
package com.netease.nimlib.mixpush;

import java.util.HashSet;

public class PushPayloadKeys {

    private static final HashSet<String> keys = new HashSet<>();

    /**
     * SDK自身推送要透传的key
     */
    public static HashSet<String> getKeys() {
        return keys;
    }

    static {
        keys.add("nim");
    }
}
