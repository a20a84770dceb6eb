package app.ui.follow

/** Whether the viewer follows the user on screen; UNKNOWN until the server has answered. */
enum class FollowRelation {
    UNKNOWN,
    FOLLOWING,
    NOT_FOLLOWING,
}
