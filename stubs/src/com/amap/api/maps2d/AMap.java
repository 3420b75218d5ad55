package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap 2D map library (not served by a registry): the map of a MapView. Markers are
 * kept in a list that the view shows; b(boolean) turns the own-location layer on (the view draws no
 * own location), a(CameraUpdate) moves the camera.
 */
public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    final List<Marker> markers = new ArrayList<Marker>();
    CameraPosition camera;
    OnMarkerClickListener markerClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public void b(boolean enabled) {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker();
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void a(CameraUpdate update) {
        camera = update.position;
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }
}
