/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the draw handler under its shipped (minified) name c; its
 *  Callback is c.a: b() = prepared, a() = drawing finished, a(danmaku) = shown, a(timer) = clock. */
package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.f;

public final class c {
    private c() {
    }

    public interface a {
        void b();

        void a();

        void a(d danmaku);

        void a(f timer);
    }
}
