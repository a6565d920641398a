package com.gartetix.ui.activity;

import extensions.ToolbarHelper;

/**
 * A row of the share list, which is the restore list shown again: a folder opens in the list, a
 * file is offered to the apps that share it.
 */
final class ShareItemClickListener extends RestoreItemClickListener {

	ShareItemClickListener(InnerDashboardActivity activity) {
		super(activity);
	}

	@Override
	void onFileClick(String path) {
		ToolbarHelper.shareFile(activity, path);
	}
}
