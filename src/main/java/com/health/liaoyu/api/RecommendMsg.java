/*
 * Holds a private list of RecommendMsgBean messages, created empty by the constructor; no accessor
 * is declared here.
 */
package com.health.liaoyu.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendMsg implements ApiModel, Serializable {


    private List<RecommendMsgBean> messages;

    public RecommendMsg() {
        messages = new ArrayList<RecommendMsgBean>();
    }
}
