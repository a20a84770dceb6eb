package app.settings.ui

/**
 * The four privacy options that a VIP privilege unlocks.
 */
enum class PrivacyKey { MYSTERIOUS, HIDE_VISITS, HIDE_ROOM, HIDE_ONLINE }
