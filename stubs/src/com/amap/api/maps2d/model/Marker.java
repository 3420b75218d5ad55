package com.amap.api.maps2d.model;

/** Stand-in for the AMap 2D map library (not served by a registry): a marker on the map with title (a/i), snippet (b) and info window (l shows it). */
public class Marker {
    private final LatLng position;
    private String title;
    private String snippet;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.position = options.position;
    }

    public void a(String title) {
        this.title = title;
    }

    public void b(String snippet) {
        this.snippet = snippet;
    }

    public void l() {
        infoWindowShown = true;
    }

    public String i() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }
}
