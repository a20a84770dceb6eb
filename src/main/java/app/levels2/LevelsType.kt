package app.levels2

/** The two level ladders the levels screen shows: the user's own level and popularity. */
enum class LevelsType {
    USER,
    POPULARITY
}
