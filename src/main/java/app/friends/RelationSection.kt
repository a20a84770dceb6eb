package app.friends

/** The two parts of the friend request list: requests new on this visit, then those seen before. */
enum class RelationSection {
    NEW,
    SEEN,
}
