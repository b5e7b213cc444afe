/*
 * A numerology match between the user and a contact: each side's Numerology, an int score, and
 * impact and relation texts, each split into a desc and an info string. Both Numerology fields
 * stay null until set, so callers check them before reading names. Numerology itself carries only
 * a name.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class NumerologyResp implements Serializable {

    private Numerology contactNumerology;
    private String impactDesc;
    private String impactInfo;
    private String relationDesc;
    private String relationInfo;
    private int score;
    private Numerology userNumerology;

    public Numerology getContactNumerology() {
        return contactNumerology;
    }

    public String getImpactDesc() {
        return impactDesc;
    }

    public String getImpactInfo() {
        return impactInfo;
    }

    public String getRelationDesc() {
        return relationDesc;
    }

    public String getRelationInfo() {
        return relationInfo;
    }

    public int getScore() {
        return score;
    }

    public Numerology getUserNumerology() {
        return userNumerology;
    }

    /** One person's numerology: its name. */
    public static class Numerology implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
