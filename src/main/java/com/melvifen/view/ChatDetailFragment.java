/*
 * Shows a popup with a child's name, location, last update time and photo, taken from the
 * arguments bundle that LocateMapFragment's marker listener builds. onCreateView inflates the
 * layout, stores the views in fields, wires the close button to ChatDetailBackListener and sets up
 * the ad and fonts. onResume reads the bundle again on every resume and fills those fields, so it
 * relies on onCreateView having run first. The location and update lines are drawn in two colours,
 * label and value, and the thumbnail is loaded through AQuery.
 */
package com.melvifen.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.AdmobAdView;
import com.android.core.CustomFonts;
import com.androidquery.AQuery;
import com.melvifen.parent.R;

/**
 * The Class ChatDetailFragment.
 * 
 * Shows LocateBean Information in a Fragment.
 */
public final class ChatDetailFragment extends Fragment {
	
	/** The photo view. */
	private ImageView photoView;
	
	/** The button listener. */
	private View.OnClickListener buttonListener = new ChatDetailBackListener(this);
	
	/** The close button. */
	private ImageButton closeButton;
	
	/** The detail container. */
	private RelativeLayout detailContainer;
	
	/** The name text. */
	private TextView nameText;
	
	/** The address text. */
	private TextView addressText;
	
	/** The update text. */
	private TextView updateText;
	
	/** The address. */
	private String address;
	
	/** The last modify date. */
	private String lastModifyDate;
	
	/** The first name. */
	private String firstName;
	
	/** The thumb url. */
	private String thumbUrl;
	
	/** The ad view. */
	private AdmobAdView adView;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false; the fragment manager attaches it to the
		// container.
		View view = getActivity().getLayoutInflater().inflate(R.layout.popup_locate_detail, container, false);
		nameText = (TextView) view.findViewById(R.id.tv_Body_LocateCustomer);
		detailContainer =  (RelativeLayout) view.findViewById(R.id.popUp_MapContainer);
		addressText = (TextView) view.findViewById(R.id.tv_Popup_Locate_address);
		updateText = (TextView) view.findViewById(R.id.tv_Popup_Locate_Update);
		 photoView = (ImageView) view.findViewById(R.id.iv_Locate_Mark);
		closeButton = (ImageButton) view.findViewById(R.id.iv_Popup_Map_CloseBtn);
		// Closing removes the fragment found under its class name tag, the same tag
		// MarkerClickListener adds it with.
		closeButton.setOnClickListener(buttonListener);
		View.OnClickListener noopListener = new NoOpClickListener(this);
		// Giving the container its own click listener makes it clickable, so taps on the popup are
		// consumed there and do not reach the views beneath the added fragment.
		detailContainer.setOnClickListener(noopListener);
		adView = (AdmobAdView) view.findViewById(R.id.adView);
		adView.initAdView(getActivity(), "YOUR_ADMOB_LOCATE_AD_UNIT_ID");
		nameText.setTypeface(CustomFonts.getTypefaceArial());
		addressText.setTypeface(CustomFonts.getTypefaceArial());
		updateText.setTypeface(CustomFonts.getTypefaceArial());
		return view;
	}



	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public final void onResume() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// These keys must match the ones MarkerClickListener puts into the arguments bundle.
			address = bundle.getString("child_address");
			lastModifyDate = bundle.getString("last_modify_date");
			firstName = bundle.getString("first_name");
			thumbUrl = bundle.getString("thumb_image");
			// Both strings must be non-empty; otherwise the two text views keep their layout text,
			// while the name is still set below.
			if (! TextUtils.isEmpty(address) && ! TextUtils.isEmpty(lastModifyDate)) {
				String label = "Location: ";
				String lbllastupdate = "Last update: ";
				String infoaddress = label + "" + address;
				String infoLastupate = lbllastupdate + "" + lastModifyDate;
				Spannable span = new SpannableString(infoaddress);
				String color = "#ee3e55";
				int start = 0;
				// 10 is the length of "Location: ", so the first span colours exactly the label;
				// for "Location: X" the label is [0,10) and "X" is [10,11). Changing the label
				// text means changing this end.
				int end = 10;
				int fcolor = Color.parseColor(color);
				span.setSpan(new ForegroundColorSpan(fcolor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				String color_off = "#8a8989";
				int fcolor_off = Color.parseColor(color_off);
				span.setSpan(new ForegroundColorSpan(fcolor_off), end, infoaddress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				addressText.setText(span);
				Spannable body = new SpannableString(infoLastupate);
				String color_g = "#ee3e55";
				int start_g = 0;
				// 13 is the length of "Last update: ", so the label gets the first colour and the
				// date from index 13 to the end gets the second.
				int end_g = 13;
				int fcolor_g = Color.parseColor(color_g);
				body.setSpan(new ForegroundColorSpan(fcolor_g), start_g, end_g, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				String color_g_off = "#8a8989";
				int fcolor_g_off = Color.parseColor(color_g_off);
				body.setSpan(new ForegroundColorSpan(fcolor_g_off), end_g, infoLastupate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				updateText.setText(body);
			}
			nameText.setText(firstName);
		}
		try {
			// AQuery is rooted at photoView and id() selects the image view by its id; thumbUrl
			// stays null when there were no arguments. Any failure while loading is swallowed.
			AQuery aq = new AQuery(photoView);
			int resId = R.id.iv_Locate_Mark;
			aq.id(resId).image(thumbUrl);
		} catch (Exception m) {
		}
		super.onResume();
	}
}
