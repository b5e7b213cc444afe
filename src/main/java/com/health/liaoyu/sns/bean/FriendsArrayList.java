/*
 * A serializable list of SnsFriend entries that can also be handed around as a ShareResult.
 */
package com.health.liaoyu.sns.bean;

import com.health.liaoyu.sns.SnsFriend;

import java.util.ArrayList;

public class FriendsArrayList extends ArrayList<SnsFriend> implements ShareResult {
    private static final long serialVersionUID = 1L;
}
