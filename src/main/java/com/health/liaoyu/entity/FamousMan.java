/*
 * Overrides Person's avatar, birthday flag, birthday text and id getters to return its own fields,
 * so code handling a Person sees this entry's values. imageUrl adds a second picture beside the
 * avatar, and personType, showDuration and showTime are written through setters only; this class
 * never reads them.
 */
package com.health.liaoyu.entity;

/**
 * A famous person from the server's list; once added it is saved as a birthday entry (a Person).
 */
public class FamousMan extends Person {
    private String avatarUrl;
    private boolean birthday;
    private String birthdayText;
    private String id;
    private String imageUrl;
    private int personType;
    private int showDuration;
    private long showTime;

    /**
     * Returns this class's own field, which shadows any avatar state kept in Person.
     */
    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public boolean hasBirthday() {
        return birthday;
    }

    @Override
    public String getBirthdayText() {
        return birthdayText;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPersonType(int personType) {
        this.personType = personType;
    }

    public void setShowDuration(int showDuration) {
        this.showDuration = showDuration;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }
}
