/** Stand-in for the Agora RTC SDK 4.x (io.agora.rtc2, not usable here): the 4.x name of the one
 *  RTC event handler in io.agora.rtc. */
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler extends io.agora.rtc.IRtcEngineEventHandler {
}
