package databinding

import android.view.View
import androidx.viewbinding.ViewBinding

/** The folder chooser's binding, named only as a type argument: its root view. */
class ActivityBrowseFolderBinding(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView
}
