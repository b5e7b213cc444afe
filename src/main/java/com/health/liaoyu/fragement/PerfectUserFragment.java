/*
 * Screen where a user completes a profile (name, gender, birthday, avatar), kept in a Person
 * loaded from preferences or created empty. onActivityCreated reads fromStart, token and unionId
 * from the arguments and fetches Weixin user info to fill the avatar. Listeners set in initViews
 * drive the birth picker, the gender choice, photo capture or gallery pick, saving and skipping.
 * Camera (request code 1) and gallery (code 2) results both go to cropImage, whose result (code 6)
 * saveCroppedAvatar writes to a PNG and loadAvatar shows. save() validates the input, stores it
 * locally, sends the update without waiting for the reply, and then leaves the page.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MainFrameActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.BirthData;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.WeixinInfo;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.BitmapUtils;
import com.health.liaoyu.view.BirthDatePicker;
import com.health.statistics.StatisticsAgent;
import com.health.statistics.entity.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PerfectUserFragment extends BaseFragment {

    /**
     * Shared by the camera branch and onActivityResult: set to the full path of the capture file
     * before the camera starts, read back to build the crop Uri for request code 1, then replaced
     * with the saved PNG path.
     */
    private  String photoPath = "";
    private TextView birthView;
    private Button saveButton;
    private ImageView avatarView;
    private EditText nameInput;
    /**
     * Taken from the fromStart argument (false when absent); exitPage uses it to decide whether
     * MainFrameActivity is started before finishing.
     */
    private boolean fromStart;
    /**
     * Set in onActivityCreated, falling back to a new Person when none is saved, so the listeners
     * and save() write into it without null checks.
     */
    private Person person;  //需要修改的个人资料
    private TextView skipView;
    private RadioGroup genderGroup;
    private String unionId;
    private String token;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments to have been set on the fragment; a missing bundle would throw here.
        fromStart = bundle.getBoolean("fromStart", false);
        token = bundle.getString("token");
        unionId = bundle.getString("unionId");
        person = PrefUtils.getSavedPerson(getActivity());
        if(person==null){
            person = new Person();
        }
        // Starts loading the avatar once the views exist and the token and unionId have been taken
        // from the arguments.
        loadWeixinInfo(token, unionId);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's params are not resolved against
        // container.
        View rootView =  inflater.inflate(R.layout.fragment_perfect_user, null);
        initViews(rootView);
        return rootView;
    }

    public  void initViews(View view){
        avatarView = view.findViewById(com.health.liaoyu.R.id.avatar);
        nameInput = view.findViewById(R.id.inputname);
        birthView  = view.findViewById(R.id.inputBirth);
        saveButton = view.findViewById(R.id.saveBtn);
        skipView = view.findViewById(R.id.tv_skip);
        genderGroup = view.findViewById(R.id.radiogroup);
        birthView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showBirthPicker();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                save();
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                trackFinish("skip");
                exitPage();
            }
        });
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Male maps to 1 and female to 0; any other id leaves the gender as it was, and
                // save() stops until hasGender() is true.
                if(checkedId==R.id.male){
                    person.setGender(1);
                }else if(checkedId==R.id.female){
                    person.setGender(0);
                }
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener(){

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // The index passed back picks the branch below: item 0 launches the camera and
                // item 1 the gallery.
                DialogUtils.showListDialog(getActivity(), "", new String[] { "拍照",
                        "从相册选择" }, new int[] { -1, -2, -2 }, new DialogCallbacks.DialogClickListener() {

                    @Override
                    public void onClick(int n) {
                        switch(n)
                        {
                            case 0:
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                // The directory is rebuilt from the app-specific pictures folder
                                // on every capture. The file name is the current time to the
                                // second plus .jpg, so two captures within the same second reuse
                                // one name.
                                photoPath = MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath()
                                        + "/365Shengri/images";
                                File file;
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                                String fileName = sdf.format(new Date()) + ".jpg";

                                File f = new File(photoPath);
                                if(!f.exists())
                                    f.mkdirs();
                                file = new File(photoPath, fileName);
                                // photoPath now names the file itself, which onActivityResult
                                // needs in order to rebuild the same content Uri after the camera
                                // returns.
                                photoPath = photoPath+"/" +fileName;
                                if(getActivity() != null && !getActivity().isFinishing()) {
                                    // The camera app gets a content Uri from the FileProvider
                                    // authority instead of a raw path; onActivityResult uses the
                                    // same authority.
                                    Uri photoUri = FileProvider.getUriForFile(getActivity(), "com.health.liaoyu.fileprovider", file);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                    // Request code 1 is matched in onActivityResult, which starts
                                    // cropping the captured file.
                                    startActivityForResult(intent, 1);
                                }
                                break;
                            case 1:
                                Intent i = new Intent(Intent.ACTION_PICK, null);
                                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                try
                                {
                                    // Request code 2 returns the picked image's Uri in the result
                                    // data, and onActivityResult passes it to cropImage.
                                    startActivityForResult(i, 2);
                                }
                                catch (ActivityNotFoundException e)
                                {
                                    showToast("没有找到相册相关可用程序");
                                }
                                break;

                        }
                    }
                });

            }

        });
    }

    /**
     *
     * @param accessToken  微信token
     * @param unionId      微信用户唯一标识
     */
    public void loadWeixinInfo(String accessToken,String unionId){
        BirthdayApi.getWeixinUserInfo(accessToken,unionId, new ApiCallback<WeixinInfo>() {
            @Override
            public void onSuccess(int statusCode, WeixinInfo info) {
                if(info!=null){
                    String headurl = info.getAppId();
                    PrefUtils.saveWeixinInfo(getActivity(), headurl, info.getRemark());
                    RequestBuilder drawable = (RequestBuilder) Glide.with(PerfectUserFragment.this)
                            .load(info.getRemark())
                            .placeholder(R.drawable.default_avator);
                    drawable.into(avatarView);
                    // The application-wide Person takes the remote image only when it has no
                    // avatar yet, so an existing avatar is kept. In that case the fragment's own
                    // person gets the same URL as its head URL.
                    Person person = MyApplication.getInstance().getPerson();
                    if(StringUtils.isEmpty(person.getAvatar())) {
                        person.setAvatar(info.getRemark());
                        PerfectUserFragment.this.person.setHeadUrl(info.getRemark());
                    }
                    // The application Person is saved whether or not its avatar changed.
                    PrefUtils.savePerson(MyApplication.getInstance().getApplicationContext(), person, true);
                }
            }

            // Errors and completion need no handling; the avatar view keeps whatever the layout
            // shows.
            @Override
            public void onError(BirthdayPlusException e) {

            }

            @Override
            public void onFinish() {

            }

        });
    }

    public void showBirthPicker(){
        // When no birthday is set yet, the calendar type is seeded from the stored preference: 0
        // when lunar is preferred, 1 otherwise.
        if(!person.hasBirthday()) {
            boolean  calendar = PrefUtils.isLunarPreferred(getActivity() );
            person.setCalendarType( calendar ? 0 : 1 );
        }
        BirthDatePicker picker = new BirthDatePicker(getActivity(), person);
        // The first argument tells the picker whether a non-zero birth time is already set.
        picker.show( person.getBirthTime() != 0, new BirthDatePicker.BirthDataPickListener() {
            @Override
            public void onClick(BirthData data) {
                person.setBirthData(data);

                // The lunar preference is stored from the picked data even when no birthday
                // results, so the next empty picker opens in the same calendar.
                PrefUtils.setLunarPreferred(MyApplication.getInstance().getApplicationContext(), !person.isSolarCalendar());
                // Without a birthday, the label keeps its previous text.
                if(!person.hasBirthday()) {

                    return;
                }
                birthView.setText(person.getBirthText());
            }
        });
    }

    public void save(){
        // Every later step calls getActivity(), so the method stops when the fragment is detached
        // or its activity is closing.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }

        // Checks run in the order name, gender, birthday, and only the first failure is reported.
        // A name made only of spaces counts as empty.
        if(nameInput.getText().toString().trim().equals("")){
            showToast("请输入姓名");
            // Focusing the field and toggling the soft keyboard lets the user type the missing
            // name at once.
            nameInput.requestFocus();
            ((InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;
        }
        if(!person.hasGender()){
            showToast("请设置性别");
            return;
        }
        // The name is written into person before the birthday check, so it stays set even if save
        // stops there.
        person.setName( nameInput.getText().toString().trim() );

        if( person.hasFlag()) {
            person.setFlag(0);
        }
        if(!person.hasBirthday()) {
            showToast("请完善信息");

            return;
        }
        //save
        PrefUtils.savePerson(getActivity(), person,true);
        // Local storage is written first. The server update runs asynchronously, and its outcome
        // only sets the profile-dirty preference (false on success, true on error), so the page
        // leaves without waiting for it.
        BirthdayApi.updatePerson(getActivity(), person, new ApiCallback<BaseResp>() {
            @Override
            public void onSuccess(int arg0, BaseResp arg1) {

                PrefUtils.setProfileDirty(MyApplication.getInstance().getApplicationContext(), false);
                showToast("完善资料成功");

            }

            @Override
            public void onError(BirthdayPlusException e) {
                PrefUtils.setProfileDirty(MyApplication.getInstance().getApplicationContext(), true);
            }

            @Override
            public void onFinish() {

            }

        });
        // PersonManager listeners are told of the change right after the request starts, not after
        // it succeeds.
        PersonManager.getInstance().notifyChanged();
        // For the two channel values it checks, navigateToMainIfNeeded has already opened the main
        // screen and finished this activity. In that case the transition, tracking and event below
        // are skipped.
        if(navigateToMainIfNeeded()){
            return;
        }
        // If the main activity still exists, finishing this one returns to it; otherwise a new
        // MainFrameActivity is started in a new task first.
        if(MyApplication.getInstance().isMainActivityAlive()){
            getActivity().finish();
        }else{
            Intent intent = new Intent(getActivity(), MainFrameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            getActivity().finish();
        }
        // Applies the enter and exit animations from CommonUtils to the finish above.
        getActivity().overridePendingTransition(CommonUtils.getEnterAnim(getActivity()), CommonUtils.getExitAnim(getActivity()));
        trackFinish("save");
        CommonUtils.onEvent(getActivity(), "Finish_birth_done");
    }

    /**
     * Returns true only when the device info's channel equals one of two fixed values; in that
     * case it first starts MainFrameActivity with position 2 and finishes this activity. A null
     * info or an empty channel returns false.
     */
    public boolean navigateToMainIfNeeded(){
        DeviceInfo info = StatisticsAgent.getDeviceInfo(null);
        if(info != null && !StringUtils.isEmpty(info.getChannel())){
            if(info.getChannel().equals("2121")
                    ||  info.getChannel().equals("2120")){
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainFrameActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                int position = 2;
                intent.putExtra("position", position);
                startActivity(intent);
                getActivity().finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Used by the skip button. When the page came from the start flow, MainFrameActivity is
     * started with SINGLE_TOP and the start animations before finishing; otherwise the activity
     * just finishes.
     */
    public void exitPage(){
        if(fromStart){
            Intent intent = new Intent();
            intent.setClass(getActivity(), MainFrameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            getActivity().overridePendingTransition(CommonUtils.getStartEnterAnim(getActivity()), CommonUtils.getStartExitAnim(getActivity()));
            getActivity().finish();
        }else{

            getActivity().finish();
        }
    }

    /**
     * Asks a crop activity for a 1:1 square scaled to 300x300 and for the bitmap in the result
     * extras ("return-data"), which saveCroppedAvatar reads as "data". Request code 6 routes the
     * result there. The read-permission flag lets the crop app open the FileProvider Uri from the
     * camera branch.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, 6);
        } catch (ActivityNotFoundException e) {
            showToast("没有找到裁剪图片相关可用程序");
        }
    }

    private void saveCroppedAvatar(Intent intent){
        Bundle extras = intent.getExtras();
        String path = MyApplication.getInstance().getFilesDir().getPath() + "/365Shengri/headIcon";
        File f = new File(path);
        if(!f.exists()) f.mkdirs();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        String fileName = sdf.format(new Date()) + ".png";
        String localPath = path + "/" + fileName;

        Bitmap tempBitmap = null;
        if (extras != null)
        {
            tempBitmap = (Bitmap) extras.getParcelable("data");
            if (tempBitmap != null){
                try {
                    BitmapUtils.saveBitmap(tempBitmap, localPath);
                    photoPath = localPath;
                    person.setAvatar("file://" + localPath);
                    loadAvatar();
                }catch(IOException e){
                    e.printStackTrace();
                }

            }
        }
    }

    private void loadAvatar(){
        // Nothing is loaded when there is no person or the avatar is empty.
        if(person == null || TextUtils.isEmpty(person.getAvatar())){
            return;
        }

        String url = person.getAvatar();
        if(url.startsWith("file")){
            url = url.substring("file://".length());
        }
        RequestBuilder drawable = (RequestBuilder) Glide.with(this)
                .load(url)
                .placeholder(R.drawable.default_avator);
        drawable.into(avatarView);
    }

    /**
     * Records the Finish_birth event with its source ("skip" or "save" from the callers here);
     * nothing is recorded once detached.
     */
    public void trackFinish(String src){
        if(getActivity() != null) {
            CommonUtils.onEvent(getActivity(), "Finish_birth", src);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK are ignored for every request code.
        if(resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                // Camera: rebuilds the content Uri from photoPath, which the camera branch set to
                // the capture file.
                case 1:
                    if(resultCode == Activity.RESULT_OK){
                        cropImage(FileProvider.getUriForFile(getActivity(), "com.health.liaoyu.fileprovider", new File(photoPath)));
                    }
                    break;
                case 2:
                    // Gallery: the picked image's Uri arrives in the result data.
                    cropImage(data.getData());
                    break;
                case 6:
                    // Crop: a null intent is ignored.
                    if (data != null)
                    {
                        saveCroppedAvatar(data);
                    }
                    break;
            }
        }

    }

}
