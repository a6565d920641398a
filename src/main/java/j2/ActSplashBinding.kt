package j2

import android.view.View
import androidx.viewbinding.ViewBinding

/** The splash screen's binding type: the root view only. */
class ActSplashBinding(private val root: View) : ViewBinding {
    override fun getRoot(): View = root
}
