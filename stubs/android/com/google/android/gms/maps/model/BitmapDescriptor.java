package com.google.android.gms.maps.model;

/** Stand-in for Google Maps (not served here): a marker's icon, a drawable resource. */
public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
