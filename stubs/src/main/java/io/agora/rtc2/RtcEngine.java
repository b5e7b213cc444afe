/** Stand-in for the Agora RTC SDK 4.x (io.agora.rtc2, not usable here): the 4.x name of the one RTC
 *  engine stand-in in io.agora.rtc. */
package io.agora.rtc2;

import android.content.Context;

public class RtcEngine extends io.agora.rtc.RtcEngine {
    protected RtcEngine(Context context, String appId, io.agora.rtc.IRtcEngineEventHandler handler) {
        super(context, appId, handler);
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        checkAppId(appId);
        RtcEngine engine = new RtcEngine(context, appId, handler);
        setCurrent(engine);
        return engine;
    }

    public static synchronized void destroy() {
        io.agora.rtc.RtcEngine.destroy();
    }
}
