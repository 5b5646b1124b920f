package us.zoom.component.clientbase.uicore.compose

import androidx.compose.runtime.Composable
import us.zoom.proguard.PageController
import us.zoom.proguard.PageHost

/**
 * A Compose page of a meeting screen, made by its controller in its host under its parent page.
 */
abstract class ZmAbsComposePage(
    private val controller: PageController,
    private val host: PageHost,
    private val parentPage: ZmAbsComposePage?
) {
    /**
     * Draws nothing by default; subclasses override it to supply the page's content.
     */
    @Composable
    open fun mainPage() {
    }
}
