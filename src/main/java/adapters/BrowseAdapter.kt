/*
 * Binds FileItem rows for the file picker, and the type string picks the icon. "Folder" and "Back"
 * both show the folder icon, compared without case, and any other type shows the file icon. The
 * row's listener reads the holder's position at tap time and hands it to onClick, which can look
 * the item up with getItem.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.R
import model.FileItem

/** The file picker's rows: an icon, the name and the info text; a tap passes the row's position. */
class BrowseAdapter(
    private val items: ArrayList<FileItem>,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<BrowseAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.imageIconRowBrowse)
        val name: TextView = view.findViewById(R.id.textNameRowBrowse)
        val info: TextView = view.findViewById(R.id.textInfoRowBrowse)
    }

    fun getItem(position: Int): FileItem = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.row_browse_file, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Because the comparison ignores case, "back" or "FOLDER" also count as folders here.
        val folder = item.type.equals("Folder", true) || item.type.equals("Back", true)
        holder.icon.setImageResource(if (folder) R.drawable.ic_folder else R.drawable.ic_file)
        holder.name.text = item.name
        holder.info.text = item.info
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }
}
