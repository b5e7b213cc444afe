/*
 * Lets the user create or edit one anniversary record: a date, up to two linked contacts, a title,
 * a note, an address and up to nine photos. onCreate fetches a session, then loadIntent reads
 * extras or a deep-link uuid, and setupViews wires the widgets and, when editing, loads the record
 * and its media. Every picker writes into the shared anniEntity, and refreshContacts/refreshName
 * rebuild the contact area and the default title from it. save validates, then calls update or
 * add. On success, uploadMediaThenSave uploads local photos one at a time, registers them,
 * broadcasts a refresh and leaves the screen.
 */
package com.health.liaoyu;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.health.liaoyu.api.AnniMediaResp;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.AnniEntity;
import com.health.liaoyu.entity.AnniMediaEntity;
import com.health.liaoyu.entity.BirthData;
import com.health.liaoyu.entity.City;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.utils.AppConstants;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.upload.QiniuUploader;
import com.health.liaoyu.view.AutoCompleteNameEdit;
import com.health.liaoyu.view.BirthDatePicker;
import com.health.liaoyu.view.BirthdayAlarmDialog;
import com.health.liaoyu.view.MyGridView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddAnniversaryActivity extends TakePhotoActivity {
    /**
     * Single mutable record that every picker, text watcher and server load writes into; save
     * sends it as the only element of a list.
     */
    private AnniEntity anniEntity = new AnniEntity();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.ll_first_layout)
    RelativeLayout fristLayout;
    @BindView(R.id.ll_second_layout)
    RelativeLayout secondLayout;

    @BindView(R.id.tv_first_del)
    TextView tvFirstDel;
    @BindView(R.id.tv_second_del)
    TextView tvSecondDel;

    /**
     * Uuid of the first linked contact; also copied into anniEntity's date key.
     */
    private String profileUuid;
    /**
     * Uuid of an existing record; non-empty means edit mode (load, then update), empty means
     * create mode (add, then navigate to the new record).
     */
    private String factUuid;
    private String anniCate;
    private String anniLabel;

    /**
     * Position of the next grid item uploadMediaThenSave will examine; it is only ever
     * incremented, so each item is visited at most once per activity instance.
     */
    private int uploadIndex;

    private String userId;
    private String sessionId;
    /**
     * Counts session-refresh retries after a 432 error from save; it is never reset, so the limit
     * of three covers all save attempts on this screen combined.
     */
    private int retryCount;
    /**
     * Uuid returned by addAnni for a newly created record, used by finishAndNavigate to open its
     * detail page.
     */
    private String anniUuid;
    /**
     * How many contacts the record may link: 1 or 2, read from extras (default 1) or the loaded
     * record; refreshContacts uses it to decide whether the add-contact button stays visible.
     */
    private int contactNum;

    /**
     * Remote photos collected during uploadMediaThenSave, sent in one saveAnniMedia call once
     * every grid item has been visited.
     */
    private ArrayList<AnniMediaEntity> uploadedMedia = new ArrayList<>();

    private TakePhoto takePhoto;
    /**
     * Target file for the current pick or capture; takeSuccess reads it rather than the result
     * object, so it must be set before the picker starts.
     */
    private String imagePath;
    private String referrer;

    /**
     * Opens the person search in choose mode with request code 1; onActivityResult puts the chosen
     * person into the first empty contact slot.
     */
    private void pickContact() {
        Intent intent = new Intent();
        intent.setClass(this, SearchBirthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("type",anniEntity.getLabel());
        intent.putExtra("chooseContact",true);
        startActivityForResult(intent, 1);
        overridePendingTransition(0, R.anim.anim_right_out);
    }

    @BindView(R.id.ll_set_remind)
    LinearLayout setRemindLayout;

    /**
     * Needs a date first, because the reminder dialog and the calendar toggle below both read
     * anniEntity's BirthData.
     */
    @OnClick(R.id.ll_set_remind)
    public void setRemind() {
        if(anniEntity.getBirthData() == null || !anniEntity.getBirthData().hasDate()){
            showToast("请先设置纪念日日期");
            return;
        }

        // A throwaway Person carries the date and the current reminder values into the dialog,
        // which expects a Person.
        Person person = new Person();
        person.setBirthData(anniEntity.getBirthData());
        person.setRemindFlag(anniEntity.getRemindDays());
        person.setRemindSetting(anniEntity.getRepeatType());
        Log.e("addAnni","setRemind: remindFlag:" + anniEntity.getRemindDays() + " remindSetting:" + anniEntity.getRepeatType());

        BirthdayAlarmDialog dialog = new BirthdayAlarmDialog(this, person, true,false);
        dialog.show(new BirthdayAlarmDialog.ImportOptionListener() {
            @Override
            public void onOptionSelected(int remindFlag, int remindSetting) {
                anniEntity.setRepeatType(remindSetting);

                Log.e("addAnni","finish: flag:" + remindFlag + " setting:" + remindSetting);
                // Flag 2 maps to remindDays 1. Any other flag maps to remindDays 0, after
                // toggleCalendar is called if the date's isLunar state disagrees with the flag
                // (flag 1 pairs with lunar, flag 0 with non-lunar). For example, a lunar date with
                // flag 0 is toggled once.
                if(remindFlag  == 2){
                    anniEntity.setRemindDays(1);
                }else{
                    if ((anniEntity.getBirthData().isLunar() && remindFlag == 0) ||
                            (!anniEntity.getBirthData().isLunar() && remindFlag == 1)) {
                        anniEntity.getBirthData().toggleCalendar();
                    }
                    anniEntity.setRemindDays(0);

                }

            }
        });

    }

    @BindView(R.id.iv_add_contact)
    ImageView ivAddContact;

    /**
     * Request code 2; onActivityResult stores the returned City's postal code as the tag and its
     * full address as the memo and label text.
     */
    private void pickAddress() {
        Intent intent = new Intent();
        intent.setClass(this, PickCityActivity.class);
        startActivityForResult(intent, 2);
    }

    @BindView(R.id.tv_address)
    TextView tvAddress;

    @BindView(R.id.btn_save)
    TextView tvSave;
    @BindView(R.id.et_note)
    AutoCompleteNameEdit etNote;

    /**
     * With no date yet, the picker opens on today. A fresh BirthData built from year, month and
     * day is passed, so picker edits don't touch the stored date until a pick is accepted.
     */
    private void pickDate() {
        BirthData birthData = anniEntity.getBirthData();
        if(birthData == null){
            SolarDate solarDate = SolarDate.today();
            birthData = new BirthData(solarDate.getYear(),solarDate.getMonth(),solarDate.getDay());
        }

        BirthDatePicker datePicker = new BirthDatePicker(this,new BirthData(birthData.getYear(),birthData.getMonth(),birthData.getDay()));
        datePicker.show(false, new BirthDatePicker.BirthDataPickListener() {
            @Override
            public void onClick(BirthData data) {
                if (data == null) {
                    return;
                }
                // Dates after today are rejected. When toSolarDate returns null the date is
                // accepted without this check.
                SolarDate solarDate = data.toSolarDate();
                if (solarDate != null && solarDate.isAfter(SolarDate.today())) {
                    showToast("日期不能大于今天哦~");
                    return;
                }
                anniEntity.setBirthData(data);
                tvDate.setText(data.getDateText());
            }
        });
    }

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.iv_add_img)
    ImageView ivAddImg;

    /**
     * Nine is the photo limit; MediaAdapter.getView hides grid cells from position 9 on, which
     * matches this limit.
     */
    private void pickPhoto() {
        if (mediaAdapter != null && mediaAdapter.getItems().size() >= 9) {
            showToast("最多可添加9张照片");
            return;
        }

        DialogUtils.showListDialog(this, "", new String[]{"从相册选择", "拍照"}, new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int which) {
                // Aspect 400:400 gives a square crop, scaled to a 400x400 output.
                CropOptions.Builder builder = new CropOptions.Builder();
                builder.setOutputX(400);
                builder.setOutputY(400);
                builder.setAspectX(400);
                builder.setAspectY(400);
                builder.setWithOwnCrop(true);

                // A new millisecond-stamped file per pick keeps earlier photos from being
                // overwritten; parent directories are created because the picker writes to this
                // Uri directly.
                imagePath = AppConstants.IMAGE_DIR + System.currentTimeMillis() + ".jpg";
                File iconFile = new File(imagePath);
                if (!iconFile.getParentFile().exists()) {
                    iconFile.getParentFile().mkdirs();
                }
                Uri imageFileUri = Uri.fromFile(iconFile);

                if (which == 0) {
                    takePhoto.onPickFromGalleryWithCrop(imageFileUri, builder.create());
                } else if (which == 1) {
                    try {
                        takeCameraPhoto(imageFileUri, builder);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private void takeCameraPhoto(Uri imageFileUri, CropOptions.Builder builder) {

        // Asks for the camera permission at runtime. When granted, capture-with-crop starts; when
        // denied, requestCameraPermission decides which dialog to show.
        AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA).onGranted((permissions) -> onCameraPermissionGranted(imageFileUri, builder, permissions)).onDenied((permissions) -> requestCameraPermission(imageFileUri, builder, permissions)).start();

    }

    private void onCameraPermissionGranted(Uri imageFileUri, CropOptions.Builder builder, List<String> permissions) {
        takePhoto.onPickFromCaptureWithCrop(imageFileUri, builder.create());
    }

    private void requestCameraPermission(Uri imageFileUri, CropOptions.Builder builder, List<String> permissions) {
        // If the user chose never to be asked again, only a settings dialog can help. Otherwise a
        // rationale dialog offers a retry that runs takeCameraPhoto again with the same file and
        // crop options.
        if (AndPermission.hasAlwaysDeniedPermission(this, new String[]{Manifest.permission.CAMERA})) {
            DialogUtils.showSettingDialog(this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", permissions);
        } else {
            DialogUtils.showRationaleDialog(this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", (which) -> retryCameraPermission(imageFileUri, builder, which));
        }
    }

    private void retryCameraPermission(Uri imageFileUri, CropOptions.Builder builder, int which) {
        takeCameraPhoto(imageFileUri, builder);
    }

    @BindView(R.id.grid)
    MyGridView gridMedia;
    private MediaAdapter mediaAdapter;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_anni);
        ButterKnife.bind(this);

        // All loading is deferred until the session callback. On error, loadIntent still runs, but
        // userId and sessionId stay unset for the API calls that follow.
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(UserSession session) {
                dismissLoadingDialog();
                // The session fields are only filled on a non-null session; when the screen is
                // closing nothing further is set up.
                if (isFinishing() || session == null) {
                    return;
                }

                sessionId = session.getSessionId();
                userId = session.getUserId();
                loadIntent();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                loadIntent();
            }
        });
    }

    private void loadIntent(){
        // Extras are read only after the session arrives, because setupViews, which loadIntent
        // calls, may immediately call the API when factUuid is present.
        profileUuid = getIntent().getStringExtra("profileUuid");
        factUuid = getIntent().getStringExtra("factUuid");
        anniCate = getIntent().getStringExtra("anniCate");
        anniLabel = getIntent().getStringExtra("anniLabel");
        contactNum = getIntent().getIntExtra("anniContactNum", 1);

        takePhoto = getTakePhoto();
        anniEntity.setDateKey(profileUuid);
        anniEntity.setLabel(getIntent().getStringExtra("profileName"));

        // Except for the "shishi" category (matched case-insensitively), the label is replaced
        // with the current user's own name whenever the note is still blank.
        if(!"shishi".equalsIgnoreCase(anniCate)){
            if(isBlank(anniEntity.getNote())){
                String name = MyApplication.getInstance().getMyself().getName();
                anniEntity.setLabel(name);
            }
        }

        //从外部跳转过来
        Uri uri = getIntent().getData();
        // A deep link carries a URL-encoded JSON object in the "intent" query parameter. Its
        // "uuid" replaces factUuid; optString yields an empty string when the key is absent, which
        // turns the screen into create mode. Any decode or parse failure leaves factUuid as read
        // from extras.
        if (uri != null) {
            String jsonData = uri.getQueryParameter("intent");

            String r = uri.getQueryParameter("r");
            if (StringUtils.isNotEmpty(r)) {
                referrer = uri.getQueryParameter("r");
            }

            try {
                jsonData = URLDecoder.decode(jsonData, "utf-8");
                JSONObject jsonObject = new JSONObject(jsonData);

                factUuid = jsonObject.optString("uuid");
            } catch (Exception e) {
            }
        }

        setupViews();
        refreshContacts();
    }

    private void setupViews() {
        ivBack.setImageBitmap(ThemeUtils.tintBitmap(this, R.drawable.icon_detail_back, getResources().getColor(R.color.grey_dark)));

        if(!TextUtils.isEmpty(anniLabel)){
            tvTitle.setText(anniLabel);
        }

        // The category passed in starts out as the note, which is the first-contact slot's text
        // that refreshContacts and refreshName display.
        if(!TextUtils.isEmpty(anniCate)){
            anniEntity.setNote(anniCate);
        }

        // In edit mode the media and record loads are started before the adapter below is created;
        // loadMedia only applies its result if mediaAdapter exists by then.
        if (!TextUtils.isEmpty(factUuid)) {
            loadMedia();
            loadAnni(factUuid);
        }

        if (mediaAdapter == null) {
            mediaAdapter = new MediaAdapter();
            gridMedia.setAdapter(mediaAdapter);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate();
            }
        });

        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickAddress();
            }
        });

        ivAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPhoto();
            }
        });

        ivAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickContact();
            }
        });


        // Clearing the first slot empties the date key and label, then refreshContacts redraws the
        // area and regenerates the default title.
        tvFirstDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                anniEntity.setDateKey("");
                anniEntity.setLabel("");

                refreshContacts();
            }
        });

        // Clearing the second slot empties the birth key and calendar type before the redraw.
        tvSecondDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                anniEntity.setBirthKey("");
                anniEntity.setCalendarType("");

                refreshContacts();
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Keeps the title in anniEntity equal to the field text. This includes text set by
                // refreshName and loadAnni, since setText also fires this watcher.
                anniEntity.setBirthplace(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When the field loses focus while empty, the generated default title is restored,
                // so save never sees an empty title after a blur.
                if (!b) {
                    if (etName.getText().length() == 0) {
                        refreshName();
                    }
                }
            }
        });
    }

    @BindView(R.id.tv_first_contact)
    TextView tvFristContact;
    @BindView(R.id.tv_second_contact)
    TextView tvSecondContact;

    //根据是否已经选择人决定联系人区域的显示
    private void refreshContacts() {
        // The hint is shown only while both slots are empty, and each slot's row is shown only
        // when its text is present.
        if(TextUtils.isEmpty(anniEntity.getNote()) && TextUtils.isEmpty(anniEntity.getBirthKeyText())) {
            tvContact.setVisibility(View.VISIBLE);
        }else{
            tvContact.setVisibility(View.GONE);
        }

        fristLayout.setVisibility(TextUtils.isEmpty(anniEntity.getNote())?View.GONE:View.VISIBLE);
        secondLayout.setVisibility(TextUtils.isEmpty(anniEntity.getBirthKeyText())?View.GONE:View.VISIBLE);

        // With one allowed contact, the add button shows only while the first slot is empty. With
        // two, it shows while either slot is empty. Any other contactNum leaves the button's
        // visibility unchanged.
        if(contactNum == 1){
            ivAddContact.setVisibility(TextUtils.isEmpty(anniEntity.getNote())?View.VISIBLE:View.GONE);
        }else if(contactNum == 2){
            ivAddContact.setVisibility((isBlank(anniEntity.getNote()) || isBlank(anniEntity.getBirthKeyText()))?View.VISIBLE:View.GONE);
        }

        if(!TextUtils.isEmpty(anniEntity.getNote())){
            tvFristContact.setText(anniEntity.getNote());
        }
    
        if(!TextUtils.isEmpty(anniEntity.getBirthKeyText())){
            tvSecondContact.setText(anniEntity.getBirthKeyText());
        }

        // Every contact change rebuilds the title, which overwrites any title the user typed.
        refreshName();
    }

    private void refreshName(){
        // Builds the default title from the two slot texts and anniLabel. For example, with first
        // slot "A", second slot empty and label "X" it gives "A的X纪念日"; with both filled it gives
        // "A和BX纪念日"; with both empty it gives "X纪念日".
        if(isBlank(anniEntity.getNote()) && isBlank(anniEntity.getBirthKeyText())){
            anniEntity.setBirthplace(anniLabel + "纪念日");
        }else if(isBlank(anniEntity.getNote()) || isBlank(anniEntity.getBirthKeyText())){
            if(!isBlank(anniEntity.getNote())){
                anniEntity.setBirthplace(anniEntity.getNote() + "的" + anniLabel + "纪念日");
            }else if(!isBlank(anniEntity.getBirthKeyText())){
                anniEntity.setBirthplace(anniEntity.getBirthKeyText() + "的" + anniLabel + "纪念日");
            }
        }else{
            anniEntity.setBirthplace(anniEntity.getNote() + "和" + anniEntity.getBirthKeyText() + anniLabel + "纪念日");
        }
        etName.setText(anniEntity.getBirthplace());
    }

    private boolean isBlank(String str){
        return TextUtils.isEmpty(str);
    }

    /**
     * The parameter is the record uuid (factUuid), despite its name.
     */
    private void loadAnni(String name) {
        BirthdayApi.getAnni(userId, sessionId, name, new ApiCallback<AnniEntity>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, AnniEntity data) {
                dismissLoadingDialog();
                if (isFinishing() || data == null) {
                    return;
                }

                // Fields map from the server record onto this screen's entity as shown, for
                // example location becomes both anniLabel and the title bar text, and the server's
                // label becomes the first-slot note.
                anniLabel = data.getLocation();
                tvTitle.setText(data.getLocation());
                anniEntity.setNote(data.getLabel());
                contactNum = data.getContactNum();

                anniEntity.setRepeatType(data.getRepeatType());
                anniEntity.setRemindDays(data.getRemindDays());

                BirthData birthData = data.getBirthData();
                if (birthData != null) {
                    anniEntity.setBirthData(birthData);
                    tvDate.setText(birthData.getDateText());
                }

                // With no date key on the server record, the label falls back to the current
                // user's name; otherwise the server's note becomes the label.
                profileUuid = data.getDateKey();
                anniEntity.setDateKey(profileUuid);
                if(TextUtils.isEmpty(anniEntity.getDateKey())){
                    String name = MyApplication.getInstance().getMyself().getName();
                    anniEntity.setLabel(name);
                }else{
                    anniEntity.setLabel(data.getNote());
                }
                anniEntity.setType(data.getType());
                anniEntity.setLunarDate(data.getLunarDate());
                anniEntity.setBirthKey(data.getBirthKey());
                anniEntity.setCalendarType(data.getBirthKeyText());

                if(!TextUtils.isEmpty(data.getRemindTime())){
                    etNote.setText(data.getRemindTime());
                }

                anniEntity.setTag(data.getTag());
                anniEntity.setMemo(data.getMemo());
                tvAddress.setText(data.getMemo());

                // refreshContacts regenerates a default title, so the server's own title is
                // applied after it to win when non-empty.
                refreshContacts();

                if(!TextUtils.isEmpty(data.getBirthplace())){
                    etName.setText(data.getBirthplace());
                    anniEntity.setBirthplace(data.getBirthplace());
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
            }
        });
    }

    private void loadMedia() {
        // Requests the record's media for factUuid and replaces the adapter's list with the
        // response's list object itself.
        BirthdayApi.getAnniMedia(userId, sessionId, 1, factUuid, new ApiCallback<AnniMediaResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, AnniMediaResp data) {
                dismissLoadingDialog();
                if (isFinishing() || data == null || data.getMedias() == null) {
                    return;
                }

                if (mediaAdapter != null) {
                    mediaAdapter.setItems(data.getMedias());
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
            }
        });
    }

    class ViewHolder {
        RelativeLayout container;
        ImageView thumb;
    }

    class MediaAdapter extends BaseAdapter {
        private ArrayList<AnniMediaEntity> items = new ArrayList<>();

        public void addItem(AnniMediaEntity item) {
            items.add(item);
            notifyDataSetChanged();
        }

        /**
         * Replaces the list reference rather than copying it, so later removals act on the list
         * the caller supplied.
         */
        private void setItems(ArrayList<AnniMediaEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        private ArrayList<AnniMediaEntity> getItems() {
            return items;
        }

        // 有图片时末尾多一格作为添加按钮
        @Override
        public int getCount() {
            // An empty list shows no cells at all, so the first photo must come from the separate
            // add-image button. For example, three photos give a count of 4 with position 3 as the
            // add cell.
            if (items.size() == 0) {
                return 0;
            }
            return items.size() + 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard view recycling: the holder is stored in the view's tag so findViewById runs
            // only once per inflated cell.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(AddAnniversaryActivity.this, R.layout.grid_anni_img, null);
                viewHolder.thumb = (ImageView) convertView.findViewById(R.id.iv_img);
                viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.imgLayout);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // With nine photos the count is 10, and the add cell at position 9 is hidden here,
            // which enforces the nine-photo limit in the grid.
            viewHolder.container.setVisibility(position >= 9 ? View.GONE : View.VISIBLE);

            // The trailing cell has no thumbnail and opens the photo picker; every other cell
            // shows its thumbnail and offers deletion.
            if (position == items.size()) {
                viewHolder.thumb.setVisibility(View.GONE);

                viewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickPhoto();
                    }
                });
            } else {
                final AnniMediaEntity media = items.get(position);
                viewHolder.thumb.setVisibility(View.VISIBLE);

                Glide.with(AddAnniversaryActivity.this).load(media.getThumbnail()).centerCrop().into(viewHolder.thumb);
                viewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the adapter's current list so the deletion removes from the same
                        // list the grid draws from.
                        confirmDeleteMedia(media, MediaAdapter.this.items);
                    }
                });
            }

            return convertView;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // An empty imagePath means no pick was started on this screen, so the result is ignored.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        if (mediaAdapter != null) {
            AnniMediaEntity media = new AnniMediaEntity();
            media.setMediaType(1);
            media.setStatus(0);
            media.setLocalPath(imagePath);
            media.setThumbnail("file://" + imagePath);

            mediaAdapter.addItem(media);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        showToast("failed" + msg);
    }

    private void deleteRemoteMedia(ArrayList<String> urlList) {
        // Fires the remote delete with no callback, so the dialog neither waits for it nor reports
        // its failure.
        BirthdayApi.deleteAnniMedia(userId, sessionId, urlList, null);
    }

    private void confirmDeleteMedia(final AnniMediaEntity media, final ArrayList<AnniMediaEntity> items) {
        DialogUtils.showListDialog(this, "", new String[]{"删除", "取消"}, new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int which) {
                // Choice 0 is delete. The item leaves the grid at once and its URL is sent for
                // remote deletion straight away, independently of save.
                if (which == 0) {
                    items.remove(media);

                    if (mediaAdapter != null) {
                        mediaAdapter.notifyDataSetChanged();
                    }

                    ArrayList<String> list = new ArrayList<>();
                    list.add(media.getUrl());
                    deleteRemoteMedia(list);
                }
            }
        });
    }

    private void save() {
        // Checks run in order: title, date, at least one contact, then date not in the future. The
        // first failure shows a toast and stops.
        if (etName.length() == 0 || TextUtils.isEmpty(anniEntity.getBirthplace())) {
            showToast("请输入标题");
            return;
        }
        if (anniEntity.getBirthData() == null) {
            showToast("请先选择日期");
            return;
        }
        if(TextUtils.isEmpty(anniEntity.getNote()) && TextUtils.isEmpty(anniEntity.getBirthKeyText())){
            showToast("需要选择纪念日所属对象");
            return;
        }

        SolarDate solarDate = anniEntity.getBirthData().toSolarDate();
        if (solarDate != null && solarDate.isAfter(SolarDate.today())) {
            showToast("日期不能大于今天哦~");
            return;
        }

        // The note is written only when non-empty, so clearing the field keeps whatever remind
        // text the entity already had.
        String note = etNote.getText().toString();
        if(!TextUtils.isEmpty(note)){
            anniEntity.setRemindTime(note);
        }

        final ArrayList<AnniEntity> annis = new ArrayList<>();
        annis.add(anniEntity);

        // A known factUuid means update. Otherwise addAnni is used, keyed by the first contact's
        // date key.
        if (!TextUtils.isEmpty(factUuid)) {
            BirthdayApi.updateAnni(userId, sessionId, factUuid, annis, new ApiCallback<BaseResp>() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(int statusCode, BaseResp data) {
                    dismissLoadingDialog();
                    if (isFinishing() || data == null) {
                        showToast("修改失败");
                        return;
                    }

                    // Media upload starts only after the record update succeeds, using the
                    // existing record uuid.
                    uploadMediaThenSave(factUuid);
                }

                @Override
                public void onError(BirthdayPlusException exception) {
                    dismissLoadingDialog();
                    // 清除会话并重新获取后重试，最多3次
                    if (exception.getCode() == 432 && retryCount < 3) {
                        retryCount++;
                        PrefUtils.clearSession();
                        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
                            @Override
                            public void onSuccess(UserSession session) {
                                if (isFinishing() || session == null) {
                                    return;
                                }

                                sessionId = session.getSessionId();
                                userId = session.getUserId();
                                save();
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onError(BirthdayPlusException exception) {
                            }
                        });
                    }
                }
            });
        } else {
            BirthdayApi.addAnni(userId, sessionId, anniEntity.getDateKey(), annis, new ApiCallback<BaseResp>() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(int statusCode, BaseResp data) {
                    dismissLoadingDialog();
                    if (isFinishing() || data == null) {
                        showToast("保存失败");
                        return;
                    }

                    // The new record's uuid is the first entry of "uuidArr" in the response. If
                    // that array is missing or empty, no upload or navigation follows and the
                    // screen stays open.
                    JSONObject resp = data.getData();
                    if (resp != null) {
                        JSONArray arr = resp.optJSONArray("uuidArr");
                        if (arr != null && arr.length() > 0) {
                            anniUuid = arr.optString(0);

                            try {
                                uploadMediaThenSave(arr.optString(0));
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                @Override
                public void onError(BirthdayPlusException exception) {
                    dismissLoadingDialog();
                    // 清除会话并重新获取后重试，最多3次
                    if (exception.getCode() == 432 && retryCount < 3) {
                        retryCount++;
                        PrefUtils.clearSession();
                        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
                            @Override
                            public void onSuccess(UserSession session) {
                                if (isFinishing() || session == null) {
                                    return;
                                }

                                sessionId = session.getSessionId();
                                userId = session.getUserId();
                                save();
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onError(BirthdayPlusException exception) {
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Walks the grid one item per call, chaining through the upload callbacks, so uploads run one
     * after another. Local items (thumbnail starting with "file") are uploaded under a key built
     * from their path's hashCode; remote ones are skipped. A failed upload is skipped too. Once
     * every item has been visited, all collected media are saved in one call. Requires
     * mediaAdapter to exist, which setupViews guarantees.
     */
    private void uploadMediaThenSave(final String factUuid) {
        if (uploadIndex < mediaAdapter.getItems().size()) {
            AnniMediaEntity entity = mediaAdapter.getItems().get(uploadIndex);
            uploadIndex++;

            if (entity.getThumbnail().startsWith("file")) {
                QiniuUploader.upload(this, entity.getLocalPath(), String.valueOf(entity.getLocalPath().hashCode()), new ApiCallback<QiniuUploadResp>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, QiniuUploadResp data) {
                        if (isFinishing()) {
                            return;
                        }

                        if(data != null){
                            AnniMediaEntity media = new AnniMediaEntity();
                            media.setFactUuid(factUuid);
                            media.setMediaType(1);
                            media.setStatus(0);
                            media.setThumbnail(data.getUrl());
                            uploadedMedia.add(media);
                        }

                        uploadMediaThenSave(factUuid);
                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {
                        if (isFinishing()) {
                            return;
                        }

                        uploadMediaThenSave(factUuid);
                    }
                });
            } else {
                uploadMediaThenSave(factUuid);
            }
        } else {
            // Both the success and error paths leave the screen, so a media save failure does not
            // block the record that was already saved.
            BirthdayApi.saveAnniMedia(userId, sessionId, uploadedMedia, new ApiCallback<BaseResp>() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(int statusCode, BaseResp data) {
                    dismissLoadingDialog();
                    if (isFinishing()) {
                        return;
                    }

                    showToast("保存成功");
                    finishAndNavigate();
                }

                @Override
                public void onError(BirthdayPlusException exception) {
                    dismissLoadingDialog();
                    if (isFinishing()) {
                        return;
                    }
                    finishAndNavigate();
                }
            });
        }
    }

    private void finishAndNavigate() {
        // Broadcasts the refresh action so other screens reload anniversaries before this one
        // closes.
        sendBroadcast(new Intent("com.health.updateanni"));

        // Only a newly created record navigates onward. If the user's own profile has neither a
        // name nor birth data, they are sent to fill it in first; otherwise the new record's
        // detail page opens.
        if (TextUtils.isEmpty(factUuid)) {
            Person person = MyApplication.getInstance().getMyself();
            Intent intent = new Intent();

            if (TextUtils.isEmpty(person.getName()) && !person.hasBirthData()) {
                intent.setClass(this, AddBirthActivity.class);
                intent.putExtra("type", AddBirthActivity.TYPE_SELF);
            } else {
                intent.putExtra("factUuid", anniUuid);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("anniContactNum", contactNum);
                intent.setClass(this, FactDetailActivity.class);
            }
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the contact picker and 2 the city picker; both need RESULT_OK and
        // non-null data.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if(null == data) return;

            Person person = (Person)data.getSerializableExtra("data");
            if(person != null){
                // The person fills the first slot while the note is blank, otherwise the second
                // slot.
                if(isBlank(anniEntity.getNote())){
                    profileUuid = person.getUuid();
                    anniEntity.setDateKey(person.getUuid());
                    anniEntity.setLabel(person.getName());
                }else{
                    anniEntity.setBirthKey(person.getUuid());
                    anniEntity.setCalendarType(person.getName());
                }

                // This comparison is case-sensitive, unlike the "shishi" check in loadIntent; for
                // that exact category the person's name is also stored as the ringtone field.
                if("ShiShi".equals(anniCate)){
                    anniEntity.setRingtone(person.getName());
                }
            }

            refreshContacts();
        }else if (resultCode == RESULT_OK && requestCode == 2) {
            if(null == data) return;

            City city = (City)data.getSerializableExtra("data");
            if(city != null){
                anniEntity.setTag(city.getPostalCode());
                anniEntity.setMemo(city.getFullAddress());
                tvAddress.setText(city.getFullAddress());
            }
        }
    }
}
