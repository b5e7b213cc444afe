/*
 * Top-level income response holding a list of MasterIncomeEntity groups in data, plus three
 * totals. Unlike the entities it holds, this class is not Serializable.
 */
package com.health.liaoyu.app.entity.response;

import java.util.ArrayList;

public class MasterIncomeResp {
    private ArrayList<MasterIncomeEntity>data;
    /**
     * The totals are stored exactly as set and are never computed from data.
     */
    private int total_amount;
    private int total_num;
    private int total_pay_num;

    public ArrayList<MasterIncomeEntity> getData() {
        return data;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public int getTotal_num() {
        return total_num;
    }

    public int getTotal_pay_num() {
        return total_pay_num;
    }

    public void setData(ArrayList<MasterIncomeEntity> data) {
        this.data = data;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public void setTotal_pay_num(int total_pay_num) {
        this.total_pay_num = total_pay_num;
    }
}
