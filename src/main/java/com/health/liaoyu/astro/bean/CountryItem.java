package com.health.liaoyu.astro.bean;

/** A country (first level) of the birth-place picker. */
public class CountryItem extends RegionItem {
}
