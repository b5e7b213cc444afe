/** Stand-in for the Agora RTC SDK 4.x (io.agora.rtc2, not usable here): the 4.x names of the one
 *  RTC stand-in in io.agora.rtc. */
package io.agora.rtc2;

public class Constants extends io.agora.rtc.Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = io.agora.rtc.Constants.CHANNEL_PROFILE_COMMUNICATION;
}
