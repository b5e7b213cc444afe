/*
 * Edit form for a Person profile whose avatar, gender, birth date and address are filled through
 * pickers and dialogs. onCreate binds the views, then loadCityData builds province and city lookup
 * tables from CityDao and attaches every click listener. For the avatar, a camera result (request
 * 1) or gallery result (request 2) goes to startCrop, and the crop result (request 6) goes to
 * saveCroppedAvatar, which writes the bitmap to a file and displays it. imagePath is shared
 * between these steps: it holds the camera output file until the crop result replaces it with the
 * saved avatar file.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.dao.CityDao;
import com.health.liaoyu.entity.BirthData;
import com.health.liaoyu.entity.CityEntity;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.BitmapUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.view.BirthDatePicker;
import com.health.liaoyu.view.CityPickerDialog;
import com.health.liaoyu.view.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class LuckChanceEditInfoActivity extends Activity {

    /**
     * Collects the values picked on this screen; listeners update it as the user edits.
     */
    Person person = new Person();

    private ImageView avatarView;
    private EditText nicknameEdit;
    private TextView genderView;
    private TextView birthView;
    private TextView addressView;
    private EditText signatureEdit;
    private EditText favoriteEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.luck_edit_info_layout);

        avatarView = (ImageView) findViewById(R.id.avatar);
        nicknameEdit = (EditText) findViewById(R.id.nickname);
        genderView = (TextView) findViewById(R.id.gender);
        birthView = (TextView) findViewById(R.id.birth);
        addressView = (TextView) findViewById(R.id.address);
        signatureEdit = (EditText) findViewById(R.id.signature);
        favoriteEdit = (EditText) findViewById(R.id.fav);

        loadCityData();

        setupDefaults();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);

        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored.
        if (resultCode == RESULT_OK) {
            // 获取拍照照片，通过裁剪裁剪后作为头像
            if (requestCode == 1) {
                // The camera wrote to imagePath, set before launch, so no result data is needed
                // here; the file is turned into a content URI under the package's ".fileprovider"
                // authority so the crop activity can read it.
                File file = new File(imagePath);
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                startCrop(uri);
            }

            // 获取裁剪后的头像，保存到本地文件并显示
            if (requestCode == 6 && imageReturnIntent != null) {
                saveCroppedAvatar(imageReturnIntent);
            }

            // 获取相册选择的照片，通过裁剪后作为头像
            if (requestCode == 2 && imageReturnIntent != null) {
                startCrop(imageReturnIntent.getData());
            }
        }
    }

    /**
     * The cropped image arrives as a Bitmap in the "data" extra because startCrop asks for
     * return-data; it is written under the app's files directory in 365Shengri/headIcon, named
     * from the current time.
     */
    private void saveCroppedAvatar(Intent imageReturnIntent) {
        Bundle extras = imageReturnIntent.getExtras();
        String path = MyApplication.getInstance().getFilesDir().getPath()
                + "/365Shengri/headIcon";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String dateFormat = new SimpleDateFormat("").format(new Date());
        String fileName = dateFormat + ".png";
        String photoPath = path + "/" + fileName;

        // If the extras or the bitmap are missing, nothing is saved and imagePath and the avatar
        // stay as they were.
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");

            if (photo != null) {
                try {
                    // 保存到本地文件
                    BitmapUtils.saveBitmap(photo, photoPath);

                    imagePath = photoPath;

                    person.setAvatar("file://" + imagePath);
                    // The saved file is decoded again and turned into the avatar-shaped bitmap
                    // before display.
                    Bitmap bp = BitmapFactory.decodeFile(imagePath);
                    avatarView.setImageBitmap(BitmapUtils.toAvatarBitmap(bp));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Province names in CityDao order; a picker column index is an index into this list.
     */
    ArrayList<String> provinceNames = new ArrayList<String>();
    /**
     * Maps each province name to its city names, in the order CityDao returns them.
     */
    HashMap<String, ArrayList<String>> cityNamesByProvince = new HashMap<String, ArrayList<String>>();
    /**
     * City entities keyed by name; a later city with the same name replaces an earlier one.
     */
    HashMap<String, CityEntity> citiesByName = new HashMap<String, CityEntity>();

    /**
     * Must run after the views are bound in onCreate, because besides loading city data it sets
     * the click listeners on those views.
     */
    public void loadCityData() {
        for (CityEntity each : CityDao.getInstance(this.getApplicationContext())
                .getAllCities()) {
            citiesByName.put(each.getName(), each);
        }

        // Replaces the initial empty list with the names from CityDao.
        provinceNames = CityDao.getInstance(this.getApplicationContext()).getProvinceNames();

        for (String provinceName : provinceNames) {
            ArrayList<CityEntity> cities = CityDao.getInstance(
                    this.getApplicationContext()).getCitiesOfProvince(provinceName);

            // Provinces with no cities get no entry, so a lookup for them returns null.
            if (cities.size() > 0) {
                ArrayList<String> cityNames = new ArrayList<String>();
                for (CityEntity each : cities) {
                    cityNames.add(each.getName());
                }
                cityNamesByProvince.put(provinceName, cityNames);
            }
        }

        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                Toast t = Toast.makeText(getApplicationContext(), "hello", Toast.LENGTH_SHORT);
                t.show();
                VdsAgent.showToast(t);

                // Toggles the gender code: 0 becomes 1, and any other value becomes 0 (1 becomes
                // 0, 2 becomes 0).
                person.setGender((person.getGender() == 0 ? 1 : 0));
                genderView.setText(person.isMale() ? "" : "");
            }
        });

        birthView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BirthDatePicker birthDatePicker = new BirthDatePicker(LuckChanceEditInfoActivity.this);
                birthDatePicker.show(false, new BirthDatePicker.BirthDataPickListener() {
                    @Override
                    public void onClick(BirthData birthData) {
                        person.setBirthData(birthData);
                        // Shows the lunar text when the picked date is lunar, otherwise the solar
                        // text.
                        birthView.setText(birthData.isLunar() ? birthData.getLunarText() : birthData.getSolarText());
                    }
                });
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showSelectPicOption();
            }
        });

        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                final CityPickerDialog cityPicker = new CityPickerDialog(LuckChanceEditInfoActivity.this);

                // The second column starts with the first province's cities, so this needs at
                // least one province in provinceNames.
                cityPicker.setFirstOptions(provinceNames);
                cityPicker.setMode(1);
                cityPicker.setSecondOptions(cityNamesByProvince.get(provinceNames.get(0)));
                cityPicker.show();
                cityPicker.setOnCitySelectedListener(new CityPickerDialog.OnCitySelectedListener() {

                    @Override
                    public void onCitySelected(WheelView wheelView, int row, int column) {
                        // The column value is used as a province index to reload the second column
                        // with that province's cities.
                        cityPicker.updateSecondOptions(cityNamesByProvince.get(provinceNames.get(column)));
                    }
                });

                cityPicker.setOnOptionsSelectedListener(new CityPickerDialog.OnOptionsSelectedListener() {

                    @Override
                    public void onOptionsSelected(int options1, int option2) {
                        // options1 indexes provinceNames and option2 indexes that province's city
                        // list; for example 2 and 5 give the sixth city of the third province,
                        // appended to the province name for display.
                        String provinceName = provinceNames.get(options1);
                        String cityName = ""
                                + cityNamesByProvince.get(
                                provinceNames.get(options1)).get(option2);

                        addressView.setText(provinceName + cityName);
                    }

                    @Override
                    public void onOptionsSelected(int options1) {
                    }
                });
            }
        });

    }

    public void setupDefaults() {
    }

    /**
     * Path of the current avatar image: the camera output file while capturing, then the saved
     * cropped file.
     */
    private String imagePath = "";

    /**
     * Shows a two-item list dialog: index 0 launches the camera and index 1 opens the gallery
     * picker.
     */
    private void showSelectPicOption() {
        DialogUtils.showListDialog(this, "", new String[] { "", "\u4ece\u76f8\u518c\u4e2d\u9009\u53d6" },
                new DialogCallbacks.DialogClickListener() {

                    @Override
                    public void onClick(int which) {
                        if (which == 0) {
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                            // imagePath first holds the directory and is extended with the file
                            // name below, so onActivityResult later reads the full file path.
                            imagePath = MyApplication.getInstance().getFilesDir()
                                    .getPath() + "/365Shengri/images";
                            String dateFormat = new SimpleDateFormat("")
                                    .format(new Date());
                            String fileName = dateFormat + ".jpg";
                            File outdir = new File(imagePath);
                            if (!outdir.exists()) {
                                outdir.mkdirs();
                            }
                            File f = new File(imagePath, fileName);
                            imagePath = imagePath + "/" + fileName;
                            // EXTRA_OUTPUT makes the camera write the full image to this
                            // FileProvider URI instead of returning it in the result intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(LuckChanceEditInfoActivity.this, getPackageName() + ".fileprovider", f));
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            startActivityForResult(intent, 1);
                        } else if (which == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            // If no app can handle the pick intent, a long toast is shown and
                            // nothing else happens.
                            try {
                                startActivityForResult(intent, 2);
                            } catch (ActivityNotFoundException exception) {
                                Toast toast = Toast.makeText(
                                        getApplicationContext(), "\u6ca1\u6709\u627e\u5230\u76f8\u518c\u76f8\u5173\u53ef\u7528\u7a0b\u5e8f",
                                        Toast.LENGTH_LONG);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }
                        }
                    }
                });
    }

    /**
     * Launches the system crop action with a 1:1 aspect ratio and a 150x150 output returned inline
     * as a bitmap; its result comes back under request code 6 and is handled by saveCroppedAvatar.
     */
    public void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Grants read access to the passed URI, which the crop app needs for FileProvider URIs
        // from the camera step.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, 6);
        } catch (ActivityNotFoundException exception) {
            Toast toast = Toast.makeText(getApplicationContext(), "没有找到裁剪图片相关可用程序", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Session tracking is paired: onResume calls MobclickAgent.onResume and onPause calls
        // MobclickAgent.onPause.
        MobclickAgent.onResume(this);
    }

    String pageName = "LuckChanceEditInfoActivity";

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        // Also ends the analytics page named by pageName on every pause.
        MobclickAgent.onPageEnd(pageName);
    }
}
