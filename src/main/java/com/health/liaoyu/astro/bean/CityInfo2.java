package com.health.liaoyu.astro.bean;

/** A province (second level) of the birth-place picker. */
public class CityInfo2 extends RegionItem {
}
