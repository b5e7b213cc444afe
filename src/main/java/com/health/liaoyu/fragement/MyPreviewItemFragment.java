/*
 * Shows one image URL full-screen in a zoomable view, with the URL taken from the arguments set by
 * newInstance. URLs ending in "gif" load as animated GIFs, and all others load as bitmaps through
 * loadImage. When loadImage fails, its failure callback reveals an error view that retries the
 * same load on tap. A single tap finishes the host activity, and a long press opens SaveImgDialog
 * for the URL. Views are bound with ButterKnife in onCreateView and released in onDestroyView, so
 * the bound fields are valid only between those two calls.
 */
package com.health.liaoyu.fragement;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.utils.ThreadUtils;
import com.health.liaoyu.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class MyPreviewItemFragment extends BaseFragment {

    /**
     * Returned by ButterKnife.bind and unbound in onDestroyView, which nulls the bound view
     * fields.
     */
    Unbinder unbinder;
    @BindView(R.id.image_view)
    ImageViewTouch imageView;
    @BindView(R.id.tv_error_bg)
    TextView tvErrorBg;
    /**
     * Set from the arguments in onViewCreated; onRetryClick reloads from this field, not from the
     * arguments.
     */
    private String imageUrl = "";

    public static MyPreviewItemFragment newInstance(String url) {

        Bundle args = new Bundle();
        // onViewCreated reads the URL back under this same key.
        args.putString("args_item", url);

        MyPreviewItemFragment fragment = new MyPreviewItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_forum, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        imageUrl = arguments.getString("args_item");
        ImageViewTouch viewById = (ImageViewTouch) view.findViewById(R.id.image_view);
        viewById.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // The suffix test is case-sensitive: "a.gif" takes the GIF branch, while "a.GIF" goes
        // through loadImage. Only the loadImage path has the retry view wired up.
        if (imageUrl.endsWith("gif")) {
            Glide.with(getActivity()).asGif().load(imageUrl).placeholder(R.drawable.default_img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA).into(viewById);
        } else {
            loadImage(imageUrl, viewById);
        }

        // 点击空白处退出activity
        viewById.setSingleTapListener(() -> exitActivity());

        // 长按弹出提示框
        final String finalUrl = imageUrl;
        // Returning true from showSaveDialog consumes the long press, so no click is delivered
        // after it.
        viewById.setOnLongClickListener(view1 -> showSaveDialog(finalUrl, view1));
    }

    private void exitActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private boolean showSaveDialog(String finalUrl, View view) {
        SaveImgDialog.newInstance(finalUrl).show(getActivity().getSupportFragmentManager());
        return true;
    }

    /**
     * Loads url as a bitmap scaled to fit, with a placeholder and no crossfade. Both listener
     * callbacks return false, which lets Glide go on to deliver the result or error to the view as
     * usual. The listener only adds loading dismissal and the retry UI on top of that.
     */
    private void loadImage(String url, final ImageView imageView) {
        Glide.with(this).asBitmap().load(url)
                .fitCenter().placeholder(R.drawable.default_img).dontAnimate().listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Loading is dismissed through the UI thread, and then the error view is armed and
                // shown for a retry.
                ThreadUtils.runOnUiThread(() -> hideLoadingOnFail());
                bindRetryListener(imageView);

                return false;
            }

            private void hideLoadingOnFail() {
                dismissLoading();
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // When the host activity is gone or finishing, no loading UI is touched; returning
                // false still lets Glide hand the bitmap to the view.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return false;
                }
                ThreadUtils.runOnUiThread(() -> hideLoadingOnReady());
                return false;
            }

            private void hideLoadingOnReady() {
                dismissLoading();
            }
        }).into(imageView);
    }

    /**
     * Arms the error view so that a tap retries the load, then makes the view visible on the UI
     * thread.
     */
    private void bindRetryListener(ImageView imageView) {
        tvErrorBg.setOnClickListener(view -> onRetryClick(imageView, view));
        ThreadUtils.runOnUiThread(() -> showErrorBg());
    }

    /**
     * Hides and blanks the error view before reloading imageUrl, so a second failure shows it
     * again through bindRetryListener.
     */
    private void onRetryClick(ImageView imageView, View view) {
        VdsAgent.lambdaOnClick(view);
        tvErrorBg.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvErrorBg, View.GONE);
        showErrorText("");
        loadImage(imageUrl, imageView);
    }

    private void showErrorText(String text) {
        tvErrorBg.setText(text);
    }

    private void showErrorBg() {
        tvErrorBg.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvErrorBg, View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls imageView and tvErrorBg; a second unbind on the same binding would throw.
        unbinder.unbind();
    }
}
