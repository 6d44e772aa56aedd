/*
 * Reports whether a Wi-Fi or mobile network is up, through a process-wide instance. initNetChecker
 * must run before getInstance, because until then getInstance returns null.
 */
package com.bellano.medaallergy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetChecker {
	private ConnectivityManager cm;
	private static NetChecker instance;

	private final static String TAG = "NetChecker";

	/**
	 * Each call replaces the shared instance with one built from this context.
	 */
	public static void initNetChecker(Context app) {
		instance = new NetChecker(app);
	}

	private NetChecker(Context app) {
		cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static NetChecker getInstance() {
		return instance;
	}

	/**
	 * Scans the networks in order and stops at the first Wi-Fi or mobile one that is connected or
	 * still connecting. Connecting counts as online. Other network types are only logged and never
	 * make the result true.
	 */
	public boolean isOnline() {
		NetworkInfo[] nis = cm.getAllNetworkInfo();
		boolean res = false;
		if (nis != null) {
			for (NetworkInfo ni : nis) {
				int netType = ni.getType();
				int subType = ni.getSubtype();
				String typeName = ni.getTypeName();
				String subTypeName = ni.getSubtypeName();
				Log.i(TAG, "netType: " + typeName + " subType: " + subTypeName);
				if (netType == ConnectivityManager.TYPE_WIFI) {
					if (ni.isConnectedOrConnecting()) {
						Log.i(TAG, "wifi connected netType: " + netType + " subType: " + subType + " typeName: "
								+ typeName);
						res = true;
						break;
					}
				} else if (netType == ConnectivityManager.TYPE_MOBILE) {
					if (ni.isConnectedOrConnecting()) {
						Log.i(TAG, "mobile connected netType: " + netType + " subType: " + subType + " typeName: "
								+ typeName);
						res = true;
						break;
					}
				} else {
					Log.i(TAG, "unknown netType: " + netType + " subType: " + subType + " typeName: " + typeName);
				}
			}
			// This is logged only when the system returned a network array. With a null array the
			// method returns false silently.
			Log.i(TAG, "isOnline out: " + res);
		}
		return res;
	}
}
