/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the data a parser reads. */
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();

    void release();
}
