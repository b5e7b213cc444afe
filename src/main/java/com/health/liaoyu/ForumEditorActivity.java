/*
 * Edits the current user's profile. It loads the profile for the application's account uid, binds
 * the shared Person to the labelled views, and launches one sub-editor activity per field, each
 * with its own request code. onActivityResult writes each returned value back into the Person and
 * rebinds it. Saving either sends the Person straight to the server or, in multi-image mode, first
 * walks the draggable image grid one slot at a time, uploading local files, and then saves. The
 * back button and the back key both ask for confirmation only after some editor has returned
 * RESULT_OK.
 */
package com.health.liaoyu;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.response.HomepageData;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.City;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.ActivityHelper;
import com.health.liaoyu.utils.AppConstants;
import com.health.liaoyu.utils.CameraPermissionUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.upload.QiniuUploader;
import com.health.liaoyu.view.DragSquareImage.DraggableSquareView;
import com.health.liaoyu.view.DragSquareImage.DragSquareHelper;
import com.health.liaoyu.view.SquareChangeListener;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 绽放编辑页
 */

public class ForumEditorActivity extends TakePhotoActivity implements View.OnClickListener {

    /**
     * Shown instead of avatarLayout only when the person's showMultiImage is 1; the grid's first
     * slot holds the avatar.
     */
    @BindView(R.id.dragSquare)
    DraggableSquareView dragSquare;
    @BindView(R.id.avatar_layout)
    LinearLayout avatarLayout;
    @BindView(R.id.avatar)
    CircleImageView avatar;        //头像
    @BindView(R.id.tv_nickName)
    TextView tvNickName;           //昵称
    @BindView(R.id.tv_sign)
    TextView tvSign;               //绽放宣言
    @BindView(R.id.tv_label)
    TextView tvLabel;              //标签
    @BindView(R.id.tv_birth)
    TextView tvBirth;              //生日
    @BindView(R.id.tv_hometown)
    TextView tvHometown;           //家乡
    @BindView(R.id.tv_address)
    TextView tvAddress;            //所在地
    @BindView(R.id.tv_emotion)
    TextView tvEmotion;            //感情
    @BindView(R.id.tv_vocation)
    TextView tvVocation;           //绽放心语
    @BindView(R.id.tv_voice)
    TextView tvVoice;              //语音介绍
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.voiceLine)
    View voiceLine;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView  tvSex;
    @BindView(R.id.voiceLayout)
    LinearLayout voiceLayout;


    /**
     * Obtained from the base activity in initView; chooseAvatar hands it the target file and the
     * crop options.
     */
    private TakePhoto takePhoto;
    /**
     * Initialized when the activity object is constructed, before onCreate; bindPerson can later
     * replace it with another instance, as the birthday result does.
     */
    private Person person = MyApplication.getInstance().getSelfPerson();
    /**
     * Set in chooseAvatar before gallery or camera is launched, so takeSuccess knows which file
     * the cropped image was written to.
     */
    private String photoPath;
    /**
     * Cursor into the helper's image list during the upload chain; slot 0 is the avatar and is
     * never uploaded.
     */
    private int uploadIndex = 0;
    /**
     * Collects the remote URLs for slots 1 and up, in grid order, with empty slots skipped; it
     * becomes the person's image list once every slot has been visited.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    private DragSquareHelper squareImageHelper;
    /**
     * Makes the grid receive images only on the first multi-image bind, so later rebinds do not
     * overwrite the user's reordering or additions.
     */
    private boolean imagesLoaded;    // 是否是第一次加载多图
    /**
     * Set to true by any RESULT_OK in onActivityResult; handleBackPress reads it.
     */
    private boolean edited = false;   // 资料是否编辑过,如果还没编辑过,直接退出,不需要提示


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_editor);
        // Must run before initData and initView, because both of them, and the load callback, use
        // the bound views.
        ButterKnife.bind(this);

        initData();
        initView();
    }

    private void initView() {
        takePhoto = getTakePhoto();
        tvVoice.setText(Html.fromHtml("<font color='#ff3939'>*</font> 语音介绍"));
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // squareImageHelper stays null until bindPerson sees multi-image mode, so before
                // the profile has loaded this falls back to a direct save.
                if (person.getShowMultiImage() == 1 && squareImageHelper != null) {
                    // The cursor and URL list are reset so that a second press, for example after
                    // a failed upload, restarts from slot 0 without duplicate URLs.
                    uploadIndex = 0;
                    uploadedUrls.clear();
                    uploadImages();
                } else {
                    saveProfile();
                }
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseAvatar();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        tvNickName.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvBirth.setOnClickListener(this);
        tvSign.setOnClickListener(this);
        tvEmotion.setOnClickListener(this);
        tvHometown.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvVocation.setOnClickListener(this);
        tvLabel.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
    }

    private void initData() {
        loadPersonInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                pickAddress();
                break;
            case R.id.tv_birth:
                editBirth();
                break;
            case R.id.tv_emotion:
                editEmotion();
                break;
            case R.id.tv_hometown:
                pickHometown();
                break;
            case R.id.tv_label:
                editLabels();
                break;
            case R.id.tv_name:
                if (person != null) {
                    // For the name editor the type and request code are both 2, and for the
                    // nickname editor both are 1; onActivityResult branches only on the request
                    // code.
                    startNameEditor(2, person.getName(), 2);
                }
                break;
            case R.id.tv_nickName:
                if (person != null) {
                    startNameEditor(1, person.getNickname(), 1);
                }
                break;
            case R.id.tv_sex:
                editSex();
                break;
            case R.id.tv_sign:
                editSignature();
                break;
            case R.id.voiceLayout:
                openVoiceIntroduction();
                break;
            case R.id.tv_vocation:
                editProfession();
                break;
        }
    }

    /**
     * The name extra is added only when non-empty, so the editor sees no extra at all for an unset
     * name.
     */
    private void startNameEditor(int type, String name, int requestCode) {
        Intent i = new Intent(this, SetNameActivity.class);
        i.putExtra("type", type);
        if (!TextUtils.isEmpty(name)) {
            i.putExtra("name", name);
        }
        startActivityForResult(i, requestCode);
    }

    private void editSex() {
        if (person == null) {
            return;
        }
        // A gender of -1 means unset, and only then does the sex editor open, with request code 3.
        // Once set, the user only gets a toast saying gender cannot be changed.
        if (person.getGender() == -1) {
            startActivityForResult(new Intent(this, SetSexActivity.class), 3);
        } else if (person.getGender() != -1) {
            showToast("性别设置后不可修改");
        }
    }

    private void editSignature() {
        Intent i = new Intent(this, SetSignatureActivity.class);
        if (person != null) {
            i.putExtra("signature", person.getSignature());
        }
        startActivityForResult(i, 4);
    }

    //设置心语
    private void editProfession() {
        Intent i = new Intent(this, SetProfessionActivity.class);
        startActivityForResult(i, 5);
    }

    //设置生日
    private void editBirth() {
        Intent i = new Intent(this, SetBirthActivity.class);
        i.putExtra("person", person);
        startActivityForResult(i, 6);
    }

    //设置感情
    private void editEmotion() {
        Intent i = new Intent(this, SetEmotionActivity.class);
        // The current emotion is passed so the editor can show it; the result comes back under
        // request code 7.
        i.putExtra("emotion", person.getEmotion());
        startActivityForResult(i, 7);
    }

    public void pickHometown() {
        Intent i = new Intent();
        i.setClass(this, PickCityActivity.class);
        // Hometown and current location use the same city picker, told apart only by request code
        // 8 here and 9 in pickAddress.
        startActivityForResult(i, 8);
    }

    public void pickAddress() {
        Intent i = new Intent();
        i.setClass(this, PickCityActivity.class);
        startActivityForResult(i, 9);
    }

    //编辑标签页
    public void editLabels() {
        // The label editor needs a gender, so with gender unset (-1) the tap does nothing.
        if (person.getGender() == -1) {
            return;
        }
        Intent i = new Intent(this, SetLabelActivity.class);
        i.putExtra("gender", person.getGender());
        i.putStringArrayListExtra("labels", person.getLabels());
        startActivityForResult(i, 10);
    }

    //语音介绍
    private void openVoiceIntroduction() {
        Intent i = new Intent();
        i.setClass(this, VoiceIntroductionActivity.class);
        startActivityForResult(i, 12);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (person == null) {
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

    public void chooseAvatar() {
        // Index 0 of the list is the gallery; any other choice goes to the camera.
        DialogUtils.showListDialog(this, "", new String[]{"从相册选择", "拍照"}, which -> {
            CropOptions.Builder builder = new CropOptions.Builder();
            // The crop is 400 by 400 pixels, and the equal aspect values make it 1:1.
            builder.setOutputX(400);
            builder.setOutputY(400);
            builder.setAspectX(400);
            builder.setAspectY(400);
            builder.setWithOwnCrop(true);
            // A timestamped name gives each pick its own file, and the parent directory is created
            // if it is missing.
            photoPath = AppConstants.PHOTO_DIR + System.currentTimeMillis() + ".jpg";
            File file = new File(photoPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Uri imageUri = Uri.fromFile(file);
            if (which == 0) {
                takePhoto.onPickFromGalleryWithCrop(imageUri, builder.create());
            } else {
                // When useSystemCameraCheck is true, the existing permission is only checked and a
                // denied dialog is shown without asking. Otherwise the runtime request flow runs.
                if (CommonUtils.useSystemCameraCheck()) {
                    if (CameraPermissionUtils.hasCameraPermission(this)) {
                        takePhoto.onPickFromCaptureWithCrop(imageUri, builder.create());
                    } else {
                        DialogUtils.showPermissionDeniedDialog(this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", Collections.singletonList(Manifest.permission.CAMERA));
                    }
                } else {
                    requestCameraPermission(imageUri, builder);
                }
            }
        });
    }

    // 申请相机权限，被拒后可再次申请
    private void requestCameraPermission(Uri imageUri, CropOptions.Builder builder) {
        // On grant, capture starts with the same file and crop. If the permission was always
        // denied, the denied dialog is shown. Otherwise a rationale dialog appears whose confirm
        // calls this method again, so the user can be asked repeatedly.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(permissions -> {
                    takePhoto.onPickFromCaptureWithCrop(imageUri, builder.create());
                })
                .onDenied(permissions -> {
                    if (AndPermission.hasAlwaysDeniedPermission(this, new String[]{Manifest.permission.CAMERA})) {
                        DialogUtils.showPermissionDeniedDialog(ForumEditorActivity.this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", permissions);
                    } else {
                        DialogUtils.showPermissionRationaleDialog(ForumEditorActivity.this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", i -> requestCameraPermission(imageUri, builder));
                    }
                })
                .start();
    }

    private void loadPersonInfo() {
        // The numeric uid is turned into a string by concatenating it with an empty string.
        LiaoyuApi.loadUserProfile(MyApplication.getInstance().getUserAccount().getUid() + "", new ApiCallback<HomepageData>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, HomepageData homepageData) {
                dismissLoadingDialog();
                // The loading dialog is dismissed first, so nothing stays on screen even when the
                // result is dropped.
                if (isFinishing() || homepageData == null) {
                    return;
                }
                // Only the nickname, detail flag and status are taken from the server. detailFlag
                // is 0 when the detail has extra data and 1 otherwise. Every other bound field
                // comes from the Person the application already held.
                if (person != null){
                    person.setNickname(homepageData.getUser().getNickname());
                    if (homepageData.getDetail().getExtra() != null){
                        person.setDetailFlag(0);
                    } else {
                        person.setDetailFlag(1);
                    }
                    person.setStatus(0);
                }
                setTextIfNotEmpty(homepageData.getUser().getNickname(), tvNickName);
                bindPerson(person);
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
            }
        });
    }

    private void saveProfile() {
        if (person == null) return;
        BirthdayApi.updateProfile(this, person, new ApiCallback<BaseResp>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int i, BaseResp baseResp) {
                dismissLoadingDialog();
                if (isFinishing() || baseResp == null) {
                    return;
                }

                ActivityHelper.notifyProfileUpdated(ForumEditorActivity.this);
                PersonManager.getInstance().notifyChanged();
                // The notice dialog appears only when notices are enabled and the server returned
                // a non-empty notice; confirming it finishes with the result, as the plain path
                // does.
                if (baseResp != null && CommonUtils.isNoticeEnabled() && !TextUtils.isEmpty(baseResp.getString("notice"))) {
                    DialogUtils.showNoticeDialog(ForumEditorActivity.this, baseResp.getString("notice"), "确定", which -> finishWithResult());
                } else {
                    finishWithResult();
                }

            }

            @Override
            public void onError(BirthdayPlusException e) {
                // When the activity is finishing, this returns before dismissing the loading
                // dialog.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // 406 不提示
                if (e.getCode() == 406) {
                    return;
                }
                showToast(e.getMessage());
            }
        });
    }

    private void bindPerson(Person person) {
        if (person == null) return;
        // Assigning the argument lets a result carrying a new Person, such as the birthday
        // editor's, become the instance that later saves use.
        this.person = person;
        if (this.person.getShowMultiImage() == 1) {
            dragSquare.setVisibility(View.VISIBLE);
            avatarLayout.setVisibility(View.GONE);
            // A new helper and listener are created on every bind in multi-image mode, but the
            // images are handed over only once because of imagesLoaded.
            squareImageHelper = new DragSquareHelper(this, dragSquare);
            squareImageHelper.setListener(new SquareChangeListener(this));
            if (!imagesLoaded) {
                imagesLoaded = true;
                // The avatar goes first, followed by the gallery images, which matches
                // uploadImages treating slot 0 as the avatar.
                ArrayList<String> images = new ArrayList<>();
                images.add(person.getAvatar());
                images.addAll(this.person.getImages());
                squareImageHelper.setImages(images);
            }
        } else {
            dragSquare.setVisibility(View.GONE);
            avatarLayout.setVisibility(View.VISIBLE);
            String profile = null;
            // Without an avatar URL the view keeps whatever image the layout gives it.
            if (!TextUtils.isEmpty(person.getAvatar())) {
                profile = person.getAvatar();
                Glide.with(this).load(profile).centerCrop().into(avatar);
            }
        }
        if (this.person.getShowVoice() == 1) {// 显示本人语音
            voiceLayout.setVisibility(View.VISIBLE);
            voiceLine.setVisibility(View.VISIBLE);
        } else {
            voiceLayout.setVisibility(View.GONE);
            voiceLine.setVisibility(View.GONE);
        }
        setTextIfNotEmpty(person.getNickname(), tvNickName);
        setTextIfNotEmpty(person.getName(), tvName);
        // A gender of 1 shows 男 and any other set value shows 女. For -1 the string stays empty, so
        // setTextIfNotEmpty leaves the view unchanged.
        StringBuilder sex = new StringBuilder();
        if (person.getGender() != -1) {
            sex.append(person.getGender() == 1 ? "男" : "女");
        }
        setTextIfNotEmpty(sex.toString(), tvSex);
        if (person.hasBirthday()) {
            setTextIfNotEmpty(person.getBirthday().getDisplayDate(), tvBirth);
        }
        //绽放宣言
        setTextIfNotEmpty(person.getSignature(), tvSign); //个性签名
        if (person.getHometown() != null) {
            setTextIfNotEmpty(person.getHometown().getDisplayName(), tvHometown);
        }
        // The chosen location takes precedence over the local city; when both are empty the
        // address view is not touched.
        if (!TextUtils.isEmpty(person.getLocation())) {
            setTextIfNotEmpty(person.getLocation(), tvAddress);
        } else if (!TextUtils.isEmpty(person.getLocalCity())) {
            setTextIfNotEmpty(person.getLocalCity(), tvAddress);
        }
        setTextIfNotEmpty(person.getEmotion(), tvEmotion);
        setTextIfNotEmpty(person.getProfession(), tvVocation); //绽放心语
        if ((person.getLabels() != null) && (person.getLabels().size() > 0)) {
            StringBuilder builder = new StringBuilder();
            // Each label is followed by a space, so ["a","b"] displays as "a b " with a trailing
            // space.
            for (String label : person.getLabels()) {
                builder.append(label + " ");
            }
            setTextIfNotEmpty(builder.toString(), tvLabel);
        }
    }

    private void setTextIfNotEmpty(String content, TextView textView) {
        // Empty or null content leaves the previous text in place, so clearing a value never
        // blanks its view.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }
    }

    private void uploadImages() {

        if (uploadIndex == 0) {
            showLoadingDialog();
            // The avatar is copied from slot 0 as it is and is not uploaded by this chain.
            person.setAvatar(squareImageHelper.getImages().get(uploadIndex));
            uploadIndex += 1;
            uploadImages();
        } else if (uploadIndex < squareImageHelper.getImages().size()) {
            String image = squareImageHelper.getImages().get(uploadIndex);
            if (TextUtils.isEmpty(image)) {
                uploadIndex += 1;
                uploadImages();
            } else if (image.startsWith("file")) {
                QiniuUploader.uploadImage(MyApplication.getInstance().getApplicationContext(), image.substring(7), "", new ApiCallback<QiniuUploadResp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int i, QiniuUploadResp qiniuUploadResp) {
                        // The next step runs from inside the upload callback, so uploads happen
                        // strictly one after another.
                        uploadedUrls.add(qiniuUploadResp.getUrl());
                        uploadIndex += 1;
                        uploadImages();
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        // A failure ends the chain with uploadIndex left where it was; the next
                        // press of save resets it and starts again.
                        showToast("图片上传失败，请检查网络");
                        dismissLoadingDialog();
                    }
                });
            } else {
                uploadedUrls.add(image);
                uploadIndex += 1;
                uploadImages();
            }

        } else {
            // This loading dialog is dismissed before saveProfile shows its own.
            dismissLoadingDialog();
            person.setImages(uploadedUrls);
            saveProfile();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that it goes through the same unsaved-changes check as
        // the back icon.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBackPress() {
        // With no RESULT_OK received from any editor, the screen closes without a prompt.
        if (!edited) {
            finish();
            return;
        }
        // Confirm finishes the activity without saving, and Cancel does nothing, leaving the user
        // on the page.
        DialogUtils.showConfirmDialog(this, "提醒",
                "您有未保存的信息，确定退出吗？",
                "确定",
                new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        finish();
                    }
                },
                "取消",
                new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onClick(int which) {

                    }
                });
    }

    private void finishWithResult() {
        // RESULT_OK tells the caller that the profile was actually saved, not just closed.
        ActivityHelper.notifyProfileSaved(this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the image grid exists, it receives the result in place of the superclass; either
        // way the field handling below still runs.
        if (squareImageHelper != null) squareImageHelper.onActivityResult(requestCode, resultCode, data);
        else super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any successful result marks the page as edited, including results meant for the
            // image grid.
            edited = true;
            if (requestCode == 1) {//设置昵称
                String name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    person.setNickname(name);
                    PrefUtils.saveNickname(name);
                    bindPerson(person);
                }

            } else if (requestCode == 2) {//设置姓名

                String name = data.getStringExtra("name");
                // The name editor may also return a gender, which is applied only when it is not
                // -1.
                int gender = data.getIntExtra("gender", -1);
                if (gender != -1) {
                    person.setGender(gender);
                }
                if (!TextUtils.isEmpty(name)) {
                    person.setName(name);
                    bindPerson(person);
                }

            } else if (requestCode == 3 || requestCode == 11) {//设置性别
                // Request codes 3 and 11 both carry the chosen gender; when the extra is missing,
                // gender becomes -1.
                int setSex = data.getIntExtra("gender", -1);
                person.setGender(setSex);
                bindPerson(person);
            } else if (requestCode == 4) {//设置绽放宣言
                String signature = data.getStringExtra("signature");
                person.setSignature(signature);
                bindPerson(person);
            } else if (requestCode == 5) {//设置绽放心语
                String profession = data.getStringExtra("profession");
                person.setProfession(profession);
                bindPerson(person);
            } else if (requestCode == 6) {
                //设置生日
                Person p = (Person) data.getSerializableExtra("person");
                if (p != null) {
                    bindPerson(p);
                }
            } else if (requestCode == 7) {//设置感情
                String emotion = data.getStringExtra("emotion");
                person.setEmotion(emotion);
                bindPerson(person);
            } else if (requestCode == 8) {                  //设置家乡
                // Hometown stores the whole City object, while request code 9 keeps only the city
                // name.
                if (data == null) {
                    return;
                }
                City city = (City) data.getSerializableExtra("data");
                person.setHometown(city);
                bindPerson(person);
            } else if (requestCode == 9) {       //设置所在地
                if (data == null) {
                    return;
                }
                City city = (City) data.getSerializableExtra("data");
                // Only the city name is kept as the location string, which bindPerson prefers over
                // the local city.
                person.setLocation(city.getCityName());
                bindPerson(person);
            } else if (requestCode == 10) {
                // The editor's labels replace the previous list completely.
                ArrayList<String> labels = (ArrayList<String>) data.getSerializableExtra("labels");
                person.setLabels(labels);
                bindPerson(person);
            } else if (requestCode == 12) {                  //设置音频url
                if (data == null) {
                    return;
                }
                String audioUrl = data.getStringExtra("audioUrl");
                // The audio URL is stored for the next save, but nothing is rebound because no
                // view shows it.
                person.setAudioUrl(audioUrl);
            }
        }
    }
}
