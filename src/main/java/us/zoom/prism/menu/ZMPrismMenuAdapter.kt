/*
 * Holds menu items as a list of groups and shows them to a list view as one flat sequence. Each
 * row shows the item's text and an optional checked mark. When dividers are on, a divider appears
 * above the first item of every group after the first. Every setter that changes what is shown
 * calls notifyDataSetChanged so the list redraws.
 */
package us.zoom.prism.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import us.zoom.prism.R
import us.zoom.proguard.PrismMenuItem

/**
 * The rows of a PrismMenu, group by group. A click reports the item and closes the menu.
 */
class ZMPrismMenuAdapter(private val context: Context, private val menu: PrismMenu) : BaseAdapter() {
    private val groups = mutableListOf<List<PrismMenuItem>>()
    private var showDivider = false
    private var showCheckedIcon = false
    private var listener: PrismMenu.OnMenuClickListener? = null

    fun setItemList(itemList: List<PrismMenuItem>) {
        groups.clear()
        // Replaces all groups with this one list, so any groups added earlier are dropped.
        groups.add(itemList)
        notifyDataSetChanged()
    }

    fun addGroup(list: List<PrismMenuItem>) {
        groups.add(list)
        notifyDataSetChanged()
    }

    fun setShowDivider(show: Boolean) {
        showDivider = show
        notifyDataSetChanged()
    }

    fun setShowCheckedIcon(show: Boolean) {
        showCheckedIcon = show
        notifyDataSetChanged()
    }

    fun setMenuClickListener(listener: PrismMenu.OnMenuClickListener?) {
        this.listener = listener
    }

    override fun getCount(): Int = groups.sumOf { it.size }

    /**
     * Flattens every group on each call, so one lookup costs the total item count; position runs
     * from 0 to getCount minus one.
     */
    override fun getItem(position: Int): PrismMenuItem = groups.flatten()[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.zm_prism_menu_item, parent, false)
        val item = getItem(position)
        view.requireViewById<TextView>(R.id.menuText).text = item.text
        view.requireViewById<View>(R.id.menuChecked).visibility =
            if (showCheckedIcon && item.isChecked) View.VISIBLE else View.GONE
        view.requireViewById<View>(R.id.menuDivider).visibility =
            if (showDivider && isFirstOfLaterGroup(position)) View.VISIBLE else View.GONE
        // A recycled row gets a new listener on each bind, so a click always reports the item now
        // shown at this position, then closes the menu.
        view.setOnClickListener {
            listener?.onMenuClick(item)
            menu.dismiss()
        }
        return view
    }

    /**
     * Walks the start offset of each group. For groups of sizes 2 and 3 the starts are 0 and 2, so
     * position 2 gives true while positions 0, 1, 3 and 4 give false.
     */
    private fun isFirstOfLaterGroup(position: Int): Boolean {
        var start = 0
        groups.forEachIndexed { index, group ->
            if (position == start) return index > 0
            start += group.size
        }
        return false
    }
}
