/*
 * Both lookups go through find, which asks PersonManager's local data by uuid; an unknown uuid
 * gives an empty string rather than null. getAvatar is getAvatarUrl under another name, and the
 * default avatar is built from the gender alone, with no lookup.
 */
package com.health.liaoyu.dao;

import com.health.liaoyu.date.LunarDate;
import com.health.liaoyu.entity.Person;

/**
 * Looks up what the local birthday list knows about a person by uuid: the avatar and the lunar
 * birthday text.
 */
public class AvatarLookup {

    /**
     * Where the "default:" avatars of the birthday list live (see PersonManager).
     */
    private static final String DEFAULT_AVATAR_BASE = "http://avatars.example/Resource/img/headicon/";

    /**
     * Made when the class loads, so getInstance never returns null.
     */
    private static final AvatarLookup instance = new AvatarLookup();

    public static AvatarLookup getInstance() {
        return instance;
    }

    private Person find(String uuid) {
        // A null or empty uuid never reaches PersonManager.
        if (uuid == null || uuid.isEmpty()) {
            return null;
        }
        return PersonManager.getInstance().queryByUuid(uuid);
    }

    /**
     * The lunar birthday text of the person with that uuid, "" when unknown.
     */
    public String lookup(String uuid) {
        Person person = find(uuid);
        // A missing person and a person without a lunar date both give "".
        LunarDate lunar = person == null ? null : person.getLunarDate();
        return lunar == null ? "" : lunar.getDateText();
    }

    public String getAvatarUrl(String uuid) {
        Person person = find(uuid);
        return person == null ? "" : person.getAvatar();
    }

    public String getAvatar(String uuid) {
        return getAvatarUrl(uuid);
    }

    /**
     * The stock avatar for the person's gender.
     */
    public String getDefaultAvatar(Person person) {
        // A null person gets the male image, as does anyone for whom isFemale is false.
        return DEFAULT_AVATAR_BASE + (person != null && person.isFemale() ? "female.png" : "male.png");
    }
}
