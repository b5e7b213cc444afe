/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a danmaku parser (BaseDanmakuParser):
 *  load(source) takes the data, parse() turns it into danmakus. */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;

    public BaseDanmakuParser load(IDataSource<?> source) {
        this.mDataSource = source;
        return this;
    }

    protected abstract IDanmakus parse();
}
