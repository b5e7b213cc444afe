/*
 * Edits a Person's birth date and birth time, then hands the Person back to the caller. The Person
 * arrives as the "person" extra and is changed in place by the date and time pickers. Save, the
 * back arrow and the back key all end in returnResult, which sends it back with RESULT_OK. For
 * logged-in users it also loads a server message and an age-visibility status, and sends each user
 * change of the age toggle to the server through the current session.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.BirthData;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.view.BirthDatePicker;
import com.health.liaoyu.view.TimePickerDialog;

public class SetBirthActivity extends BaseActivity implements View.OnClickListener {

    @BindView(com.health.liaoyu.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.health.liaoyu.R.id.tv_save)
    TextView tvSave;
    @BindView(com.health.liaoyu.R.id.tv_info)
    TextView tvInfo;
    @BindView(com.health.liaoyu.R.id.tv_birth)
    TextView tvBirth;
    @BindView(com.health.liaoyu.R.id.tv_time)
    TextView tvTime;
    @BindView(com.health.liaoyu.R.id.ageLayout)
    LinearLayout ageLayout;
    @BindView(com.health.liaoyu.R.id.ageToggle)
    ToggleButton ageToggle;

    /**
     * Last known age-switch state. The toggle listener compares against it so that setting the
     * toggle from code does not send a request.
     */
    private boolean ageVerified;

    /**
     * Never null after onCreate. The pickers change it in place and returnResult sends it back.
     */
    private Person person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_birth);
        ButterKnife.bind(this);
        // If the "person" extra is missing the result is null, and an empty Person takes its
        // place.
        person = (Person) getIntent().getSerializableExtra("person");
        if (person == null) {
            person = new Person();
        }
        updateViews();
        bindListeners();
        // Runs after bindListeners, so the setChecked call in its success callback reaches the
        // toggle listener, where the ageVerified guard stops it.
        loadBirthInfo();
    }


    private void updateViews() {
        // 刷新日期
        if (person.hasBirth()) {
            tvBirth.setText(person.getBirthData().getDisplayDate());
        }
        // 刷新时辰
        if (person.getHour() > 0 || person.getMinute() > 0) {
            tvTime.setText(person.getTimeText());
        }
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        tvBirth.setOnClickListener(this);
        tvTime.setOnClickListener(this);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                String birth = tvBirth.getText().toString().trim();
                String time = tvTime.getText().toString().trim();
                // Saving is refused only when both texts are empty. A date without a time, or a
                // time without a date, is enough.
                if (TextUtils.isEmpty(birth) && TextUtils.isEmpty(time)) {
                    showToast("请设置生日或时辰");
                    return;
                }
                // 返回结果
                returnResult();
            }
        });
        // The age switch is offered only to logged-in users because submitAgeVisibility needs a
        // session.
        int visibility = MyApplication.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE;
        ageLayout.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(ageLayout, visibility);
        // Every change of the toggle away from the known state sends its own request to the server.
        ageToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                if (isChecked == ageVerified) {
                    return;
                }
                ageVerified = isChecked;
                submitAgeVisibility(isChecked);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                saveAndExit();
            }
        });
    }

    /**
     * The back arrow and the back key both come here, so leaving the screen sets the result
     * through returnResult.
     */
    private void saveAndExit() {
        String birth = tvBirth.getText().toString().trim();
        String time = tvTime.getText().toString().trim();
        if (TextUtils.isEmpty(birth) && TextUtils.isEmpty(time)) {
            showToast("请设置生日或时辰");
        }
        // 返回结果
        returnResult();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so the caller gets the Person with RESULT_OK instead
        // of a cancelled result.
        saveAndExit();
    }

    private void loadBirthInfo() {
        BirthdayApi.getBirthInfo(new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, BaseResp rsp) {
                dismissLoadingDialog();
                // The response can arrive after the screen has started closing, and in that case
                // its views are not touched.
                if (isFinishing() || rsp == null) {
                    return;
                }
                // A non-empty "msg" parameter is shown in tvInfo; otherwise tvInfo is removed from
                // the layout.
                if (!TextUtils.isEmpty(rsp.getParam("msg"))) {
                    tvInfo.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvInfo, View.VISIBLE);
                    tvInfo.setText(rsp.getParam("msg"));
                } else {
                    tvInfo.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tvInfo, View.GONE);
                }
                // Only a "status" of "1" counts as on; any other value or a missing one counts as
                // off. ageVerified is set before setChecked, so the listener sees equal values and
                // sends nothing.
                ageVerified = "1".equals(rsp.getParam("status"));
                ageToggle.setChecked(ageVerified);
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
            }
        });
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Only the two picker views are routed here; any other id is ignored.
        switch (view.getId()) {
            // 出生日期
            case R.id.tv_birth:
                pickBirthDate();
                break;
            // 出生时间
            case R.id.tv_time:
                pickBirthTime();
                break;
        }
    }

    /**
     * 选择日期
     */
    private void pickBirthDate() {
        BirthDatePicker birthDatePicker = new BirthDatePicker(this, person);
        birthDatePicker.show(false, new BirthDatePicker.BirthDataPickListener() {
            @Override
            public void onClick(BirthData birthData) {
                SolarDate solarDate = birthData.toSolarDate();
                // Dates after today are rejected and the Person is left unchanged; picking
                // tomorrow, for example, shows the toast and returns. A null solar date passes
                // this check.
                if (solarDate != null && solarDate.isAfter(SolarDate.today())) {
                    showToast("日期不能大于今天哦~");
                    return;
                }
                if (person != null) {
                    person.setBirthData(birthData);
                    tvBirth.setText(person.getBirthText());
                    // updateViews then rewrites tvBirth with getDisplayDate whenever
                    // person.hasBirth() is true.
                    updateViews();
                }
            }
        });
    }

    /**
     * 选择时辰
     */
    private void pickBirthTime() {
        // The dialog opens at the Person's current hour and minute.
        TimePickerDialog picker = new TimePickerDialog(this, person.getHour(), person.getMinute());
        picker.show(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void getTime(int hourOfDay, int minute, String time) {
                person.setTime(hourOfDay, minute);
                // The label is built from the Person through getTimeText, not taken from the
                // picker's own time string.
                tvTime.setText(person.getTimeText());
                updateViews();
            }
        });
    }

    /**
     * Fetches the session first, then sends the status together with the user id and token. A
     * successful response shows the server's "msg" as a toast, and session errors are dropped
     * without any feedback.
     */
    private void submitAgeVisibility(final boolean status) {
        SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {
            @Override
            public void onSuccess(UserSession session) {
                // No request is sent while the screen is closing or when no session is available.
                if (isFinishing() || session == null) {
                    return;
                }
                BirthdayApi.setAgeSwitch(status, session.getUserId(), session.getToken(), new ApiCallback<BaseResp>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int code, BaseResp rsp) {
                        dismissLoadingDialog();
                        if (isFinishing() || rsp == null) {
                            return;
                        }
                        showToast(rsp.getParam("msg"));
                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(BirthdayPlusException exception) {
            }
        });
    }

    /**
     * 返回设置的结果
     */
    private void returnResult() {
        // The caller reads the edited Person from the "person" extra.
        Intent data = new Intent();
        data.putExtra("person", person);
        setResult(RESULT_OK, data);
        finish();
    }
}
