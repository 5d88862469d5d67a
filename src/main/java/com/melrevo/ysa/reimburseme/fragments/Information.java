package com.melrevo.ysa.reimburseme.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.WebViewport;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.model.Client;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.LogUtil;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;

/**
 * Contact and legal screen. It shows the local and international phone numbers and links to the
 * website, privacy policy and terms of use. Content and click handlers are set up only while the
 * session is active.
 */
public class Information extends BaseFragment{

    public static final String TAG = "information";
    public static final String TITLE = "Information";
    private static boolean mDebug = false;
    /**
     * Both numbers are assigned in onCreateView and read by the dial listeners when clicked, not
     * when the listeners are registered. They stay null if the session was inactive.
     */
    private String mPhoneNumber = null;
    private String mIntlPhoneNumber = null;

    public Information() { }

    /**
     * Launches the phone dialer and passes the phone number that was clicked.
     *
     * @param phoneNumber String value of phone number to load into phone
     *                    dialer.
     */
    public void callPhoneNumber(String phoneNumber) {

        Uri phoneUri;
        try {
            // Letters are mapped to keypad digits, so "1-800-FLOWERS" dials as "1-800-3569377".
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            phoneUri = Uri.parse("tel:" + PhoneNumberUtils.convertKeypadLettersToDigits(phoneNumber));
            Intent phone = new Intent(Intent.ACTION_DIAL);
            phone.setData(phoneUri);
            startActivity(phone);
        } catch (NullPointerException ex) {
            Log.e(TAG, "callPhoneNumber() - phoneUri was null", mDebug);
        }
    }

    /**
     * Returns the InternationalPhoneNumber of the given Client. If it is empty, returns the
     * local Client PhoneNumber.
     */
    private String getInternationalPhoneNumber(Client client) {
        // Without a client, the local number's resource fallback from getPhoneNumber is used.
        if(client == null) {
            return getPhoneNumber(client);
        }
        String phoneNumber = client.getInternationalPhoneNumber();

        // A null or empty international number falls back to the local client number, which may
        // itself be null.
        if(phoneNumber == null || phoneNumber.equals("")) {
            return client.getPhoneNumber();
        } else {
            return phoneNumber;
        }
    }

    /**
     * Sets the phone number here depending on several factors. If the Client is null, the phoneNumber is the resource String "phone_number".
     * If the PhoneNumber is null, the phoneNumber is the resource String "phone_number".
     */
    private String getPhoneNumber(Client client) {
        // Only a null client or null number falls back to the resource string. An empty number
        // from the client is returned unchanged.
        if(client == null || client.getPhoneNumber() == null) {
            return getString(R.string.phone_number);
        } else {
            return client.getPhoneNumber();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.information, container, false);

        trackPageView(TITLE + ": " + "Landing");

        LogUtil.doViewLog(TAG, getActivity());

        // Without an active session, session-expired handling runs and the bare layout is returned
        // with empty numbers and no click handlers.
        if(SessionManagerUtil.isSessionActive(Person.getInstance())) {

            Client client = Person.getInstance().getClient();

            TextView phoneNumber = (TextView) v.findViewById(R.id.phone_number);
            TextView intlPhoneNumber = (TextView) v.findViewById(R.id.intl_phone_number);

            mPhoneNumber = getPhoneNumber(client);
            mIntlPhoneNumber = getInternationalPhoneNumber(client);

            phoneNumber.setText(mPhoneNumber);
            intlPhoneNumber.setText(mIntlPhoneNumber);

            registerOnClickListeners(v);

            changeTitle(getTitle());

        } else {
            SessionManagerUtil.sessionExpired(getActivity());
            return v;
        }

        return v;
    }

    /**
     * registerLegalInfoOnClickListener registers the listener responsible for displaying AssetPages.TERMS_OF_USE.
     *
     * @param v The given View.
     */
    public void registerLegalInfoOnClickListener(View v) {
        RelativeLayout legalInfo = (RelativeLayout) v.findViewById(R.id.information_legal_info);
        legalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context only resolves the WebViewport component. The fragment's
                // startActivity launches it from the host activity.
                Intent intent = new Intent(v.getContext().getApplicationContext(), WebViewport.class);
                intent.putExtra("AssetsPage", AssetPages.TERMS_OF_USE);

                trackPageView(TITLE + ": " + "Terms and Conditions (Logged In)");

                startActivity(intent);
            }
        });
    }

    /**
     * registerOnClickListeners calls the appropriate method to register the child listeners
     * for this View.
     *
     * @param v The given View.
     */
    public void registerOnClickListeners(View v) {
        registerPhoneOnClickListener(v);
        registerPhoneIntlOnClickListener(v);
        registerVisitWebsiteOnClickListener(v);
        registerPrivacyInfoOnClickListener(v);
        registerLegalInfoOnClickListener(v);
    }

    /**
     * Registers the OnClickListener for the International-Phone View.
     *
     * @param v The given View.
     */
    public void registerPhoneIntlOnClickListener(View v) {
        RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.contact_us_outside_us);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Separators are removed so the event label holds digits only, e.g. "(800)
                // 555-0100" becomes "8005550100".
                trackEvent("Dialer Link", "Click", PhoneNumberUtils.stripSeparators(mIntlPhoneNumber), 42);
                callPhoneNumber(mIntlPhoneNumber);
            }
        });
    }

    /**
     * Registers the OnClickListener for the Phone View.
     *
     * @param v The given View.
     */
    public void registerPhoneOnClickListener(View v) {
        RelativeLayout relative = (RelativeLayout) v.findViewById(R.id.contact_us);

        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("Dialer Link", "Click", PhoneNumberUtils.stripSeparators(mPhoneNumber), 42);

                callPhoneNumber(mPhoneNumber);
            }
        });
    }

    /**
     * registerPrivacyInfoOnClickListener registers the listener responsible for displaying AssetPages.PRIVACY
     *
     * @param v The given View.
     */
    public void registerPrivacyInfoOnClickListener(View v) {
        RelativeLayout privacyInfo = (RelativeLayout) v.findViewById(R.id.privacy_info);
        privacyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext().getApplicationContext(), WebViewport.class);
                intent.putExtra("AssetsPage", AssetPages.PRIVACY);
                trackPageView(TITLE + ": " + "Privacy Policy (Logged In)");

                startActivity(intent);
            }
        });
    }

    /**
     * registerVisitWebsiteOnClickListener registers the listener responsible for displaying the benefit centre URL.
     *
     * @param v The given View from OnCreateView
     */
    public void registerVisitWebsiteOnClickListener(View v) {
        RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.contact_us_visit_website);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("Internal Link", "Click", "Visit Website", 42);

                // The URL is read from the current Person client at click time, not from the
                // client captured in onCreateView.
                String url = Person.getInstance().getClient().getBenefitCenterURL();

                if(!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });
    }

    @Override
    public String getViewTag() {
        return TAG;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }
}
