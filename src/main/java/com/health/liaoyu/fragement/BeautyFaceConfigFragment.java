/*
 * Shows a dialog with four seek bars that edit four integers kept in one array, indexed 0 to 3 as
 * meibai, mopi, baohe and fennen. newInstance stores the starting array in the arguments, and
 * onActivityCreated reads it back. initSeekBars then shows each value and wires each bar to write
 * its own slot and update its label as it moves. When the dialog is dismissed, for any reason, the
 * current array goes to the ValuesListener if one was set.
 */
package com.health.liaoyu.fragement;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;

public class BeautyFaceConfigFragment extends BaseDialogFragment {

    @BindView(R.id.save)
    View save;
    @BindView(R.id.seek_meibai)
    SeekBar seekMeibai;
    @BindView(R.id.meibai_value)
    TextView meibaiTv;
    @BindView(R.id.seek_mopi)
    SeekBar seekMopi;
    @BindView(R.id.mopi_value)
    TextView mopiTv;
    @BindView(R.id.seek_baohe)
    SeekBar seekBaohe;
    @BindView(R.id.baohe_value)
    TextView baoheTv;
    @BindView(R.id.seek_fennen)
    SeekBar seekFennen;
    @BindView(R.id.fennen_value)
    TextView fennenTv;
    /**
     * Replaced in onActivityCreated by the array from the arguments, so the bars edit that array
     * and the same array is later handed to the listener.
     */
    int[] values = new int[4];
    /**
     * Stays null until setListener gets a non-null value; while null, onDismiss makes no callback.
     */
    ValuesListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent; bind must run before the next line, because save
        // is null until ButterKnife assigns it.
        View view = inflater.inflate(R.layout.beautyface_layout,null);
        ButterKnife.bind(this,view);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismissing runs onDismiss, which hands the edited values to the listener;
                // closing the dialog any other way reports them too.
                dismiss();
            }
        });
        return view;
    }

    /**
     * The array needs at least four entries, since initSeekBars reads indexes 0 to 3 without
     * checking its length.
     */
    public static BeautyFaceConfigFragment newInstance(int[] values){
        BeautyFaceConfigFragment fragment = new BeautyFaceConfigFragment();
        Bundle bundle = new Bundle();
        bundle.putIntArray("value",values);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog undarkened while the bars are
        // adjusted.
        params.dimAmount = 0f;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reading happens here, after onCreateView, so the bound bars and labels already exist
        // when initSeekBars uses them.
        values = getArguments().getIntArray("value");
        initSeekBars();
    }

    private void initSeekBars() {
        final int meibai = values[0];
        int mopi = values[1];
        int baohe = values[2];
        int fennen = values[3];

        seekMeibai.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each listener owns one fixed index; the fennen bar below writes index 3 even
                // though it is wired before the baohe bar, which writes index 2.
                values[0] = progress;
                meibaiTv.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only reports the finished drag to VdsAgent; the value was already stored in
                // onProgressChanged.
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
        seekMopi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                values[1] = progress;
                mopiTv.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
        seekFennen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                values[3] = progress;
                fennenTv.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
        seekBaohe.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                values[2] = progress;
                baoheTv.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
        // The listeners are already attached, so each setProgress fires onProgressChanged and
        // rewrites its slot with the same starting number, e.g. a values[1] of 40 stays 40 and its
        // label reads 40.
        seekMeibai.setProgress(meibai);
        seekMopi.setProgress(mopi);
        seekBaohe.setProgress(baohe);
        seekFennen.setProgress(fennen);
        meibaiTv.setText("" + meibai);
        mopiTv.setText("" + mopi);
        baoheTv.setText("" + baohe);
        fennenTv.setText("" + fennen);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(listener != null ){
            listener.onValuesChanged(values);
        }
    }

    public interface ValuesListener{
        void onValuesChanged(int[] values);
    }

    /**
     * A null argument is ignored, so once a listener is set, this method cannot clear it.
     */
    public void setListener(ValuesListener listener) {
        if(listener != null){
            this.listener = listener;
        }
    }
}
