// Stand-in for Google Play services' analytics (not served here): makes trackers
// and logs activity starts and stops. No network.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

public final class GoogleAnalytics {

	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Gives a new object on every call, unlike Play services, which returns one shared instance.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics(context);
	}

	public void reportActivityStart(Activity activity) {
		Log.i("GoogleAnalytics", "start " + activity.getLocalClassName());
	}

	public void reportActivityStop(Activity activity) {
		Log.i("GoogleAnalytics", "stop " + activity.getLocalClassName());
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/** The tracker's settings file (res/xml) names its tracking id as the string ga_trackingId. */
	public Tracker newTracker(int configResId) {
		String trackingId = null;
		try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
			while (parser.next() != XmlResourceParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlResourceParser.START_TAG
						&& "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
					trackingId = parser.nextText();
				}
			}
		} catch (Exception e) {
			Log.w("GoogleAnalytics", "tracker settings unreadable", e);
		}
		return new Tracker(trackingId);
	}
}
