/*
 * Shows folder rows for a chooser. Each row's folder icon is set once when its view is inflated,
 * and binding fills only the name and info text from the FolderItem at that position. A click
 * reads the holder's position at tap time and drops taps while the holder has none (a negative
 * value), so onClick only ever gets a real index into items.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.R
import model.FolderItem

/** The folder chooser's rows (folder icon, name, item count); a tap passes the row's position. */
class BrowseFolderAdapter(
    private val items: ArrayList<FolderItem>,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<BrowseFolderAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.folderName)
        val info: TextView = view.findViewById(R.id.folderDet)
    }

    fun getItem(position: Int): FolderItem = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.file_view, parent, false)
        // Set here rather than in onBindViewHolder because every row shows the same icon, so
        // recycled views keep it.
        view.findViewById<ImageView>(R.id.folderIcon).setImageResource(R.drawable.ic_folder)
        return Holder(view).also { holder ->
            view.setOnClickListener { holder.bindingAdapterPosition.takeIf { it >= 0 }?.let(onClick) }
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = items[position].name
        holder.info.text = items[position].info
    }
}
