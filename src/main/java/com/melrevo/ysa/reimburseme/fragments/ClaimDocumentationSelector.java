/*
 * Runs the documentation step of claim submission. The user picks one of three rows: provider
 * e-signature, attach documents, or validate later. Each choice sets the claim's image type and
 * asks the hosting activity, through ChangeStepListener, to move to the matching Step. The
 * arguments carry the claim UUID and a resubmit flag, and onCreateView resolves the claim from the
 * Person singleton's submit claims before it hides rows by eligibility. A click that has to ask
 * for a missing permission requests it and returns without changing step.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.enums.PlanType;
import com.melrevo.ysa.reimburseme.enums.Step;
import com.melrevo.ysa.reimburseme.gson.SubmitClaim;
import com.melrevo.ysa.reimburseme.interfaces.ChangeStepListener;
import com.melrevo.ysa.reimburseme.interfaces.OnDialogDoneListener;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.string.ApplicationVariables;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.LogUtil;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;

import java.util.UUID;

public class ClaimDocumentationSelector extends BaseFragment implements OnDialogDoneListener {
    public static final String TAG = "ClaimDocumentationSelector";
    public static final String HLTH_TITLE = "Health Care";
    public static final String DPNT_TITLE = "Dependent Care";
    private final static boolean mDebug = false;
    /**
     * Bundle key for the resubmit flag; the claim id travels under the separate literal key
     * "UUID", which loadValuesFromArguments reads back.
     */
    private static final String IS_RESUBMIT_OR_ADD_DOC = "IsResubmitOrAddDoc";
    // View elements
    private View rootView = null;
    private TableRow mProviderSelector;
    private TableRow mAttachmentSelector;
    private TableRow mValidateLater;
    private RelativeLayout mAttachmentLayout;
    private TextView mProviderSelectorSubText;
    private ChangeStepListener mChangeStepListener;
    private OkDialogFragment okDialogFragment;
    /**
     * Stays null when no UUID argument was passed or onCreateView returned early on an expired
     * session; most readers check for null before use.
     */
    private SubmitClaim mClaim;
    private UUID mClaimUuid;
    private boolean mIsResubmitOrAddDoc;
    private DialogFragment mAlert;

    /**
     * A null claimUUID leaves the "UUID" key out, so mClaim stays null, the title falls back to
     * Health Care and the provider row is hidden when a person is loaded.
     */
    public static Fragment newInstance(UUID claimUUID, boolean mIsResubmitOrAddDoc) {
        ClaimDocumentationSelector fragment = new ClaimDocumentationSelector();
        Bundle args = new Bundle();
        args.putBoolean(IS_RESUBMIT_OR_ADD_DOC, mIsResubmitOrAddDoc);
        if (claimUUID != null) {
            args.putParcelable("UUID", new ParcelUuid(claimUUID));
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The OK dialog's button callbacks do nothing here; the dialog only closes.
     */
    @Override
    public void onOkButtonClick(String tag) {

    }

    @Override
    public void onNeutralButtonClick(String tag) {

    }

    @Override
    public void onNegativeButtonClick(String tag) {

    }

    public void showMessage(String msgTitle, String message) {
        Log.v(TAG, "title" + msgTitle, mDebug);
        // Shown non-cancelable, so the user must press OK to dismiss it; it is tagged
        // "alert_message" in the activity's fragment manager.
        okDialogFragment = OkDialogFragment.newInstance(msgTitle, message,
                getResources().getString(R.string.ok));
        okDialogFragment.setCancelable(false);
        okDialogFragment.show(getActivity().getSupportFragmentManager(), "alert_message");
    }

    /**
     * Called when a fragment is first attached to the specified activity.
     *
     * @param activity The activity to which the fragment is attached
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The step listener is the activity itself; a non-implementing activity fails here
            // with a descriptive ClassCastException rather than later on the first click.
            mChangeStepListener = (ChangeStepListener) activity;
        } catch (ClassCastException exp) {
            // Activity does not implement the interface
            throw new ClassCastException(activity.toString() + " must implement ChangeStepListener");
        }
    }

    /**
     * Sets the default keyboard mode and retains the fragment instance
     *
     * @param savedInstance A bundle containing saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Keep the soft keyboard hidden
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when no view has focus; the resulting exception is
            // caught and logged, leaving only the window soft-input mode to hide the keyboard.
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // Do not destroy screen elements on rotation
        setRetainInstance(true);
    }

    /**
     * Assigns the view elements
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any view in the fragment
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here
     * @return Returns the View for the fragment's UI
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        trackPageView( "Submit Claim: Select Documentation" );
        rootView = inflater.inflate(R.layout.claim_documentation_selector, container, false);
        LogUtil.doViewLog(TAG, getActivity());
        // The session is checked before the arguments are read; on expiry the inflated layout is
        // returned with no listeners bound and mClaim still unset.
        if (!SessionManagerUtil.isSessionActive(Person.getInstance())) {
            SessionManagerUtil.sessionExpired(this.getActivity());
            return rootView;
        }
        loadValuesFromArguments();

        // initialize view elements
        mProviderSelector = (TableRow) rootView.findViewById(R.id.provider_tbl_row);
        mProviderSelectorSubText = (TextView) rootView.findViewById(R.id.provider_row_subtext);
        mProviderSelectorSubText.setText(Html.fromHtml(getString(R.string.signature_subtext)));
        mAttachmentSelector = (TableRow) rootView.findViewById(R.id.attach_tbl_row);
        mValidateLater = (TableRow) rootView.findViewById(R.id.skip_tbl_row);
        mAttachmentLayout = (RelativeLayout) rootView.findViewById(R.id.attach_layout);

        mProviderSelector.setOnClickListener(getProviderSignatureListener());
        mAttachmentSelector.setOnClickListener(getAttachDocumentsListener());
        mValidateLater.setOnClickListener(getValidateLaterListener());

        // For a resubmission or added document, the first step label is hidden and the remaining
        // two are renumbered one and two; validate later is also hidden, so at most the e-sign and
        // attach rows stay visible.
        if (mIsResubmitOrAddDoc) {
            TextView step1 = (TextView) rootView.findViewById(R.id.step1);
            TextView step2 = (TextView) rootView.findViewById(R.id.step2);
            TextView step3 = (TextView) rootView.findViewById(R.id.step3);
            step1.setVisibility(View.GONE);
            step2.setText(getResources().getString(R.string.one));
            step3.setText(getResources().getString(R.string.two));
            mValidateLater.setVisibility(View.GONE);
        }

        // view eligibility options
        updateEligibilityView();

        return rootView;
    }

    private void loadValuesFromArguments() {
        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args.containsKey("UUID")) {
                mClaimUuid = ((ParcelUuid) args.getParcelable("UUID")).getUuid();
                mClaim = Person.getInstance().getSubmitClaims().findClaimByUUID(mClaimUuid);
            }
            mIsResubmitOrAddDoc = args.getBoolean(IS_RESUBMIT_OR_ADD_DOC, false);
        }
    }

    /**
     * Only delegates; nothing is saved because the retained instance keeps its fields across
     * rotation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * This updates the view of the eligible buttons
     */
    private void updateEligibilityView() {
        // eSignEligible is true only when the person has e-sign enabled and the claim's plan code
        // matches PlanType.DPND, case-insensitively. Example: e-sign enabled on a health claim
        // gives false, so the provider row is hidden, and an upload-eligible person then sees the
        // attach layout turned green as the main option. A person without upload eligibility loses
        // the attach row. A null person leaves every row visible.
        Person per = Person.getInstance();
        boolean eSignEligible = false;
        // the rules for eSign is that it should be turned on the user profile
        // and should be dependent care only.

        if (per != null && per.getIsESignEligCd()) {
            if (mClaim != null && PlanType.DPND.toString().equalsIgnoreCase(mClaim.getPlanTypeCode())) {
                eSignEligible = true;
            }
        }
        if (per != null && !eSignEligible) {
            mProviderSelector.setVisibility(View.GONE);
        }
        if (per != null) {
            if (!per.getIsMobileUploadElig()) {
                mAttachmentSelector.setVisibility(View.GONE);
            } else if (!eSignEligible) {
                mAttachmentLayout.setBackgroundColor(getResources().getColor(R.color.ysa_green));
            }
        }
    }


    /**
     * This gets the title to be displayed
     *
     * @return the Label
     */
    @Override
    public String getTitle() {
        if (mClaim != null) {
            Log.d(TAG, mClaim.getPlanTypeCode(), mDebug);
        }
        // The same case-insensitive DPND comparison as the eligibility check picks Dependent Care;
        // a null claim or any other plan code gives Health Care.
        if (mClaim != null && PlanType.DPND.toString().equalsIgnoreCase(mClaim.getPlanTypeCode())) {
            return DPNT_TITLE;
        } else {
            return HLTH_TITLE;
        }

    }

    /**
     * This gets the tag for the fragment
     *
     * @return the tag name
     */
    @Override
    public String getViewTag() {
        return TAG;
    }

    private View.OnClickListener getAttachDocumentsListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verify user has device w/ camera
                if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    if (ContextCompat.checkSelfPermission(ClaimDocumentationSelector.this.getActivity(),
                            android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ClaimDocumentationSelector.this.getActivity(),
                                new String[]{android.Manifest.permission.CAMERA},
                                ApplicationVariables.CAMERA_PERMS);
                        return;
                    }
                }
                // Uploading needs permission to WRITE_EXTERNAL_STORAGE
                if (Person.getInstance().getIsMobileUploadElig() &&
                        ContextCompat.checkSelfPermission(ClaimDocumentationSelector.this.getActivity(),
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ClaimDocumentationSelector.this.getActivity(),
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            ApplicationVariables.UPLOAD_PERMS);
                    return;
                }
                // do attach documents (in next screen)
                if (mClaim != null) {
                    // Attaching marks the claim with image type "C", the same value validate later
                    // sets, then moves to SEND_DOCUMENTS.
                    mClaim.setImageType("C");
                }
                mChangeStepListener.changeStep(Step.SEND_DOCUMENTS);
            }
        };
    }

    private View.OnClickListener getProviderSignatureListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row uses the STORAGE_PERMS request code rather than UPLOAD_PERMS, and it
                // asks only for storage, never camera.
                if (ContextCompat.checkSelfPermission(ClaimDocumentationSelector.this.getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ClaimDocumentationSelector.this.getActivity(),
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            ApplicationVariables.STORAGE_PERMS);
                    return;
                }
                // do provider signature (in next screen)
                removeImages();
                mClaim.setImageType("E");
                mChangeStepListener.changeStep(Step.PROVIDER_REVIEW_CLAIM);
            }
        };
    }

    private View.OnClickListener getValidateLaterListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do validate later
                removeImages();
                if (mClaim != null) {
                    mClaim.setImageType("C");
                }
                mChangeStepListener.changeStep(Step.REVIEW_CLAIM);
            }
        };
    }

    private void removeImages() {
        // Removal is skipped for a null claim or an empty image list.
        if (mClaim != null && mClaim.getImages().size() > 0) {
            mClaim.removeImages();
        }
    }
}
