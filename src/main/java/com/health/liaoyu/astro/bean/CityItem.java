package com.health.liaoyu.astro.bean;

/** A city (third level) of the birth-place picker. */
public class CityItem extends RegionItem {
}
