/*
 * Shows calendar events as rows beside a set of selected positions. The caller toggles a position
 * with toggleSelection, which redraws only that row, and onBindViewHolder shades each position the
 * set holds; clearSelections empties the set and redraws every row. Taps and long presses pass the
 * row's position at the moment of the touch to the callbacks, and the long-press callback's
 * Boolean is returned as the listener's consumed flag.
 */
package com.gartetix.adapters

import android.content.Context
import android.graphics.Color
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.R
import com.gartetix.models.CalendarEvent

/**
 * Rows of calendar events: the title and the start. A tap goes to onClick, a long press to
 * onLongClick, with the position; selected rows are shaded.
 */
class EntryListAdapter(
    private val context: Context,
    private val events: ArrayList<CalendarEvent>,
    private val onClick: (Int) -> Unit,
    private val onLongClick: (Int) -> Boolean
) : RecyclerView.Adapter<EntryListAdapter.Holder>() {

    /**
     * Holds only selected positions, since toggleSelection deletes a key instead of storing false,
     * so size() in getSelectedEventsCount is the number of selected rows.
     */
    private val selected = SparseBooleanArray()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvEventTitle)
        val date: TextView = view.findViewById(R.id.tvEventDate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.row_event, parent, false))

    override fun getItemCount() = events.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = events[position].title
        holder.date.text = events[position].date
        holder.itemView.setBackgroundColor(
            if (selected.get(position)) ContextCompat.getColor(context, R.color.selectedRowColor) else Color.TRANSPARENT)
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener { onLongClick(holder.bindingAdapterPosition) }
    }

    fun getItem(position: Int) = events[position]

    fun getEventCount() = events.size

    fun isSelected(position: Int) = selected.get(position)

    fun getSelectedItems(): SparseBooleanArray? = selected

    fun getSelectedEventsCount() = selected.size()

    fun toggleSelection(position: Int) {
        if (selected.get(position)) selected.delete(position) else selected.put(position, true)
        notifyItemChanged(position)
    }

    fun clearSelections() {
        selected.clear()
        // Every row is notified because any of them may have been shaded.
        notifyDataSetChanged()
    }
}
