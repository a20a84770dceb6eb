package app.agency

/** Look of an invite action: the agency owner's or a broker's (InviteRoleProvider picks it by role). */
enum class InviteStyle {
    OWNER,
    BROKER,
}
