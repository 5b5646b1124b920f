package us.zoom.proguard

/**
 * A source of shared content in the present-mode viewer.
 */
class ShareDataSource(val type: Type) {
    /**
     * Fixed when the source is built, since type is a val.
     */
    enum class Type {
        SHARE,
        EXTENSION,
    }
}
