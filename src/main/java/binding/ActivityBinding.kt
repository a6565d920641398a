package binding

import android.view.View
import androidx.viewbinding.ViewBinding

/** The inner home screen's binding, named only as a type argument: the screen finds its views by id. */
class ActivityBinding(private val root: View) : ViewBinding {
    override fun getRoot(): View = root
}
