/*
 * An empty marker interface; it declares no members.
 */
package us.zoom.proguard

interface RenderUseCase
