/*
 * A footer for a paged list that shows at most one of three inflated children, a loading view, an
 * error view and an end view, according to a Status value. setStatus stores the value and
 * updateViews switches the visibility; GONE hides all three and is set when the footer is built.
 * Tapping the error view hands this footer to the retry listener, and canLoadMore lets the list
 * decide whether to ask for another page.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.health.liaoyu.R;

public class FavouriteLoadFooterView extends FrameLayout {

    private View loadingView;
    private View errorView;
    private View endView;

    public enum Status {
        GONE,
        LOADING,
        ERROR,
        THE_END
    }

    public interface OnRetryListener {
        void onRetry(FavouriteLoadFooterView freshLoadFooterView);
    }


    private Status status;
    private OnRetryListener retryListener;

    public FavouriteLoadFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavouriteLoadFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this FrameLayout must come before the findViewById calls, which look up
        // the three children in that layout.
        LayoutInflater.from(context).inflate(R.layout.layout_load_footer, this, true);
        loadingView = findViewById(R.id.cv_loading);
        errorView = findViewById(R.id.cv_error);
        endView = findViewById(R.id.cv_end);

        // The listener is read when the click happens, so one set later through setOnRetryListener
        // still receives it.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry(FavouriteLoadFooterView.this);
                }
            }
        });
        setStatus(Status.GONE);
    }

    private void updateViews() {
        try {
            // A null status makes this switch throw; the exception is caught, so the three views
            // keep their previous visibility.
            switch (status) {
                case GONE:
                    loadingView.setVisibility(GONE);
                    errorView.setVisibility(GONE);
                    endView.setVisibility(GONE);
                    break;
                case LOADING:
                    loadingView.setVisibility(VISIBLE);
                    errorView.setVisibility(GONE);
                    endView.setVisibility(GONE);
                    break;
                case ERROR:
                    loadingView.setVisibility(GONE);
                    errorView.setVisibility(VISIBLE);
                    endView.setVisibility(GONE);
                    break;
                case THE_END:
                    loadingView.setVisibility(GONE);
                    errorView.setVisibility(GONE);
                    endView.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public Status getStatus() {
        return status;
    }

    public void setOnRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setStatus(Status status) {
        this.status = status;
        updateViews();
    }

    /** More can be asked for unless a load runs or the end was reached. */
    public boolean canLoadMore() {
        // GONE and ERROR both return true, so a failed page can be requested again; a null status
        // also returns true.
        return status != Status.LOADING && status != Status.THE_END;
    }
}
