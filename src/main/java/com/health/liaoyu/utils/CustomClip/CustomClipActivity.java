/*
 * Shows an image file from the "path" extra in a zoomable view under a fixed crop frame, and on
 * confirm saves the region inside the frame and returns its saved path under the same "path" key
 * with RESULT_OK. onCreate reads the extra before initViews, which needs the resulting file.
 * Images delivered later through the inherited TakePhoto callbacks replace the file and are
 * reloaded into the same view.
 */
package com.health.liaoyu.utils.CustomClip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.TakePhotoActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.utils.CommonUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;

/**
 * 自定义截取相片界面
 *
 */
public class CustomClipActivity extends TakePhotoActivity {

    private String path;
    private File file = null;
    private ImageView imageView;
    private ClipFrameView frameView;
    private TakePhoto takePhoto;

	@Override
    protected void onCreate( Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.layout_custom_clip);
	    readIntentData();
	    initViews();
    }

	private void readIntentData() {
        // A missing extra leaves path null, and the File constructor then throws
        // NullPointerException.
        path = getIntent().getStringExtra("path");
        file = new File(path);
    }

    private void initViews() {
	    takePhoto=getTakePhoto();
        //开启压缩
        CompressConfig compressConfig;
        // Compression settings for the inherited TakePhoto instance: Luban output is capped at 326
        // by 490 pixels and 100 KB.
        LubanOptions option=new LubanOptions.Builder().create();
        option.setMaxHeight(490);
        option.setMaxWidth(326);
        option.setMaxSize(100 * 1024);//图片最大
        compressConfig=CompressConfig.ofLuban(option);
        takePhoto.onEnableCompress(compressConfig,false);

        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick( View v) {
                VdsAgent.onClick(this, v);
                // The crop works only when the layout inflates an ImageTouchView; otherwise the
                // button does nothing and the screen stays open.
                if (imageView instanceof ImageTouchView) {
                    Bitmap bitmap = ((ImageTouchView) imageView).getCropBitmap(frameView);
                String path =CommonUtils.saveBitmap(bitmap);
                Intent intent = new Intent();
                intent.putExtra("path", path);
                setResult(Activity.RESULT_OK, intent);
                finish();
                }
			}
		});
        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick( View v) {
                VdsAgent.onClick(this, v);
                // Finishes without setting a result, so the caller receives RESULT_CANCELED.
                CustomClipActivity.this.finish();
            }
        });
        imageView = (ImageView) findViewById(R.id.image_view);
        frameView = (ClipFrameView) findViewById(R.id.frame_view);
        // Posted before loadImage queues its decode, so it runs first; applyFrame returns without
        // change while the view still has no drawable.
        imageView.post(new Runnable() {
            public void run() {
                if (imageView instanceof ImageTouchView) {
                    ((ImageTouchView) imageView).applyFrame(frameView);
                }
            }
        });
        // With sample factor 2, the image is subsampled only when it exceeds twice the view size
        // in some dimension.
        if (imageView instanceof ImageTouchView) {
            ((ImageTouchView) imageView).loadImage(file.getAbsolutePath(), 2);
        }
    }

    @Override
    public void takeSuccess( TResult result) {
        super.takeSuccess(result);
        // Results with no image or no original path are ignored, and the current file is kept.
        if (result.getImage()!=null && result.getImage().getOriginalPath() != null) {
            file = new File(result.getImage().getOriginalPath());
            if (imageView instanceof ImageTouchView) {
                ((ImageTouchView) imageView).loadImage(file.getAbsolutePath(), 2);
            }
        }
    }

    @Override
    public void takeFail( TResult result,  String msg) {
        super.takeFail(result, msg);
        showToast("选择图片异常");
    }

    @Override
    protected void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
