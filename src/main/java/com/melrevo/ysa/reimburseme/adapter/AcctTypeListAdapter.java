/*
 * Shows account types in a list, one row per item, with each AccountType's label in the
 * android.R.id.text1 view. The AccountTypeCollection passed in is both handed to ArrayAdapter and
 * kept in a field, and getCount, getItem and getView read that field. Rows are recycled when they
 * are LinearLayouts.
 */
package com.melrevo.ysa.reimburseme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.model.AccountType;
import com.melrevo.ysa.reimburseme.model.AccountTypeCollection;

/**
 * The ListAdapter for Account Types.
 * 
 */
public class AcctTypeListAdapter extends ArrayAdapter<AccountType>
{
    AccountTypeCollection items;
    int resource;

    public AcctTypeListAdapter(Context context, int textViewResourceId, AccountTypeCollection acctTypeItems)
    {
        // Passing the collection to the superclass requires AccountTypeCollection to be a List of
        // AccountType.
        super(context, textViewResourceId, acctTypeItems);
        this.resource = textViewResourceId;
        this.items = acctTypeItems;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public AccountType getItem(int position)
    {
        return items.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LinearLayout LLview;
        AccountType item = getItem(position);

        if(convertView == null)
        {
            LLview = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(inflater);
            // The layout is attached as a child of the new LinearLayout, so findViewById on the
            // wrapper reaches the views inside it.
            vi.inflate(resource, LLview, true);
        }
        else
        {
            if(!(convertView instanceof LinearLayout))
            {
                // A recycled view that is not a LinearLayout cannot come from this adapter,
                // because every row it creates is a LinearLayout wrapper.
                throw new ClassCastException("PlanTypeListAdapter, was expecting a LinearLayout but received a " + convertView.getClass());
            }
            LLview = (LinearLayout)convertView;
        }

        // The row layout must contain a TextView with the platform id text1, or setText fails on
        // null.
        TextView llTV2 = (TextView)LLview.findViewById(android.R.id.text1);
        llTV2.setText(item.getLabel());

        return LLview;
    }
}
