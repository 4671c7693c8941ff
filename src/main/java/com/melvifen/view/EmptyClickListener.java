/*
 * Click listener that ignores its fragment argument and does nothing on click.
 */
package com.melvifen.view;

import android.view.View;
import android.view.View.OnClickListener;

final class EmptyClickListener implements OnClickListener
{
	
	EmptyClickListener(AlertListFragment alertFragment)
	{
	}
	@Override
	public void onClick(View view) 
	{
		
	}

}
