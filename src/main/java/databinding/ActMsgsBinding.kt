package databinding

import android.view.View
import androidx.viewbinding.ViewBinding

/** View binding of act_msgs: the screen names it only as a type, so the root alone. */
class ActMsgsBinding(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView
}
