/*
 * Blocks text actions in three ways: long press is off, the selection action mode is refused, and
 * any context menu item that still arrives is ignored.
 */
package com.melrevo.ysa.reimburseme.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * EditText without the cut/copy/paste menu, so a value must be typed rather than pasted.
 */
public class NoMenuEditText extends EditText {

    public NoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(false);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            // Returning false here cancels the action mode, so no selection toolbar appears.
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return false; }
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode mode) { }
        });
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // False reports the item as unhandled and skips the default cut, copy or paste handling.
        return false;
    }
}
