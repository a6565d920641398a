/*
 * Deletes, once the delete dialog is confirmed, the file of each row ticked in the screen's delete
 * adapter, then calls the screen's scheduleRefresh.
 */
package com.gartetix.ui.activity;

import android.content.DialogInterface;

import com.gartetix.helpers.DelOption;

import java.io.File;

/**
 * Delete of the delete dialog: the ticked files are deleted.
 */
final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

	private final InnerDashboardActivity activity;

	DeleteConfirmClickListener(InnerDashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The ticks are the DelOption values that DeleteItemClickListener turns over; unticked
		// rows keep their files.
		for (DelOption item : activity.deleteAdapter.items) {
			if (item.getValue())
				new File(item.getPath()).delete();
		}
		activity.scheduleRefresh();
	}
}
