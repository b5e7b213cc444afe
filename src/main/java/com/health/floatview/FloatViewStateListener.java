/*
 * Callbacks a floating view raises as it moves, shows, hides, is dismissed or animates.
 */
package com.health.floatview;

/** What happens to a floating view. */
public interface FloatViewStateListener {
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
