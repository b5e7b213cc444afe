/*
 * Forwards message search-index maintenance to a SearchIndexDelegate held by a process-wide
 * singleton: reset, flush, release, removal by one or many ids, and clearing a whole session or a
 * time range in it. Each forwarding method first checks that a delegate has been set and does
 * nothing otherwise, so calls made before setDelegate are dropped rather than queued. isReady
 * reports that same check.
 */
package com.netease.nimlib.search;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.SearchIndexDelegate;

import java.util.List;

/**
 * message搜索代理
 */
public class SearchDelegate {

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static SearchDelegate getInstance() {
        return SingletonHolder.instance;
    }



    /**
     * The JVM initializes this holder class, and so creates the single instance, only when
     * getInstance first reads its field.
     */
    public static class SingletonHolder {

        public static final SearchDelegate instance = new SearchDelegate();
    }

    private SearchIndexDelegate delegate;

    /**
     * 是否已准备好
     *
     * @return true已经准备好 false未准备好
     */
    public boolean isReady() {
        return hasDelegate();
    }

    /**
     * 重置
     */
    public void reset() {
        if (hasDelegate()) {
            getDelegate().reset();
        }
    }

    /**
     * 持久化
     */
    public void flush() {
        if (hasDelegate()) {
            getDelegate().flush();
        }
    }

    /**
     * 释放
     */
    public void release() {
        if (hasDelegate()) {
            getDelegate().release();
        }
    }

    /**
     * 批量移除消息索引
     *
     * @param ids 消息id
     */
    public void removeByIds(List<Long> ids) {
        if (hasDelegate()) {
            getDelegate().removeByIds(ids);
        }
    }

    /**
     * 移除单条消息索引
     *
     * @param id 消息id
     */
    public void removeById(long id) {
        if (hasDelegate()) {
            getDelegate().removeById(id);
        }
    }

    /**
     * 清除某一个会话索引
     *
     * @param sessionType 会话类型
     * @param sessionId 会话ID
     */
    public void clearSession(SessionTypeEnum sessionType, String sessionId) {
        if (hasDelegate()) {
            getDelegate().clearSession(sessionType, sessionId);
        }
    }

    /**
     * 清除某个会话某个时间范围内的索引
     *
     * @param sessionType 会话类型
     * @param sessionId   会话ID
     * @param beginTime   开始时间
     * @param endTime     结束时间
     */
    public void clearSessionRange(SessionTypeEnum sessionType, String sessionId, long beginTime, long endTime) {
        if (hasDelegate()) {
            getDelegate().clearSessionRange(sessionType, sessionId, beginTime, endTime);
        }
    }

    public SearchIndexDelegate getDelegate() {
        return delegate;
    }

    public boolean hasDelegate() {
        return delegate != null;
    }

    /**
     * Only this setter is synchronized, and the forwarding methods read the field without locking.
     * Passing null turns every forwarding method back into a no-op and makes isReady return false.
     */
    public synchronized void setDelegate(SearchIndexDelegate delegate) {
        this.delegate = delegate;
    }
}
