/*
 * Fills the whole screen with a Box and pins two labelled buttons to opposite corners, after
 * composing the base page content; the controller, host and parent page go straight to
 * ZmAbsComposePage.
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
import us.zoom.proguard.ControlPageController
import us.zoom.proguard.PageHost

/**
 * The meeting control page, showing a control button in the top start and one in the bottom end corner.
 */
class ZmMeetingControlPage(private val controller: ControlPageController, private val host: PageHost, private val parentPage: ZmAbsComposePage?) :
    ZmAbsComposePage(controller, host, parentPage) {
    companion object {
        private const val TAG = "ZmMeetingControlPage"
    }

    @Composable
    override fun mainPage() {
        // The inherited content is composed before the Box, so the Box comes after it in
        // composition order.
        super.mainPage()
        Box(modifier = Modifier.fillMaxSize()) {

            // TopStart follows layout direction: top-left in left-to-right layouts, top-right in
            // right-to-left ones.
            ZMPrismButton(
                modifier = Modifier.align(Alignment.TopStart),
                text = "Control TopStart",
                style = PrismButtonStyles.Basic,
                onClick = { },
            )

            // BottomEnd is the diagonally opposite corner and flips with layout direction the same
            // way.
            ZMPrismButton(
                modifier = Modifier.align(Alignment.BottomEnd),
                text = "Control BottomEnd",
                style = PrismButtonStyles.Basic,
                onClick = { },
            )
        }

    }
}
