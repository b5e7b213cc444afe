/*
 * A keyword with a weight, an extra string and a checked flag, all mutable through setters.
 * checked lets a keyword list record picks in place, and weight is an int with no range enforced
 * here.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class KeyWordsEntity implements Serializable {

    private boolean checked;
    private String extra;
    private int weight;
    private String word;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
