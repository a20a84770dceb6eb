package app.profile.relations

/** The user lists a profile links to; its name travels in fragment arguments (PageFragment). */
enum class RelationType {
    FRIENDS,
    FOLLOWING,
    FANS,
    VISITORS,
}
