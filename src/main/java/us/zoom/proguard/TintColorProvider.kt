/*
 * Resolves colour state lists against one context, from a resource id or from a styled attribute
 * in a TypedArray; instances hold only that context, and both companion functions build a new one
 * on each call.
 */
package us.zoom.proguard

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.resources.MaterialResources

/**
 * Colour state lists resolved against a context's theme; null where there is none.
 */
class TintColorProvider private constructor(private val context: Context) {
    /**
     * An id of 0 names no resource, so it gives null without a lookup.
     */
    fun getColorStateList(resId: Int): ColorStateList? =
        if (resId == 0) null else AppCompatResources.getColorStateList(context, resId)

    fun getColorStateList(typedArray: TypedArray, index: Int): ColorStateList? =
        MaterialResources.getColorStateList(context, typedArray, index)

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = TintColorProvider(context)

        @JvmStatic
        fun from(view: View) = TintColorProvider(view.context)
    }
}
