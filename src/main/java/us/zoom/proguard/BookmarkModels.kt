package us.zoom.proguard

import us.zoom.zimmsg.model.IMPage
import us.zoom.zmsg.view.mm.MMMessageItem

/** A starred message: its session and server time. */
data class StarredEntry(val sessionId: String?, val serverTime: Long)

/** A message starred (isStar) or unstarred. */
class StarMessageEvent(val sessionId: String?, val serverTime: Long, val isStar: Boolean)

/** Asks a list's row of a message to be re-read and redrawn. */
class RefreshEvent(val sessionId: String?, val messageId: String?)

/**
 * Decides whether a BookmarkListAdapter row shows its star.
 */
interface StarredItemProvider {
    fun isStarredItem(messageItem: MMMessageItem): Boolean
}

class MessageItemArgs(val item: MMMessageItem?)

/** What a screen reports to page tracking when it is shown. */
interface TrackConfig

data class PageTrackConfig(val page: IMPage, val trackOnShow: Boolean) : TrackConfig

/** An option of a message's menu, and the action it runs. */
class PolicyMenuItem(val title: String, val action: Int)

/** What a message list offers for its messages. */
open class MessagePolicy {
    private val menuOptions = MenuOptions()

    /**
     * The same instance every time, so callers add providers to it in place.
     */
    fun menuOptions() = menuOptions

    class MenuOptions {
        private val itemProviders = mutableListOf<(MMMessageItem) -> PolicyMenuItem?>()

        /**
         * Returns the live list, so adding to it changes this menu.
         */
        fun itemProviders() = itemProviders
    }
}

class MessageBookmarkPolicy : MessagePolicy()
