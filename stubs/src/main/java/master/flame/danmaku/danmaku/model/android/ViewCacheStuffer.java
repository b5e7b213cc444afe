/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): draws danmakus with views (ViewCacheStuffer):
 *  onCreateViewHolder(type) makes a holder, getItemViewType(type, danmaku) gives the holder type of
 *  a danmaku, onBindViewHolder binds it. */
package master.flame.danmaku.danmaku.model.android;

import android.text.TextPaint;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class ViewCacheStuffer<VH extends ViewCacheStuffer.ViewHolder> {
    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract VH onCreateViewHolder(int viewType);

    public int getItemViewType(int type, BaseDanmaku danmaku) {
        return 0;
    }

    public abstract void onBindViewHolder(int viewType, VH viewHolder, BaseDanmaku danmaku,
                                          AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint);
}
