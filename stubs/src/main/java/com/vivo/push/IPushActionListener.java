/** Stand-in for the vivo push SDK (not served; no vivo push service on this device): result of turning push on or off. */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
