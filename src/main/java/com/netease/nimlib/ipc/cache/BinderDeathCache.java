/*
 * Keeps, for each binder-death type, an in-memory queue of recent IpcRecord entries that starts
 * from what BizEventStore holds and is written back there after every report. forEvent maps a type
 * to one of two singletons. report creates a record, enqueue trims the queue to its newest
 * entries, and syncToBiz saves the whole queue under the matching type. The static getters read
 * the saved JSON from BizEventStore, not the queues.
 */
package com.netease.nimlib.ipc.cache;

import com.netease.nimlib.AppContext;
import com.netease.nimlib.biz.BizEventStore;
import com.netease.nimlib.ipc.model.BinderDeathType;
import com.netease.nimlib.ipc.model.IpcRecord;
import com.netease.nimlib.sdk.util.NIMUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;

/**
 * Binder死亡日志缓存类
 */
public class BinderDeathCache {

    /**
     * The queue is ordered oldest first, and ConcurrentLinkedQueue allows offer and poll from
     * several threads without an outer lock.
     */
    private final ConcurrentLinkedQueue<IpcRecord> events;
    private final BinderDeathType event;

    /**
     * Any other type, including null, picks the push cache when isMainProcessPure returns true and
     * the UI cache otherwise.
     */
    public static BinderDeathCache forEvent(BinderDeathType binderDeathEventType) {
        if (binderDeathEventType == BinderDeathType.UI_BINDER_DEAD) {
            return BinderDeathCache.UiCacheHolder.instance;
        }
        if (binderDeathEventType == BinderDeathType.PUSH_BINDER_DEAD) {
            return BinderDeathCache.PushCacheHolder.instance;
        }
        return NIMUtil.isMainProcessPure(AppContext.getContext()) ? PushCacheHolder.instance : UiCacheHolder.instance;
    }

    /**
     * UI进程Binder死亡日志缓存单例
     */
    private static class UiCacheHolder {
        /**
         * Each holder class is initialized on first use, so its instance is created once, at the
         * first forEvent call that needs it.
         */
        private static final BinderDeathCache instance = new BinderDeathCache(BinderDeathType.UI_BINDER_DEAD);
    }

    /**
     * 推送进程Binder死亡日志缓存单例
     */
    private static class PushCacheHolder {
        private static final BinderDeathCache instance = new BinderDeathCache(BinderDeathType.PUSH_BINDER_DEAD);
    }

    /**
     * 获取UI进程Binder死亡事件缓存日志记录
     *
     * @return 日志记录
     */
    public static JSONArray getUiRecords() {
        return BizEventStore.getUiBinderDeadJson();
    }

    /**
     * 获取推送进程Binder死亡事件缓存日志记录
     *
     * @return 日志记录
     */
    public static JSONArray getPushRecords() {
        return BizEventStore.getPushBinderDeadJson();
    }

    /**
     * Saves the full current queue, not just the newest record, so the store always mirrors the
     * trimmed queue.
     */
    private void syncToBiz() {
        if (event == null) {
            return;
        }

        switch (event) {
            case UI_BINDER_DEAD: {
                BizEventStore.saveUiBinderDeadEvents(events);
                break;
            }
            case PUSH_BINDER_DEAD: {
                BizEventStore.savePushBinderDeadEvents(events);
            }
            default:
                break;
        }
    }

    /**
     * Starts the queue from the events already stored for this type; a null type or any other type
     * starts empty.
     */
    private BinderDeathCache(BinderDeathType binderDeathEventType) {
        this.event = binderDeathEventType;
        if (binderDeathEventType == null) {
            events = new ConcurrentLinkedQueue<>();
            return;
        }
        switch (binderDeathEventType) {
            case UI_BINDER_DEAD: {
                events = new ConcurrentLinkedQueue<>(BizEventStore.getUiBinderDeadEvents());
                break;
            }
            case PUSH_BINDER_DEAD: {
                events = new ConcurrentLinkedQueue<>(BizEventStore.getPushBinderDeadEvents());
                break;
            }
            default: {
                events = new ConcurrentLinkedQueue<>();
                break;
            }
        }
    }

    /**
     * 上报Binder死亡事件
     */
    public void report() {
        IpcRecord ipcRecord = new IpcRecord(event);
        enqueue(ipcRecord);
    }

    /**
     * 写入缓存队列
     *
     * @param ipcRecord 日志记录
     */
    private void enqueue(IpcRecord ipcRecord) {
        events.offer(ipcRecord);
        // For example, with 10 records queued an 11th offer makes the size 11, and one poll drops
        // the oldest to bring it back to 10.
        while (events.size() > 10) {
            events.poll();
        }
        syncToBiz();
    }
}
