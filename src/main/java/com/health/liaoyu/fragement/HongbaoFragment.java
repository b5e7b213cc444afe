/*
 * Builds a single-choice dialog of fixed amounts. Picking one starts HongBaoPayActivity for a
 * result, passing the phone and that amount. The result returns to onActivityResult, which reports
 * a paid packet and then closes the dialog. The listener is set apart from newInstance and is held
 * only in a field, so it is checked for null before use.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.health.liaoyu.HongBaoPayActivity;
import com.health.liaoyu.entity.Person;

/**
 * Sends a birthday red packet to a person ("phone", "birthdayPersonId", "person"): the user picks
 * an amount and pays it; a paid packet tells the {@link OnSuccessListener}.
 */
public class HongbaoFragment extends DialogFragment {
    /**
     * Labels and prices share an index: choice 2 shows "￥13.14" and sends price 13.14, while 52.0
     * prints as "￥52.0".
     */
    private static final double[] AMOUNTS = {5.2, 8.8, 13.14, 52.0};
    private static final int REQUEST_PAY = 1;

    public interface OnSuccessListener {
        void onSuccess();
    }

    private OnSuccessListener onSuccessListener;

    public static HongbaoFragment newInstance(String phone, String birthdayPersonId, Person person) {
        HongbaoFragment fragment = new HongbaoFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("birthdayPersonId", birthdayPersonId);
        args.putSerializable("person", person);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSuccessListener(OnSuccessListener listener) {
        this.onSuccessListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = new String[AMOUNTS.length];
        for (int i = 0; i < AMOUNTS.length; i++) {
            labels[i] = "￥" + AMOUNTS[i];
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("发红包")
                .setSingleChoiceItems(labels, -1, (dialog, which) -> {
                    Intent intent = new Intent(getContext(), HongBaoPayActivity.class);
                    intent.putExtra("phone", requireArguments().getString("phone"));
                    intent.putExtra("price", AMOUNTS[which]);
                    startActivityForResult(intent, REQUEST_PAY);
                })
                .create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY && resultCode == Activity.RESULT_OK && onSuccessListener != null) {
            onSuccessListener.onSuccess();
        }
        // Runs for any result, paid or not. The state-loss variant still closes the dialog after
        // the host has saved its state.
        dismissAllowingStateLoss();
    }
}
