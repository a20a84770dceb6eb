package app.dordemex.brokers

/** The add-broker page's taps, as AddBrokerFunctionAdapter hands them to DordeMexBrokersViewModel.onEvent. */
sealed interface AddBrokerEvent {
    /** A row of the candidate list was tapped. */
    data class CandidateSelected(val candidate: DordeMexCandidate) : AddBrokerEvent

    /** The member step's next button. */
    data object ContinueToPercent : AddBrokerEvent

    /** The percent step's next button. */
    data object ContinueToConfirm : AddBrokerEvent

    /** The footer's back button. */
    data object Back : AddBrokerEvent

    /** The confirm step's create button. */
    data object Create : AddBrokerEvent

    /** The done step's view-members button: opens the agency's brokers list. */
    data object OpenBrokerList : AddBrokerEvent
}
