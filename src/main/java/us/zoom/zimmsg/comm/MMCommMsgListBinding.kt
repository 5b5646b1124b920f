/*
 * Inflates zm_mm_comm_msg_list without attaching it to the parent and finds its title,
 * swipe-refresh, list, empty-text and progress views once, while the binding is built.
 */
package us.zoom.zimmsg.comm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import us.zoom.videomeetings.R

/** The message-list screen's views. */
class MMCommMsgListBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * requireViewById throws when an id is missing, so a layout lacking any of these five views
     * fails as soon as the binding is built, not at first use.
     */
    val txtTitle: TextView = rootView.requireViewById(R.id.txtTitle)
    val swipeRefresh: SwipeRefreshLayout = rootView.requireViewById(R.id.swipeRefresh)
    val recyclerView: RecyclerView = rootView.requireViewById(R.id.recyclerView)
    val txtEmptyView: TextView = rootView.requireViewById(R.id.txtEmptyView)
    val progressBar: ProgressBar = rootView.requireViewById(R.id.progressBar)

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            MMCommMsgListBinding(inflater.inflate(R.layout.zm_mm_comm_msg_list, parent, false))
    }
}
