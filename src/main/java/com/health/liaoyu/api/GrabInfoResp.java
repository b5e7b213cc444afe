/*
 * Read-only model that pairs the role and certification with a grab status code and a grab count;
 * no field has a setter.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.CertificationEntity;

/**
 * The user's role in the Q&A hall ("expert" for a certified answerer) and the certification.
 */
public class GrabInfoResp implements ApiModel {

    /**
     * role starts as an empty string, not null, so it can be compared directly.
     */
    private String role = "";
    private CertificationEntity certification;

    public String getRole() {
        return role;
    }

    public CertificationEntity getCertification() {
        return certification;
    }

    /** 0 when the user may grab questions now. */
    private int grabStatus;
    /**
     * grabCount is kept as a String, not a number.
     */
    private String grabCount;

    public int getGrabStatus() {
        return grabStatus;
    }

    public String getGrabCount() {
        return grabCount;
    }
}
