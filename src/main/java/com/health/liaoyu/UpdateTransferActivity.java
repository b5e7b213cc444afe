/*
 * Hides the retry button, shows the progress bar, then goes straight on to MainFrameActivity and
 * closes itself. retry repeats the same step after hiding the button again.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Shown by the splash screen to users of an old version while their data moves over; when done
 * (or on retry) it goes on to the main frame.
 */
public class UpdateTransferActivity extends BaseActivity {
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.retry)
    Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_transfer);
        ButterKnife.bind(this);
        retry.setVisibility(View.GONE);
        // transfer runs straight from onCreate, so the progress bar is only visible while the next
        // screen starts.
        transfer();
    }

    public void retry() {
        retry.setVisibility(View.GONE);
        transfer();
    }

    private void transfer() {
        progress.setVisibility(View.VISIBLE);
        startActivity(new Intent(this, MainFrameActivity.class));
        // Finishing after startActivity takes this screen off the back stack, so Back from the
        // main frame does not return here.
        finish();
    }
}
