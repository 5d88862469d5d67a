/*
 * Shows claims in a list, one row per Claim. Each row gives the provider, the service date or
 * range, the status and the requested amount, plus an icon by the date for some source codes.
 * getView inflates a new row on every call, so nothing set on an earlier row can carry over. Two
 * scan methods report whether any claim in the collection came from a debit card or a health plan.
 */
package com.melrevo.ysa.reimburseme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.enums.ClaimSource;
import com.melrevo.ysa.reimburseme.model.Claim;
import com.melrevo.ysa.reimburseme.model.ClaimCollection;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;

/**
 * The ListAdapter for Claims.
 * 
 */
public class ClaimListAdapter extends ArrayAdapter<Claim>
{
    ClaimCollection items;
    int resource;

    public ClaimListAdapter(Context context, int textViewResourceId, ClaimCollection claimItems)
    {
        super(context, textViewResourceId, claimItems);
        this.resource = textViewResourceId;
        this.items = claimItems;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Claim getItem(int position)
    {
        return items.get(position);
    }
    
    /**
     * Returns true at the first claim whose source code equals the DEBIT_CARD source, and false
     * when there is none or the collection is empty.
     */
    public boolean hasDebitCardClaim()
    {
        for(Claim claim: items)
        {
            if(claim.getClaimSourceCode().equals(ClaimSource.DEBIT_CARD.getSource()))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Same scan as above, but matching the HEALTH_PLAN source code.
     */
    public boolean hasHealthFeedClaim()
    {
        for(Claim claim: items)
        {
            if(claim.getClaimSourceCode().equals(ClaimSource.HEALTH_PLAN.getSource()))
            {
                return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final LinearLayout LLview;
        
        Claim claim = getItem(position);

        // convertView is ignored and a new row is inflated each time, which matters below: the
        // icon is only ever made visible and the amount only ever turned red, with no code that
        // undoes either.
        LLview = new LinearLayout(getContext());
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(inflater);
        vi.inflate(resource, LLview, true);
        

        TextView providerView = (TextView)LLview.findViewById(R.id.claim_header);
        TextView dateView = (TextView)LLview.findViewById(R.id.claim_date);
        TextView amountView = (TextView)LLview.findViewById(R.id.amount);
        TextView statusView = (TextView)LLview.findViewById(R.id.claim_status);
        ImageView claimIcon = (ImageView)LLview.findViewById(R.id.claim_icon);

        providerView.setText(claim.getProviderName());
        dateView.setText(getServiceDate(claim));
        // Only the literal codes C and HP get a drawable to the left of the date, with 5 pixels of
        // padding; other codes show the date alone.
        if(claim.getClaimSourceCode().equals("C"))
        {
            dateView.setCompoundDrawablePadding(5);
            dateView.setCompoundDrawablesWithIntrinsicBounds(parent.getResources().getDrawable(R.drawable.ysacard), null, null, null);
        }
        else if(claim.getClaimSourceCode().equals("HP"))
        {
            dateView.setCompoundDrawablePadding(5);
            dateView.setCompoundDrawablesWithIntrinsicBounds(parent.getResources().getDrawable(R.drawable.ysa_healthplan_light), null, null, null);
        }

        // The claim icon shows for a denied claim, a claim needing a receipt, or one with a
        // non-null remaining amount above zero; otherwise it keeps the layout's own visibility.
        if(claim.isClaimDenied() || claim.isReceiptRequired())
        {
            claimIcon.setVisibility(ImageView.VISIBLE);
        }
        else if(claim.getRemainingOpmtAt() != null && claim.getRemainingOpmtAt() > 0)
        {
            claimIcon.setVisibility(ImageView.VISIBLE);
        }
            
        statusView.setText(claim.getStatus());
        amountView.setText(CurrencyUtil.formatAsCurrency(claim.getRequestAmount()));

        // If it's a negative amount, move to a special text color
        if(claim.getRequestAmount() < 0)
        {
            amountView.setTextColor(LLview.getResources().getColor(R.color.aon_red));
        }

        return LLview;
    }

    private String getServiceDate(Claim claim)
    {
        // Builds the begin date and appends " to " and the end date only when the end date is
        // present and differs from the date made by createDate(1800, 1, 1). Any other end date
        // gives a result of the form begin to end.
        StringBuilder builder = new StringBuilder(DateUtil.formatAsDate(claim.getServiceBeginDate()));
        if(claim.getServiceEndDate()!= null && !claim.getServiceEndDate().equals(DateUtil.createDate(1800, 1, 1)))
        {
            builder.append(" to ");
            builder.append(DateUtil.formatAsDate(claim.getServiceEndDate()));
        }
        return builder.toString();
    }
}
