/*
 * Carries the changes to apply when modifying an existing message: a new sub-type, text,
 * attachment or server extension, plus anti-spam, routing and push configs and client-side
 * anti-spam settings. Callers usually fill it through the nested builder, whose build copies each
 * collected value into a fresh instance through the setters. isValid decides whether the request
 * changes anything at all. The config getters substitute builder defaults for unset configs, so
 * they never return null.
 */
package com.netease.nimlib.sdk.msg.params;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.config.NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.msg.config.NIMMessagePushConfig;
import com.netease.nimlib.sdk.msg.config.NIMMessageRouteConfig;

/**
 * 修改的消息参数体
 */
public class NIMModifyMessageParams {
    /**
     * Boxed so that null marks the sub-type as not set, which isValid treats differently from any
     * number.
     */
    private Integer subType;
    private String text;
    private MsgAttachment attachment;
    private String serverExtension;
    private NIMMessageAntispamConfig antispamConfig;
    private NIMMessageRouteConfig routeConfig;
    private NIMMessagePushConfig pushConfig;
    /**
     * These defaults hold only when the class is filled through its setters. The builder always
     * overwrites both, passing false and null unless its matching with-methods were called.
     */
    private boolean clientAntispamEnabled = false;
    private String clientAntispamReplace = "";

    /**
     * A null config yields a freshly built default on each call, so edits to that returned object
     * are not kept in these params. The push and route getters below behave the same way.
     */
    public NIMMessageAntispamConfig getAntispamConfig() {
        if(antispamConfig == null) {
            return NIMMessageAntispamConfig.NIMMessageAntispamConfigBuilder.builder().build();
        } else {
            return antispamConfig;
        }
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public String getClientAntispamReplace() {
        return clientAntispamReplace;
    }

    public NIMMessagePushConfig getPushConfig() {
        if(pushConfig == null) {
            return NIMMessagePushConfig.NIMMessagePushConfigBuilder.builder().build();
        } else {
            return pushConfig;
        }
    }

    public NIMMessageRouteConfig getRouteConfig() {
        if(routeConfig == null) {
            return NIMMessageRouteConfig.NIMMessageRouteConfigBuilder.builder().build();
        } else {
            return routeConfig;
        }
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public Integer getSubType() {
        return subType;
    }

    public String getText() {
        return text;
    }

    public boolean isClientAntispamEnabled() {
        return clientAntispamEnabled;
    }

    /**
     * Fails on a negative sub-type, then succeeds as soon as one of sub-type, text, attachment or
     * server extension is non-null. The configs and the client anti-spam fields do not count, and
     * an empty text counts because only null is tested. For example, subType -1 with text set
     * gives false, subType 0 alone gives true, and a push config alone gives false.
     */
    public boolean isValid() {
        if(subType != null && subType < 0) {
            return false;
        }

        if(subType != null) {
            return true;
        }

        if(text != null) {
            return true;
        }

        if(attachment != null) {
            return true;
        }

        if(serverExtension != null) {
            return true;
        }

        return false;
    }

    public void setAntispamConfig(NIMMessageAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    public void setClientAntispamEnabled(boolean clientAntispamEnabled) {
        this.clientAntispamEnabled = clientAntispamEnabled;
    }

    public void setClientAntispamReplace(String clientAntispamReplace) {
        this.clientAntispamReplace = clientAntispamReplace;
    }

    public void setPushConfig(NIMMessagePushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    public void setRouteConfig(NIMMessageRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Collects values through chained with-methods and creates the params only on build. Each
     * build makes a new instance, so one builder can produce several params with the same values.
     */
    public static final class NIMModifyMessageParamsBuilder {
        private Integer subType;
        private String text;
        private MsgAttachment attachment;
        private String serverExtension;
        private NIMMessageAntispamConfig antispamConfig;
        private NIMMessageRouteConfig routeConfig;
        private NIMMessagePushConfig pushConfig;
        private boolean clientAntispamEnabled;
        /**
         * Starts as null, unlike the outer class's empty-string default. If
         * withClientAntispamReplace is never called, build copies that null over the default.
         */
        private String clientAntispamReplace;

        private NIMModifyMessageParamsBuilder() {
        }

        public static NIMModifyMessageParamsBuilder builder() {
            return new NIMModifyMessageParamsBuilder();
        }

        public NIMModifyMessageParams build() {
            NIMModifyMessageParams nimModifyMessageParam = new NIMModifyMessageParams();
            nimModifyMessageParam.setSubType(subType);
            nimModifyMessageParam.setText(text);
            nimModifyMessageParam.setAttachment(attachment);
            nimModifyMessageParam.setServerExtension(serverExtension);
            nimModifyMessageParam.setAntispamConfig(antispamConfig);
            nimModifyMessageParam.setRouteConfig(routeConfig);
            nimModifyMessageParam.setPushConfig(pushConfig);
            nimModifyMessageParam.setClientAntispamEnabled(clientAntispamEnabled);
            nimModifyMessageParam.setClientAntispamReplace(clientAntispamReplace);
            return nimModifyMessageParam;
        }

        public NIMModifyMessageParamsBuilder withAntispamConfig(NIMMessageAntispamConfig antispamConfig) {
            this.antispamConfig = antispamConfig;
            return this;
        }

        public NIMModifyMessageParamsBuilder withAttachment(MsgAttachment attachment) {
            this.attachment = attachment;
            return this;
        }

        public NIMModifyMessageParamsBuilder withClientAntispamEnabled(boolean clientAntispamEnabled) {
            this.clientAntispamEnabled = clientAntispamEnabled;
            return this;
        }

        public NIMModifyMessageParamsBuilder withClientAntispamReplace(String clientAntispamReplace) {
            this.clientAntispamReplace = clientAntispamReplace;
            return this;
        }

        public NIMModifyMessageParamsBuilder withPushConfig(NIMMessagePushConfig pushConfig) {
            this.pushConfig = pushConfig;
            return this;
        }

        public NIMModifyMessageParamsBuilder withRouteConfig(NIMMessageRouteConfig routeConfig) {
            this.routeConfig = routeConfig;
            return this;
        }

        public NIMModifyMessageParamsBuilder withServerExtension(String serverExtension) {
            this.serverExtension = serverExtension;
            return this;
        }

        /**
         * Takes a primitive int that is boxed on assignment. After this call the built params
         * always have a non-null sub-type, which isValid counts as a change when it is not
         * negative.
         */
        public NIMModifyMessageParamsBuilder withSubType(int subType) {
            this.subType = subType;
            return this;
        }

        public NIMModifyMessageParamsBuilder withText(String text) {
            this.text = text;
            return this;
        }
    }
}
