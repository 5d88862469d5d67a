/*
 * A GridView that, when its height is wrap_content, measures tall enough to show every row instead
 * of scrolling within a limited height; any other height measures as a plain GridView.
 */
package com.melrevo.ysa.reimburseme.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableGridView extends GridView {

      public ExpandableGridView(final Context context, final AttributeSet attrs, final int defStyle) {
            super(context, attrs, defStyle);
      }

      public ExpandableGridView(final Context context, final AttributeSet attrs) {
            super(context, attrs);
      }

      public ExpandableGridView(final Context context) {
            super(context);
      }

      @Override
      public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            // Only wrap_content is expanded; a fixed or match_parent height keeps the parent's
            // spec, so the grid scrolls normally.
            if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                  // largest size a measure spec can hold, so all rows are measured
                  final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                  super.onMeasure(widthMeasureSpec, expandSpec);
            }
            else {
                  super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
      }
}
