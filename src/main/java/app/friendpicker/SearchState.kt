package app.friendpicker

/**
 * The picker's user search: nothing searched yet (AgencyEntry), a search running (AgencyPicker),
 * a failed search (SearchFailed) or its result (SearchResult).
 */
sealed interface SearchState {
    object AgencyEntry : SearchState {
        override fun toString(): String = "Idle"
    }

    object AgencyPicker : SearchState {
        override fun toString(): String = "Loading"
    }

    object SearchFailed : SearchState {
        override fun toString(): String = "Failed"
    }
}
