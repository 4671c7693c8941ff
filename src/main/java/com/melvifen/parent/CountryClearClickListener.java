/*
 * Empties the country screen's search field when the view it is attached to is clicked, whichever
 * view that is.
 */
package com.melvifen.parent;

import android.view.View;
import android.view.View.OnClickListener;

final class CountryClearClickListener implements OnClickListener
{
	private CountryActivity activity;
	
	CountryClearClickListener(CountryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) 
	{
		this.activity.searchField.setText("");
	}
}
