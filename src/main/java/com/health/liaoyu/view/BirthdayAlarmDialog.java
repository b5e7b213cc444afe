/*
 * show turns the person's remind set into one check mark per AlarmSetting in SETTINGS and, on
 * confirm, ORs the flags of the checked rows into remindData. Without the calendar choice it
 * reports option 0 at once. With it, a second list opens and the row picked there becomes the
 * option. Cancelling either dialog reports nothing. The listener must not be null, since both
 * paths call it directly.
 */
package com.health.liaoyu.view;

import android.app.AlertDialog;
import android.content.Context;

import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.AlarmSetting;

/**
 * Asks when to be reminded of a birthday (or an anniversary): the days ahead to remind, checked as
 * the person has them, as one remind mask of AlarmSetting flags; with the calendar choice it then
 * asks which calendar to remind by (0 the solar one, 1 the lunar one, 2 both). The dialog shows
 * once a listener is given.
 */
public class BirthdayAlarmDialog {

    public interface ImportOptionListener {
        void onOptionSelected(int importOption, int remindData);
    }

    /**
     * The order of this array is the order of the rows; the label and checked arrays use the same
     * indexes.
     */
    private static final AlarmSetting[] SETTINGS = {AlarmSetting.IN_ADVANCE_0, AlarmSetting.IN_ADVANCE_1,
            AlarmSetting.IN_ADVANCE_3, AlarmSetting.IN_ADVANCE_5, AlarmSetting.IN_ADVANCE_7,
            AlarmSetting.IN_ADVANCE_15, AlarmSetting.IN_ADVANCE_30};

    private final Context context;
    private final Person person;
    private final boolean calendarChoice;
    private final boolean birthday;

    public BirthdayAlarmDialog(Context context, Person person, boolean calendarChoice) {
        this(context, person, calendarChoice, true);
    }

    public BirthdayAlarmDialog(Context context, Person person, boolean calendarChoice, boolean birthday) {
        this.context = context;
        this.person = person;
        this.calendarChoice = calendarChoice;
        this.birthday = birthday;
    }

    /**
     * Setting the listener is what opens the dialog.
     */
    public void setImportOptionListener(ImportOptionListener listener) {
        show(listener);
    }

    public void show(final ImportOptionListener listener) {
        String[] labels = new String[SETTINGS.length];
        // Updated by the multi-choice callback as rows are toggled and read only on confirm, so
        // cancelling discards the changes.
        final boolean[] checked = new boolean[SETTINGS.length];
        // Without a person nothing starts checked.
        int remindSet = person == null ? 0 : person.getRemindSet();
        for (int i = 0; i < SETTINGS.length; i++) {
            labels[i] = SETTINGS[i].getLabel();
            // A row starts checked when the person's remind set shares any bit with that setting's
            // flag.
            checked[i] = (remindSet & SETTINGS[i].getFlag()) != 0;
        }
        new AlertDialog.Builder(context)
                .setTitle(birthday ? "生日提醒" : "纪念日提醒")
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Starts at 0, so confirming with nothing checked reports a mask of 0.
                    int remindData = 0;
                    for (int i = 0; i < SETTINGS.length; i++) {
                        if (checked[i]) {
                            remindData |= SETTINGS[i].getFlag();
                        }
                    }
                    if (calendarChoice) {
                        pickCalendar(listener, remindData);
                    } else {
                        listener.onOptionSelected(0, remindData);
                    }
                })
                .show();
    }

    private void pickCalendar(final ImportOptionListener listener, final int remindData) {
        new AlertDialog.Builder(context)
                .setItems(new String[]{"按公历提醒", "按农历提醒", "公历农历都提醒"},
                        (dialog, which) -> listener.onOptionSelected(which, remindData))
                .show();
    }
}
