package app.core.refresh

/**
 * Distances, in dp, of a pull to refresh set up by setupPullRefresh: how far the content may be
 * pulled, how far it must be pulled to start a refresh, where it rests while refreshing, and the
 * range of the pull over which the refresh content is nudged into view.
 */
data class RefreshConfig(
    val maxPullDistance: Float = 48f,
    val triggerDistance: Float = 44f,
    val refreshingHoldDistance: Float = 34f,
    val nudgeStart: Float = 38f,
    val nudgeEnd: Float = 38f,
)
