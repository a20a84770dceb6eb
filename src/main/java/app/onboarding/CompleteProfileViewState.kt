package app.onboarding

import app.country.GatewayCountryModel
import app.shake.Analytics
import java.time.LocalDate

/** UI state of the complete-profile screen. */
data class CompleteProfileViewState(
    val avatarChoice: Analytics,
    val nickname: String,
    val dob: LocalDate,
    val sex: Int?,
    val regionGroupId: Int,
    val regionPicked: Boolean,
    val country: GatewayCountryModel?,
    val inviteCode: String
)
