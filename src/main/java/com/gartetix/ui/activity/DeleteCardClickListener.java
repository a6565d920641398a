package com.gartetix.ui.activity;

import android.view.View;

/**
 * The Delete card: the list of backup files to tick for deletion.
 */
final class DeleteCardClickListener implements View.OnClickListener {

	private final InnerDashboardActivity activity;

	DeleteCardClickListener(InnerDashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showDeleteDialog();
	}
}
