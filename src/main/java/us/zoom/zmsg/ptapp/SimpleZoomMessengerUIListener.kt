/*
 * Open base giving every messenger event an empty default, so a subclass overrides only the events
 * it needs; ZoomMessengerUIListenerMgr keeps instances of it and runs each event on them.
 */
package us.zoom.zmsg.ptapp

import com.belrozo.videobox.ptapp.IMProtos
import us.zoom.zmsg.model.GroupAction

/**
 * The messenger's events, each doing nothing unless overridden.
 */
open class SimpleZoomMessengerUIListener {
    open fun Indicate_RemovePinMessage(removePinMsgCallBackInfo: IMProtos.PinMessageCallBackInfo?, session: String?) {}

    open fun Indicate_TopPinMessage(topPinMessageCallBackInfo: IMProtos.PinMessageCallBackInfo?, session: String?) {}

    open fun Indicate_UnTopPinMessage(unTopPinMessageCallBackInfo: IMProtos.PinMessageCallBackInfo?, session: String?) {}

    open fun Notify_RemovedSessionForOutdatedMsgCheck(sessionId: String?, type: Int) {}

    open fun notify_StarMessageDataUpdate() {}

    open fun notify_StarMessagesData(reqId: String?, type: Int, bytes: ByteArray?) {}

    open fun onNotify_ChatSessionUpdate(session: String?) {}

    /**
     * The only event here whose argument cannot be null.
     */
    open fun onGroupAction(groupAction: GroupAction) {}
}
