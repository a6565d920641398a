package com.gartetix.ui.activity;

import android.content.DialogInterface;

/**
 * Enable of the folder-access dialog: the system's folder picker, where the SD card's folder is granted.
 */
final class StorageAccessEnableClickListener implements DialogInterface.OnClickListener {

	private final InnerDashboardActivity activity;

	StorageAccessEnableClickListener(InnerDashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.requestTreeAccess();
	}
}
