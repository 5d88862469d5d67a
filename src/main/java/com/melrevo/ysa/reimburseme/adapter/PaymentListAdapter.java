/*
 * Binds a PaymentCollection to list rows. The collection passed to the constructor is kept in
 * items, and getCount and getItem read items directly, so row count and row content come from the
 * same collection. getView reuses a recycled LinearLayout or inflates resource into a new one. It
 * then fills the header, subheader, subtext and amount views from the Payment at that position.
 * Every row reports itself as disabled, so payments are shown but cannot be selected.
 */
package com.melrevo.ysa.reimburseme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.model.Payment;
import com.melrevo.ysa.reimburseme.model.PaymentCollection;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;

public class PaymentListAdapter extends ArrayAdapter<Payment> {
    /**
     * Layout resource inflated into each new row. It must contain the header, subheader,
     * subtext_normal and amount views, or findViewById returns null and the setText calls fail.
     */
    int resource;
    PaymentCollection items;

    public PaymentListAdapter(Context context, int resource, PaymentCollection items) {
        super(context, resource, items);
        this.resource = resource;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Payment getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Payment item = getItem(position);

        LinearLayout view;
        if (convertView == null)
        {
            // The inflated layout is attached under a new LinearLayout wrapper, so every row this
            // adapter creates is a LinearLayout. That is what lets the recycled-view branch below
            // insist on one.
            view = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li;
            li = (LayoutInflater) getContext().getSystemService(inflater);
            li.inflate(resource, view, true);
        }
        else
        {
            if (!(convertView instanceof LinearLayout)) {
                throw new ClassCastException("PaymentListAdapter, was expecting a LinearLayout but received a "
                        + convertView.getClass());
            }

            view = (LinearLayout) convertView;
        }

        TextView header = (TextView) view.findViewById(R.id.header);
        TextView subheader = (TextView) view.findViewById(R.id.subheader);
        TextView subtext = (TextView) view.findViewById(R.id.subtext_normal);
        TextView amount = (TextView) view.findViewById(R.id.amount);

        header.setText(item.getType());
        
        subheader.setText(item.getStatus());
        subtext.setText("Last updated: " + DateUtil.formatAsDate(item.getDate()));
        amount.setText(CurrencyUtil.formatAsCurrency(item.getAmount()));

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
