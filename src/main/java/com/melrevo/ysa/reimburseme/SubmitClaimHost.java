/*
 * Runs the multi-step claim submission flow, placing each Step's fragment in one container through
 * changeStep, which records a back-stack entry named after the step. The SubmitClaim being edited
 * lives in Person's claim list. It is found by UUID from the launching Intent or the saved state,
 * and is otherwise created and added there. Leaving the flow or changing a signed claim goes
 * through confirmation dialogs, and onPositiveButtonClick picks the action from the dialog's tag.
 * Documents can be shown in a full-screen overlay that is loaded on a worker thread and backed by
 * a static bitmap cache shared with other classes.
 */
package com.melrevo.ysa.reimburseme;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melrevo.ysa.reimburseme.application.ReimburseMeApplication;
import com.melrevo.ysa.reimburseme.crypto.CryptoException;
import com.melrevo.ysa.reimburseme.enums.Step;
import com.melrevo.ysa.reimburseme.fragments.Accounts;
import com.melrevo.ysa.reimburseme.fragments.AlertDialogFragment;
import com.melrevo.ysa.reimburseme.fragments.Alerts;
import com.melrevo.ysa.reimburseme.fragments.ClaimDocumentationSelector;
import com.melrevo.ysa.reimburseme.fragments.ClaimEnter;
import com.melrevo.ysa.reimburseme.fragments.FinishClaim;
import com.melrevo.ysa.reimburseme.fragments.Information;
import com.melrevo.ysa.reimburseme.fragments.Payments;
import com.melrevo.ysa.reimburseme.fragments.ProviderReviewClaim;
import com.melrevo.ysa.reimburseme.fragments.ReviewClaim;
import com.melrevo.ysa.reimburseme.fragments.SendDocuments;
import com.melrevo.ysa.reimburseme.gson.SubmitClaim;
import com.melrevo.ysa.reimburseme.interfaces.ChangeStepListener;
import com.melrevo.ysa.reimburseme.interfaces.ShowImageInOverlayHandler;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.string.ApplicationVariables;
import com.melrevo.ysa.reimburseme.util.BitmapImage;
import com.melrevo.ysa.reimburseme.util.BitmapUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.LogUtil;

import java.io.IOException;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Extends the sliding-menu host, so setAboveContentView, setBehindContentView, isMenuOpen and
 * toggle used below come from that base; changeStep and showImageInOverlay implement the two
 * interfaces.
 */
public class SubmitClaimHost extends FragmentHostWithSlidingMenu implements ChangeStepListener, ShowImageInOverlayHandler {
    public static final String TITLE = "Submit Claim";

    /**
     * Matches no branch in onPositiveButtonClick, so confirming a dialog shown under it falls to
     * the final else, which finishes this activity and abandons the claim.
     */
    private static final String DUMMY_TAG = "dummyTag";

    /**
     * Tags of the dialogs shown after a permission is denied. Confirming Camera or Signature
     * re-requests under the same request code that was denied; Storage re-requests under
     * UPLOAD_PERMS.
     */
    private static final String Permission_Alert_Camera = "Permission_Alert_Camera";
    private static final String Permission_Alert_Storage = "Permission_Alert_Storage";
    private static final String Permission_Alert_Signature = "Permission_Alert_Signature";

    private static final boolean mDebug = false;

    /**
     * The log-off dialog uses this tag instead of login_fragment, so its confirmation calls
     * doLogout rather than navigating.
     */
    private static final String LOGOUT_ALERT = "logout_alert";

    /**
     * Read from the launching Intent. Either flag makes the flow start at the documentation
     * selector instead of claim entry, and the flag is passed on to every step fragment except
     * ClaimEnter.
     */
    private boolean mIsResubmit = false;
    private boolean mIsAddDoc = false;
    private final boolean mClaimSubmitted = false;

    /**
     * The claim every step works on; step fragments receive only its UUID. It is non-null once
     * onCreate has run, because a new claim is created when no lookup found one.
     */
    private SubmitClaim mClaim;
    /**
     * Built once on the first getMenuListener call and reused afterwards.
     */
    private View.OnClickListener mListener;

    /**
     * Each new exit or permission dialog replaces this reference; mChange holds the dialog about
     * changing a signed claim.
     */
    private AlertDialogFragment mAlert;
    private AlertDialogFragment mChange;

    /**
     * Static, so the cache outlives any single activity instance and is reachable through the
     * static accessors below, which are synchronized as image worker threads use them too. Keys
     * are held weakly: an entry disappears once its Uri object is referenced nowhere else.
     */
    private static WeakHashMap<Uri, Bitmap> mBitmaps = new WeakHashMap<Uri, Bitmap>();

    /**
     * The worker thread in showImageInOverlay reads this field when it runs, not a copy taken when
     * the thread was started.
     */
    private Uri mDisplayUri;

    /**
     * Found in onCreate; when visible, the wrapper covers the screen and holds the image view and
     * the progress bar.
     */
    private ImageView mImageView;
    private RelativeLayout mImageViewWrapper;
    private ProgressBar mProgress;

    /**
     * Public and static, so they are shared by all instances and readable from other classes. Both
     * are reset when the host starts a new claim and when the user confirms changing a signed
     * claim.
     */
    public static boolean mSigReceived = false;
    public static boolean mShowSigThanks = false;

    // True if the overlay for showing documents is expanded across the entire screen.
    private boolean mOverlayIsVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so that a UUID from the saved state, read next, takes over from the Intent's
        // UUID.
        loadIntentExtras();

        // Check for a bundle first cause that would override what they wanted, if something happened with memory.
        if(savedInstanceState != null && savedInstanceState.containsKey("UUID")) {
            ParcelUuid parcelUuid = savedInstanceState.getParcelable("UUID");
            UUID uuid = parcelUuid.getUuid();
            mClaim = Person.getInstance().getSubmitClaims().findClaimByUUID(uuid);
        }

        // A fresh start is a new claim, so no signature has been received for it yet.
        if (savedInstanceState == null)
            mSigReceived = mShowSigThanks = false;

        // Keeps the soft keyboard closed when the activity opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Reached when no UUID was given or its lookup returned null. The new claim is registered
        // in Person's list so that steps and a later recreation can find it by UUID.
        if(mClaim == null) {
            mClaim = new SubmitClaim();
            Person.getInstance().getSubmitClaims().add(mClaim);
        }

        /**
         * This is code needed to set the ABOVE and BEHIND content view
         * From the sliding menu library. The BEHIND view is the menu
         */
        setAboveContentView(R.layout.submit_claim_host);
        setBehindContentView(getMenu());

        // These lookups must come after setAboveContentView has inflated the layout.
        mImageView = (ImageView) findViewById(R.id.image_view);
        mImageViewWrapper = (RelativeLayout) findViewById(R.id.image_view_wrapper);
        mProgress = (ProgressBar) findViewById(R.id.image_view_progress);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment activeFragment = getCurrentFragment();

        FragmentTransaction ft = fragmentManager.beginTransaction();

        // An empty container means a fresh start: a resubmit or added document begins at the
        // selector, and a new claim begins at claim entry. After recreation the fragment manager
        // has already restored the step, so no new step is added.
        if (activeFragment == null)
            changeStep(isResubmitOrAddDoc()? Step.VALIDATION_SELECTOR: Step.CLAIM_ENTER);
        else
            ft.attach(activeFragment);

        // The logged view name follows the same choice of first step.
        String text = isResubmitOrAddDoc()? "Attach Documents": "Enter Claim Details";

        LogUtil.doViewLog(text, this);
    }

    /**
     * Only the UUID is saved; the claim itself stays in Person's list, and onCreate looks it up
     * again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mClaim != null) {
            outState.putParcelable("UUID", new ParcelUuid(mClaim.getClaimUUID()));
        }
    }

    /**
     * The UUID extra is a Serializable UUID, unlike the ParcelUuid used in the saved state. Absent
     * boolean extras leave both flags false.
     */
    private void loadIntentExtras() {
        // Check if we have any extras
        if(getIntent().hasExtra("UUID")) {
            mClaim = Person.getInstance().getSubmitClaims().findClaimByUUID((UUID)getIntent().getSerializableExtra("UUID"));
        }
        if(getIntent().hasExtra("isResubmit")) {
            mIsResubmit = getIntent().getBooleanExtra("isResubmit", false);
        }
        if(getIntent().hasExtra("isAddDoc")) {
            mIsAddDoc = getIntent().getBooleanExtra("isAddDoc", false);
        }
    }

    @Override
    public void changeTitle(String title) {
        View view = getSupportActionBar().getCustomView();
        TextView v = (TextView) view.findViewById(R.id.custom_title);
        if(v != null)
            v.setText(title);
    }

    @Override
    public View.OnClickListener getMenuListener() {
        if(mListener == null) {
            mListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Each menu item view must carry a tag, and its string becomes the dialog tag
                    // that onPositiveButtonClick compares.
                    String tag = view.getTag().toString();
                    showExitConfirmationDialog(tag);
                }
            };
        }
        super.setMenuListener(mListener);
        return mListener;
    }

    /**
     * Navigation leaves this activity. FragmentHost is started with the tag under "show_fragment",
     * and CLEAR_TOP removes the activities above an existing FragmentHost, this one included. The
     * claim is abandoned, so its images are deleted as the steps' cancel handlers would.
     */
    @Override
    public void replaceFragment(Fragment fragment, String tag) {
        // Reset to zero here, whereas finishing only this activity in onPositiveButtonClick
        // decrements it by one.
        ApplicationVariables.ACTIVITY_BACKSTACK_COUNT = 0;
        ((ReimburseMeApplication) getApplication()).clearImageCache();
        Intent intent = new Intent(SubmitClaimHost.this, FragmentHost.class);
        intent.putExtra("show_fragment", tag);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * A login_fragment tag is swapped for LOGOUT_ALERT so that confirming logs off. Any other tag
     * is kept, so confirming navigates to that menu item, or finishes the activity for tags
     * onPositiveButtonClick does not list. The dialog is not cancelable, so only Yes or No closes
     * it.
     */
    public void showExitConfirmationDialog(String newFragment) {
        String title, message, tag = null;
        if(newFragment.equals("login_fragment")) {
            title = "Log Off";
            message = "Are you sure you want to stop submitting a claim and log off?";
            tag = LOGOUT_ALERT;
        }
        else {
            tag = newFragment;
            title = "Exit Claim Entry?";
            message = "Are you sure you want to stop submitting a claim? You will lose all details that you have provided.";
        }
        mAlert = AlertDialogFragment.newInstance(title, message, "Yes", "No");
        mAlert.setCancelable(false);
        mAlert.show(getSupportFragmentManager(), tag);
    }

    /**
     * Shown when back is pressed on provider review after a signature arrived. Its tag selects the
     * rollback branch in onPositiveButtonClick.
     */
    public void doChangeMessage(){
        mChange = AlertDialogFragment.newInstance(getString(R.string.change_your_claim), getString(R.string.new_sig_required), "Yes", "No");
        mChange.setCancelable(false);
        mChange.show(getSupportFragmentManager(), "provider_review_claim");
    }

    @Override
    public void onPositiveButtonClick(String newFragment) {
        if (newFragment.equals("accounts"))
            replaceFragment(new Accounts(), "accounts");
        else if (newFragment.equals("alerts"))
            replaceFragment(new Alerts(), "alerts");
        else if (newFragment.equals("sliding_menu"))
        {
            // Restarts this activity with an Intent carrying no extras, so loadIntentExtras keeps
            // the default flags and onCreate begins a new claim at claim entry.
            ApplicationVariables.ACTIVITY_BACKSTACK_COUNT = 0;
            Intent intent = new Intent(SubmitClaimHost.this, SubmitClaimHost.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else if (newFragment.equals("profile"))
            replaceFragment(new Profile(), "profile");
        else if (newFragment.equals("provider_review_claim"))
        {
            // Pops every entry above the selector's; flag 0 keeps the VALIDATION_SELECTOR entry
            // itself. For example, the stack CLAIM_ENTER, VALIDATION_SELECTOR,
            // PROVIDER_REVIEW_CLAIM becomes CLAIM_ENTER, VALIDATION_SELECTOR.
            getSupportFragmentManager().popBackStackImmediate(Step.VALIDATION_SELECTOR.name(), 0);

            // Images are discarded and both signature flags cleared, so the claim returns to its
            // unsigned state and a later back press on provider review pops without asking.
            if(mClaim != null && mClaim.getImages().size() != 0)
            {
                mClaim.removeImages();
                ((ReimburseMeApplication) getApplication()).clearImageCache();
            }

            mSigReceived = false;
            mShowSigThanks = false;
        }
        else if (newFragment.equals("payments"))
            replaceFragment(new Payments(), "payments");
        else if (newFragment.equals("information"))
            replaceFragment(new Information(), "information");
        else if (newFragment.equals(LOGOUT_ALERT)) {
            doLogout();
        }
        else if (newFragment.equals(Permission_Alert_Camera))
            ActivityCompat.requestPermissions(SubmitClaimHost.this,
                    new String[]{Manifest.permission.CAMERA},
                    ApplicationVariables.CAMERA_PERMS);

        else if (newFragment.equals(Permission_Alert_Signature))
            ActivityCompat.requestPermissions(SubmitClaimHost.this,
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                    ApplicationVariables.STORAGE_PERMS);
        else if (newFragment.equals(Permission_Alert_Storage))
            ActivityCompat.requestPermissions(SubmitClaimHost.this,
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                    ApplicationVariables.UPLOAD_PERMS);
        else {
            // Fallback for DUMMY_TAG and any unlisted tag. One activity is leaving, so the counter
            // drops by one, cached images are cleared and the activity finishes, abandoning the
            // claim.
            ApplicationVariables.ACTIVITY_BACKSTACK_COUNT--;

            ((ReimburseMeApplication) getApplication()).clearImageCache();
            finish();
        }
    }
    public boolean isAddDoc() {
        return mIsAddDoc;
    }
    public boolean isResubmit() {
        return mIsResubmit;
    }
    /**
     * Either flag selects the document-only flow that starts at the selector.
     */
    public boolean isResubmitOrAddDoc() { return mIsAddDoc || mIsResubmit; }

    @Override
    public void changeStep(Step cs) {
        getSupportFragmentManager().beginTransaction().replace(R.id.submit_claim_fragment,
                getFragment(cs), cs.name()).addToBackStack(cs.name()).commit();
    }

    /**
     * Whatever fragment occupies the step container; null before the first transaction has run.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.submit_claim_fragment);
    }

    /**
     * Maps the fragment's class to its Step, returning null if the container is empty or holds a
     * type not listed.
     */
    public Step getCurrentStep() {
        Step currentStep = null;
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            if (currentFragment instanceof ClaimEnter)
                currentStep = Step.CLAIM_ENTER;
            else if (currentFragment instanceof ClaimDocumentationSelector)
                currentStep = Step.VALIDATION_SELECTOR;
            else if (currentFragment instanceof SendDocuments)
                currentStep = Step.SEND_DOCUMENTS;
            else if (currentFragment instanceof ReviewClaim)
                currentStep = Step.REVIEW_CLAIM;
            else if (currentFragment instanceof ProviderReviewClaim)
                currentStep = Step.PROVIDER_REVIEW_CLAIM;
            else if (currentFragment instanceof FinishClaim)
                currentStep = Step.FINISH_CLAIM;
        }
        return currentStep;
    }

    /**
     * Reuses a fragment the manager still holds under the step's tag, such as one kept in the back
     * stack. Otherwise it creates a fragment for mClaim's UUID. All steps but ClaimEnter also
     * receive the resubmit or add-doc flag. mClaim must already be set.
     */
    public Fragment getFragment(Step step) {
        Fragment returnFragment = getSupportFragmentManager().findFragmentByTag(step.name());
        switch(step) {
            case CLAIM_ENTER: {
                if(returnFragment == null) {
                    returnFragment = ClaimEnter.newInstance(mClaim.getClaimUUID());
                }
                break;
            }
            case VALIDATION_SELECTOR: {
                if(returnFragment == null) {
                    returnFragment = ClaimDocumentationSelector.newInstance(mClaim.getClaimUUID(),
                            isResubmitOrAddDoc());
                }
                break;
            }
            case SEND_DOCUMENTS: {
                if(returnFragment == null) {
                    returnFragment = SendDocuments.newInstance(mClaim.getClaimUUID(), isResubmitOrAddDoc());
                }
                break;
            }
            case REVIEW_CLAIM: {
                if(returnFragment == null) {
                    returnFragment = ReviewClaim.newInstance(mClaim.getClaimUUID(), isResubmitOrAddDoc());
                }
                break;
            }
            case PROVIDER_REVIEW_CLAIM: {
                if(returnFragment == null) {
                    returnFragment = ProviderReviewClaim.newInstance(mClaim.getClaimUUID(), isResubmitOrAddDoc());
                }
                break;
            }
            case FINISH_CLAIM: {
                if(returnFragment == null) {
                    returnFragment = FinishClaim.newInstance(mClaim.getClaimUUID(), isResubmitOrAddDoc());
                }
                break;
            }
        }
        return returnFragment;
    }

    @Override
    public void onBackPressed() {
        // An open menu is closed first, and the step is left untouched.
        if(isMenuOpen())
            toggle();
        else {
            FragmentManager fm = getSupportFragmentManager();
            switch(getCurrentStep()) {
                // Back is ignored once the claim has reached its final step.
                case FINISH_CLAIM: {
                    // Do nothing
                    break;
                }
                case PROVIDER_REVIEW_CLAIM: {
                    // A received signature is not dropped without asking: Yes rolls back to the
                    // selector and clears the signature flags.
                    if(mSigReceived) {
                        doChangeMessage();
                    }
                    else
                        fm.popBackStackImmediate();
                    break;
                }
                case REVIEW_CLAIM: {
                    // An open document overlay is closed before any step is popped; a second back
                    // press then pops.
                    if(mOverlayIsVisible) {
                        hideImageOverlay();
                    }
                    else
                        fm.popBackStackImmediate();
                    break;
                }
                case SEND_DOCUMENTS: {
                    if(mOverlayIsVisible) {
                        hideImageOverlay();
                    }
                    else
                        fm.popBackStackImmediate();
                    break;
                }
                case VALIDATION_SELECTOR: {
                    // For a new claim the selector sits above CLAIM_ENTER, so popping returns
                    // there. In the document-only flow the selector is the first entry, so back
                    // asks to exit instead.
                    if(!isResubmitOrAddDoc()) {
                        Log.i("sliding_menu", "Switching back to claim enter");
                        fm.popBackStackImmediate();
                    }
                    else
                        showExitConfirmationDialog(DUMMY_TAG);
                    break;
                }
                case CLAIM_ENTER: {
                    // Claim entry is the first step of a new claim, so back means leaving;
                    // DUMMY_TAG makes Yes finish the activity.
                    showExitConfirmationDialog(DUMMY_TAG);
                    break;
                }
                default: {
                    showExitConfirmationDialog(DUMMY_TAG);
                }
            }
        }
    }

    /**
     * The flag stays unchanged if the wrapper was never found.
     */
    private void hideImageOverlay() {
        if (mImageViewWrapper != null) {
            mImageViewWrapper.setVisibility(View.GONE);
            mOverlayIsVisible = false;
        }
    }

    @Override
    public void showImageInOverlay(final BitmapImage mPicture) {
        if (mPicture == null) {
            Log.e("showImageInOverlay", "Null bitmap was passed");
            return;
        }
        if (mPicture.mOriginal != null)
            mDisplayUri = mPicture.mOriginal;
        else if (mPicture.mConverted != null)
            mDisplayUri = mPicture.mConverted;
        else if (mPicture.mThumbnail != null)
            mDisplayUri = mPicture.mThumbnail;
        else
            return;

        // Show the progress bar while we render the image.
        mProgress.setVisibility(View.VISIBLE);

        // Hide the imageview where we will eventually set the image
        mImageView.setVisibility(View.GONE);

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The worker needs a thumbnail Uri; without one it stops before setting any image.
                if(mPicture.mThumbnail == null)
                    return;
                // Encrypted files are decoded through BitmapUtil into a Bitmap cached under the
                // display Uri. Plain files go straight to setImageURI.
                if(mPicture.mEncrypted) {
                    // Decodes when the display Uri has no cache entry or the thumbnail's entry is
                    // null; otherwise the cached bitmap is reused without reading the file.
                    if (!isBitmapCached(mDisplayUri) || getBitmap(mPicture.mThumbnail) == null) {
                        Bitmap bmp = null;
                        try {
                            bmp = BitmapUtil.getEncryptedBitmapFromFile(mImageView.getContext(), mDisplayUri);
                            putBitmap(mDisplayUri, bmp);
                        } catch (IOException e) {
                            Log.e("sliding_menu", Log.getStackTraceString(e));
                        }
                        catch (CryptoException ce){
                            Log.e("sliding_menu", Log.getStackTraceString(ce));
                        }
                    }
                    // Views may only be changed on the UI thread, so the worker posts each change
                    // instead of making it directly.
                    mImageView.post(new Runnable() {

                        @Override
                        public void run() {
                            mImageView.setImageBitmap(getBitmap(mDisplayUri));
                        }
                    });
                }
                else {
                    mImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageView.setImageURI(mDisplayUri);
                        }
                    });
                }
                // Posts run in order on the UI thread, so the image is set before the progress bar
                // hides and the image view reappears.
                mProgress.post(new Runnable() {

                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                    }
                });
                mImageView.post(new Runnable() {

                    @Override
                    public void run() {
                        mImageView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();

        // Put the mImageViewWrapper in front of everything so it is visible.
        mImageViewWrapper.bringToFront();

        // Put the imageView above the imageViewWrapper so we can see the image.
        mImageView.bringToFront();

        // Set before the worker finishes, so back closes the overlay even while the image is still
        // loading.
        mOverlayIsVisible = true;

        // Hide the overlay when it is touched
        mImageViewWrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hiding here also clears mOverlayIsVisible, so onBackPressed returns to popping
                // steps.
                if(mImageViewWrapper.getVisibility() == View.VISIBLE) {
                    mImageViewWrapper.setVisibility(View.GONE);
                    mOverlayIsVisible = false;
                    return true;
                }
                else
                    return false;
            }
        });

        // Set the visibility of the ImageViewWrapper to true.  We can set this visibility to gone to make
        // the view disappear.
        mImageViewWrapper.setVisibility(View.VISIBLE);
    }


    /**
     * Returns the shared map itself, so changes made through it are seen by every user of the
     * cache.
     */
    public static WeakHashMap<Uri, Bitmap> getCachedBitmaps() {
        return mBitmaps;
    }

    /**
     * Returns the bitmap previously stored under the Uri, or null if there was none.
     */
    public static synchronized Bitmap putBitmap(Uri uri, Bitmap bitmap) {
        return mBitmaps.put(uri, bitmap);
    }

    public static synchronized boolean isBitmapCached(Uri uri) {
        return mBitmaps.containsKey(uri);
    }

    /**
     * Searches the values, so the cost grows with the size of the cache.
     */
    public static synchronized boolean isBitmapCached(Bitmap bitmap){
        return mBitmaps.containsValue(bitmap);
    }

    public static synchronized Bitmap getBitmap(Uri uri) {
        return mBitmaps.get(uri);
    }

    public static synchronized Bitmap removeBitmap(Uri uri) {
        return mBitmaps.remove(uri);
    }

    /**
     * Removes and recycles the bitmaps cached under any of the picture's three Uris. A recycled
     * bitmap must not be drawn again, so callers must drop their references to it.
     */
    public static synchronized void removeRecycleBitmap(BitmapImage mPicture) {
        if (mBitmaps.containsKey(mPicture.mThumbnail))
            BitmapUtil.recycleBitmap(mBitmaps.remove(mPicture.mThumbnail));
        if (mBitmaps.containsKey(mPicture.mOriginal))
            BitmapUtil.recycleBitmap(mBitmaps.remove(mPicture.mOriginal));
        if (mBitmaps.containsKey(mPicture.mConverted))
            BitmapUtil.recycleBitmap(mBitmaps.remove(mPicture.mConverted));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case ApplicationVariables.CAMERA_PERMS:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Do we need the storage permission too?
                    if (Person.getInstance().getIsMobileUploadElig() &&
                            ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                    PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        ApplicationVariables.UPLOAD_PERMS);
                        return;
                    }
                    // Permission was granted, continue to the camera documents step.
                    mClaim.setImageType("C");

                    changeStep(Step.SEND_DOCUMENTS);
                } else {
                    // Permission denied, explain why it is needed.
                    mAlert = AlertDialogFragment.newInstance("App Permission",
                            "To take a picture of your documentation, give the Reimburse Me app camera permission.", "Ok", "Cancel");
                    mAlert.setCancelable(false);
                    mAlert.show(getSupportFragmentManager(), Permission_Alert_Camera);
                }
                return;
            }
            case ApplicationVariables.STORAGE_PERMS:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted, continue to the e-signature step. As on the direct
                    // path, earlier images are dropped so only the signature page is attached.
                    mClaim.removeImages();
                    // Type E marks the signature path; both document paths set C.
                    mClaim.setImageType("E");
                    changeStep(Step.PROVIDER_REVIEW_CLAIM);
                } else {
                    // Permission denied, explain why it is needed.
                    mAlert = AlertDialogFragment.newInstance("App Permission",
                            "To use your e-signature, give the Reimburse Me app the storage permission", "Ok", "Cancel");
                    mAlert.setCancelable(false);
                    mAlert.show(getSupportFragmentManager(), Permission_Alert_Signature);
                }
                return;
            }
            case ApplicationVariables.UPLOAD_PERMS:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted, continue to the documents step.
                    mClaim.setImageType("C");
                    changeStep(Step.SEND_DOCUMENTS);
                } else {
                    // Permission denied, explain why it is needed.
                    mAlert = AlertDialogFragment.newInstance("App Permission",
                            "To choose existing documentation, give the Reimburse Me app the storage permission.", "Ok", "Cancel");
                    mAlert.setCancelable(false);
                    mAlert.show(getSupportFragmentManager(), Permission_Alert_Storage);
                }
                return;
            }
        }
    }
}
