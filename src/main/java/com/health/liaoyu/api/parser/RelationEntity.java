/*
 * Relation entry with name, nickname, avatar, remark and a pair of visibility flags that the
 * setters keep as opposites.
 */
package com.health.liaoyu.api.parser;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class RelationEntity implements ApiModel, Serializable {

    /**
     * name has a getter but no setter.
     */
    private String name;
    private String nickname;
    private String avatar;
    /**
     * Both flags start false; only the setters below tie them together.
     */
    private boolean visible;
    private boolean hidden;
    private String remark;

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Also sets hidden to the opposite, so isVisible and isHidden stay complementary; e.g.
     * setVisible(false) makes isHidden true.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        this.hidden = !visible;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Mirror of setVisible: passing true sets visible to false.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        this.visible = !hidden;
    }
}
