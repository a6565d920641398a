package com.gartetix.ui.activity;

import android.content.DialogInterface;

/**
 * Cancel of the restore dialog: it closes, nothing is restored.
 */
final class RestoreCancelClickListener implements DialogInterface.OnClickListener {

	private final InnerDashboardActivity activity;

	RestoreCancelClickListener(InnerDashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
