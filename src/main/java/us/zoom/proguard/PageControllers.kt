/*
 * An empty abstract page controller, three empty subclasses and an empty host class.
 */
package us.zoom.proguard

abstract class PageController

class RootPageController : PageController()

class ControlPageController : PageController()

class PopupPageController : PageController()

class PageHost
