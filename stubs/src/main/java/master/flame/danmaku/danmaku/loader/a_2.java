/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a danmaku data loader (ILoader) under its shipped
 *  (minified) name: a(stream) = load, a() = the loaded data source. */
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface a_2 {
    void a(InputStream stream) throws IllegalDataException;

    IDataSource<?> a();
}
