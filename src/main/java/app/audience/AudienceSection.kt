package app.audience

/** The section of the audience list a member is shown in: the room's host, its admins, everyone else. */
enum class AudienceSection { HOST, ADMINS, AUDIENCE }
