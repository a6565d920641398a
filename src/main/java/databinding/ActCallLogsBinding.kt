package databinding

import android.view.View
import androidx.viewbinding.ViewBinding

/** View binding of act_call_logs: the screen names it only as a type, so the root alone. */
class ActCallLogsBinding(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView
}
