package app.joincode

/**
 * What a [CodeEntryDialog] asks its code for, from its "mode" argument: every caller opens it as JOIN (a passcode
 * room's join code). The dialog titles any other mode as the agency switch.
 */
enum class AgencyRankState {
    JOIN,
}
