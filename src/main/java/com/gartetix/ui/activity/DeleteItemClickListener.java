/*
 * Turns over the tick of the tapped row in the screen's delete adapter and redraws that row.
 * DeleteConfirmClickListener later deletes the rows still ticked.
 */
package com.gartetix.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.gartetix.helpers.DelOption;

/**
 * A row of the delete list: its tick is turned over.
 */
final class DeleteItemClickListener implements AdapterView.OnItemClickListener {

	private final InnerDashboardActivity activity;

	DeleteItemClickListener(InnerDashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DelOption item = activity.deleteAdapter.getItem(position);
		item.setValue(!item.getValue());
		// The row is redrawn from the new value, so a tap on a ticked row shows it unticked.
		activity.deleteAdapter.updateView(position, item.getValue());
	}
}
