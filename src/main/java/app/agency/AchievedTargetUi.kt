package app.agency

/** The period target a member reached, by its title (null when the server names none). */
data class AchievedTargetUi(val title: String?)
