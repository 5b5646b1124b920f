package us.zoom.proguard

import android.content.Context
import com.belrozo.videobox.util.imZoomMessenger
import us.zoom.zmsg.view.mm.MMMessageItem

object BookmarkHelper {
    /**
     * The session's starred messages from the messenger, oldest first. sessionMessageIds gets the
     * session's starred server times; onLoaded runs once they are read.
     */
    fun loadStarredItems(
        sessionId: String?,
        sessionMessageIds: HashMap<String, MutableSet<Long?>?>,
        onLoaded: (Boolean) -> Unit
    ): MutableList<StarredEntry> {
        // A missing messenger or result gives an empty list; ascending server time puts the oldest
        // first.
        val serverTimes = imZoomMessenger()?.getStarredMessageServerTimes(sessionId).orEmpty().sorted()
        if (sessionId != null) {
            // Replaces any earlier set for the session; with a null id the map is left untouched.
            sessionMessageIds[sessionId] = serverTimes.toMutableSet<Long?>()
        }
        // Always passes false, and runs before the list is returned.
        onLoaded(false)
        return serverTimes.map { StarredEntry(sessionId, it) }.toMutableList()
    }

    /** The items of entries[start, end) found locally; the others are added to pending. */
    fun loadPage(
        entries: List<StarredEntry>,
        pending: MutableList<StarredEntry>,
        start: Int,
        end: Int,
        context: Context?,
        sessionId: String?,
        dataSource: MessageDataSource
    ): List<MMMessageItem> = entries.subList(start, end.coerceAtMost(entries.size)).mapNotNull { entry ->
        dataSource.findMessage(entry.sessionId, entry.serverTime) ?: null.also { pending.add(entry) }
    }

    /**
     * False when the session has no entry or a null set.
     */
    fun isStarred(item: MMMessageItem, sessionMessageIds: Map<String, MutableSet<Long?>?>): Boolean =
        sessionMessageIds[item.sessionId]?.contains(item.serverTime) == true
}
