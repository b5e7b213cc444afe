/*
 * Shows a bottom dialog with three seek bars, an on/off pair and a low/middle/high trio, and
 * reports each change to a BeautyListener. initViews wires every control, then loads the saved
 * switch, level and three strengths from PrefUtils and replays them into the views, which also
 * pushes them to the listener. The values live only in this instance's fields until the close icon
 * calls saveAndDismiss, which writes all five to PrefUtils in one call and dismisses. The listener
 * has to be set before initViews runs for the restore callbacks to reach it.
 */
package com.health.liaoyu.app.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;
import com.health.liaoyu.fragement.BottomDialog;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;

/**
 * Holds the current settings in fields shared by every click and seek handler; the view references
 * are assigned in initViews, so the handlers and resetLevelButtons depend on it having run first.
 */
public class LiveBeautyDialog extends BottomDialog {
    
    // 美颜参数回调接口
    public interface BeautyListener {
        // 参数值变化回调
        void onBeautyValueChanged(int seekBarId, float value);
        // 档位切换回调
        void onLevelSelected(int beautyGroup, int level);
        // 开关状态回调
        void onSwitchChanged(boolean isOn);
    }

    /**
     * Optional; each callback site checks it for null, so a dialog without a listener still
     * updates its own views.
     */
    private BeautyListener beautyListener;
    
    // 美颜参数值
    private float lighteningLevel = 0.0f;
    private float smoothnessLevel = 0.0f;
    private float rednessLevel = 0.0f;
    /**
     * Decides which level button is highlighted at load; only 0, 1 and 2 match a case in
     * initViews, and any other saved value leaves the three buttons as the layout draws them, with
     * no callback.
     */
    private int levelMode = 0; // 0: 低, 1: 中, 2: 高
    private boolean isSwitchOn = false;

    private ImageView confirmButton;

    private SeekBar lighteningSeekBar, smoothnessSeekBar, rednessSeekBar;
    private TextView lighteningValueText, smoothnessValueText, rednessValueText;
    TextView tvOn, tvOff;
    TextView tvLow, tvMiddle, tvHigh;

    /**
     * Call before initViews so the restored level, strengths and switch state are delivered to
     * this listener.
     */
    public void setBeautyListener(BeautyListener listener) {
        this.beautyListener = listener;
    }

    public static LiveBeautyDialog newInstance() {
        return new LiveBeautyDialog();
    }

    /**
     * Created in initViews and shared by all three seek bars, which it tells apart by view id.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    @Override
    public void initViews(View mView) {
        // 设置seekbar监听器
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps integer progress to a fraction: progress 35 gives 0.35 and 100 gives 1.0;
                // the same value is shown as text, formatted by StringUtils, and sent to the
                // listener.
                float value = progress * 1.0f / 100;
                String displayValue = StringUtils.format(value);
                
                // Only the three bars set up in initViews use this listener, so every id it sees
                // matches one of these cases.
                switch (seekBar.getId()) {
                    case R.id.seek_lightening:
                        lighteningValueText.setText(displayValue);
                        if (beautyListener != null) {
                            beautyListener.onBeautyValueChanged(R.id.seek_lightening, value);
                            // The level field is assigned only inside the listener check; with no
                            // listener the label moves but this field keeps its previous value.
                            lighteningLevel = value;
                        }
                        break;
                    case R.id.seek_smoothness:
                        smoothnessValueText.setText(displayValue);
                        if (beautyListener != null) {
                            beautyListener.onBeautyValueChanged(R.id.seek_smoothness, value);
                            smoothnessLevel = value;
                        }
                        break;
                    case R.id.seek_redness:
                        rednessValueText.setText(displayValue);
                        if (beautyListener != null) {
                            beautyListener.onBeautyValueChanged(R.id.seek_redness, value);
                            rednessLevel = value;
                        }
                        break;
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 开始拖动
            }
            
            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 停止拖动
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        };

        // 缓存控件
        confirmButton = mView.findViewById(R.id.iv_close);
        // The close icon is the only control in this class that saves; it writes the fields
        // through saveAndDismiss.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                saveAndDismiss();
            }
        });

        lighteningSeekBar = mView.findViewById(R.id.seek_lightening);
        smoothnessSeekBar = mView.findViewById(R.id.seek_smoothness);
        rednessSeekBar = mView.findViewById(R.id.seek_redness);

        lighteningValueText = mView.findViewById(R.id.lightening_value);
        smoothnessValueText = mView.findViewById(R.id.smoothness_value);
        rednessValueText = mView.findViewById(R.id.redness_value);

        // Listeners are attached before the saved progress is applied further down, so restoring
        // also updates the value labels and reaches the BeautyListener.
        lighteningSeekBar.setOnSeekBarChangeListener(seekBarListener);
        smoothnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
        rednessSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // 开启美颜
        tvOn = mView.findViewById(R.id.tv_on);
        tvOn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Highlights On and returns Off to its plain look; the same four calls reappear in
                // the restore block below, so styling changes have to be made in both places.
                tvOn.setTextColor(getResources().getColor(R.color.white));
                tvOn.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_left_on));
                tvOff.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_right));
                tvOff.setTextColor(getResources().getColor(R.color.blue_anni));
                if (beautyListener != null) {
                    beautyListener.onSwitchChanged(true);
                }
                // 保存开关状态
                isSwitchOn = true;
            }
        });

        // 关闭美颜
        tvOff = mView.findViewById(R.id.tv_off);
        tvOff.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                tvOff.setTextColor(getResources().getColor(R.color.white));
                tvOff.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_right_on));
                tvOn.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_left));
                tvOn.setTextColor(getResources().getColor(R.color.blue_anni));
                if (beautyListener != null) {
                    beautyListener.onSwitchChanged(false);
                }
                // 保存开关状态
                isSwitchOn = false;
            }
        });

        // 低档位
        tvLow = mView.findViewById(R.id.tv_low);
        tvLow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clears all three level buttons before highlighting this one, so exactly one
                // stays selected; the first argument to onLevelSelected is always 0 in this class.
                resetLevelButtons();
                tvLow.setTextColor(getResources().getColor(R.color.white));
                tvLow.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_left_on));
                if (beautyListener != null) {
                    beautyListener.onLevelSelected(0, 0);
                }
                // 保存档位设置
                levelMode = 0;
            }
        });

        // 中档位
        tvMiddle = mView.findViewById(R.id.tv_middle);
        tvMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                resetLevelButtons();
                tvMiddle.setTextColor(getResources().getColor(R.color.white));
                tvMiddle.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_middle_on));
                if (beautyListener != null) {
                    beautyListener.onLevelSelected(0, 1);
                }
                // 保存档位设置
                levelMode = 1;
            }
        });

        // 高档位
        tvHigh = mView.findViewById(R.id.tv_high);
        tvHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                resetLevelButtons();
                tvHigh.setTextColor(getResources().getColor(R.color.white));
                tvHigh.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_right_on));
                if (beautyListener != null) {
                    beautyListener.onLevelSelected(0, 2);
                }
                // 保存档位设置
                levelMode = 2;
            }
        });
        
        // 从PrefUtils加载美颜参数
        isSwitchOn = PrefUtils.getBeautySwitch();
        // Overwrites the field defaults with saved values; this runs after the handlers exist but
        // before any UI state is applied from these fields.
        levelMode = PrefUtils.getBeautyLevelMode();
        lighteningLevel = PrefUtils.getLighteningLevel();
        smoothnessLevel = PrefUtils.getSmoothnessLevel();
        rednessLevel = PrefUtils.getRednessLevel();
        
        // 设置档位UI状态
        switch (levelMode) {
            // Repeats the click handler's styling and callback for the saved level without a
            // click, so the listener hears the restored level when the dialog opens.
            case 0:
                resetLevelButtons();
                tvLow.setTextColor(getResources().getColor(R.color.white));
                tvLow.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_left_on));
                if (beautyListener != null) {
                    beautyListener.onLevelSelected(0, 0);
                }
                break;
            case 1:
                resetLevelButtons();
                tvMiddle.setTextColor(getResources().getColor(R.color.white));
                tvMiddle.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_middle_on));
                if (beautyListener != null) {
                    beautyListener.onLevelSelected(0, 1);
                }
                break;
            case 2:
                resetLevelButtons();
                tvHigh.setTextColor(getResources().getColor(R.color.white));
                tvHigh.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_right_on));
                if (beautyListener != null) {
                    beautyListener.onLevelSelected(0, 2);
                }
                break;
        }
        
        // 设置SeekBar进度
        lighteningSeekBar.setProgress((int)(lighteningLevel * 100));
        // Casting truncates: a saved 0.355 becomes progress 35. Each call runs seekBarListener
        // when progress actually changes, which sets the label, calls the listener and stores
        // progress/100 back into the field.
        rednessSeekBar.setProgress((int)(rednessLevel * 100));
        smoothnessSeekBar.setProgress((int)(smoothnessLevel * 100));
        
        // 设置开关UI状态
        if (isSwitchOn) {
            // Same styling as the tv_on and tv_off handlers, chosen from the saved flag.
            tvOn.setTextColor(getResources().getColor(R.color.white));
            tvOn.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_left_on));
            tvOff.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_right));
            tvOff.setTextColor(getResources().getColor(R.color.blue_anni));
        } else {
            tvOff.setTextColor(getResources().getColor(R.color.white));
            tvOff.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_right_on));
            tvOn.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_left));
            tvOn.setTextColor(getResources().getColor(R.color.blue_anni));
        }
        
        // 应用开关状态
        if (beautyListener != null) {
            // Sends the restored switch state once, after the level and strengths, so the listener
            // ends up with the full saved set.
            beautyListener.onSwitchChanged(isSwitchOn);
        }
    }
    
    /**
     * Puts all three level buttons in their unselected drawable and colour; each caller then
     * highlights one.
     */
    private void resetLevelButtons() {
        tvLow.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_left));
        tvLow.setTextColor(getResources().getColor(R.color.blue_anni));
        tvMiddle.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_middle));
        tvMiddle.setTextColor(getResources().getColor(R.color.blue_anni));
        tvHigh.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_right));
        tvHigh.setTextColor(getResources().getColor(R.color.blue_anni));
    }
    
    /**
     * Saves all five current field values with one PrefUtils call and then closes; the next
     * initViews reads them back through the matching PrefUtils getters.
     */
    private void saveAndDismiss() {
        // 保存当前美颜设置到PrefUtils
        PrefUtils.saveBeautySettings(lighteningLevel, smoothnessLevel, rednessLevel, levelMode, isSwitchOn);
        dismiss();
    }

    @Override
    public int getLayoutId() {
        // The layout must supply every id looked up in initViews.
        return R.layout.dialog_live_beauty;
    }
}
