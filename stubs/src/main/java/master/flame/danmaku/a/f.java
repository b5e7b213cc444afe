/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the danmaku view (IDanmakuView) under its shipped (minified)
 *  names: a(parser, context) = prepare, a() = start, b() = stop, c() = release, a(danmaku) = add,
 *  a(boolean) = drawing cache, b(boolean) = show FPS; listener f.a: a(danmakus) = click,
 *  a(view) = click on the view, b(danmakus) = long click. */
package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.l;

public interface f {
    interface a {
        boolean a(l danmakus);

        boolean a(f view);

        boolean b(l danmakus);
    }

    void setCallback(c.a callback);

    void setOnDanmakuClickListener(a listener);

    void a(master.flame.danmaku.danmaku.a.a_2 parser, DanmakuContext context);

    void a();

    void b();

    void c();

    void a(d danmaku);

    void a(boolean enableDrawingCache);

    void b(boolean showFps);

    long getCurrentTime();
}
