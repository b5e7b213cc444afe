/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): draws danmakus with views (ViewCacheStuffer) under its
 *  shipped (minified) names: b(type) = create a holder, a(type, danmaku) = the holder type of a
 *  danmaku, a(type, holder, danmaku, config, paint) = bind. */
package master.flame.danmaku.danmaku.model.android;

import android.text.TextPaint;
import android.view.View;

import master.flame.danmaku.danmaku.model.d;

public abstract class j<VH extends j.a> {
    public static class a {
        public final View itemView;

        public a(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract VH b(int viewType);

    public int a(int type, d danmaku) {
        return 0;
    }

    public abstract void a(int viewType, VH viewHolder, d danmaku,
                           master.flame.danmaku.danmaku.model.android.a.a_2 displayerConfig, TextPaint paint);
}
