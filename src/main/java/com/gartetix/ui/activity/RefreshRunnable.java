package com.gartetix.ui.activity;

/**
 * Runs a moment after a backup, a restore or the SMS role's hand-back: the interstitial ad, when
 * one has loaded.
 */
final class RefreshRunnable implements Runnable {

	private final InnerDashboardActivity activity;

	RefreshRunnable(InnerDashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.interstitialAd.isLoaded())
			activity.interstitialAd.show();
	}
}
