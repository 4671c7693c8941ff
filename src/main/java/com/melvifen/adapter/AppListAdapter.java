/*
 * Binds installed-app records to rows that show an icon, a name and a lock toggle. getView reuses
 * the view holder stored in a row's tag. It marks the lock button selected when the record's lock
 * status parses to 1, and puts the record on the button's tag. Icons come from the package manager
 * by the recorded package name. If that icon is null or the lookup throws, the record's icon URL
 * goes to the shared image loader instead. Lock-button clicks pass through AppLockClickListener to
 * the listener given to the constructor.
 */
package com.melvifen.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvifen.parent.R;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.beans.InstalledAppsBean;

import java.util.List;

/**
 * Adapter that shows the installed apps together with their lock state.
 */
public final class AppListAdapter extends BaseAdapter {

	private Context context = null;
	private List<InstalledAppsBean> apps = null;
	/**
	 * Package-private so AppLockClickListener can read it at click time; a null listener makes
	 * lock clicks do nothing.
	 */
	View.OnClickListener clickListener;

	public AppListAdapter(Context context, List<InstalledAppsBean> value, View.OnClickListener clickListener) {
		this.context = context;
		this.apps = value;
		context.getPackageManager();
		this.clickListener = clickListener;
	}

	@Override
	public final int getCount() {
		return apps.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View v, ViewGroup aList) {
		// Get a view for the specific index
		AppViewHolder holder = null;
		View view = v;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.app_list_row, null);
			holder = new AppViewHolder();
			holder.appIcon = (ImageView) view.findViewById(R.id.app_icon);
			holder.appName = (TextView) view.findViewById(R.id.app_name);
			holder.lockButton = (ImageButton) view.findViewById(R.id.app_lock_btn);
			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
			view.setTag(holder);
		} else {
			holder = (AppViewHolder) view.getTag();
		}
		
		// Set on every bind, so a recycled row's button also forwards to this adapter's listener.
		holder.lockButton.setOnClickListener(new AppLockClickListener(this));

		// Get an app for the specified index
		final InstalledAppsBean app = apps.get(position);
		if (app != null) {
			// The record on the button's tag is what the click listener receives through the
			// clicked view.
			holder.lockButton.setTag(app);
			// The lock status must be an integer string: "1" selects the button and "0" clears it.
			// A non-numeric or null value throws NumberFormatException out of getView, because
			// this line is outside the try.
			holder.lockButton.setSelected(Integer.parseInt(app.getAppLockStatus()) == 1);
			// Set the label
			holder.appName.setText(app.getAppName());
			String packcageName = app.getAppPackageName();
			try{
				PackageManager pms = context.getPackageManager();
				PackageInfo packageInfo = pms.getPackageInfo(packcageName, 0);
				if(packageInfo != null){
					// Set the icon
					Drawable icon = packageInfo.applicationInfo.loadIcon(pms);
					if(icon != null){
						holder.appIcon.setImageDrawable(icon);
					} else {
						ImageLoader.getInstance().displayImage(app.getAppIcon(), holder.appIcon, MelvifenApp.getImageOptions());
					}
				}
			} catch(Exception e){
				// Any failure, such as NameNotFoundException for a package that is not installed,
				// falls back to the record's icon URL.
				ImageLoader.getInstance().displayImage(app.getAppIcon(), holder.appIcon, MelvifenApp.getImageOptions());
			}
		}
		return view;
	}
	final class AppViewHolder {
		TextView appName;
		ImageView appIcon;
		ImageButton lockButton;
	}
}
