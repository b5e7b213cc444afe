/*
 * Shows the user's numerology effect page, but only after the user is logged in and has a valid
 * birthday profile; otherwise it routes to login or to the birthday form and resumes setup when
 * that form returns. Setup loads two header images, points both the QR image and the test button
 * at one share flow, and fetches share records. The share flow is a chain of callbacks: share info
 * gives a path, the path becomes a short URL, the short URL plus the user's uuid and avatar
 * becomes an image URL, and that URL opens ShareGameActivity. Share records, when present, trigger
 * a second request for a signed effect score per record, and RecordAdapter draws each record with
 * its label and stars.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.NumerologyEffectResp;
import com.health.liaoyu.api.ShareRecordResp;
import com.health.liaoyu.api.ShortUrlResp;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.ShareEntity;
import com.health.liaoyu.entity.SnsEntity;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 命理影响
 */
public class NumerologyActivity extends BaseActivity {

    /**
     * Bound by ButterKnife.bind in onCreate through the generated binding class; these are null
     * before that call.
     */
    @BindView(R.id.iv_qrCode)
    ImageView ivQRCode;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.btn_lifeTest)
    Button btnLifeTest;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.list_test)
    MyListView listTest;
    @BindView(R.id.iv_explain)
    ImageView ivExplain;

    /**
     * Loaded by Glide in setupViews into ivBg and ivExplain.
     */
    private static String bgImageUrl = "https://static.appcdn.example/uploads/image/baike/baike_list/mingliTop.png";
    private static String explainImageUrl = "https://static.appcdn.example/uploads/game/find/ssss.png";

    /**
     * Current user's profile, read in onCreate and again after the birthday form returns;
     * uploadShareImage and loadEffects read it.
     */
    private Person person;
    /**
     * Replaced only by a non-empty share-records response, then handed to RecordAdapter.
     */
    private ArrayList<Person> records = new ArrayList<>();
    /**
     * Signed star count per record, keyed by each Person's effect key.
     */
    private HashMap<String, Integer> effectMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.numerlogy_layout);
        ButterKnife.bind(this);
        setTitle("命理影响");

        // Login is checked before the profile, and neither redirect calls setupViews, so no
        // requests start; gotoLogin finishes this page, while gotoAddBirth keeps it open to wait
        // for onActivityResult.
        if (!MyApplication.getInstance().isLoggedIn()) {
            gotoLogin();
        } else {
            person = MyApplication.getInstance().getUserPerson();
            if (person == null || !person.isValid()) {
                gotoAddBirth();
            } else {
                setupViews();
            }
        }
    }

    // 设置页面
    private void setupViews() {
        // 加载详情图片
        Glide.with(this).load(bgImageUrl).placeholder(R.drawable.default_img_big).centerCrop().into(ivBg);
        // Each placeholder stays visible until its remote image loads.
        Glide.with(this).load(explainImageUrl).placeholder(R.drawable.default_img).centerCrop().into(ivExplain);

        // 测试和分享
        ivQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the analytics SDK before the app's own handling runs.
                VdsAgent.onClick(this, v);
                fetchShareEntity();
            }
        });

        // The button starts the same share flow as the QR image.
        btnLifeTest.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                fetchShareEntity();
            }
        });

        // Runs once per setupViews call, so a second setup after the birthday form re-registers
        // the listeners and reloads the records.
        loadShareRecords();
    }

    // 加载分享链接
    private void fetchShareEntity() {
        // The share flow needs a stored SNS id; without one the click does nothing and shows
        // nothing.
        final SnsEntity entity = CommonUtils.getSnsEntity(SnsEntity.SNS_KEY);
        if (entity == null || TextUtils.isEmpty(entity.getSnsId())) {
            return;
        }

        // The dialog shown in onStart is dismissed on both success and error.
        BirthdayApi.getShareInfo(entity.getSnsId(), "3", new ApiCallback<ShareEntity>() {
            @Override
            public void onStart() {
                showLoadingDialog("");
            }

            @Override
            public void onSuccess(int code, ShareEntity data) {
                dismissLoadingDialog();

                // The isFinishing check stops the chain from starting more requests or an activity
                // once the page is closing.
                if (isFinishing() || data == null) {
                    return;
                }

                // Step two of the chain: shorten the returned share path.
                createShortUrl(data.getSharePath());
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
            }
        });
    }

    // 生成短域名
    private void createShortUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The relative share path gets a fixed prefix so that a full URL is shortened.
        url = "http://miniapp-birthday/" + url;

        // The API takes a list, but only one URL is sent, so only the first result is read back.
        ArrayList<String> sourceUrls = new ArrayList<>();
        sourceUrls.add(url);

        BirthdayApi.createShortUrls(sourceUrls, new ApiCallback<ShortUrlResp>() {
            @Override
            public void onStart() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int code, ShortUrlResp data) {
                dismissLoadingDialog();

                if (isFinishing() || data == null) {
                    return;
                }
                // An empty or missing list ends the chain without any message.
                if (data.getList() != null && data.getList().size() > 0) {
                    String shortUrl = data.getList().get(0).getShortUrl();
                    uploadShareImage(shortUrl);
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
            }
        });
    }

    // 生成分享图片
    private void uploadShareImage(String url) {
        // Sends the current profile's uuid and avatar with the short URL; the built image's
        // address comes back under the "url" key.
        BirthdayApi.createShareImage(2, person.getUuid(), person.getAvatarUrl(), url, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int code, BaseResp data) {
                dismissLoadingDialog();

                if (isFinishing() || data == null) {
                    return;
                }

                openShareGame(data.getString("url"));
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
            }
        });
    }

    // 打开【分享卡片】
    private void openShareGame(String url) {
        // With no image URL the share card page is not opened.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, ShareGameActivity.class);
        // The share card page gets the image URL in the "img" extra.
        intent.putExtra("img", url);
        startActivity(intent);
    }

    // 加载分享记录
    private void loadShareRecords() {
        // Without a stored SNS id the list keeps its layout-defined visibility and no effects
        // load.
        SnsEntity entity = CommonUtils.getSnsEntity(SnsEntity.SNS_KEY);
        if (entity == null || TextUtils.isEmpty(entity.getSnsId())) {
            return;
        }

        BirthdayApi.getShareRecords(2, entity.getSnsId(), "", new ApiCallback<ShareRecordResp>() {
            @Override
            public void onStart() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int code, ShareRecordResp data) {
                dismissLoadingDialog();

                if (isFinishing() || data == null) {
                    return;
                }
                // A non-empty list replaces records and shows the list; otherwise the empty text
                // is shown and records keeps whatever it held before.
                if (data.getList() != null && data.getList().size() > 0) {
                    records = data.getList();
                    tvEmpty.setVisibility(View.GONE);
                    // Each visibility change is mirrored to the analytics SDK.
                    VdsAgent.onSetViewVisibility(tvEmpty, View.GONE);
                    listTest.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(listTest, View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvEmpty, View.VISIBLE);
                    listTest.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(listTest, View.GONE);
                }
                // Effects are requested only when there is at least one record.
                if (person != null && records.size() > 0) {
                    loadEffects(person, records);
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
            }
        });
    }

    // 加载影响力
    private void loadEffects(Person person, ArrayList<Person> records) {
        // No dialog and no error handling: on failure the list keeps its previous adapter, or
        // stays empty.
        BirthdayApi.getNumerologyEffects(person, records, new ApiCallback<NumerologyEffectResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, NumerologyEffectResp data) {
                if (isFinishing() || data == null) {
                    return;
                }
                // The adapter is created only here, so rows appear only after the effects arrive;
                // it reads the activity's records field, which is the list passed in.
                effectMap = data.getEffects();
                listTest.setAdapter(new RecordAdapter(NumerologyActivity.this.records, effectMap));
            }

            @Override
            public void onError(BirthdayPlusException e) {
            }
        });
    }

    /**
     * The "forLog" extra goes to LoginActivity, and finish() removes this page so Back does not
     * return to it.
     */
    private void gotoLogin() {
        showToast("请先登录后再使用");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forLog", true);
        startActivity(intent);
        finish();
    }

    /**
     * Request code 1 matches the check in onActivityResult; setFlags replaces any earlier flags
     * before SINGLE_TOP is added.
     */
    private void gotoAddBirth() {
        showToast("请先完善自己的生日");
        Intent intent = new Intent();
        intent.setClass(this, AddBirthActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle extras = new Bundle();
        extras.putInt("type", 2);
        intent.putExtras(extras);
        startActivityForResult(intent, 1);
        overridePendingTransition(CommonUtils.getEnterAnim(getApplicationContext()), CommonUtils.getExitAnim(getApplicationContext()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with RESULT_OK resumes setup; a cancelled form leaves the page without
        // content.
        if (resultCode == RESULT_OK && requestCode == 1) {
            person = MyApplication.getInstance().getUserPerson();
            setupViews();
        }
    }

    /**
     * Caches a row's child views in the view tag, so recycled rows skip findViewById.
     */
    class RecordViewHolder {
        CircleImageView avatar;
        TextView nameText;
        TextView subtitleText;
        TextView effectText;
        LinearLayout starLayout;
    }

    /**
     * 记录适配器
     */
    class RecordAdapter extends BaseAdapter {

        /**
         * These hold the references passed to the constructor, so later changes to those
         * collections show up in this adapter.
         */
        private ArrayList<Person> records = new ArrayList<>();
        private HashMap<String, Integer> effectMap = new HashMap<>();

        RecordAdapter(ArrayList<Person> records, HashMap<String, Integer> effectMap) {
            this.records = records;
            this.effectMap = effectMap;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The list position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            RecordViewHolder holder;
            // Inflate and look up child views only when no recycled view is offered.
            if (view == null) {
                holder = new RecordViewHolder();
                view = View.inflate(NumerologyActivity.this, R.layout.item_numerology_record, null);
                holder.avatar = view.findViewById(com.health.liaoyu.R.id.avatar);
                holder.nameText = view.findViewById(R.id.tv_title);
                holder.subtitleText = view.findViewById(R.id.tv_name);
                holder.effectText = view.findViewById(R.id.tv_effect);
                holder.starLayout = view.findViewById(R.id.starLayout);
                view.setTag(holder);
            } else {
                holder = (RecordViewHolder) view.getTag();
            }

            Person item = records.get(i);
            Glide.with(NumerologyActivity.this).load(item.getAvatarUrl()).placeholder(R.drawable.default_avator).centerCrop().into(holder.avatar);
            holder.nameText.setText(item.getName());
            holder.subtitleText.setText(item.getSubtitle());

            // The sign chooses the label and star tint, and the magnitude gives the star count;
            // for example, -3 yields the negative label and three dark_light stars, and 0 yields
            // the negative label and no stars.
            int starNum = effectMap.get(item.getEffectKey());
            holder.effectText.setText(starNum > 0 ? "正影响" : "负影响");

            // Recycled rows still hold the previous item's stars, so they are cleared before new
            // ones are added.
            holder.starLayout.removeAllViews();
            for (int j = 0; j < Math.abs(starNum); j++) {
                ImageView tempImageView = new ImageView(NumerologyActivity.this);
                LinearLayout.LayoutParams tm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each star is 10dp square with 3dp margins on each side, converted to pixels.
                tm.width = CommonUtils.dip2px(NumerologyActivity.this, 10);
                tm.height = CommonUtils.dip2px(NumerologyActivity.this, 10);
                tm.leftMargin = CommonUtils.dip2px(NumerologyActivity.this, 3);
                tm.rightMargin = CommonUtils.dip2px(NumerologyActivity.this, 3);
                tempImageView.setLayoutParams(tm);

                // One star drawable is tinted red for a positive score and dark_light otherwise.
                Bitmap tmpBitmap = ThemeUtils.getTintedBitmap(NumerologyActivity.this, R.drawable.icon_star_yunshi_full_medium, getResources().getColor(starNum > 0 ? R.color.red : R.color.dark_light));
                tempImageView.setImageBitmap(tmpBitmap);

                holder.starLayout.addView(tempImageView);
            }

            return view;
        }
    }
}
