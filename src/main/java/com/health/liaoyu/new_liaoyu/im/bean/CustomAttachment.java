/*
 * Carries the fields of a custom IM message, filled by CustomAttachParser, and implements
 * MsgAttachment so the SDK can serialise it. toJson returns the stored content text as is, so the
 * other fields are only a parsed view of that text. Changing msg, type or a card bean does not
 * change what toJson produces unless content is replaced too.
 */
package com.health.liaoyu.new_liaoyu.im.bean;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class CustomAttachment implements MsgAttachment {

    // 把你的数据封装成JSON字符串传递给IM服务器。
    private String content = "";
    /**
     * msg, color, innerMsg and innerColor start null, while content, type, src and uri start as
     * empty text. The parser fills missing keys with empty text, so null appears only on objects
     * built without it.
     */
    private String msg;
    private String color;
    private String innerMsg;
    private String innerColor;
    private String type = "";
    private int uid;
    private String src = "";
    private double width;
    private double height;
    private String uri = "";
    /**
     * The parser sets this only when type is gift_card, and sets the expert bean only for
     * expert_card, so it fills at most one of the two.
     */
    private ImGiftCardBean imGiftCardBean;
    private ImExpertCardBean imExpertCardBean;

    public ImGiftCardBean getImGiftCardBean() {
        return imGiftCardBean;
    }

    public void setImGiftCardBean(ImGiftCardBean imGiftCardBean) {
        this.imGiftCardBean = imGiftCardBean;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getInnerMsg() {
        return innerMsg;
    }

    public void setInnerMsg(String innerMsg) {
        this.innerMsg = innerMsg;
    }

    public String getInnerColor() {
        return innerColor;
    }

    public void setInnerColor(String innerColor) {
        this.innerColor = innerColor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public ImExpertCardBean getImExpertCardBean() {
        return imExpertCardBean;
    }

    public void setImExpertCardBean(ImExpertCardBean imExpertCardBean) {
        this.imExpertCardBean = imExpertCardBean;
    }

    @Override
    public String toJson(boolean b) {
        return content;
    }
}
