package com.amap.api.maps2d.model;

/** Stand-in for the AMap 2D map library (not served by a registry): a marker to add; a(boolean) makes it draggable (kept, no effect here). */
public class MarkerOptions {
    LatLng position;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions a(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
