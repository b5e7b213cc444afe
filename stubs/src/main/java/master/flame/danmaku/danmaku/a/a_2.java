/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a danmaku parser (BaseDanmakuParser) under its shipped
 *  (minified) names: a(source) = load the data, b() = parse it into danmakus. */
package master.flame.danmaku.danmaku.a;

import master.flame.danmaku.danmaku.model.l;
import master.flame.danmaku.danmaku.parser.IDataSource;

public abstract class a_2 {
    protected IDataSource<?> dataSource;

    public a_2 a(IDataSource<?> source) {
        this.dataSource = source;
        return this;
    }

    protected abstract l b();
}
