package com.amap.api.maps2d.model;

/** Stand-in for the AMap 2D map library (not served by a registry): a point, latitude and longitude in degrees. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
