package com.amap.api.maps2d;

/** Stand-in for the AMap 2D map library (not served by a registry): the location source; the app only names its listener type (a_2). */
public interface f {
    interface a_2 {
    }
}
