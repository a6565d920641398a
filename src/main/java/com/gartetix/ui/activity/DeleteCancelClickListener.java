package com.gartetix.ui.activity;

import android.content.DialogInterface;

/**
 * Cancel of the delete dialog: it closes, nothing is deleted.
 */
final class DeleteCancelClickListener implements DialogInterface.OnClickListener {

	private final InnerDashboardActivity activity;

	DeleteCancelClickListener(InnerDashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
