/*
 * Draws the meeting's base layer, a full-screen cyan Box with one button in its centre, composed
 * after the base page content; the constructor arguments only reach ZmAbsComposePage.
 */
package us.zoom.component.businessline.meeting.business.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import us.zoom.component.clientbase.uicore.compose.ZmAbsComposePage
import us.zoom.prism.compose.widgets.button.PrismButtonStyles
import us.zoom.prism.compose.widgets.button.ZMPrismButton
import us.zoom.proguard.PageHost
import us.zoom.proguard.RootPageController

/**
 * The meeting root page, showing a cyan background with a button in the center.
 */
class ZmMeetingRootPage(private val controller: RootPageController, private val host: PageHost, private val parentPage: ZmAbsComposePage?) :
    ZmAbsComposePage(controller, host, parentPage) {
    companion object {
        private const val TAG = "ZmMeetingRootPage"
    }

    @Composable
    override fun mainPage() {
        super.mainPage()
        // The cyan background is drawn behind the button and covers the whole area that
        // fillMaxSize gives the Box.
        Box(modifier = Modifier
            .fillMaxSize()
            .background(Color.Cyan)) {
            // Center alignment does not depend on layout direction, unlike the Start and End
            // corners used by the other pages.
            ZMPrismButton(
                modifier = Modifier.align(Alignment.Center),
                text = "Main Content",
                style = PrismButtonStyles.Basic,
                onClick = { },
            )
        }
    }
}
