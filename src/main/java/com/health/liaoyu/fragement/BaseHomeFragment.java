package com.health.liaoyu.fragement;

import com.health.liaoyu.entity.FindActivity;

public abstract class BaseHomeFragment  extends BaseFragment {
    int position;
    /**
     * Starts at -1, so the first onShow brings it to 0; it then counts the shows after the first.
     */
    int showCount = -1;
    int lastPosition = -1;
    /**
     * Both positions stay -1 until a caller sets them.
     */
    int pendingPosition = -1;
    public boolean visible = false;
    public int mode = 0;
    public FindActivity findActivity;

    public void onShow(){
        showCount ++ ;
        visible = true;
    }
    public void onHide(){
        visible = false;
    }


    /** The id of the bottom tab that shows this page (the main screen matches taps against it). */
    public int tabId;

    /** The page's tab index: its position. */
    public int getIndex() {
        return position;
    }

    public void setIndex(int index) {
        this.position = index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getPendingPosition() {
        return pendingPosition;
    }

    public void setPendingPosition(int pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

    /** The main screen asks the shown page to load again (a page reloads its data here). */
    public void onRefresh() {
    }

    /** The main screen went behind another screen while this page was shown. */
    public void onSecondaryStop() {
    }
}
