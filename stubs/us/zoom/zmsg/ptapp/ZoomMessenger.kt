// Stand-in for the native chat engine and its server (not rebuilt here): a messenger holding chat
// sessions and their messages. It answers from what it holds, and its events reach the app's
// listeners through the messenger instance's listener managers, as the engine's callbacks would.
package us.zoom.zmsg.ptapp

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.belrozo.videobox.ptapp.IMProtos
import us.zoom.zmsg.model.GroupAction
import us.zoom.zmsg.ptapp.callback.ZoomMessageTemplateUI

class ZoomMessenger(
    private val uiListeners: ZoomMessengerUIListenerMgr,
    private val templateUI: ZoomMessageTemplateUI
) {
    private val sessions = LinkedHashMap<String, ZoomChatSession>()
    private val handler = Handler(Looper.getMainLooper())
    private var lastRequestId = 0
    val outdatedMsgCheckSessions = mutableSetOf<Pair<String?, Int>>()
    val giphyDownloads = mutableListOf<String>()
    val linkPreviewRequests = mutableMapOf<String, String>()
    var isPinMessageEnabled = true

    companion object {
        /** How long the server takes to answer a request. */
        const val ROUND_TRIP_MS = 200L
    }

    fun addSession(session: ZoomChatSession) {
        sessions[session.sessionId] = session
    }

    fun getSessionById(sessionId: String?): ZoomChatSession? = sessions[sessionId]

    fun findSessionById(sessionId: String?): ZoomChatSession? = sessions[sessionId]

    /** The server times of the session's starred messages, local or only on the server. */
    fun getStarredMessageServerTimes(sessionId: String?): List<Long> =
        sessions[sessionId]?.messages?.filter { it.isStarred }?.map { it.serverTime }.orEmpty()

    /** Stars or unstars a message, as another device of the user would, and tells the listeners. */
    fun starMessage(sessionId: String, serverTime: Long, star: Boolean) {
        sessions[sessionId]?.getMessageByServerTime(serverTime, false)?.isStarred = star
        uiListeners.notify { it.notify_StarMessageDataUpdate() }
    }

    /**
     * Asks the server for starred messages the device lacks. The answer comes a round trip later
     * through notify_StarMessagesData, holding those the server has; they are then stored locally.
     */
    fun starMessageSyncMessages(request: Map<String?, List<Long?>>): String? {
        val reqId = "star_sync_" + ++lastRequestId
        val list = IMProtos.StarredGuidList.newBuilder()
        request.forEach { (sessionId, serverTimes) ->
            val session = sessions[sessionId] ?: return@forEach
            val info = IMProtos.StarredGuidInfo.newBuilder().setKey(session.sessionId)
            serverTimes.forEach { serverTime ->
                session.messages.find { it.serverTime == serverTime }?.let {
                    it.isLocal = true
                    info.addValue(it.serverTime)
                }
            }
            list.addStarredGuidInfo(info)
        }
        handler.postDelayed({ uiListeners.notify { it.notify_StarMessagesData(reqId, 0, list.build().toByteArray()) } }, ROUND_TRIP_MS)
        return reqId
    }

    fun addSessionForOutdatedMsgCheck(sessionId: String?, type: Int) {
        outdatedMsgCheckSessions.add(sessionId to type)
    }

    fun removeSessionForOutdatedMsgCheck(sessionId: String?, type: Int) {
        if (outdatedMsgCheckSessions.remove(sessionId to type)) {
            uiListeners.notify { it.Notify_RemovedSessionForOutdatedMsgCheck(sessionId, type) }
        }
    }

    fun checkGiphyAutoDownload(context: Context, sessionId: String?, giphyUrl: String?, force: Boolean) {
        if (giphyUrl != null) {
            giphyDownloads.add(giphyUrl)
        }
    }

    /** Pins (top) or unpins a message of a session, or removes its pin (remove), and tells the listeners. */
    fun topPinMessage(sessionId: String, messageId: String?, remove: Boolean = false) {
        val session = sessions[sessionId] ?: return
        session.topPinMessage = messageId?.let { session.getMessageById(it) }
        val info = IMProtos.PinMessageCallBackInfo.newBuilder().setSessionID(sessionId).build()
        uiListeners.notify {
            when {
                remove -> it.Indicate_RemovePinMessage(info, sessionId)
                messageId == null -> it.Indicate_UnTopPinMessage(info, sessionId)
                else -> it.Indicate_TopPinMessage(info, sessionId)
            }
        }
    }

    fun updateSession(sessionId: String) {
        uiListeners.notify { it.onNotify_ChatSessionUpdate(sessionId) }
    }

    fun groupAction(groupAction: GroupAction) {
        uiListeners.notify { it.onGroupAction(groupAction) }
    }

    /** Asks for the previews of a message's links; the request id is the handle to cancel it. */
    fun requestLinkPreview(sessionId: String?, messageId: String?): String {
        val reqId = "link_preview_" + ++lastRequestId
        linkPreviewRequests[reqId] = "$sessionId/$messageId"
        return reqId
    }

    fun cancelLinkPreviewRequests(reqIds: Collection<String>) {
        reqIds.forEach { linkPreviewRequests.remove(it) }
    }

    /** A robot message edited on the server: its new text, then the event. */
    fun editRobotMessage(sessionId: String, messageId: String, text: String) {
        sessions[sessionId]?.getMessageById(messageId)?.text = text
        templateUI.notify { it.Notify_EditRobotMessage(sessionId, messageId) }
    }

    fun revokeRobotMessage(sessionId: String, messageId: String) {
        sessions[sessionId]?.messages?.removeAll { it.messageID == messageId }
        templateUI.notify { it.Notify_RevokeRobotMessage(sessionId, messageId, null) }
    }

    /** The server's answer to the user's choice in a robot message's template. */
    fun answerTemplateCommand(sessionId: String, messageId: String, selectedId: String, needUpdate: Boolean) {
        val message = sessions[sessionId]?.getMessageById(messageId) ?: return
        val type = message.templateOptions.firstOrNull { it.id == selectedId }?.type ?: return
        if (needUpdate) {
            message.checkedOptionIds.add(selectedId)
        }
        templateUI.notify {
            when (type) {
                ZoomMessage.OPTION_RADIO -> it.notifyRadioButtonCommandResponse(sessionId, messageId, selectedId, null, needUpdate)
                ZoomMessage.OPTION_DATE -> it.notifyDatepickerCommandResponse(sessionId, messageId, selectedId, null, needUpdate)
                ZoomMessage.OPTION_TIME -> it.notifyTimepickerCommandResponse(sessionId, messageId, selectedId, null, needUpdate)
                ZoomMessage.OPTION_CHECKBOX -> it.notifyCheckBoxsCommandResponse(sessionId, messageId, selectedId, null, needUpdate)
                ZoomMessage.OPTION_TEXT_AREA -> it.notifyTextAreaCommandResponse(sessionId, messageId, selectedId, message.text, needUpdate)
                else -> it.Notify_SelectCommandResponse(true,
                    IMProtos.SelectParam.newBuilder().setSessionId(sessionId).setMessageId(messageId).build())
            }
        }
    }

    /** A link-unfurling message (by its XMPP id) edited or revoked on the server. */
    fun changeLinkUnfurling(sessionId: String, xmppGuid: String, revoke: Boolean) {
        templateUI.notify {
            if (revoke) it.notify_RevokeLinkUnfuringMessage(sessionId, xmppGuid) else it.notify_EditLinkUnfuringMessage(sessionId, xmppGuid)
        }
    }
}

/** A chat session: its messages, its email address and its top pinned message. */
class ZoomChatSession(val sessionId: String, val email: String?) {
    val messages = mutableListOf<ZoomMessage>()
    var topPinMessage: ZoomMessage? = null
    val autoDownloads = mutableListOf<String?>()
    val previewDownloads = mutableListOf<String?>()

    fun getMessageById(messageId: String?): ZoomMessage? = messages.find { it.messageID == messageId && it.isLocal }

    fun getMessageByServerTime(serverTime: Long, localOnly: Boolean): ZoomMessage? =
        messages.find { it.serverTime == serverTime && (it.isLocal || !localOnly) }

    fun getMessageByXMPPGuid(xmppGuid: String?): ZoomMessage? = messages.find { it.messageXMPPGuid == xmppGuid }

    fun checkAutoDownloadForMessage(messageGuid: String?) {
        autoDownloads.add(messageGuid)
    }

    fun downloadPreviewAttachmentForMessage(messageGuid: String?) {
        previewDownloads.add(messageGuid)
    }
}

/** A chat message. isLocal: stored on the device (false: only on the server). */
class ZoomMessage(
    val messageID: String,
    val serverTime: Long,
    var text: String,
    var isStarred: Boolean = false,
    var isLocal: Boolean = true,
) {
    var messageXMPPGuid: String = messageID
    var linkMsgID: String? = null
    var giphyUrl: String? = null
    var previewPath: String? = null
    val links = mutableListOf<String>()
    val templateOptions = mutableListOf<TemplateOption>()
    val checkedOptionIds = mutableSetOf<String>()

    class TemplateOption(val id: String, val type: Int)

    companion object {
        const val OPTION_SELECT = 0
        const val OPTION_RADIO = 1
        const val OPTION_DATE = 2
        const val OPTION_TIME = 3
        const val OPTION_CHECKBOX = 4
        const val OPTION_TEXT_AREA = 5
    }
}
