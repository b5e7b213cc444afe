/*
 * Opens the calendar-import page: it sets the layout, puts the same title on the window and on the
 * layout's title view, and keeps the "annis" extra it was opened with.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Imports anniversaries from the calendar, opened from the memory-day editor with the ones already chosen ("annis").
 */
public class ImportFromCalendarActivity extends BaseActivity {
    /**
     * Holds the extra as a raw Serializable; it is null when the opener passed no "annis".
     */
    java.io.Serializable annis;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_from_calendar);
        setTitle("从日历导入");
        annis = getIntent().getSerializableExtra("annis");
        ((TextView) findViewById(R.id.tv_title)).setText("从日历导入");
    }
}
