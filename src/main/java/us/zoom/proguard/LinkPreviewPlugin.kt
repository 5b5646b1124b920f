package us.zoom.proguard

import us.zoom.zmsg.ptapp.MessengerInst

/** The link-preview requests a list has made. */
interface LinkPreviewRequest {
    fun requestIds(): Collection<String>
}

/** The requests of a map from message id to request id. */
class MapLinkPreviewRequest(private val ids: Map<String, String>) : LinkPreviewRequest {
    /**
     * For the standard maps this view is live, so requests added after construction are cancelled
     * too.
     */
    override fun requestIds(): Collection<String> = ids.values
}

/** A list's link previews: cancel() drops the requests still open with the messenger. */
class LinkPreviewPlugin(private val request: LinkPreviewRequest, private val messengerInst: MessengerInst) {
    fun cancel() {
        // Copied at call time; the map is not cleared, and without a messenger nothing is
        // cancelled.
        messengerInst.zoomMessenger?.cancelLinkPreviewRequests(request.requestIds().toList())
    }
}
