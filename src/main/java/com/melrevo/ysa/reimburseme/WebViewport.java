/*
 * Shows one AssetPages entry, passed as the "AssetsPage" intent extra, in a WebView. It records a
 * view log and an analytics page view, and sets the action-bar title from the entry. Link taps
 * never navigate inside the view. A link ending in Terms.html opens another WebViewport for
 * TERMS_OF_USE, and every other link goes to an ACTION_VIEW intent. onResume logs the view again
 * and restores the title.
 */
package com.melrevo.ysa.reimburseme;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.LogUtil;

import java.io.Serializable;

/**
 * Displays the selected asset page in a web view and pushes its page view.
 */
public class WebViewport extends AnalyticsActivity implements TitleChanger {
	public static final  String TITLE = "More Information";
	public static final String TAG = "web_viewport";

	private final static boolean mDebug = false;

	private AssetPages mPage;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.web_view);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		WebView myWebView = (WebView) findViewById(R.id.web_viewport);

		// Returning true stops the WebView from loading the URL itself; each tapped link starts a
		// new activity instead.
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String pageName;
				Intent newIntent = null;
				if (url.endsWith("Terms.html")) {
					// Terms of use link opens in a new viewport
					if (Person.getInstance() != null) {
						pageName = "Information: Terms and Conditions (Logged In)";
					} else {
						pageName = "Information: Terms and Conditions (Logged Out)";
					}
					trackPageView(pageName);

					newIntent = new Intent(view.getContext().getApplicationContext(), WebViewport.class);
					newIntent.putExtra("AssetsPage", AssetPages.TERMS_OF_USE);
				} else {
					// Any other link opens in the native browser
					newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				}
				startActivity(newIntent);
				return true;
			}
		});

		if (getIntent().hasExtra("AssetsPage")) {
			Serializable temp = getIntent().getSerializableExtra("AssetsPage");
			// An extra of another type leaves mPage null, so no page loads and the title is not
			// set.
			if (temp instanceof AssetPages) {
				mPage = (AssetPages) temp;
			}
		}

		if (mPage != null) {
			myWebView.loadUrl(mPage.getUrl());
			LogUtil.doViewLog(mPage.getName(), this);
			trackPageView(mPage.getAnalyticsName());
			changeTitle(mPage.getTitle());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a page, the view is logged under "web_viewport".
		LogUtil.doViewLog(mPage != null ? mPage.getName() : "web_viewport", this);
		if (mPage != null) {
			changeTitle(mPage.getTitle());
		}
	}

	@Override
	public void changeTitle(String newTitle) {
		if (newTitle != null) {
			SpannableString ss = new SpannableString(newTitle);
			ForegroundColorSpan fgcs = new ForegroundColorSpan(Color.WHITE);
			ss.setSpan(fgcs, 0, ss.length(), 0);
			getSupportActionBar().setTitle(ss);
		}
	}

}
