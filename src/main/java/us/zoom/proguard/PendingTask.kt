/*
 * Functional interface with one run method, so a Kotlin lambda converts to it.
 */
package us.zoom.proguard

fun interface PendingTask {
    fun run()
}
