/*
 * Success state wrapping the loaded profile.
 */
package app.badge

data class ProfileSuccess(val profile: ProfileModel) : ProfileBadgeState()
