/*
 * Draws the meeting popup layer as a full-screen Box holding one button centred along the bottom
 * edge, after the base page content; the constructor arguments only reach ZmAbsComposePage.
 */
package us.zoom.component.businessline.meeting.business.page

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import us.zoom.component.clientbase.uicore.compose.ZmAbsComposePage
import us.zoom.prism.compose.widgets.button.PrismButtonStyles
import us.zoom.prism.compose.widgets.button.ZMPrismButton
import us.zoom.proguard.PageHost
import us.zoom.proguard.PopupPageController

/**
 * The meeting popup page, showing a button at the bottom center.
 */
class ZmMeetingPopupPage(private val controller: PopupPageController, private val host: PageHost, private val parentPage: ZmAbsComposePage?) :
    ZmAbsComposePage(controller, host, parentPage) {
    companion object {
        private const val TAG = "ZmMeetingPopupPage"
    }

    @Composable
    override fun mainPage() {
        // Inherited content is composed first, so the Box follows it in composition order.
        super.mainPage()
        // fillMaxSize makes the Box span all the space the host gives it, so bottom alignment
        // means the bottom of that whole area.
        Box(modifier = Modifier.fillMaxSize()) {
            ZMPrismButton(
                modifier = Modifier.align(Alignment.BottomCenter),
                text = "Popup Bottom",
                style = PrismButtonStyles.Basic,
                onClick = {
                },
            )
        }
    }
}
