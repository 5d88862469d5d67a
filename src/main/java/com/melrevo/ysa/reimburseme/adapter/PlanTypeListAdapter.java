/*
 * Shows each PlanAttribute of a PlanAttributeCollection as one text row, reading count and items
 * straight from the collection kept at construction. getView reuses a recycled LinearLayout or
 * inflates a fresh one, then writes the plan type label into the layout's text view.
 */
package com.melrevo.ysa.reimburseme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.model.PlanAttribute;
import com.melrevo.ysa.reimburseme.model.PlanAttributeCollection;

public class PlanTypeListAdapter extends ArrayAdapter<PlanAttribute> {
    int resource;
    PlanAttributeCollection items;


    public PlanTypeListAdapter(Context context, int resource, PlanAttributeCollection items) {
        super(context, resource, items);
        this.resource = resource;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PlanAttribute getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PlanAttribute item = getItem(position);
        LinearLayout view;

        if (convertView == null)
        {
            // Inflating into a new LinearLayout wrapper keeps every row created here a
            // LinearLayout, which matches the type check applied to recycled views below.
            view = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li;
            li = (LayoutInflater) getContext().getSystemService(inflater);
            li.inflate(resource, view, true);
        }
        else
        {
            if (!(convertView instanceof LinearLayout)) {
                throw new ClassCastException("PlanTypeListAdapter, was expecting a LinearLayout but received a "
                        + convertView.getClass());
            }

            view = (LinearLayout) convertView;
        }

        // Uses the platform id android.R.id.text1, so the resource layout must define a TextView
        // with that id.
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        text.setText(item.getPlanTypeLabel());

        return view;
    }



}
