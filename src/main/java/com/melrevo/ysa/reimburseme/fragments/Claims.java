/*
 * Lists one plan type's claims for the current person. The plan type code arrives in the arguments
 * and is matched against the Person singleton's plan attributes and claims. A header shows the
 * plan label and day range, footer notes appear only for debit-card or health-feed claims, and
 * empty text fills in when there are no claims. Tapping a claim replaces the fragment window with
 * ClaimDetail and adds it to the back stack.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.adapter.ClaimListAdapter;
import com.melrevo.ysa.reimburseme.model.Claim;
import com.melrevo.ysa.reimburseme.model.ClaimCollection;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;

public class Claims extends BaseFragment {
    public static final String TAG = "claims";
    public static final String TITLE = "Claims";

    private ClaimListAdapter mClaimAdapter;

    /**
     * onCreateView reads this "planTypeCd" argument without a null check, so instances must be
     * built through this factory.
     */
    public static Claims newInstance(String planTypeCd) {
        Claims f = new Claims();
        Bundle args = new Bundle();
        args.putString("planTypeCd", planTypeCd);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstance) {

        View rootView = inflater.inflate(R.layout.claims, container, false);

        trackPageView( "Account Claims: Claim List" );
        // An expired session returns the bare layout before any list, adapter or click handling is
        // set up.
        if (! SessionManagerUtil.isSessionActive(Person.getInstance())) {
            SessionManagerUtil.sessionExpired(this.getActivity());
            return rootView;
        }

        final ListView claimList = (ListView) rootView.findViewById(R.id.claims);
        // The empty view shows only when the adapter reports zero items, because header and footer
        // views do not count.
        claimList.setEmptyView(rootView.findViewById(android.R.id.empty));

        // get passed argument
        String planTypeCd = getArguments().getString("planTypeCd");

        // look-up descriptive labels from local collections
        String planTypeLabel = Person.getInstance().getPlanAttributes().
                findPlanAttributeByPlanType(planTypeCd).getPlanTypeLabel();
        // Passed with the plan label into the recent_claims format string, label first, then day
        // range.
        String claimDayRange = Person.getInstance().getClaimDayRange();

        // build list of claims by planType
        ClaimCollection claimsByPlanType = Person.getInstance().getClaims().findClaimsByPlanType(planTypeCd);

        // assign to adapter
        mClaimAdapter = new ClaimListAdapter(rootView.getContext(), R.layout.list_item_claims, claimsByPlanType);

        // header
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.claims_header, claimList, false);
        TextView headerTxt = (TextView) header.findViewById(R.id.header);
        headerTxt.setText(String.format(getString(R.string.recent_claims), planTypeLabel, claimDayRange));

        // footer
        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.claims_footer, claimList, false);
        TextView debitFooterTxt = (TextView) footer.findViewById(R.id.claim_footer_debit_card);
        TextView hdhpFooterTxt = (TextView) footer.findViewById(R.id.claim_footer_health_plan);
        // Each footer note is shown independently, and the footer is added only when at least one
        // note applies. It is added as non-selectable, like the header.
        if (mClaimAdapter.hasDebitCardClaim()) debitFooterTxt.setVisibility(View.VISIBLE);
        if (mClaimAdapter.hasHealthFeedClaim()) hdhpFooterTxt.setVisibility(View.VISIBLE);
        if (mClaimAdapter.hasDebitCardClaim() || mClaimAdapter.hasHealthFeedClaim())  {
            claimList.addFooterView(footer, null, false);
        }

        // add header then adapter
        claimList.addHeaderView(header, null, false);
        // The header and any footer are added before setAdapter, which older ListView versions
        // require.
        claimList.setAdapter(mClaimAdapter);

        // add "no claims" to text view
        if (mClaimAdapter.getCount()==0 && claimList.getEmptyView() instanceof TextView) {
            ((TextView) claimList.getEmptyView()).setText(
                    String.format(getString(R.string.no_claims_text), planTypeLabel));
        }

        // item click
        claimList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition takes the header offset into account, and the non-selectable
                // header never triggers this listener, so the cast gets an adapter item.
                Claim claim = (Claim) claimList.getItemAtPosition(position);

                // navigate to detail if a claim is selected
                Claims.this.getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_window, ClaimDetail.newInstance(claim.getClaimNumber()))
                        .addToBackStack("claim_detail")
                        .commit();
            }
        });

        // Sets the activity title to "Claims" once the view is built; it is not reached on the
        // expired-session path.
        changeTitle(getTitle());
        return rootView;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getViewTag() {
        return TAG;
    }

}
