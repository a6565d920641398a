/*
 * Shows parsed vCard cards as two-line rows in the platform's simple_list_item_2 layout, the name
 * above the phone numbers, and passes the row's position at the moment of a tap or long press to
 * the callbacks.
 */
package com.gartetix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.helpers.ContactsImport

/** Rows of the contacts of a backup: the name, and the numbers below it. */
class ItemListAdapter(
    private val context: Context,
    private val cards: ArrayList<ContactsImport.Card>,
    private val onClick: (Int) -> Unit,
    private val onLongClick: (Int) -> Boolean
) : RecyclerView.Adapter<ItemListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
        val numbers: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun getItemCount() = cards.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = cards[position].name
        // Only TEL fields, in card order, joined with commas: numbers 123 and 456 show as "123,
        // 456", and a card without TEL gets an empty line.
        holder.numbers.text = cards[position].fields.filter { it.name == "TEL" }.joinToString(", ") { it.value }
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener { onLongClick(holder.bindingAdapterPosition) }
    }
}
