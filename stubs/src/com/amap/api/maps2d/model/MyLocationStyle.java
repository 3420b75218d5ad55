package com.amap.api.maps2d.model;

/** Stand-in for the AMap 2D map library (not served by a registry): how the own location is shown: interval (a(long)), type (c(int)), shown or not (a(boolean)); none of it is kept, as the stand-in map draws no own location. */
public class MyLocationStyle {
    public MyLocationStyle a(long interval) {
        return this;
    }

    public MyLocationStyle c(int type) {
        return this;
    }

    public MyLocationStyle a(boolean show) {
        return this;
    }
}
