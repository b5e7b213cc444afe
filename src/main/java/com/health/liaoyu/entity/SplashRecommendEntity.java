/*
 * Serializable splash recommendation: a url, title, subtitle, duration, order, coordinates and
 * width ratio, all read-only.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class SplashRecommendEntity implements Serializable {

	/**
	 * A fixed stream version lets serialized recommendations be read back after compatible
	 * changes; a new number makes old streams fail to deserialize.
	 */
	private static final long serialVersionUID = -8742861261926589208L;

	private String url, title, subtitle;
	private int duration, order;
	/**
	 * Coordinates default to 0.0 when never assigned.
	 */
	private double latitude, longitude;

	public String getUrl() {
		return url;
	}

	public int getDuration() {
		return duration;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getOrder() {
		return order;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

    private double widthRatio;

    public double getWidthRatio() {
        return widthRatio;
    }
}
