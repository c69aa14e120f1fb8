// Stand-in for the analytics service: no server is there to dispatch to, so the running
// session's hits stay in memory.
package com.google.android.apps.analytics;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();
	public String account;
	public int dispatchPeriod;
	public final List<String> hits = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void startNewSession(String account, int dispatchPeriod, Context context) {
		this.account = account;
		this.dispatchPeriod = dispatchPeriod;
		hits.clear();
	}

	public void trackPageView(String page) {
		hits.add(page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		hits.add(category + "," + action + "," + label + "," + value);
	}

	public void stopSession() {
		account = null;
	}
}
