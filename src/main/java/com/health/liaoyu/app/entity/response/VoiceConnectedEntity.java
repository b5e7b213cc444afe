/*
 * Carries the fields of a voice connection response together with a list of recharge options. Each
 * option is a Config with num, price and a default flag. Both classes implement Serializable, so
 * the whole object, nested list included, can be written with Java serialization. The two-argument
 * constructor fills only msg and the option list and leaves every other field at its Java default.
 */
package com.health.liaoyu.app.entity.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VoiceConnectedEntity implements Serializable {
    private String accid;
    private String channel;
    /**
     * Numeric fields stay 0 and string fields stay null when the source leaves them out or the
     * two-argument constructor is used.
     */
    private int status;
    private String token;
    private String to_token;
    private int time;
    private String msg;
    private String tips;
    private String to_tips;

    private ArrayList<Config> recharge_config;
    /**
     * Builds an instance without parsing, carrying only a message and the recharge options; the
     * list is stored as given, not copied.
     */
    public VoiceConnectedEntity(String msg, ArrayList<Config> recharge_config) {
        this.msg = msg;
        this.recharge_config = recharge_config;
    }

    /**
     * No-argument constructor that leaves every field for the setters or a parser to fill.
     */
    public VoiceConnectedEntity() {
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<Config> getRecharge_config() {
        return recharge_config;
    }

    public void setRecharge_config(ArrayList<Config> recharge_config) {
        this.recharge_config = recharge_config;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTo_tips() {
        return to_tips;
    }

    public void setTo_tips(String to_tips) {
        this.to_tips = to_tips;
    }

    public String getTo_token() {
        return to_token;
    }

    public void setTo_token(String to_token) {
        this.to_token = to_token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this. token = token;
    }

    /**
     * Static, so Config instances exist on their own without an enclosing VoiceConnectedEntity.
     */
    public static class Config  implements Serializable{

        private int num;
        private int price;
        /**
         * The JSON key "default" is a Java keyword, so it is mapped onto default_bol, which
         * isDefault reads when setDefault has never been called.
         */
        @SerializedName("default")
        private int default_bol;
        /**
         * Null until setDefault runs; it is a Boolean rather than a boolean so that "never set"
         * can be told apart from false.
         */
        private Boolean isDefault;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        /**
         * Returns isDefault when setDefault has been called, otherwise the parsed default_bol.
         */
        public boolean isDefault() {
            return isDefault != null ? isDefault : default_bol != 0;
        }

        /**
         * Once called, this value takes precedence over default_bol for every later isDefault
         * call, and nothing resets it to null.
         */
        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }
    }
}
