/*
 * Records one log-upload report event, stamped with the current time and the account id and
 * holding the given URL and size, in ApmEventManager, then logs the model's map form. Errors are
 * caught and logged so callers never see them.
 */
package com.netease.nimlib.report;

import com.netease.nimlib.AppContext;
import com.netease.nimlib.apm.ApmEventManager;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.core.base.NimLogger;
import com.netease.nimlib.report.time.TimeCalculator;
import com.netease.nimlib.report.model.LogReportEventModel;

import java.util.Locale;

public class LogReportEventManager {

    public static LogReportEventManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void recordEvent(String logUrl,
                            long logSize) {
        try {
            NimLogger.debug("LogReportEventManager", "recordEvent LogReportEventModel,"
                    + "logUrl = " + logUrl + ","
                    + "logSize = " + logSize);
            LogReportEventModel model = new LogReportEventModel();
            model.setStartTime(TimeCalculator.getTime());
            model.setUserId(AppContext.getAccountId());
            model.setLogUrl(logUrl);
            model.setLogSize(logSize);
            // Every recorded event is marked succeeded; this path has no failure variant.
            model.setSucceed(true);
            ApmEventManager.record(model.getEventKey(), model);
            // The model is logged only after recording returns, so an exception while recording
            // skips this line.
            NimLog.info(String.format(Locale.ENGLISH, "recordEvent LogReportEventModel,model = %s", model.toMap()));
        } catch (Throwable e) {
            NimLogger.error("LogReportEventManager", "recordEvent LogReportEventModel Exception", e);
        }
    }

    /**
     * Lazily created singleton, built by the JVM on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final LogReportEventManager INSTANCE = new LogReportEventManager();
    }

}
