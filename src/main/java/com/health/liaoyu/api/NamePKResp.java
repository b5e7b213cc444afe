/*
 * Holds a map from string keys to score results, starting empty; getPlayers and getScores return
 * that same map.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.ScoreResult;

import java.util.HashMap;

public class NamePKResp implements ApiModel {
    private HashMap<String, ScoreResult> players = new HashMap<>();

    public HashMap<String, ScoreResult> getPlayers() {
        return players;
    }

    public HashMap<String, ScoreResult> getScores() {
        return players;
    }
}
