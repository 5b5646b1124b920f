/*
 * Scales dp by screen density and rounds to the nearest pixel: 8dp at density 2.75 gives 22.
 */
package us.zoom.proguard

import android.content.Context
import kotlin.math.roundToInt

object DisplayUtils {
    /** dp in whole pixels. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
