/*
 * Builds one list row per Account. getView reuses or inflates a LinearLayout row, then fills in
 * the header, subheader, due-date line and balance from the Account at that position. The generic
 * texts are set first, and the HSA and HSAIA branches at the end overwrite some of them, so their
 * order matters. getCount and getItem read the AccountCollection given to the constructor
 * directly, and a null collection gives an empty list.
 */
package com.melrevo.ysa.reimburseme.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.enums.PlanType;
import com.melrevo.ysa.reimburseme.model.Account;
import com.melrevo.ysa.reimburseme.model.AccountCollection;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;

/**
 * The ListAdapter for Accounts.
 * 
 */
public class AccountListAdapter extends ArrayAdapter<Account>
{
    AccountCollection items;
    int resource;

    public AccountListAdapter(Context context, int textViewResourceId, AccountCollection acctItems)
    {
        super(context, textViewResourceId, acctItems);
        this.resource = textViewResourceId;
        this.items = acctItems;
    }

    @Override
    public int getCount()
    {
        // A null collection counts as zero rows, so the list never calls getItem, which would
        // dereference items.
        return items != null ? items.size() : 0;
    }

    @Override
    public Account getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public boolean isEnabled(final int position)
    {
        // Defers to the base adapter, so this class adds no rule of its own for which rows are
        // clickable.
        return super.isEnabled(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int,android.view.View,android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LinearLayout LLview;
        final Account acct = getItem(position);

        if(convertView == null)
        {
            LLview = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(inflater);
            // Attaching the inflated layout to the new LinearLayout makes every row this adapter
            // creates a LinearLayout, which is what the check on recycled views below expects.
            vi.inflate(resource, LLview, true);
        }
        else
        {
            if(!(convertView instanceof LinearLayout))
            {
                // Only a view not made by this adapter can reach this line, because every row
                // built above is a LinearLayout wrapper.
                throw new ClassCastException("AccountListAdapter, was expecting a LinearLayout but received a " + convertView.getClass());
            }
            LLview = (LinearLayout)convertView;
        }

        TextView acctNickName = (TextView)LLview.findViewById(R.id.header);
        TextView acctSubHeader = (TextView)LLview.findViewById(R.id.subheader);
        TextView acctSubtext_normal = (TextView)LLview.findViewById(R.id.subtext_normal);
        TextView acctBalanceAmt = (TextView)LLview.findViewById(R.id.amount);

        TextView autoSweepText = (TextView)LLview.findViewById(R.id.subtext);

        ImageView moreInfo = (ImageView)LLview.findViewById(R.id.account_info);

        PlanType.valueOf(acct.getPlanTypeCode());
        // Enum valueOf throws IllegalArgumentException when the code is not exactly a PlanType
        // constant name, so such an account fails while its row is being built.
        PlanType acctSubType = PlanType.valueOf(acct.getPlanSubTypeCode());

        acctNickName.setText(acct.getPlanLabel());
        /*
         * Set Balance Text
         */
        if(acct.isPlanYearBased())
        {
            
            if(acct.isCurrentYearBalance())
            {
                // Plan-year based accounts say whether the balance is for the current or the prior
                // year; all other accounts get the ongoing-balance label.
                acctSubHeader.setText(R.string.current_year);
            }
            else
            {
                acctSubHeader.setText(R.string.prior_year);
            }
            
        }
        else
        {
            acctSubHeader.setText(R.string.ongoing_balance);
        }

        /*
         * Set Date Text
         */
        if(!acct.isCurrentYearBalance())
        {
            acctSubtext_normal.setVisibility(ImageView.GONE);
            // For a balance that is not the current year's, the line reads the claims_receive_by
            // text, a space, then the formatted documentation due date.
            autoSweepText.setText(R.string.claims_receive_by);
            autoSweepText.append(" " + DateUtil.formatAsDate(acct.getDocumentationDueDate()));
            // The colour is set every time because a recycled row may come from an HSA row, which
            // uses medium gray.
            autoSweepText.setTextColor(LLview.getResources().getColor(R.color.dark_gray));
            autoSweepText.setVisibility(ImageView.VISIBLE);
        }
        else
        {
            // The normal subtext is hidden in both branches; current-year rows also hide the
            // due-date line, which a recycled row may still show.
            acctSubtext_normal.setVisibility(ImageView.GONE);
            autoSweepText.setVisibility(ImageView.GONE);
        }

        /*
         * Format Amount
         */
        if(acct.isBalanceRetrievalSuccessful())
        {
            acctBalanceAmt.setText(CurrencyUtil.formatAsCurrency(acct.getAvailableBalance()));

            // A negative balance such as -12.50 is coloured red; zero and positive balances are
            // blue.
            if(acct.getAvailableBalance() < 0)
            {
                acctBalanceAmt.setTextColor(getContext().getResources().getColor(R.color.aon_red));
            }
            else
            {
                acctBalanceAmt.setTextColor(getContext().getResources().getColor(R.color.blue));
            }
        }
        else
        {
            // When balance retrieval failed, the unavailable text replaces the amount.
            acctBalanceAmt.setText(this.getContext().getString(R.string.balance_unavailable));
        }

        if(PlanType.HSA.equals(acctSubType))
        {
            // The label and the appended resource string are parsed as HTML, so markup in them is
            // rendered rather than shown as plain text.
            acctNickName.setText(Html.fromHtml(acct.getPlanLabel() + this.getContext().getString(R.string.superscript_text1)));
            acctSubHeader.setText(R.string.hsa_avlb_bal_desc);
            acctSubtext_normal.setVisibility(ImageView.GONE);
            autoSweepText.setText(R.string.administered_by_umb);
            autoSweepText.setTextColor(LLview.getResources().getColor(R.color.medium_gray));
            autoSweepText.setVisibility(ImageView.VISIBLE);
        }
        else if(PlanType.HSAIA.equals(acctSubType))
        {
            // HSAIA rows put the hsa_header text, a space, the plan label and a second superscript
            // string together, and this replaces the nickname set earlier.
            acctNickName.setText(Html.fromHtml(this.getContext().getString(R.string.hsa_header) + " " + acct.getPlanLabel()
                    + this.getContext().getString(R.string.superscript_text2)));
            acctSubHeader.setText(R.string.hsa_invested_account_desc);
            acctSubtext_normal.setVisibility(ImageView.GONE);
            autoSweepText.setText(R.string.offered_umb);
            autoSweepText.setTextColor(LLview.getResources().getColor(R.color.medium_gray));
            autoSweepText.setVisibility(ImageView.VISIBLE);
        }

        return LLview;
    }
}
