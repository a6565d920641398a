/*
 * Handles a tap in the restore list. A row whose data is "folder", in any case, becomes the
 * screen's current folder and the list is refilled from it. Any other row closes the dialog and
 * passes its path to onFileClick, which runs the screen's restore task.
 */
package com.gartetix.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.gartetix.helpers.Option;

import java.io.File;

/**
 * A row of the restore list: a folder opens in the list, a file is restored.
 */
class RestoreItemClickListener implements AdapterView.OnItemClickListener {

	final InnerDashboardActivity activity;

	RestoreItemClickListener(InnerDashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Option item = activity.fileAdapter.getItem(position);
		if (item.getData().equalsIgnoreCase("folder")) {
			activity.currentFile = new File(item.getPath());
			activity.populateRestoreList(activity.currentFile);
		} else {
			activity.dialog.dismiss();
			onFileClick(item.getPath());
		}
	}

	/**
	 * Subclasses override this. ShareItemClickListener shares the file here instead of restoring
	 * it.
	 */
	void onFileClick(String path) {
		activity.new RestoreTask().execute(new String[]{path});
	}
}
