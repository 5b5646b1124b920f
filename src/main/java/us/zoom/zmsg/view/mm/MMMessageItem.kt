/*
 * Display data for one chat message, copied from a ZoomMessage by from, with its template options
 * and which are checked; MMTemplateContent finds an option by id and kind.
 */
package us.zoom.zmsg.view.mm

import us.zoom.zmsg.ptapp.ZoomMessage

/**
 * A chat message as the message lists show it.
 */
class MMMessageItem(
    val sessionId: String?,
    val serverTime: Long,
    val messageId: String?,
    val messageGuid: String?,
    val text: String?,
    val giphyUrl: String?,
    val previewPath: String?,
    val templateContent: MMTemplateContent?,
    val links: List<String>,
) {
    val hasPreview: Boolean
        get() = previewPath != null

    companion object {
        fun from(sessionId: String?, message: ZoomMessage) = MMMessageItem(
            sessionId, message.serverTime, message.messageID, message.messageXMPPGuid, message.text, message.giphyUrl,
            message.previewPath,
            if (message.templateOptions.isEmpty()) null else MMTemplateContent(message.templateOptions.map {
                // An option is checked when the message's checked ids contain it; a message
                // without template options gets null content rather than an empty one.
                MMTemplateContent.Option(it.id, it.type, message.checkedOptionIds.contains(it.id))
            }),
            message.links.toList()
        )
    }
}

/**
 * The template of a robot message: its options and which are checked.
 */
class MMTemplateContent(val options: List<Option>) {
    class Option(val id: String, val type: Int, var isChecked: Boolean)

    fun findRadioButton(id: String?) = find(id, ZoomMessage.OPTION_RADIO)

    fun findDatePicker(id: String?) = find(id, ZoomMessage.OPTION_DATE)

    fun findTimePicker(id: String?) = find(id, ZoomMessage.OPTION_TIME)

    /**
     * Both id and kind must match, so findRadioButton skips a date option with the same id; a null
     * id matches nothing, as option ids are non-null.
     */
    private fun find(id: String?, type: Int) = options.firstOrNull { it.id == id && it.type == type }
}

enum class MessageItemAction {
    MessageItemClickMoreOptions,
}
