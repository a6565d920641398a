/*
 * Binds MessageItem rows and keeps a multi-selection keyed by adapter position, from which binding
 * paints the selected-row colour. Several methods reach the same state. getSelectedItemCount
 * answers getSelectedCount, and clearSelections runs clearSelection, which clears and redraws
 * every row. resetSelection clears without any redraw, and toggleSelection redraws only the one
 * row it changes.
 */
package adapters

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
import models.MessageItem
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Rows of the messages list: the contact name (or the number), the text, the day and the box. The
 * list is the screen's own; a tap goes to onClick, a long press to onLongClick, with the position.
 */
class MessagesAdapter(
    private val context: Context,
    private val messages: ArrayList<MessageItem>,
    private val onClick: (Int) -> Unit,
    private val onLongClick: (Int) -> Boolean
) : RecyclerView.Adapter<MessagesAdapter.Holder>() {

    /**
     * Holds only selected positions, each set to true; a missing key reads as false, so size()
     * counts the selected rows.
     */
    private val selected = SparseBooleanArray()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.ivBUMsgPhoto)
        val name: TextView = view.findViewById(R.id.tvBUMsgName)
        val body: TextView = view.findViewById(R.id.tvBUMsgBody)
        val time: TextView = view.findViewById(R.id.tvBUMsgTime)
        val type: TextView = view.findViewById(R.id.tvBUMsgType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.message_row, parent, false))

    override fun getItemCount() = messages.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = messages[position]
        if (message.photo.isNullOrEmpty()) holder.photo.setImageResource(R.drawable.ic_contact_unknown)
        else holder.photo.setImageURI(Uri.parse(message.photo))
        holder.name.text = message.name.ifEmpty { message.address }
        holder.body.text = message.body
        // Shows only the day and abbreviated month in the device locale, with no year or time, and
        // builds a new formatter on each bind.
        holder.time.text = SimpleDateFormat("dd MMM", Locale.getDefault()).format(message.date)
        // Box codes 1, 2 and 3 become "Inbox", "Sent" and "Draft"; any other code leaves the label
        // empty.
        holder.type.text = when (message.type) { 1 -> "Inbox"; 2 -> "Sent"; 3 -> "Draft"; else -> "" }
        holder.itemView.setBackgroundColor(
            if (selected.get(position)) ContextCompat.getColor(context, R.color.selectedRowColor) else Color.TRANSPARENT)
        // Both listeners take the position at click time, so a moved row reports where it is now.
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener { onLongClick(holder.bindingAdapterPosition) }
    }

    fun getItem(position: Int) = messages[position]

    fun getSelectedItems() = selected

    fun getSelectedCount() = selected.size()

    fun toggleSelection(position: Int) {
        // Removing the key on deselect keeps size() equal to the count that getSelectedCount
        // reports.
        if (selected.get(position)) selected.delete(position) else selected.put(position, true)
        notifyItemChanged(position)
    }

    /** Forgets the selection; the rows show it until the next redraw. */
    fun resetSelection() = selected.clear()

    fun clearSelection() {
        selected.clear()
        // A full redraw is needed because any row may still be painted as selected.
        notifyDataSetChanged()
    }

    fun notifyData() = notifyDataSetChanged()

    // The middle version's SMS screen: its names of the selection calls.
    fun getSelectedItemCount() = getSelectedCount()

    fun isSelected(position: Int) = selected.get(position)

    fun clearSelections() = clearSelection()
}
