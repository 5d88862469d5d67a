/*
 * Mutable holder for one sliding-menu entry: an icon, a title, a string tag and a click listener.
 * Each setter returns the same item, so calls can be chained while an entry is built before it is
 * added to the list.
 */
package com.melrevo.ysa.reimburseme.slidingmenu;

import android.graphics.drawable.Drawable;
import android.view.View;

public class MenuListItem {
	
	private Drawable mIcon;
	private String mTitle;
	private String mTag;
	private View.OnClickListener mListener;
	
	public Drawable getIcon() {
		return mIcon;
	}

	public View.OnClickListener getOnClickListener() {
		return mListener;
	}
	
	public String getTag() {
		return mTag;
	}

	public String getTitle() {
		return mTitle;
	}

	public MenuListItem setIcon(Drawable icon) {
		mIcon = icon;
		
		return this;
	}

	public MenuListItem setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
		
		return this;
	}

	public MenuListItem setTag(String tag) {
		mTag = tag;
		
		return this;
	}

	public MenuListItem setTitle(String title) {
		mTitle = title;
		
		return this;
	}
}
