package com.gartetix.ui.activity;

import androidx.appcompat.app.AlertDialog;

/**
 * The name field of the backup dialog: Save is disabled while the name is empty.
 */
final class BackupNameWatcher extends PositiveButtonEnabler {

	BackupNameWatcher(InnerDashboardActivity activity, AlertDialog dialog) {
		super(dialog);
	}
}
