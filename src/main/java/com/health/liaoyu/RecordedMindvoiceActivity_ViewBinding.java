/*
 * Binds the ten view fields of RecordedMindvoiceActivity to views looked up by id under a source
 * view, and nulls them on unbind. ButterKnife's findRequiredViewAsType fails when a view is
 * missing or has the wrong type, and the quoted field name goes into that error.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RecordedMindvoiceActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private RecordedMindvoiceActivity target;

    public RecordedMindvoiceActivity_ViewBinding(RecordedMindvoiceActivity target, View source) {
        this.target = target;

        // Each lookup casts to the field's declared type, so a layout that changes a view's class
        // breaks binding here.
        target.btnVoice1 = Utils.findRequiredViewAsType(source, R.id.btn_voice1, "field 'btnVoice1'", Button.class);
        target.btnVoice2 = Utils.findRequiredViewAsType(source, R.id.btn_voice2, "field 'btnVoice2'", Button.class);
        target.btnVoice3 = Utils.findRequiredViewAsType(source, R.id.btn_voice3, "field 'btnVoice3'", Button.class);
        target.recordedVoiceLayout = Utils.findRequiredViewAsType(source, R.id.ll_recordedVoice, "field 'recordedVoiceLayout'", LinearLayout.class);
        target.tvVoiceTime = Utils.findRequiredViewAsType(source, R.id.tv_voiceTime, "field 'tvVoiceTime'", TextView.class);
        target.voicePlayLayout = Utils.findRequiredViewAsType(source, R.id.ll_VoicePlay, "field 'voicePlayLayout'", LinearLayout.class);
        target.pbPlay = Utils.findRequiredViewAsType(source, R.id.pb_play, "field 'pbPlay'", ProgressBar.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_endTime, "field 'tvEndTime'", TextView.class);
    }

    @Override
    public void unbind() {
        RecordedMindvoiceActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so the binding no longer holds the activity.
        this.target = null;

        target.btnVoice1 = null;
        target.btnVoice2 = null;
        target.btnVoice3 = null;
        target.recordedVoiceLayout = null;
        target.tvVoiceTime = null;
        target.voicePlayLayout = null;
        target.pbPlay = null;
        target.ivPlay = null;
        target.tvStartTime = null;
        target.tvEndTime = null;
    }
}
