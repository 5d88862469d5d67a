/*
 * Shows payee destinations in a list, one row per entry. Each row gives the payee name, and below
 * it the account nickname with a masked account number in parentheses. getView inflates a new row
 * on every call.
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
import com.melrevo.ysa.reimburseme.model.PayeeAcctViewSelectInfo;
import com.melrevo.ysa.reimburseme.util.CreditCardUtil;

import java.util.List;

/**
 * The ListAdapter for Payee Destination List
 * 
 */
public class PayeeListAdapter extends ArrayAdapter<PayeeAcctViewSelectInfo>
{
    List<PayeeAcctViewSelectInfo> items;
    int resource;

    public PayeeListAdapter(Context context, int textViewResourceId, List<PayeeAcctViewSelectInfo> payeeItems)
    {
        // No list is passed to the superclass, so the payees live only in the items field, and
        // getCount and getItem must read that field for any row to appear.
        super(context, textViewResourceId);
        this.resource = textViewResourceId;
        this.items = payeeItems;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public PayeeAcctViewSelectInfo getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LinearLayout LLview;
        PayeeAcctViewSelectInfo payee = getItem(position);

        // A new wrapper is inflated on every call; convertView is never reused.
        LLview = new LinearLayout(getContext());
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(inflater);
        vi.inflate(resource, LLview, true);

        TextView payName = (TextView)LLview.findViewById(R.id.payee_name);
        payName.setText(payee.getPayeeName());

        TextView payAcctName = (TextView)LLview.findViewById(R.id.payee_nickname_acct);
        // Built as nickname, a space, then the account number masked by CreditCardUtil with 4 as
        // its argument, inside parentheses.
        payAcctName.setText(payee.getPayeeAccountNickName() + " (" + CreditCardUtil.maskNumberWithStars(payee.getPayeeAccount(), 4) + ")");

        return LLview;
    }
}
