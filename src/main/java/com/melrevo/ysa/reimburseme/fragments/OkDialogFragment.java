/*
 * Shows a titled message with a single button and reports the press to the hosting activity.
 * newInstance stores the title, message and button text in the arguments Bundle. onAttach binds
 * the activity as the OnDialogDoneListener. onCreateDialog reads the arguments back to build an
 * AlertDialog. Pressing the button calls onOkButtonClick with this fragment's tag, so the host
 * tells dialogs apart by the tag used when showing them.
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

public class OkDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String POSITIVE_BUTTON_TEXT = "positiveButtonText";
    private String title;
    private String positiveButtonText;
    private String message;
    private static final String OK = "OK";
    private OnDialogDoneListener listener;

    public OkDialogFragment() {}

    /**
     * Passes an empty button text, which onCreateDialog replaces with "OK".
     */
    public static OkDialogFragment newInstance(String title, String message) {
        return newInstance(title, message, "");
    }

    /**
     * The values go into the arguments Bundle so onCreateDialog can still read them after the
     * framework recreates the fragment through the empty constructor.
     */
    public static OkDialogFragment newInstance(String title, String message, String positiveButtonText) {
        OkDialogFragment fragment = new OkDialogFragment();

        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putString(POSITIVE_BUTTON_TEXT, positiveButtonText);
        fragment.setArguments(args);


        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            listener = (OnDialogDoneListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with the activity's name, so a host without OnDialogDoneListener fails as
            // soon as it attaches, not on the first click.
            throw new ClassCastException("Activity " + activity.toString() + " must implement the interface " + "OnDialogDoneListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored because the dialog sets only a positive button.
        listener.onOkButtonClick(this.getTag());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        title = getArguments().getString(TITLE);
        message = getArguments().getString(MESSAGE);

        // For example, newInstance("Saved", "Done") stores "" and the button reads "OK".
        positiveButtonText = getArguments().getString(POSITIVE_BUTTON_TEXT).equals("") ? OK : getArguments().getString(POSITIVE_BUTTON_TEXT);

        // Html.fromHtml treats the message as markup, so tags such as <b> are rendered rather than
        // shown literally.
        return new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(positiveButtonText,this)
                .create();
    }

}
