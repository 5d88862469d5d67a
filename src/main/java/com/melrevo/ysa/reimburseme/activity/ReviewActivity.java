/*
 * Shows a summary of one payee account, amount and due date received under the "selectedPayee"
 * extra, and on submit posts it as JSON to YSA/hsaBillPaymentAdd.json. The screen swaps between
 * four layouts (review, submitting, submitted, failed) as the request moves from click, through
 * the asynchronous BenapiClient callbacks, into processResult. Two flags shared by the click
 * handler and the callbacks, submittingPayment and submittedPayment, decide whether Back and Up do
 * nothing, return to PayBillForm or jump to HsaAccountLanding. processResult reads the body as a
 * BillPaymentResponse and, when the status is not "OK", reads it again as a StatusResponse to put
 * the error code into the failure text.
 */
package com.melrevo.ysa.reimburseme.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.AnalyticsActivity;
import com.melrevo.ysa.reimburseme.PayBillForm;
import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.WebViewport;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.fragments.AlertDialogFragment;
import com.melrevo.ysa.reimburseme.gson.StatusResponse;
import com.melrevo.ysa.reimburseme.gson.umbservices.BillPaymentResponse;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.model.PayeeAcctViewSelectInfo;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.CreditCardUtil;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.Network;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.http.entity.StringEntity;

/**
 * Provides the capability to submit a bill pay request
 *
 */
public class ReviewActivity extends AnalyticsActivity implements TitleChanger, View.OnClickListener
{

    public final static String TAG = "Review Payment";
    public final static String TITLE = "Review Payment";
    /**
     * Passed as the last argument to the Log calls that print request and response bodies.
     */
    private static final boolean mDebug = false;
    /**
     * Payee account, pay-from bank fields, amount, due date and memo for this payment; it is read
     * from the intent and handed back to PayBillForm when the user backs out before submitting.
     */
    private PayeeAcctViewSelectInfo payeeAcctViewSelectInfo;
    private LinearLayout reviewPaymentFailedLayout;
    private LinearLayout reviewSubmittingLayout;
    private RelativeLayout reviewPaymentLayout;
    private RelativeLayout reviewPaymentSubmittedLayout;
    private Button reviewCancel;
    private Button reviewSubmit;
    private Button reviewSubmitBtnRetry;
    private Button reviewSubmitDone;

    private TextView fromValue;
    private TextView toValue;
    private TextView amountValue;
    private TextView dateValue;
    private ActionBar bar;
    /**
     * True from the moment a request is sent until either HTTP callback runs; while it is true,
     * Back and Up do nothing.
     */
    private boolean submittingPayment;
    /**
     * Set by processResult for every response, success or failure, so afterwards Back and Up go to
     * HsaAccountLanding rather than back to the form.
     */
    private boolean submittedPayment;

    private AlertDialogFragment mAlert;
    private AlertDialog alert = null;
    private String errorCd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        if (getIntent() != null)
        {
            payeeAcctViewSelectInfo = (PayeeAcctViewSelectInfo)getIntent().getSerializableExtra("selectedPayee");
        }

        // This first title is what shows if the session check below returns early; on the normal
        // path it is replaced with the review_payment string.
        bar = getSupportActionBar();
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        SpannableString headerTitle = new SpannableString(TITLE);
        headerTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, headerTitle.length(), 0);
        bar.setTitle(headerTitle);

        // With an inactive session, hand off to SessionManagerUtil and return before any view is
        // looked up, so none of the listeners below are attached.
        if (!SessionManagerUtil.isSessionActive(Person.getInstance()))
        {
            Log.i(TAG, "session expired", true);
            SessionManagerUtil.sessionExpired(this);
            return;
        }
        reviewPaymentFailedLayout = (LinearLayout)findViewById(R.id.review_payment_failed_layout);
        reviewSubmittingLayout = (LinearLayout)findViewById(R.id.review_payment_submitting_layout);
        reviewPaymentSubmittedLayout = (RelativeLayout)findViewById(R.id.review_payment_submitted_layout);
        reviewPaymentLayout = (RelativeLayout)findViewById(R.id.review_payment_layout);
        reviewCancel = (Button)findViewById(R.id.review_cancel_btn);
        reviewSubmit = (Button)findViewById(R.id.review_submit_btn);
        reviewSubmitBtnRetry = (Button)findViewById(R.id.review_submit_btn_retry);
        reviewSubmitDone = (Button)findViewById(R.id.review_done_btn);
        fromValue = (TextView)findViewById(R.id.from_value);
        toValue = (TextView)findViewById(R.id.to_value);
        amountValue = (TextView)findViewById(R.id.amount_value);
        dateValue = (TextView)findViewById(R.id.date_value);
        // All four buttons and both info images go to this activity's onClick, which tells them
        // apart by view id.
        reviewSubmitDone.setOnClickListener(this);
        reviewCancel.setOnClickListener(this);
        reviewSubmit.setOnClickListener(this);
        reviewSubmitBtnRetry.setOnClickListener(this);
        ImageView assetsInfo = (ImageView)findViewById(R.id.info_image);
        assetsInfo.setOnClickListener(this);
        ImageView umbInfo = (ImageView)this.findViewById(R.id.umb_info_img);
        umbInfo.setOnClickListener(this);
        /* HSA Account detail */
        reviewPaymentLayout.setVisibility(View.VISIBLE);
        reviewPaymentFailedLayout.setVisibility(View.GONE);
        reviewSubmittingLayout.setVisibility(View.GONE);
        reviewPaymentSubmittedLayout.setVisibility(View.GONE);
        SpannableString headerTitle1 = new SpannableString(getResources().getString(R.string.review_payment));
        headerTitle1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, headerTitle1.length(), 0);
        bar.setTitle(headerTitle1);

        // Without the extra the summary fields keep whatever text the layout gives them.
        if (payeeAcctViewSelectInfo != null)
        {
            setTheValuesToUI();
        }
        trackPageView("HSA Pay Bill: Summary");

    }

    /**
     * Builds the payee cell as HTML: the bold payee name, a line break, then the nickname and the
     * account number masked by CreditCardUtil.maskNumberWithStars in gray; amount and due date go
     * through CurrencyUtil and DateUtil.
     */
    private void setTheValuesToUI()
    {
        if (payeeAcctViewSelectInfo != null)
        {
            String toValueString = "<b>" + payeeAcctViewSelectInfo.getPayeeName() + "</b><br/>" + "<font color = #979899>" + payeeAcctViewSelectInfo.getPayeeAccountNickName() + " (" + CreditCardUtil.maskNumberWithStars(payeeAcctViewSelectInfo.getPayeeAccount(), 4) + ")</font>";
            toValue.setText(Html.fromHtml(toValueString));
            amountValue.setText(CurrencyUtil.formatAsCurrency(payeeAcctViewSelectInfo.getAmount()));
            dateValue.setText(DateUtil.formatAsDate(payeeAcctViewSelectInfo.getDueDate()));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.v(TAG, "Inside onOptionsItemSelected Pressed", false);
        switch (item.getItemId())
        {
            case android.R.id.home:
                // While a request is in flight, Up is consumed (returns true) but ignored, so the
                // user cannot leave mid-submission.
                if (!submittingPayment)
                {
                    if (submittedPayment)
                    {
                        // After a response, NEW_TASK plus CLEAR_TOP closes the activities above an
                        // existing HsaAccountLanding in the task, so the form and this review
                        // screen are not reachable with Back.
                        Intent intent = new Intent(getApplicationContext(), HsaAccountLanding.class);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        // Before submitting, reopen the form with the same payee object so the
                        // user returns to that payee's form rather than an empty one.
                        Intent intent = new Intent(getApplicationContext(), PayBillForm.class);
                        intent.putExtra("selectedPayee", payeeAcctViewSelectInfo);
                        startActivity(intent);
                        finish();
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so Back is ignored while submitting; otherwise it behaves exactly
        // like the Up button.
        if (!submittingPayment)
        {

            if (submittedPayment)
            {
                Intent intent = new Intent(getApplicationContext(), HsaAccountLanding.class);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            else
            {
                Intent intent = new Intent(getApplicationContext(), PayBillForm.class);
                intent.putExtra("selectedPayee", payeeAcctViewSelectInfo);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.info_image:
                /* HSA Account Info Click */
                Intent intentAssetsPage = new Intent(v.getContext().getApplicationContext(), WebViewport.class);
                // Picks the deposit info page by whether the money market balance is exactly zero,
                // e.g. 0.0 gives HSA_DEPOSIT_INFO and 12.5 gives HSA_DEPOSIT_MM_INFO.
                if (Person.getInstance().getHsaAccounts().getMoneyMarketBal().doubleValue() != 0)
                {
                    intentAssetsPage.putExtra("AssetsPage", AssetPages.HSA_DEPOSIT_MM_INFO);
                }
                else
                {
                    intentAssetsPage.putExtra("AssetsPage", AssetPages.HSA_DEPOSIT_INFO);
                }
                startActivity(intentAssetsPage);
                break;

            case R.id.review_cancel_btn:
                showCancelMessageView(v);
                break;
            case R.id.review_done_btn:
                // After a successful response processResult replaces this listener with one that
                // also adds NEW_TASK and the HOME category.
                Intent intentReview = new Intent(this, HsaAccountLanding.class);
                intentReview.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentReview);
                break;

            case R.id.review_submit_btn:
            case R.id.review_submit_btn_retry:
                // The title changes before the network check, so the offline failed layout also
                // shows the payment_submitting title.
                SpannableString headerTitle = new SpannableString(getResources().getString(R.string.payment_submitting));
                headerTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, headerTitle.length(), 0);
                bar.setTitle(headerTitle);
                if (Network.isNetworkAvailable(this))
                {
                    // The request is asynchronous, so the flag and layout changes after the call
                    // still happen before either callback resets them.
                    submitBillPayment();
                    submittingPayment = true;
                    reviewPaymentLayout.setVisibility(View.GONE);
                    reviewPaymentFailedLayout.setVisibility(View.GONE);
                    reviewSubmittingLayout.setVisibility(View.VISIBLE);
                    reviewPaymentSubmittedLayout.setVisibility(View.GONE);
                    // Hiding the Up arrow matches Back and Up being ignored while
                    // submittingPayment is true; the callbacks show it again.
                    bar.setDisplayHomeAsUpEnabled(false);
                    bar.setHomeButtonEnabled(false);
                }
                else
                {
                    // Offline, no request is made and submittingPayment stays false, so Back still
                    // works and the retry button can try again.
                    reviewPaymentLayout.setVisibility(View.GONE);
                    reviewPaymentFailedLayout.setVisibility(View.VISIBLE);
                    reviewSubmittingLayout.setVisibility(View.GONE);
                    reviewPaymentSubmittedLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.umb_info_img:
                /* HSA help info click */
                Intent umbInfoIntent = new Intent(v.getContext().getApplicationContext(), WebViewport.class);
                umbInfoIntent.putExtra("AssetsPage", AssetPages.HSA_HELP_INFO);
                startActivity(umbInfoIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Shows a message asking user if they want to proceed to cancel the payment
     *
     * @param v
     */

    private void showCancelMessageView(View v)
    {

        // The dialog cannot be dismissed by tapping outside or Back; Yes leaves for
        // HsaAccountLanding and finishes this screen, No has no listener and only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.review_cancel_heading));
        String msg = getString(R.string.review_cancel_body);
        TextView tv = new TextView(this);
        // The added newlines put a blank line above and below the body text.
        msg = "\n" + msg + "\n";
        tv.setText(msg);
        // setPadding takes pixels, so the 36-pixel side margin looks narrower on denser screens.
        tv.setPadding(36, 0, 36, 0);
        tv.setTextSize(16);
        tv.setTextColor(getResources().getColor(R.color.deep_gray));
        builder.setView(tv);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(getApplicationContext(), HsaAccountLanding.class);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.show();
    }

    /**
     * Submits the bill payment request to the server
     */
    private void submitBillPayment()
    {
        // The body is built from payeeAcctViewSelectInfo, so that field must be set before submit
        // or retry is tapped.
        String submitBillPaymentRequestJson = generateReviewSubmitRequestInputJson();
        Log.v(TAG, "requestJson " + submitBillPaymentRequestJson, mDebug);
        StringEntity se = null;
        try
        {
            // The content type is given to BenapiClient.post below rather than set on this entity.
            se = new StringEntity(submitBillPaymentRequestJson);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        Log.v(TAG, "Calling YSA/hsaBillPaymentAdd.json", mDebug);

        // Both callbacks restore the Up button and clear submittingPayment before processResult,
        // so the result screen can be left again; failure passes the error body, which may be
        // null.
        BenapiClient.post("YSA/hsaBillPaymentAdd.json", se, this, "application/json", new AsyncHttpResponseHandler()
        {

            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                bar.setDisplayHomeAsUpEnabled(true);
                bar.setHomeButtonEnabled(true);
                submittingPayment = false;
                processResult(content, error);

            }

            @Override
            public void onSuccess(String content)
            {
                super.onSuccess(content);
                bar.setDisplayHomeAsUpEnabled(true);
                bar.setHomeButtonEnabled(true);
                submittingPayment = false;
                processResult(content, null);

            }
        });
    }

    /**
     * Shows a dialog that shows the error message
     *
     * @param title
     * @param message
     */
    public void showErrorDialog(String title, String message)
    {

        // The message is rendered as HTML; the dialog can only be closed with OK, which cancels
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setTitle(title);
        builder.setMessage(Html.fromHtml(message));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Generates the input json for the bill payment request
     *
     * @return
     */
    private String generateReviewSubmitRequestInputJson()
    {
        // Produces
        // {"bankAcctInfo":{"bankId","acctId","acctType"},"payeeIdInfo":{"payeeListId","payeeAcct","payeeAcctId"},"memo","amount","dueDate"},
        // with the bank fields taken from the payee's default pay-from account.
        JsonObject jsonRequest = new JsonObject();
        JsonObject bankAcctInfo = new JsonObject();
        bankAcctInfo.addProperty("bankId", payeeAcctViewSelectInfo.getBankId());
        bankAcctInfo.addProperty("acctId", payeeAcctViewSelectInfo.getAccountId());
        bankAcctInfo.addProperty("acctType", payeeAcctViewSelectInfo.getAccountType());
        JsonObject payeeAcctInfo = new JsonObject();
        payeeAcctInfo.addProperty("payeeListId", payeeAcctViewSelectInfo.getPayeeListId());
        payeeAcctInfo.addProperty("payeeAcct", payeeAcctViewSelectInfo.getPayeeAccount());
        payeeAcctInfo.addProperty("payeeAcctId", payeeAcctViewSelectInfo.getPayeeAccountId());

        jsonRequest.add("bankAcctInfo", bankAcctInfo);
        jsonRequest.add("payeeIdInfo", payeeAcctInfo);
        String memoFromIntent = payeeAcctViewSelectInfo.getMemo();
        // Only a memo with some non-blank character is sent as typed; null, "" or "   " all get
        // "Bill payment " followed by today's date in the UMB date format.
        if (memoFromIntent != null && TextUtils.isEmpty(memoFromIntent) == false && memoFromIntent.trim().length() > 0)
        {
            jsonRequest.addProperty("memo", memoFromIntent);
        }
        else
        {
            jsonRequest.addProperty("memo", "Bill payment " + DateUtil.formatAsUMBDate(new Date()));
        }
        jsonRequest.addProperty("amount", payeeAcctViewSelectInfo.getAmount());
        // Due date uses the same UMB date formatter as the default memo, not the display format
        // used on screen.
        jsonRequest.addProperty("dueDate", DateUtil.formatAsUMBDate(payeeAcctViewSelectInfo.getDueDate()));
        Log.i(TAG, "Bill Payment Request JSON " + jsonRequest.toString(), mDebug);
        return jsonRequest.toString();
    }

    /**
     * Process the response form the bill pay API
     *
     * @param resultStr
     * @param error
     */
    private void processResult(String resultStr, Throwable error)
    {
        // Set before parsing so that even a failed or unreadable response counts as submitted for
        // Back and Up.
        submittedPayment = true;
        Gson gson = new Gson();
        try
        {
            Log.d(TAG, "Response Content: " + resultStr, mDebug);
            // Gson returns null for a null or empty body, which falls to the failure branch rather
            // than throwing.
            BillPaymentResponse billPaymentResponse = gson.fromJson(resultStr, BillPaymentResponse.class);
            // Success requires the status to be exactly "OK"; any other value, including "ok",
            // shows the failed layout.
            if (billPaymentResponse != null && "OK".equals(billPaymentResponse.getStatus()))
            {
                reviewPaymentLayout.setVisibility(View.GONE);
                reviewPaymentFailedLayout.setVisibility(View.GONE);
                reviewSubmittingLayout.setVisibility(View.GONE);
                reviewPaymentSubmittedLayout.setVisibility(View.VISIBLE);
                SpannableString headerTitle = new SpannableString(getResources().getString(R.string.submitted_payment));
                headerTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, headerTitle.length(), 0);
                bar.setTitle(headerTitle);
                TextView confPmtID = (TextView)findViewById(R.id.payment_submitted_confirm_label);
                // Shown as the confirmation number when the response carries no billPaymentAddRsp.
                String bllpmtid = "XXXXX";
                if (billPaymentResponse.getBillPaymentAddRsp() != null)
                {
                    bllpmtid = billPaymentResponse.getBillPaymentAddRsp().getBillPmtId();
                }
                confPmtID.setText("Your confirmation number is " + bllpmtid + ".");
                confPmtID.setText("Your confirmation number is " + bllpmtid + ".");
                trackPageView("HSA Pay Bill: Confirmation");

                // Replaces the Done listener set in onCreate; like that one it does not finish
                // this activity.
                reviewSubmitDone.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(getApplicationContext(), HsaAccountLanding.class);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

            }
            else
            {
                // Reached for a null response or any status other than "OK".
                Log.e(TAG, "BenAPI OpaqueId request call failed");
                reviewPaymentLayout.setVisibility(View.GONE);
                reviewPaymentFailedLayout.setVisibility(View.VISIBLE);
                reviewSubmittingLayout.setVisibility(View.GONE);
                reviewPaymentSubmittedLayout.setVisibility(View.GONE);
                SpannableString headerTitle = new SpannableString(getResources().getString(R.string.payment_submitting));
                headerTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, headerTitle.length(), 0);
                bar.setTitle(headerTitle);
                // The same body is parsed again as a StatusResponse to read its error code; for
                // errCode "52015" the subheader becomes the override_52015 text plus " (", the
                // umb_err_code_message text, " 52015)".
                StatusResponse statusResponse = gson.fromJson(resultStr, StatusResponse.class);
                if (statusResponse == null)
                {
                    // an empty response body leaves the generic failed layout as it is
                }
                else if ("52015".equals(statusResponse.getErrCode()))
                {
                    TextView errMessageOverride = ((TextView)findViewById(R.id.payment_failed_subheader_label));

                    errMessageOverride.setText(getResources().getString(R.string.umb_err_message_override_52015) + " (" + getResources().getString(R.string.umb_err_code_message) + " " + statusResponse.getErrCode() + ")");
                }
                else if ("52019".equals(statusResponse.getErrCode()))
                {
                    TextView errMessageOverride = ((TextView)findViewById(R.id.payment_failed_subheader_label));
                    errMessageOverride.setText(getResources().getString(R.string.umb_err_message_override_52019) + " (" + getResources().getString(R.string.umb_err_code_message) + " " + statusResponse.getErrCode() + ")");
                }
                else
                {
                    // Any error code other than 52015 and 52019 gets the generic message with the
                    // code appended.
                    TextView errMessageOverride = ((TextView)findViewById(R.id.payment_failed_subheader_label));
                    errMessageOverride.setText(getResources().getString(R.string.umb_generic_err_message) + " (" + getResources().getString(R.string.umb_err_code_message) + " " + statusResponse.getErrCode() + ")");
                }
            }

        }
        catch (JsonSyntaxException e)
        {
            // The body could not be read as a BillPaymentResponse; the review layout was already
            // hidden by the submit click, so only these two layouts change.
            reviewSubmittingLayout.setVisibility(View.GONE);
            reviewPaymentFailedLayout.setVisibility(View.VISIBLE);
            ActionBar bar = getSupportActionBar();
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            StatusResponse statusResponse = null;
            try
            {
                // This second parse can fail the same way, so it is guarded separately and leaves
                // statusResponse null.
                statusResponse = gson.fromJson(resultStr, StatusResponse.class);
            }
            catch (JsonSyntaxException notJson)
            {
                // a body that is not JSON at all, e.g. an HTML error page, keeps the generic text
            }
            // The generic message with code replaces the subheader only when the body parsed as a
            // StatusResponse.
            if (statusResponse != null)
            {
                TextView failedSubHeader = (TextView)findViewById(R.id.payment_failed_subheader_label);
                failedSubHeader.setText(getResources().getString(R.string.umb_generic_err_message) + " (" + getResources().getString(R.string.umb_err_code_message) + " " + statusResponse.getErrCode() + ")");
            }
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * Titles on this screen are set directly on the action bar.
     */
    @Override
    public void changeTitle(String title)
    {

    }

}
