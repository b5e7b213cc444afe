/*
 * Describes a media attachment by URL, name, pixel width and height, thumbnail and a type string.
 * It also carries local fields for a fact UUID, a local file path, an integer media type and a
 * status. url has only a getter. factUuid, mediaType and status have only setters, so nothing in
 * this class reads them back.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class AnniMediaEntity implements Serializable {
    private String url;
    private String name;
    private int width;
    private int height;
    private String thumbnail;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }


    /**
     * A string type, kept apart from the integer mediaType below. The two are separate fields and
     * are never set from each other.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String factUuid;
    /**
     * The only local-state field with both a getter and a setter.
     */
    private String localPath;
    private int mediaType;
    private int status;

    public void setFactUuid(String factUuid) {
        this.factUuid = factUuid;
    }
    public String getLocalPath() {
        return localPath;
    }
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
    public void setStatus(int status) {
        this.status = status;
    }
}
