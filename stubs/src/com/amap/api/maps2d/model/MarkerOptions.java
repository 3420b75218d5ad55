package com.amap.api.maps2d.model;

/** Stand-in for the AMap 2D map library (not served by a registry): a marker to add at a position; a(boolean) makes it draggable. Neither is kept: the stand-in map lists its markers by title. */
public class MarkerOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions a(boolean draggable) {
        return this;
    }
}
