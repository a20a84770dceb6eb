package app.live.room

/** Where a load of the room log or of its kicked list stands. */
enum class LoadState { LOADING, READY, FAILED }
