/*
 * Runnable that parses a child-locations response and hands the result to the map fragment. The
 * parsed list goes both to the fragment and to MainActivity's static holders, along with the
 * response's getNoOfChilds value as the selected child id. Message 0 on mapHandler then signals
 * that the data is ready.
 */
package com.melvifen.view;

import com.android.servercommunication.ServerRequest;
import com.melvifen.parent.MainActivity;
import com.melvifen.beans.LocationBeanResponse;

import org.json.JSONObject;

final class LocationLoadTask implements Runnable {
	private final JSONObject json;
	private LocateMapFragment fragment;

	LocationLoadTask(LocateMapFragment mapFragment, JSONObject json) {
		this.fragment = mapFragment;
		this.json = json;
	}

	@Override
	public final void run() {
		LocationBeanResponse response = ServerRequest
				.parseChildLocations(this.json);
		this.fragment.locates = response.getListOfChildLocation();
		MainActivity.setSelectedChildId(response.getNoOfChilds());
		MainActivity.setLocateBeans(this.fragment.locates);
		this.fragment.mapHandler.sendEmptyMessage(0);
	}
}
