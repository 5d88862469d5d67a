/*
 * Presents the action, info and status alerts of the Person singleton as one list, in that order.
 * The three collections are fetched once in the constructor. getCount sums their sizes, and
 * getItem maps a flat position into the right collection. isEnabled decides from the alert type
 * whether a row is clickable. getView uses that result to show or hide the detail arrow, and uses
 * the position to choose the danger or checkmark icon.
 */
package com.melrevo.ysa.reimburseme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.enums.AlertTypes;
import com.melrevo.ysa.reimburseme.model.Alert;
import com.melrevo.ysa.reimburseme.model.AlertCollection;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The ListAdapter for Alerts.
 * 
 */
public class AlertListAdapter extends ArrayAdapter<Alert>
{
    AlertCollection action;
    AlertCollection info;
    AlertCollection status;
    int resource;
    List<Alert> combined;

    public AlertListAdapter(Context context, int textViewResourceId)
    {
        super(context, textViewResourceId);
        this.resource = textViewResourceId;
        // The collections are read when the adapter is constructed, and getItem and getCount use
        // these references afterwards.
        action = Person.getInstance().getActionAlerts();
        info = Person.getInstance().getInfoAlerts();
        status = Person.getInstance().getStatusAlerts();
        combined = new ArrayList<Alert>(action);
        combined.addAll(info);
        combined.addAll(status);
    }

    @Override
    public int getCount()
    {
        return status.size()+info.size()+action.size();
    }

    @Override
    public Alert getItem(int position)
    {
        // With 2 action, 3 info and 1 status alerts, position 1 is action 1, position 4 is info
        // 4-2=2, and position 5 is status 5-2-3=0.
        if(position < action.size())
        {
            return action.get(position);
        }
        else if(position < action.size()+info.size())
        {
            return info.get(position-action.size());
        }
        else
        {
            return status.get(position-action.size()-info.size());
        }
    }

    @Override
    public boolean isEnabled(final int position)
    {
        Alert alert = getItem(position);
        // A null or empty type makes the row disabled.
        if(alert.getType()==null || alert.getType().length()<=0)
        {
            return false;
        }
        // The NA type is compared ignoring case, so a lower-case na is disabled too.
        if(AlertTypes.NA.toString().equalsIgnoreCase(getItem(position).getType().toString()))
        {
            return false;
        }
        
        // Any type that CommonUtil does not find among the AlertTypes constants is also disabled.
        if(!CommonUtil.isInEnum(alert.getType(), AlertTypes.class))
        {
            return false;
        }
        
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final Alert alert = getItem(position);
        View v = convertView;
        if(v == null)
        {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout's root view itself becomes the row.
            v = vi.inflate(resource, null);
        }
        ImageView alertImageView = (ImageView)v.findViewById(R.id.alertImage);
        ImageView alertInfoImageView = (ImageView)v.findViewById(R.id.alert_info);
        TextView messageTextView = (TextView)v.findViewById(R.id.message);

        if(isEnabled(position))
        {
            // Only types not starting with INFO get the more arrow here; INFO types keep whatever
            // image the view already has.
            if(!getItem(position).getType().startsWith("INFO"))
            {
                alertInfoImageView.setImageResource(R.drawable.ic_list_more);
            }

            alertInfoImageView.setVisibility(ImageView.VISIBLE);
        }
        else
        {
            // A recycled row may come from an enabled alert and still show the arrow.
            alertInfoImageView.setVisibility(ImageView.INVISIBLE);
        }
        // Positions inside the action range get the danger icon; info and status alerts both get
        // the green checkmark.
        if (position < action.size())
        {
            alertImageView.setImageResource(R.drawable.ic_danger);
        }
        else
        {
            alertImageView.setImageResource(R.drawable.green_checkmark);
        }

        messageTextView.setText(alert.getLabel());

        return v;
    }
}
