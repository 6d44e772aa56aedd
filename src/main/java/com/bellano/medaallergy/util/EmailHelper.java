package com.bellano.medaallergy.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Hands an e-mail to a mail app of the user's choice through an ACTION_SEND chooser.
 */
public class EmailHelper {

	/**
	 * Opens the chooser with the message filled in; an empty address leaves that field out and
	 * a null attachment sends no file.
	 */
	public static void email(Context context, String to, String cc, String bcc, String subject,
			String body, Uri attachment) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// This MIME type steers the chooser towards mail apps rather than every app that accepts
		// ACTION_SEND.
		intent.setType("message/rfc822");
		if (!TextUtils.isEmpty(to))
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		if (!TextUtils.isEmpty(cc))
			intent.putExtra(Intent.EXTRA_CC, new String[] { cc });
		if (!TextUtils.isEmpty(bcc))
			intent.putExtra(Intent.EXTRA_BCC, new String[] { bcc });
		// Subject and body are put even when null or empty.
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		if (attachment != null)
			intent.putExtra(Intent.EXTRA_STREAM, attachment);
		context.startActivity(Intent.createChooser(intent, "Send mail..."));
	}
}
