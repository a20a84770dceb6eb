package app.invitation

/** The two lists of the invitation screen: invited friends and invitation earnings. */
enum class InvitationTab {
    FRIENDS,
    EARNINGS,
}
