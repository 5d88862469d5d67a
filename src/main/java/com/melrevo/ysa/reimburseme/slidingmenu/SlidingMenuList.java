/*
 * Vertical menu list that owns its adapter of MenuListItem entries, forwards each row click to
 * that entry's own listener, and styles itself with a divider, background colour and side padding
 * taken from resources.
 */
package com.melrevo.ysa.reimburseme.slidingmenu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melrevo.ysa.reimburseme.R;

import java.util.Random;

public class SlidingMenuList extends ListView {
	
	public SlidingMenuList(Context context) {
		super(context);
		
		// add() and the click handler both cast getAdapter() to SlidingMenuListAdapter, so putting
		// in an adapter of another type makes them throw ClassCastException.
		setAdapter(new SlidingMenuListAdapter(context));
		
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OnClickListener listener = ((SlidingMenuListAdapter) getAdapter()).getItem(position).getOnClickListener();
				// Entries built without a listener are still shown, but tapping them does nothing.
				if (listener != null) {
					listener.onClick(view);
				}
			}
		});
		setDivider(getResources().getDrawable(R.color.dark_gray));
		setDividerHeight(3);
		setBackgroundColor(getResources().getColor(R.color.deep_gray));
		setCacheColorHint(getResources().getColor(R.color.deep_gray));
		int padding = (int)getResources().getDimension(R.dimen.sliding_menu_padding);
		setPadding(padding, 0, padding, 0);
		setId(-new Random().nextInt());
	}
	
	public void add(MenuListItem item) {
		((SlidingMenuListAdapter)getAdapter()).add(item);
	}
}
