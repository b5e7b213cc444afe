/*
 * Birthday reminder choices, each with a day offset, a bit flag and a display label. The flag
 * equals 1 << dayOffset, so several settings can be ORed into one mask and tested with &.
 */
package com.health.liaoyu.utils;

public enum AlarmSetting {
    ALARM_NONE(-1, 0, "不提醒"),
    IN_ADVANCE_0(0, 1, "生日当天"),
    IN_ADVANCE_1(1, 2, "提前1天"),
    IN_ADVANCE_3(3, 8, "提前3天"),
    IN_ADVANCE_5(5, 32, "提前5天"),
    IN_ADVANCE_7(7, 128, "提前7天"),
    IN_ADVANCE_15(15, 32768, "提前15天"),
    IN_ADVANCE_30(30, 1073741824, "提前30天");
    
    private int dayOffset;
    /**
     * For example, IN_ADVANCE_3 has flag 1 << 3 = 8, and the same-day and three-day settings
     * together give a mask of 1 | 8 = 9; ALARM_NONE's flag 0 adds no bit.
     */
    private int flag;
    private String label;

    private AlarmSetting(int dayOffset, int flag, String label) {
        this.dayOffset = dayOffset;
        this.flag = flag;
        this.label = label;
    }

    public int getFlag() {
        return this.flag;
    }

    public String getLabel() {
        return this.label;
    }

    /** The flag, the setting's bit in a remind mask. */
    public int getValue() {
        return this.flag;
    }

    /**
     * Returns the same label as getLabel.
     */
    public String getDesc() {
        return this.label;
    }
}
