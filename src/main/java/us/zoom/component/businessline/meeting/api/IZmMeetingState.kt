package us.zoom.component.businessline.meeting.api

enum class IZmMeetingState {
    Idle,

    Preparing,

    Prepared,

    Leaving,

    Leaved,
    ;

    companion object {
        /**
         * Returns the name of the state with the given ordinal, or an error text when it is out of range.
         */
        fun nameForOrdinal(ordinal: Int): String {
            return values().let {
                // Both bounds are checked so a negative or too-large ordinal returns the error
                // text instead of throwing, e.g. 5 or -1 here.
                if (ordinal >= 0 && ordinal < it.size) {
                    it[ordinal].name
                } else {
                    "Error! Invalid Ordinal"
                }
            }
        }
    }
}
