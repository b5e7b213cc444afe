/*
 * Lets the user create a new memory day or edit a saved one, with an optional linked contact,
 * photos, a story, a note and alarm settings, and saves the result through PersonLoader. onCreate
 * picks create or edit mode from the intent, then initViews wires listeners and setupFields fills
 * the form. Picked data returns through onActivityResult, and save checks the input, writes the
 * contact and the memory-day records, records an analytics event and leaves. memoryPerson,
 * contactPerson and the photo adapter hold the form state shared by every listener. A background
 * task looks in the phone contacts for birthdays not yet linked to a saved anniversary and offers
 * to import them.
 */
package com.health.liaoyu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.adapter.PhotoGridAdapter3;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.BirthData;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.AlarmSetting;
import com.health.liaoyu.utils.AlphaAnimUtils;
import com.health.liaoyu.utils.ContactReader;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.ImagePicker;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.AutoCompleteNameEdit;
import com.health.liaoyu.view.BirthDatePicker;
import com.health.liaoyu.view.BirthdayAlarmDialog;
import com.health.liaoyu.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Form state is kept directly on two Person objects rather than copied from the views:
 * memoryPerson is the anniversary record being built, contactPerson the optional relative linked
 * to it. Most fields are read back from the views only in saveNewEvent or updateEvent.
 */
public class AddMemorydayActivity extends BaseActivity {

    private PhotoGridAdapter3 adapter;
    private FrameLayout contactAvatarLayout;
    private ImageView avatarView;
    private ImageView avatarSmallView;
    private TextView dateView;
    private TextView typeView;
    private EditText tipsEdit;
    private EditText storyEdit;
    private MyGridView photoGrid;
    private TextView alarmView;
    private TextView countView;
    private EditText nameEdit;
    private AutoCompleteNameEdit contactEdit;
    private ImageView importButton;
    private TextView nameHintView;
    private TextView dataHintView;
    private TextView storyHintView;
    private ImageView alphaView;
    /**
     * Page name passed to the analytics page-end call in onPause.
     */
    String pageName = "AddMemorydayActivity";
    private final int MODE_CREATE = 0;
    private final int MODE_EDIT = 1;
    /**
     * Set once in onCreate: MODE_EDIT when the intent's localId found a saved record, otherwise
     * MODE_CREATE; save and setupFields branch on it.
     */
    private int mode;
    private final String logTag = "AddMe";
    private final String contactHint = "选择一位与纪念日有关的亲友";
    private final String typeHint = "选择常见纪念日或自己输入";
    private final String dateHint = "设置纪念日的日期";
    private final String dateFirstHint = "请先设置纪念日日期";
    /**
     * The anniversary record. It is non-null after onCreate, and onActivityResult replaces it with
     * the object returned by the type chooser.
     */
    Person memoryPerson;
    /**
     * Linked contact, or null when none is chosen; types 1 and 2 refuse to save while it is null.
     */
    Person contactPerson;
    /**
     * True when the caller passed a "contact" extra. Saving then opens the main screen instead of
     * just finishing, back asks before leaving, and saveNewEvent does not save that contact again.
     */
    private boolean hasContactExtra = false;
    /**
     * Created at field initialization with this activity; onActivityResult forwards every result
     * to it so picked images arrive in the OnImagePickedListener callbacks.
     */
    private ImagePicker imagePicker = new ImagePicker(this);

    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        CommonUtils.trackEvent(getApplicationContext(), "Anniversary_add", "View");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.memory_layout);
        setTitle("添加纪念日");
        alphaView = findViewById(R.id.alphaView);
        // A localId of 0 means no saved record was passed, and the screen opens in create mode.
        long personLocalId = getIntent().getLongExtra("localId", 0);
        if (personLocalId != 0) {
            memoryPerson = PersonManager.getInstance().queryByLocalId(personLocalId);
        }
        Person person = (Person) getIntent().getSerializableExtra("contact");
        if (person != null) {
            contactPerson = person;
            hasContactExtra = true;
        }
        // Mode is decided before memoryPerson is replaced by a blank Person, so a failed lookup
        // also falls back to create mode.
        mode = memoryPerson == null ? MODE_CREATE : MODE_EDIT;
        if (memoryPerson == null) {
            memoryPerson = new Person();
        } else {
            // In edit mode a numeric related id names the linked contact's local id; the contact
            // loaded here replaces any "contact" extra read above.
            if (StringUtils.isNumber(memoryPerson.getRelatedId())) {
                contactPerson = PersonManager.getInstance().queryByLocalId(Long.valueOf(memoryPerson.getRelatedId()));
            }
            setTitle("修改纪念日");
        }

        // initViews must run before setupFields, because setupFields writes into the views and
        // attaches listeners to the adapter it builds.
        initViews();
        setupFields();

        // The contact scan only starts when read permission is already held; no permission request
        // is made here.
        ContactReader contactReader = new ContactReader();
        if (contactReader.hasContactPermission(this)) {
            new ContactLoadTask().execute();
        }
    }

    /**
     * Looks up every view and attaches listeners. TextColorWatcher is attached to the fields whose
     * placeholder text needs a grey colour and to the story box for its counter, and the Enter-key
     * listener is attached to the three free-text boxes.
     */
    private void initViews() {
        storyHintView = findViewById(R.id.storyHint);
        dataHintView = findViewById(R.id.dataHint);
        nameEdit = findViewById(R.id.inputName);
        nameHintView = findViewById(R.id.nameHint);
        contactAvatarLayout = findViewById(R.id.contactAvatarLayout);
        avatarView = findViewById(R.id.avatar);
        typeView = findViewById(R.id.type);
        typeView.addTextChangedListener(new TextColorWatcher(typeView));
        dateView = findViewById(R.id.time);
        dateView.addTextChangedListener(new TextColorWatcher(dateView));
        importButton = findViewById(R.id.iv_import_contact);
        contactEdit = findViewById(R.id.contact);
        contactEdit.setupSuggestions();
        contactEdit.addTextChangedListener(new TextColorWatcher(contactEdit));
        storyEdit = findViewById(R.id.story);
        countView = findViewById(R.id.count);
        photoGrid = findViewById(R.id.photos);
        alarmView = findViewById(R.id.alarm);
        alarmView.addTextChangedListener(new TextColorWatcher(alarmView));
        tipsEdit = findViewById(R.id.tips);
        tipsEdit.addTextChangedListener(new TextColorWatcher(tipsEdit));
        // The same listener instance serves all three fields, since it only uses the view it is
        // given.
        contactEdit.setOnKeyListener(enterKeyListener);
        tipsEdit.setOnKeyListener(enterKeyListener);
        storyEdit.setOnKeyListener(enterKeyListener);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                save();
            }
        });
        avatarSmallView = findViewById(R.id.avatarSmall);
        storyEdit.addTextChangedListener(new TextColorWatcher(storyEdit));
        avatarSmallView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The small avatar belongs to the contact: the picked path is stored on
                // contactPerson unchanged, and only the displayed copy loses its scheme prefix.
                imagePicker.pickImage(new ImagePicker.OnImagePickedListener() {
                    public void onImagePicked(String s) {
                        if (contactPerson != null) {
                            contactPerson.setAvatar(s);
                        }
                        if (StringUtils.isNotEmpty(s) && s.startsWith("file") && s.length() > 7) {
                            s = s.substring(7);
                        }
                        Glide.with(AddMemorydayActivity.this)
                                .load(s)
                                .placeholder(R.drawable.default_avator)
                                .into(avatarSmallView);
                    }
                });
            }
        });
        dateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pickDate();
            }
        });
        // Opens the type chooser with request code 1 and the current record; onActivityResult
        // reads the chosen record back from the "data" extra.
        typeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AddMemorydayActivity.this, ChooseAnniversaryTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("data", memoryPerson);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.anim_right_in, 0);
                // Dims the form behind the chooser; the request-code-1 branch of onActivityResult
                // fades it out again.
                AlphaAnimUtils.fadeIn(alphaView, null);
            }
        });
        // The large avatar is the anniversary's own image: the picked photo becomes memoryPerson's
        // avatar and is also appended to the photo grid.
        avatarView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                imagePicker.pickImage(new ImagePicker.OnImagePickedListener() {
                    public void onImagePicked(String s) {
                        if (StringUtils.isNotEmpty(s) && s.startsWith("file") && s.length() > 7) {
                            s = s.substring(7);
                        }
                        Glide.with(AddMemorydayActivity.this)
                                .load(s)
                                .placeholder(R.drawable.default_avator)
                                .into(avatarView);
                        // Unlike the contact avatar, the stored path here is the one with the
                        // scheme prefix already removed.
                        memoryPerson.setAvatar(s);
                        adapter.addImage(s);
                    }
                });
            }
        });
        // A suggestion from the auto-complete list is accepted only when it has a non-empty name;
        // it then becomes the linked contact and its photo is loaded.
        contactEdit.setOnPersonSelectedListener(new AutoCompleteNameEdit.OnPersonSelectedListener() {
            public void onPersonSelected(Person person) {
                if (person != null && !TextUtils.isEmpty(person.getName())) {
                    contactPerson = person;
                    contactEdit.setText(contactPerson.getName());
                    loadContactAvatar();
                }
            }
        });
        contactEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                contactEdit.setCursorVisible(true);
                // The contact picker opens by itself only on the very first tap ever, tracked by a
                // stored preference; later taps just show the cursor, and the import button stays
                // available.
                boolean isContectRead = PrefUtils.isContactRead(AddMemorydayActivity.this);
                if (!isContectRead) {
                    openContactPicker();
                    PrefUtils.setContactRead(AddMemorydayActivity.this, true);
                }
            }
        });
        importButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openContactPicker();
            }
        });
        // Alarms depend on the date, so the dialog is refused while memoryPerson has no date.
        alarmView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (memoryPerson.isDateUnset()) {
                    showToast("请先设置生日");
                    return;
                }
                BirthdayAlarmDialog birthdayAlarmDialog = new BirthdayAlarmDialog(AddMemorydayActivity.this, memoryPerson, true, false);
                birthdayAlarmDialog.show(new BirthdayAlarmDialog.ImportOptionListener() {
                    public void onOptionSelected(int alarmType, int alarmTime) {
                        // alarmType 2 sets alarm type 1 and leaves the calendar alone. Types 0 and
                        // 1 set alarm type 0 and pick the calendar: 0 leaves the record solar, 1
                        // leaves it lunar, toggling only on a mismatch. For example, a lunar
                        // record with alarmType 0 is toggled to solar.
                        if (alarmType == 2) {
                            memoryPerson.setAlarmType(1);
                        } else {
                            if (memoryPerson.isLunar() && alarmType == 0 || !memoryPerson.isLunar() && alarmType == 1) {
                                memoryPerson.toggleLunar();
                            }
                            memoryPerson.setAlarmType(0);
                        }
                        // The chosen alarm time is stored as the flag set that refreshAlarmText
                        // turns into labels.
                        memoryPerson.setAlarmFlags(alarmTime);
                        refreshAlarmText();
                    }
                });
            }
        });
    }

    // Hides the soft keyboard when the enter key is pressed
    private View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Matches any action on the Enter key, press or release, for the fields this listener
            // is attached to.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // Returning true consumes the key event, so the view's default Enter handling is
                // skipped.
                return true;
            }
            return false;
        }
    };

    /**
     * Request code 0 is the one onActivityResult reads back as a single chosen contact in the
     * "person" extra.
     */
    public void openContactPicker() {
        Intent intent = new Intent();
        intent.setClass(this, ImportFromContactActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("multiple", false);
        startActivityForResult(intent, 0);
    }

    /**
     * validateInput runs first, so nothing is written unless every check passes. Afterwards the
     * type is reported to analytics (types 1, 2, 5, 6, 7 and 8 have their own labels, any other
     * type is "custom"), and the screen closes the way the caller expects.
     */
    private void save() {
        if (!validateInput()) {
            return;
        }
        if (mode == MODE_CREATE) {
            saveNewEvent();
        } else {
            updateEvent();
        }
        //统计纪念日类型
        if (memoryPerson.getType() == 1) {
            CommonUtils.trackEvent(getApplicationContext(), "Anniversary_add", "love");
        } else if (memoryPerson.getType() == 2) {
            CommonUtils.trackEvent(getApplicationContext(), "Anniversary_add", "marriage");
        } else if (memoryPerson.getType() == 5) {
            CommonUtils.trackEvent(getApplicationContext(), "Anniversary_add", "school");
        } else if (memoryPerson.getType() == 6) {
            CommonUtils.trackEvent(getApplicationContext(), "Anniversary_add", "graduation");
        } else if (memoryPerson.getType() == 7) {
            CommonUtils.trackEvent(getApplicationContext(), "Anniversary_add", "work");
        } else if (memoryPerson.getType() == 8) {
            CommonUtils.trackEvent(getApplicationContext(), "Anniversary_add", "death");
        } else {
            CommonUtils.trackEvent(getApplicationContext(), "Anniversary_add", "custom");
        }

        // Callers that passed a contact are sent to the main screen's anniversary view; all others
        // just return to the previous screen.
        if (hasContactExtra) {
            openMainFrame();
        } else {
            finish();
        }
    }

    /**
     * Saves a new memory day. A contact is saved first when one was picked, or made from typed
     * text; then the form fields are copied onto memoryPerson, and it is saved with a callback
     * that refreshes PersonManager listeners on success.
     */
    private void saveNewEvent() {
        String contactText = contactEdit.getText().toString();
        // A typed name with no picked contact still creates a Person with only that name, so free
        // text becomes a new contact.
        if (contactPerson != null || (contactPerson == null && StringUtils.isNotEmpty(contactText))) {
            if (contactPerson == null) {
                contactPerson = new Person();
                contactPerson.setName(contactText);
            }
            // Maps the anniversary type onto a contact type: 2 gives 11, 1 gives 12, 7 gives 24;
            // other types leave the contact's type unchanged.
            if (memoryPerson.getType() == 2) {
                contactPerson.setType(11);
            } else if (memoryPerson.getType() == 1) {
                contactPerson.setType(12);
            } else if (memoryPerson.getType() == 7) {
                contactPerson.setType(24);
            }
            // A contact passed in by the caller is not saved again here; only contacts picked or
            // typed on this screen get a fresh local id and are saved.
            if (!hasContactExtra) {
                contactPerson.setExtra("add");
                contactPerson.setOperation(1);
                contactPerson.setLocalId(System.currentTimeMillis());
                PersonLoader.getInstance().save(contactPerson, (PersonLoader.SaveCallback) null);
            }
        }

        // The record's name comes from the type label, except for type 8 (tracked as "death"),
        // which takes the name typed into nameEdit instead.
        String name = typeView.getText().toString();
        if (memoryPerson.getType() == 8) {
            name = nameEdit.getText().toString();
        }
        memoryPerson.setName(name);
        // For type 8 no link is written, even when a contact was chosen.
        if (contactPerson != null && memoryPerson.getType() != 8) {
            memoryPerson.setExtra("" + contactPerson.getLocalId());
        }
        memoryPerson.setStory(storyEdit.getText().toString().trim());
        memoryPerson.setImages(adapter.getImagesJson());
        memoryPerson.setRecordType(2);
        memoryPerson.setOperation(1);
        // Offset by one from the clock reading, so it differs from the contact id set in the same
        // millisecond just above.
        long id = System.currentTimeMillis() + 1;
        memoryPerson.setLocalId(id);
        memoryPerson.setNote(tipsEdit.getText().toString().trim());
        // Only a successful save triggers notifyChanged; start and error are ignored, and the
        // activity closes without waiting for either.
        PersonLoader.getInstance().save(memoryPerson, new PersonLoader.SaveCallback() {
            public void onError(BirthdayPlusException exception) {
            }

            public void onSuccess(ArrayList<String> newTagList) {
                PersonManager.getInstance().notifyChanged();
            }

            public void onStart() {
            }
        });
        if (hasContactExtra) {
            CommonUtils.trackEvent(AddMemorydayActivity.this, "birthdetail_anniversary", "save");
        }
    }

    /**
     * Edit-mode save. The linked contact is written first, as an update or a new save, then
     * memoryPerson is refreshed from the form and updated with operation 2.
     */
    private void updateEvent() {
        if (contactPerson != null) {
            contactPerson.setExtra("add");
            contactPerson.setOperation(2);
            if (memoryPerson.getType() == 2) {
                contactPerson.setType(11);
            } else if (memoryPerson.getType() == 1) {
                contactPerson.setType(12);
            } else if (memoryPerson.getType() == 7) {
                contactPerson.setType(24);
            }
            // needSave becomes true when the record was linked to a different contact than the one
            // chosen now; that contact is then saved instead of updated.
            boolean needSave = false;
            // Example: related id "42" with a chosen contact whose local id is 57 saves the
            // contact; a matching id, or a related id that is not numeric, updates it.
            if (StringUtils.isNumber(memoryPerson.getRelatedId())) {
                if (Long.valueOf(memoryPerson.getRelatedId()) != contactPerson.getLocalId()) {
                    PersonLoader.getInstance().save(contactPerson, (PersonLoader.SaveCallback) null);
                    needSave = true;
                }
            }
            if (!needSave) {
                PersonLoader.getInstance().update(contactPerson, new PersonLoader.PersonUpdateCallback() {
                    public void onError(BirthdayPlusException exception) {
                    }

                    public void onStart() {
                    }

                    public void onSuccess() {
                        PersonManager.getInstance().notifyChanged();
                    }
                });
            }
        }

        // Same naming rule as in saveNewEvent: type 8 takes the typed name, every other type the
        // type label.
        String name = typeView.getText().toString();
        if (memoryPerson.getType() == 8) {
            name = nameEdit.getText().toString();
        }
        memoryPerson.setName(name);
        // In edit mode the link is written for every type whenever a contact is set, including
        // type 8.
        if (contactPerson != null) {
            memoryPerson.setExtra("" + contactPerson.getLocalId());
        }
        memoryPerson.setStory(storyEdit.getText().toString().trim());
        memoryPerson.setImages(adapter.getImagesJson());
        memoryPerson.setRecordType(2);
        memoryPerson.setOperation(2);
        memoryPerson.setNote(tipsEdit.getText().toString().trim());
        PersonLoader.getInstance().update(memoryPerson, new PersonLoader.PersonUpdateCallback() {
            public void onError(BirthdayPlusException exception) {
            }

            public void onStart() {
            }

            public void onSuccess() {
                PersonManager.getInstance().notifyChanged();
            }
        });
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false: a name for
     * type 8, any name, a valid date, a contact for types 1 and 2, then alarm flags for every type
     * except 8.
     */
    private boolean validateInput() {
        if (memoryPerson.getType() == 8 && StringUtils.isEmpty(nameEdit.getText().toString())) {
            showToast("选择纪念日类型或者输入纪念日名称");
            return false;
        }
        // memoryPerson's name is set by the type chooser or by setupFields in create mode, so this
        // catches a form where no type was chosen.
        if (StringUtils.isEmpty(memoryPerson.getName())) {
            showToast("选择纪念日类型或者输入纪念日名称");
            return false;
        }
        if (!memoryPerson.hasValidDate()) {
            showToast("请设置纪念日日期");
            return false;
        }

        if ((memoryPerson.getType() == 1
                || memoryPerson.getType() == 2)) {
            if (contactPerson == null) {
                showToast("必须要选一个与纪念日相关的亲友哦");
                return false;
            }
        }
        // Type 8 hides the reminder row in the layout, so it is the only type allowed to save
        // without alarm flags.
        if (memoryPerson.getAlarmFlags() == 0 && memoryPerson.getType() != 8) {
            showToast("请设置纪念日提醒方式");
            return false;
        }
        return true;
    }

    /**
     * Opens the date picker on memoryPerson. Dates after today are rejected with a toast and leave
     * the old date in place; an accepted date updates the label and the alarm text.
     */
    private void pickDate() {
        BirthDatePicker picker = new BirthDatePicker(this, memoryPerson);
        picker.show(false, new BirthDatePicker.BirthDataPickListener() {
            @Override
            public void onClick(BirthData data) {
                // Compared as solar dates, so a lunar pick is converted before the check against
                // today.
                if (data.toSolarDate().isAfter(SolarDate.today())) {
                    showToast("纪念日日期不能大于今天哦~");
                    return;
                }
                memoryPerson.setBirthData(data);
                if (data != null) {
                    dateView.setText(memoryPerson.getDateText());
                }
                refreshAlarmText();
            }
        });
    }

    /**
     * The toolbar Up button and the hardware Back key both go through handleBack, so both get the
     * same prompt.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any Back key event is consumed here, so the default back handling never runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns to the main screen and closes this one; SINGLE_TOP lets an instance already on top
     * get these extras instead of a new copy starting.
     */
    public void openMainFrame() {
        Intent i = new Intent();
        i.setClass(this, MainFrameActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Tab 0 and the gotoAnni flag are read by MainFrameActivity.
        i.putExtra("position", 0);
        i.putExtra("gotoAnni", true);
        startActivity(i);
        finish();
    }

    /**
     * Leaves the screen; when the caller passed a contact, a dialog first offers to save or to
     * discard.
     */
    public void handleBack() {
        // RESULT_OK is set before any choice, so it is returned whether or not the user saves.
        setResult(RESULT_OK);
        if (hasContactExtra) {
            DialogUtils.showConfirmDialog(this,
                    "还没有保存呢,是否保存修改?",
                    "保存", new DialogCallbacks.DialogClickListener() {
                        public void onClick(int buttonId) {
                            save();
                        }
                    }, "不用了", new DialogCallbacks.DialogClickListener() {
                        public void onClick(int buttonId) {
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * Handles three kinds of results: code 0 from the contact picker, code 1 from the type
     * chooser, and all results are passed on to the photo adapter and the image picker, which
     * check their own request codes.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 accepts only RESULT_OK with data; the chosen contact replaces any earlier one and
        // its photo is loaded.
        if ((resultCode == RESULT_OK) && requestCode == 0) {
            if (data == null) {
                return;
            }
            contactPerson = (Person) data.getSerializableExtra("person");
            contactEdit.setText(contactPerson.getName());
            loadContactAvatar();
        }
        // Code 1 always fades the overlay out, even when the chooser was cancelled, so the form is
        // never left dimmed.
        if (requestCode == 1) {
            AlphaAnimUtils.fadeOut(alphaView, null);
            if (data != null && resultCode == RESULT_OK) {
                memoryPerson = (Person) data.getSerializableExtra("data");
                typeView.setText(memoryPerson.getName());
                // Type 8 switches the form to its name field and hides the reminder, note and
                // contact rows, matching the edit-mode layout in setupFields.
                if (memoryPerson != null && memoryPerson.getType() == 8) {
                    nameHintView.setText("姓名");
                    typeView.setVisibility(View.GONE);
                    nameEdit.setVisibility(View.VISIBLE);
                    nameEdit.setHint("输入逝者姓名");
                    dataHintView.setText("逝者日期");
                    storyEdit.setHint("记下回忆的点滴");
                    storyHintView.setText("回忆录");
                    findViewById(R.id.remindLayout).setVisibility(View.GONE);
                    findViewById(R.id.noteLayout).setVisibility(View.GONE);
                    findViewById(R.id.noteLine).setVisibility(View.GONE);
                    findViewById(R.id.remindLine).setVisibility(View.GONE);
                    findViewById(R.id.contactLine).setVisibility(View.GONE);
                    findViewById(R.id.contactLayout).setVisibility(View.GONE);
                }
            }
        }
        // adapter is built in setupFields, which runs in onCreate; the null check covers results
        // that arrive before that.
        if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the contact avatar area and asks ContactReader for the photo of contactPerson's
     * contact key, so contactPerson must be set before this is called.
     */
    public void loadContactAvatar() {
        contactAvatarLayout.setVisibility(View.VISIBLE);
        ContactReader contactReader = new ContactReader();
        // The callback checks contactPerson again, since it may be cleared before the photo
        // arrives.
        contactReader.loadAvatar(contactPerson.getContactKey(), this, new ContactReader.AvatarCallback() {
            public void onAvatarLoaded(String avatarPath) {
                if (contactPerson != null) {
                    contactPerson.setAvatar(avatarPath);
                }
                // Same 7-character prefix strip as the picker callbacks; the avatar stored on the
                // contact keeps the full path.
                if (StringUtils.isNotEmpty(avatarPath) && avatarPath.startsWith("file") && avatarPath.length() > 7) {
                    avatarPath = avatarPath.substring(7);
                }
                Glide.with(AddMemorydayActivity.this)
                        .load(avatarPath)
                        .placeholder(R.drawable.add_anni_contacct_avatar)
                        .into(avatarSmallView);
            }

            // On failure, the bitmap is cleared and the placeholder is set as background so an old
            // photo does not stay visible.
            public void onFailed() {
                Log.e(logTag, "onFailed: ");
                avatarSmallView.setImageBitmap(null);
                avatarSmallView.setBackgroundResource(R.drawable.add_anni_contacct_avatar);
            }

            public void onStart() {
            }
        });
    }

    /**
     * Fills the form for the current mode, creates the photo adapter, attaches its change
     * listener, and lastly shows or hides the contact row.
     */
    private void setupFields() {
        // Create mode starts from a blank record and placeholder texts; TextColorWatcher greys
        // these because they equal the hint strings.
        if (mode == MODE_CREATE) {
            memoryPerson = new Person();
            // parseImageList returns null for an empty image string, so a new record hands the
            // adapter null instead of an empty list.
            adapter = new PhotoGridAdapter3(parseImageList(memoryPerson.getImagesJson()), this, getPhotoLimit(), imagePicker);
            photoGrid.setAdapter(adapter);
            refreshAlarmText();
            contactEdit.setHint(contactHint);
            typeView.setText(typeHint);
            dateView.setText(dateHint);
            alarmView.setText(dateFirstHint);
            // A passed-in contact pre-selects the type, the reverse of the mapping in
            // saveNewEvent: contact type 12 gives memory type 1, 11 gives 2, and any other type
            // leaves the name empty.
            if (contactPerson != null) {
                StringBuilder builder = new StringBuilder();
                if (contactPerson.getType() == 12) {
                    builder.append("恋爱");
                    memoryPerson.setType(1);
                } else if (contactPerson.getType() == 11) {
                    builder.append("结婚");
                    memoryPerson.setType(2);
                }
                memoryPerson.setName(builder.toString());
                typeView.setText(builder.toString());
            }
        } else {
            // Edit mode copies the saved fields into the views, so the text watchers set colours
            // and the story counter.
            Glide.with(this)
                    .load(memoryPerson.getAvatar())
                    .placeholder(R.drawable.default_img)
                    .into(avatarView);

            typeView.setText(memoryPerson.getName());
            dateView.setText(memoryPerson.getDateText());
            storyEdit.setText(memoryPerson.getStory());
            if (memoryPerson.getType() == 8) {
                nameHintView.setText("姓名");
                typeView.setVisibility(View.GONE);
                nameEdit.setVisibility(View.VISIBLE);
                nameEdit.setText(memoryPerson.getName());
                dataHintView.setText("逝世日期");
                storyEdit.setHint("记下回忆的点滴");
                storyHintView.setText("回忆录");
                findViewById(R.id.remindLayout).setVisibility(View.GONE);
                findViewById(R.id.noteLayout).setVisibility(View.GONE);
                findViewById(R.id.noteLine).setVisibility(View.GONE);
                findViewById(R.id.remindLine).setVisibility(View.GONE);
                findViewById(R.id.contactLine).setVisibility(View.GONE);
                findViewById(R.id.contactLayout).setVisibility(View.GONE);
            }

            // The counter shows the story length in red over a fixed 140, e.g. a 20-character
            // story shows 20/140.
            Spanned spanned = Html.fromHtml("<font color='red'>" + memoryPerson.getStory().length() + "</font>/" + 140);
            countView.setText(spanned);
            adapter = new PhotoGridAdapter3(parseImageList(memoryPerson.getImagesJson()), this, getPhotoLimit(), imagePicker);
            photoGrid.setAdapter(adapter);
            refreshAlarmText();
            tipsEdit.setText(memoryPerson.getNote());
            // The first photo becomes the large avatar unless it is the adapter's "add" entry.
            if (adapter.getCount() != 0) {
                String url = (String) adapter.getItem(0);
                if (!url.equals("add")) {
                    memoryPerson.setAvatar(url);
                    Glide.with(this)
                            .load(memoryPerson.getAvatar())
                            .placeholder(R.drawable.default_avator)
                            .into(avatarView);
                }
            }
        }
        // Each photo change makes the first item the record's avatar and reloads the large image;
        // the progress callbacks show and hide the loading dialog.
        adapter.setOnPhotosChangedListener(new PhotoGridAdapter3.OnPhotosChangedListener() {
            public void onPhotosChanged() {
                if (adapter.getCount() != 0) {
                    String url = (String) adapter.getItem(0);
                    memoryPerson.setAvatar(url);
                    Glide.with(AddMemorydayActivity.this)
                            .load(memoryPerson.getAvatar())
                            .placeholder(R.drawable.default_avator)
                            .into(avatarView);
                }
            }

            public void onShowProgress() {
                showLoadingDialog();
            }

            public void onHideProgress() {
                dismissLoadingDialog();
            }
        });

        // Runs in both modes, after contactPerson has been settled in onCreate.
        refreshContactView();
    }


    /**
     * With a contact, its name and avatar are shown; without one, the hint is shown and the avatar
     * area is hidden.
     */
    private void refreshContactView() {
        if (contactPerson != null) {
            contactEdit.setText(contactPerson.getName());
            Glide.with(this)
                    .load(contactPerson.getAvatar())
                    .placeholder(R.drawable.add_anni_contacct_avatar)
                    .into(avatarSmallView);
            contactAvatarLayout.setVisibility(View.VISIBLE);
        } else {
            contactEdit.setHint(contactHint);
            contactAvatarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the alarm label from memoryPerson's flags. With no date it shows the date-first
     * hint; otherwise it fills in default flags when none are set, then joins the labels of the
     * set flags.
     */
    private void refreshAlarmText() {
        if (memoryPerson.isDateUnset()) {
            alarmView.setText(dateFirstHint);
            return;
        }
        // An empty flag set is replaced by the OR of the IN_ADVANCE_0, IN_ADVANCE_1 and
        // IN_ADVANCE_7 flags, so once a date exists the alarm-flag check in validateInput passes
        // unless the flags are cleared later.
        if (memoryPerson.getAlarmFlags() == 0) {
            memoryPerson.setAlarmFlags(AlarmSetting.IN_ADVANCE_0.getFlag() | AlarmSetting.IN_ADVANCE_1.getFlag() | AlarmSetting.IN_ADVANCE_7.getFlag());

        }
        StringBuilder builder = new StringBuilder();
        ArrayList<String> contentList = new ArrayList<>();
        // Each AlarmSetting whose bit is set adds its label, in enum order, e.g. two set flags
        // give "labelA,labelB".
        for (AlarmSetting step : AlarmSetting.values()) {
            if ((memoryPerson.getAlarmFlags() & step.getFlag()) != 0) {
                contentList.add(step.getLabel());
            }
        }
        builder.append(StringUtils.join(contentList, ","));
        // The fallback prompt covers flags that match no AlarmSetting bit and so produce no
        // labels.
        if (memoryPerson.getAlarmFlags() == 0 || StringUtils.isEmpty(builder.toString())) {
            alarmView.setText("请设置提醒方式");
        } else {
            // Each occurrence of one character in the shared labels is replaced by a two-character
            // word before display.
            String result = builder.toString().replaceAll("生", "纪念");
            alarmView.setText(result);
        }
    }

    /**
     * A memory day keeps up to nine photos, as the anniversary editor does.
     */
    private int getPhotoLimit() {
        return 9;
    }

    /**
     * Reads a JSON array of path strings; a null or empty input returns null, and a parse error
     * keeps the paths read so far and logs the message.
     */
    private ArrayList<String> parseImageList(String paths) {
        if (StringUtils.isEmpty(paths)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray pathArray = new JSONArray(paths);
            for (int i = 0; i < pathArray.length(); i++) {
                // optString returns an empty string for a missing entry rather than throwing, so
                // the list length matches the array.
                String path = pathArray.optString(i);
                list.add(path);
            }
        } catch (Exception e) {
            Log.e(logTag, "getImgsFromArray: " + e.getMessage());
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Ends the analytics page named pageName.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Reads the phone contacts off the main thread and keeps those with a birthday that no saved
     * anniversary already links on the same day; the result drives the import banner.
     */
    class ContactLoadTask extends AsyncTask<Void, Integer, ArrayList<Person>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Person> doInBackground(Void... params) {
            ContactReader contactReader = new ContactReader();
            ArrayList<Person> personList = contactReader.readContacts(getContentResolver());
            ArrayList<Person> finalList = new ArrayList<>();
            for (Person person : personList) {
                // Contacts without a birthday are skipped before the more costly lookup in
                // isContactAlreadyAdded.
                if (person.getBirthday() != null && !isContactAlreadyAdded(person)) {
                    finalList.add(person);
                }
            }
            return finalList;
        }

        @Override
        protected void onPostExecute(ArrayList<Person> persons) {
            showImportBanner(persons);
        }

        /**
         * Shows the banner when at least one candidate is left; its close button hides it, and
         * tapping it opens the calendar import with the whole list.
         */
        protected void showImportBanner(final ArrayList<Person> persons) {
            // The task may finish after the activity has closed, so no views are touched then.
            if (isFinishing()) {
                return;
            }
            if (persons.size() > 0) {
                CommonUtils.trackEvent(AddMemorydayActivity.this, "anniversary_Contacts", "view");
                findViewById(R.id.ll_import).setVisibility(View.VISIBLE);
                ImageView imageView = findViewById(R.id.iv_import);
                Bitmap bitmap = ThemeUtils.tintDrawable(AddMemorydayActivity.this, R.drawable.icon_center_arrow,
                        getResources().getColor(R.color.card_blue));
                imageView.setImageBitmap(bitmap);
                findViewById(R.id.tv_import_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.trackEvent(AddMemorydayActivity.this, "anniversary_Contacts", "wrong");
                        findViewById(R.id.ll_import).setVisibility(View.GONE);
                    }
                });
                findViewById(R.id.ll_import).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.trackEvent(AddMemorydayActivity.this, "anniversary_Contacts", "click");
                        openCalendarImport(persons);
                    }
                });
            } else {
                View importBanner = findViewById(R.id.ll_import);
                importBanner.setVisibility(View.GONE);
            }
        }
    }

    public void openCalendarImport(ArrayList<Person> persons) {
        Intent intent = new Intent(this, ImportFromCalendarActivity.class);
        intent.putExtra("annis", persons);
        startActivity(intent);
    }

    // True if an existing anniversary on the same day is already linked to this contact
    public boolean isContactAlreadyAdded(Person p) {
        boolean added = false;
        // Walks every saved memorial day; a match needs the same day value, a numeric related id,
        // and a linked contact whose phone key equals the candidate's.
        ArrayList<Person> annis = PersonManager.getInstance().getMemorialDays();
        for (Person t : annis) {
            // Example: a saved anniversary on the candidate's day with related id "57" loads
            // contact 57 and compares phone keys.
            if (t.getBirthData().getDayValue() == p.getBirthday().getDayValue() && t != null && StringUtils.isNumber(t.getRelatedId())) {
                Person contact = PersonManager.getInstance().queryByLocalId(Long.valueOf(t.getRelatedId()));
                if (contact != null && contact.getPhoneKey().equals(p.getPhoneKey())) {
                    added = true;
                    break;
                }
            }
        }
        return added;
    }

    /**
     * One watcher per field, telling fields apart by view id: the story box updates the length
     * counter, and the type, date and alarm labels turn grey while they show their own hint and
     * dark otherwise.
     */
    class TextColorWatcher implements TextWatcher {

        View view;

        public TextColorWatcher(View v) {
            view = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString().trim();
            if (StringUtils.isEmpty(text)) {
                text = "";
            }
            // The counter uses the untrimmed length, so spaces count toward the 140.
            if (view.getId() == storyEdit.getId()) {
                Spanned spanned = Html.fromHtml("<font color='red'>" + s.length() + "</font>/" + 140);
                countView.setText(spanned);
            } else {
                // Text is trimmed before being compared with the hints, so surrounding spaces do
                // not break the grey match.
                if (view.getId() == typeView.getId()) {
                    int index = R.color.dark_light;
                    if (text.equals(typeHint)) {
                        index = R.color.grey;
                    }
                    ((TextView) view).setTextColor(getResources().getColor(index));
                } else if (view.getId() == dateView.getId()) {
                    int index = R.color.dark_light;
                    if (text.equals(dateHint)) {
                        index = R.color.grey;
                    }
                    ((TextView) view).setTextColor(getResources().getColor(index));
                } else if (view.getId() == alarmView.getId()) {
                    int index = R.color.dark_light;
                    if (text.equals(dateFirstHint)) {
                        index = R.color.grey;
                    }
                    ((TextView) view).setTextColor(getResources().getColor(index));
                }
            }
        }
    }
}
