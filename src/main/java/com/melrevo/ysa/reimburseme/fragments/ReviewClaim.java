/*
 * Shows a pending reimbursement claim for review before it is sent, and lets the user submit it,
 * cancel it or open the claim terms. newInstance packs an optional claim UUID and a resubmit flag
 * into the arguments; onCreateView checks the session, looks the claim up in Person's submit
 * claims, fills the detail text and thumbnail grid, then reshapes the layout by the name of the
 * back stack entry below the top one. Submitting hands Step.FINISH_CLAIM to the hosting activity,
 * and a confirmed cancel deletes the claim's images and restarts FragmentHost. The host must
 * implement ChangeStepListener and ShowImageInOverlayHandler, and the instance is retained across
 * configuration changes.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melrevo.ysa.reimburseme.FragmentHost;
import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.WebViewport;
import com.melrevo.ysa.reimburseme.adapter.ImageAdapter;
import com.melrevo.ysa.reimburseme.application.ReimburseMeApplication;
import com.melrevo.ysa.reimburseme.crypto.CryptoException;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.enums.Step;
import com.melrevo.ysa.reimburseme.gson.SubmitClaim;
import com.melrevo.ysa.reimburseme.interfaces.ChangeStepListener;
import com.melrevo.ysa.reimburseme.interfaces.ShowImageInOverlayHandler;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.model.PlanAttribute;
import com.melrevo.ysa.reimburseme.string.ApplicationVariables;
import com.melrevo.ysa.reimburseme.util.AssetsPropertyReader;
import com.melrevo.ysa.reimburseme.util.BitmapImage;
import com.melrevo.ysa.reimburseme.util.BitmapUtil;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.LogUtil;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;
import com.melrevo.ysa.reimburseme.widgets.ExpandableGridView;

import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

public class ReviewClaim extends BaseFragment {

	/**
	 * Argument key for the resubmit or add-documents flag, shared by newInstance and onCreateView.
	 */
	private static final String IS_RESUBMIT_OR_ADD_DOC = "IsResubmitOrAddDoc";
	public static final String TAG = "review_claim";
	/**
	 * Passed as the last argument to the Log.v and Log.d calls in this class.
	 */
	private static final boolean mDebug = false;
	public static final String TITLE = "Review Claim";
	public static final String ALT_TITLE = "Send Documents";

	private AlertDialogFragment mAlert;
	private UUID mClaimUuid;
	private SubmitClaim mClaim;

	private TextView mServiceDateText;
	private TextView mServiceProviderText;
	private TextView mPersonText;
	private TextView mPersonLabel;
	private TextView mRequestedAmountText;

	private Button mBtnSubmitClaim;
	private Button mBtnCancelClaim;
	private ImageView mSubmitClaimAgreementInfo;
	private TextView mSubmitClaimAgreementLine;

	private GridView mGridView;
	private TextView mNoClaimAttachments;
	private ImageAdapter mImageAdapter;
	private TextView mNoDocumentationEligibleText;
	private TextView mDocumentationHeadingText;
	/**
	 * Stays null until the first onCreateView reads the back stack; because the instance is
	 * retained, later view recreations reuse the stored name.
	 */
	private String mPreviousPageName = null;
	private boolean mIsResubmitOrAddDoc;
	
	private TextView mSignedText;
	private ImageView mProviderSignatureImage;
	private RelativeLayout mProviderSignatureLayout;

	private ShowImageInOverlayHandler mShowImageInOverlayHandler;

	private ChangeStepListener mChangeStepListener;

	private Context context;

	private AssetsPropertyReader assetsPropertyReader;

	/**
	 * Loaded at the end of onCreateView and read by the agreement info click listener to choose
	 * the terms page for the client.
	 */
	private Properties customProperties;

	public ReviewClaim(){
		
	}

	/**
	 * Without a UUID no "UUID" key is stored, so mClaim stays null and the screen shows empty
	 * details and the no-attachments text.
	 */
	public static Fragment newInstance(UUID uuid, boolean isResubmitOrAddDoc){
		
		ReviewClaim reviewClaim = new ReviewClaim();
		Bundle b = new Bundle();
		b.putBoolean(IS_RESUBMIT_OR_ADD_DOC, isResubmitOrAddDoc);
		if(uuid != null){
			b.putParcelable("UUID", new ParcelUuid(uuid));
		}
		reviewClaim.setArguments(b);
		return reviewClaim;		
	}

	/**
	 * Populate the claim detail section with the correct language
	 * (selected via plan type) and the claim amount.
	 */
	public void assignClaimDetailText() {
		// When there is no claim, or no plan attribute matches the claim's plan type, the detail
		// fields are left as inflated.
		Person person = Person.getInstance();
		// Testing mClaim first means a missing claim and an unmatched plan type take the same
		// early return, with no null dereference.
		PlanAttribute planAttribute = mClaim == null ? null : person.getPlanAttributes()
				.findPlanAttributeByPlanType(mClaim.getPlanTypeCode());

		if (planAttribute == null) {
			return;
		}

		// getClaimDate picks a single date or a range from the plan attribute.
		mServiceDateText.setText(getClaimDate(planAttribute));
		mServiceProviderText.setText(mClaim.getProviderName());
		mPersonLabel.setText(planAttribute.getPersonLabel());
		mPersonText.setText(mClaim.getPerson());
		mRequestedAmountText.setText(CurrencyUtil.formatAsCurrency(mClaim.getRequestAmount()));
	}

	/**
	 * 
	 * @param planAttribute
	 *            - determines whether to get a date range or single date for
	 *            the claim
	 * @return a single date, or a date range separated by 'to'
	 */
	private String getClaimDate(PlanAttribute planAttribute) {
		// With a date range the result is the begin date, the to_label string and the end date
		// joined by spaces; otherwise it is just the formatted begin date.
		String beginDate = DateUtil.formatAsDate(mClaim.getServiceBeginDate());

		if (planAttribute.usesDateRange()) {
			String claimDateRange = beginDate + " " + getString(R.string.to_label)
					+ " " + DateUtil.formatAsDate(mClaim.getServiceEndDate());
			return claimDateRange;
		}

		return beginDate;
	}

	/**
	 * Keeps the hosting activity as the step listener and the image overlay
	 * handler.
	 * 
	 * @param activity
	 *            - activity this fragment is currently attached to; must
	 *            implement ChangeStepListener and ShowImageInOverlayHandler.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Each failed cast is rethrown with a message naming the interface the activity lacks,
			// so a wrong host fails at attach time rather than at the first click.
			mChangeStepListener = (ChangeStepListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ChangeStepListener");
		}
		
		try {
			mShowImageInOverlayHandler = (ShowImageInOverlayHandler) activity;
		} catch (ClassCastException e){
			throw new ClassCastException(activity.toString()
					+ " must implement ShowImageInOverlayHandler");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getCurrentFocus can return null when nothing has focus; the resulting exception is
		// caught and logged so fragment creation continues.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Close the keyboard
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}

		// Retaining the instance keeps mClaim, mPreviousPageName and the flags when the activity
		// is recreated, which is what makes the back stack read in onCreateView happen once.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		trackPageView("Submit Claim: Summary");


		View view = inflater.inflate(R.layout.review_claim, container, false);

		LogUtil.doViewLog(TAG, getActivity());

		//Make sure that the user's session is active
		if(!SessionManagerUtil.isSessionActive(Person.getInstance())){
			SessionManagerUtil.sessionExpired(getActivity());
			return view;
		}

		// Unpack all of the input arguments and assign them to internal fields
		if (getArguments() != null) {
			Bundle inArgs = getArguments();
			mIsResubmitOrAddDoc = inArgs.getBoolean(IS_RESUBMIT_OR_ADD_DOC,
					false);
			
			if (inArgs.containsKey("UUID")) {
				ParcelUuid parcelUuid = inArgs
						.getParcelable("UUID");
				mClaimUuid = parcelUuid.getUuid();				
				// The claim is looked up in Person's submit claims rather than passed in, so this
				// screen shows whatever that list holds for the UUID.
				mClaim = Person.getInstance().getSubmitClaims().findClaimByUUID(mClaimUuid);
			}
		}

		mServiceDateText = (TextView) view
				.findViewById(R.id.conf_dateofservice_value);
		mServiceProviderText = (TextView) view
				.findViewById(R.id.conf_provider_value);
		mPersonText = (TextView) view.findViewById(R.id.conf_dependent_value);
		mPersonLabel = (TextView) view.findViewById(R.id.conf_dependent_label);
		mRequestedAmountText = (TextView) view
				.findViewById(R.id.conf_amount_value);
		mGridView = (GridView) view.findViewById(R.id.review_claim_gridview);


		mNoClaimAttachments = (TextView) view.findViewById(R.id.no_claim_attachments);

		mNoDocumentationEligibleText = (TextView) view.findViewById(R.id.no_documentation_text);
		mDocumentationHeadingText = (TextView) view.findViewById(R.id.review_claim_attachments);
		
		mSignedText = (TextView) view.findViewById(R.id.conf_signed_date);
		mProviderSignatureImage = (ImageView) view.findViewById(R.id.conf_signature_image_saved);
		mProviderSignatureLayout = (RelativeLayout) view.findViewById(R.id.conf_signature_image_signature);

		mBtnSubmitClaim = (Button) view.findViewById(R.id.submit_claim_btn);
		mBtnSubmitClaim.setOnClickListener(getSubmitClaimOnClickListener());

		mBtnCancelClaim = (Button) view.findViewById(R.id.cancel_claim_btn);
		mBtnCancelClaim.setOnClickListener(getCancelClaimOnClickListener());

		mSubmitClaimAgreementInfo = (ImageView) view
				.findViewById(R.id.submit_claim_more_info);
		mSubmitClaimAgreementInfo
				.setOnClickListener(getSubmitClaimAgreementOnClickListener());

		mSubmitClaimAgreementLine = (TextView) view
				.findViewById(R.id.submit_claim_agreement);
		
		// A new adapter is built for each view; thumbnails are added in the claim's image order,
		// which is the order onItemClick relies on.
		mImageAdapter = new ImageAdapter(view.getContext());

		// The grid is bound through its ExpandableGridView type before the images are added.
		mGridView = (ExpandableGridView) view
				.findViewById(R.id.review_claim_gridview);
		mGridView.setAdapter(mImageAdapter);
		mGridView.setOnItemClickListener(getGridViewOnClickListener());
		if (mClaim != null) {
			for (BitmapImage bitmapImage : mClaim.getImages()) {
				mImageAdapter.add(bitmapImage);
			}
		}

		// Details and grid visibility are set here first; the previous-page checks below may
		// override the same views.
		assignClaimDetailText();
		toggleImageTable();
		

		// Resubmitting relabels the button with ALT_TITLE, swaps the agreement wording and
		// shortens the step counter.
		if (mIsResubmitOrAddDoc) {
			// change the 'Submit Claim' button text
			mBtnSubmitClaim.setText(ReviewClaim.ALT_TITLE);
			// change the agreement line to the document submission wording
			mSubmitClaimAgreementLine.setText(R.string.by_choosing_send_documents);
			// Hide the first step counter
			toggleStepCounter(view);
			
		}
		
		// Figure out where we came from
		FragmentManager fm = getActivity().getSupportFragmentManager();		
		// Read only once: setRetainInstance(true) keeps this field across view recreation. The
		// REVIEW_CLAIM entry itself is already on top when the view is created, so the previous
		// step is the entry below it; with 3 entries it is index 1. At least two back stack
		// entries must exist when this first runs.
		if (mPreviousPageName == null) {
			int backStackEntries = fm.getBackStackEntryCount();
			Log.v(TAG, backStackEntries + "", mDebug);
			mPreviousPageName = fm.getBackStackEntryAt(backStackEntries - 2)
				.getName();			
		}

		
		// Coming from the validation selector or from claim entry shows the no-documentation text
		// and hides the heading and the no-attachments text; the grid keeps the visibility
		// toggleImageTable gave it.
		if (mPreviousPageName.equalsIgnoreCase(Step.VALIDATION_SELECTOR.toString())
				|| mPreviousPageName.equalsIgnoreCase(Step.CLAIM_ENTER.toString())) {

			mNoDocumentationEligibleText.setVisibility(View.VISIBLE);
			mDocumentationHeadingText.setVisibility(View.GONE);
			mNoClaimAttachments.setVisibility(View.GONE);
						
		}

		// Claim entry also shortens the step counter; if the resubmit branch already did so,
		// repeating it leaves the same result.
		if(mPreviousPageName.equalsIgnoreCase(Step.CLAIM_ENTER.toString())){
			
			// Hide the first step counter
			toggleStepCounter(view);
		}
		
		// Coming from provider review, the first claim image's thumbnail is shown as the provider
		// signature in place of the grid.
		if(mPreviousPageName != null && mPreviousPageName.equalsIgnoreCase(Step.PROVIDER_REVIEW_CLAIM.toString())) {

			// bitmap image for the thumbnail
			Bitmap bitmap = null;

			if(mClaim != null && mClaim.getImages().size() > 0){
				try {
					// Read or decryption failures are logged and leave bitmap null, so the
					// signature area is shown without an image.
					bitmap = BitmapUtil.getEncryptedBitmapFromFile(mProviderSignatureImage.getContext(), mClaim.getImages().get(0).mThumbnail);
				} catch (IOException e) {
					Log.v(TAG, "IOException", false);
					Log.e(TAG, Log.getStackTraceString(e));
				} catch (CryptoException e) {
					Log.v(TAG, "CryptoException", false);
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}

			mProviderSignatureLayout.setVisibility(View.VISIBLE);
			mProviderSignatureImage.setVisibility(View.VISIBLE);
			mProviderSignatureImage.setAdjustViewBounds(true);
			// With adjustViewBounds on, capping the height at the bitmap's own height keeps
			// FIT_CENTER from enlarging the signature. With no bitmap the image stays empty.
			if (bitmap != null) {
				Log.d(TAG, bitmap.getHeight() + "", mDebug);
				Log.d(TAG, bitmap.getWidth() + "", mDebug);
				mProviderSignatureImage.setMaxHeight(bitmap.getHeight());
			}
			mProviderSignatureImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mProviderSignatureImage.setImageBitmap(bitmap);
			SpannableString signedText = new SpannableString("Signed " + DateUtil.formatAsDate(Person.getInstance().getCurrentDate()));
			
			// The span starts at index 6, the space after "Signed", so the space and the formatted
			// date are bold while the word itself stays plain.
			signedText.setSpan(new StyleSpan(Typeface.BOLD), 6, signedText.length(), 0);
			// append adds the text after whatever the layout already gives this view.
			mSignedText.append(signedText);			
			mSignedText.setVisibility(View.VISIBLE);
			// The grid and no-documentation text are hidden, and the heading is relabeled as the
			// provider signature.
			mGridView.setVisibility(View.GONE);
			mNoDocumentationEligibleText.setVisibility(View.GONE);
			mDocumentationHeadingText.setVisibility(View.VISIBLE);
			mDocumentationHeadingText.setText(R.string.provider_signature);
			
		}

		// The application context is kept here; the properties must be loaded before the agreement
		// info icon is clicked, which can only happen after this view is returned.
		this.context = getActivity().getApplicationContext();
		this.assetsPropertyReader = new AssetsPropertyReader(context);
		this.customProperties = assetsPropertyReader.getProperties("custom.properties");
		
		return view;
	}
	
	/**
	 * Hides the step2 label and renumbers step3 with the two string; the view must contain both
	 * ids or findViewById returns null.
	 */
	private void toggleStepCounter(View view) {
		
		TextView step2 = (TextView) view.findViewById(R.id.step2);
		TextView step3 = (TextView) view.findViewById(R.id.step3);

		step2.setVisibility(View.GONE);
		step3.setText(getResources().getString(R.string.two));		
	}

	/**
	 * No claim or an empty image list shows the no-attachments text instead of the grid.
	 */
	private void toggleImageTable() {
		// Only a claim with at least one image shows the grid.
		if (mClaim == null || mClaim.getImages().size() == 0) {			
			mNoClaimAttachments.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		} else {
			mNoClaimAttachments.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);						
		}
	}

	public View.OnClickListener getSubmitClaimAgreementOnClickListener() {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Open the web viewport to show the claim terms
				Intent intent = new Intent(v.getContext().getApplicationContext(),
						WebViewport.class);

				// The client id comes from private preferences and defaults to an empty string
				// when unset.
				String clientId = getActivity().getSharedPreferences("ReimburseMePrefsFile", Context.MODE_PRIVATE).getString("clientId", "");
				String assetsPage = customProperties.getProperty(clientId);
				

				if(assetsPage != null && assetsPage.trim().length() > 0){			
					// A non-blank property value must match an AssetPages constant name exactly,
					// since valueOf throws IllegalArgumentException otherwise.
					intent.putExtra("AssetsPage", AssetPages.valueOf(assetsPage));
				} else {
					// This is the default if the property is not set for the given clientId
					intent.putExtra("AssetsPage",  AssetPages.CLAIM_CONDITIONS );				
				}

				startActivity(intent);
			}
		};
	}

	public View.OnClickListener getSubmitClaimOnClickListener() {
		
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Submission is delegated entirely to the host activity through the step listener.
				mChangeStepListener.changeStep(Step.FINISH_CLAIM);
			}
		};
	}
	
	public View.OnClickListener getCancelClaimOnClickListener() {
		
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {									
				// "accounts" is only the tag the dialog is shown under.
				showExitConfirmationDialog("accounts");
			}
		};
	}
	
	public AdapterView.OnItemClickListener getGridViewOnClickListener() {
		
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The click position indexes the adapter, which holds the claim images in the
				// order they were added.
				BitmapImage bitmapImage = (BitmapImage) mImageAdapter.getItem(position);
				mShowImageInOverlayHandler.showImageInOverlay(bitmapImage);				
				}
			};
	}
		


	@Override
	public String getTitle() {
		// The title follows the same flag that relabels the submit button.
		String s = null;
		if (mIsResubmitOrAddDoc) {
			s = ReviewClaim.ALT_TITLE;
		} else {
			s = ReviewClaim.TITLE;
		}
		return s;
	}

	public interface SubmitClaimListener {
		public void onSubmitClaim();
	}

	public void showExitConfirmationDialog(String tag) {

		// The dialog is non-cancelable, so it closes only through its Yes or No buttons.
		mAlert = AlertDialogFragment.newInstance(
				getString(R.string.cancel_your_claim),
				getString(R.string.lose_all_info), "Yes", "No");
		// Non-cancelable
		mAlert.setCancelable(false);
		mAlert.show(getActivity().getSupportFragmentManager(), tag);
	}

	/**
	 * Images are deleted from disk first, then the back stack counter and the application image
	 * cache are reset before the host is restarted.
	 */
	@Override
	public void onPositiveButtonClick(String title) {
		// remove the cached images from disk
		removeImages();

		// reset the backstack counter
		ApplicationVariables.ACTIVITY_BACKSTACK_COUNT = 0;

		// clear the image cache
		ReimburseMeApplication application = (ReimburseMeApplication) getActivity()
				.getApplication();
		application.clearImageCache();

		// The received title is passed to FragmentHost as the "show_fragment" extra.
		Intent intent = new Intent(getActivity(), FragmentHost.class);
		intent.putExtra("show_fragment", title);
		// CLEAR_TOP removes activities above an existing FragmentHost instance in the task instead
		// of stacking a new one on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);
	}

	/**
	 * Remove any remaining images from disk
	 */
	private void removeImages() {
		// The size check skips removeImages on a claim that has no images.
		if (mClaim != null && mClaim.getImages().size() > 0) {
			mClaim.removeImages();
		}
	}

	@Override
	public String getViewTag() {
		return TAG;
	}
}
