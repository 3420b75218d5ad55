package com.amap.api.maps2d.model;

/** Stand-in for the AMap 2D map library (not served by a registry): a marker on the map with title (a/i), snippet (b) and info window (l; the stand-in map shows title and snippet on the marker's line). */
public class Marker {
    private String title;
    private String snippet;

    public void a(String title) {
        this.title = title;
    }

    public void b(String snippet) {
        this.snippet = snippet;
    }

    public void l() {
    }

    public String i() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
