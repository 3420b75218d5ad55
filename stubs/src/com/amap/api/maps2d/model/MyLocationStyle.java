package com.amap.api.maps2d.model;

/** Stand-in for the AMap 2D map library (not served by a registry): how the own location is shown: interval (a(long)), type (c(int)), shown or not (a(boolean)). */
public class MyLocationStyle {
    private long interval;
    private int type;
    private boolean show;

    public MyLocationStyle a(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle c(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle a(boolean show) {
        this.show = show;
        return this;
    }
}
