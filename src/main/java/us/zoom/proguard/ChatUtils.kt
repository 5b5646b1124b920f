/*
 * Small string helpers: two session ids match only when both are equal and non-empty, and a label
 * formats as "label: value", e.g. "id: null".
 */
package us.zoom.proguard

object SessionUtils {
    @JvmStatic
    fun isSameSession(sessionId: String?, other: String?): Boolean = !sessionId.isNullOrEmpty() && sessionId == other
}

object StringUtils {
    @JvmStatic
    fun isEmptyOrNull(s: String?): Boolean = s.isNullOrEmpty()
}

object LogFormat {
    @JvmStatic
    fun format(label: String, value: Any?): String = "$label: $value"
}
