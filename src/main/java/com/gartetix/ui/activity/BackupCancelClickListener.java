package com.gartetix.ui.activity;

import android.content.DialogInterface;

/**
 * Cancel of the backup dialog: it closes, nothing is written.
 */
final class BackupCancelClickListener implements DialogInterface.OnClickListener {

	private final InnerDashboardActivity activity;

	BackupCancelClickListener(InnerDashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
