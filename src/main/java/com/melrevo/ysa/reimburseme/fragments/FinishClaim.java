/*
 * Sends a finished claim and shows its progress: any attached images are uploaded first, each
 * returning an identifier, and then the claim itself is posted as JSON. With images,
 * uploadDocumentsAndSubmitClaim starts one request per image. processUploadResponse counts each
 * successful reply in mUploadImages and calls the no-argument submitClaim once that count equals
 * the image count. Without images, the claim is posted at once. processResult reads the claim
 * reply and shows either the next-step and direct-deposit views or a failure with Retry. The
 * instance and its view are retained, so the state flags and saved reply strings let onCreateView
 * redraw after a rotation instead of sending again.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrevo.ysa.reimburseme.FragmentHost;
import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.activity.DirectDepositAdd;
import com.melrevo.ysa.reimburseme.application.ReimburseMeApplication;
import com.melrevo.ysa.reimburseme.crypto.CryptoException;
import com.melrevo.ysa.reimburseme.gson.ClaimUploadResponse;
import com.melrevo.ysa.reimburseme.gson.StatusResponse;
import com.melrevo.ysa.reimburseme.gson.SubmitClaim;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.model.DirectDepositInfo;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.string.ApplicationVariables;
import com.melrevo.ysa.reimburseme.util.BitmapImage;
import com.melrevo.ysa.reimburseme.util.BitmapUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.LogUtil;
import com.melrevo.ysa.reimburseme.util.Network;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;

/**
 * Holds all submission state in fields rather than in saved bundles, relying on the retained
 * instance to keep them; every entry point below assumes onCreateView has already bound the views.
 */
public class FinishClaim extends BaseFragment {

    public static final String TITLE = "Submitting Claim";
    public static final String TITLE_COMPLETE = "Claim Submitted";

    private boolean mIsResubmitOrAddDoc;
    private static final String IS_RESUBMIT_OR_ADD_DOC = "IsResubmitOrAddDoc";

    /**
     * Claim being sent: looked up by UUID in onCreate, replaced by submitClaim(SubmitClaim), and
     * serialized whole as the claim request body, including the attachment UUIDs added as uploads
     * succeed.
     */
    private SubmitClaim mClaim;

    private UUID mClaimUuid;

    private static final String FIRST_RUN = "FirstRun";
    /**
     * Decides whether onCreateView starts a submission or only redraws saved state; the argument
     * is always true from newInstance, so this field, cleared after the first start and kept by
     * the retained instance, is what stops a resend after rotation.
     */
    private boolean mFirstRun;

    private ProgressBar mUploadProgress;
    private ProgressBar mSubmitClaimProgress;
    private ImageView mSubmitClaimComplete;
    private ImageView mSubmitClaimFailed;
    private TextView mSubmitClaimMessage;
    private TextView mSubmitClaimHeader;
    private TextView mSubmitClaimIndex;
    private RelativeLayout mWhatHappensNextLayout;
    private RelativeLayout mDirectDepositLayout;
    private LinearLayout mDoneLayout;

    private RelativeLayout mUploadDocsLayout;
    private ImageView mUploadDocsComplete;
    private ImageView mUploadDocsFailed;
    private TextView mUploadDocsMessage;
    private TextView mUploadDocsHeader;

    private TextView mDirectDepositAlertTxt;
    private TextView mWhatHappensNextParagraph1;
    private TextView mWhatHappensNextParagraph2;
    private TextView mWhatHappensNextBullet1;
    private TextView mWhatHappensNextBullet2;

    private Button mRetryButton;
    private Button mDoneButton;
    private DirectDepositInfo mDirectDepositInfo;

    /**
     * Maps arrival order of successful upload replies (0, 1, 2, ...) to the UUID the server
     * returned; its size is the running count compared against the number of images.
     */
    private final Map<Integer, String> mUploadImages = new ConcurrentHashMap<Integer, String>(10, 0.75f, 10);
    private boolean mClaimSubmissionComplete;
    private boolean mClaimSubmissionFailed;
    /**
     * Raw claim reply JSON, kept so a redraw can replay it through processResult.
     */
    private String mClaimResponseContent;
    /**
     * Raw upload reply JSON; each reply overwrites it, so a redraw replays only the latest one.
     */
    private String mUploadResponseContent;
    private boolean mClaimSubmissionInProgress;

    private boolean mUploadFailed;
    private boolean mUploadComplete;

    private boolean mUploadInProgress;
    /**
     * "1" when there are no attachments and "2" when there are; processResult uses it to choose
     * which next-step paragraphs to show.
     */
    private String mSubmitClaimIndexStr;
    /**
     * Root view inflated once and handed back on later onCreateView calls so the on-screen state
     * survives.
     */
    private View mView;


    public static final String TAG = "finish_claim";

    /**
     * Passed as the last argument to the Log.v calls in isEligibleForDirectDepositAddition.
     */
    private static final boolean mDebug = false;

    /**
     * A null UUID leaves the "UUID" key out, so onCreate reads a null ParcelUuid and looks up the
     * claim with a null UUID.
     */
    public static Fragment newInstance(final UUID claimUUID, final boolean isResubmitOrAddDoc) {
        FinishClaim fragment = new FinishClaim();

        Bundle args = new Bundle();
        args.putBoolean(IS_RESUBMIT_OR_ADD_DOC, isResubmitOrAddDoc);
        if (claimUUID != null) {
            args.putParcelable("UUID", new ParcelUuid(claimUUID));
        }
        args.putBoolean(FIRST_RUN, true);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Hides the keyboard left over from the previous screen; if nothing has focus,
            // getCurrentFocus returns null and the resulting exception is only logged, so creation
            // continues.
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        if (getArguments() != null) {
            Bundle args = getArguments();

            mIsResubmitOrAddDoc = args.getBoolean(IS_RESUBMIT_OR_ADD_DOC, false);

            ParcelUuid pUUID = args.getParcelable("UUID");
            mClaimUuid = pUUID == null ? null : pUUID.getUuid();

            // Claim and direct-deposit info are read from the Person singleton once, at creation;
            // later changes to that singleton are not picked up here.
            mClaim = Person.getInstance().getSubmitClaims().findClaimByUUID(mClaimUuid);
            mDirectDepositInfo = Person.getInstance().getDirectDepositInfo();

            mFirstRun = args.getBoolean(FIRST_RUN, true);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance, with its fields and mView, across configuration changes, which the
        // redraw branch of onCreateView depends on.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            super.onCreateView(inflater, container, savedInstanceState);

            // A view can have only one parent, so the reused root is detached from its old
            // container before being returned; the new container would otherwise throw when adding
            // it.
            if (mView != null) {
                ((ViewGroup)mView.getParent()).removeView(mView);

                return mView;
            }

            trackPageView("Submit Claim: Confirmation");

            mView = inflater.inflate(R.layout.finish_claim, container, false);

            LogUtil.doViewLog(TAG, getActivity());

            // With an expired session the view is returned unbound and nothing is sent.
            if (!SessionManagerUtil.isSessionActive(Person.getInstance())) {
                SessionManagerUtil.sessionExpired(getActivity());
                return mView;
            }

            // Lay-outs and views to hide/show based on request state
            mUploadProgress = (ProgressBar) mView.findViewById(R.id.finish_upload_docs_progress);
            mSubmitClaimProgress = (ProgressBar) mView.findViewById(R.id.finish_submit_claim_progress);

            mUploadDocsLayout = (RelativeLayout) mView.findViewById(R.id.finish_upload_documents);
            mWhatHappensNextLayout = (RelativeLayout) mView.findViewById(R.id.finish_what_happens_next_container);
            mDirectDepositLayout = (RelativeLayout) mView.findViewById(R.id.claim_dd_relative_layout);
            mDirectDepositAlertTxt = (TextView) mView.findViewById(R.id.dd_alert_text);
            mWhatHappensNextParagraph1 = (TextView) mView.findViewById(R.id.finish_what_happens_next_paragraph_1);
            mWhatHappensNextParagraph2 = (TextView) mView.findViewById(R.id.finish_what_happens_next_paragraph_2);
            mWhatHappensNextBullet1 = (TextView) mView.findViewById(R.id.finish_what_happens_next_bullet_1);
            mWhatHappensNextBullet2 = (TextView) mView.findViewById(R.id.finish_what_happens_next_bullet_2);

            mSubmitClaimIndex = (TextView) mView.findViewById(R.id.header2);

            mUploadDocsComplete = (ImageView) mView.findViewById(R.id.finish_upload_docs_complete_check);
            mUploadDocsFailed = (ImageView) mView.findViewById(R.id.finish_upload_docs_failed);
            mUploadDocsMessage = (TextView) mView.findViewById(R.id.finish_upload_docs_message);
            mUploadDocsHeader = (TextView) mView.findViewById(R.id.finish_upload_docs_header);

            mSubmitClaimComplete = (ImageView) mView.findViewById(R.id.finish_submit_claim_complete_check);
            mSubmitClaimFailed = (ImageView) mView.findViewById(R.id.finish_submit_claim_failed);
            mSubmitClaimMessage = (TextView) mView.findViewById(R.id.finish_submit_claim_message);
            mSubmitClaimHeader = (TextView) mView.findViewById(R.id.finish_submit_claim_header);
            mDoneLayout = (LinearLayout) mView.findViewById(R.id.btn_finish_claim_layout);

            mDoneButton = (Button) mView.findViewById(R.id.btn_finish_claim_continue);
            mRetryButton = (Button) mView.findViewById(R.id.btn_finish_claim_retry);

            mDoneButton.setOnClickListener(getContinueButtonListener());
            mRetryButton.setOnClickListener(getRetryButtonListener());

            // First start sends the claim; every later call only rebuilds the display from the
            // saved replies and flags.
            if (mFirstRun) {
                submitClaim(mClaim);

                mFirstRun = false;
            } else {
                if (mUploadResponseContent != null) {
                    // Replayed with isRotation true so no UUID is stored again and the claim is
                    // not posted a second time.
                    processUploadResponse(mUploadResponseContent, null, true);
                } else {
                    mUploadDocsLayout.setVisibility(View.GONE);
                }

                if (mClaimResponseContent != null) {
                    processResult(mClaimResponseContent, null);
                }

                // Requests still outstanding will call back into this retained instance later;
                // only their spinners are restored here.
                if (mUploadInProgress) {
                    mUploadProgress.setVisibility(View.VISIBLE);
                }

                if (mClaimSubmissionInProgress) {
                    mSubmitClaimProgress.setVisibility(View.VISIBLE);
                }
            }

            Activity activity = getActivity();
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
            trackPageView("APP ERROR = " + e.toString());
        }

        return mView;
    }

    private View.OnClickListener getRetryButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next call runs reset, so every image is uploaded again from mUploadImages
                // index 0 rather than only the ones that failed.
                mRetryButton.setVisibility(View.GONE);
                // Purpose: In case upload fails this helps image to be uploaded again and new uuid's are assigned
                mClaim.setAttachmentUUIDs(new ArrayList<String>());
                submitClaim(mClaim);
            }
        };
    }

    private View.OnClickListener getContinueButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to FragmentHost, clearing activities above it, with the shared
                // back-stack counter set back to 0.
                ApplicationVariables.ACTIVITY_BACKSTACK_COUNT = 0;
                Intent intent = new Intent(getActivity(), FragmentHost.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };
    }

    /**
     * Handles the claim reply from the server or a locally built one. Malformed JSON reports an
     * interrupted session and leaves response null, which then falls into the failure branch as
     * well. Content is saved and the in-progress flag cleared before branching, so a redraw shows
     * the same outcome.
     */
    private void processResult(String content, Throwable throwable) {
        Gson gson = new Gson();
        StatusResponse response = null;

        try {
            response = gson.fromJson(content, StatusResponse.class);
        } catch (JsonSyntaxException e) {
            SessionManagerUtil.sessionInterrupted(getActivity());
        }

        mClaimResponseContent = content;
        mClaimSubmissionInProgress = false;

        if (claimSubmissionSuccessful(response)) {
            changeTitle(FinishClaim.TITLE_COMPLETE);

            // The raw reply is also handed to BenapiClient, which receives the full JSON rather
            // than the parsed StatusResponse.
            BenapiClient.processInfoResponse(content);

            mClaimSubmissionComplete = true;

            // Update status for submit claim section
            mSubmitClaimHeader.setText(getString(R.string.submit_claim_complete));
            mSubmitClaimProgress.setVisibility(View.INVISIBLE);
            mSubmitClaimComplete.setVisibility(View.VISIBLE);
            // Show layouts for what happens next and continue button
            mWhatHappensNextLayout.setVisibility(View.VISIBLE);
            mDoneLayout.setVisibility(View.VISIBLE);
            // Example: with attachments ("2") only the second paragraph and bullet appear; without
            // them ("1") both pairs appear.
            if (mSubmitClaimIndexStr.equalsIgnoreCase("2")) {
                mWhatHappensNextParagraph2.setVisibility(View.VISIBLE);
                mWhatHappensNextBullet2.setVisibility(View.VISIBLE);
            } else if (mSubmitClaimIndexStr.equalsIgnoreCase("1")) {
                mWhatHappensNextParagraph1.setVisibility(View.VISIBLE);
                mWhatHappensNextBullet1.setVisibility(View.VISIBLE);
                mWhatHappensNextParagraph2.setVisibility(View.VISIBLE);
                mWhatHappensNextBullet2.setVisibility(View.VISIBLE);
            }

            // Direct deposit
            if (isEligibleForDirectDepositAddition()) {
                mDirectDepositLayout.setVisibility(View.VISIBLE);
                mDirectDepositAlertTxt.setText(Html.fromHtml(getString(R.string.dd_info_html)));
                mDirectDepositLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent addDirectDepositInfo = new Intent(v.getContext().getApplicationContext(), DirectDepositAdd.class);
                        addDirectDepositInfo.putExtra("previousPage", FinishClaim.TAG);
                        startActivity(addDirectDepositInfo);
                    }
                });
            }

            // Images are cleared only after a successful claim, so a failure keeps them for Retry.
            removeImages();
        } else {
            handleClaimSubmissionFailure(response, throwable);
        }
    }

    /**
     * Success needs a parsed reply whose status is exactly "OK", with case-sensitive matching; a
     * missing or different status is a failure.
     */
    private boolean claimSubmissionSuccessful (StatusResponse response) {
        return response != null && response.getStatus().equals("OK");
    }

    /**
     * A "NOSESSION" status sends the user to the session-expired flow and returns before the
     * failure layout or Retry appear. Without a parsed reply, a ConnectException gives the network
     * message and anything else gives a generic message. Otherwise the server's own message is
     * shown.
     */
    private void handleClaimSubmissionFailure(StatusResponse response, Throwable throwable) {
        mClaimSubmissionFailed = true;
        //Update header to failed submission
        mSubmitClaimHeader.setText(getString(R.string.submit_claim_fail));
        String message;

        if (response != null) {
            if (response.getStatus().equals("NOSESSION")) {
                SessionManagerUtil.sessionExpired(getActivity());
                return;
            }
            message = response.getMessage();
        } else {
            message = (throwable != null && throwable instanceof ConnectException) ?
                getString(R.string.you_no_longer_have_a_network_connection) :
                    "Unknown error submitting claim";
        }

        updateLayoutOnFailure(message);
    }

    /**
     * Swaps the spinner for the failed icon and shows the message in red together with Retry.
     */
    private void updateLayoutOnFailure(String message) {
        //Update layouts
        mSubmitClaimProgress.setVisibility(View.INVISIBLE);
        mSubmitClaimFailed.setVisibility(View.VISIBLE);
        mSubmitClaimMessage.setText(message);
        mSubmitClaimMessage.setTextColor(getResources().getColor(R.color.aon_red));
        mSubmitClaimMessage.setVisibility(View.VISIBLE);
        mRetryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the claim's images and clears the application-wide image cache; the cache is cleared
     * even when mClaim is null.
     */
    private void removeImages() {
        if (mClaim != null) {
            mClaim.removeImages();
        }
        ((ReimburseMeApplication) getActivity().getApplication()).clearImageCache();
    }

    /**
     * Runs once per upload reply and once more for each redraw (isRotation true), which changes no
     * claim state and never posts the claim. A failed reply is not counted, so with 3 images and 1
     * failure the count stops at 2, the claim is never posted, and Retry is needed.
     */
    private void processUploadResponse(String content, Throwable throwable, boolean isRotation) {
        Gson gson = new Gson();
        ClaimUploadResponse response = null;
        mUploadResponseContent = content;

        try {
            response = gson.fromJson(content, ClaimUploadResponse.class);
        } catch (JsonSyntaxException e) {
            SessionManagerUtil.sessionInterrupted(getActivity());
        }

        //set layout to visible
        mUploadDocsLayout.setVisibility(View.VISIBLE);
        mUploadInProgress = false;

        // Like claim replies, only an exact "OK" status counts as success; malformed JSON first
        // reports an interrupted session and then lands in the failure branch.
        if (response != null && response.getStatus().equals("OK")) {
            if (!isRotation) {
                // Store returned guid from upload so we can match it with the image
                mUploadImages.put(mUploadImages.size(), response.getUuid());
                mClaim.addAttachmentUUIDs(response.getUuid());
            }
            // The count comparison triggers the claim post exactly once, on the reply that makes
            // it equal; mUploadComplete lets a redraw show completion without recounting. Example:
            // with 3 images, the third OK reply stores key 2, the size becomes 3, and submitClaim
            // runs.
            if (mUploadComplete || (mUploadImages.size() == mClaim.getImages().size())) {
                mUploadComplete = true;
                // Set message to uploading documents complete
                mUploadDocsHeader.setText(getString(R.string.upload_documents_complete));
                mUploadProgress.setVisibility(View.INVISIBLE);
                mUploadDocsComplete.setVisibility(View.VISIBLE);

                if (!isRotation) {
                    submitClaim();
                }
            }
        } else {
            mUploadFailed = true;
            // The server message is used unless there is no parsed reply.
            String message = (response == null) ? "Error uploading documents" : response.getMessage();

            if (response != null && response.getStatus().equals("NOSESSION")) {
                SessionManagerUtil.sessionExpired(getActivity());
                return;
            }
            // A connection failure or a missing network replaces whatever message was chosen with
            // the no-connection text.
            if ((throwable != null && throwable instanceof ConnectException) || !Network.isNetworkAvailable(getActivity())) {
                message = getString(R.string.you_no_longer_have_a_network_connection);
            }

            //set error text and icon on layout
            mUploadDocsHeader.setText(getString(R.string.upload_documents_fail));
            mUploadProgress.setVisibility(View.INVISIBLE);
            mUploadDocsFailed.setVisibility(View.VISIBLE);
            mUploadDocsMessage.setText(message);
            mUploadDocsMessage.setTextColor(getResources().getColor(R.color.aon_red));
            mUploadDocsMessage.setVisibility(View.VISIBLE);
            mRetryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the claim once uploads are done or when there are none. Without a network, a
     * NO_CONNECTION reply is built locally and its JSON saved, so a redraw replays it like a
     * server reply. Because that status is not "NOSESSION", the failure layout and Retry are
     * shown.
     */
    private void submitClaim() {
        mSubmitClaimProgress.setVisibility(View.VISIBLE);
        mClaimSubmissionInProgress = true;

        mSubmitClaimHeader.setText(getString(R.string.submitting_claim));

        //no network connection
        if (!Network.isNetworkAvailable(getActivity())) {
            StatusResponse response = getStatusResponse("NO_CONNECTION", getString(R.string.you_no_longer_have_a_network_connection));
            mClaimResponseContent = getStatusResponseJson(response);
            mClaimSubmissionInProgress = false;
            mClaimSubmissionFailed = true;

            handleClaimSubmissionFailure(response, null);
        } else {
            // Serialized with BenapiClient's parser, so the JSON shape follows its settings rather
            // than a plain Gson.
            Gson gson = BenapiClient.createGsonParser();
            String json = gson.toJson(mClaim);

            // JSON goes out as UTF-8; a plain StringEntity would encode it as ISO-8859-1.
            ByteArrayEntity entity = null;
            try {
                entity = new ByteArrayEntity(json.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
            // Both callbacks route through processResult; only onFailure passes the throwable,
            // which lets a ConnectException pick the network message when the content does not
            // parse.
            BenapiClient.post("YSA/claim.json", entity, this.mView.getContext(), "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(Throwable throwable, String content) {
                    super.onFailure(throwable, content);
                    processResult(content, throwable);
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    processResult(content, null);
                }
            });
        }
    }

    /**
     * Public entry point that resets all state and chooses the path by attachments. It touches
     * views through reset, so it must run after onCreateView has bound them.
     */
    public void submitClaim(SubmitClaim claim) {
        this.mClaim = claim;

        //Reset layout variables
        reset();

        // A null or empty image list takes the no-attachment path and posts the claim directly.
        if (mClaim.getImages() != null && mClaim.getImages().size() > 0) {
            claim.setHasAttachments(true);
            mUploadDocsHeader.setText(getString(R.string.uploading_documentation));
            mUploadDocsLayout.setVisibility(View.VISIBLE);
            mSubmitClaimIndexStr = "2";
            mSubmitClaimHeader.setText(getString(R.string.submit_claim_waiting));
            uploadDocumentsAndSubmitClaim();
        } else {
            // Update Display values
            claim.setHasAttachments(false);
            mUploadDocsLayout.setVisibility(View.GONE);
            mSubmitClaimIndexStr = "1";
            mSubmitClaimHeader.setText(getString(R.string.submit_claim_in_progress));
            submitClaim();
        }
    }

    /**
     * Clears counts, flags and saved replies so a retry cannot count stale UUIDs or replay an old
     * outcome, and hides every result view a previous attempt may have shown.
     */
    private void reset() {
        mUploadImages.clear();
        mClaimResponseContent = null;
        mClaimSubmissionComplete = false;
        mClaimSubmissionFailed = false;
        mClaimSubmissionInProgress = false;
        mUploadResponseContent = null;
        mUploadComplete = false;
        mUploadFailed = false;
        mUploadInProgress = false;

        // Hide all images in case this view was used before
        mUploadDocsFailed.setVisibility(View.GONE);
        mSubmitClaimFailed.setVisibility(View.GONE);
        mSubmitClaimComplete.setVisibility(View.GONE);
        mUploadDocsComplete.setVisibility(View.GONE);
        mUploadDocsMessage.setVisibility(View.GONE);
        mSubmitClaimMessage.setVisibility(View.GONE);
        mDirectDepositLayout.setVisibility(View.GONE);
        mWhatHappensNextLayout.setVisibility(View.GONE);
        mDoneLayout.setVisibility(View.GONE);
    }

    /**
     * Posts every image at once, one request per image, without waiting for earlier ones.
     * Encrypted images are decrypted fully into memory. Plain ones are streamed, with the length
     * taken from the file at the URI's path. An exception stops the loop and shows the upload as
     * failed, with Retry, but requests already started still report back.
     */
    public void uploadDocumentsAndSubmitClaim() {
        // Marked as in progress before the network check so a redraw during the uploads keeps the
        // spinner.
        mUploadProgress.setVisibility(View.VISIBLE);
        mUploadInProgress = true;

        // A missing network is turned into a local NO_CONNECTION upload reply and sent through the
        // normal failure path, with isRotation false.
        if (!Network.isNetworkAvailable(getActivity())) {
            String message = getString(R.string.you_no_longer_have_a_network_connection);
            ClaimUploadResponse response = getClaimUploadResponse("NO_CONNECTION", message);
            mUploadResponseContent = getClaimUploadResponseJson(response);
            mUploadInProgress = false;
            mUploadFailed = true;

            processUploadResponse(mUploadResponseContent, null, false);
        } else {
            BitmapImage bi = null;

            try {
                for (int x = 0; x < mClaim.getImages().size(); x++) {
                    bi = mClaim.getImages().get(x);
                    HttpEntity entity;

                    if (bi.mEncrypted) {
                        byte[] arrayByte = BitmapUtil.getDecryptedBytesFromFile(getActivity(), bi.mConverted);
                        entity = new ByteArrayEntity(arrayByte);
                    } else {
                        String fileName = bi.mConverted.getPath();
                        File file = new File(fileName);
                        entity = new InputStreamEntity(getActivity().getContentResolver().openInputStream(bi.mConverted), file.length());
                    }

                    // Call the upload APIs to generate the guid
                    BenapiClient.post("YSA/fileUpload.json", entity, null, "image/jpg", new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(Throwable throwable, String content) {
                            processUploadResponse(content, throwable, false);
                            // Hidden after processing as well, so the spinner stays off even when
                            // the failure branch returned early for an expired session.
                            mUploadProgress.setVisibility(View.INVISIBLE);
                            super.onFailure(throwable, content);
                        }

                        @Override
                        public void onSuccess(String content) {
                            processUploadResponse(content, null, false);
                        }
                    });
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, Log.getStackTraceString(e));
                processUploadResponse(getClaimUploadResponseJson("ERROR", "Error uploading documents"), null, false);
            } catch (CryptoException e) {
                Log.e(TAG, Log.getStackTraceString(e));
                processUploadResponse(getClaimUploadResponseJson("ERROR", "Error uploading documents"), null, false);
            } catch (IOException e) {
                Log.e(TAG, Log.getStackTraceString(e));
                processUploadResponse(getClaimUploadResponseJson("ERROR", "Error uploading documents"), null, false);
            }
        }
    }

    /**
     * Builds a reply in the server's format so locally detected failures pass through the same
     * parsing and display code as real replies.
     */
    private StatusResponse getStatusResponse(String status, String message) {
        StatusResponse response = new StatusResponse();
        response.setMessage(message);
        response.setStatus(status);

        return response;
    }

    private String getStatusResponseJson(StatusResponse response) {
        Gson gson = new Gson();
        return gson.toJson(response, StatusResponse.class);
    }

    private ClaimUploadResponse getClaimUploadResponse(String status, String message) {
        ClaimUploadResponse response = new ClaimUploadResponse();
        response.setMessage(message);
        response.setStatus(status);

        return response;
    }

    /**
     * Builds the reply and its JSON in one step for the exception paths; the overload below
     * serializes a reply already built.
     */
    private String getClaimUploadResponseJson(String status, String message) {
        ClaimUploadResponse claimUploadResponse = getClaimUploadResponse(status, message);
        Gson gson = new Gson();

        return gson.toJson(claimUploadResponse, ClaimUploadResponse.class);
    }

    private String getClaimUploadResponseJson(ClaimUploadResponse response) {
        Gson gson = new Gson();

        return gson.toJson(response, ClaimUploadResponse.class);
    }

    @Override
    public String getTitle() {
        // The title switches only after processResult has marked the claim complete.
        return mClaimSubmissionComplete ? FinishClaim.TITLE_COMPLETE : FinishClaim.TITLE;
    }

    /**
     * True only when deposit info exists, its eligibility code is "Y" in any case, and no account
     * is on file. Example: code "y" with data present but a null account number returns true,
     * while code "Y" with an account number returns false.
     */
    private boolean isEligibleForDirectDepositAddition() {
        Log.v(TAG, "Inside Eligible Check", mDebug);
        Log.v(TAG, String.valueOf(mDirectDepositInfo), mDebug);
        if (mDirectDepositInfo != null && mDirectDepositInfo.getDirectDepositEligCode().equalsIgnoreCase("Y")) {
            Log.v(TAG, "Inside Eligible Check First IF condition", mDebug);
            // Eligible only when no direct deposit account is on file yet
            if (mDirectDepositInfo.getDirectDepositData() == null || mDirectDepositInfo.getDirectDepositData().getAccountNumber() == null) {
                Log.v(TAG, "Inside Eligible Check 2nd IF condition No DD", mDebug);
                return true;
            }
        }
        // Not Eligible
        return false;
    }

    @Override
    public String getViewTag() {
        // Returns the same tag that is passed to DirectDepositAdd as "previousPage".
        return FinishClaim.TAG;
    }
}
