/** Stand-in for the KF5 customer-service SDK (com.kf5.sdk, not served): the chat screen. The KF5 service cannot be reached from
 *  here, so the screen says so; a() is the step run once the screen is set up, which subclasses
 *  extend. */
package com.kf5.sdk.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.kf5.sdk.im.mvp.presenter.IMPresenter;

public class KF5ChatActivity extends Activity {
    protected IMPresenter presenter = new IMPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("客服暂时无法连接");
        setContentView(text);
        a();
    }

    /** Runs after the chat screen is set up. */
    public void a() {
    }
}
