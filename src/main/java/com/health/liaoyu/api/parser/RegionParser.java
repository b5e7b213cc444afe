/*
 * Parses the region text into a tree of Region objects, recursing through every children array, so
 * any depth is read and not only three levels. parse never throws: null, blank or unparsable text
 * gives an empty list. Region exposes its one child list under three getter names, so callers can
 * name the level they expect.
 */
package com.health.liaoyu.api.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the region tree of the birth-place picker (the app's region.json asset): an array of
 * places {"id", "name", "parent_id", "longitude", "latitude", "children": [...]} three levels deep
 * (country, province, city). Text that is not such an array gives an empty list.
 */
public class RegionParser {

    public static class Region {
        private String id;
        private String name;
        private String parentId;
        private String longitude;
        private String latitude;
        /**
         * Region has no setters, so read appends to this list through direct field access.
         */
        private final List<Region> children = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getParentId() {
            return parentId;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        /** The places inside this one (never null). */
        public List<Region> getChildren() {
            return children;
        }

        /** A country's places inside it, its provinces. */
        public List<Region> getProvinces() {
            return children;
        }

        /** A province's places inside it, its cities. */
        public List<Region> getCities() {
            return children;
        }
    }

    public static List<Region> parse(String json) {
        List<Region> regions = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return regions;
        }
        try {
            // Only the JSONArray constructor can throw here, for example on text that is a JSON
            // object rather than an array, because read uses opt getters throughout.
            read(new JSONArray(json), regions);
        } catch (JSONException e) {
            // A failure leaves the caller with an empty list instead of an exception.
            regions.clear();
        }
        return regions;
    }

    private static void read(JSONArray array, List<Region> out) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Elements that are not objects, such as numbers or nulls, are skipped instead of
            // failing the parse.
            if (o == null) continue;
            Region region = new Region();
            // optString turns a numeric id such as 110 into the text "110", and turns a missing
            // key into empty text.
            region.id = o.optString("id");
            region.name = o.optString("name");
            region.parentId = o.optString("parent_id");
            region.longitude = o.optString("longitude");
            region.latitude = o.optString("latitude");
            JSONArray children = o.optJSONArray("children");
            // Children are read into region.children before region is added to out, so the tree is
            // built depth first and keeps input order.
            if (children != null) read(children, region.children);
            out.add(region);
        }
    }
}
