package app.update

/**
 * What the server's version check asks of the app ([UpdateCheckAction]): nothing (NONE), an optional Play update
 * while the user goes on (SOFT), or an update before anything else (FORCE).
 */
enum class AgencyLookupState {
    NONE,
    SOFT,
    FORCE,
}
