package com.health.liaoyu.fragement;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.health.liaoyu.entity.PromotionItem;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Lists a promotion's gifts; tapping one opens its link.
 */
public class PromotionFragment extends DialogFragment {

    public static PromotionFragment newInstance(ArrayList<PromotionItem> gifts) {
        PromotionFragment fragment = new PromotionFragment();
        Bundle args = new Bundle();
        args.putSerializable("gifts", gifts);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressWarnings("unchecked")
        final ArrayList<PromotionItem> gifts = (ArrayList<PromotionItem>) requireArguments().getSerializable("gifts");
        final ArrayList<PromotionItem> items = gifts == null ? new ArrayList<PromotionItem>() : gifts;
        String[] titles = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            titles[i] = items.get(i).getTitle();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("赠品")
                .setItems(titles, (dialog, which) -> CommonUtils.openUrl(requireContext(), items.get(which).getLink()))
                .create();
    }
}
