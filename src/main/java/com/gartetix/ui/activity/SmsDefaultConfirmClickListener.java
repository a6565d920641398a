package com.gartetix.ui.activity;

import android.content.DialogInterface;

/**
 * OK of the explanation before an SMS restore: the system's request to make this app the default SMS app.
 */
final class SmsDefaultConfirmClickListener implements DialogInterface.OnClickListener {

	private final InnerDashboardActivity activity;

	SmsDefaultConfirmClickListener(InnerDashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.requestDefaultSmsApp();
	}
}
