package com.gartetix.ui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Save of the backup dialog: the backup of the screen's type to the typed name in path.
 */
final class BackupSaveClickListener implements DialogInterface.OnClickListener {

	private final InnerDashboardActivity activity;
	private final String path;
	private final EditText editFileName;

	BackupSaveClickListener(InnerDashboardActivity activity, String path, EditText editFileName) {
		this.activity = activity;
		this.path = path;
		this.editFileName = editFileName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startBackup(path, editFileName.getText().toString().trim());
	}
}
