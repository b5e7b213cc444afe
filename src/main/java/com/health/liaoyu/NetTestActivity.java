/*
 * Runs a chain of network checks against two hosts and collects their output into one text report
 * that the user can share. A click on the send button posts message 0, and each step's completion
 * posts the code of the next step to the Handler. The order is ping api (0), ping second host (5),
 * DNS (1), traceroute (2), HTTP (3), image download (4), own-IP fetch (6) and finish (660). Every
 * step appends to the shared report builder, and a swinging arrow animation loops until the finish
 * step or onDestroy clears running.
 */
package com.health.liaoyu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.download.DownloadTask;
import com.health.liaoyu.utils.NetworkUtils;
import com.health.statistics.StatisticsManager;
import com.qiniu.android.netdiag.NsLookup;
import com.qiniu.android.netdiag.Output;
import com.qiniu.android.netdiag.Ping;
import com.qiniu.android.netdiag.TraceRoute;
import com.qiniu.android.netdiag.Util;
import com.qiniu.android.netdiag.localdns.Record;

import java.io.File;
import java.io.IOException;

public class NetTestActivity extends BaseActivity {

    @BindView(R.id.img) ImageView img;
    @BindView(R.id.img_arrow) ImageView imgArrow;
    @BindView(R.id.msg) TextView msg;
    @BindView(R.id.send) Button btnSend;

    private final String apiHost = "api.service.example";
    private final String shengriHost = "m.portal.example";
    private final String logTag = "NetTest";
    /**
     * Computed once, when the class loads, from the application instance, so the application must
     * exist before this class is first used; the download step saves its image here.
     */
    private static final String testDir = MyApplication.getInstance().getFilesDir().getPath() + "/appdata/test/";
    /**
     * Shared by every step, including network callbacks and background runnables; shareReport
     * prepends base device info to it.
     */
    StringBuilder report = new StringBuilder();

    // Each step posts the message of the next one when it completes
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages can still arrive from network callbacks after the user leaves; once the
            // activity is finishing, the step is skipped and the chain stops there.
            if (isFinishing()) {
                return;
            }
            // The codes are not in numeric order (5 follows 0, and 6 follows 4), so the run order
            // comes from which code each step posts, not from these numbers.
            if (msg.what == 0) {
                appendLog("start Ping");
                startArrowAnimation();
                startPingApi();
            } else if (msg.what == 5) {
                startPingShengri();
            } else if (msg.what == 1) {
                appendLog("start Dns");
                startDnsLookup();
            } else if (msg.what == 2) {
                appendLog("start TraceRoute");
                startTraceRoute();
            } else if (msg.what == 3) {
                appendLog("start http");
                startHttpTest();
            } else if (msg.what == 4) {
                startImageDownload();
            } else if (msg.what == 6) {
                fetchMyIp();
            } else if (msg.what == 660) {
                appendLog("End");
                showFinished();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nettest_layout);
        setTitle("网络测试");
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the arrow loop: the next onAnimationEnd sees false and starts no new swing.
        running = false;
        super.onDestroy();
    }

    @OnClick(R.id.send)
    void sendReport(Button btn) {
        // A non-null tag starts the test. Clearing it and changing the text makes the same button
        // share the report on its next click; the button stays hidden until showFinished shows it
        // again.
        if (btn.getTag() != null) {
            handler.sendEmptyMessage(0);
            btn.setTag(null);
            btn.setText("发送报告");
            msg.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(msg, View.VISIBLE);
            btn.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(btn, View.INVISIBLE);
        } else {
            shareReport();
        }
    }

    boolean running = true;
    boolean forward = true;

    /**
     * Each swing ends by starting the opposite one, giving an endless back-and-forth: after a
     * forward swing it runs backward and flips the flag, so the next end goes forward again.
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!running) {
                return;
            }
            if (forward) {
                swingBackward(imgArrow);
            } else {
                swingForward(imgArrow);
            }
            forward = !forward;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /** A step's marker line, kept in the report in the order the steps run. */
    private void appendLog(String line) {
        Log.d(logTag, line);
        report.append(line).append("\n");
    }

    private void startArrowAnimation() {
        swingForward(imgArrow);
    }

    private void showFinished() {
        if (isFinishing()) {
            return;
        }
        // Clearing running lets the current swing finish but starts no further one.
        running = false;
        imgArrow.clearAnimation();
        btnSend.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(btnSend, View.VISIBLE);
        msg.setText("检测完成，感谢您的帮助！");
    }

    private void shareReport() {
        String baseInfo = buildBaseInfo();
        // The local report shadows the field; base info is built at share time, so its currentTime
        // is when the report is sent, not when the test ran.
        String report = baseInfo + this.report.toString();
        Log.e(logTag, "report: " + report);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, report);
        startActivity(intent);
    }

    private void startPingApi() {
        // Live ping lines are discarded; only the summary text in result.result reaches the report
        // once the run of 4 completes, and message 5 then starts the second ping.
        Ping.start(apiHost, 4, new Output() {
            @Override
            public void write(String s) {
            }
        }, new Ping.Callback() {
            @Override
            public void complete(Ping.Result result) {
                NetTestActivity.this.report.append(formatSection("Ping api.service.example:"));
                NetTestActivity.this.report.append(result.result);
                handler.sendEmptyMessage(5);
            }
        });
    }

    private void startPingShengri() {
        // Same as the first ping, against the second host; completion posts 1 to start DNS.
        Ping.start(shengriHost, 4, new Output() {
            @Override
            public void write(String s) {
            }
        }, new Ping.Callback() {
            @Override
            public void complete(Ping.Result result) {
                NetTestActivity.this.report.append(formatSection("Ping m.portal.example:"));
                NetTestActivity.this.report.append(result.result);
                handler.sendEmptyMessage(1);
            }
        });
    }

    private void startDnsLookup() {
        try {
            report.append(formatSection("Dns begin"));
            NsLookup.start(apiHost, new Output() {
                @Override
                public void write(String s) {

                }
            }, new NsLookup.Callback() {
                @Override
                public void complete(NsLookup.Result result) {
                    Record[] records = result.records;
                    // A null or empty answer is recorded as error, and the chain still moves on to
                    // traceroute.
                    if (records == null || records.length == 0) {
                        report.append("error\n");
                    } else {
                        for (Record r : records) {
                            NetTestActivity.this.report.append(r.toString() + "\n");
                        }
                    }
                    handler.sendEmptyMessage(2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            report.append("Dns error:" + e.getMessage() + "\n");
            handler.sendEmptyMessage(2);
        }
    }

    private void fetchMyIp() {
        // The blocking HTTP calls are handed to runInBack, and the Handler brings the finish
        // message back to the thread that created it.
        Util.runInBack(new Runnable() {
            @Override
            public void run() {
                try {
                    String httpsUrl = "https://api.service.example/myip?udid="
                            + StatisticsManager.getInstance().getDeviceInfo(getApplicationContext()).getUdid();
                    report.append(formatSection("get My Ip:"));
                    report.append("http get Ip:" + NetworkUtils.httpGet(httpsUrl)).append("\n");
                    report.append("https get Ip：" + NetworkUtils.httpGet(httpsUrl)).append("\n");
                    handler.sendEmptyMessage(660);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On an IOException the error text is appended without a trailing newline, and
                    // 660 is still posted so the run reaches its end.
                    report.append("get My Ip error:" + e.getMessage());
                    handler.sendEmptyMessage(660);
                }
            }
        });
    }

    private void startTraceRoute() {
        report.append(formatSection("TraceRoute start:"));
        // Unlike ping, each traceroute line is appended as it is written and the final result
        // object is ignored; completion only posts 3.
        TraceRoute.start(apiHost, new Output() {
            @Override
            public void write(String s) {
                report.append(s + "\n");
            }
        }, new TraceRoute.Callback() {
            @Override
            public void complete(TraceRoute.Result result) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    private String formatSection(String section) {
        // Wraps the title between two rows of equals signs and ends it with a newline, so each
        // step's output starts under its own banner line.
        return String.format("=========================%s=========================\n", section);
    }

    private String buildBaseInfo() {
        String baseInfo = formatSection("BaseInfo");
        // Each field goes on its own line: app info first, then the timestamp in milliseconds,
        // network type, UDID, and the Build brand, model and release.
        String appInfo = NetworkUtils.getAppInfo();
        appInfo += "\n";
        String time = "currentTime:" + System.currentTimeMillis();
        String net = "NetType:" + NetworkUtils.getNetType(this);
        String udid = "UDID:" + StatisticsManager.getInstance().getDeviceInfo(this).getUdid();
        String brand = "BRAND:" + Build.BRAND;
        String model = "MODEL:" + Build.MODEL;
        String version = "RELEASE API VERSION:" + Build.VERSION.RELEASE;
        return baseInfo + appInfo + time + "\n" + net + "\n" + udid + "\n" + brand + "\n" + model + "\n" + version + "\n";
    }

    private void startHttpTest() {
        Util.runInBack(new Runnable() {
            @Override
            public void run() {
                try {
                    String httpsUrl = "https://" + apiHost + "/splash";
                    String httpUrl = httpsUrl.replace("https", "http");
                    // Both requests run one after the other on the background thread; an
                    // IOException from either skips the rest and still moves on to step 4.
                    String httpRes = NetworkUtils.httpGet(httpsUrl);
                    report.append(formatSection("https get:" + httpsUrl + " beginTime:" +
                            System.currentTimeMillis())).append("https response:" + httpRes + "\n");
                    report.append("https end___" + System.currentTimeMillis()).append("\n");
                    httpRes = NetworkUtils.httpGet(httpUrl);
                    report.append("http get Start--------" + System.currentTimeMillis())
                            .append("\n");
                    report.append("http response:" + httpRes + "\n");
                    handler.sendEmptyMessage(4);
                } catch (IOException e) {
                    report.append("http get Error:" + e.getMessage());
                    handler.sendEmptyMessage(4);
                }
            }
        });
    }

    private void startImageDownload() {
        String url = "http://cdn.assets.example/goods/2016/09/FnrKCsyI7rM0oUoziiSD5PIu7-ku.png";
        String savePath = testDir;
        // A millisecond timestamp as the file name gives each run its own file under testDir.
        String fileName = "" + System.currentTimeMillis();
        DownloadTask task = new DownloadTask(url, savePath, fileName, new DownloadTask.DownloadCallback() {
            @Override
            public void onStart() {
                report.append(formatSection("start obtain test img"));
            }

            @Override
            public void onProgress(long currCount, long totalCount) {

            }

            // Failure and success both post 6, so the own-IP step runs either way.
            @Override
            public void onError(BirthdayPlusException e) {
                report.append("obtain test img failed:" + e.getMessage() + "\n");
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onSuccess(File file) {
                report.append("obtain test img success!\n");
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onCancel() {
                report.append("obtain test img cancel\n");
            }
        });
        task.execute();
    }

    // Rotates around a point near the bottom of the arrow image
    private void swingForward(View view) {
        // Integer math: a 100 by 136 view pivots at x 50 and y 136 * 117 / 136 = 117; multiplying
        // before dividing leaves the truncation to the last step.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() * 117 / 136);
        // Swings from -30 to 30 degrees over 500 ms; the shared listener then starts the reverse
        // swing.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", -30f, 30f);
        animator.setDuration(500);
        animator.addListener(animatorListener);
        animator.start();
    }

    private void swingBackward(View view) {
        // Mirror of swingForward with the same pivot, going from 30 back to -30 degrees.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() * 117 / 136);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 30f, -30f);
        animator.setDuration(500);
        animator.addListener(animatorListener);
        animator.start();
    }

}
