/*
 * A recycler adapter over message items that also serves as the MessageDataSource the bookmark
 * paging reads through. Each lookup checks the listed items first, then asks the messenger from
 * the injected MessengerInst and wraps any message it finds as an item. The session, messenger,
 * star provider and top pin come from setters and are not loaded by the adapter. When a row is
 * bound, the provider decides whether it shows as starred, and link previews are requested once
 * per message id, with each request id recorded in linkPreviewReqIds.
 */
package us.zoom.proguard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import us.zoom.uicommon.widget.recyclerview.BaseRecyclerViewAdapter
import us.zoom.videomeetings.R
import us.zoom.zimmsg.comm.MsgNavContext
import us.zoom.zmsg.ptapp.MessengerInst
import us.zoom.zmsg.ptapp.ZoomMessage
import us.zoom.zmsg.view.mm.MMMessageItem

/**
 * The starred messages of a session, each row showing the message and whether it is starred. The
 * first row also shows the session's top pinned message.
 */
class BookmarkListAdapter(context: Context?) :
    BaseRecyclerViewAdapter<MMMessageItem, BookmarkListAdapter.ViewHolder>(context), MessageDataSource {
    private var starredItemProvider: StarredItemProvider? = null
    private var sessionId: String? = null
    private var navContext: MsgNavContext? = null
    private var messengerInst: MessengerInst? = null
    private var sessionMessageIds: Map<String, MutableSet<Long?>?>? = null
    private var topPinMessage: ZoomMessage? = null

    /** The link-preview requests made for the rows shown: message id to request id. */
    val linkPreviewReqIds = mutableMapOf<String, String>()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val topPin: TextView = view.requireViewById(R.id.txtTopPinMessage)
        val message: TextView = view.requireViewById(R.id.txtBookmarkMessage)
        val starred: View = view.requireViewById(R.id.imgStarred)
    }

    fun setListener(listener: StarredItemProvider?) {
        starredItemProvider = listener
    }

    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    fun setNavContext(navContext: MsgNavContext?) {
        this.navContext = navContext
    }

    fun setMessengerInst(messengerInst: MessengerInst?) {
        this.messengerInst = messengerInst
    }

    fun setSessionMessageIds(sessionMessageIds: Map<String, MutableSet<Long?>?>?) {
        this.sessionMessageIds = sessionMessageIds
    }

    /**
     * All rows are redrawn, because the pin appears only in the first row.
     */
    fun setTopPinMessage(message: ZoomMessage?) {
        topPinMessage = message
        notifyDataSetChanged()
    }

    /** Adds the items not listed yet (by session and server time); clear first empties the list. */
    fun setItems(items: List<MMMessageItem>, clear: Boolean) {
        // Duplicates are judged by server time and session against everything already listed,
        // including items added earlier in the same call. Given two items with equal session and
        // server time, only the first is kept.
        if (clear) data.clear()
        items.forEach { item ->
            if (data.none { it.serverTime == item.serverTime && it.sessionId == item.sessionId }) data.add(item)
        }
        notifyDataSetChanged()
    }

    fun findItem(sessionId: String?, messageId: String?): MMMessageItem? =
        data.find { it.sessionId == sessionId && it.messageId == messageId }

    fun removeIf(predicate: (MMMessageItem?) -> Boolean) {
        // The list is redrawn only when something was actually removed.
        if (data.removeAll(predicate)) notifyDataSetChanged()
    }

    /** Re-reads each listed message from the messenger. */
    fun refreshData() {
        // An item whose message the messenger no longer returns is kept unchanged. This method
        // does not notify the list of any change.
        data.replaceAll { item -> messengerMessage(item.sessionId, item.messageId)?.let { MMMessageItem.from(item.sessionId, it) } ?: item }
    }

    /**
     * Lookup by server time checks the listed items, then the message at that time in the
     * messenger's session, wrapped as an item. It returns null when neither has it or the
     * messenger is missing.
     */
    override fun findMessage(sessionId: String?, serverTime: Long): MMMessageItem? =
        data.find { it.sessionId == sessionId && it.serverTime == serverTime }
            ?: messengerInst?.zoomMessenger?.getSessionById(sessionId)?.getMessageByServerTime(serverTime, true)
                ?.let { MMMessageItem.from(sessionId, it) }

    /**
     * The same two-step lookup, keyed by message id.
     */
    override fun findMessage(sessionId: String?, messageId: String?): MMMessageItem? =
        findItem(sessionId, messageId) ?: messengerMessage(sessionId, messageId)?.let { MMMessageItem.from(sessionId, it) }

    override fun refreshItem(item: MMMessageItem, redrawAll: Boolean) {
        // Matching is by session and message id; an item that is not listed is ignored rather than
        // added.
        val index = data.indexOfFirst { it.sessionId == item.sessionId && it.messageId == item.messageId }
        if (index < 0) return
        data[index] = item
        // redrawAll redraws every row; otherwise only the replaced row is redrawn.
        if (redrawAll) notifyDataSetChanged() else notifyItemChanged(index)
    }

    override fun removeMessage(sessionId: String, messageId: String) {
        removeIf { it?.sessionId == sessionId && it.messageId == messageId }
    }

    private fun messengerMessage(sessionId: String?, messageId: String?) =
        messengerInst?.zoomMessenger?.getSessionById(sessionId)?.getMessageById(messageId)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.zm_bookmark_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = data[position]
        val pin = topPinMessage
        // Only row 0 shows the pin. Its text is still set when hidden, so a recycled holder
        // carries no stale pin text.
        holder.topPin.visibility = if (position == 0 && pin != null) View.VISIBLE else View.GONE
        holder.topPin.text = pin?.text
        holder.message.text = item.text
        // INVISIBLE keeps the row's layout the same whether the item is starred or not. With no
        // provider, no row shows as starred.
        holder.starred.visibility = if (starredItemProvider?.isStarredItem(item) == true) View.VISIBLE else View.INVISIBLE
        val messageId = item.messageId
        // A preview is requested once per message id across all binds. A null request id records
        // nothing, so the next bind of that row asks again.
        if (item.links.isNotEmpty() && messageId != null && !linkPreviewReqIds.containsKey(messageId)) {
            messengerInst?.zoomMessenger?.requestLinkPreview(item.sessionId, messageId)?.let { linkPreviewReqIds[messageId] = it }
        }
    }
}
