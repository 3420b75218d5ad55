package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

/** Stand-in for the AMap 2D map library (not served by a registry): makes camera moves. */
public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
