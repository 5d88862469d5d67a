package com.melrevo.ysa.reimburseme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melrevo.ysa.reimburseme.activity.DirectDepositAdd;
import com.melrevo.ysa.reimburseme.activity.HsaAccountLanding;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.AnalyticsUtil;
import com.melrevo.ysa.reimburseme.util.CommonUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Base activity for screens that report page views and enforce an idle timeout. onPause stamps the
 * session time, onResume opens SessionExpired after 30 or more minutes away, and onStop ends the
 * analytics session. It also hosts the shared alert dialogs.
 */
public class AnalyticsActivity extends AppCompatActivity {

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.dispatch(this);
        Person person = Person.getInstance();
        if (person != null) {
            // The time is stamped on every pause, so the next onResume measures only the time
            // spent away from these screens.
            person.setSessionTime(DateUtil.getCurrentDate());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Person person = Person.getInstance();
        if (null != person) {
            // The gap in milliseconds becomes whole seconds, then integer division by 60 drops the
            // remainder. So 1,799 s gives 29 and the session stays, while 1,800 s gives 30 and
            // expires. The cast applies before the division.
            int dificult = (int) TimeUnit.MILLISECONDS.toSeconds(Calendar.getInstance().getTimeInMillis() - Person.getInstance().getSessionTime().getTime()) / 60;
            if (dificult >= 30) {
                // This activity is not finished here; SessionExpired is started on top of it.
                Intent passContext = new Intent(AnalyticsActivity.this, SessionExpired.class);
                startActivity(passContext);

            }

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsUtil.stopSession(this);
    }

    public void trackPageView(String pageName) {
        AnalyticsUtil.trackPageView(this,pageName);
    }
    /**
     * This method shows the alert popup dialog when no titile
     * message is available. It needs context of the activity to
     * query the UI components to be updated with title and
     * content messages.
     *
     * @param hostContext - this needs to be of the Context of the Activity
     *                    it can be safety cast into have the UI components which requires to updated
     *                    with alert dialog
     * @param message     - dialog message
     */
    public  void showMessage(String message,Object hostContext) {
        // The title is null, so the dialog shows no title.
        showMessage(null, message, hostContext);
    }

    /**
     * This method shows the alert popup dialog when no titile
     * message is available. It needs context of the activity to
     * query the UI components to be updated with title and
     * content messages.
     *
     * @param hostContext - this needs to be of the Context of the Activity
     *                    it can be safety cast into have the UI components which requires to updated
     *                    with alert dialog
     * @param message     - dialog message
     */
    public  void showMessageAndGoBack(String message,Object hostContext) {
        showMessageAndGoBack(null, message, hostContext);
    }


    /**
     * This method shows the alert popup dialog with an optional
     * title. It needs context of the activity to
     * query the UI components to be updated with title and
     * content messages.
     *
     * @param title       - this is title of the alert popup which needs to be set
     * @param hostContext - this needs to be of the Context of the Activity
     *                    it can be safety cast into have the UI components which requires to updated
     *                    with alert dialog
     * @param message     - dialog message
     */
    public  void showMessage(String title, String message, Object hostContext) {

        // hostContext must be a Context; otherwise this cast throws ClassCastException before any
        // dialog is built.
        Context context = (Context) hostContext;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
                android.R.style.Theme_Material_Light_Dialog_Alert);
        /**
         * AlertDialog.Builder(android.content.Context context, int themeResId)
         */
        alertDialogBuilder.setCancelable(false);
        if (title != null) {
            alertDialogBuilder.setTitle(title);
        }

        TextView myMsg = new TextView(context);
        // The leading and trailing newlines leave a blank line above and below the message inside
        // the dialog.
        String hmessage = "\n" + message + "\n";
        myMsg.setText(hmessage);
        myMsg.setTextSize(16f);
        // The color is read from this activity's resources, not from hostContext.
        myMsg.setTextColor(this.getResources().getColor(R.color.deep_gray));
        // These padding values are pixels, so the visible margin changes with screen density.
        myMsg.setPadding(42, 0, 36, 0);
        alertDialogBuilder.setView(myMsg);

        alertDialogBuilder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // the dialog only needs to close
                    }
                });



        /**
         * Create an instance of alert popup with above set properties and then
         * show it
         */
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }



    /**
     * This method shows the alert popup dialog with an optional
     * title and opens the accounts screen when OK is tapped. It needs
     * context of the activity to query the UI components to be updated
     * with title and content messages.
     *
     * @param title       - this is title of the alert popup which needs to be set
     * @param hostContext - this needs to be of the Context of the Activity
     *                    it can be safety cast into have the UI components which requires to updated
     *                    with alert dialog
     * @param message     - dialog message
     */
    public  void showMessageAndGoBack(String title, String message, Object hostContext) {

        Context context = (Context) hostContext;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
                android.R.style.Theme_Material_Light_Dialog_Alert);
        /**
         * AlertDialog.Builder(android.content.Context context, int themeResId)
         */
        alertDialogBuilder.setCancelable(false);
        if (title != null) {
            alertDialogBuilder.setTitle(title);
        }

        final TextView myMsg = new TextView(context);
        String hmessage = "\n" + message + "\n";
        myMsg.setText(hmessage);
        myMsg.setTextSize(16f);
        myMsg.setTextColor(this.getResources().getColor(R.color.deep_gray));
        myMsg.setPadding(36, 0, 36, 0);
        alertDialogBuilder.setView(myMsg);

        alertDialogBuilder.setPositiveButton(R.string.ok,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The intent is built from the application context but started from this
                        // activity, and the host is not finished, so it stays under the accounts
                        // screen.
                        Intent intent= new Intent(myMsg.getContext().getApplicationContext(),FragmentHost.class);
                        intent.putExtra("show_fragment","accounts");
                        startActivity(intent);
                    }
                });


        /**
         * Create an instance of alert popup with above set properties and then
         * show it
         */
            AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * This method shows the alert popup dialog when cancel action is performed
     * title, mesage and positive and negative funcitons can be set using this
     * popup. It need context of the activity to query the UI components to be updated
     * with title and content messages.
     *
     * @param hostContext - this needs to be of the Context of the Activity
     *                    it can be safety cast into have the UI components which requires to updated
     *                    with alert dialog
     */

    public void showCancelMessage(Object hostContext) {
        // Yes leads to the accounts fragment in FragmentHost, and Transfer payment or review hosts
        // are then finished.
        showCancelMessage(hostContext, true,true,"accounts");
    }

    /**
     * This method shows the alert popup dialog when cancel action is performed
     * title, mesage and positive and negative funcitons can be set using this
     * popup. It need context of the activity to query the UI components to be updated
     * with title and content messages.
     *
     * @param hostContext - this needs to be of the Context of the Activity
     *                    it can be safety cast into have the UI components which requires to updated
     *                    with alert dialog
     */
    public void showCancelMessage(Object hostContext, boolean positiveFlag) {
        // No page name is given and isFragment is false, so the positive button follows whatever
        // the full overload decides for a null page name.
        showCancelMessage(hostContext, positiveFlag,false, null);
    }
    /**
     * This method shows the alert popup dialog when cancel action is performed
     * title, mesage and positive and negative funcitons can be set using this
     * popup. It need context of the activity to query the UI components to be updated
     * with title and content messages.
     *
     * @param hostContext  - this needs to be of the Context of the Activity
     *                     it can be safety cast into have the UI components which requires to updated
     *                     with alert dialog
     * @param positionFlag - if this is true and a page name is given, the positive button navigates to
     *                     that page; otherwise it only finishes the host activity
     */
    public void showCancelMessage(Object hostContext, boolean positionFlag, boolean isFragment, final String data) {

        Context context = (Context) hostContext;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
                android.R.style.Theme_Material_Light_Dialog_Alert);
        /**
         * AlertDialog.Builder(android.content.Context context, int themeResId)
         */
        alertDialogBuilder.setCancelable(false);
        final TextView myMsg = new TextView(context);
        String hmessage = "\n" + this.getString(R.string.tf_lose_all_info) + "\n";
        myMsg.setText(hmessage);
        myMsg.setTextSize(16f);
        myMsg.setTextColor(this.getResources().getColor(R.color.deep_gray));
        myMsg.setPadding(65, 0, 0, 0);
        alertDialogBuilder.setTitle(this.getString(R.string.tf_sure_want_cancel));
        alertDialogBuilder.setView(myMsg);

        alertDialogBuilder.setNegativeButton(this.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // No closes the dialog and leaves the host screen as it was.
                        dialog.cancel();

                    }
                });

        // Yes navigates only when positionFlag is true and data passes
        // CommonUtil.nullValidationString; otherwise yes just finishes certain host types. When
        // isFragment is false, the navigating branch calls data.equalsIgnoreCase, so data must be
        // non-null whenever this check passes.
        if (positionFlag && CommonUtil.nullValidationString(data)) {
            alertDialogBuilder.setPositiveButton(R.string.yes,
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            /**
                             * when user clicks yes button, open the requested page and finish
                             * the current transfer screen
                             */

                            if (isFragment) {
                                Intent intent = new Intent(myMsg.getContext().getApplicationContext(), FragmentHost.class);
                                intent.putExtra("show_fragment", data);
                                startActivity(intent);
                            } else if (data.equalsIgnoreCase("overpayment")) {
                                Intent i = new Intent(myMsg.getContext().getApplicationContext(), Overpayments.class);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            } else if (data.equalsIgnoreCase("oprecovery_options")) {
                                Intent oprIntent = new Intent(myMsg.getContext().getApplicationContext(), OPRecoveryOptsActivity.class);
                                oprIntent.addCategory(Intent.CATEGORY_HOME);
                                oprIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                oprIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(oprIntent);
                            } else if (data.equalsIgnoreCase("hsalanding")) {
                                Intent intent = new Intent(myMsg.getContext().getApplicationContext(), HsaAccountLanding.class);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(myMsg.getContext().getApplicationContext(), FragmentHost.class);
                                intent.putExtra("show_fragment", "accounts");
                                startActivity(intent);
                            }

                            // Only TransferFundsPayment and TransferFundsReview hosts are finished
                            // after navigating; any other host stays open under the new screen.
                            if (hostContext instanceof TransferFundsPayment) {
                                ((TransferFundsPayment) hostContext).finish();
                            } else if (hostContext instanceof TransferFundsReview) {
                                ((TransferFundsReview) hostContext).finish();
                            }

                        }
                    });
        } else {
            alertDialogBuilder.setPositiveButton(R.string.yes,
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Only these three host types are finished; for any other host, yes
                            // simply closes the dialog.
                            if(hostContext instanceof DirectDepositAdd){
                                ((DirectDepositAdd) hostContext).finish();
                            } else if (hostContext instanceof TransferFunds) {
                                ((TransferFunds) hostContext).finish();
                            } else if (hostContext instanceof GetReimbursedForm) {
                                ((GetReimbursedForm)hostContext).finish();
                            }

                        }
                    });
        }


        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * Requires a support action bar with a custom view set. If that view has no custom_title
     * TextView, the title is left unchanged.
     */
    public void changeTitle(String title) {
        ActionBar supportActionBar = getSupportActionBar();
        View cView = supportActionBar.getCustomView();
        TextView textTitle = (TextView) cView.findViewById(R.id.custom_title);
        if (textTitle != null) {
            textTitle.setText(title);
        }
    }
}
