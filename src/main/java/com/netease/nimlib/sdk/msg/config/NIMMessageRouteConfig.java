/*
 * Holds a message's route settings: an enabled flag and an optional environment string, built only
 * through the nested builder. builder() starts from DEFAULT_ROUTE_ENABLE with no environment, the
 * two with… methods change the builder, and build() copies both values into a new config with
 * final fields.
 */
package com.netease.nimlib.sdk.msg.config;

import java.io.Serializable;

public class NIMMessageRouteConfig implements Serializable {

    private final boolean routeEnabled;

    private final String routeEnvironment;

    /**
     * Public default shared by the builder and the no-argument constructor, so an untouched
     * builder yields routeEnabled true and routeEnvironment null.
     */
    public static final boolean DEFAULT_ROUTE_ENABLE = true;

    private NIMMessageRouteConfig() {
        this(DEFAULT_ROUTE_ENABLE, null);
    }

    private NIMMessageRouteConfig(boolean routeEnabled, String routeEnvironment) {
        this.routeEnabled = routeEnabled;
        this.routeEnvironment = routeEnvironment;
    }

    public String getRouteEnvironment() {
        return routeEnvironment;
    }

    public boolean isRouteEnabled() {
        return routeEnabled;
    }

    public static final class NIMMessageRouteConfigBuilder {
        private boolean routeEnabled;

        private String routeEnvironment;

        private NIMMessageRouteConfigBuilder() {
            this.routeEnabled = DEFAULT_ROUTE_ENABLE;
        }

        public static NIMMessageRouteConfigBuilder builder() {
            return new NIMMessageRouteConfigBuilder();
        }

        public NIMMessageRouteConfig build() {
            return new NIMMessageRouteConfig(routeEnabled, routeEnvironment);
        }

        public NIMMessageRouteConfigBuilder withRouteEnabled(boolean routeEnabled) {
            this.routeEnabled = routeEnabled;
            return this;
        }

        public NIMMessageRouteConfigBuilder withRouteEnvironment(String routeEnvironment) {
            this.routeEnvironment = routeEnvironment;
            return this;
        }
    }

    @Override
    public String toString() {
        // Prints both values unmasked, so an unset environment shows as routeEnvironment='null'.
        return "NIMMessageRouteConfig{" +
                "routeEnabled=" + routeEnabled +
                ", routeEnvironment='" + routeEnvironment + '\'' +
                '}';
    }
}
