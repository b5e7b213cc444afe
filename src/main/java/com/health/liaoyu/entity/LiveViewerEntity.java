package com.health.liaoyu.entity;

public class LiveViewerEntity {
    private int viewerId;
    private String name;

    public String getName() {
        return name;
    }


    public int getViewerId() {
        return viewerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setViewerId(int viewerId) {
        this.viewerId = viewerId;
    }

    public void setMuted(boolean muted) {
    }

    /**
     * Equality is by viewerId alone. The cast throws on a non-LiveViewerEntity argument, and null
     * throws NullPointerException. hashCode is the viewerId, to match.
     */
    @Override
    public boolean equals(Object obj) {
        if (viewerId == ((LiveViewerEntity) obj).viewerId) {
            return true;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return viewerId;
    }

    private int uid;
    private String avatar;

    public int getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    private int userId;

    public int getUserId() {
        return userId;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** A patrol (role 3) in the live room rather than an ordinary viewer. */
    private boolean guest;

    public void setGuest(boolean guest) {
        this.guest = guest;
    }
}
