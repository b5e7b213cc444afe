/*
 * Shows two actions. Save loads the picture at "url" through Glide as a bitmap, writes it to the
 * media store and reports the outcome with a toast; cancel only closes the sheet.
 */
package com.health.liaoyu.fragement;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.health.liaoyu.R;

/**
 * Bottom sheet offered on a long press on a previewed picture: saves the picture at "url" to the
 * gallery.
 */
public class SaveImgDialog extends BottomDialog {

    public static SaveImgDialog newInstance(String url) {
        SaveImgDialog dialog = new SaveImgDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_save_img;
    }

    @Override
    public void initViews(View view) {
        view.findViewById(R.id.tv_save).setOnClickListener(v -> saveImage());
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    private void saveImage() {
        // The application context keeps the Glide load and the toasts usable after the sheet is
        // dismissed below, because the load is not tied to this fragment's lifecycle.
        final android.content.Context context = requireContext().getApplicationContext();
        Glide.with(context).asBitmap().load(requireArguments().getString("url")).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The image title is the current time in milliseconds. insertImage returns null
                // when the image could not be stored, and that picks the failure toast.
                String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), resource,
                        String.valueOf(System.currentTimeMillis()), "");
                Toast.makeText(context, path != null ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
        // The context and the url are read above, before the sheet closes. The download carries on
        // after it has closed.
        dismissAllowingStateLoss();
    }
}
