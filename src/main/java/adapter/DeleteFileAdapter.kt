package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.R
import model.FileItem

/**
 * Rows of the delete-files list: folders, files with a tick box, and the parent entry. The list is
 * the screen's own, so the screen refills it and calls [refreshList]. A row click goes to onClick
 * with the row's view and position.
 */
class DeleteFileAdapter(
    private val context: Context,
    private val items: ArrayList<FileItem>,
    private val layoutManager: LinearLayoutManager,
    private val onClick: (View, Int) -> Unit
) : RecyclerView.Adapter<DeleteFileAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.ivIconDeleteFile)
        val name: TextView = view.findViewById(R.id.tvNameDeleteFile)
        val info: TextView = view.findViewById(R.id.tvInfoDeleteFile)
        val check: CheckBox = view.findViewById(R.id.chDelSelect)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.row_delete_file, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(if (item.type == "File") R.drawable.ic_file else R.drawable.ic_folder)
        holder.name.text = item.name
        holder.info.text = item.info
        holder.check.visibility = if (item.type == "File") View.VISIBLE else View.GONE
        holder.check.isChecked = item.selected
        holder.itemView.setOnClickListener { onClick(it, holder.bindingAdapterPosition) }
    }

    fun getItem(position: Int): FileItem? = items.getOrNull(position)

    /** Ticks or unticks a row, on the item and on its box when the row is on screen. */
    fun setItemSelected(position: Int, selected: Boolean) {
        items[position].selected = selected
        layoutManager.findViewByPosition(position)?.findViewById<CheckBox>(R.id.chDelSelect)?.isChecked = selected
    }

    fun refreshList() = notifyDataSetChanged()

    fun selectedPaths(): List<String> = items.filter { it.selected }.map { it.path }

    fun selectedCount(): Int = items.count { it.selected }

    fun getItems(): List<FileItem> = items
}
