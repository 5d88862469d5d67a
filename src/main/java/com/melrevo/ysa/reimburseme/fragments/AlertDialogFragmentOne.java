/*
 * Shows a one-button notice dialog whose title, HTML message and button label are kept in the
 * fragment arguments. The hosting activity must implement OnDialogDoneListener and is told of the
 * positive click along with this fragment's tag.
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

public class AlertDialogFragmentOne extends DialogFragment implements DialogInterface.OnClickListener
{
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String POSITIVE_BUTTON_TEXT = "positiveButtonText";

    private static final String YES = "Yes";

    private OnDialogDoneListener listener;

    private String title;
    private String message;
    private String positiveButtonText;

    public static AlertDialogFragmentOne newInstance(String title, String message)
    {
        // An empty label becomes Yes in onCreateDialog.
        return newInstance(title, message, "");
    }

    public static AlertDialogFragmentOne newInstance(String title, String message, String positiveButtonText)
    {
        AlertDialogFragmentOne frag = new AlertDialogFragmentOne();
        Bundle args = new Bundle();

        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putString(POSITIVE_BUTTON_TEXT, positiveButtonText);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onAttach(Activity activity)
    {
        try
        {
            // Casting at attach time makes a host without the interface fail immediately with a
            // descriptive message.
            listener = (OnDialogDoneListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("Activity " + activity.toString() + " must implement the interface OnDialogDoneListener");
        }

        super.onAttach(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonIndex)
    {
        // Only the positive button is reported; dismissing by Back or by touching outside the
        // dialog calls no listener method.
        if(buttonIndex == Dialog.BUTTON_POSITIVE){
            listener.onPositiveButtonClick(getTag());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        title = getArguments().getString(TITLE);
        message = getArguments().getString(MESSAGE);
        // A null label passed to newInstance makes equals throw here; an empty string gives Yes.
        positiveButtonText = getArguments().getString(POSITIVE_BUTTON_TEXT).equals("") ? YES : getArguments().getString(POSITIVE_BUTTON_TEXT);

        return new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(positiveButtonText, this)
                .create();
    }

}
