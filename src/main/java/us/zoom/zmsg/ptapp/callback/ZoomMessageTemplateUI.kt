/*
 * Keeps template-message listeners, each at most once, and runs an event on every one in the order
 * they were added. The nested interface gives each callback an empty default body, so implementers
 * override only what they need, and the nested open class implements it without overrides as a
 * ready base.
 */
package us.zoom.zmsg.ptapp.callback

import com.belrozo.videobox.ptapp.IMProtos

/**
 * The listeners of robot (template) message events.
 */
class ZoomMessageTemplateUI {
    private val listeners = mutableListOf<IZoomMessageTemplateUIListener>()

    fun addListener(listener: IZoomMessageTemplateUIListener) {
        // contains compares with equals, so a listener equal to one already held is not added
        // again.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: IZoomMessageTemplateUIListener) {
        listeners.remove(listener)
    }

    fun notify(event: (IZoomMessageTemplateUIListener) -> Unit) {
        // Iterates over a copy, so listeners added or removed by an event take effect from the
        // next dispatch.
        listeners.toList().forEach(event)
    }

    interface IZoomMessageTemplateUIListener {
        fun Notify_RevokeRobotMessage(groupId: String?, msgId: String?, reqId: String?) {}

        fun Notify_EditRobotMessage(groupId: String?, msgId: String?) {}

        fun Notify_SelectCommandResponse(code: Boolean, selectParam: IMProtos.SelectParam?) {}

        fun notifyCheckBoxsCommandResponse(groupId: String?, msgId: String?, selectedId: String?, reqId: String?, needUpdate: Boolean) {}

        fun notifyRadioButtonCommandResponse(groupId: String?, msgId: String?, selectedId: String?, reqId: String?, needUpdate: Boolean) {}

        fun notifyDatepickerCommandResponse(groupId: String?, msgId: String?, selectedId: String?, reqId: String?, needUpdate: Boolean) {}

        fun notifyTimepickerCommandResponse(groupId: String?, msgId: String?, selectedId: String?, reqId: String?, needUpdat: Boolean) {}

        fun notifyTextAreaCommandResponse(groupId: String?, msgId: String?, selectedId: String?, text: String?, needUpdat: Boolean) {}

        fun notify_EditLinkUnfuringMessage(sessionId: String?, msgId: String?) {}

        fun notify_RevokeLinkUnfuringMessage(sessionId: String?, msgId: String?) {}
    }

    open class SimpleZoomMessageTemplateUIListener : IZoomMessageTemplateUIListener
}
