package com.google.android.gms.maps.model;

/** Stand-in for Google Maps (not served here): a marker on the map, as its options made it. */
public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public void hideInfoWindow() {
    }
}
