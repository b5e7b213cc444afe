/*
 * Shows one image full screen and closes the host activity when it is tapped. newInstance packs
 * the image url, suffix and watermark into the fragment arguments, onCreate reads them back into
 * fields, and onCreateView hands all three to UrlTouchImageView.loadImage. The fields are
 * therefore set only after onCreate has run.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;
import com.health.liaoyu.view.UrlTouchImageView;

public class ImageDetailFragment extends Fragment {

    private String url;
    private String suffix;
    private String watermark;

    /**
     * Uses the arguments Bundle rather than a constructor, so Android restores the three values
     * when it re-creates the fragment. The watermark key is upper case, and onCreate must read it
     * with that same spelling.
     */
    public static ImageDetailFragment newInstance(String url, String suffix, String watermark) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("suffix", suffix);
        bundle.putString("WATERMARK", watermark);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, all three fields stay null, and loadImage receives nulls.
        url = getArguments() != null ? getArguments().getString("url") : null;
        suffix = getArguments() != null ? getArguments().getString("suffix") : null;
        watermark = getArguments() != null ? getArguments().getString("WATERMARK") : null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        final UrlTouchImageView imageView = (UrlTouchImageView) v.findViewById(R.id.touchImage);
        imageView.loadImage(url, suffix, watermark);
        // The listener goes on the inner image view returned by getImageView, not on the root
        // layout. A tap reports the click to VdsAgent and then finishes the activity, unless the
        // fragment is already detached.
        imageView.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
