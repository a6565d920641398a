/*
 * Shows or hides a view; a null view is left alone.
 */
package extensions

import android.view.View

object FileUtils {
    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun showView(view: View?) = show(view)

    @JvmStatic
    fun hideView(view: View?) = hide(view)
}
