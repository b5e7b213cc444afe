/*
 * Carries per-message push settings: push and push-nick flags, push content and payload, and a
 * force-push flag with its own content and account list. The nested builder from builder() starts
 * with both flags at the public defaults and forcePush false. It collects values through chainable
 * setters and passes them to the private constructor on build(). toString prints everything when
 * NimLog.isDebug() is true, and otherwise masks or hides the text fields.
 */
package com.netease.nimlib.sdk.msg.config;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.AppUtils;

import java.io.Serializable;
import java.util.List;

public class NIMMessagePushConfig implements Serializable {

    private final boolean pushEnabled;

    private final boolean pushNickEnabled;

    private final String pushContent;

    private final String pushPayload;

    private final boolean forcePush;

    private final String forcePushContent;

    /**
     * Stored by reference from the builder, so this config and whoever passed the list share one
     * list object. It is null when never set.
     */
    private final List<String> forcePushAccountIds;

    /**
     * Public defaults read by both the builder's constructor and the no-argument constructor, so a
     * fresh builder yields push and push-nick enabled.
     */
    public static final boolean DEFAULT_PUSH_ENABLE = true;

    public static final boolean DEFAULT_PUSH_NICK_ENABLE = true;

    private NIMMessagePushConfig() {
        this(DEFAULT_PUSH_ENABLE, DEFAULT_PUSH_NICK_ENABLE, null, null, false, null, null);
    }

    private NIMMessagePushConfig(boolean pushEnabled, boolean pushNickEnabled, String pushContent, String pushPayload, boolean forcePush, String forcePushContent, List<String> forcePushAccountIds) {
        this.pushEnabled = pushEnabled;
        this.pushNickEnabled = pushNickEnabled;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
        this.forcePush = forcePush;
        this.forcePushContent = forcePushContent;
        this.forcePushAccountIds = forcePushAccountIds;
    }

    public List<String> getForcePushAccountIds() {
        return forcePushAccountIds;
    }

    public String getForcePushContent() {
        return forcePushContent;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushPayload() {
        return pushPayload;
    }

    public boolean isForcePush() {
        return forcePush;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isPushNickEnabled() {
        return pushNickEnabled;
    }

    /**
     * Builder names differ from the config's: content and payload end up in pushContent and
     * pushPayload. forcePush keeps Java's default false, matching the false passed by the
     * no-argument constructor.
     */
    public static final class NIMMessagePushConfigBuilder {
        private boolean pushEnabled;

        private boolean pushNickEnabled;

        private String content;

        private String payload;

        private boolean forcePush;

        private String forcePushContent;

        private List<String> forcePushAccountIds;

        private NIMMessagePushConfigBuilder() {
            this.pushEnabled = DEFAULT_PUSH_ENABLE;
            this.pushNickEnabled = DEFAULT_PUSH_NICK_ENABLE;
        }

        public static NIMMessagePushConfigBuilder builder() {
            return new NIMMessagePushConfigBuilder();
        }

        /**
         * Every call creates a new config from the builder's current state, so the builder can
         * keep changing and be reused. For example, builder().withForcePush(true).build() yields
         * pushEnabled true, pushNickEnabled true and forcePush true, with all strings and the list
         * null.
         */
        public NIMMessagePushConfig build() {
            return new NIMMessagePushConfig(pushEnabled, pushNickEnabled, content, payload, forcePush, forcePushContent, forcePushAccountIds);
        }

        public NIMMessagePushConfigBuilder withContent(String content) {
            this.content = content;
            return this;
        }

        public NIMMessagePushConfigBuilder withForcePush(boolean forcePush) {
            this.forcePush = forcePush;
            return this;
        }

        public NIMMessagePushConfigBuilder withForcePushAccountIds(List<String> forcePushAccountIds) {
            this.forcePushAccountIds = forcePushAccountIds;
            return this;
        }

        public NIMMessagePushConfigBuilder withForcePushContent(String forcePushContent) {
            this.forcePushContent = forcePushContent;
            return this;
        }

        public NIMMessagePushConfigBuilder withPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public NIMMessagePushConfigBuilder withPushEnabled(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
            return this;
        }

        public NIMMessagePushConfigBuilder withPushNickEnabled(boolean pushNickEnabled) {
            this.pushNickEnabled = pushNickEnabled;
            return this;
        }
    }

    @Override
    public String toString() {
        if (NimLog.isDebug()) {
            return "NIMMessagePushConfig{" +
                    "pushEnabled=" + pushEnabled +
                    ", pushNickEnabled=" + pushNickEnabled +
                    ", content='" + pushContent + '\'' +
                    ", payload='" + pushPayload + '\'' +
                    ", forcePush=" + forcePush +
                    ", forcePushContent='" + forcePushContent + '\'' +
                    ", forcePushAccountIds=" + forcePushAccountIds +
                    '}';
        } else {
            // Outside debug mode, content and payload pass through AppUtils.mask and
            // forcePushContent is always replaced by fixed asterisks, even when null. The booleans
            // and the account list are printed unchanged, and the labels read content and payload
            // rather than the field names.
            return "NIMMessagePushConfig{" +
                    "pushEnabled=" + pushEnabled +
                    ", pushNickEnabled=" + pushNickEnabled +
                    ", content='" + AppUtils.mask(pushContent) + '\'' +
                    ", payload='" + AppUtils.mask(pushPayload) + '\'' +
                    ", forcePush=" + forcePush +
                    ", forcePushContent='" + "*******" + '\'' +
                    ", forcePushAccountIds=" + forcePushAccountIds +
                    '}';
        }
    }
}
