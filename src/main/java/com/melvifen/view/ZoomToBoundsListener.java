package com.melvifen.view;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Camera change listener that animates the map to the collected bounds on the
 * first camera change and then removes itself.
 */
final class ZoomToBoundsListener implements GoogleMap.OnCameraChangeListener {
	private LocateMapFragment fragment;

	ZoomToBoundsListener(LocateMapFragment mapFragment) {
		this.fragment = mapFragment;
	}

	@Override
	public final void onCameraChange(CameraPosition position) {
		// Fits the camera to the collected bounds with a 10 pixel margin on every side.
		this.fragment.map.animateCamera(CameraUpdateFactory.newLatLngBounds(
				LocateMapFragment.boundsAround(this.fragment.boundsBuilder), 10));
		// Unregisters itself so later pans and zooms are not pulled back to the bounds.
		this.fragment.map.setOnCameraChangeListener(null);
	}
}
