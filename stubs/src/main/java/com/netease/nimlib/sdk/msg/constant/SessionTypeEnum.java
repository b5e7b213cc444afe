package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase NIM IM SDK (not served): session types (one-to-one, team), with the
 *  wire values a parcelled session key carries (None for an unset type). */
public enum SessionTypeEnum {
    /**
     * The real enum also has types such as ChatRoom and System, which have no constant here, so
     * typeOfValue gives None for their values.
     */
    P2P(0), Team(1), None(-1);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SessionTypeEnum typeOfValue(int value) {
        for (SessionTypeEnum type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return None;
    }
}
