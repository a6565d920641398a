/*
 * Finds every view of the sort_filter layout by id once, in the constructor, and exposes each one
 * as a public Java field. inflate creates the LinearLayout root first and may attach it to a
 * parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.gartetix.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/** The binding of sort_filter, the sort and filter sheet (SortFilterSheet). */
class SortFilterBinding private constructor(private val root: LinearLayout) : ViewBinding {
    /**
     * Initializers run in order during construction, and each result is assigned to a non-null
     * type, so a missing id throws here rather than on first use.
     */
    @JvmField val tvFilterLblBtmDlgSortFltr: AppCompatTextView = root.findViewById(R.id.tvFilterLblBtmDlgSortFltr)
    @JvmField val chpFilterBtmDlgSortFltr: ChipGroup = root.findViewById(R.id.chpFilterBtmDlgSortFltr)
    /**
     * Name, date and size sorting each use a card, a label and an icon with matching ids; the
     * binding holds them as separate fields and does not link them.
     */
    @JvmField val mcvNameSortBtmDlgSortFltr: MaterialCardView = root.findViewById(R.id.mcvNameSortBtmDlgSortFltr)
    @JvmField val mcvDateSortBtmDlgSortFltr: MaterialCardView = root.findViewById(R.id.mcvDateSortBtmDlgSortFltr)
    @JvmField val mcvSizeSortBtmDlgSortFltr: MaterialCardView = root.findViewById(R.id.mcvSizeSortBtmDlgSortFltr)
    @JvmField val tvNameSortBtmDlgSortFltr: AppCompatTextView = root.findViewById(R.id.tvNameSortBtmDlgSortFltr)
    @JvmField val tvDateSortBtmDlgSortFltr: AppCompatTextView = root.findViewById(R.id.tvDateSortBtmDlgSortFltr)
    @JvmField val tvSizeSortBtmDlgSortFltr: AppCompatTextView = root.findViewById(R.id.tvSizeSortBtmDlgSortFltr)
    @JvmField val ivNameSortBtmDlgSortFltr: AppCompatImageView = root.findViewById(R.id.ivNameSortBtmDlgSortFltr)
    @JvmField val ivDateSortBtmDlgSortFltr: AppCompatImageView = root.findViewById(R.id.ivDateSortBtmDlgSortFltr)
    @JvmField val ivSizeSortBtmDlgSortFltr: AppCompatImageView = root.findViewById(R.id.ivSizeSortBtmDlgSortFltr)
    @JvmField val chpBothBtmDlgSortFltr: Chip = root.findViewById(R.id.chpBothBtmDlgSortFltr)
    @JvmField val chpUserBtmDlgSortFltr: Chip = root.findViewById(R.id.chpUserBtmDlgSortFltr)
    @JvmField val chpSystemBtmDlgSortFltr: Chip = root.findViewById(R.id.chpSystemBtmDlgSortFltr)
    @JvmField val tglOrderBtmDlgSortFltr: MaterialButtonToggleGroup = root.findViewById(R.id.tglOrderBtmDlgSortFltr)
    @JvmField val btnApplyBtmDlgSortFltr: MaterialButton = root.findViewById(R.id.btnApplyBtmDlgSortFltr)

    override fun getRoot(): LinearLayout = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SortFilterBinding {
            // Always inflated with attachToRoot false, so the call returns the sort_filter root
            // rather than the parent; attaching is then done by hand.
            val root: View = inflater.inflate(R.layout.sort_filter, parent, false)
            // The safe call silently skips a null parent even when attachToParent is true, and the
            // root is still returned unattached.
            if (attachToParent) parent?.addView(root)
            // The cast assumes the layout's root is a LinearLayout; any other root type throws
            // ClassCastException.
            return SortFilterBinding(root as LinearLayout)
        }
    }
}
