/*
 * Mutable bean with one getter and setter per field and no checks; a setter stores its argument as
 * given, null included.
 */
package model;

/**
 * A viewer the anchor may give free minutes to, as listed by {@link app.gift.ui.GiveUserAdapter}.
 */
public class GiveUserInfo {
    /**
     * An int that defaults to 0 until set, so 0 cannot be told apart from an id that was never
     * set.
     */
    private int userId;
    private String avatar;
    private String nickname;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
