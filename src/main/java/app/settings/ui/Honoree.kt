package app.settings.ui

/**
 * Why a privacy toggle was refused, as PrivacyUpdateTask reads it from the server's detail: the
 * mysterious mode can't be switched on or off in a voice room, a VIP privilege is needed, or else.
 */
enum class Honoree {
    MYSTERIOUS_IN_VOICE_ROOM,
    MYSTERIOUS_OFF_IN_VOICE_ROOM,
    VIP_PRIVILEGE_REQUIRED,
    GENERIC,
}
