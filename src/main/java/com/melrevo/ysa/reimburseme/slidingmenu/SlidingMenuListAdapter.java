/*
 * Builds one menu row per MenuListItem by inflating the sliding_menu_row layout and filling in its
 * icon and title. It reuses a recycled row when the list supplies one.
 */
package com.melrevo.ysa.reimburseme.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.R;

public class SlidingMenuListAdapter extends ArrayAdapter<MenuListItem> {
	
	public SlidingMenuListAdapter(Context context) {
		// Resource id 0 is passed because the overridden getView inflates its own row layout.
		super(context, 0);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		if (rowView == null) {
			LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflator.inflate(R.layout.sliding_menu_row, null);
		}
		
		MenuListItem menu = getItem(position);
		((ImageView)rowView.findViewById(R.id.sliding_menu_row_icon)).setImageDrawable(menu.getIcon());
		((TextView)rowView.findViewById(R.id.sliding_menu_row_title)).setText(menu.getTitle());
		// The row's view tag is replaced with the item's tag on every bind, so a recycled row
		// never keeps the previous item's tag.
		rowView.setTag(menu.getTag());
		
		return rowView;
	}
}
