/*
 * Callback for a wheel's value change, given its old and new values.
 */
package app.ui;

import com.health.liaoyu.view.WheelView;

public interface OnWheelChangeListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
