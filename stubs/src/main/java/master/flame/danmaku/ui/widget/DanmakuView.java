/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the view that shows danmakus. Each danmaku is drawn with the
 *  context's view stuffer, placed on a line and scrolled from right to left over its duration
 *  (divided by the scroll speed factor), then removed. Tapping one reports it to the click
 *  listener. */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import master.flame.danmaku.a.c;
import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.e;
import master.flame.danmaku.danmaku.model.android.j;
import master.flame.danmaku.danmaku.model.d;

public class DanmakuView extends FrameLayout implements f {
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final master.flame.danmaku.danmaku.model.android.a.a_2 displayerConfig =
            new master.flame.danmaku.danmaku.model.android.a.a_2();
    private c.a callback;
    private f.a clickListener;
    private DanmakuContext context;
    private boolean started;
    private long startedAt;
    private int nextLine;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (clickListener != null) clickListener.a(this);
        });
    }

    @Override
    public void setCallback(c.a callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(f.a listener) {
        this.clickListener = listener;
    }

    @Override
    public void a(master.flame.danmaku.danmaku.a.a_2 parser, DanmakuContext context) {
        this.context = context;
        if (parser != null && parser.getDanmakus() != null) {
            for (d danmaku : parser.getDanmakus().items()) a(danmaku);
        }
        post(() -> {
            if (callback != null) callback.b();
        });
    }

    @Override
    public void a() {
        if (!started) {
            started = true;
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void b() {
        started = false;
        removeAllViews();
    }

    @Override
    public void c() {
        b();
        callback = null;
        clickListener = null;
    }

    @Override
    public long getCurrentTime() {
        return started ? SystemClock.elapsedRealtime() - startedAt : 0;
    }

    @Override
    public void a(boolean enableDrawingCache) {
    }

    @Override
    public void b(boolean showFps) {
    }

    @Override
    public void a(d danmaku) {
        long delay = Math.max(0, danmaku.getTime() - getCurrentTime());
        postDelayed(() -> show(danmaku), delay);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void show(d danmaku) {
        if (!started || context == null || context.cacheStuffer == null) return;
        j stuffer = context.cacheStuffer;
        int viewType = stuffer.a(danmaku.getType(), danmaku);
        j.a holder = stuffer.b(viewType);
        stuffer.a(viewType, holder, danmaku, displayerConfig, paint);
        View item = holder.itemView;
        item.setOnClickListener(v -> {
            if (clickListener != null) {
                e hit = new e();
                hit.addItem(danmaku);
                clickListener.a(hit);
            }
        });
        item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int lines = Math.max(1, context.maxLines.containsKey(danmaku.getType()) ? context.maxLines.get(danmaku.getType()) : 3);
        int line = nextLine++ % lines;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = line * item.getMeasuredHeight();
        addView(item, lp);
        item.setTranslationX(getWidth());
        long duration = (long) (danmaku.getDuration() / Math.max(0.1f, context.scrollSpeedFactor));
        item.animate().translationX(-item.getMeasuredWidth()).setDuration(duration)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(() -> removeView(item))
                .start();
        if (callback != null) callback.a(danmaku);
    }
}
