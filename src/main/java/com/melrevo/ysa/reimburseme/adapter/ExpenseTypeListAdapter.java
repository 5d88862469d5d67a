/*
 * Shows service types in a list, one row per ServiceType, with each item's label in the
 * android.R.id.text1 view. The ServiceTypeCollection passed in is both handed to ArrayAdapter and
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

import com.melrevo.ysa.reimburseme.model.ServiceType;
import com.melrevo.ysa.reimburseme.model.ServiceTypeCollection;

public class ExpenseTypeListAdapter extends ArrayAdapter<ServiceType>
{
    ServiceTypeCollection items;
    int resource;

    public ExpenseTypeListAdapter(Context context, int textViewResourceId, ServiceTypeCollection serviceTypeItems)
    {
        // Passing the collection to the superclass requires ServiceTypeCollection to be a List of
        // ServiceType.
        super(context, textViewResourceId, serviceTypeItems);
        this.resource = textViewResourceId;
        this.items = serviceTypeItems;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public ServiceType getItem(int position)
    {
        return items.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int,android.view.View,android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LinearLayout LLview;
        ServiceType item = getItem(position);

        if(convertView == null)
        {
            LLview = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(inflater);
            // The layout is attached as a child of the new LinearLayout, so findViewById on the
            // wrapper reaches its views.
            vi.inflate(resource, LLview, true);
        }
        else
        {
            if(!(convertView instanceof LinearLayout))
            {
                // Every row this adapter creates is a LinearLayout, so this only fires for a view
                // it did not make.
                throw new ClassCastException("ExpenseTypeListAdapter, was expecting a LinearLayout but received a "
                        + convertView.getClass());
            }
            LLview = (LinearLayout)convertView;
        }

        // The row layout must contain a TextView with the platform id text1.
        TextView llTV2 = (TextView)LLview.findViewById(android.R.id.text1);
        llTV2.setText(item.getLabel());

        return LLview;
    }
}
