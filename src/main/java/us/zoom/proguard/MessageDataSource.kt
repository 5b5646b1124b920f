package us.zoom.proguard

import us.zoom.zmsg.view.mm.MMMessageItem

/**
 * The messages of a list: the list's item, else one built from the messenger's message.
 */
interface MessageDataSource {
    fun findMessage(sessionId: String?, serverTime: Long): MMMessageItem?

    fun findMessage(sessionId: String?, messageId: String?): MMMessageItem?

    fun refreshItem(item: MMMessageItem, notify: Boolean)

    fun removeMessage(sessionId: String, messageId: String)
}
