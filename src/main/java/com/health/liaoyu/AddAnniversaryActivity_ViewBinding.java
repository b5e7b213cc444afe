/*
 * Binds the anniversary screen's layout views into fields of the given AddAnniversaryActivity and
 * hooks one click handler, then undoes all of it in unbind. The constructor looks up each view by
 * id in the supplied root view and casts it to the field's type; ButterKnife's Utils throws if an
 * id is missing or the type differs, naming the field in the message. The only state kept is the
 * target activity and the one clickable view, so unbind can detach the listener later. The
 * constructor runs once before unbind, and unbind may run only once.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.view.AutoCompleteNameEdit;
import com.health.liaoyu.view.MyGridView;

public class AddAnniversaryActivity_ViewBinding implements Unbinder {
    /**
     * Cleared to null by unbind; a second unbind sees null and throws.
     */
    private AddAnniversaryActivity target;
    /**
     * Kept only so unbind can remove the click listener set on it; the activity also holds this
     * view as setRemindLayout.
     */
    private View viewSetRemindLayout;

    /**
     * The parameter is final so the anonymous listener below can call back into the activity.
     */
    public AddAnniversaryActivity_ViewBinding(final AddAnniversaryActivity addAnniversaryActivity, View view) {
        this.target = addAnniversaryActivity;
        // R and com.health.liaoyu.R name the same class here, since this class sits in that
        // package.
        addAnniversaryActivity.ivBack = (ImageView) Utils.findRequiredViewAsType(view, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
        addAnniversaryActivity.tvTitle = (TextView) Utils.findRequiredViewAsType(view, com.health.liaoyu.R.id.tv_title, "field 'tvTitle'", TextView.class);
        addAnniversaryActivity.tvSave = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        addAnniversaryActivity.tvDate = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_date, "field 'tvDate'", TextView.class);
        addAnniversaryActivity.tvContact = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_contact, "field 'tvContact'", TextView.class);
        addAnniversaryActivity.etNote = (AutoCompleteNameEdit) Utils.findRequiredViewAsType(view, R.id.et_note, "field 'etNote'", AutoCompleteNameEdit.class);
        addAnniversaryActivity.gridMedia = (MyGridView) Utils.findRequiredViewAsType(view, R.id.grid_media, "field 'gridMedia'", MyGridView.class);
        addAnniversaryActivity.tvAddress = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
        addAnniversaryActivity.ivAddImg = (ImageView) Utils.findRequiredViewAsType(view, R.id.iv_addImg, "field 'ivAddImg'", ImageView.class);
        // Looked up untyped first because the same view is both stored as a field and given a
        // click handler; the description text is used only in the error message if the id is
        // absent.
        View remindView = Utils.findRequiredView(view, R.id.setRemindLayout, "field 'setRemindLayout' and method 'setRemind'");
        addAnniversaryActivity.setRemindLayout = (LinearLayout) Utils.castView(remindView, R.id.setRemindLayout, "field 'setRemindLayout'", LinearLayout.class);
        this.viewSetRemindLayout = remindView;
        // DebouncingOnClickListener drops a click that arrives right after another one, so a
        // double tap calls setRemind once.
        remindView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                addAnniversaryActivity.setRemind();
            }
        });
        addAnniversaryActivity.etName = (EditText) Utils.findRequiredViewAsType(view, R.id.et_name, "field 'etName'", EditText.class);
        addAnniversaryActivity.fristLayout = (RelativeLayout) Utils.findRequiredViewAsType(view, R.id.fristLayout, "field 'fristLayout'", RelativeLayout.class);
        addAnniversaryActivity.tvFristContact = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_fristContact, "field 'tvFristContact'", TextView.class);
        addAnniversaryActivity.tvFirstDel = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_firstDel, "field 'tvFirstDel'", TextView.class);
        addAnniversaryActivity.secondLayout = (RelativeLayout) Utils.findRequiredViewAsType(view, R.id.secondLayout, "field 'secondLayout'", RelativeLayout.class);
        addAnniversaryActivity.tvSecondContact = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_secondContact, "field 'tvSecondContact'", TextView.class);
        addAnniversaryActivity.tvSecondDel = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_secondDel, "field 'tvSecondDel'", TextView.class);
        addAnniversaryActivity.ivAddContact = (ImageView) Utils.findRequiredViewAsType(view, R.id.iv_addContact, "field 'ivAddContact'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copying the target to a local before nulling the field lets the rest of the method still
        // reach the activity.
        AddAnniversaryActivity addAnniversaryActivity = this.target;
        if (addAnniversaryActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling every field drops the activity's references to the bound views; activity code
        // that touches any of them after unbind gets a NullPointerException.
        addAnniversaryActivity.ivBack = null;
        addAnniversaryActivity.tvTitle = null;
        addAnniversaryActivity.tvSave = null;
        addAnniversaryActivity.tvDate = null;
        addAnniversaryActivity.tvContact = null;
        addAnniversaryActivity.etNote = null;
        addAnniversaryActivity.gridMedia = null;
        addAnniversaryActivity.tvAddress = null;
        addAnniversaryActivity.ivAddImg = null;
        addAnniversaryActivity.setRemindLayout = null;
        addAnniversaryActivity.etName = null;
        addAnniversaryActivity.fristLayout = null;
        addAnniversaryActivity.tvFristContact = null;
        addAnniversaryActivity.tvFirstDel = null;
        addAnniversaryActivity.secondLayout = null;
        addAnniversaryActivity.tvSecondContact = null;
        addAnniversaryActivity.tvSecondDel = null;
        addAnniversaryActivity.ivAddContact = null;
        // The listener's anonymous class holds the activity, so it is removed to stop the view
        // from keeping the activity reachable.
        this.viewSetRemindLayout.setOnClickListener(null);
        this.viewSetRemindLayout = null;
    }
}
