/*
 * Builds the accounts landing screen from the Person singleton, but only after confirming the
 * session is still active. It fills a list with the person's accounts and adds a header showing
 * the as-of date and an alerts widget. A footer is also added, with HSA footnotes that appear
 * according to the HSA balances. Tapping an account opens the HSA landing screen, an investment
 * help page, or that plan's claims list. Tapping the alerts area opens the alert's linked
 * destination or, when it has no link, the full alert list. Every fragment switch replaces the
 * main window and goes on the back stack.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melrevo.ysa.reimburseme.Overpayments;
import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.WebViewport;
import com.melrevo.ysa.reimburseme.activity.DirectDepositAdd;
import com.melrevo.ysa.reimburseme.activity.HsaAccountLanding;
import com.melrevo.ysa.reimburseme.adapter.AccountListAdapter;
import com.melrevo.ysa.reimburseme.enums.AlertTypes;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.enums.PlanType;
import com.melrevo.ysa.reimburseme.model.Account;
import com.melrevo.ysa.reimburseme.model.Alert;
import com.melrevo.ysa.reimburseme.model.HsaAccounts;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.LogUtil;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;
import com.melrevo.ysa.reimburseme.widgets.AccountAlert;

public class Accounts extends BaseFragment 
{
	public static final String TITLE = "Accounts";
	public static final String TAG = "accounts";
    private static final boolean mDebug = false;
        
    /**
     * Recreated in every onCreateView from the account list held at that moment.
     */
    private AccountListAdapter accountAdapter;
    
    
    @Override
    public String getViewTag()
    {
    	return TAG;
    }

    @Override
    public String getTitle()
    {
    	return TITLE;
    }
    
    //Time to assign click listener for the Alerts widget
    //which will present a list of alert items for the user to review
    private View.OnClickListener getAlertOnClickListener(final AccountAlert alertComponent)
    {
        // Without a link, a click opens the full Alerts fragment. Otherwise the alert's type
        // string picks the destination.
        final View.OnClickListener theOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!alertComponent.alertHasLink())
                {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment newFragment = new Alerts();
                    // Pushed on the back stack, so Back returns to this accounts screen.
                    ft.replace(R.id.fragment_window, newFragment).addToBackStack("alerts").commit();
                    return;
                }

                Alert alert = alertComponent.getAlert();

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                Log.d(TAG, "Alert Clicked - " + alert.getType(), mDebug);

                // valueOf throws IllegalArgumentException for a type string that matches no
                // AlertTypes name; NA does nothing.
                switch (AlertTypes.valueOf(alert.getType()))
                {
                    case claim:
                        Fragment newFragment = ClaimDetail.newInstance(alert.getClaimNumber());
                        ft.replace(R.id.fragment_window, newFragment).addToBackStack("claim_detail").commit();
                        break;
                    case plan:
                        ft.replace(R.id.fragment_window, Claims.newInstance(alert.getPlanTypeCode())).addToBackStack("claims").commit();
                        break;
                    case INFO1:
                        Intent i1 = new Intent(v.getContext(), WebViewport.class);
                        i1.putExtra(AssetPages.ASSETS, AssetPages.INFO1);
                        startActivity(i1);
                        // The title is set on the hosting activity right after the viewport
                        // activity starts.
                        getActivity().setTitle("More Information");
                        break;
                    // INFO2, PEND6 and PEND7 all open Overpayments with no extras.
                    case INFO2:
                    case PEND6:
                    case PEND7:

                        Intent i2 = new Intent(v.getContext(), Overpayments.class);
                        startActivity(i2);

                        break;
                    case INFO3:
                        Intent i3 = new Intent(v.getContext(), WebViewport.class);
                        i3.putExtra(AssetPages.ASSETS, AssetPages.INFO3);
                        startActivity(i3);
                        getActivity().setTitle("More Information");
                        break;
                    case REQ7:
                        // The mode extra set to "edit" opens direct deposit setup for editing.
                        Intent i4 = new Intent(v.getContext(), DirectDepositAdd.class);
                        i4.putExtra("mode", "edit");
                        startActivity(i4);
                        break;
                    case NA:
                    default:
                        break;
                }

            }
        };

        return theOnClickListener;
    }

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		trackPageView("Accounts: Landing");
		
		View v = inflater.inflate(R.layout.accounts, container, false);
		LogUtil.doViewLog(TAG, getActivity());
		
		// Without an active session, the expiry handler runs and the inflated but unpopulated
		// layout is returned, with no header, footer or listeners.
		if (!SessionManagerUtil.isSessionActive(Person.getInstance())) 
		{
			SessionManagerUtil.sessionExpired(getActivity());
			return v;
		}
		ListView accountsList;
		TextView asOfDate;
		boolean showHsaFootnote = false, showInvestmentFootnote = false, showMoneyMarketFootnote = false;
		
		AccountAlert alertComponent;
		Resources r = getResources();
		
		accountsList = (ListView) v.findViewById(android.R.id.list);
		
		// Inflated against the list for layout params but not attached; addHeaderView attaches it.
		ViewGroup accountsHeader = (ViewGroup) inflater.inflate(R.layout.accounts_header, accountsList, false);
		RelativeLayout alertsLayout = (RelativeLayout) accountsHeader.findViewById(R.id.alerts_component);
		alertComponent = (AccountAlert) accountsHeader.findViewById(R.id.account_alerts);
		
		asOfDate = (TextView) accountsHeader.findViewById(R.id.as_of_date);
		asOfDate.setText(String.format(r.getString((R.string.accounts_as_of)), DateUtil.formatAsDate(Person.getInstance().getCurrentDate())));
		// The header is added as not selectable, so item clicks never fire for it.
		accountsList.addHeaderView(accountsHeader,null,false);
		
		// Shown instead of the list when the adapter has no accounts.
		accountsList.setEmptyView(v.findViewById(android.R.id.empty));
		
		accountAdapter = new AccountListAdapter(v.getContext(), R.layout.list_item_accounts, Person.getInstance().getAccounts());
		accountsList.setAdapter(accountAdapter);
		
		// May be null; then all flags stay false and every footnote is hidden.
		HsaAccounts ha = Person.getInstance().getHsaAccounts();
		
		//Determine if the HSA footnotes show in the Footer
		if(ha!=null){
		// showInvestmentFootnote and showMoneyMarketFootnote can only become true inside this
		// branch, so each implies showHsaFootnote.
		if(ha.getHsaAvailable()){
			showHsaFootnote = true;
			
			// A non-null balance other than -9999 enables the investment footnote; for example, 0
			// qualifies but -9999 does not.
			if(ha.getInvestmentAccountBal()!=null && ha.getInvestmentAccountBal().doubleValue()!= -9999){
				showInvestmentFootnote = true;
			}
			
			// A non-null, non-zero money market balance only changes which text goes into
			// hsaFootnote1.
			if(ha.getMoneyMarketBal()!=null && ha.getMoneyMarketBal().doubleValue()!= 0.00)
				showMoneyMarketFootnote = true;
		}
		}
		
		//Footnote on the listView Window
		ViewGroup accountsFooter = (ViewGroup) inflater.inflate(R.layout.accounts_footer, accountsList, false);
		
		// tv1 and tv3 hold the HSA marker and its text; tv2 and tv4 hold the investment marker and
		// its text.
		TextView tv1 = (TextView) accountsFooter.findViewById(R.id.hsaFootnote);
		TextView tv2 = (TextView) accountsFooter.findViewById(R.id.investmentFootnote);	
		TextView tv3 = (TextView) accountsFooter.findViewById(R.id.hsaFootnote1);
		TextView tv4 = (TextView) accountsFooter.findViewById(R.id.investmentFootnote1);

		// Equivalent to !showHsaFootnote, given the nesting above. The footer is still added, with all
		// four footnotes hidden.
		if(!showHsaFootnote&&!showInvestmentFootnote&&!showMoneyMarketFootnote)
		{
			tv3.setVisibility(View.GONE);
			tv1.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
			
			accountsList.addFooterView(accountsFooter,null,false);
		}
		else
		{
			if(showHsaFootnote)
			{
				tv1.setText(Html.fromHtml(r.getString(R.string.superscript_text1)));
				// Order matters: tv3 first gets the deposit-account text, and the next check
				// overwrites it with the money market text when that balance is present.
				tv3.setText(Html.fromHtml(r.getString(R.string.footnote_text_da)));
			}
			if(showHsaFootnote&&showMoneyMarketFootnote){
				tv3.setText(Html.fromHtml(r.getString(R.string.footnote_text_mm)));
			}
			if(showInvestmentFootnote)
			{
				tv2.setText(Html.fromHtml(r.getString(R.string.superscript_text2)));
				tv4.setText(Html.fromHtml(r.getString(R.string.footnote_text_ia)));
			}
			else
			{
				// Hides the investment pair, while the HSA pair stays visible.
				tv2.setVisibility(View.GONE);
				tv4.setVisibility(View.GONE);
			}
			accountsList.addFooterView(accountsFooter,null,false);
		
		}
		
		//When Click an account item
		accountsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
            	// getItemAtPosition goes through the list's wrapped adapter, so the header offset
            	// is already handled.
            	Account account = (Account) accountsList.getItemAtPosition(position);
            	
            	// valueOf throws IllegalArgumentException for a subtype code that is not a
            	// PlanType name.
            	PlanType planTypeSubCode =  PlanType.valueOf(account.getPlanSubTypeCode());
            	if(planTypeSubCode.equals(PlanType.HSA)){
            		Intent i = new Intent(v.getContext().getApplicationContext(), HsaAccountLanding.class);
                    startActivity(i);
            	}
            	else if(planTypeSubCode.equals(PlanType.HSAIA)){
            		Intent i = new Intent(v.getContext().getApplicationContext(), WebViewport.class);
                    i.putExtra(AssetPages.ASSETS, AssetPages.HSA_INVESTMENT_INFO);
                    startActivity(i);
            	}
            	else {
            		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            		// Other plans open claims filtered by plan type code, not by subtype code.
            		ft.replace(R.id.fragment_window, Claims.newInstance(account.getPlanTypeCode())).addToBackStack("claims").commit();     	
                }
            }
        });   
		
		// The listener is attached only when the header contains the alerts layout.
		if (alertsLayout != null)
			alertsLayout.setOnClickListener(getAlertOnClickListener(alertComponent));		
		
		changeTitle(TITLE);
		return v;
	}

}
