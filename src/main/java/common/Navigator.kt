package common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import helpers.Constant

object Navigator {
    /** Opens a screen with its arguments in the Bundle extra that the screens read (Constant.EXTRA_BUNDLE). */
    fun start(context: Context, screen: Class<*>, args: Bundle) {
        context.startActivity(Intent(context, screen).putExtra(Constant.EXTRA_BUNDLE, args))
    }
}
