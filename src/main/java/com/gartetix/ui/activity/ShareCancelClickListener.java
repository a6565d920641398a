package com.gartetix.ui.activity;

import android.content.DialogInterface;

/**
 * Cancel of the share dialog: it closes, nothing is shared.
 */
final class ShareCancelClickListener implements DialogInterface.OnClickListener {

	private final InnerDashboardActivity activity;

	ShareCancelClickListener(InnerDashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
