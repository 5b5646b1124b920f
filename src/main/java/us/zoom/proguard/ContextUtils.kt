/*
 * Follows a context's chain of base contexts until it reaches an activity. A context that is not a
 * wrapper, including null, ends the walk with null.
 */
package us.zoom.proguard

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ContextUtils {
    /** The activity the context is or wraps, or null. */
    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }
}
