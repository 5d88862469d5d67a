/*
 * Shows clients in a list, one row per Client, with the client name in the android.R.id.text1
 * view. The ClientCollection passed in is kept in a field, which getCount, getItem and getView
 * read. Callers can also get that collection back or look a client up by name through it. Rows are
 * recycled when they are LinearLayouts.
 */
package com.melrevo.ysa.reimburseme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.model.Client;
import com.melrevo.ysa.reimburseme.model.ClientCollection;

/**
 * The ListAdapter for Clients.
 * 
 */
public class ClientListAdapter extends ArrayAdapter<Client>
{
    ClientCollection items;
    int resource;

    public ClientListAdapter(Context context, int textViewResourceId, ClientCollection clntItems)
    {
        super(context, textViewResourceId, clntItems);
        this.resource = textViewResourceId;
        this.items = clntItems;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Client getItem(int position)
    {
        return items.get(position);
    }

    /**
     * Returns the same collection object the adapter reads, not a copy, so changes made through it
     * change the rows.
     */
    public ClientCollection getItems()
    {
        return items;
    }
    
    public Client findClientByName(String name)
    {
    	// Delegates the lookup to ClientCollection.findClientByName.
    	return items.findClientByName(name);
    }
    
    public boolean containsClient(String name) 
    {
    	// A client counts as present when the collection's lookup returns a non-null client for
    	// the name.
    	if (null == items.findClientByName(name))
    	{
    		return false;
    	}
    	return true;
    }
    

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LinearLayout LLview;
        Client clnt = getItem(position);

        if(convertView == null)
        {
            LLview = new LinearLayout(getContext());
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating into the new LinearLayout keeps every row built here a LinearLayout, which
            // the recycling check below relies on.
            vi.inflate(resource, LLview, true);
        }
        else
        {
            if(!(convertView instanceof LinearLayout))
            {
                // Only a view that this adapter did not create can fail this check.
                throw new ClassCastException("ClientListAdapter, was expecting a LinearLayout but received a " + convertView.getClass());
            }
            LLview = (LinearLayout)convertView;
        }

        // The row layout must contain a TextView with the platform id text1.
        TextView llTV2 = (TextView)LLview.findViewById(android.R.id.text1);
        llTV2.setText(clnt.getClientName());

        return LLview;
    }
}
