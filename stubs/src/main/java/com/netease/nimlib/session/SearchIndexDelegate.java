/** Stand-in for the NetEase NIM IM SDK's message search index (not served): the operations that
 *  SearchDelegate hands on to an installed index. */
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

public interface SearchIndexDelegate {
    void reset();

    void flush();

    void release();

    void removeByIds(List<Long> ids);

    void removeById(long id);

    void clearSession(SessionTypeEnum sessionType, String sessionId);

    void clearSessionRange(SessionTypeEnum sessionType, String sessionId, long beginTime, long endTime);
}
