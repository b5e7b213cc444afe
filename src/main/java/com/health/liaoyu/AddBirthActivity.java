/*
 * Edits one birthday entry held in person and birthData. onCreate reads the launch type and, for
 * the user's own entry, copies name, gender and birth date from the application's self person into
 * the form. Each field's button opens a picker. The date and time pickers call back in place,
 * while relation, emotion, cities and avatar come back through onActivityResult, keyed by the
 * REQUEST_ codes. del reports a deletion to the opener and closes.
 */
package com.health.liaoyu;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.health.liaoyu.entity.BirthData;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.view.AutoCompleteNameEdit;
import com.health.liaoyu.view.BirthDatePicker;
import com.health.liaoyu.view.HintTextView;

import java.util.Locale;

/**
 * Birthday entry editor, opened with "type" 0 to add someone and 2 to complete the user's own
 * entry (then prefilled from it). Date, relation, emotion, city and remind fields open their own
 * pickers; the contact fields pick from the phone's contacts.
 */
public class AddBirthActivity extends BaseActivity {
    /**
     * Launch types read from the "type" extra; any other value behaves like an add, since only
     * TYPE_SELF is checked.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_SELF = 2;
    /**
     * Request codes routed by onActivityResult; they must stay distinct from each other, though
     * they may share values with the TYPE_ constants, which belong to a separate extra.
     */
    private static final int REQUEST_RELATION = 1;
    private static final int REQUEST_EMOTION = 2;
    private static final int REQUEST_HOME = 3;
    private static final int REQUEST_NOW_CITY = 4;
    private static final int REQUEST_CONTACT = 5;
    private static final int REQUEST_PHONE = 6;
    private static final int REQUEST_AVATAR = 7;

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.etName)
    AutoCompleteNameEdit etName;
    @BindView(R.id.male)
    RadioButton male;
    @BindView(R.id.female)
    RadioButton female;
    @BindView(R.id.genderGroup)
    RadioGroup genderGroup;
    @BindView(R.id.tvBirth)
    HintTextView tvBirth;
    @BindView(R.id.tv_time)
    HintTextView tvTime;
    @BindView(R.id.tvPhone1)
    EditText etPhone1;
    @BindView(R.id.tvPhone2)
    EditText etPhone2;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.tvRelation)
    HintTextView tvRelation;
    @BindView(R.id.tvHome)
    HintTextView tvHome;
    @BindView(R.id.tvNowCity)
    HintTextView tvNowCity;
    @BindView(R.id.tvEmotion)
    HintTextView tvEmotion;
    @BindView(R.id.etCompany)
    EditText etCompany;
    @BindView(R.id.etPosition)
    EditText etPosition;
    @BindView(R.id.etNote)
    EditText etNote;
    @BindView(R.id.moreInfo)
    LinearLayout moreInfo;
    @BindView(R.id.setBirthRemind)
    LinearLayout setBirthRemind;
    @BindView(R.id.del)
    Button del;
    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.tvAddTime)
    TextView tvAddTime;

    private int type;
    /**
     * Chosen birth date; null until picked or prefilled, and while null the date picker opens
     * empty.
     */
    private BirthData birthData;
    /**
     * Starts as a blank person for a new entry; TYPE_SELF swaps in the application's self person
     * before setRelation can send it.
     */
    private Person person = new Person();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_birth);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", TYPE_ADD);
        // Delete and the time row start hidden for every type; only addTime reveals the time row.
        del.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);
        if (type == TYPE_SELF) {
            person = MyApplication.getInstance().getSelfPerson();
            etName.setText(person.getName());
            if (person.isMale()) {
                male.setChecked(true);
            } else {
                female.setChecked(true);
            }
            // A self person without a birth date leaves tvBirth on its hint and birthData null.
            birthData = person.getBirthData();
            if (birthData != null) {
                tvBirth.setText(birthData.getDisplayDate());
            }
        }
    }

    public void chooseAvatar() {
        // Any gallery image; the returned URI is only shown in avatar and is not stored on person.
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_AVATAR);
    }

    public void setBirth() {
        // Reopens on the current date when one is set, so editing starts from it.
        BirthDatePicker picker = birthData == null ? new BirthDatePicker(this) : new BirthDatePicker(this, birthData);
        picker.show(false, new BirthDatePicker.BirthDataPickListener() {
            @Override
            public void onClick(BirthData data) {
                birthData = data;
                tvBirth.setText(data.getDisplayDate());
            }
        });
    }

    public void selectTime() {
        // Starts at 12:00 in 24-hour mode; %02d pads both parts, so hour 9 and minute 5 become
        // "09:05".
        new TimePickerDialog(this, (view, hourOfDay, minute) ->
                tvTime.setText(String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute)), 12, 0, true).show();
    }

    public void addTime() {
        // Swaps the add label for the time row before the picker opens, so the chosen time has a
        // visible place.
        tvAddTime.setVisibility(View.GONE);
        tvTime.setVisibility(View.VISIBLE);
        selectTime();
    }

    public void setRelation() {
        Intent intent = new Intent(this, SetRelationActivity.class);
        intent.putExtra("person", person);
        startActivityForResult(intent, REQUEST_RELATION);
    }

    public void chooseEmotion() {
        Intent intent = new Intent(this, SetEmotionActivity.class);
        // Sends the emotion currently shown, which is empty text if none was chosen yet.
        intent.putExtra("emotion", tvEmotion.getText().toString());
        startActivityForResult(intent, REQUEST_EMOTION);
    }

    public void chooseHome() {
        // Home and current city share PickCityActivity; only the request code tells
        // onActivityResult which field gets the "city" result.
        startActivityForResult(new Intent(this, PickCityActivity.class), REQUEST_HOME);
    }

    public void chooseNowCity() {
        startActivityForResult(new Intent(this, PickCityActivity.class), REQUEST_NOW_CITY);
    }

    public void setRemind() {
        // Started without a result, so nothing it sets comes back to this form.
        startActivity(new Intent(this, RemindSettingActivity.class));
    }

    public void pickFromContact() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CONTACT);
    }

    public void pickPhones() {
        // Phone.CONTENT_URI lists single phone numbers, unlike the whole-contact pick above.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_PHONE);
    }

    public void del() {
        // The flag is the only extra, so the opener tells a delete from other results by it.
        setResult(RESULT_OK, new Intent().putExtra("deleted", true));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one returning no intent, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_RELATION:
                // The extra is shown through String.valueOf, so any object appears as its text
                // form, and a missing extra shows as "null".
                tvRelation.setText(String.valueOf(data.getSerializableExtra("relations")));
                break;
            case REQUEST_EMOTION:
                tvEmotion.setText(data.getStringExtra("emotion"));
                break;
            case REQUEST_HOME:
                tvHome.setText(data.getStringExtra("city"));
                break;
            case REQUEST_NOW_CITY:
                tvNowCity.setText(data.getStringExtra("city"));
                break;
            case REQUEST_AVATAR:
                avatar.setImageURI(data.getData());
                break;
            default:
                break;
        }
    }
}
