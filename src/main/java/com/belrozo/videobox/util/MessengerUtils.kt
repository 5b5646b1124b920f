package com.belrozo.videobox.util

import us.zoom.proguard.ChatInstProvider
import us.zoom.zmsg.ptapp.ZoomMessenger

/** The app's chat messenger. */
fun imZoomMessenger(): ZoomMessenger? = ChatInstProvider.get().zoomMessenger
