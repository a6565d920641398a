package binding

import android.view.View
import androidx.viewbinding.ViewBinding

/** The home screen's binding type: the root view only (the screen looks its views up itself). */
class ActivityHomeBinding(private val root: View) : ViewBinding {
    override fun getRoot(): View = root
}
