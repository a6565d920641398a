package common

import android.app.Activity

/** The screen a helper of the newest screens belongs to; the call-log screen keeps one. */
class ActivityHelper(val activity: Activity)
