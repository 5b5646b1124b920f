package us.zoom.zmsg.model

/**
 * A change to a chat group, and whether it involves this user.
 */
class GroupAction(val actionType: Int, val isMeInBuddies: Boolean)
