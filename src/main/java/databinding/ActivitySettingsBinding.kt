/*
 * Hand-written view binding: inflate creates the LinearLayout root, and the constructor then finds
 * the included toolbar and its title by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.gartetix.R

/** The binding of activity_settings: its included toolbar and the settings' container. */
class ActivitySettingsBinding private constructor(private val root: LinearLayout) : ViewBinding {
    /**
     * Built during construction, so R.id.toolbarLayout must exist in activity_settings as a
     * Toolbar, or creating the binding throws.
     */
    @JvmField val toolbarLayout = ToolbarLayoutBinding(root.findViewById(R.id.toolbarLayout))

    override fun getRoot(): LinearLayout = root

    /** The binding of toolbar_layout. */
    class ToolbarLayoutBinding(private val root: Toolbar) : ViewBinding {
        @JvmField val toolbar: Toolbar = root
        @JvmField val toolbarTitle: AppCompatTextView = root.findViewById(R.id.toolbar_title)

        override fun getRoot(): View = root
    }

    companion object {
        /**
         * Inflates with a null parent, so the root's layout_* attributes are not resolved against
         * any parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySettingsBinding =
            ActivitySettingsBinding(inflater.inflate(R.layout.activity_settings, null, false) as LinearLayout)
    }
}
