/** Stand-in for the Qiniu PLDroid short-video SDK (not served; vendor jar and native libraries): audio encoder settings (the defaults). */
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {
}
