/*
 * Enum of IM pages, with one constant, BOOKMARK.
 */
package us.zoom.zimmsg.model

enum class IMPage {
    BOOKMARK,
}
