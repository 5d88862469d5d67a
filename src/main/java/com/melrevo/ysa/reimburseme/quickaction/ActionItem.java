/*
 * Immutable value passed to QuickAction.addActionItem, which uses the title and icon to build a
 * row and hands the action id back to its listener on a click.
 */
package com.melrevo.ysa.reimburseme.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One row of a QuickAction popup: the id reported on click, a title and an icon.
 */
public class ActionItem {
	private final int actionId;
	private final String title;
	private final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
