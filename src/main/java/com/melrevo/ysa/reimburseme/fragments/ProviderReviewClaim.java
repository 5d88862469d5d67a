/*
 * Shows a signature step for a claim taken from the Person submit-claim list by the UUID in the
 * fragment arguments, filling review fields and the signature area from it. Tapping the signature
 * area starts CaptureSignature for a result. A successful result replaces the claim's images with
 * the returned signature page, shows the signature bitmap, and sets static flags on
 * SubmitClaimHost so that onResume shows a thanks dialog once. Submit asks the host activity,
 * through ChangeStepListener, to move to the REVIEW_CLAIM step only when a signature was received
 * and the claim holds an image; otherwise it shows a signature-required dialog. Cancel asks for
 * confirmation, and a positive answer drops the claim images and restarts FragmentHost on the
 * accounts screen.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrevo.ysa.reimburseme.FragmentHost;
import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.SubmitClaimHost;
import com.melrevo.ysa.reimburseme.activity.CaptureSignature;
import com.melrevo.ysa.reimburseme.application.ReimburseMeApplication;
import com.melrevo.ysa.reimburseme.crypto.CryptoException;
import com.melrevo.ysa.reimburseme.enums.Step;
import com.melrevo.ysa.reimburseme.gson.SubmitClaim;
import com.melrevo.ysa.reimburseme.interfaces.ChangeStepListener;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.model.PlanAttribute;
import com.melrevo.ysa.reimburseme.string.ApplicationVariables;
import com.melrevo.ysa.reimburseme.util.BitmapImage;
import com.melrevo.ysa.reimburseme.util.BitmapUtil;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.LogUtil;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;

import java.io.IOException;
import java.util.UUID;

public class ProviderReviewClaim extends BaseFragment {
    public static final String TITLE = "Dependent Care";
    private static final String IS_RESUBMIT_OR_ADD_DOC = "IsResubmitOrAddDoc";
    private static final boolean mDebug = false;
    public static final String TAG = "provider_review_claim";
    /**
     * Request code for the signature activity; onActivityResult treats any other code as unknown
     * and only logs it.
     */
    private static final int CAPTURE_SIGNATURE_ACTIVITY = 300;
    private TextView mPersonText;
    private TextView mServiceDateText;
    private TextView mProviderText;
    private TextView mRequestedAmountText;
    private RelativeLayout mSignLayout;
    private TextView mTapToSign;
    private TextView mSignedDate;
    private ImageView mSignature;
    /**
     * Signature alone, without the page, taken from the decrypted thumbnail of the claim's first
     * image or from the SignatureOnly result extra; updateView reads its height, so it must be set
     * before updateView runs.
     */
    private Bitmap mSignatureOnly;
    private Button mBtnSubmitClaim;
    private Button mBtnCancelClaim;
    private SubmitClaim mClaim;
    private UUID mClaimUuid;
    private ChangeStepListener mChangeStepListener;
    private AlertDialogFragment mAlert;
    private OkDialogFragment mOkAlert;
    /**
     * Read from the arguments in onCreateView; when true, the step header hides the first step and
     * renumbers the other two.
     */
    private boolean mIsResubmitOrAddDoc;

    /**
     * The UUID is stored only when non-null, as a ParcelUuid under "UUID"; without it onCreateView
     * never looks up a claim and mClaim stays null.
     */
    public static Fragment newInstance(UUID claimUUID, boolean isResubmitOrAddDoc) {
        ProviderReviewClaim fragment = new ProviderReviewClaim();
        Bundle args = new Bundle();
        args.putBoolean(IS_RESUBMIT_OR_ADD_DOC, isResubmitOrAddDoc);
        if (claimUUID != null) {
            args.putParcelable("UUID", new ParcelUuid(claimUUID));
        }
        fragment.setArguments(args);
        return fragment;
    }

    public void assignClaimDetailText() {
        // Needs mClaim to be set. If no plan attribute matches the claim's plan type code, the
        // method returns before any text is set and the layout's defaults stay.
        PlanAttribute currentPlanAttribute = Person.getInstance().getPlanAttributes().findPlanAttributeByPlanType(mClaim.getPlanTypeCode());
        if (currentPlanAttribute == null) return;
        mServiceDateText.setText(getClaimDate(currentPlanAttribute));
        mProviderText.setText(mClaim.getProviderName());
        mPersonText.setText(mClaim.getPerson());
        mRequestedAmountText.setText(CurrencyUtil.formatAsCurrency(mClaim.getRequestAmount()));
        SpannableString spannableString = new SpannableString("Signed " + DateUtil.formatAsDate(Person.getInstance().getCurrentDate()));
        // Index 6 is the space after "Signed", so the bold style runs from that space to the end
        // and covers the whole formatted date.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 6, spannableString.length(), 0);
        // Appends rather than replaces, so the span follows whatever text the layout already
        // holds.
        mSignedDate.append(spannableString);
        // The resource string is parsed as HTML so its markup is rendered, not shown literally.
        mTapToSign.setText(Html.fromHtml(getResources().getString(R.string.tap_sign)));
    }

    /**
     * Returns "begin to end" with the localized to label when the plan uses a date range;
     * otherwise it returns only the formatted begin date.
     */
    private String getClaimDate(PlanAttribute currentPlanAttribute) {
        String serviceBeginDate = DateUtil.formatAsDate(mClaim.getServiceBeginDate());
        return currentPlanAttribute.usesDateRange() ? serviceBeginDate + " " + getString(R.string.to_label) + " " + DateUtil.formatAsDate(mClaim.getServiceEndDate()) : serviceBeginDate;
    }

    public interface SubmitClaimListener {
        public abstract void onSubmitClaim();
    }
     @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement ChangeStepListener, because submit calls it; if it
            // does not, the cast failure is rethrown with a message naming the activity.
            mChangeStepListener = (ChangeStepListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ChangeStepListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus, so the lookup can throw; any
            // exception is logged, and the keyboard stays hidden by the soft input mode set above.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // Keeps this instance across configuration changes, so its fields outlive a rebuild of the
        // view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.provider_review_claim, container, false);
        LogUtil.doViewLog(TAG, getActivity());
        // With an expired session, the layout is returned without binding any views or listeners,
        // so every view field stays null.
        if (!SessionManagerUtil.isSessionActive(Person.getInstance())) {
            SessionManagerUtil.sessionExpired(this.getActivity());
            return rootView;
        }
        // Reopens the cancel dialog that onSaveInstanceState dismissed and flagged under
        // "cancelShown".
        if (savedInstanceState != null && savedInstanceState.getBoolean("cancelShown", false))
            showCancelMessage(rootView);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mIsResubmitOrAddDoc = bundle.getBoolean(IS_RESUBMIT_OR_ADD_DOC, false);
            if (bundle.containsKey("UUID")) {
                mClaimUuid = ((ParcelUuid) bundle.getParcelable("UUID")).getUuid();
                mClaim = Person.getInstance().getSubmitClaims().findClaimByUUID(mClaimUuid);
            }
        }
        // Resubmit and add-document flows have one step fewer, so step 1 is hidden and steps 2 and
        // 3 are relabeled one and two.
        if (mIsResubmitOrAddDoc) {
            TextView step1 = (TextView) rootView.findViewById(R.id.step1);
            TextView step2 = (TextView) rootView.findViewById(R.id.step2);
            TextView step3 = (TextView) rootView.findViewById(R.id.step3);
            step1.setVisibility(View.GONE);
            step2.setText(getResources().getString(R.string.one));
            step3.setText(getResources().getString(R.string.two));
        }
        mProviderText = (TextView) rootView.findViewById(R.id.review_provider_value);
        mProviderText = (TextView) rootView.findViewById(R.id.review_provider_value);
        mServiceDateText = (TextView) rootView.findViewById(R.id.review_dateofservice_value);
        mPersonText = (TextView) rootView.findViewById(R.id.review_dependent_value);
        mRequestedAmountText = (TextView) rootView.findViewById(R.id.review_amount_value);
        mTapToSign = (TextView) rootView.findViewById(R.id.provider_signature_button);
        mSignLayout = (RelativeLayout) rootView.findViewById(R.id.review_layout_signature);
        mSignLayout.setOnClickListener(getOpenSignaturePadOnClickListener());
        mSignedDate = (TextView) rootView.findViewById(R.id.review_signed_date);
        mSignature = (ImageView) rootView.findViewById(R.id.signature_image_saved);
        mBtnCancelClaim = (Button) rootView.findViewById(R.id.review_cancel_btn);
        mBtnCancelClaim.setOnClickListener(getChangeClaimDetailOnClickListener());
        mBtnSubmitClaim = (Button) rootView.findViewById(R.id.review_next_btn);
        mBtnSubmitClaim.setOnClickListener(getSubmitClaimOnClickListener());
        rootView.setFocusableInTouchMode(true);
        // Listeners and view fields must already be bound here, because this and updateView write
        // to them.
        assignClaimDetailText();
        // An existing image means the claim was signed before this view was built; its first
        // thumbnail is decrypted from file and shown. On IO or crypto failure the error is logged
        // and the signature stays hidden.
        if (mClaim != null && mClaim.getImages().size() > 0) {
            try {
                mSignatureOnly = BitmapUtil.getEncryptedBitmapFromFile(mSignature.getContext(), mClaim.getImages().get(0).mThumbnail);
                updateView();
            } catch (IOException e) {
                Log.v(TAG, "IOException", mDebug);
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (CryptoException e) {
                Log.v(TAG, "CryptoException", mDebug);
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        // Both views are visible only after updateView ran, so this picks the signed or unsigned
        // page-view label.
        if (mSignature.getVisibility() == View.VISIBLE && mSignedDate.getVisibility() == View.VISIBLE) {
            trackPageView("Submit Claim: Get Electronic Signature (Signed)");
        } else {
            trackPageView("Submit Claim: Get Electronic Signature (Unsigned)");
        }
        return rootView;
    }

    public View.OnClickListener getChangeClaimDetailOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCancelMessage(v);
            }
        };
    }

    public void showCancelMessage(View v) {
        // The dialog cannot be dismissed by tapping outside it; its Yes answer arrives in
        // onPositiveButtonClick.
        mAlert = AlertDialogFragment.newInstance(getString(R.string.cancel_your_claim),
                getString(R.string.lose_all_info), "Yes", "No");
        mAlert.setCancelable(false);
        mAlert.show(getActivity().getSupportFragmentManager(), "accounts");
    }

    public void showMessage(String title, String msg) {
        Log.v(TAG, "title" + title, mDebug);

        mOkAlert = OkDialogFragment.newInstance(title,
                msg, getResources().getString(R.string.ok));
        mOkAlert.setCancelable(false);
        mOkAlert.show(getActivity().getSupportFragmentManager(), "alert_message");
        // Clearing mShowSigThanks means a later onResume does not show the signature thanks
        // message again. This applies to every message, not only that one.
        SubmitClaimHost.mShowSigThanks = false;
    }

    /**
     * The tag is ignored; the cancel dialog is the only one here with a positive button. Images go
     * first, then the backstack counter and image cache are reset, and FragmentHost is started
     * with CLEAR_TOP and NEW_TASK, opening "accounts".
     */
    @Override
    public void onPositiveButtonClick(String tag) {
        removeImages();
        ApplicationVariables.ACTIVITY_BACKSTACK_COUNT = 0;
        ((ReimburseMeApplication) getActivity().getApplication()).clearImageCache();
        Intent i = new Intent(getActivity(), FragmentHost.class);
        i.putExtra("show_fragment", "accounts");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onOkButtonClick(String tag) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Visible dialogs are dismissed and recorded as flags, so onCreateView can show the cancel
        // dialog again after the state is restored.
        if (mAlert != null && mAlert.isVisible()) {
            mAlert.dismiss();
            outState.putBoolean("cancelShown", true);
        } else outState.putBoolean("cancelShown", false);
        if (mOkAlert != null && mOkAlert.isVisible()) {
            mOkAlert.dismiss();
            outState.putBoolean("messageShown", true);
        } else outState.putBoolean("messageShown", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only holds right after a successful capture. showMessage clears mShowSigThanks,
        // so the thanks dialog is shown once per signature.
        if (SubmitClaimHost.mSigReceived && SubmitClaimHost.mShowSigThanks)
            showMessage(getString(R.string.title_signature_thanks),
                    getString(R.string.signature_success_msg));
    }

    /**
     * CaptureSignature gets the claim UUID under "Claim Uuid", and its result comes back tagged
     * with CAPTURE_SIGNATURE_ACTIVITY.
     */
    public View.OnClickListener getOpenSignaturePadOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v(TAG, "Inside Signature method", mDebug);
                Intent intent = new Intent(getActivity(), CaptureSignature.class);
                intent.putExtra("Claim Uuid", mClaim.getClaimUUID());
                startActivityForResult(intent, CAPTURE_SIGNATURE_ACTIVITY);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAPTURE_SIGNATURE_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "Inside signature CAPTURE_SIGNATURE_ACTIVITY", mDebug);
                    trackPageView("Submit Claim: Get Electronic Signature (Signed)");

                    Log.d(TAG, "Size 1:" + mClaim.getImages().size(), mDebug);
                    // Old images are cleared first, so the new signature page becomes the claim's
                    // first image, which addImage logs and onCreateView later reads.
                    removeImages();
                    Log.d(TAG, "Size 2:" + mClaim.getImages().size(), mDebug);
                    BitmapImage signaturePage = data.getParcelableExtra("SignaturePage");
                    // Must be assigned before addImage, because addImage calls updateView, which
                    // reads this bitmap's size.
                    mSignatureOnly = (Bitmap) data.getParcelableExtra("SignatureOnly");
                    addImage(signaturePage);
                    Log.d(TAG, "Size 3:" + mClaim.getImages().size(), mDebug);
                    // onResume runs after this result is delivered and reads both flags to show
                    // the thanks dialog; submit later reads mSigReceived.
                    SubmitClaimHost.mSigReceived = true;
                    SubmitClaimHost.mShowSigThanks = true;
                }
                break;
            default:
                Log.i(TAG, "onActivityResult() - Unknown requestCode: " + Integer.toString(requestCode), mDebug);
        }
    }

    public View.OnClickListener getSubmitClaimOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The static flag alone is not enough; the claim must also still hold the
                // signature image.
                if (SubmitClaimHost.mSigReceived && mClaim != null && mClaim.getImages().size() > 0) {
                    // Cleared before the step changes, so coming back to this screen does not show
                    // the thanks dialog again.
                    SubmitClaimHost.mShowSigThanks = false;
                    mChangeStepListener.changeStep(Step.REVIEW_CLAIM);
                } else {
                    showMessage(getString(R.string.title_signature_req),
                            getString(R.string.signature_message));
                }
            }
        };
    }

    /**
     * The fragment view reflects the new signature right away, without waiting for onCreateView.
     */
    public void addImage(BitmapImage bitmapImage) {
        mClaim.addImage(bitmapImage);
        Log.d(TAG, mClaim.getImages().get(0).mThumbnail.getPath(), mDebug);
        updateView();
    }

    private void updateView() {
        mSignature.setVisibility(View.VISIBLE);
        mSignedDate.setVisibility(View.VISIBLE);
        mSignature.setAdjustViewBounds(true);
        // Caps the view at the bitmap's own height, so FIT_CENTER can shrink a wide signature but
        // never stretch it taller.
        mSignature.setMaxHeight(mSignatureOnly.getHeight());
        mSignature.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mSignature.setImageBitmap(mSignatureOnly);
        Log.d(TAG, mSignatureOnly.getHeight() + "", mDebug);
        Log.d(TAG, mSignatureOnly.getWidth() + "", mDebug);
        // With the signature shown, the tap prompt is hidden; the layout stays tappable for
        // re-signing.
        mTapToSign.setVisibility(View.GONE);
    }

    private void removeImages() {
        // Skips the model call when there is no claim or it has no images.
        if (mClaim != null && mClaim.getImages().size() > 0) {
            mClaim.removeImages();
        }
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getViewTag() {
        return TAG;
    }
}
