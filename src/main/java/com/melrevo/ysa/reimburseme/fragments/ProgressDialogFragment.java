/*
 * Shows an indeterminate, non-cancelable progress dialog and holds button texts, callback method
 * names and a class name for other code to read. newInstance records every value in the arguments
 * Bundle. onCreateDialog reads them back into fields, replacing empty texts with "Yes"/"No" and
 * empty method names with "doPositiveClick"/"doNegativeClick". The getters return those fields, so
 * they stay null until onCreateDialog has run. No buttons are added to the dialog itself, so the
 * texts and names reach other code only through the getters.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String CLAZZ = "class";
    private static final String POSITIVE_BUTTON_TEXT = "positiveButtonText";
    private static final String NEGATIVE_BUTTON_TEXT = "negativeButtonText";
    private static final String POSITIVE_BUTTON_CALLBACK = "positiveButtonCallback";
    private static final String NEGATIVE_BUTTON_CALLBACK = "negativeButtonCallback";
    private String title;
    private String message;
    private String clazz;
    private String positiveButtonCallback;
    private String negativeButtonCallback;
    private String positiveButtonText;
    private String negativeButtonText;
    private static final String YES = "Yes";
    private static final String NO = "No";
    private static final String POSITIVE_BUTTON_METHOD = "doPositiveClick";
    private static final String NEGATIVE_BUTTON_METHOD = "doNegativeClick";

    public ProgressDialogFragment() {}

    /**
     * Short form with empty texts and method names, so every default applies.
     */
    public static ProgressDialogFragment newInstance(String title, String message, Class<?> clazz) {
        return newInstance(title, message, clazz, "", "");
    }

    public static ProgressDialogFragment newInstance(String title,
                                                     String message,
                                                     Class<?> clazz,
                                                     String positiveButtonText,
                                                     String negativeButtonText) {
        // Empty method names here make onCreateDialog fall back to doPositiveClick and
        // doNegativeClick.
        return newInstance(title, message, clazz, positiveButtonText, negativeButtonText, "", "");
    }

    public static ProgressDialogFragment newInstance(String title,
                                                     String message,
                                                     Class<?> clazz,
                                                     String positiveButtonText,
                                                     String negativeButtonText,
                                                     String positiveButtonMethod,
                                                     String negativeButtonMethod) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();

        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        // Only the fully qualified class name is stored, as a Bundle string. getName is called
        // directly, so a null clazz throws here.
        args.putString(CLAZZ, clazz.getName());
        args.putString(POSITIVE_BUTTON_TEXT, positiveButtonText);
        args.putString(POSITIVE_BUTTON_CALLBACK, positiveButtonMethod);
        args.putString(NEGATIVE_BUTTON_TEXT, negativeButtonText);
        args.putString(NEGATIVE_BUTTON_CALLBACK, negativeButtonMethod);
        fragment.setArguments(args);

        return fragment;
    }



    /**
     * Returns the name read back in onCreateDialog, or null before the dialog has been created.
     */
    public String getClazz() {
        return clazz;
    }

    public String getNegativeButtonCallback() {
        return negativeButtonCallback;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public String getPositiveButtonCallback() {
        return positiveButtonCallback;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        title = getArguments().getString(TITLE);
        message = getArguments().getString(MESSAGE);
        clazz = getArguments().getString(CLAZZ);
        // Each default applies only to an exact empty string. For example, newInstance("Saving",
        // "Please wait", X.class) stores "" for both texts, which become "Yes" and "No". equals is
        // called on the stored value, so these values must not be null.
        positiveButtonText = getArguments().getString(POSITIVE_BUTTON_TEXT).equals("") ? YES : getArguments().getString(POSITIVE_BUTTON_TEXT);
        negativeButtonText = getArguments().getString(NEGATIVE_BUTTON_TEXT).equals("") ? NO : getArguments().getString(NEGATIVE_BUTTON_TEXT);
        // These are only names kept as strings; nothing in this class invokes methods by them.
        positiveButtonCallback = getArguments().getString(POSITIVE_BUTTON_CALLBACK).equals("") ? POSITIVE_BUTTON_METHOD : getArguments().getString(POSITIVE_BUTTON_CALLBACK);
        negativeButtonCallback = getArguments().getString(NEGATIVE_BUTTON_CALLBACK).equals("") ? NEGATIVE_BUTTON_METHOD :  getArguments().getString(NEGATIVE_BUTTON_CALLBACK);

        ProgressDialog dialog =  new ProgressDialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Indeterminate mode animates without a progress value, so nothing has to push updates to
        // the dialog.
        dialog.setIndeterminate(true);
        // Set on the fragment: DialogFragment applies its own flag to the dialog when it starts.
        setCancelable(false);
        return  dialog;
    }

}
