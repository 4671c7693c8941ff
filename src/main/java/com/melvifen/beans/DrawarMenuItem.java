/*
 * Describes one navigation drawer entry as a text and an icon, and builds the full entry list from
 * a string array resource. Only an instance made with a Context can build the list, and the items
 * it creates carry no Context.
 */
package com.melvifen.beans;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.melvifen.parent.R;

import java.util.ArrayList;

public class DrawarMenuItem {
	String itmeText;
	Drawable itemDrawable;
	Context mCtx;
	public DrawarMenuItem()
	{
		
	}
	
	public DrawarMenuItem(Context context)
	{
		this.mCtx = context;
	}

	public Drawable getItemDrawable() {
		return itemDrawable;
	}

	public String getItmeText() {
		return itmeText;
	}

	/**
	 * Returns null when there is no Context. It pairs menu_text strings with icons by index, so
	 * icons needs at least as many entries as the array, or an ArrayIndexOutOfBoundsException is
	 * thrown.
	 */
	public ArrayList<DrawarMenuItem> getMenuList(Drawable[] icons)
	{
		if(mCtx != null)
		{
			ArrayList<DrawarMenuItem> items = new ArrayList<>();
			String text[] = mCtx.getResources().getStringArray(R.array.menu_text);
			for (int i = 0; i < text.length; ++i) {
				DrawarMenuItem item = new DrawarMenuItem();
				item.setItmeText(text[i]);
				item.setItemDrawable(icons[i]);
				items.add(item);
			}
			
			return items;
		}
		
		return null;
	}

	public void setItemDrawable(Drawable itemDrawable) {
		this.itemDrawable = itemDrawable;
	}

	public void setItmeText(String itmeText) {
		this.itmeText = itmeText;
	}

}
