/*
 * Runs a native DNS lookup for the hostname taken from the task extras, keeps the parsed code and
 * output, then turns that output into one JSON report. taskRun must run before aggregateResult,
 * which returns without reporting while mResult is still null. Output carrying the raw prefix is
 * forwarded unchanged. Otherwise the text is split into records that each start with "name:", and
 * the fields of the first qualifying record are copied into the JSON next to the hostname.
 */
package com.netease.yunxin.artemis.ArtemisTask;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback;
import com.netease.yunxin.artemis.Artemis.ArtemisBaseTask;
import com.netease.yunxin.artemis.Artemis.ArtemisReporter;
import com.netease.yunxin.artemis.common.ArtemisConstants;
import com.netease.yunxin.artemis.common.DigResult;

import org.json.JSONObject;

/**
 * IPv6 解析任务
 *
 */
@Keep
public class YXArtemisDigIpv6 extends ArtemisBaseTask {
    /**
     * Stays empty when the extras lack a "hostname" string, because the constructor swallows the
     * lookup failure.
     */
    private String hostname = "";
    private Context mContext;
    /**
     * Output text of the last lookup, null until taskRun has run.
     */
    private String mResult;

    public YXArtemisDigIpv6(String tt, String ava, String taskId, int timeout, JSONObject extras, String logcat, String location,
                            int workType, String reportAddr, Context context, String allExt, YXArtemisRunTaskCallback callback) {
        super(tt, ava, taskId, timeout, extras, logcat, location, workType, reportAddr, allExt, callback);
        this.mContext = context;
        try {
            this.hostname = extras.getString("hostname");
        } catch (Throwable t) {
        }
    }

    /**
     * Calls the native setup every time and reports true whatever the native call returns.
     */
    public static boolean initialize(Context context) {
        initialize_native(context);
        return true;
    }

    @Override
    public void finishTask() {

    }

    @Override
    public void aggregateResult() {
        try {
            if (mResult == null) return;

            JSONObject result = new JSONObject();
            result.put("hostname", this.hostname);
            // results carrying this prefix are reported without parsing
            if (mResult.startsWith(ArtemisConstants.RAW_RESULT_PREFIX)) {
                // Every occurrence of the prefix is removed and the rest becomes the report text,
                // with a JSON body holding only the hostname.
                mResult = mResult.replace(ArtemisConstants.RAW_RESULT_PREFIX, "");
                ArtemisReporter.getInstance().report(this, mResult, result.toString(), this.mReportAddr);
                return;
            }
            mResult = mResult.replace("\n", "");

            // The lookahead split cuts before each "name:", so the marker stays at the start of
            // the piece that follows it.
            String[] results = mResult.split("(?=name:)");
            String[] lines;
            int j = (lines = results).length;
            for (int i = 0; i < j; i++) {
                String withCRLFResult = lines[i];

                // String.split drops trailing empty strings, so only an empty field between two
                // commas marks a record: "name:a,,ttl:60" gives "name:a", "" and "ttl:60".
                String[] inLineResult = withCRLFResult.split(",");
                boolean isTTL = false;
                String[] items;
                int m = (items = inLineResult).length;

                // only a record containing an empty field is parsed
                for (int i3 = 0; i3 < m; i3++) {
                    String t = items[i3];
                    if ((t != null) && (t.equals(""))) {
                        isTTL = true;
                        break;
                    }
                }
                if (!isTTL) {
                    continue;
                }

                String[] fields;
                int i2 = (fields = inLineResult).length;
                for (int i1 = 0; i1 < i2; i1++) {
                    String t = fields[i1];
                    if ((t == null) || (t.length() == 0)) continue;
                    if (t.startsWith("name:")) {
                        result.put("name", t.replace("name:", ""));
                    } else if (t.startsWith("ttl:")) {
                        String ttl = t.replace("ttl:", "");
                        // A bare "ttl:" is reported as 0. A non-numeric value makes parseInt
                        // throw, and the outer catch then drops the whole report.
                        if (ttl.length() <= 0) {
                            ttl = "0";
                        }
                        result.put("ttl", Integer.parseInt(ttl));
                    } else if (t.startsWith("type:")) {
                        result.put("type", t.replace("type:", ""));
                    } else if (t.startsWith("rr_data:")) {
                        result.put("rr_data", t.replace("rr_data:", ""));
                    }
                }
                // Only the first qualifying record is copied; later records are ignored.
                break;
            }
            // Reports the newline-free output; if no record qualified, the JSON holds only the
            // hostname.
            ArtemisReporter.getInstance().report(this, this.mResult, result.toString(), this.mReportAddr);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void taskRun() {
        initialize(this.mContext);
        // The parsed code goes to mCode and the output to mResult, which aggregateResult reads
        // later.
        DigResult result = DigResult.parse(dig(this.hostname));
        this.mCode = result.code;
        this.mResult = result.output;
    }

    private native static int initialize_native(Context context);

    public native String dig(String paramString);
}
