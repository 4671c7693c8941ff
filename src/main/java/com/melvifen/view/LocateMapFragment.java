/*
 * Shows a Google map with one marker per child location, or a no-child or Play-services-missing
 * view instead. onViewCreated takes the shared location list from MainActivity and, when the
 * parent id and session id preferences are set, asks the server for child addresses;
 * LocateResponseCallback either empties the list on a "No child" reply or hands the body to
 * LocationLoadTask on a new thread. onResume gets the map and calls updateView, which picks the
 * visible view and rebuilds markers through refreshMarkers. Tapping a marker adds a
 * ChatDetailFragment over content_frame. updateView and refreshMarkers share the map, locates and
 * markerMap fields.
 */
package com.melvifen.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.core.AdmobAdView;
import com.android.core.CustomFonts;
import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.android.servercommunication.ServerResponseListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melvifen.parent.BaseActivity;
import com.melvifen.parent.MainActivity;
import com.melvifen.parent.R;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.beans.LocateBean;
import com.melvifen.util.ParentHelper;
import com.melvifen.error.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * LocateMapFrament The fragment to display the Locate Map View.
 * 
 */
public final class LocateMapFragment extends Fragment {

	/** The map. */
	GoogleMap map;

	/** The map view. */
	private MapView mapView;

	/** The locate beans. */
	ArrayList<LocateBean> locates;

	/** The map handler. */
	Handler mapHandler = new MapUpdateHandler(this);

	/** The bounds builder. */
	LatLngBounds.Builder boundsBuilder;

	/** The marker map. */
	HashMap<Marker, LocateBean> markerMap;

	/** The no child text. */
	private TextView noChildText;

	/** The no child view. */
	private RelativeLayout noChildView;

	/** The play services available. */
	private boolean playServicesAvailable;

	/** The request. */
	private ServerRequest request;

	/** The subtitle text. */
	private TextView subtitleText;

	/** The title text. */
	private TextView titleText;

	/** The ad view. */
	private AdmobAdView adView;

	/** The play service missing view. */
	private RelativeLayout playServicesMissingView;

	/** The date label. */
	private TextView dateLabel;

	/** The name label. */
	private TextView nameLabel;

	/** The location label. */
	private TextView locationLabel;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public final  void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.locate_map_content_holder, null, false);
		// The map stays invisible until updateView decides which view to show.
		mapView = (MapView) view.findViewById(R.id.tv_Map_View);
		mapView.setVisibility(View.INVISIBLE);
		noChildView = (RelativeLayout) view.findViewById(R.id.rl_map_nochild);
		// MapView requires its host to forward the lifecycle calls; onCreate here pairs with the
		// onResume, onPause, onLowMemory and onDestroy forwarding below.
		mapView.onCreate(savedInstanceState);
		adView = (AdmobAdView) view.findViewById(R.id.adView_locate_map);
		adView.initAdView(getActivity(), "YOUR_ADMOB_LOCATE_AD_UNIT_ID");
		playServicesMissingView = (RelativeLayout) view
				.findViewById(R.id.rl_play_service_missing);

		titleText = (TextView) view.findViewById(R.id.tv_Header_title);
		subtitleText = (TextView) view.findViewById(R.id.tv_Header_description);

		locationLabel = (TextView) view.findViewById(R.id.tv_LablePin);
		dateLabel = (TextView) view.findViewById(R.id.tv_LableDate);
		nameLabel = (TextView) view.findViewById(R.id.tv_LableName);
		noChildText = (TextView) view.findViewById(R.id.tv_Header_noChildContent);
		noChildText.setVisibility(View.GONE);

		titleText.setTypeface(CustomFonts.getTypefaceArial());
		subtitleText.setTypeface(CustomFonts.getTypefaceArial());
		locationLabel.setTypeface(CustomFonts.getTypefaceArial());
		dateLabel.setTypeface(CustomFonts.getTypefaceArial());
		nameLabel.setTypeface(CustomFonts.getTypefaceArial());
		noChildText.setTypeface(CustomFonts.getTypefaceArial());

		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (adView != null) {
			adView.onDestroy();
		}
		// The cast sits in a try so that an activity that is not a MainActivity, or no activity at
		// all, does not break teardown.
		try {
			((MainActivity) getActivity()).hideProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public final  void onDestroyView() {
		super.onDestroyView();
		// Whenever its view is torn down, this fragment also removes itself from its manager, even
		// after the activity has saved its state.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(this).commitAllowingStateLoss();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onLowMemory()
	 */
	@Override
	public final void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public final void onPause() {
		super.onPause();
		mapView.onPause();
		if (adView != null) {
			adView.onPause();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public final void onResume() {
		super.onResume();
		mapView.onResume();
		if (adView != null) {
			adView.onResume();
		}
		try {
			// The maps library is initialised before the map and marker icons are used; updateView
			// only runs when getMap returns a map, and any exception here skips the update.
			MapsInitializer.initialize(getActivity().getApplicationContext());
			map = mapView.getMap();

			if (map != null) {
				updateView();
			}
		} catch (Exception e) {

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onViewCreated(android.view.View,
	 * android.os.Bundle)
	 */
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// The list may be null here; updateView checks for that before using it.
		locates = MainActivity.getLocateBeans();
		try {
			((MainActivity) getActivity()).showProgress();
			List<BasicNameValuePair> params;
			params = new ArrayList<BasicNameValuePair>();
			String loginuserId = MelvifenApp
					.getStringPref("com.melvifen.parentid");
			String sessionId = MelvifenApp
					.getStringPref("com.soldebex.sessionid");
			// Without both preference values no request is made and locates keeps whatever
			// MainActivity already held.
			if (!TextUtils.isEmpty(loginuserId)
					&& !TextUtils.isEmpty(sessionId)) {
				params.add(new BasicNameValuePair(
						"loginuserid", loginuserId));
				params.add(new BasicNameValuePair(
						"sessionId", sessionId));

				RequestConfig config = new RequestConfig();
				config.setUrl(ParentHelper
						.buildActionUrl(ServerAction.GETCHILDADDRESS));
				config.setContext(getActivity());
				config.setRequestType(ServerAction.GETCHILDADDRESS);
				config.setParams(ParentHelper.buildRequestParams(params));
				config.setAction(ParentHelper
						.getActionName(ServerAction.GETCHILDADDRESS));
				// The callback is a fresh LocateResponseCallback bound to this fragment.
				request = new ServerRequest(getActivity(), config,
						new LocateResponseCallback());
				request.execute();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The Class MarkerClickListener.
	 * 
	 * Handles onMarkerClick event.
	 */
	final class MarkerClickListener implements
			GoogleMap.OnMarkerClickListener {
		
		/** The map fragment. */
		private LocateMapFragment mapFragment = LocateMapFragment.this;

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.google.android.gms.maps.GoogleMap.OnMarkerClickListener#
		 * onMarkerClick(com.google.android.gms.maps.model.Marker)
		 */
		@Override
		public final boolean onMarkerClick(Marker marker) {
			// Only markers placed by refreshMarkers are in markerMap; any other marker is ignored,
			// but the click is still consumed by returning true.
			if (mapFragment.markerMap.containsKey(marker)) {
				LocateBean locate = mapFragment.markerMap.get(marker);
				String address = locate.getAddress();
				String image = locate.getImageUrlThomb();
				String time = locate.getTime();
				String name = locate.getName();
				String ln = locate.getLastname();
				// The last name is appended only when it is non-empty, e.g. "Ann" and "Lee" give
				// "Ann Lee", and "Ann" with an empty last name stays "Ann".
				String first_name = TextUtils.isEmpty(ln) ? name : name + " "
						+ ln;
				Bundle args = new Bundle();
				args.putString("child_address", address);
				time = ParentHelper.formatDateTimeWithTimezone(time);
				// The time is reformatted through ParentHelper before it is passed on; the keys
				// here are the ones ChatDetailFragment.onResume reads.
				args.putString("last_modify_date", time);
				args.putString("thumb_image", image);
				args.putString("first_name", first_name);
				Fragment fragment = new ChatDetailFragment();
				fragment.setArguments(args);
				FragmentManager fragmentManager = mapFragment.getActivity()
						.getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// The class name serves as the tag both for lookup and for the back stack entry;
				// ChatDetailBackListener finds the fragment by this same tag.
				String tag = fragment.getClass().getName();
				// The detail is added on top of content_frame, not replacing it, so the map stays
				// beneath it.
				ft.add(R.id.content_frame, fragment, tag);
				ft.addToBackStack(tag);
				ft.commit();
				marker.hideInfoWindow();
				try {
					// If the coordinates fail to parse, only the zoom is skipped; the detail
					// fragment has already been committed.
					double lat = Double.valueOf(locate.getClat());
					double lng = Double.valueOf(locate.getClong());
					LatLng latLng = new LatLng(lat, lng);
					float zoom = 17; 
					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(latLng, zoom);
					mapFragment.mapView.getMap().animateCamera(cameraUpdate);
				} catch (Exception e) {
				}
			}
			// Returning true tells the map the click was handled, so its default marker behaviour
			// does not run.
			return true;
		}
	}

	/*
	 * --------------------------------------------------
	 * ----------- Helping Methods (non-Javadoc) ----------
	 * --------------------------------------------------
	 */

	private static LatLng offsetLatLng(LatLng startLatLng, double northMeters,
			double eastMeters) {
		// The north offset is divided by 6.366198E06 and turned into degrees; the east offset is
		// also divided by the cosine of the latitude. For 709 north that is 709 / 6366198 ≈
		// 1.114e-4 radians ≈ 0.00638 degrees; at latitude 60 the cosine is 0.5, so 709 east gives
		// about 0.01276 degrees.
		return new LatLng(startLatLng.latitude + Math.toDegrees(northMeters
				/ 6.366198E06), startLatLng.longitude
				+ Math.toDegrees(eastMeters
						/ (6.366198E06 * Math.cos(Math
								.toRadians(startLatLng.latitude)))));
	}

	/**
	 * Bounds around.
	 * 
	 * @param builder
	 *            the LatLngBounds.Builder
	 * @return the LatLngBounds
	 */
	public static LatLngBounds boundsAround(LatLngBounds.Builder builder) {
		// The builder must already hold at least one point, or build() throws. The passed builder
		// is changed in place.
		LatLng center = builder.build().getCenter();
		LatLng northEast = offsetLatLng(center, 709.0,
				709.0);
		LatLng southWest = offsetLatLng(center, -709.0,
				-709.0);
		// Adding points 709 each way around the centre makes the result cover at least that
		// square, even for a single marker or markers that lie close together.
		builder.include(southWest);
		builder.include(northEast);
		return builder.build();
	}

	/**
	 * Refresh markers.
	 * 
	 * @throws Exception
	 *             the exception
	 */
	private void refreshMarkers() throws Exception {
		// markerMap must already exist, which updateView ensures before it calls this method.
		boundsBuilder = new LatLngBounds.Builder();
		markerMap.clear();
		// Clearing the map removes the old markers, so their entries in markerMap are dropped
		// first to keep the two in step.
		map.clear();
		if (locates.size() == 0)
			return;
		for (int i = 0; i < locates.size(); i++) {
			// A coordinate that does not parse throws here, ending the loop; updateView catches
			// it, so the markers already added stay.
			double lat = Double.valueOf(locates.get(i).getClat());
			double lng = Double.valueOf(locates.get(i).getClong());
			LocateBean locate = locates.get(i);
			Marker marker = null;
			LatLng latLng = new LatLng(lat, lng);
			BitmapDescriptor pinmap = null;
			final float ANCHOR_Y = 1;
			final float ANCHOR_X = 1;
			// A null gender throws here; any value other than "male", in any case, gets the female
			// icon.
			if (locate.getGender().equalsIgnoreCase("male")) {
				pinmap = BitmapDescriptorFactory
						.fromResource(R.drawable.parent_foot_male_avatar);
			} else {
				pinmap = BitmapDescriptorFactory
						.fromResource(R.drawable.parent_foot_female_avatar);
			}
			// An anchor of (1,1) places the icon's bottom right corner at the location.
			MarkerOptions option = new MarkerOptions()
					.icon(pinmap)
					.title(locate.getName())
					.anchor(ANCHOR_X, ANCHOR_Y)
					.infoWindowAnchor(0, 0)
					.snippet(locate.getName())
					.position(
							new LatLng(Double.valueOf(locate.getClat()), Double
									.valueOf(locate.getClong())));
			marker = map.addMarker(option);
			// Each marker position is collected so that a bounds can cover all of them.
			boundsBuilder.include(marker.getPosition());
			mapView.getMap().setOnMarkerClickListener(new MarkerClickListener());
			markerMap.put(marker, locates.get(i));
		}

		mapView.getMap().setOnMarkerClickListener(new MarkerClickListener());
		// With more than one marker, the camera is left to ZoomToBoundsListener; with exactly one,
		// it zooms straight to that child at level 17.
		if (locates.size() > 1) {
			map.setOnCameraChangeListener(new ZoomToBoundsListener(this));
		} else {

			CameraUpdate cameraUpdate = null;
			double lat = Double.valueOf(locates.get(0).getClat());
			double lng = Double.valueOf(locates.get(0).getClong());
			LatLng latLng = new LatLng(lat, lng);
			final float ZOOM = 17;
			cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, ZOOM);
			mapView.getMap().animateCamera(cameraUpdate);

		}

	}

	/**
	 * Update view.
	 */
	void updateView() {
		try {
			// A fresh map is created on each call, so markers from an earlier update never remain
			// keys.
			markerMap = new HashMap<Marker, LocateBean>();
			int selectChildId = MainActivity.getSelectedChildId();
			int result = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getActivity());
			try {
				if (result != ConnectionResult.SUCCESS) {
					Toast.makeText(getActivity(),
							"play service not available ", Toast.LENGTH_SHORT)
							.show();
					// If getErrorDialog throws, playServicesAvailable keeps its earlier value,
					// which starts out false.
					GooglePlayServicesUtil.getErrorDialog(result, getActivity(),
							1).show();
					playServicesAvailable = false;
				} else {
					playServicesAvailable = true;
				}
			} catch (Exception e) {
				AppLogger.error("Error: GooglePlayServiceUtil: ", "" + e);
			}
			// With no child selected (id 0 or below) only the no-child view shows; otherwise the
			// Play services check and then the location list decide what is shown.
			if (selectChildId > 0) {
				noChildText.setVisibility(View.GONE);
				if (! playServicesAvailable) {
					mapView.setVisibility(View.GONE);
					noChildView.setVisibility(View.GONE);
					playServicesMissingView.setVisibility(View.VISIBLE);
				} else if (locates != null && locates.size() > 0) {
					mapView.setVisibility(View.VISIBLE);
					noChildView.setVisibility(View.GONE);
					playServicesMissingView.setVisibility(View.GONE);
					refreshMarkers();
				} else {
					// A selected child with an empty or null list shows the map together with the
					// no-child text, and places no markers.
					noChildText.setVisibility(View.VISIBLE);
					mapView.setVisibility(View.VISIBLE);
					noChildView.setVisibility(View.GONE);
				}
			} else {
				noChildText.setVisibility(View.GONE);
				mapView.setVisibility(View.GONE);
				noChildView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Class LocateResponseCallback.
	 * 
	 * Handles Server Response for Locate Request.
	 */
	final class LocateResponseCallback implements ServerResponseListener {
		
		/** The map fragment. */
		private LocateMapFragment mapFragment = LocateMapFragment.this;

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.android.servercommunication.ServerResponseListener#onError(
		 * com.android.servercommunication.RequestConfig,
		 * com.android.servercommunication.ServerResponse)
		 */
		@Override
		public final void onError(RequestConfig config, ServerResponse response) {
			try {
				BaseActivity.showCustomToast(response.error.body);
				((MainActivity) mapFragment.getActivity()).hideProgress();
			} catch (Exception e) {
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.android.servercommunication.ServerResponseListener#onSuccess
		 * (com.android.servercommunication.RequestConfig,
		 * com.android.servercommunication.ServerResponse)
		 */
		@Override
		public final void onSuccess(RequestConfig config, ServerResponse response) {
			try {
				if (response != null && response.body != null) {
					String json = response.body.toString();
					// The reply is matched by the substring "No child" anywhere in its JSON text,
					// before its response code is looked at.
					if (json.contains("No child")) {

						try {
							if (response.body.has("no_of_child")) {
								String noOfChild = String.valueOf(response
										.body.opt("no_of_child"));
								// no_of_child is passed on as the selected child id, so for
								// example "0" makes updateView show the no-child view.
								MainActivity.setSelectedChildId(noOfChild);
							}
						} catch (Exception e) {

						}
						// The fragment and MainActivity then hold the same empty list object.
						mapFragment.locates = new ArrayList<LocateBean>();
						MainActivity.locateBeans = mapFragment.locates;
						mapFragment.updateView();
					} else {
						String responseCode = ServerResponse
								.getResponseCode(response);
						// Only response code "1" starts the load; any other code leaves the map as
						// it is, apart from hiding the progress.
						if (responseCode.equalsIgnoreCase("1")) {
							LocationLoadTask task = new LocationLoadTask(
									mapFragment, response.body);
							// The response body is handled by LocationLoadTask on its own thread,
							// so it does not run on the thread that called this callback.
							Thread thread = new Thread(task);
							thread.start();
						}
					}

				}

				((MainActivity) mapFragment.getActivity()).hideProgress();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.android.servercommunication.ServerResponseListener#onSuccess
		 * (com.android.servercommunication.RequestConfig,
		 * com.android.servercommunication.ServerResponse, int)
		 */
		@Override
		public final void onSuccess(RequestConfig config,
				ServerResponse response, int retryCount) {
			try {
				((MainActivity) mapFragment.getActivity()).hideProgress();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
