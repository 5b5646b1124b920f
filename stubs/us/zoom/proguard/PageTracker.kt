// Stand-in for the page-tracking (analytics) service, not rebuilt: it keeps what was reported.
package us.zoom.proguard

object PageTracker {
    val trackedPages = mutableListOf<TrackConfig>()

    fun track(config: TrackConfig) {
        trackedPages.add(config)
    }
}
