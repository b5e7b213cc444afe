/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a danmaku data loader (ILoader):
 *  load(stream) reads the data, getDataSource() gives it to a parser. */
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {
    void load(InputStream stream) throws IllegalDataException;

    IDataSource<?> getDataSource();
}
