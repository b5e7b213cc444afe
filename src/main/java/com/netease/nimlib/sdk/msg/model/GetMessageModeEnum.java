/*
 * Maps integer codes to message-fetch modes, and typeOfValue turns a code back into its constant
 * by scanning every value.
 */
package com.netease.nimlib.sdk.msg.model;

public enum GetMessageModeEnum {

    // 默认类型
    DEFAULT(0),
    // 过滤删除影响的结果数量
    FILTER_AND_DELETE_INFLUENCE_LIMIT(1),
    ;

    private int value;

    GetMessageModeEnum(int value) {
        this.value = value;
    }

    public static GetMessageModeEnum typeOfValue(int value) {
        for (GetMessageModeEnum enumObj : GetMessageModeEnum.values()) {
            if (enumObj.getValue() == value) {
                return enumObj;
            }
        }
        // Any code with no matching constant, such as 5 or -1, falls back to DEFAULT instead of
        // returning null.
        return DEFAULT;
    }

    public int getValue() {
        return value;
    }
}
