/*
 * Shows a bottom sheet with three seek bars, two tabs and three preset buttons for live beauty
 * settings, and reports each change to an optional BeautyListener. initView connects the views and
 * loads the saved values from AppPrefs. It then restores, in this order, the preset highlight, the
 * slider positions and the tab highlight, calling the listener as it goes. The five state fields
 * are updated by the click and seek handlers, and saveAndDismiss writes them back to AppPrefs when
 * the close button is pressed.
 */
package com.health.liaoyu.old_live;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.health.liaoyu.R;
import com.health.liaoyu.utils.AppPrefs;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.fragement.BottomDialog;

/**
 * Live beauty dialog with three beauty parameters.
 */
public class LiveBeautyDialog extends BottomDialog {
    /**
     * Current slider values, each set to progress/100 by the seek bar handler and first loaded
     * from AppPrefs in initView.
     */
    private float smooth = 0.0f;
    private float ruddiness = 0.0f;
    private float brightness = 0.0f;
    /**
     * Index 0, 1 or 2 of the highlighted preset button; a loaded value outside 0–2 matches no case
     * in the restore switch, so initView leaves the preset buttons as the layout drew them.
     */
    private int selectedPreset = 0;
    /**
     * True when the left tab is selected; passed to onTabChanged and saved with the other
     * settings.
     */
    private boolean leftTabSelected = false;

    TextView presetOne;
    TextView presetTwo;
    TextView presetThree;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private ImageView closeButton;
    private SeekBar smoothSeekBar;
    private SeekBar ruddySeekBar;
    private SeekBar brightnessSeekBar;
    private TextView smoothLabel;
    private TextView brightnessLabel;
    private TextView ruddyLabel;
    TextView tabLeft;
    TextView tabRight;

    /**
     * Optional receiver of changes. Every call site checks it for null, and the seek handler
     * stores slider values in the fields only while it is set.
     */
    private BeautyListener listener;

    @Override
    public int getLayoutId() {
        return 2131558491;
    }

    @Override
    public void initView(View view) {
        LiveBeautyDialog dialogInstance;
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Divides by 100, so progress 37 gives 0.37.
                float value = 1.0f * progress / 100.0f;
                String formattedValue = StringUtils.formatMoney(value);
                // One listener serves all three seek bars, so the view id selects the label and
                // field. The label updates on any change, but the field is assigned only with a
                // listener set, so without one the value saved on close stays the one loaded from
                // AppPrefs.
                switch (seekBar.getId()) {
                    case R.id.seek_bar_smooth:
                        smoothLabel.setText(formattedValue);
                        if (listener != null) {
                            listener.onValueChanged(R.id.seek_bar_smooth, value);
                            smooth = value;
                        }
                        break;
                    case R.id.seek_bar_ruddiness:
                        ruddyLabel.setText(formattedValue);
                        if (listener != null) {
                            listener.onValueChanged(R.id.seek_bar_ruddiness, value);
                            ruddiness = value;
                        }
                        break;
                    case R.id.seek_bar_brightness:
                        brightnessLabel.setText(formattedValue);
                        if (listener != null) {
                            listener.onValueChanged(R.id.seek_bar_brightness, value);
                            brightness = value;
                        }
                        break;
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        };

        dialogInstance = LiveBeautyDialog.this;
        closeButton = (ImageView) view.findViewById(R.id.btn_close);
        // In this class the close button is the only path to saveAndDismiss, so settings reach
        // AppPrefs only when it is pressed.
        closeButton.setOnClickListener(view1 -> dialogInstance.onCloseClicked(view1));

        smoothSeekBar = (SeekBar) view.findViewById(R.id.seek_bar_smooth);
        ruddySeekBar = (SeekBar) view.findViewById(R.id.seek_bar_ruddiness);
        brightnessSeekBar = (SeekBar) view.findViewById(R.id.seek_bar_brightness);
        smoothLabel = (TextView) view.findViewById(R.id.tv_smooth_value);
        ruddyLabel = (TextView) view.findViewById(R.id.tv_ruddiness_value);
        brightnessLabel = (TextView) view.findViewById(R.id.tv_brightness_value);
        // The shared listener is attached before initView sets the restored progress, so that
        // restore also runs through onProgressChanged whenever the progress actually changes.
        smoothSeekBar.setOnSeekBarChangeListener(seekBarListener);
        ruddySeekBar.setOnSeekBarChangeListener(seekBarListener);
        brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);

        tabLeft = (TextView) view.findViewById(R.id.tab_left);
        // Each tab handler moves the highlight colour and background from one tab to the other.
        // The same styling is repeated in the restore block at the end of initView, so the two
        // must change together.
        tabLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabLeft.setTextColor(getResources().getColor(R.color.color_F8D856));
                tabLeft.setBackground(getResources().getDrawable(R.drawable.bg_1e1e1e_corner_radius_l));
                tabRight.setBackground(getResources().getDrawable(R.drawable.bg_black_right_1c1c1e));
                tabRight.setTextColor(getResources().getColor(R.color.color_ffffff));
                if (listener != null) {
                    listener.onTabChanged(true);
                }
                leftTabSelected = true;
            }
        });

        tabRight = (TextView) view.findViewById(R.id.tab_right);
        tabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabRight.setTextColor(getResources().getColor(R.color.color_F8D856));
                tabRight.setBackground(getResources().getDrawable(R.drawable.bg_1e1e1e_corner_radius_r));
                tabLeft.setBackground(getResources().getDrawable(R.drawable.bg_black_left_1c1c1e));
                tabLeft.setTextColor(getResources().getColor(R.color.color_ffffff));
                if (listener != null) {
                    listener.onTabChanged(false);
                }
                leftTabSelected = false;
            }
        });

        presetOne = (TextView) view.findViewById(R.id.preset_one);
        // Each preset handler first resets all three buttons, then highlights its own and reports
        // tab 0 with its index. The switch after the AppPrefs load duplicates this styling, so
        // changes must be made in both places.
        presetOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPresetButtons();
                presetOne.setTextColor(getResources().getColor(R.color.color_F8D856));
                presetOne.setBackground(getResources().getDrawable(R.drawable.bg_1e1e1e_corner_radius_l));
                if (listener != null) {
                    listener.onPresetSelected(0, 0);
                }
                selectedPreset = 0;
            }
        });

        presetTwo = (TextView) view.findViewById(R.id.preset_two);
        presetTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPresetButtons();
                presetTwo.setTextColor(getResources().getColor(R.color.color_F8D856));
                presetTwo.setBackground(getResources().getDrawable(R.drawable.bg_1e1e1e));
                if (listener != null) {
                    listener.onPresetSelected(0, 1);
                }
                selectedPreset = 1;
            }
        });

        presetThree = (TextView) view.findViewById(R.id.preset_three);
        presetThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPresetButtons();
                presetThree.setTextColor(getResources().getColor(R.color.color_F8D856));
                presetThree.setBackground(getResources().getDrawable(R.drawable.bg_1e1e1e_corner_radius_r));
                if (listener != null) {
                    listener.onPresetSelected(0, 2);
                }
                selectedPreset = 2;
            }
        });

        // Loads the saved state into the fields. saveAndDismiss writes them back in the order
        // smooth, ruddiness, brightness, preset, tab.
        leftTabSelected = AppPrefs.isBeautyOpen();
        selectedPreset = AppPrefs.getBeautyContrast();
        smooth = AppPrefs.getBeautyLight();
        ruddiness = AppPrefs.getBeautySmooth();
        brightness = AppPrefs.getBeautyRed();

        // Restores the preset highlight and reports it like the click handlers, but without
        // assigning selectedPreset, which already holds the loaded value.
        switch (selectedPreset) {
            case 0:
                resetPresetButtons();
                presetOne.setTextColor(getResources().getColor(R.color.color_F8D856));
                presetOne.setBackground(getResources().getDrawable(R.drawable.bg_1e1e1e_corner_radius_l));
                if (listener != null) {
                    listener.onPresetSelected(0, 0);
                }
                break;
            case 1:
                resetPresetButtons();
                presetTwo.setTextColor(getResources().getColor(R.color.color_F8D856));
                presetTwo.setBackground(getResources().getDrawable(R.drawable.bg_1e1e1e));
                if (listener != null) {
                    listener.onPresetSelected(0, 1);
                }
                break;
            case 2:
                resetPresetButtons();
                presetThree.setTextColor(getResources().getColor(R.color.color_F8D856));
                presetThree.setBackground(getResources().getDrawable(R.drawable.bg_1e1e1e_corner_radius_r));
                if (listener != null) {
                    listener.onPresetSelected(0, 2);
                }
                break;
        }

        // Converts back to progress by truncation: a stored 0.375 becomes 37. If that changes the
        // progress, the seek listener fires with fromUser false, relabels the slider and, with a
        // listener set, overwrites the field with 0.37.
        smoothSeekBar.setProgress((int) (smooth * 100));
        brightnessSeekBar.setProgress((int) (brightness * 100));
        ruddySeekBar.setProgress((int) (ruddiness * 100));

        // Restores the tab highlight; the listener then gets a single onTabChanged for the loaded
        // state, after the preset and slider reports.
        if (leftTabSelected) {
            tabLeft.setTextColor(getResources().getColor(R.color.color_F8D856));
            tabLeft.setBackground(getResources().getDrawable(R.drawable.bg_1e1e1e_corner_radius_l));
            tabRight.setBackground(getResources().getDrawable(R.drawable.bg_black_right_1c1c1e));
            tabRight.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else {
            tabRight.setTextColor(getResources().getColor(R.color.color_F8D856));
            tabRight.setBackground(getResources().getDrawable(R.drawable.bg_1e1e1e_corner_radius_r));
            tabLeft.setBackground(getResources().getDrawable(R.drawable.bg_black_left_1c1c1e));
            tabLeft.setTextColor(getResources().getColor(R.color.color_ffffff));
        }
        if (listener != null) {
            listener.onTabChanged(leftTabSelected);
        }
    }

    /**
     * Returns all three preset buttons to their plain white-text backgrounds, so the caller can
     * highlight exactly one.
     */
    private void resetPresetButtons() {
        presetOne.setBackground(getResources().getDrawable(R.drawable.bg_black_left_1c1c1e));
        presetOne.setTextColor(getResources().getColor(R.color.color_ffffff));
        presetTwo.setBackground(getResources().getDrawable(R.drawable.bg_black_select));
        presetTwo.setTextColor(getResources().getColor(R.color.color_ffffff));
        presetThree.setBackground(getResources().getDrawable(R.drawable.bg_black_right_1c1c1e));
        presetThree.setTextColor(getResources().getColor(R.color.color_ffffff));
    }

    private void saveAndDismiss() {
        // Persists the five state fields before dismissing, so the values saved are the last ones
        // the handlers recorded.
        AppPrefs.saveBeautySettings(smooth, ruddiness, brightness, selectedPreset, leftTabSelected);
        dismiss();
    }

    public static LiveBeautyDialog newInstance() {
        return new LiveBeautyDialog();
    }

    private void onCloseClicked(View view) {
        saveAndDismiss();
    }

    public void setListener(BeautyListener listener) {
        this.listener = listener;
    }

    /**
     * onValueChanged receives the seek bar's view id and progress/100. In this class
     * onPresetSelected is always called with tab 0 and a preset of 0–2, and onTabChanged receives
     * true for the left tab.
     */
    public interface BeautyListener {
        void onValueChanged(int seekBarId, float value);
        void onPresetSelected(int tab, int preset);
        void onTabChanged(boolean leftSelected);
    }
}
