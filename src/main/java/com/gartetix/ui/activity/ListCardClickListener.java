package com.gartetix.ui.activity;

import android.view.View;

/**
 * The list card: the phone's own entries of the screen's type.
 */
final class ListCardClickListener implements View.OnClickListener {

	private final InnerDashboardActivity activity;

	ListCardClickListener(InnerDashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.openDataList();
	}
}
