package com.health.liaoyu;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import anetwork.channel.http.NetworkSdkSetting;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.health.liaoyu.adapter.FeaturePagerAdapter;

import java.util.ArrayList;

/**
 * Full-screen pager over a list of image URLs passed in the "imgs" extra, opening at the
 * "position" extra.
 */
public class FactImgViewActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView; requesting a window feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fact_img_view_layout);
        ButterKnife.bind(this);
        // A missing "imgs" extra yields null, and showImages then throws on the loop.
        ArrayList<String> mmUrls = getIntent().getStringArrayListExtra("imgs");
        int showPosition = getIntent().getIntExtra("position", 0);
        showImages(mmUrls, showPosition);
    }

    /**
     * Builds one inflated page per URL, in list order, so the pager index matches the URL index; a
     * duplicate URL gets its own page.
     */
    private void showImages(ArrayList<String> imgs, int showPosition) {
        ArrayList<View> views = new ArrayList<>();
        for (String url : imgs) {
            View view = getLayoutInflater().inflate(R.layout.fact_detail_img_item_layout, null);
            ImageView img = view.findViewById(R.id.img);
            img.setOnLongClickListener(new SaveImageListener(url));
            Glide.with(this).load(url).into(img);
            views.add(view);
        }
        FeaturePagerAdapter adapter = new FeaturePagerAdapter(views);
        viewPager.setAdapter(adapter);
        // A position past the end is clamped by ViewPager to the last page; with an empty list
        // nothing is shown.
        viewPager.setCurrentItem(showPosition);
    }

    // Long press saves the image to the gallery
    class SaveImageListener implements View.OnLongClickListener {

        String imageUrl;

        public SaveImageListener(String url) {
            this.imageUrl = url;
        }

        /**
         * Loads the full-size bitmap again through Glide and inserts it into MediaStore with the
         * current millis as title.
         */
        @Override
        public boolean onLongClick(View v) {
            Glide.with(getApplicationContext())
                    .asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    String path = null;
                    try {
                        path = MediaStore.Images.Media.insertImage(getContentResolver(), resource, "" + System.currentTimeMillis(), "应用生成的贺卡");
                        if (path == null) {
                            showToast("保存失败");
                            return;
                        }
                        showToast("成功保存到了" + path);
                        // Resolves the inserted content URI to a file path, then asks the media
                        // scanner to index it as JPEG.
                        MediaScannerConnection.scanFile(FactImgViewActivity.this,
                                new String[] { getImagePath(Uri.parse(path)) }, new String[] { "image/jpeg" },
                                new MediaScannerConnection.OnScanCompletedListener() {

                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Returning false leaves the long press unconsumed, so other handlers still see it.
            return false;
        }
    }

    /**
     * Maps a MediaStore content URI to its DATA column file path; returns null unless exactly one
     * row matches.
     */
    private String getImagePath(Uri externalContentUri) {
        if (externalContentUri == null) {
            return null;
        }
        Cursor cursor = NetworkSdkSetting.getContext().getContentResolver()
                .query(externalContentUri, null, null, null, null);
        if (cursor == null) {
            // A null cursor is treated as a hard error, unlike zero or several rows, which return
            // null.
            throw new IllegalArgumentException("Query on " + externalContentUri + " returns null result.");
        }
        try {
            if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
    }
}
