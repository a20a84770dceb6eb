package app.onboarding

import app.country.GatewayCountryModel
import java.time.LocalDate

/** UI state of the complete-profile screen. */
data class CompleteProfileViewState(
    val avatarChoice: AvatarChoice,
    val nickname: String,
    val dob: LocalDate,
    val sex: Int?,
    val regionGroupId: Int,
    val regionPicked: Boolean,
    val country: GatewayCountryModel?,
    val inviteCode: String
)
