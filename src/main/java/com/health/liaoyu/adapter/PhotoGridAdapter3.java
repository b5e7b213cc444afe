/*
 * Lists up to limit photo paths and, while there is room, one trailing add cell. Tapping the add
 * cell asks the ImagePicker for a picture. A worker thread copies the picture into a new file
 * under getFilesDir, and the resulting path comes back on the UI thread through addImage. Tapping
 * a photo asks for confirmation and removes that path. Adds and removals both pass through
 * changed(), which redraws the grid and calls the listener, so the owner can read the list back
 * with getImagesJson.
 */
package com.health.liaoyu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.ImagePicker;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The photos of a memory day in a grid, with an "add" tile while there is room for more. A picked
 * picture is copied into the app's own files (the picker's uri does not last) before it shows; a
 * tap on a photo offers to remove it. The photos are kept as a JSON array of paths.
 */
public class PhotoGridAdapter3 extends BaseAdapter {

    /**
     * Callbacks to the screen that owns the grid. All of them run on the UI thread; a null
     * listener means nobody is told. onShowProgress comes before the copy thread starts, and
     * onHideProgress comes once it ends, whether the copy worked or not.
     */
    public interface OnPhotosChangedListener {
        void onPhotosChanged();

        void onShowProgress();

        void onHideProgress();
    }

    /**
     * Returned by getItem for the add cell; getView picks the cell it draws by position, not by
     * this value.
     */
    private static final String ADD = "add";
    /**
     * A private copy of the constructor's list, so adds and removals here never change the
     * caller's list, and the caller's later changes are not seen.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    private final Activity activity;
    /**
     * Most photos the grid takes. With limit 9 and 3 photos there are 4 cells; at 9 photos the add
     * cell goes. Photos passed in beyond the limit are still shown, but no more can be added.
     */
    private final int limit;
    private final ImagePicker imagePicker;
    private OnPhotosChangedListener listener;

    public PhotoGridAdapter3(ArrayList<String> photos, Activity activity, int limit, ImagePicker imagePicker) {
        if (photos != null) {
            this.photos.addAll(photos);
        }
        this.activity = activity;
        this.limit = limit;
        this.imagePicker = imagePicker;
    }

    public void setOnPhotosChangedListener(OnPhotosChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the path without notice once limit photos are held; nothing is redrawn and the
     * listener is not called.
     */
    public void addImage(String path) {
        if (photos.size() < limit) {
            photos.add(path);
            changed();
        }
    }

    /**
     * Paths in display order as JSON array text: two photos give ["a.jpg","b.jpg"], and no photos
     * give [].
     */
    public String getImagesJson() {
        return new JSONArray(photos).toString();
    }

    /**
     * Only forwards the result to the ImagePicker; the grid reads nothing from it itself.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    private void changed() {
        notifyDataSetChanged();
        if (listener != null) {
            listener.onPhotosChanged();
        }
    }

    private void pickPhoto() {
        imagePicker.pickImage(uri -> {
            if (listener != null) {
                listener.onShowProgress();
            }
            // The copy reads the whole picture through the content resolver, so it runs off the
            // main thread; photos is changed only inside runOnUiThread.
            new Thread(() -> {
                String path = copyToFiles(Uri.parse(uri));
                activity.runOnUiThread(() -> {
                    if (listener != null) {
                        listener.onHideProgress();
                    }
                    // A failed copy gives null: progress is hidden, nothing is added and no
                    // message is shown.
                    if (path != null) {
                        addImage(path);
                    }
                });
            }).start();
        });
    }

    private String copyToFiles(Uri uri) {
        File file = new File(activity.getFilesDir(), "memory_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read reports end of stream.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getCount() {
        // One cell per photo, plus the add cell while below limit.
        return photos.size() < limit ? photos.size() + 1 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return position < photos.size() ? photos.get(position) : ADD;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every cell is an 80 dp square, turned into pixels for the screen density.
        int size = CommonUtils.dp2px(activity, 80f);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(size, size);
        // A new view is built on every call and convertView is not reused, so a photo view never
        // comes back as the add cell or the other way round.
        if (position >= photos.size()) {
            TextView add = new TextView(activity);
            add.setLayoutParams(params);
            add.setText("+");
            add.setTextSize(30);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.LTGRAY);
            add.setOnClickListener(v -> pickPhoto());
            return add;
        }
        ImageView image = new ImageView(activity);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(activity).load(photos.get(position)).into(image);
        // The dialog keeps this call's position and removes by that index when confirmed;
        // changed() then brings the add cell back if the grid was full.
        image.setOnClickListener(v -> new AlertDialog.Builder(activity)
                .setMessage("删除这张照片？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", (dialog, which) -> {
                    photos.remove(position);
                    changed();
                })
                .show());
        return image;
    }
}
