package com.gartetix.ui.activity;

import android.view.View;

/**
 * The Backup card: the dialog that asks for the backup file's name.
 */
final class BackupCardClickListener implements View.OnClickListener {

	private final InnerDashboardActivity activity;

	BackupCardClickListener(InnerDashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showBackupDialog();
	}
}
