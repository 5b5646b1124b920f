/*
 * Reads Compose content of an activity through its semantics tree. nodes idles the main looper,
 * finds the first ViewRootForTest under the decor view depth-first, and flattens its semantics
 * tree parent-first; texts, find and click each work on that list. Every call walks the tree
 * again, so results follow the latest composition.
 */
package us.zoom.videomeetings

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** Reads an activity's Compose content through its semantics (Robolectric draws no pixels). */
object ComposeTree {
    fun nodes(activity: Activity): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        // An activity with no Compose root gives an empty list.
        val root = findRoot(activity.window.decorView) ?: return emptyList()
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all.add(node)
            node.children.forEach(::walk)
        }
        walk(root.semanticsOwner.rootSemanticsNode)
        return all
    }

    fun texts(activity: Activity): List<String> =
        nodes(activity).flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    /**
     * first throws NoSuchElementException when no node carries the exact text.
     */
    fun find(activity: Activity, text: String): SemanticsNode = nodes(activity).first { node ->
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == text }
    }

    fun click(activity: Activity, text: String) {
        // Reading OnClick throws if the node has no click action; idling afterwards lets the
        // resulting recomposition run.
        find(activity, text).config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first over children in order, so the first Compose root found wins.
     */
    private fun findRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findRoot(view.getChildAt(i))?.let { return it }
        }
        return null
    }
}
