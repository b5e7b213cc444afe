/*
 * Wires the birthday-entry screen's layout into AddBirthActivity: it stores typed references to
 * its views in the activity's fields and routes clicks on twelve views to activity methods. For
 * each click target the view is found once, cast and stored as a field when the activity has one,
 * kept in a private field here, and given a DebouncingOnClickListener that calls the matching
 * method. unbind reverses this: it clears the target, nulls each activity field and detaches every
 * listener it set. A missing id or wrong view type makes the constructor throw, naming the field
 * or method in the message.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.view.AutoCompleteNameEdit;
import com.health.liaoyu.view.HintTextView;

public class AddBirthActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; the null check in unbind depends on it.
     */
    private AddBirthActivity target;
    /**
     * Each of these twelve fields keeps a clicked view only so unbind can remove its listener;
     * nothing else reads them.
     */
    private View viewAvatar;
    private View viewTvBirth;
    private View viewTvTime;
    private View viewTvRelation;
    private View viewTvHome;
    private View viewTvNowCity;
    private View viewSetBirthRemind;
    private View viewDel;
    private View viewTvAddTime;
    private View viewEmotionLayout;
    private View viewPickFromContact;
    private View viewPickPhonenum;

    /**
     * The first missing id stops binding with an exception, leaving every later field unset.
     */
    public AddBirthActivity_ViewBinding(final AddBirthActivity addBirthActivity, View view) {
        this.target = addBirthActivity;
        // The description names both the field and the handler so the error message says which
        // binding needs this id.
        View avatarView = Utils.findRequiredView(view, com.health.liaoyu.R.id.avatar, "field 'avatar' and method 'chooseAvatar'");
        addBirthActivity.avatar = (ImageView) Utils.castView(avatarView, com.health.liaoyu.R.id.avatar, "field 'avatar'", ImageView.class);
        this.viewAvatar = avatarView;
        avatarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                addBirthActivity.chooseAvatar();
            }
        });
        // Plain fields are fetched and cast in one call because no listener is attached to them.
        addBirthActivity.etName = (AutoCompleteNameEdit) Utils.findRequiredViewAsType(view, R.id.etName, "field 'etName'", AutoCompleteNameEdit.class);
        addBirthActivity.male = (RadioButton) Utils.findRequiredViewAsType(view, R.id.male, "field 'male'", RadioButton.class);
        addBirthActivity.female = (RadioButton) Utils.findRequiredViewAsType(view, R.id.female, "field 'female'", RadioButton.class);
        addBirthActivity.genderGroup = (RadioGroup) Utils.findRequiredViewAsType(view, R.id.genderGroup, "field 'genderGroup'", RadioGroup.class);
        // tvBirth, tvTime, tvRelation, tvHome and tvNowCity are HintTextView instances, so the
        // layout must declare that class at these ids or the cast check throws.
        View birthView = Utils.findRequiredView(view, R.id.tvBirth, "field 'tvBirth' and method 'setBirth'");
        addBirthActivity.tvBirth = (HintTextView) Utils.castView(birthView, R.id.tvBirth, "field 'tvBirth'", HintTextView.class);
        this.viewTvBirth = birthView;
        birthView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                addBirthActivity.setBirth();
            }
        });
        View timeView = Utils.findRequiredView(view, R.id.tv_time, "field 'tvTime' and method 'selectTime'");
        addBirthActivity.tvTime = (HintTextView) Utils.castView(timeView, R.id.tv_time, "field 'tvTime'", HintTextView.class);
        this.viewTvTime = timeView;
        timeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                addBirthActivity.selectTime();
            }
        });
        // The field etPhone1 is read from the id tvPhone1, and etPhone2 from tvPhone2, so renaming
        // either side alone breaks this lookup.
        addBirthActivity.etPhone1 = (EditText) Utils.findRequiredViewAsType(view, R.id.tvPhone1, "field 'etPhone1'", EditText.class);
        addBirthActivity.etPhone2 = (EditText) Utils.findRequiredViewAsType(view, R.id.tvPhone2, "field 'etPhone2'", EditText.class);
        addBirthActivity.ivCancel = (ImageView) Utils.findRequiredViewAsType(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
        View relationView = Utils.findRequiredView(view, R.id.tvRelation, "field 'tvRelation' and method 'setRelation'");
        addBirthActivity.tvRelation = (HintTextView) Utils.castView(relationView, R.id.tvRelation, "field 'tvRelation'", HintTextView.class);
        this.viewTvRelation = relationView;
        relationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                addBirthActivity.setRelation();
            }
        });
        View homeView = Utils.findRequiredView(view, R.id.tvHome, "field 'tvHome' and method 'chooseHome'");
        addBirthActivity.tvHome = (HintTextView) Utils.castView(homeView, R.id.tvHome, "field 'tvHome'", HintTextView.class);
        this.viewTvHome = homeView;
        homeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                addBirthActivity.chooseHome();
            }
        });
        View nowCityView = Utils.findRequiredView(view, R.id.tvNowCity, "field 'tvNowCity' and method 'chooseNowCity'");
        addBirthActivity.tvNowCity = (HintTextView) Utils.castView(nowCityView, R.id.tvNowCity, "field 'tvNowCity'", HintTextView.class);
        this.viewTvNowCity = nowCityView;
        nowCityView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                addBirthActivity.chooseNowCity();
            }
        });
        // tvEmotion gets no listener; the chooseEmotion click is attached to the emotionLayout
        // view bound further down.
        addBirthActivity.tvEmotion = (HintTextView) Utils.findRequiredViewAsType(view, R.id.tvEmotion, "field 'tvEmotion'", HintTextView.class);
        addBirthActivity.etCompany = (EditText) Utils.findRequiredViewAsType(view, R.id.etCompany, "field 'etCompany'", EditText.class);
        addBirthActivity.etPosition = (EditText) Utils.findRequiredViewAsType(view, R.id.etPosition, "field 'etPosition'", EditText.class);
        addBirthActivity.etNote = (EditText) Utils.findRequiredViewAsType(view, R.id.etNote, "field 'etNote'", EditText.class);
        addBirthActivity.moreInfo = (LinearLayout) Utils.findRequiredViewAsType(view, R.id.moreInfo, "field 'moreInfo'", LinearLayout.class);
        // The activity method called here is setRemind, though the view is named setBirthRemind.
        View remindView = Utils.findRequiredView(view, R.id.setBirthRemind, "field 'setBirthRemind' and method 'setRemind'");
        addBirthActivity.setBirthRemind = (LinearLayout) Utils.castView(remindView, R.id.setBirthRemind, "field 'setBirthRemind'", LinearLayout.class);
        this.viewSetBirthRemind = remindView;
        remindView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                addBirthActivity.setRemind();
            }
        });
        // The field and the handler are both named del; the listener calls the method, not the
        // Button.
        View delView = Utils.findRequiredView(view, R.id.del, "field 'del' and method 'del'");
        addBirthActivity.del = (Button) Utils.castView(delView, R.id.del, "field 'del'", Button.class);
        this.viewDel = delView;
        delView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                addBirthActivity.del();
            }
        });
        addBirthActivity.rootView = (LinearLayout) Utils.findRequiredViewAsType(view, R.id.rootView, "field 'rootView'", LinearLayout.class);
        View addTimeView = Utils.findRequiredView(view, R.id.tvAddTime, "field 'tvAddTime' and method 'addTime'");
        addBirthActivity.tvAddTime = (TextView) Utils.castView(addTimeView, R.id.tvAddTime, "field 'tvAddTime'", TextView.class);
        this.viewTvAddTime = addTimeView;
        addTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                addBirthActivity.addTime();
            }
        });
        // These last three views are bound for clicks only; the activity has no field for them, so
        // unbind clears only the private copies kept here.
        View emotionView = Utils.findRequiredView(view, R.id.emotionLayout, "method 'chooseEmotion'");
        this.viewEmotionLayout = emotionView;
        emotionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                addBirthActivity.chooseEmotion();
            }
        });
        View contactView = Utils.findRequiredView(view, R.id.pickFromContact, "method 'pickFromContact'");
        this.viewPickFromContact = contactView;
        contactView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                addBirthActivity.pickFromContact();
            }
        });
        View phonesView = Utils.findRequiredView(view, R.id.pickPhonenum, "method 'pickPhones'");
        this.viewPickPhonenum = phonesView;
        phonesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                addBirthActivity.pickPhones();
            }
        });
    }

    @Override
    public void unbind() {
        // Unbinding twice throws IllegalStateException, since the first call leaves target null.
        AddBirthActivity addBirthActivity = this.target;
        if (addBirthActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first means the check above fails on any later call.
        this.target = null;
        // Activity code that runs after unbind and touches any of these fields gets a
        // NullPointerException.
        addBirthActivity.avatar = null;
        addBirthActivity.etName = null;
        addBirthActivity.male = null;
        addBirthActivity.female = null;
        addBirthActivity.genderGroup = null;
        addBirthActivity.tvBirth = null;
        addBirthActivity.tvTime = null;
        addBirthActivity.etPhone1 = null;
        addBirthActivity.etPhone2 = null;
        addBirthActivity.ivCancel = null;
        addBirthActivity.tvRelation = null;
        addBirthActivity.tvHome = null;
        addBirthActivity.tvNowCity = null;
        addBirthActivity.tvEmotion = null;
        addBirthActivity.etCompany = null;
        addBirthActivity.etPosition = null;
        addBirthActivity.etNote = null;
        addBirthActivity.moreInfo = null;
        addBirthActivity.setBirthRemind = null;
        addBirthActivity.del = null;
        addBirthActivity.rootView = null;
        addBirthActivity.tvAddTime = null;
        // Each listener is an anonymous class holding the activity, so removing it and dropping
        // the view reference lets both be collected.
        this.viewAvatar.setOnClickListener(null);
        this.viewAvatar = null;
        this.viewTvBirth.setOnClickListener(null);
        this.viewTvBirth = null;
        this.viewTvTime.setOnClickListener(null);
        this.viewTvTime = null;
        this.viewTvRelation.setOnClickListener(null);
        this.viewTvRelation = null;
        this.viewTvHome.setOnClickListener(null);
        this.viewTvHome = null;
        this.viewTvNowCity.setOnClickListener(null);
        this.viewTvNowCity = null;
        this.viewSetBirthRemind.setOnClickListener(null);
        this.viewSetBirthRemind = null;
        this.viewDel.setOnClickListener(null);
        this.viewDel = null;
        this.viewTvAddTime.setOnClickListener(null);
        this.viewTvAddTime = null;
        this.viewEmotionLayout.setOnClickListener(null);
        this.viewEmotionLayout = null;
        this.viewPickFromContact.setOnClickListener(null);
        this.viewPickFromContact = null;
        this.viewPickPhonenum.setOnClickListener(null);
        this.viewPickPhonenum = null;
    }
}
