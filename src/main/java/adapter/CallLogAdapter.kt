/*
 * Binds CallLogItem rows and keeps a multi-selection keyed by adapter position, which the screen
 * drives through toggleSelection, getSelectedItems and clearSelections. Binding reads the
 * selection to paint the row background. A selection change therefore shows only after the row is
 * rebound, through notifyItemChanged in toggleSelection or through refresh.
 */
package adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.R
import model.CallLogItem
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Rows of the call-log list: the contact name (or the number), the time, the direction and the
 * duration. The list is the screen's own; a tap goes to onClick, a long press to onLongClick, with
 * the position.
 */
class CallLogAdapter(
    private val context: Context,
    private val calls: ArrayList<CallLogItem>,
    private val onClick: (Int) -> Unit,
    private val onLongClick: (Int) -> Boolean
) : RecyclerView.Adapter<CallLogAdapter.Holder>() {

    /**
     * Holds only selected positions, each mapped to true; a missing key reads as false, so size()
     * is the number of selected rows.
     */
    private val selected = SparseBooleanArray()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.ivCallLogPhoto)
        val name: TextView = view.findViewById(R.id.tvCallLogName)
        val time: TextView = view.findViewById(R.id.tvCallLogTime)
        val type: ImageView = view.findViewById(R.id.ivCallLogType)
        val duration: TextView = view.findViewById(R.id.tvCallLogDuration)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.call_log_row, parent, false))

    override fun getItemCount() = calls.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val call = calls[position]
        if (call.photo.isNullOrEmpty()) holder.photo.setImageResource(R.drawable.ic_contact_unknown)
        else holder.photo.setImageURI(Uri.parse(call.photo))
        holder.name.text = call.name.ifEmpty { call.number }
        // A new formatter is made on each bind, giving day/month/year and 24-hour hours:minutes in
        // the device locale.
        holder.time.text = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(call.date)
        // Type 1 shows incoming and 2 outgoing; every other value shows the missed icon.
        holder.type.setImageResource(when (call.type) {
            1 -> R.drawable.ic_direction_incoming
            2 -> R.drawable.ic_direction_outgoing
            else -> R.drawable.ic_direction_missed
        })
        // Duration is split into whole minutes and remaining seconds, e.g. 125 gives "2m 5s". Past
        // an hour it stays in minutes, so 3725 gives "62m 5s".
        holder.duration.text = "${call.duration / 60}m ${call.duration % 60}s"
        holder.itemView.setBackgroundColor(
            if (selected.get(position)) ContextCompat.getColor(context, R.color.selectedRowColor) else Color.TRANSPARENT)
        // The listeners read bindingAdapterPosition when clicked, not when bound, so the callback
        // gets the row's current position.
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener { onLongClick(holder.bindingAdapterPosition) }
    }

    fun getItem(position: Int) = calls[position]

    fun getSelectedItems() = selected

    fun getSelectedItemCount() = selected.size()

    fun toggleSelection(position: Int) {
        // Deleting the key on deselect, rather than storing false, keeps size() equal to the
        // selected count.
        if (selected.get(position)) selected.delete(position) else selected.put(position, true)
        notifyItemChanged(position)
    }

    /** Forgets the selection; the rows show it until refresh. */
    fun clearSelections() = selected.clear()

    fun refresh() = notifyDataSetChanged()

    fun isSelected(position: Int) = selected.get(position)
}
