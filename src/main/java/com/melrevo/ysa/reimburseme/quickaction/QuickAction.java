/*
 * Builds its popup once in the constructor: a vertical LinearLayout inside a focusable,
 * wrap-content PopupWindow. addActionItem appends one text row per item, and show places the
 * window below the anchor. The listener is read at click time and the animation style at show
 * time.
 */
package com.melrevo.ysa.reimburseme.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small popup below an anchor view listing action items, one row each. A click reports the row's
 * position and action id to the listener and closes the popup.
 */
public class QuickAction {
	/** Animation style that grows the popup from its center. */
	public static final int ANIM_GROW_FROM_CENTER = 3;

	private final Context mContext;
	private final LinearLayout mTrack;
	private final PopupWindow mWindow;
	private OnActionItemClickListener mListener;
	private int mAnimStyle;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public QuickAction(Context context) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(LinearLayout.VERTICAL);
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable together with outside touchable lets a touch outside the popup
		// close it.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		// Rows are only ever appended, so the child count is the new row's position: the third
		// item added gets pos 2.
		final int pos = mTrack.getChildCount();
		// Turns 12 dp into pixels; at density 2.0 that is 24 px.
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		TextView row = new TextView(mContext);
		row.setText(action.getTitle());
		row.setTextColor(Color.BLACK);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		row.setCompoundDrawablePadding(pad);
		row.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onItemClick(QuickAction.this, pos, action.getActionId());
				mWindow.dismiss();
			}
		});
		mTrack.addView(row);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Takes effect from the next show.
	 */
	public void setAnimStyle(int animStyle) {
		mAnimStyle = animStyle;
	}

	public void show(View anchor) {
		// Any style other than ANIM_GROW_FROM_CENTER passes -1, which makes PopupWindow use its
		// default animation.
		mWindow.setAnimationStyle(mAnimStyle == ANIM_GROW_FROM_CENTER ? android.R.style.Animation_Dialog : -1);
		mWindow.showAsDropDown(anchor);
	}
}
