/*
 * Shows one claim's details, using the claim number passed in the arguments. onCreateView finds
 * the claim and its plan attributes in the Person singleton, then fills label/value table rows
 * through setRow. setRow finds each row's views by id names built from a base string. Around those
 * rows it decides the expense-type row, the pending-authorization info icon and the adjudication
 * reasons. It also wires two actions: a send or resubmit documents button that stores a
 * SubmitClaim on Person and opens SubmitClaimHost, and a pay-now button for a remaining
 * overpayment. If the claim or its plan attributes are missing, the layout is returned unfilled.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.OPRecoveryOptsActivity;
import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.SubmitClaimHost;
import com.melrevo.ysa.reimburseme.WebViewport;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.gson.SubmitClaim;
import com.melrevo.ysa.reimburseme.model.Claim;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.model.PlanAttribute;
import com.melrevo.ysa.reimburseme.string.ApplicationVariables;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ClaimDetail extends BaseFragment{

    public static final String TAG = "claim_detail";
    public static final String TITLE = "Claim Detail";
	/**
	 * Set in onCreateView and read later by the click handlers.
	 */
	private Claim mClaim;
	private PlanAttribute mPlanAttribute;
    /**
     * Expense-type views kept so toggleExpenseTypeVisibility can show or hide all four together.
     */
    private TableRow mExpenseTypeRow;
    private TextView mExpenseTypeLabel;
    private TextView mExpenseTypeText;
    private View mExpenseTypeGrayBar;

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getViewTag() {
        return TAG;
    }

    public static ClaimDetail newInstance(String claimNumber) {
        ClaimDetail claimDetail = new ClaimDetail();

        Bundle args = new Bundle();
        // onCreateView reads the number back under the same clmNum key.
        args.putString("clmNum", claimNumber);
        claimDetail.setArguments(args);

        return claimDetail;
	}

	private String getServiceDate(PlanAttribute planAttribute, Claim claim) {
		// The begin date always starts the text. With a date range, " to " and the end date
		// follow. An end date equal to TBA_LOW_DATE is replaced by the begin date, so an
		// open-ended claim reads as a one-day range.
		StringBuffer date = new StringBuffer(DateUtil.formatAsDate(claim.getServiceBeginDate()));
		if (planAttribute.usesDateRange()) {
			date.append(" to ");
			if(claim.getServiceEndDate().equals(ApplicationVariables.TBA_LOW_DATE)) {
				date.append(DateUtil.formatAsDate(claim.getServiceBeginDate()));
			} else {

				date.append(DateUtil.formatAsDate(claim.getServiceEndDate()));
			}
		}
		return date.toString();
	}

	private String getServiceDateLabel(PlanAttribute planAttribute) {
		// Picks the label matching the form getServiceDate produces: range or single date.
		return planAttribute.usesDateRange() ? planAttribute.getDateRangeLabel() : planAttribute.getBeginDateLabel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.claim_detail, container, false);

        final ImageView pendingAuthInfo = (ImageView)view.findViewById(R.id.info_alert);

        trackPageView("Account Claims: Claim Detail");

		// If the claim number is not among the person's claims, the rows keep their layout
		// contents, but the title is still set.
		if (Person.getInstance().getClaims().containsClaimByClaimNumber(getArguments().getString("clmNum"))) {
			mClaim = Person.getInstance().getClaims().findClaimByClaimNumber(getArguments().getString("clmNum"));
		} else {
			changeTitle(getTitle());
			return view;
		}

		// The plan attributes supply most row labels, so without them nothing is filled.
		if (Person.getInstance().getPlanAttributes().containsPlanAttributesByPlanType(mClaim.getPlanTypeCode())) {
			mPlanAttribute = Person.getInstance().getPlanAttributes().findPlanAttributeByPlanType(mClaim.getPlanTypeCode());
		} else {
			changeTitle(getTitle());
			return view;
		}

        Resources resources = getResources();

        // Grab the Expense Type components since they need special attention
        mExpenseTypeRow = (TableRow)view.findViewById(R.id.expense_type_row);
        mExpenseTypeLabel = (TextView)view.findViewById(R.id.expense_type_label);
        mExpenseTypeText = (TextView)view.findViewById(R.id.expense_type_text);
        mExpenseTypeGrayBar = view.findViewById(R.id.expense_type_grey_bar);
        
        // If the plan is DPND, then you don't show anything but the normal stuff
        if(!mClaim.getPlanTypeCode().trim().equals("DPND"))
        {
        	String expenseType;
	        // The label falls back in order: the plan's service-type label for the claim's code,
	        // then the claim's own label if not blank, then the bare code.
	        if(mPlanAttribute.getServiceTypeList().containsServiceTypesByType(mClaim.getServiceTypeCode()))
	            expenseType = mPlanAttribute.getServiceTypeList().findServiceTypeByCode(mClaim.getServiceTypeCode()).getLabel();
	        else if(!mClaim.getServiceTypeLabel().trim().equals(""))
	        	expenseType = mClaim.getServiceTypeLabel();
	        else
	        	expenseType = mClaim.getServiceTypeCode();
	        
	        setRow(view, "expense_type", mPlanAttribute.getExpenseTypeLabel(), expenseType);
	        // The row shows unless setRow hid it for an empty label or value.
	        toggleExpenseTypeVisibility(mExpenseTypeRow.getVisibility());
        }
        else
        {
        	// For DPND plans, all four expense-type views are hidden.
        	toggleExpenseTypeVisibility(View.GONE);
        }
        
        setRow(view, "service_date", getServiceDateLabel(mPlanAttribute), getServiceDate(mPlanAttribute, mClaim));
        setRow(view, "provider", mPlanAttribute.getProviderLabel(), mClaim.getProviderName());
        setRow(view, "person", mPlanAttribute.getPersonLabel(), mClaim.getPerson());
        setRow(view, "claim_source", resources.getString(R.string.claim_source_label), mClaim.getClaimSource());
        setRow(view, "status", resources.getString(R.string.status_label), mClaim.getStatus());

        // Only the exact string Pending, case included, shows the info icon and wires it to the
        // pending-authorization page; any other status hides it.
        if (mClaim.getStatus().equals("Pending")) {
            pendingAuthInfo.setVisibility(View.VISIBLE);
            registerPendingAuthOnClickListener(view);
        } else {
            pendingAuthInfo.setVisibility(View.GONE);
        }

        TableRow statusForAdjReasonRow = (TableRow) view.findViewById(R.id.status_reason_row);

        List<String> adjudicationReasonList = new ArrayList<String>();
        String[] adjudicationReasonListArray = mClaim.getAdjudicationReasonList();
        int adjudicationReasonListSize = adjudicationReasonListArray.length;
        StringBuffer aggregateReasons = new StringBuffer();
        // Reasons are joined with a line holding one space between them and nothing after the
        // last. Reasons A and B give A, a line with a single space, then B.
        for (int i = 0; i < adjudicationReasonListSize; i++) {
            String adjReason = adjudicationReasonListArray[i];
            aggregateReasons.append(adjReason);
            if (i+1 < adjudicationReasonListSize) {
                aggregateReasons.append("\n \n");
            }
        }

        Button statusForAdjReasonResubmitSendButton = (Button) view.findViewById(R.id.status_reason_resumbit_send_button);
        Button statusResubmitSendButton = (Button) view.findViewById(R.id.status_resumbit_send_button);
        Button statusPayNowButton = (Button) view.findViewById(R.id.status_pay_now_button);
        TextView statusOverpaymentText = (TextView) view.findViewById(R.id.overpayment_text);
        // Hidden by default; only the overpayment block below shows it.
        statusOverpaymentText.setVisibility(View.GONE);

        if(adjudicationReasonListSize > 0)
        {
            statusForAdjReasonRow.setVisibility(View.VISIBLE);
            statusForAdjReasonResubmitSendButton.setVisibility(View.VISIBLE);
            statusResubmitSendButton.setVisibility(View.GONE);

            // A single space rather than an empty string, so setRow does not hide the row for lack
            // of a label.
            String adjReasonLabel = " ";
            String adjReasonText = aggregateReasons.toString();

            setRow(view, "status_reason", adjReasonLabel, adjReasonText);
        } else{
            statusResubmitSendButton.setVisibility(View.VISIBLE);
            statusForAdjReasonResubmitSendButton.setVisibility(View.GONE);
            // From here on the variable refers to the plain resubmit button, so the documents
            // logic below configures whichever button is in use.
            statusForAdjReasonResubmitSendButton = statusResubmitSendButton;
            statusForAdjReasonRow.setVisibility(View.GONE);
        }

        ImageView statusAlertInfo = (ImageView) view.findViewById(R.id.status_alert);
        // A null remaining overpayment counts as none.
        boolean hasRemainingAmount = mClaim.getRemainingOpmtAt() != null && mClaim.getRemainingOpmtAt().doubleValue() > 0;
        // Documents can be sent only when no overpayment remains, the person is eligible for
        // mobile upload, and a receipt is required or the claim was denied. Denied claims get the
        // resubmit caption; the others get the send caption.
        if(!hasRemainingAmount && Person.getInstance().getIsMobileUploadElig() &&
                (mClaim.isReceiptRequired() || mClaim.isClaimDenied()))
        {
            statusAlertInfo.setVisibility(View.VISIBLE);
            statusForAdjReasonResubmitSendButton.setVisibility(View.VISIBLE);
            statusForAdjReasonResubmitSendButton.setText(mClaim.isClaimDenied() ? R.string.resubmit_documents : R.string.send_documents);
            statusForAdjReasonResubmitSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Eligibility is read again at click time. If it no longer holds, a dialog
                    // says upload isn't available, and its OK button only closes the dialog.
                    if (Person.getInstance().getIsMobileUploadElig()) {
                        SubmitClaim claim = SubmitClaim.createBuilder()
                                .claimNumber("")
                                .claimNumber(mClaim.getClaimNumber())
                                .planTypeCode(mClaim.getPlanTypeCode())
                                .serviceTypeCode(mClaim.getServiceTypeCode())
                                .provider(mClaim.getProviderName())
                                .person(mClaim.getPerson())
                                .requestAmount(String.valueOf(mClaim.getRequestAmount()))
                                .serviceBeginDate(mClaim.getServiceBeginDate())
                                .serviceEndDate(mClaim.getServiceEndDate())
                                .setResubmitClaim(true)
                                .build();
                        // The claim is stored on Person and SubmitClaimHost is given its UUID.
                        // isAddDoc is always the opposite of isResubmit.
                        Person.getInstance().addSubmitClaim(claim);

                        Intent submitClaimHost = new Intent(v.getContext(), SubmitClaimHost.class);
                        submitClaimHost.putExtra("isResubmit", claim.isResubmitClaim());
                        submitClaimHost.putExtra("isAddDoc", !claim.isResubmitClaim());
                        submitClaimHost.putExtra("UUID", claim.getClaimUUID());
                        startActivity(submitClaimHost);
                    } else {
                        AlertDialog.Builder d = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.claim_detail__send_documents_not_available)
                                .setMessage(R.string.claim_detail__cant_upload)
                                .setPositiveButton(R.string.ok
                                        , new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i) {}
                                        });
                        d.show();
                    }
                }
            });
        }
        else{
            // Hides the button and drops its listener, so a hidden button keeps no earlier action.
            statusAlertInfo.setVisibility(View.GONE);
            statusForAdjReasonResubmitSendButton.setVisibility(View.GONE);
            statusForAdjReasonResubmitSendButton.setOnClickListener(null);
        }

        // Runs after the documents block, so a remaining overpayment shows the alert icon even
        // though that block may have just hidden it.
        if(mClaim.getRemainingOpmtAt() != null && mClaim.getRemainingOpmtAt() > 0) {
            statusAlertInfo.setVisibility(View.VISIBLE);
            statusOverpaymentText.setText(getString(R.string.overpayment_message));
            statusOverpaymentText.setVisibility(View.VISIBLE);
            statusPayNowButton.setVisibility(View.VISIBLE);
            statusPayNowButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent OPRecoveryOptsActivity = new Intent(getActivity(), OPRecoveryOptsActivity.class);
                        // The claim number is passed under the resubmitCd key.
                        OPRecoveryOptsActivity.putExtra("resubmitCd", mClaim.getClaimNumber());
                        // Marks on Person that recovery options were opened from claim detail,
                        // before the activity starts.
                        Person.getInstance().setRecoveryOptsFlag("fromClaimsDetail");

                        startActivity(OPRecoveryOptsActivity);
                    }
                }
            );
        } else {
            statusPayNowButton.setVisibility(View.GONE);
            statusPayNowButton.setOnClickListener(null);
        }

        setRow(view, "requested_amount", mPlanAttribute.getRequestedAmountLabel(), CurrencyUtil.formatAsCurrency(mClaim.getRequestAmount()));
        setRow(view, "paid_amount", resources.getString(R.string.paid_amount_label), CurrencyUtil.formatAsCurrency(mClaim.getPaidAmount()));
        setRow(view, "claim_number", resources.getString(R.string.claim_number_label), mClaim.getClaimNumber());
        setRow(view, "claim_date", resources.getString(R.string.claim_date_label), DateUtil.formatAsDate(mClaim.getClaimSubmissionDate()));

        // The title is set on every path out of onCreateView, including the two early returns.
        changeTitle(getTitle());
		return view;
	}
	
	public void registerPendingAuthOnClickListener(View view){
		ImageView pendingAuthInfo = (ImageView)view.findViewById(R.id.info_alert);
		pendingAuthInfo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent webViewPopUp = new Intent(v.getContext().getApplicationContext(), WebViewport.class);
		        // WebViewport shows the page chosen by the PENDING_AUTH asset.
		        webViewPopUp.putExtra("AssetsPage", AssetPages.PENDING_AUTH);
		        startActivity(webViewPopUp);
				
			}	
		});
	}

	/**
	 * This overload never forces hiding, but an empty label or value still hides the row.
	 */
	public void setRow(View view, String base, String label, String value) {
		setRow(view, base, label, value, false);
	}

	/**
	 * Passing true for shouldHide hides the row. Ids are built from base: for example, "status"
	 * gives status_row, status_label and status_text, and all three must exist in the layout. A
	 * null or empty label or value also hides the row.
	 */
	public void setRow(View view, String base, String label, String value, boolean shouldHide) {
		Resources resources = getResources();

		if (label == null || label.equals("") || value == null || value.equals("") || shouldHide) {
			// Only the row is hidden; its label and text keep their layout contents.
			view.findViewById(resources.getIdentifier(base + "_row", "id", view.getContext().getPackageName())).setVisibility(View.GONE);
		} else {
			// getIdentifier resolves ids by name in the app's package, so renaming a layout id
			// breaks the matching base string without any compile error.
			TextView v = (TextView) view.findViewById(resources.getIdentifier(base + "_label", "id", view.getContext().getPackageName()));
			v.setText(label);

			v = (TextView) view.findViewById(resources.getIdentifier(base + "_text", "id", view.getContext().getPackageName()));
			v.setText(value);
		}
	}

    /**
     * Applies one visibility to the row, label, text and gray bar together. The non-DPND path
     * passes the row's own visibility, so the other three follow what setRow decided.
     */
    private void toggleExpenseTypeVisibility(int visibility)
    {
    	mExpenseTypeRow.setVisibility(visibility);
    	mExpenseTypeLabel.setVisibility(visibility);
    	mExpenseTypeText.setVisibility(visibility);
    	mExpenseTypeGrayBar.setVisibility(visibility);
    }
}
