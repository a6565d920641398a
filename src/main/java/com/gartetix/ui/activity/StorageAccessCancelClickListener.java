package com.gartetix.ui.activity;

import android.content.DialogInterface;

/**
 * Cancel of the folder-access dialog: it closes, no backup is made.
 */
final class StorageAccessCancelClickListener implements DialogInterface.OnClickListener {

	private final InnerDashboardActivity activity;

	StorageAccessCancelClickListener(InnerDashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
