/*
 * Lets the user enter a proxy host and port and, on the button press, passes them to
 * BenapiClient.setProxy and then leaves the screen through a back press.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.http.BenapiClient;

public class ProxySettings extends BaseFragment {
    public static final String TITLE = "Proxy settings";
    public static final String TAG = "proxy";

    @Override
    public void onResume() {
        superOnResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.proxy_settings, container, false);
        Button setProxy = (Button) view.findViewById(R.id.set_proxy);
        final EditText proxyAdress = (EditText) view.findViewById(R.id.proxy_address);
        final EditText proxyPort = (EditText) view.findViewById(R.id.proxy_port);
        setProxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The port field must hold a decimal integer; without one the proxy stays as it was
                // and the screen stays open.
                try {
                    // The address text goes through as typed; only the port is parsed, as a
                    // decimal int such as "8080".
                    BenapiClient.setProxy(proxyAdress.getText().toString(), Integer.valueOf(proxyPort.getText().toString()));
                } catch (NumberFormatException e) {
                    return;
                }
                // Runs only after setProxy returned, so the screen closes only once a proxy was
                // set.
                getActivity().onBackPressed();
            }
        });
        // The screen's title is shown as soon as the view is built.
        changeTitle(getTitle());
        return view;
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
