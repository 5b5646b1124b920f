package us.zoom.zimmsg.comm

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.fragment.app.Fragment
import us.zoom.proguard.Logger
import us.zoom.zmsg.view.mm.MMMessageItem

/**
 * How the message screens navigate to one another.
 */
class MsgNavContext {
    /** Opens the message's session at the message; gives the request it started. */
    fun openMessage(fragment: Fragment, item: MMMessageItem): Intent {
        // setPackage limits resolution to this app's own activities.
        val intent = Intent(ACTION_OPEN_CHAT)
            .setPackage(fragment.requireContext().packageName)
            .putExtra(EXTRA_SESSION_ID, item.sessionId)
            .putExtra(EXTRA_MESSAGE_ID, item.messageId)
        // When no activity handles the intent, it is logged and still returned.
        try {
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.warn("MsgNavContext", e, "no chat screen")
        }
        return intent
    }

    companion object {
        /**
         * The opened screen must declare this action and read the two extras under these exact
         * keys.
         */
        const val ACTION_OPEN_CHAT = "us.zoom.videomeetings.action.OPEN_CHAT"
        const val EXTRA_SESSION_ID = "sessionId"
        const val EXTRA_MESSAGE_ID = "messageId"
    }
}
