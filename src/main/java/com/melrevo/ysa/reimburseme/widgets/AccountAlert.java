/*
 * Shows a banner that summarises the alerts held by the Person singleton in three lists: action,
 * info and status. populateAlertComponent recounts the lists and hides the view when all are
 * empty. Otherwise it shows a count when there are several alerts, or the label when there is one,
 * and turns grey unless an action alert is involved. getAlert and alertHasLink expose that single
 * alert so a caller can react to a tap, and both reflect only the last populateAlertComponent
 * call.
 */
package com.melrevo.ysa.reimburseme.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.enums.AlertTypes;
import com.melrevo.ysa.reimburseme.model.Alert;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.CommonUtil;

public class AccountAlert extends RelativeLayout {

    private Alert mDisplayAlert;
    private int mAlertCount;

    public AccountAlert(final Context context, final AttributeSet attr) {
        super(context, attr);
        int alertCount = 0;
        alertCount += Person.getInstance().getActionAlerts().size();
        alertCount += Person.getInstance().getInfoAlerts().size();
        alertCount += Person.getInstance().getStatusAlerts().size();
        // With no alerts the layout is not inflated and the view stays empty; a later
        // populateAlertComponent inflates it if alerts have arrived since.
        if (alertCount == 0) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) this
                .getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_alert, this, true);
        populateAlertComponent();
    }

    public int getAlertCount() {
        return mAlertCount;
    }

    /**
     * True only when a single alert is shown and its type is a non-empty name, other than NA with
     * case ignored, that CommonUtil.isInEnum finds in AlertTypes; with several alerts
     * mDisplayAlert is null, so the result is false.
     */
    public boolean alertHasLink() {
        if (mDisplayAlert != null && mDisplayAlert.getType() != null && mDisplayAlert.getType().length() > 0) {
            if (AlertTypes.NA.toString().equalsIgnoreCase(mDisplayAlert.getType().toString())) {
                return false;
            }

            if (CommonUtil.isInEnum(mDisplayAlert.getType(), AlertTypes.class)) {
                return true;
            }

        }
        return false;
    }

    public Alert getAlert() {
        return mDisplayAlert;
    }

    public void populateAlertComponent() {
        Person person = Person.getInstance();
        // Reset first, so a refresh that now finds several alerts, or none, does not leave the
        // previous single alert behind.
        mDisplayAlert = null;
        mAlertCount = 0;

        mAlertCount += person.getActionAlerts().size();
        mAlertCount += person.getInfoAlerts().size();
        mAlertCount += person.getStatusAlerts().size();
        // With no alerts the widget shows nothing, as when it was created without any.
        setVisibility(mAlertCount == 0 ? View.GONE : View.VISIBLE);
        if (mAlertCount == 0) {
            return;
        }
        // Created without alerts, the widget has no layout yet.
        if (findViewById(R.id.alerts_component) == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.account_alert, this, true);
        }
        RelativeLayout componentLayout = (RelativeLayout) this.findViewById(R.id.alerts_component);
        TextView textView = (TextView) findViewById(R.id.message);
        TextView alertCountView = (TextView) findViewById(R.id.alert_count);
        ImageView alert = (ImageView) this.findViewById(R.id.alert);
        ImageView info = (ImageView) this.findViewById(R.id.alert_info);
        // A refresh starts from the layout's red styling and shown count; the cases below grey or
        // hide them.
        componentLayout.setBackgroundColor(getResources().getColor(R.color.aon_red));
        textView.setBackgroundDrawable(null);
        alertCountView.setVisibility(View.VISIBLE);

        if (mAlertCount > 1) {
            // set number of alerts
            textView.setText(getContext().getString(R.string.alerts));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
            alertCountView.setText(Integer.toString(mAlertCount));
            // Red is kept whenever any action alert is among them; for example, two info alerts
            // turn grey, while one action alert plus one status alert stay red.
            if (person.getActionAlerts().size() == 0) {
                // set other backgrounds to shade of grey
                textView
                        .setBackgroundColor(getResources().getColor(
                                R.color.medium_gray));
                componentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_rounded_bottom));
            }
        } else {
            // display the only alert
            if (person.getActionAlerts().size() > 0) {
                mDisplayAlert = person.getActionAlerts().get(0);
            } else if (person.getInfoAlerts().size() > 0) {
                mDisplayAlert = person.getInfoAlerts().get(0);
                componentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_rounded_bottom));
                textView
                        .setBackgroundColor(getResources().getColor(
                                R.color.medium_gray));
            } else if (person.getStatusAlerts().size() > 0) {
                mDisplayAlert = person.getStatusAlerts().get(0);
                componentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_rounded_bottom));
                textView
                        .setBackgroundColor(getResources().getColor(
                                R.color.medium_gray));
            }
            // set message display from alert
            textView.setText(mDisplayAlert.getLabel() == null ? "" : mDisplayAlert.getLabel());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
            // The single alert's label takes the place of the count, so the count view is hidden.
            alertCountView.setVisibility(View.GONE);
        }
    }
}
