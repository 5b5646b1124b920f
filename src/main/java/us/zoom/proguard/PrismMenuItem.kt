package us.zoom.proguard

/**
 * An item of a PrismMenu: its text and whether it is checked.
 */
class PrismMenuItem @JvmOverloads constructor(val text: CharSequence, var isChecked: Boolean = false)
