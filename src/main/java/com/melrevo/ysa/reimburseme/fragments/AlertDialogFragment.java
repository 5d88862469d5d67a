/*
 * Shows a two-button confirmation dialog. Its title, HTML message and button labels travel in the
 * fragment arguments, so they survive recreation. The hosting activity must implement
 * OnDialogDoneListener. Each button reports back with this fragment's tag, which lets one activity
 * tell several dialogs apart.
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

public class AlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener
{
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String POSITIVE_BUTTON_TEXT = "positiveButtonText";
    private static final String NEGATIVE_BUTTON_TEXT = "negativeButtonText";

    private static final String YES = "Yes";
    private static final String NO = "No";

    private OnDialogDoneListener listener;

    private String title;
    private String message;
    private String positiveButtonText;
    private String negativeButtonText;

    public static AlertDialogFragment newInstance(String title, String message)
    {
        // Empty labels fall back to Yes and No in onCreateDialog.
        return newInstance(title, message, "", "");
    }

    public static AlertDialogFragment newInstance(String title, String message, String positiveButtonText, String negativeButtonText)
    {
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();

        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putString(POSITIVE_BUTTON_TEXT, positiveButtonText);
        args.putString(NEGATIVE_BUTTON_TEXT, negativeButtonText);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onAttach(Activity activity)
    {
        // Casting at attach time makes a host without the interface fail immediately with a
        // descriptive message, rather than at the first click.
        try
        {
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
        // Any button index other than negative is reported as positive.
        if (buttonIndex == Dialog.BUTTON_NEGATIVE)
            listener.onNegativeButtonClick(getTag());
        else
            listener.onPositiveButtonClick(getTag());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        title = getArguments().getString(TITLE);
        message = getArguments().getString(MESSAGE);
        // A null label passed to newInstance makes equals throw here; pass an empty string to get
        // the default.
        positiveButtonText = getArguments().getString(POSITIVE_BUTTON_TEXT).equals("") ? YES : getArguments().getString(POSITIVE_BUTTON_TEXT);
        negativeButtonText = getArguments().getString(NEGATIVE_BUTTON_TEXT).equals("") ? NO : getArguments().getString(NEGATIVE_BUTTON_TEXT);

        // The message is parsed as HTML, so markup in it is rendered rather than shown literally.
        return new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(positiveButtonText, this)
                .setNegativeButton(negativeButtonText, this)
                .create();
    }

}
