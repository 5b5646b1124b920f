package us.zoom.proguard

import us.zoom.zmsg.view.mm.MMMessageItem

/**
 * The messages of a list: the list's item, else one built from the messenger's message.
 */
interface MessageDataSource {
    /**
     * Both lookups may give null, so callers must handle a message the source cannot find.
     */
    fun findMessage(sessionId: String?, serverTime: Long): MMMessageItem?

    fun findMessage(sessionId: String?, messageId: String?): MMMessageItem?

    /** Replaces the list's item of that message and redraws its row, or every row with redrawAll. */
    fun refreshItem(item: MMMessageItem, redrawAll: Boolean)

    fun removeMessage(sessionId: String, messageId: String)
}
