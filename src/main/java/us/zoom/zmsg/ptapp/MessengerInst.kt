package us.zoom.zmsg.ptapp

import us.zoom.zmsg.ptapp.callback.ZoomMessageTemplateUI

/**
 * A chat messenger instance: its messenger and the listener managers its events reach.
 */
class MessengerInst {
    val messengerUIListenerMgr = ZoomMessengerUIListenerMgr()
    val messageTemplateUI = ZoomMessageTemplateUI()
    /**
     * Built with this instance's managers, so its events reach listeners added through them.
     */
    val zoomMessenger: ZoomMessenger? = ZoomMessenger(messengerUIListenerMgr, messageTemplateUI)
}
