package j2

import android.view.View
import androidx.viewbinding.ViewBinding

/** The binding type of screens that look their views up themselves: the root view only. */
class ScreenBinding(private val root: View) : ViewBinding {
    override fun getRoot(): View = root
}
