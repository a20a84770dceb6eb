package app.analytics

/**
 * The stored tracking consent; UNKNOWN until the user has chosen.
 */
enum class ConsentState { GRANTED, DENIED, UNKNOWN }
