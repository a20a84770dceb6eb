package app.badge

/**
 * State holding the profile that was loaded successfully.
 */
data class Success(val profile: ProfileModel) : ProfileBadgeState()
