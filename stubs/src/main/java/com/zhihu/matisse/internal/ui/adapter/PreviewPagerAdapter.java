/** Stand-in for Matisse (com.zhihu.matisse, not served): pages showing picked items full size. */
package com.zhihu.matisse.internal.ui.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends FragmentStatePagerAdapter {
    public interface OnPrimaryItemSetListener {
        void onPrimaryItemSet(int position);
    }

    private final List<Item> items = new ArrayList<>();
    private final OnPrimaryItemSetListener listener;

    public PreviewPagerAdapter(FragmentManager manager, OnPrimaryItemSetListener listener) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.listener = listener;
    }

    public void addAll(List<Item> more) {
        items.addAll(more);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return PreviewItemFragment.newInstance(items.get(position));
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (listener != null) listener.onPrimaryItemSet(position);
    }

    /** One page: the item's image. */
    public static class PreviewItemFragment extends Fragment {
        static PreviewItemFragment newInstance(Item item) {
            PreviewItemFragment fragment = new PreviewItemFragment();
            Bundle args = new Bundle();
            args.putParcelable("args_item", item);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The page sets the image with setImageURI directly; Matisse's own preview page loads
            // it through the image engine chosen in its selection settings.
            ImageView image = new ImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Item item = requireArguments().getParcelable("args_item");
            if (item != null) image.setImageURI(item.getContentUri());
            return image;
        }
    }
}
