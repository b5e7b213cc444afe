/*
 * Three wheels are built once and reused on every show, each paired with a label array and a
 * stored index. Confirming reads names from the arrays by the stored indexes, not from the wheels.
 * setX fills a wheel and syncs its index, but a wheel moved by hand changes nothing until the
 * caller, in its change listener, calls setCurrentX and usually updateCities or updateDistricts
 * for the wheels below. show first detaches the wheels from any earlier dialog, since a view can
 * only have one parent.
 */
package com.health.liaoyu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Picks a delivery area on three wheels (province, city, district). Moving a wheel tells its
 * listener, so the caller can give the next wheels their items; confirming tells the area listener
 * the three picked names.
 */
public class AreaPickerDialog {

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(String province, String city, String district);

        void onIndexChanged(int oldValue, int newValue);
    }

    private final Context context;
    private final String title;
    private final WheelView provinceWheel;
    private final WheelView cityWheel;
    private final WheelView districtWheel;
    /**
     * Start as empty arrays rather than null, so confirming before any items are set yields blank
     * names instead of failing.
     */
    private String[] provinces = new String[0];
    private String[] cities = new String[0];
    private String[] districts = new String[0];
    private int currentProvince;
    private int currentCity;
    private int currentDistrict;
    private OnAreaSelectedListener areaSelectedListener;

    public AreaPickerDialog(Context context, String title) {
        this.context = context;
        this.title = title;
        provinceWheel = new WheelView(context);
        cityWheel = new WheelView(context);
        districtWheel = new WheelView(context);
    }

    /**
     * Clears the wheel's labels before changing its range and sets them after, so the wheel never
     * holds a label array shorter than its range mid-update. An empty or null list gives range
     * 0..0 with one blank label. The index is clamped: with 5 items, 9 becomes 4 and -1 becomes 0.
     * It returns the list (or an empty one for null), so the stored arrays are never null.
     */
    private static String[] setItems(WheelView wheel, String[] items, int index) {
        String[] labels = items == null ? new String[0] : items;
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(labels.length - 1, 0));
        wheel.setDisplayedValues(labels.length == 0 ? new String[]{""} : labels);
        wheel.setValue(Math.min(Math.max(index, 0), Math.max(labels.length - 1, 0)));
        return labels;
    }

    private static void listen(final WheelView wheel, final OnWheelChangedListener listener) {
        // Passes the wheel itself to the dialog's listener, so one listener can serve several
        // wheels and tell them apart.
        wheel.setOnValueChangedListener((picker, oldValue, newValue) -> listener.onChanged(wheel, oldValue, newValue));
    }

    public void setOnProvinceChangedListener(OnWheelChangedListener listener) {
        listen(provinceWheel, listener);
    }

    public void setOnCityChangedListener(OnWheelChangedListener listener) {
        listen(cityWheel, listener);
    }

    public void setOnDistrictChangedListener(OnWheelChangedListener listener) {
        listen(districtWheel, listener);
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        areaSelectedListener = listener;
    }

    public void setProvinces(String[] items, int index) {
        provinces = setItems(provinceWheel, items, index);
        // Reads the index back from the wheel after clamping, so the stored index always points
        // inside the new array.
        currentProvince = provinceWheel.getValue();
    }

    public void setCities(String[] items, int index) {
        cities = setItems(cityWheel, items, index);
        currentCity = cityWheel.getValue();
    }

    public void setDistricts(String[] items, int index) {
        districts = setItems(districtWheel, items, index);
        currentDistrict = districtWheel.getValue();
    }

    /** The city wheel's items change to these and it goes back to the first. */
    public void updateCities(String[] items) {
        setCities(items, 0);
    }

    /**
     * Like updateCities, for the district wheel: new items, back to the first.
     */
    public void updateDistricts(String[] items) {
        setDistricts(items, 0);
    }

    /**
     * Only the stored index changes; the wheel is not moved, and the confirm button reads this
     * value.
     */
    public void setCurrentProvince(int index) {
        currentProvince = index;
    }

    public void setCurrentCity(int index) {
        currentCity = index;
    }

    public void setCurrentDistrict(int index) {
        currentDistrict = index;
    }

    /**
     * Any index outside the array, such as -1 or one past the end, gives an empty name instead of
     * throwing.
     */
    private static String at(String[] items, int index) {
        return index >= 0 && index < items.length ? items[index] : "";
    }

    public void show() {
        // The wheels may still sit in the layout of an earlier dialog, and adding a view that
        // already has a parent would throw.
        if (provinceWheel.getParent() instanceof ViewGroup) {
            ((ViewGroup) provinceWheel.getParent()).removeView(provinceWheel);
        }
        if (cityWheel.getParent() instanceof ViewGroup) {
            ((ViewGroup) cityWheel.getParent()).removeView(cityWheel);
        }
        if (districtWheel.getParent() instanceof ViewGroup) {
            ((ViewGroup) districtWheel.getParent()).removeView(districtWheel);
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 splits the row into three equal columns. Each wheel gets its own
        // copy of the params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(provinceWheel, params);
        layout.addView(cityWheel, new LinearLayout.LayoutParams(params));
        layout.addView(districtWheel, new LinearLayout.LayoutParams(params));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The listener is optional; without one, confirming only closes the dialog.
                    if (areaSelectedListener != null) {
                        areaSelectedListener.onAreaSelected(at(provinces, currentProvince), at(cities, currentCity), at(districts, currentDistrict));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
