/*
 * Adapter base over a public mutable item list; each bind wires the row's click and long click to
 * the adapter's listener, which may be null.
 */
package us.zoom.uicommon.widget.recyclerview

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over its data, reporting clicks on its rows to its OnRecyclerViewListener.
 */
abstract class BaseRecyclerViewAdapter<T, VH : RecyclerView.ViewHolder>(protected val context: Context?) :
    RecyclerView.Adapter<VH>() {
    val data: MutableList<T> = mutableListOf()
    private var onRecyclerViewListener: OnRecyclerViewListener? = null

    fun setOnRecyclerViewListener(listener: OnRecyclerViewListener?) {
        onRecyclerViewListener = listener
    }

    open fun getItem(position: Int): T? = data.getOrNull(position)

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The position is read when the click happens, so a row moved since binding reports its
        // current place; RecyclerView gives NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { onRecyclerViewListener?.onItemClick(it, holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener {
            // With no listener the long click returns false and is not consumed.
            onRecyclerViewListener?.onItemLongClick(it, holder.bindingAdapterPosition) ?: false
        }
    }

    interface OnRecyclerViewListener {
        fun onItemClick(view: View?, position: Int)

        fun onItemLongClick(view: View?, position: Int): Boolean
    }
}
