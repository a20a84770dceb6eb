package dordemex.invite

/** Section of the invites list by age; the list shows the groups in this order. */
enum class InviteDateGroup {
    TODAY,
    THIS_WEEK,
    OLDER,
}
