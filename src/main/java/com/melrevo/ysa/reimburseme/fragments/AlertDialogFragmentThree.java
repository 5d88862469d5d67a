/*
 * Shows a three-button alert dialog whose title, HTML message and button captions come from the
 * argument bundle that newInstance builds, and reports which button was pressed to the host
 * activity. onAttach requires the activity to implement OnDialogDoneListener and keeps it.
 * onCreateDialog reads the bundle and replaces each empty caption with Yes, No or Neutral. onClick
 * then forwards the press to that listener along with the fragment's tag.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.DialogFragment;

import com.melrevo.ysa.reimburseme.interfaces.OnDialogDoneListener;

public class AlertDialogFragmentThree extends DialogFragment implements DialogInterface.OnClickListener{

    /**
     * Bundle keys written by newInstance and read back in onCreateDialog, so both sides must use
     * these same constants.
     */
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String POSITIVE_BUTTON_TEXT = "positiveButtonText";
    private static final String NEGATIVE_BUTTON_TEXT = "negativeButtonText";
    private static final String NEUTRAL_BUTTON_TEXT = "neutralButtonText";
    /**
     * Captions used when the matching argument is an empty string.
     */
    private static final String YES = "Yes";
    private static final String NO = "No";
    private static final String NEUTRAL = "Neutral";

    /**
     * Host activity set in onAttach; onClick calls it without a null check, so the fragment must
     * be attached first.
     */
    private OnDialogDoneListener listener;
    private String title;
    private String message;
    private String positiveButtonText;
    private String negativeButtonText;
    private String neutralButtonText;

    @Override
    public void onAttach(Activity activity) {

        // A host that does not implement the interface fails here at attach time, with the
        // activity named in the message, instead of at the first click.
        try {
            listener = (OnDialogDoneListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException("Activity " + activity.toString() + " must implement the interface OnDialogDoneListener");
        }
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        title = getArguments().getString(TITLE);
        message = getArguments().getString(MESSAGE);
        // Example: newInstance(t, m) stores "" for all three captions, so the dialog shows Yes, No
        // and Neutral.
        positiveButtonText = getArguments().getString(POSITIVE_BUTTON_TEXT).equals("") ? YES : getArguments().getString(POSITIVE_BUTTON_TEXT);
        negativeButtonText = getArguments().getString(NEGATIVE_BUTTON_TEXT).equals("") ? NO : getArguments().getString(NEGATIVE_BUTTON_TEXT);
        neutralButtonText = getArguments().getString(NEUTRAL_BUTTON_TEXT).equals("") ? NEUTRAL : getArguments().getString(NEUTRAL_BUTTON_TEXT);

        // The message goes through Html.fromHtml, so markup in it is rendered rather than shown as
        // raw tags.
        return new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(positiveButtonText, this)
                .setNeutralButton(neutralButtonText, this)
                .setNegativeButton(negativeButtonText, this)
                .create();
    }

    public static AlertDialogFragmentThree newInstance(final String title, final String message) {
        // The empty captions make onCreateDialog fall back to the defaults.
        return newInstance(title, message, "", "", "");
    }

    public static AlertDialogFragmentThree newInstance(final String title, final String message, final String positiveButtonText, final String negativeButtonText, final String neutralButtonText) {
        AlertDialogFragmentThree f = new AlertDialogFragmentThree();

        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putString(POSITIVE_BUTTON_TEXT, positiveButtonText);
        args.putString(NEUTRAL_BUTTON_TEXT, neutralButtonText);
        args.putString(NEGATIVE_BUTTON_TEXT, negativeButtonText);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Any which value other than negative or positive, including the neutral button, goes to
        // onNeutralButtonClick. The tag passed is the one the dialog was shown with.
        if(which == Dialog.BUTTON_NEGATIVE)
        {
            listener.onNegativeButtonClick(getTag());
        }
        else if(which == Dialog.BUTTON_POSITIVE)
        {
            listener.onPositiveButtonClick(getTag());
        }
        else
        {
            listener.onNeutralButtonClick(getTag());
        }
    }
}
