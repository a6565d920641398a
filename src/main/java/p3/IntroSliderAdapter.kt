/*
 * Supplies the intro's pages to a RecyclerView-backed pager, one page per layout resource id in
 * the given array.
 */
package p3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** The intro's pages: one layout each. */
class IntroSliderAdapter(private val layouts: IntArray) : RecyclerView.Adapter<IntroSliderAdapter.SlideHolder>() {

    class SlideHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = layouts.size

    /**
     * The layout id itself is the view type, so onCreateViewHolder inflates it directly and equal
     * ids share recycled holders.
     */
    override fun getItemViewType(position: Int) = layouts[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SlideHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    /**
     * Nothing to bind: each page's content lies wholly in its layout.
     */
    override fun onBindViewHolder(holder: SlideHolder, position: Int) {}
}
