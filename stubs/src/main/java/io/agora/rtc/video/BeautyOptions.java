/** Stand-in for the Agora RTC SDK 3.x (not usable here): beauty effect settings. */
package io.agora.rtc.video;

public class BeautyOptions {
    public static final int LIGHTENING_CONTRAST_LOW = 0;
    public static final int LIGHTENING_CONTRAST_NORMAL = 1;
    public static final int LIGHTENING_CONTRAST_HIGH = 2;

    public int lighteningContrastLevel;
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;

    public BeautyOptions() {
        this(LIGHTENING_CONTRAST_NORMAL, 0f, 0f, 0f);
    }

    public BeautyOptions(int lighteningContrastLevel, float lighteningLevel, float smoothnessLevel, float rednessLevel) {
        this.lighteningContrastLevel = lighteningContrastLevel;
        this.lighteningLevel = lighteningLevel;
        this.smoothnessLevel = smoothnessLevel;
        this.rednessLevel = rednessLevel;
    }
}
