package com.gartetix.ui.activity;

import android.view.View;

/**
 * The Restore card: the list of backup files; for SMS only once this app is the default SMS app.
 */
final class RestoreCardClickListener implements View.OnClickListener {

	private final InnerDashboardActivity activity;

	RestoreCardClickListener(InnerDashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.dataType == 2)
			activity.ensureDefaultSmsApp();
		else
			activity.showRestoreDialog();
	}
}
