package app.onboarding

/**
 * Avatar choice that points at a server-provided preset image for [gender].
 */
data class RemotePreset(val url: String, val gender: Gender) : AvatarChoice()
