package com.health.liaoyu.api;

import java.util.ArrayList;

/*
 * 幸运币任务响应
 */
public class LuckyCoinMissionResp implements ApiModel {
    // 任务列表
    private ArrayList<Object> missions = new ArrayList<>();
}
