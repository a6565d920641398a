package databinding

import android.view.View
import androidx.viewbinding.ViewBinding

/** The binding of activity_browse_file; its screen finds its views by id. */
class BrowseFileBinding(private val root: View) : ViewBinding {
    override fun getRoot(): View = root
}
