/*
 * Carries per-message anti-spam settings: an enabled flag plus four optional strings (business id,
 * custom message, cheating, extension). Instances come only from the nested builder. builder()
 * starts it with the same enabled default as the class, chainable with… setters collect values,
 * and build() copies them into a new instance with final fields. Strings never set stay null.
 */
package com.netease.nimlib.sdk.msg.config;

import java.io.Serializable;

public class NIMMessageAntispamConfig implements Serializable {

    private final boolean antispamEnabled;

    private final String antispamBusinessId;

    private final String antispamCustomMessage;

    private final String antispamCheating;

    private final String antispamExtension;

    /**
     * Shared default, so both the no-argument constructor and a fresh builder start with anti-spam
     * enabled; changing it changes both.
     */
    private static final boolean DEFAULT_ANTISPAM_ENABLED = true;

    private NIMMessageAntispamConfig() {
        this(DEFAULT_ANTISPAM_ENABLED, null, null, null, null);
    }

    private NIMMessageAntispamConfig(boolean antispamEnabled, String antispamBusinessId, String antispamCustomMessage, String antispamCheating, String antispamExtension) {
        this.antispamEnabled = antispamEnabled;
        this.antispamBusinessId = antispamBusinessId;
        this.antispamCustomMessage = antispamCustomMessage;
        this.antispamCheating = antispamCheating;
        this.antispamExtension = antispamExtension;
    }

    public String getAntispamBusinessId() {
        return antispamBusinessId;
    }

    public String getAntispamCheating() {
        return antispamCheating;
    }

    public String getAntispamCustomMessage() {
        return antispamCustomMessage;
    }

    public String getAntispamExtension() {
        return antispamExtension;
    }

    public boolean isAntispamEnabled() {
        return antispamEnabled;
    }

    /**
     * The builder is mutable and reusable. Each build() snapshots its current fields into a new
     * config, so later with… calls leave configs already built unchanged. Example:
     * builder().withAntispamBusinessId("b").build() gives enabled true, business id "b" and the
     * other three strings null.
     */
    public static final class NIMMessageAntispamConfigBuilder {
        private boolean antispamEnabled;

        private String antispamBusinessId;

        private String antispamCustomMessage;

        private String antispamCheating;

        private String antispamExtension;

        /**
         * Private, so builder() is the only way to get a builder. Only the flag needs setting,
         * because the string fields already default to null.
         */
        private NIMMessageAntispamConfigBuilder() {
            this.antispamEnabled = DEFAULT_ANTISPAM_ENABLED;
        }

        public static NIMMessageAntispamConfigBuilder builder() {
            return new NIMMessageAntispamConfigBuilder();
        }

        public NIMMessageAntispamConfig build() {
            return new NIMMessageAntispamConfig(antispamEnabled, antispamBusinessId, antispamCustomMessage, antispamCheating, antispamExtension);
        }

        /**
         * Each with… method returns the same builder for chaining. Passing null clears a value set
         * earlier.
         */
        public NIMMessageAntispamConfig.NIMMessageAntispamConfigBuilder withAntispamBusinessId(String antispamBusinessId) {
            this.antispamBusinessId = antispamBusinessId;
            return this;
        }

        public NIMMessageAntispamConfig.NIMMessageAntispamConfigBuilder withAntispamCheating(String antispamCheating) {
            this.antispamCheating = antispamCheating;
            return this;
        }

        public NIMMessageAntispamConfig.NIMMessageAntispamConfigBuilder withAntispamCustomMessage(String antispamCustomMessage) {
            this.antispamCustomMessage = antispamCustomMessage;
            return this;
        }

        public NIMMessageAntispamConfig.NIMMessageAntispamConfigBuilder withAntispamEnabled(boolean antispamEnabled) {
            this.antispamEnabled = antispamEnabled;
            return this;
        }

        public NIMMessageAntispamConfig.NIMMessageAntispamConfigBuilder withAntispamExtension(String antispamExtension) {
            this.antispamExtension = antispamExtension;
            return this;
        }
    }

    @Override
    public String toString() {
        // Values are concatenated unmasked, so an unset string prints as 'null' inside quotes,
        // e.g. antispamBusinessId='null'.
        return "V2NIMMessageAntispamConfig{" +
                "antispamEnabled=" + antispamEnabled +
                ", antispamBusinessId='" + antispamBusinessId + '\'' +
                ", antispamCustomMessage='" + antispamCustomMessage + '\'' +
                ", antispamCheating='" + antispamCheating + '\'' +
                ", antispamExtension='" + antispamExtension + '\'' +
                '}';
    }
}
