package com.health.liaoyu.api;


public class MasterIncomeResp implements ApiModel {

    private String list;
    private String settledCount;
    private String totalCount;
    private double totalIncome;

    public String getList() {
        return list;
    }

    public String getSettledCount() {
        return settledCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public double getTotalIncome() {
        return totalIncome;
    }
}
