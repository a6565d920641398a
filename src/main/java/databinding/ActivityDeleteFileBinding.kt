package databinding

import android.view.View
import androidx.viewbinding.ViewBinding

/** View binding of activity_delete_file: the screen names it only as a type, so the root alone. */
class ActivityDeleteFileBinding(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView
}
