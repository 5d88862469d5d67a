/*
 * Fragment step of a claim flow where the user attaches document images to one claim, picking from
 * the camera screen or the gallery, then continues to review or cancels. Gallery picks are scaled
 * and written as three encrypted files (thumbnail, full size, grayscale) that share one
 * timestamped name across three directories, while camera results arrive as a finished
 * BitmapImage. Every added or removed image is applied both to the grid's ImageAdapter and to the
 * claim's image list, and updateView then re-labels the attach button and shows or hides the grid.
 * A grid tap stores the position that the View/Remove popup later acts on. The host activity must
 * implement ShowImageInOverlayHandler and ChangeStepListener, and a live session is needed for the
 * view to be wired.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melrevo.ysa.reimburseme.FragmentHost;
import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.WebViewport;
import com.melrevo.ysa.reimburseme.adapter.ImageAdapter;
import com.melrevo.ysa.reimburseme.application.ReimburseMeApplication;
import com.melrevo.ysa.reimburseme.camera.SecureCamera;
import com.melrevo.ysa.reimburseme.crypto.CryptoException;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.enums.ImageSize;
import com.melrevo.ysa.reimburseme.enums.Step;
import com.melrevo.ysa.reimburseme.gson.SubmitClaim;
import com.melrevo.ysa.reimburseme.interfaces.ChangeStepListener;
import com.melrevo.ysa.reimburseme.interfaces.ShowImageInOverlayHandler;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.quickaction.ActionItem;
import com.melrevo.ysa.reimburseme.quickaction.QuickAction;
import com.melrevo.ysa.reimburseme.string.ApplicationVariables;
import com.melrevo.ysa.reimburseme.util.BitmapImage;
import com.melrevo.ysa.reimburseme.util.BitmapSize;
import com.melrevo.ysa.reimburseme.util.BitmapUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.LogUtil;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;
import com.melrevo.ysa.reimburseme.widgets.ExpandableGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class SendDocuments extends BaseFragment {

    /*** LOCAL VARIABLES ***/
    public static final String TAG = "send_documents";
    public static final String TITLE = "Attach Documents";
    private static final boolean mDebug = false;
    private static final boolean mAttachDocumentDebug = false;
    /**
     * Upper bound checked against the claim's image list before any picker opens; it is also the
     * number shown in the limit message.
     */
    private static final int MAX_IMAGES = 10;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the gallery
     * code is also used as the progress dialog's target request code.
     */
    private static final int CAPTURE_NEW_IMAGE = 100;
    private static final String SELECTED_IMAGE_URI = "SelectedImageUri";
    private static final String IS_RESUBMIT_OR_ADD_DOC = "IsResubmitOrAddDoc";
    private static final int SELECT_EXISTING_IMAGE = 200;
    private static final int ACTION_VIEW = 1;
    private static final int ACTION_REMOVE = 2;
    private UUID mClaimUuid;
    private ExpandableGridView mGridView;
    /**
     * Grid position of the last tapped image, written by the grid click listener and read when a
     * popup action is chosen.
     */
    protected int mSelectedImagePosition;
    /**
     * Only saved in onSaveInstanceState and restored in onCreate; no other code here reads it.
     */
    private Uri mSelectedImageUri;
    private View mView = null;
    /**
     * Claim looked up from the Person singleton by UUID, so images added here go into the shared
     * claim object. It stays null when no UUID argument was given.
     */
    private SubmitClaim mClaim;
    /**
     * When true, onCreateView hides the first step label and renumbers the remaining two.
     */
    private boolean mIsResubmitOrAddDoc;
    private ImageAdapter mImageAdapter;
    private OkDialogFragment mOkAlert;
    private DialogFragment mProgress = null;
    /*** INTERFACE VARIABLES ***/
    private ShowImageInOverlayHandler showImageInOverlayHandler;
    private QuickAction mQuickAction;
    private ChangeStepListener mChangeStepListener;
    private AlertDialogFragment mAlert;
    /*** UI VARIABLES ***/
    private Button mBtnCancelClaim;
    private TextView mBtnAttachDocument;
    private TextView mBtnContinueToReview;
    private ImageView mMoreInfoButton;
    private RelativeLayout mSendDocumentLayout;

    /*** CONSTRUCTORS ***/
    public static Fragment newInstance(UUID claimId, boolean isResubmitOrAddDoc) {
        // The UUID is stored as a ParcelUuid under the key "UUID" only when non-null, so
        // loadValuesFromArguments then leaves mClaim unset.
        Fragment fragment = new SendDocuments();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_RESUBMIT_OR_ADD_DOC, isResubmitOrAddDoc);
        if (claimId != null) {
            ParcelUuid pUuid = new ParcelUuid(claimId);
            bundle.putParcelable("UUID", pUuid);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /*** LISTENERS ***/
    private View.OnClickListener getAttachDocumentsListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clears any error left on the continue button before a picker is chosen.
                mBtnContinueToReview.setError(null);
                // Three outcomes in order: not eligible for mobile upload gives a plain notice,
                // reaching the image limit gives the limit message, otherwise the source chooser
                // opens. The eligibility check wins even when the limit is also reached.
                if (!Person.getInstance().getIsMobileUploadElig()) {
                    new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert)
                            .setTitle(R.string.claim_detail__send_documents_not_available)
                            .setMessage(R.string.claim_detail__cant_upload)
                            .setPositiveButton(R.string.ok, new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int
                                                which) {
                                        }
                                    }).show();
                } else if (mClaim.getImages().size() >= MAX_IMAGES) {
                    new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert)
                            .setTitle("Attach Documents")
                            .setMessage(String.format(getString(R.string
                                    .send_documents_max_documents_message), MAX_IMAGES))
                            .setPositiveButton(R.string.ok, new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                }
                            }).show();
                } else {
                    // Devices reporting a camera feature get two choices, where item 0 opens the
                    // camera and item 1 the gallery. Without a camera only the gallery choice is
                    // listed, at position 0.
                    if (hasCamera(view.getContext())) {
                        final CharSequence[] singlePressed = {"Take Picture", "Choose Existing"};
                        new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert)
                                .setTitle("Attach Documents")
                                .setItems(singlePressed, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int
                                            position) {
                                        switch (position) {
                                            case 0:
                                                //take picture from camera
                                                getNewImageFromCamera();
                                                break;
                                            case 1:
                                                //grab image from sdcard
                                                getImageFromGallery();
                                                break;
                                        }
                                    }
                                }).show();
                    } else {
                        CharSequence[] singlePressed = {"Choose Existing"};
                        new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert)
                                .setTitle("Attach Documents")
                                .setItems(singlePressed, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int
                                            position) {
                                        if (position == 0) {
                                            //grab image from sdcard
                                            getImageFromGallery();
                                        }
                                    }
                                }).show();
                    }
                }
            }
        };
    }

    private View.OnClickListener getContinueListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mBtnContinueToReview.setError(null);
                // The check uses the adapter's list; with zero images the button takes focus and a
                // required-image dialog shows, and the step does not change.
                if (mImageAdapter.getList().size() == 0) {
                    mBtnContinueToReview.setFocusableInTouchMode(true);
                    mBtnContinueToReview.requestFocus();
                    showMessage(getString(R.string.title_image_required), getString(R.string
                            .image_required_msg));
                } else {
                    // The host activity, cast in onAttach, moves the flow to the review step.
                    mChangeStepListener.changeStep(Step.REVIEW_CLAIM);
                }
            }
        };
    }

    public void showMessage(final String title, final String message) {
        Log.v(TAG, "title" + title, mDebug);
        // The dialog is not cancelable, so only its OK button closes it. It is shown through the
        // activity's support fragment manager under the tag "alert_message".
        mOkAlert = OkDialogFragment.newInstance(title, message, getResources().getString(R.string.ok));
        mOkAlert.setCancelable(false);
        mOkAlert.show(getActivity().getSupportFragmentManager(), "alert_message");
    }

    private void getImageFromGallery() {
        // Starts the system picker on external image media; the chosen content Uri comes back in
        // onActivityResult under SELECT_EXISTING_IMAGE.
        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media
                .EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_EXISTING_IMAGE);
    }

    /**
     * Builds an image from a capture of the screen's root view instead of a picked file and runs
     * it through the same three-file encrypted pipeline. Failures are only logged; the user sees
     * no message, and the progress dialog is dismissed in every case.
     */
    private void getFakeImageFromGallery() {
        Log.v(TAG, "Inside getFakeImageFromGallery", mDebug);
        showProgressDialog();
        final String filename;
        try {
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            // Name pattern IMG_ plus yyyyMMdd_HHmmss plus .tmp, reused for all three files so the
            // thumbnail, original and converted copies match by name.
            filename = "IMG_" + dateFormat.format(new Date()) + ".tmp";
            final View reportTemplate = mSendDocumentLayout.getRootView();
            reportTemplate.setDrawingCacheEnabled(true);
            final Bitmap screenShot = reportTemplate.getDrawingCache();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 90 is ignored by Bitmap.compress for this
            // format.
            screenShot.compress((Bitmap.CompressFormat.PNG), 90, byteArrayOutputStream);
            byte[] imageBytes = byteArrayOutputStream.toByteArray();

            Bitmap bitmap;
            File outputFile;
            BitmapSize size;
            BitmapImage bitmapImage;

            //create thumbnail
            size = BitmapUtil.getScale(imageBytes, ImageSize.MEDIUM);
            bitmap = BitmapUtil.scaleBitmap(imageBytes, size);
            outputFile = new File(getContext().getExternalFilesDir
                    (Environment.DIRECTORY_PICTURES + "thumbs/"),
                    filename);
            outputFile = BitmapUtil.createOutputMediaFile(outputFile, filename);
            bitmapImage = new BitmapImage(Uri.fromFile(outputFile));
            BitmapUtil.saveEncryptedImage(bitmap, outputFile);
            BitmapUtil.recycleBitmap(bitmap);

            //create original
            size = BitmapUtil.getScale(imageBytes, ImageSize.MEDIUM);
            bitmap = BitmapUtil.scaleBitmap(imageBytes, size);
            outputFile = new File(getContext().getExternalFilesDir(Environment
                    .DIRECTORY_PICTURES + "original/"), filename);
            outputFile = BitmapUtil.createOutputMediaFile(outputFile, filename);
            bitmapImage.mOriginal = Uri.fromFile(outputFile);
            BitmapUtil.saveEncryptedImage(bitmap, outputFile);

            //create converted
            Bitmap converted = BitmapUtil.getGrayscaleBitmap(bitmap, size);
            BitmapUtil.recycleBitmap(bitmap);
            outputFile = new File(getContext().getExternalFilesDir
                    (Environment.DIRECTORY_PICTURES + "converted/"),
                    filename);
            outputFile = BitmapUtil.createOutputMediaFile(outputFile, filename);
            bitmapImage.mConverted = Uri.fromFile(outputFile);
            BitmapUtil.saveEncryptedImage(converted, outputFile);
            BitmapUtil.recycleBitmap(converted);

            // The flag is set only after all three encrypted saves return; any exception skips
            // addImage.
            bitmapImage.mEncrypted = true;
            addImage(bitmapImage);
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (CryptoException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (OutOfMemoryError e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        dismissProgressDialog();
    }

    private View.OnClickListener getMoreInfoListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page to show is passed as an AssetPages extra to the WebViewport activity.
                Intent intent = new Intent(view.getContext().getApplicationContext(),
                        WebViewport.class);
                final SubmitClaim loadedClaim;
                // Reloads the claim from the Person singleton by this claim's UUID, so mClaim must
                // be non-null here.
                loadedClaim = Person
                        .getInstance()
                        .getSubmitClaims()
                        .findClaimByUUID(SendDocuments.this.mClaim.getClaimUUID());
                // Plan type code "HLTH" opens the health-care what-to-send page; any other code
                // opens the DC page.
                if (loadedClaim.getPlanTypeCode().equals("HLTH")) {
                    intent.putExtra("AssetsPage",
                            AssetPages.WHAT_TO_SEND_HC);
                } else {
                    intent.putExtra("AssetsPage",
                            AssetPages.WHAT_TO_SEND_DC);
                }
                startActivity(intent);
            }
        };
    }

    private void getNewImageFromCamera() {
        final Intent intent = new Intent(getActivity(), SecureCamera.class);
        final String state = Environment.getExternalStorageState();
        // The camera screen is started only when external storage reports MEDIA_MOUNTED. Otherwise
        // a cancelable dialog reports the current storage state string, and no request is made.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // The claim UUID is passed to the camera activity under the key "Claim Uuid".
            intent.putExtra("Claim Uuid", mClaim.getClaimUUID());
            startActivityForResult(intent, CAPTURE_NEW_IMAGE);
        } else {
            new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setMessage("External Storage (SD Card) is required." + "\n\nCurrent state: " + state)
                    .setCancelable(true).create().show();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        Bitmap bitmap;
        File outputFile;
        BitmapSize size;
        BitmapImage bitmapImage;
        switch (requestCode) {
            case CAPTURE_NEW_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera activity returns a completed BitmapImage parcel under
                    // "BitmapImage", which is added as-is without further scaling or encryption
                    // here.
                    addImage((BitmapImage) intent.getParcelableExtra("BitmapImage"));
                }
                break;
            case SELECT_EXISTING_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The progress dialog covers the decoding and encryption, which run
                    // synchronously in this callback.
                    showProgressDialog();
                    try {
                        final String filename;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        filename = "IMG_" + dateFormat.format(new
                                Date()) + ".tmp";

                        // First output: a MEDIUM-scaled thumbnail in the thumbs directory; its Uri
                        // becomes the BitmapImage's main Uri.
                        outputFile = new File(getContext().getExternalFilesDir(Environment
                                .DIRECTORY_PICTURES +
                                "thumbs/"), filename);

                        Uri selectedImage = intent.getData();
                        size = BitmapUtil.getScale(getActivity(), selectedImage, ImageSize
                                .MEDIUM);
                        bitmap = BitmapUtil.scaleBitmap(getActivity(), selectedImage, size);
                        outputFile = BitmapUtil.createOutputMediaFile(outputFile, filename);
                        bitmapImage = new BitmapImage(Uri.fromFile(outputFile));
                        BitmapUtil.saveEncryptedImage(bitmap, outputFile);
                        BitmapUtil.recycleBitmap(bitmap);

                        // Second output: the picked image scaled to FINAL_SIZE, written to the
                        // original directory and recorded in mOriginal.
                        size = BitmapUtil.getScale(getActivity(), selectedImage, ImageSize
                                .FINAL_SIZE);
                        bitmap = BitmapUtil.scaleBitmap(getActivity(), selectedImage, size);
                        outputFile = new File(getContext().getExternalFilesDir(Environment
                                .DIRECTORY_PICTURES + "original/"),
                                filename);
                        outputFile = BitmapUtil.createOutputMediaFile(outputFile, filename);
                        bitmapImage.mOriginal = Uri.fromFile(outputFile);
                        BitmapUtil.saveEncryptedImage(bitmap, outputFile);

                        // The grayscale copy is derived from the full-size bitmap at the same
                        // size, and must be made before that bitmap is recycled.
                        Bitmap converted = BitmapUtil.getGrayscaleBitmap(bitmap, size);
                        BitmapUtil.recycleBitmap(bitmap);
                        outputFile = new File(getContext().getExternalFilesDir(Environment
                                .DIRECTORY_PICTURES + "converted/"),
                                filename);
                        outputFile = BitmapUtil.createOutputMediaFile(outputFile, filename);
                        bitmapImage.mConverted = Uri.fromFile(outputFile);
                        BitmapUtil.saveEncryptedImage(converted, outputFile);
                        BitmapUtil.recycleBitmap(converted);

                        // mEncrypted is set, and the image added, only after all three saves
                        // succeed. On an IOException, CryptoException or OutOfMemoryError the
                        // image is dropped and a message tells the user so.
                        bitmapImage.mEncrypted = true;
                        addImage(bitmapImage);
                    } catch (IOException e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                        showMessage(getString(R.string.attach_image_title), "Error Creating One or More Images");
                    } catch (CryptoException e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                        showMessage(getString(R.string.attach_image_title), "Error Creating One or More Images");
                    } catch (OutOfMemoryError e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                        showMessage(getString(R.string.attach_image_title), "Error Creating One or More Images");
                    }
                    // Reached after success or any caught failure, so the dialog never stays up
                    // after a gallery pick.
                    dismissProgressDialog();
                }
                break;
            default:
                // Any other request code is only logged, and the log is silent while mDebug is
                // false.
                Log.i(TAG, "onActivityResult() - Unknown requestCode: " + Integer.toString
                        (requestCode), mDebug);
                break;
        }
    }

    private void showProgressDialog() {
        // A new dialog is created on each call and replaces the previous reference, so
        // dismissProgressDialog closes only the most recent one.
        mProgress = ProgressDialogFragment.newInstance("Processing", "Encrypting Your " +
                "Documentation...", SendDocuments.class);
        mProgress.setTargetFragment(this, SELECT_EXISTING_IMAGE);
        // Not cancelable, so the user cannot dismiss it while images are being encrypted.
        mProgress.setCancelable(false);
        mProgress.show(getActivity().getSupportFragmentManager(), "senddocs_progress");
    }

    private void dismissProgressDialog() {
        // Guards the case where no progress dialog was ever shown.
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    public void addImage(final BitmapImage image) {
        // Adds to the adapter and the claim together so the grid and the claim's list stay the
        // same length; the limit check and removal by position rely on this.
        mImageAdapter.add(image);
        mClaim.addImage(image);
        mImageAdapter.notifyDataSetChanged();
        // Refreshes the attach button label and grid visibility for the new count.
        updateView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts fail fast: attaching to an activity without either interface throws
        // ClassCastException at attach time rather than on first use.
        try {
            showImageInOverlayHandler = (ShowImageInOverlayHandler) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "The activity " + activity.toString() + " must implement the interface " +
                    "OnOverlayDisplayedListener", e, mDebug);
            // The rethrown exception keeps only the original message, not the cause.
            throw new ClassCastException(e.getMessage());
        }

        try {
            mChangeStepListener = (ChangeStepListener) activity;
        } catch (ClassCastException exception) {
            throw new ClassCastException(activity.toString() + " must implement " +
                    "ChangeStepListener");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu items map onto the same camera and gallery actions as the attach dialog;
        // unknown ids fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.send_documents_menu_new_picture:
                getNewImageFromCamera();
                return true;

            case R.id.send_documents_menu_existing_picture:
                getImageFromGallery();
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep the soft keyboard hidden
        Activity activity = getActivity();
        Window window = activity.getWindow();
        // Set both here and at the end of onCreateView so the keyboard stays hidden whenever this
        // screen is shown.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            // If no view has focus, getCurrentFocus returns null and the resulting exception is
            // caught and logged, so creation continues.
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            IBinder binder = view.getWindowToken();
            inputManager.hideSoftInputFromWindow(binder, 0);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        // The fragment instance, with its fields such as mClaim and the listeners, is kept across
        // configuration changes.
        setRetainInstance(true);
        // Restores the Uri only if onSaveInstanceState stored one, since that method skips the key
        // when the Uri is null.
        if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_IMAGE_URI)) {
            mSelectedImageUri =
                    (Uri) savedInstanceState.getParcelable(SELECTED_IMAGE_URI);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final
    Bundle savedInstanceState) {
        // Track Page View
        trackPageView("Submit Claim: Attach Image");
        mView = inflater.inflate(R.layout.send_documents, container, false);

        LogUtil.doViewLog(TAG, getActivity());

        // With an expired session the view is returned without any adapter, listeners or
        // updateView, after the session-expired handling is triggered.
        if (!SessionManagerUtil.isSessionActive(Person.getInstance())) {
            SessionManagerUtil.sessionExpired(getActivity());
            return mView;
        }

        // A new adapter is built on every view creation, so the claim's images are re-added to it
        // below and the grid matches the claim after recreation.
        mImageAdapter = new ImageAdapter(mView.getContext());
        // Must run before the loop below, since it sets mClaim and the resubmit flag used later in
        // this method.
        loadValuesFromArguments();
        mGridView = (ExpandableGridView) mView.findViewById(R.id.gridview);
        mGridView.setAdapter(mImageAdapter);
        mGridView.setOnItemClickListener(getGridViewOnClickListener());

        if (mClaim != null) {
            for (final BitmapImage image : mClaim.getImages()) {
                mImageAdapter.add(image);
            }
        }

        mMoreInfoButton = (ImageView) mView.findViewById(R.id.send_doc_more_info);
        mMoreInfoButton.setOnClickListener(getMoreInfoListener());


        // Setup Attach Document Button
        mBtnAttachDocument = (Button) mView.findViewById(R.id.attach_document);
        mBtnAttachDocument.setOnClickListener(getAttachDocumentsListener());
        // The popup is built here but only shown from the grid click listener; its View and Remove
        // items are wired in setupQuickAction.
        mQuickAction = new QuickAction(getActivity());
        setupQuickAction(mQuickAction);

        //Setup Continue Button
        mBtnContinueToReview = (Button) mView.findViewById(R.id.continue_to_review);
        mBtnContinueToReview.setOnClickListener(getContinueListener());

        //Setup Cancel Claim Button
        mBtnCancelClaim = (Button) mView.findViewById(R.id.cancel_claim_btn);
        mBtnCancelClaim.setOnClickListener(getCancelClaimOnClickListener());

        // Resubmission or adding documents skips the first step, so the second and third labels
        // are renumbered as one and two.
        if (mIsResubmitOrAddDoc) {
            TextView one = (TextView) mView.findViewById(R.id.step1);
            TextView two = (TextView) mView.findViewById(R.id.step2);
            TextView three = (TextView) mView.findViewById(R.id.step3);

            one.setVisibility(View.GONE);
            two.setText(getResources().getString(R.string.one));
            three.setText(getResources().getString(R.string.two));
        }

        // Sets the initial button label and grid visibility from the images just loaded.
        updateView();

        Activity activity = getActivity();
        Window window = activity.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return mView;
    }

    public View.OnClickListener getCancelClaimOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelMessage(view);
            }
        };
    }

    public void showCancelMessage(View v) {
        // Yes/No confirmation shown non-cancelable under the tag "accounts". Choosing yes leads to
        // onPositiveButtonClick.
        mAlert = AlertDialogFragment.newInstance(getString(R.string
                .cancel_your_claim), getString(R.string.lose_all_info), "Yes", "No");
        mAlert.setCancelable(false);
        mAlert.show(getActivity().getSupportFragmentManager(), "accounts");
    }

    @Override
    public void onPositiveButtonClick(String flag) {
        // Clears the claim's images before leaving, then resets the app's back-stack counter and
        // its image cache.
        removeImages();
        ApplicationVariables.ACTIVITY_BACKSTACK_COUNT = 0;
        ((ReimburseMeApplication) (this.getActivity()).getApplication())
                .clearImageCache();
        // Restarts the host with CLEAR_TOP and NEW_TASK and asks it to show the accounts fragment,
        // leaving the claim flow.
        final Intent intent = new Intent(getActivity(), FragmentHost.class);
        intent.putExtra("show_fragment", "accounts");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onOkButtonClick(String flag) {
    }

    private void loadValuesFromArguments() {
        if (getArguments() != null) {
            Bundle args = getArguments();
            // Without a UUID argument mClaimUuid and mClaim stay null; with one, the claim is
            // taken from the Person singleton's submitted claims.
            if (args.containsKey("UUID")) {
                mClaimUuid = ((ParcelUuid) args.getParcelable("UUID")
                ).getUuid();
                mClaim = Person.getInstance().getSubmitClaims().findClaimByUUID(mClaimUuid);
            }

            // Defaults to false when the key is absent.
            mIsResubmitOrAddDoc = args.getBoolean(IS_RESUBMIT_OR_ADD_DOC, false);
        }
    }

    private void setupQuickAction(QuickAction quickAction) {

        ActionItem viewImage = new ActionItem(ACTION_VIEW, "View", getResources().getDrawable(R
                .drawable.ic_up));
        ActionItem removeImage = new ActionItem(ACTION_REMOVE, "Remove", getResources()
                .getDrawable(R.drawable.ic_remove));

        quickAction.addActionItem(viewImage);
        quickAction.addActionItem(removeImage);

        // Both actions use the position stored by the last grid tap, not the pos argument passed
        // in.
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(final QuickAction source, final int pos, final int
                    actionId) {
                final BitmapImage thumbnail = (BitmapImage) mImageAdapter.getItem
                        (mSelectedImagePosition);
                if (actionId == ACTION_VIEW) {
                    // View hands the image to the host activity to show in an overlay.
                    showImageInOverlayHandler.showImageInOverlay(thumbnail);
                } else if (actionId == ACTION_REMOVE) {
                    // Remove takes the image out of the adapter by position and out of the claim
                    // by object, then refreshes the grid and the button label.
                    mImageAdapter.removeItem(mSelectedImagePosition);
                    mClaim.removeImage(thumbnail);
                    mImageAdapter.notifyDataSetChanged();
                    updateView();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Only a non-null Uri is written, matching the containsKey check when it is restored in
        // onCreate.
        if (mSelectedImageUri != null) {
            outState.putParcelable(SELECTED_IMAGE_URI, mSelectedImageUri);
        }
        super.onSaveInstanceState(outState);
    }

    private void updateView() {
        // With one or more images the button reads attach another and the grid is shown; with none
        // it reads attach image and the grid is hidden.
        if (mImageAdapter.getCount() > 0) {
            mBtnAttachDocument.setText(getString(R.string.attach_another_image_title));
            mGridView.setVisibility(View.VISIBLE);
        } else {
            mBtnAttachDocument.setText(getString(R.string.attach_image_title));
            mGridView.setVisibility(View.GONE);
        }
    }

    public AdapterView.OnItemClickListener getGridViewOnClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int
                    position, final long id) {
                // Stores the tapped position before the popup opens, so a popup action applies to
                // this image.
                mSelectedImagePosition = position;
                mQuickAction.show(view);
                mQuickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_CENTER);
            }
        };
    }

    private boolean hasCamera(final Context context) {
        // PackageManager.FEATURE_CAMERA refers to the back-facing camera, so a device with only a
        // front camera gets the gallery-only dialog.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        return false;
    }

    private void removeImages() {
        if (mClaim != null) {
            // Runs only when a claim is loaded and holds at least one image; otherwise nothing is
            // done.
            if (mClaim.getImages().size() > 0) {
                mClaim.removeImages();
            }
        }
    }

    @Override
    public String getTitle() {
        // Title and view tag come from the class constants, so the host sees the same values for
        // every instance.
        return SendDocuments.TITLE;
    }

    @Override
    public String getViewTag() {
        return SendDocuments.TAG;
    }

}
