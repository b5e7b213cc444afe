/*
 * Collects a user's name, gender, birth date and avatar after sign-in and sends them to the
 * server. onCreate reads the login extras, reports a profile-level event, then fetches the stored
 * Person; initViews runs once that fetch succeeds with data or fails, wiring listeners and asking
 * for WeChat profile data that can prefill name, gender and avatar. Every edit goes into the
 * shared person field, and saving runs onSaveClicked, an optional birth confirmation dialog,
 * saveProfile, validateInput and then submitProfile. After a save or skip, finishOrGo either opens
 * the main screen (when fromStart is set) or pops this activity, while back navigation may open
 * the login start screen instead.
 */
package com.health.liaoyu;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.ResponseData;
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.BirthData;
import com.health.liaoyu.entity.CityEntity;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.WeixinInfo;
import com.health.liaoyu.utils.AppConstants;
import com.health.liaoyu.utils.AppRefresher;
import com.health.liaoyu.utils.ActivityHelper;
import com.health.liaoyu.utils.CameraPermissionUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.TimeUtils;
import com.health.liaoyu.view.BirthDatePicker;
import com.health.liaoyu.view.HintTextView;
import com.health.statistics.entity.StatisticsHelper;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善用户信息
 */
public class NewPerfectUserActivity extends TakePhotoActivity implements
        View.OnClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.male)
    RadioButton maleRadio;
    @BindView(R.id.female)
    RadioButton femaleRadio;
    @BindView(R.id.genderGroup)
    RadioGroup genderGroup;
    @BindView(R.id.tvBirth)
    HintTextView tvBirth;
    @BindView(R.id.skip)
    TextView skip;
    @BindView(R.id.infoLayout)
    LinearLayout infoLayout;
    @BindView(R.id.iv_certifyState)
    ImageView ivCertifyState;
    @BindView(R.id.natantView)
    View natantView;
    // 当前个人信息
    private Person person;
    // 取得原始的快照
    private Person originalPerson = new Person();
    // pic
    private String photoPath;
    /**
     * Read from the "fromStart" extra. When true, leaving opens the main screen, the back key and
     * back icon open the login start screen, and saving asks to confirm a changed birth date.
     */
    protected boolean fromStart;
    /**
     * Passed with snsId to fetchWeixinInfo as its token and openId arguments.
     */
    private String token;
    private String snsId;
    private int snsType;
    /**
     * Photo helper from the parent activity; its results come back through takeSuccess and
     * takeFail.
     */
    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_perfect_user);
        ButterKnife.bind(this);
        // Extras are read before fetchPerson starts, so fromStart and token are already set when
        // its callback runs initViews.
        snsType = getIntent().getIntExtra("snsType", 0);
        snsId = getIntent().getStringExtra("snsId");
        token = getIntent().getStringExtra("token");
        fromStart = getIntent().getBooleanExtra("fromStart", false);
        takePhoto = getTakePhoto();
        // Sends the statistics event without waiting for a result.
        reportProfileLevel();
        BirthdayApi.fetchPerson(new ApiCallback<Person>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, Person data) {
                dismissLoadingDialog();
                person = data;
                // A successful call with null data skips initViews, so the save, skip, back-icon
                // and gender listeners are not installed.
                if (person == null) {
                    showToast("为知错误");
                    return;
                }
                initViews();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                // The form is still shown after an error; initViews then works on a new empty
                // Person.
                dismissLoadingDialog();
                showToast(e.getMessage());
                initViews();
            }
        });
    }

    /**
     * Builds at most one event of type 3 named profileLevel, holding common params, uid, a
     * formatted time and the channel. When there is no current person, an empty array is still
     * uploaded.
     */
    private void reportProfileLevel() {
        Person person = MyApplication.getInstance().getCurrentPerson();
        JSONArray jsonArray = new JSONArray();
        if (person != null) {
            //上报
            try {
                JSONObject resource = new JSONObject();
                resource.put("type", 3);

                JSONObject data = new JSONObject();

                StatisticsHelper.addCommonParams(data);
                data.put("uid", MyApplication.getInstance().getUserInfo().getUid());
                // The time helper is given seconds, hence the division by 1000.
                String timeStr = TimeUtils.formatTime(System.currentTimeMillis() / 1000);
                data.put("time", timeStr);
                data.put("category", "community_event");
                data.put("name", "profileLevel");

                JSONObject params = new JSONObject();
                params.put("p", AppConstants.APP_CHANNEL);
                // The city id is only added when a city is cached.
                CityEntity cachedCity = PrefUtils.getCityInfo(getApplicationContext());
                if (cachedCity != null) {
                    params.put("cityId", cachedCity.getCityId());
                }
                data.put("params", params);
                resource.put("data", data);
                jsonArray.put(resource);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        BirthdayApi.uploadEvents(jsonArray, null);
    }

    /**
     * Fills the form from person and installs listeners. Gender 1 checks male and 0 checks female;
     * any other value leaves both unchecked, which validateInput rejects unless the user picks
     * one.
     */
    private void initViews() {
        if (person == null) {
            person = new Person();
        }
        if (!TextUtils.isEmpty(person.getName())) {
            etName.setText(person.getName());
        }
        if (person.getGender() == 1) {
            maleRadio.setChecked(true);
        } else if (person.getGender() == 0) {
            femaleRadio.setChecked(true);
        }
        // Same routing as the back key in onKeyDown.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int uid = MyApplication.getInstance().getUserAccount().getUid();
                if (fromStart || PrefUtils.needShowGuide(uid)) {
                    goToGuide();
                } else {
                    finishOrGo(true);
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("您也可以到'我的-点击头像'设置生日哦！");
                finishOrGo(true);
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
        // Each radio change writes straight into person: the male id gives 1, any other id gives
        // 0.
        genderGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkId) {
                        person.setGender(checkId == R.id.male ? 1 : 0);
                    }
                });

        // Setting this replaces the debounced listener attached to tvBirth during binding; both
        // end in setBirth.
        tvBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBirth();
            }
        });
        // Runs last, so the WeChat data, when it arrives, overwrites the name and gender just
        // copied from person.
        fetchWeixinInfo(token, snsId);
        setupPlaceholder();
    }

    private void setupPlaceholder() {

    }

    @Override
    public void onClick(View v) {
        // Only etName and natantView show the real-name notice; other ids do nothing. This runs
        // only for views that have this activity set as their click listener.
        switch (v.getId()) {
            case R.id.etName:
            case R.id.natantView:
                // 实名认证后不支持修改姓名和性别
                showToast("实名认证后不支持修改姓名和性别");
                break;
            default:
                break;
        }
    }

    /**
     * On success, copies the nickname into the name field and person. Sex 2 becomes gender 0 and
     * sex 1 becomes gender 1; any other value keeps the current gender. Errors and a null info are
     * ignored.
     */
    public void fetchWeixinInfo(String token, String openId) {
        BirthdayApi.fetchWeixinInfo(token, openId, new ApiCallback<WeixinInfo>() {
            @Override
            public void onSuccess(int code, WeixinInfo info) {
                if (info != null) {
                    String nickName = info.getNickName();
                    etName.setText(nickName);
                    if (info.getSex() == 2) {
                        // 微信性别：1是男，2是女
                        person.setGender(0);
                        femaleRadio.setChecked(true);
                    } else if (info.getSex() == 1) {
                        maleRadio.setChecked(true);
                        person.setGender(1);
                    }
                    person.setName(nickName);

                    PrefUtils.saveWeixinUser(NewPerfectUserActivity.this, nickName, info.getHeadImgUrl());
                    Glide.with(NewPerfectUserActivity.this).load(info.getHeadImgUrl()).placeholder(R.drawable.default_avator)
                            .into(avatar);

                    // p is the app-wide current person, not the form's person. It gets the head
                    // image only if its avatar is empty, but it is saved either way.
                    Person p = MyApplication.getInstance().getCurrentPerson();
                    if (StringUtils.isEmpty(p.getAvatar())) {
                        p.setAvatar(info.getHeadImgUrl());
                        person.setAvatar(info.getHeadImgUrl());
                    }
                    PrefUtils.savePerson(MyApplication.getInstance().getApplicationContext(), p, true);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always returns true, so the default finish never runs. Leaving is done by
        // goToGuide, which starts the login start screen without finishing this one, or by
        // finishOrGo.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int uid = MyApplication.getInstance().getUserAccount().getUid();
            if (fromStart || PrefUtils.needShowGuide(uid)) {
                goToGuide();
            } else {
                finishOrGo(true);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @OnClick(R.id.tvBirth)
    public void setBirth() {
        // The picker is seeded with person, and the chosen value goes through applyBirth.
        new BirthDatePicker(NewPerfectUserActivity.this, person).show(false,
                new BirthDatePicker.BirthDataPickListener() {

                    @Override
                    public void onClick(BirthData data) {
                        applyBirth(data);
                    }
                });
    }

    /**
     * Rejects a date after today: picking tomorrow shows a toast and keeps the old birth data. If
     * the conversion gives null, the check is skipped and the data is stored.
     */
    private void applyBirth(BirthData data) {
        SolarDate date = data.toSolarDate();
        if (date != null && date.isAfter(SolarDate.today())) {
            showToast("日期不能大于今天哦~");
            return;
        }
        person.setBirthData(data);
        tvBirth.setText(person.getBirthText());
    }

    @OnClick(R.id.avatar)
    public void chooseAvatar() {
        DialogUtils.showItemsDialog(this, "",
                new String[]{"从相册选择", "拍照"}, new DialogCallbacks.DialogClickListener() {

                    @Override
                    public void onClick(int which) {
                        // Both choices write a 400x400 square crop to a new jpg named by timestamp
                        // under the image root. photoPath is set before the pick so that
                        // takeSuccess can find it.
                        CropOptions.Builder builder = new CropOptions.Builder();
                        builder.setOutputX(400);
                        builder.setOutputY(400);
                        builder.setAspectX(400);
                        builder.setAspectY(400);
                        builder.setWithOwnCrop(true);
                        photoPath = AppConstants.IMG_ROOT_FILE_DIR
                                + System.currentTimeMillis() + ".jpg";
                        File file = new File(photoPath);
                        // Creates the image directory on first use, so the crop output has
                        // somewhere to be written.
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        Uri imageUri = Uri.fromFile(file);
                        if (which == 0) {
                            // 从相册选择
                            takePhoto.onPickFromGalleryWithCrop(imageUri,
                                    builder.create());
                        } else {
                            // With the legacy check, the camera is probed directly and a
                            // permission dialog appears if it is unusable. Otherwise the runtime
                            // permission request in pickAvatar is used.
                            if (CommonUtils.useLegacyCameraCheck()) {
                                if (CameraPermissionUtils.isCameraUsable(NewPerfectUserActivity.this)) {
                                    takePhoto.onPickFromCaptureWithCrop(imageUri, builder.create());
                                } else {
                                    DialogUtils.showPermissionDialog(NewPerfectUserActivity.this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", Collections.singletonList(Manifest.permission.CAMERA));
                                }
                            } else {
                                pickAvatar(imageUri, builder);
                            }
                        }
                    }
                });
    }

    /**
     * Requests CAMERA at runtime and starts capture with crop once it is granted. A permanent
     * denial shows a permission dialog; any other denial shows a retry dialog, and each retry
     * press calls this method again.
     */
    private void pickAvatar(Uri imageUri, CropOptions.Builder builder) {
        NewPerfectUserActivity activity = NewPerfectUserActivity.this;
        /*
         * 拍照
         */
        AndPermission.with(activity)
                .runtime()
                .permission(Manifest.permission.CAMERA).onGranted(data -> {
            takePhoto.onPickFromCaptureWithCrop(imageUri, builder.create());
        }).onDenied(data -> {
            if (AndPermission.hasAlwaysDeniedPermission(NewPerfectUserActivity.this, Manifest.permission.CAMERA)) {
                DialogUtils.showPermissionDialog(activity, "需要拍照权限",
                        "没有拍照权限，再好的颜也拍不出来", data);
            } else {
                DialogUtils.showRetryDialog(activity, "需要拍照权限",
                        "没有拍照权限，再好的颜也拍不出来",
                        new DialogCallbacks.DialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                pickAvatar(imageUri, builder);
                            }
                        });
            }
        }).start();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }
        person.setAvatar("file://" + photoPath);
        Glide.with(this).load(photoPath).into(avatar);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        Toast.makeText(this, "failed" + msg, Toast.LENGTH_SHORT).show();
    }

    // 生日信息,生日信息由于仅能填写一次,不能修改,所以需要确认生日信息
    private void onSaveClicked() {
        // The dialog appears only in the start flow when the birth text differs from the snapshot.
        // The snapshot is updated before the dialog shows, so pressing save again after cancelling
        // skips the dialog and saves directly.
        if (fromStart && !person.getBirthText().equals(originalPerson.getBirthText())) {
            originalPerson.copyFrom(person);
            DialogUtils.showConfirmDialog(NewPerfectUserActivity.this, "确认生日信息",
                    "生日信息仅支持填写一次，确认后不支持继续修改。请确保此信息无误：" + person.getBirthText(), "取消",
                    null, "确定", this::onBirthConfirmed);
        } else {
            saveProfile();
        }
    }

    /**
     * Runs only from the dialog's confirm button; the cancel button has no listener. which is not
     * read.
     */
    private void onBirthConfirmed(int which) {
        saveProfile();
    }

    private void saveProfile() {
        // The name is copied from the text field only here; typing does not update person. A
        // failed check shows a toast and stops.
        person.setName(etName.getText().toString());
        if (!validateInput()) {
            return;
        }
        submitProfile();
    }

    private void submitProfile() {
        // On success, person-change listeners are notified and the form's person is saved locally.
        // Then finishOrGo(false) finishes this activity without a refresh broadcast. If the
        // activity is already finishing, all of that is skipped.
        LiaoyuApi.updatePerson(this, person, new ApiCallback<ResponseData>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, ResponseData data) {
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                PersonManager.getInstance().notifyChanged();
                PrefUtils.savePerson(NewPerfectUserActivity.this, person, true);
                showToast("登录成功！");
                finishOrGo(false);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                // Error 406 is silent; any other error shows its message. Either way the user
                // stays on the form.
                if (e.getCode() == 406) {
                    // 406 不提示错误
                } else {
                    showToast(e.getMessage());
                }
            }
        });
    }

    private boolean validateInput() {
        // Checks name, then gender, then birth, and toasts only the first one that is missing.
        // Gender must be exactly 0 or 1.
        if (StringUtils.isEmpty(person.getName())) {
            showToast("请完善姓名");
            return false;
        } else if (person.getGender() != 0 && person.getGender() != 1) {
            showToast("请完善性别");
            return false;
        } else if (!person.hasBirthData()) {
            showToast("请完善生日信息");
            return false;
        }
        return true;
    }

    /**
     * Marks the main screen as entered and opens it single-top with the app's transition. It then
     * pops this activity from the helper's stack and calls the helper to finish activities.
     */
    protected void goToMainFrame() {
        PrefUtils.setMainEntered(getApplicationContext());
        Intent intent = new Intent();
        intent.setClass(NewPerfectUserActivity.this, MainFrameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        overridePendingTransition(CommonUtils.getEnterAnim(getApplicationContext()),
                CommonUtils.getExitAnim(getApplicationContext()));
        ActivityHelper.popActivity(NewPerfectUserActivity.this);
        ActivityHelper.finishActivities(NewPerfectUserActivity.this);
    }

    /**
     * Marks the guide as entered, opens the login start screen and broadcasts an app refresh.
     */
    private void goToGuide() {
        PrefUtils.setGuideEntered(this);
        Intent intent = new Intent();
        intent.setClass(this, LoginStartActivity.class);
        startActivity(intent);
        AppRefresher.notifyRefresh(this);
    }

    /**
     * return to mainframe activity or finish self
     */
    private void finishOrGo(boolean sendAppRefreshMessage) {
        // fromStart opens the main screen; otherwise this activity is popped from the helper's
        // stack.
        if (fromStart) {
            goToMainFrame();
        } else {
            ActivityHelper.popActivity(NewPerfectUserActivity.this);
        }
        // true broadcasts an app refresh instead of calling finish, and false calls finish
        // directly. Skip and back pass true; a successful save passes false.
        if (sendAppRefreshMessage) {
            AppRefresher.notifyRefresh(NewPerfectUserActivity.this);
        } else {
            finish();
        }
    }

}
