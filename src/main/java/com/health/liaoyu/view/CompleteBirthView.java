/*
 * A form row for one person's name and birth date. The styled attribute type chooses between two
 * layouts: one shows only a left import icon, and the other shows a name field with autocomplete,
 * a right import icon and a divider. Every entry path writes into the single person field that
 * getPerson hands out: the constructor defaults, setRelation, setData, autocomplete picks and the
 * date picker. Clicking either import icon forwards this view's id to the CompleteListener.
 * Clicking the birth text opens a BirthDatePicker whose result updates the text and reports the
 * relation as an event.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.BirthData;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.AlarmSetting;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;

/** 完善个人信息中的出生日期设置
 */

public class CompleteBirthView extends RelativeLayout implements View.OnClickListener{

    /**
     * Layout variant codes read from attribute index 1. A value of 1 hides the name field and any
     * other value, including the default 0, shows it, but setData copies a name only for 2.
     */
    private final int typeOne = 1;
    private final int typeTwo = 2;

    private ImageView ivImportLeft;
    private ImageView ivImportRight;
    private TextView tvTitle;
    private TextView tvBirth;
    private int type;
    private Context context;
    /**
     * Holds every value gathered by this view; getPerson returns this same object, not a copy.
     */
    private Person person = new Person();
    private CompleteListener listener;
    private AutoCompleteNameEdit nameEdit;
    /**
     * Relation code last passed to setRelation, read by reportRelation; it is 0 until then.
     */
    private int relation;

    public CompleteBirthView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CompleteBirth);
        type = ta.getInteger(1, 0);

        initView(context, attrs);
    }

    public CompleteBirthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attrs) {
        // Index 1 of the styleable is the layout type and index 0 is the title text.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CompleteBirth);
        type = ta.getInteger(1, 0);
        inflate(context, R.layout.view_set_birth, this);
        ivImportLeft = findViewById(R.id.iv_import_left);
        ivImportRight = findViewById(R.id.iv_import_right);
        tvTitle = findViewById(R.id.tv_title);
        nameEdit = findViewById(R.id.et_name);
        tvBirth = findViewById(R.id.tv_birth);

        // Type 1 shows only the left import icon; every other type shows the name field and the
        // right import icon instead.
        ivImportLeft.setVisibility(type == typeOne ? VISIBLE : GONE);
        int nameVisibility = type == typeOne ? GONE : VISIBLE;
        nameEdit.setVisibility(nameVisibility);
        VdsAgent.onSetViewVisibility(nameEdit, nameVisibility);
        ivImportRight.setVisibility(type == typeOne ? GONE : VISIBLE);
        tvTitle.setText(ta.getString(0));

        // The title doubles as the default name, so the held person carries the title text until a
        // name is set.
        person.setName(ta.getString(0));

        // Type 1 also hides the divider.
        if (type == typeOne) {
            View divider = findViewById(R.id.divider);
            divider.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(divider, GONE);
        }
        ta.recycle();

        // 根据已有人数设置默认的提醒天数
        int alarmFlag = PersonManager.getInstance().countByOper(PersonManager.OperType.OPER_ALL)
                <= 20 ?
                AlarmSetting.IN_ADVANCE_0.getFlag() | AlarmSetting.IN_ADVANCE_1.getFlag() | AlarmSetting.IN_ADVANCE_7.getFlag() :
                AlarmSetting.IN_ADVANCE_0.getFlag() | AlarmSetting.IN_ADVANCE_3.getFlag();
        // The flags are OR-ed bits: with 20 or fewer stored persons the defaults are IN_ADVANCE_0,
        // IN_ADVANCE_1 and IN_ADVANCE_7, and with 21 or more they are IN_ADVANCE_0 and
        // IN_ADVANCE_3.
        person.setAlarmFlag(alarmFlag);
        person.setRemindType(1);

        bindListeners();
    }

    public void bindListeners() {
        ivImportLeft.setOnClickListener(this);
        ivImportRight.setOnClickListener(this);
        tvBirth.setOnClickListener(this);

        nameEdit.init();
        nameEdit.setPersonSelectListener(new AutoCompleteNameEdit.PersonSelectListener() {
            @Override
            public void onPersonSelected(Person p) {
                // A picked contact always overwrites the phone, even with an empty value. The name
                // and birth date are replaced only when the picked values are non-empty.
                if (p == null) {
                    return;
                }
                String name = p.getName();
                String birth = p.getBirthText();
                String phone = p.getPhone();
                person.setPhone(phone);

                if (!TextUtils.isEmpty(name)) {
                    nameEdit.setText(name);
                }

                if (!TextUtils.isEmpty(birth)) {
                    tvBirth.setText(birth);
                    person.setBirthData(p.getBirthData());
                }
            }
        });
    }

    public void setData(Person person) {
        // Only values that are present are copied into the held person. The name is taken only in
        // type 2, and the birth date only when both its data and its text exist, so missing values
        // keep what is already held.
        if (!TextUtils.isEmpty(person.getName()) && type == typeTwo) {
            nameEdit.setText(person.getName());
            this.person.setName(person.getName());
        }

        if (person.getBirthData() != null && !TextUtils.isEmpty(person.getBirthText())) {
            tvBirth.setText(person.getBirthText());
            this.person.setBirthData(person.getBirthData());
        }

        if (!TextUtils.isEmpty(person.getPhone())) {
            this.person.setPhone(person.getPhone());
        }

    }

    /***
     * 显示生日弹窗
     */
    public void showBirthPicker() {
        // For a person without a birth date, the calendar flag comes from the saved preference: a
        // stored true gives flag 0 and false gives flag 1.
        if (!person.hasBirthDate()) {
            boolean isLunar = PrefUtils.isLunarCalendar(context); // 是否默认显示农历
            person.setLunarFlag(isLunar ? 0 : 1);
        }

        BirthDatePicker birthDatePicker = new BirthDatePicker(context, person);

        // The picker starts at June 1 of a year chosen by relation type: 1980 for 11 and 22, 1970
        // for 13, and 1990 for 16 to 18. Other types set no initial date.
        switch (person.getRelationType()) {
            case 11:
            case 22:
                birthDatePicker.setInitialDate(new BirthData(1980, 6, 1));
                break;
            case 13:
                birthDatePicker.setInitialDate(new BirthData(1970, 6, 1));
                break;
            case 16:
            case 17:
            case 18:
                birthDatePicker.setInitialDate(new BirthData(1990, 6, 1));
                break;
            default:
                break;
        }

        // The first argument tells the picker whether a non-zero birth time is already stored.
        birthDatePicker.show(person.getBirthTime() != 0, new BirthDatePicker.BirthDataPickListener() {
            @Override
            public void onClick(BirthData data) {
                person.setBirthData(data);
                boolean lunar = person.isLunar();
                // The preference is written before the date check, so even a pick that leaves no
                // birth date updates it.
                PrefUtils.setLunarCalendar(context, !lunar); // 保存农历历法设置

                // Without a full birth date, both the text and the event report are skipped.
                if (!person.hasBirthDate()) return;

                tvBirth.setText(person.getBirthText());

                reportRelation();
            }
        });
    }

    /**
     * Maps a relation code to a gender and relation type on the held person; for example, 6 gives
     * gender 1 and type 16, and 8 gives gender 0 and type 16. Unknown codes are stored but leave
     * the person unchanged.
     */
    public void setRelation(int relation) {
        this.relation = relation;
        switch (relation) {
            case 1: // 爸爸
                person.setGender(1);
                person.setRelationType(13);
                break;
            case 2: // 妈妈
                person.setGender(0);
                person.setRelationType(13);
                break;
            case 3: // 配偶
                // For a logged-in user the spouse gets the other gender: a user gender of 1 yields
                // 0 and any other value yields 1. When logged out, the gender is -1.
                if (MyApplication.getInstance().isLogin()) {
                    Person user = MyApplication.getInstance().getCurrentUser();
                    person.setGender(user.getGender() != 1 ? 1 : 0);
                } else {
                    person.setGender(-1);
                }
                person.setRelationType(11);
                break;
            case 4:
                person.setGender(-1);
                person.setRelationType(22);
                break;
            case 5: // 好友
                person.setGender(-1);
                person.setRelationType(18);
                break;
            case 6: // 哥哥
                person.setGender(1);
                person.setRelationType(16);
                break;
            case 7: // 弟弟
                person.setGender(1);
                person.setRelationType(17);
                break;
            case 8: // 姐姐
                person.setGender(0);
                person.setRelationType(16);
                break;
            case 9: // 妹妹
                person.setGender(0);
                person.setRelationType(17);
                break;
            default:
                break;
        }
    }

    public Person getPerson() {
        return person;
    }

    public void reportRelation() {
        // The event id depends only on login state and the value only on relation, so an unset or
        // unknown relation still sends an event with an empty string.
        String appId = MyApplication.getInstance().isLogin() ? "NoFound_login" : "NoFound_notlogin";
        String relString = "";
        switch (relation) {
            case 1: // 爸爸
                relString = "dad";
                break;
            case 2: // 妈妈
                relString = "mom";
                break;
            case 3: // 配偶
                relString = "love";
                break;
            case 4: // 上司
                relString = "boss";
                break;
            case 5: // 好友
                relString = "good";
                break;
            case 6: // 哥哥
                relString = "old_brother";
                break;
            case 7: // 弟弟
                relString = "brother";
                break;
            case 8: // 姐姐
                relString = "old_sister";
                break;
            case 9: // 妹妹
                relString = "sister";
                break;
            default:
                break;
        }

        CommonUtils.reportEvent(context, appId, relString);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both import icons report this view's own id, so one listener can tell several instances
        // apart.
        switch (v.getId()) {
            case R.id.iv_import_left:
            case R.id.iv_import_right:
                // Clicks on an import icon do nothing until a listener is set.
                if (listener != null) {
                    listener.onComplete(getId());
                }
                break;
            case R.id.tv_birth:
                showBirthPicker();
                break;
            default:
                break;
        }

    }

    public void setCompleteListener(CompleteListener completeListener) {
        listener = completeListener;
    }

    public interface CompleteListener{
        void onComplete(int id);
    }
}
