/** Stand-in for TakePhoto (com.jph.takephoto, not served): the photo taker. The gallery or camera app returns the
 *  photo; a crop cuts it to the asked aspect and size and writes it to the given output file; a
 *  compress config then writes a smaller copy next to it. */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    static final int PICK_FROM_GALLERY = 1001;
    static final int PICK_FROM_CAPTURE = 1002;

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        outPutUri = savedInstanceState.getParcelable("takephoto.outPutUri");
        cropOptions = (CropOptions) savedInstanceState.getSerializable("takephoto.cropOptions");
        compressConfig = (CompressConfig) savedInstanceState.getSerializable("takephoto.compressConfig");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takephoto.outPutUri", outPutUri);
        outState.putSerializable("takephoto.cropOptions", cropOptions);
        outState.putSerializable("takephoto.compressConfig", compressConfig);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored, where the real library shows a progress dialog while it
        // compresses.
        this.compressConfig = config;
    }

    @Override
    public void onPickFromGallery() {
        pickFromGallery(null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        pickFromGallery(outPutUri, options);
    }

    private void pickFromGallery(Uri out, CropOptions options) {
        outPutUri = out;
        cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        contextWrap.startActivityForResult(intent, PICK_FROM_GALLERY);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        pickFromCapture(outPutUri, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        pickFromCapture(outPutUri, options);
    }

    private void pickFromCapture(Uri out, CropOptions options) {
        outPutUri = out;
        cropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A file: Uri may not be handed to another app; then the camera's thumbnail is used.
        if (out != null && ContentResolver.SCHEME_CONTENT.equals(out.getScheme())) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        }
        contextWrap.startActivityForResult(intent, PICK_FROM_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FROM_GALLERY && requestCode != PICK_FROM_CAPTURE) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        TImage image = null;
        try {
            Bitmap photo = readPhoto(requestCode, data);
            if (photo == null) {
                listener.takeFail(null, "no photo was returned");
                return;
            }
            // Crops in-process with crop() and never looks at withOwnCrop; the real library hands
            // the photo to a crop app or to its own crop screen.
            if (cropOptions != null) photo = crop(photo, cropOptions);
            File original = outPutUri != null && outPutUri.getPath() != null
                    ? new File(outPutUri.getPath())
                    : new File(contextWrap.getActivity().getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
            // Every photo is decoded and re-encoded as JPEG at quality 90, even a gallery pick
            // with no crop, which the real library reports by the picked file's own path.
            write(photo, original, 90);
            image = new TImage(original.getAbsolutePath());
            if (compressConfig != null) image.setCompressPath(compress(photo, original, compressConfig).getAbsolutePath());
            listener.takeSuccess(TResult.of(image));
        } catch (IOException | RuntimeException e) {
            listener.takeFail(image == null ? null : TResult.of(image), String.valueOf(e.getMessage()));
        }
    }

    private Bitmap readPhoto(int requestCode, Intent data) throws IOException {
        ContentResolver resolver = contextWrap.getActivity().getContentResolver();
        if (requestCode == PICK_FROM_GALLERY) {
            if (data == null || data.getData() == null) return null;
            try (InputStream in = resolver.openInputStream(data.getData())) {
                return in == null ? null : BitmapFactory.decodeStream(in);
            }
        }
        if (outPutUri != null && ContentResolver.SCHEME_CONTENT.equals(outPutUri.getScheme())) {
            try (InputStream in = resolver.openInputStream(outPutUri)) {
                return in == null ? null : BitmapFactory.decodeStream(in);
            }
        }
        Object thumbnail = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        return thumbnail instanceof Bitmap ? (Bitmap) thumbnail : null;
    }

    /** Cuts the middle of the photo to the aspect asked for and scales it to the output size. */
    static Bitmap crop(Bitmap src, CropOptions options) {
        int aspectX = options.getAspectX() > 0 ? options.getAspectX() : options.getOutputX();
        int aspectY = options.getAspectY() > 0 ? options.getAspectY() : options.getOutputY();
        int w = src.getWidth();
        int h = src.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) w * aspectY > (long) h * aspectX) {
                w = (int) ((long) h * aspectX / aspectY);
            } else {
                h = (int) ((long) w * aspectY / aspectX);
            }
        }
        Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, Math.max(w, 1), Math.max(h, 1));
        if (options.getOutputX() > 0 && options.getOutputY() > 0) {
            cut = Bitmap.createScaledBitmap(cut, options.getOutputX(), options.getOutputY(), true);
        }
        return cut;
    }

    private static File compress(Bitmap photo, File original, CompressConfig config) throws IOException {
        Bitmap scaled = photo;
        int longer = Math.max(photo.getWidth(), photo.getHeight());
        if (config.getMaxPixel() > 0 && longer > config.getMaxPixel()) {
            float ratio = (float) config.getMaxPixel() / longer;
            scaled = Bitmap.createScaledBitmap(photo, Math.max(1, Math.round(photo.getWidth() * ratio)),
                    Math.max(1, Math.round(photo.getHeight() * ratio)), true);
        }
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (config.getMaxSize() > 0 && bytes.size() > config.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        String name = original.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(original.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_compressed.jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out;
    }

    private static void write(Bitmap photo, File file, int quality) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        try (OutputStream os = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
    }
}
