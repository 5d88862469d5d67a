/*
 * Renders activity records as list rows and decides, row by row, whether an info icon that opens a
 * help page appears. getView inflates each row from the resource layout and fills in amount,
 * description, date and status. It shows a card icon for card transactions and maps the
 * transaction code plus status code to an AssetPages value. When a page is chosen, the info icon
 * is shown, and clicking it starts WebViewport with that page as the "AssetsPage" extra. The code
 * constants are compared with the activity's code fields ignoring case.
 */
package com.melrevo.ysa.reimburseme.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.WebViewport;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.model.HsaActivity;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class RecentActivityListAdapter extends ArrayAdapter<HsaActivity> {
    /**
     * Transaction codes matched against getHsaActivityTrnsCode. Both contribution codes lead to
     * the same set of help pages.
     */
    public final static String CONTRIBUTION = "CC";
    public final static String PRIOR_YEAR_CONTRIBUTION = "PC";
    public final static String YSA_CARD = "YC";

    /**
     * Status codes matched against getHsaActivityStatusValidValue, except PENDING_ACTIVITY, which
     * is compared with getHsaActivityTrnsCatCode.
     */
    public final static String PENDING = "PEND";
    public final static String POST = "POST";
    public final static String UNDER_REVIEW = "RJCT";
    public final static String REFUND = "RFND";
    public final static String IN_PROCESS = "PRCS";
    public final static String PENDING_ACTIVITY = "P";

    int resource;
    /**
     * List that getCount, getItem and hasYSACardTransaction all read; the rows shown come from
     * this list.
     */
    List<HsaActivity> items;

    public RecentActivityListAdapter(Context context, int resource, List<HsaActivity> objects) {
        super(context, resource);
        this.resource = resource;
        this.items = objects;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HsaActivity getItem(int position) {
        return items.get(position);
    }

    /**
     * Linear scan that stops at the first activity whose transaction code equals YSA_CARD ignoring
     * case. An empty list yields false.
     */
    public boolean hasYSACardTransaction(){
        boolean result = false;

        for(HsaActivity item : items){
            if(YSA_CARD.equalsIgnoreCase(item.getHsaActivityTrnsCode())){
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HsaActivity item = getItem(position);
        // A new row is inflated on every call and convertView is not reused. The card and info
        // icons therefore start from the layout's own visibility, so the card icon only ever needs
        // setting to VISIBLE.
        LinearLayout view = new LinearLayout(getContext());
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) getContext().getSystemService(inflater);
        li.inflate(resource, view, true);
        // Dates show as a two-digit month and day and a four-digit year, separated by dashes.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

        TextView textAmou = (TextView) view.findViewById(R.id.act_amt);
        // Negative amounts are drawn in a red color resource; zero and positive amounts keep the
        // layout's text color.
        if (item.getHsaActivityAmount() < 0){
            textAmou.setText(CurrencyUtil.formatAsCurrency(item.getHsaActivityAmount()));
            textAmou.setTextColor(getContext().getResources().getColor(R.color.aon_red));
        } else{
            textAmou.setText(CurrencyUtil.formatAsCurrency(item.getHsaActivityAmount()));
        }

        TextView textDesc = (TextView) view.findViewById(R.id.act_desc);
        textDesc.setText(item.getHsaActivityDescription());

        TextView textDate = (TextView) view.findViewById(R.id.act_date);
        textDate.setText(sdf.format(item.getHsaActivityDate()));

        TextView textStatus = (TextView) view.findViewById(R.id.act_status);
        textStatus.setText(item.getHsaActivityStatus());

        ImageView ysaCardIcon = (ImageView) view.findViewById(R.id.ysacard_icon);
        if (YSA_CARD.equalsIgnoreCase(item.getHsaActivityTrnsCode())){
            ysaCardIcon.setVisibility(View.VISIBLE);
        }

        AssetPages typeOfAssetsPage = null;
        ImageView infoIcon = null;

        // Example: code "pc" with status "pend" matches PRIOR_YEAR_CONTRIBUTION and PENDING and
        // selects CONT_IN_PROCESS. A contribution with any status not listed here, such as POST,
        // leaves the page null.
        if (CONTRIBUTION.equalsIgnoreCase(item.getHsaActivityTrnsCode())) {
            if (IN_PROCESS.equalsIgnoreCase(item.getHsaActivityStatusValidValue()) ||
                PENDING.equalsIgnoreCase(item.getHsaActivityStatusValidValue())){
                typeOfAssetsPage = AssetPages.CONT_IN_PROCESS;
            }
            else if (REFUND.equalsIgnoreCase(item.getHsaActivityStatusValidValue())){
                typeOfAssetsPage = AssetPages.CONT_REFUND;
            } else  if (UNDER_REVIEW.equalsIgnoreCase(item.getHsaActivityStatusValidValue())) {
                typeOfAssetsPage = AssetPages.CONT_UNDER_REVIEW;
            }
        } else if(PRIOR_YEAR_CONTRIBUTION.equalsIgnoreCase(item.getHsaActivityTrnsCode())) {
            if (IN_PROCESS.equalsIgnoreCase(item.getHsaActivityStatusValidValue()) ||
                    PENDING.equalsIgnoreCase(item.getHsaActivityStatusValidValue())){
                typeOfAssetsPage = AssetPages.CONT_IN_PROCESS;
            }
            else if (REFUND.equalsIgnoreCase(item.getHsaActivityStatusValidValue())){
                typeOfAssetsPage = AssetPages.CONT_REFUND;
            } else  if (UNDER_REVIEW.equalsIgnoreCase(item.getHsaActivityStatusValidValue())) {
                typeOfAssetsPage = AssetPages.CONT_UNDER_REVIEW;
            }
        }
        // The pending-authorization page is only a fallback. It applies when the code and status
        // checks above chose nothing and the category code is P, so a contribution with status
        // RFND keeps CONT_REFUND even when its category is P.
        if (typeOfAssetsPage == null && PENDING_ACTIVITY.equalsIgnoreCase(item.getHsaActivityTrnsCatCode())){
            typeOfAssetsPage = AssetPages.PENDING_AUTH;
        }
        infoIcon = (ImageView) view.findViewById(R.id.ysainfo);

        if(typeOfAssetsPage == null){
            infoIcon.setVisibility(View.GONE);
        } else {
            infoIcon.setVisibility(View.VISIBLE);
        }
        infoIcon.setOnClickListener(getOnClickListener(typeOfAssetsPage));

        return view;
    }

    /**
     * Each row gets its own listener bound to the page chosen for that row. A click builds the
     * Intent from the application context, sets FLAG_ACTIVITY_NEW_TASK, and starts WebViewport
     * from the clicked view's context.
     */
    private View.OnClickListener getOnClickListener(final AssetPages typeOfAssetsPage){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext().getApplicationContext(),
                        WebViewport.class);
                intent.putExtra("AssetsPage", typeOfAssetsPage);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                v.getContext().startActivity(intent);
            }
        };
    }

}
